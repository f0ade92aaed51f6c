/*
 * Copies an employee's identity, contact, birth, department and address fields from JSON into an
 * EmployeeRecord. Every field is a string read through getString, so an absent key, a JSON null or
 * the text "null" all become "", and this mapper never passes null to a setter. Only the
 * department name is copied, not an id.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.EmployeeRecord;

public class EmployeeMapper extends BaseMapper {

    public static EmployeeRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        EmployeeRecord item = new EmployeeRecord();
        item.setUserId(getString(jsonObject, "userId"));
        item.setUsername(getString(jsonObject, "username"));
        item.setMobilePhone(getString(jsonObject, "mobilePhone"));
        item.setEmpId(getString(jsonObject, "empId"));
        item.setEmpName(getString(jsonObject, "empName"));
        item.setOfficePhone(getString(jsonObject, "officePhone"));
        // birthDay and birthDayType are kept as raw strings; no date parsing happens here.
        item.setBirthDay(getString(jsonObject, "birthDay"));
        item.setBirthDayType(getString(jsonObject, "birthDayType"));
        item.setEmpNo(getString(jsonObject, "empNo"));
        item.setDepartName(getString(jsonObject, "departName"));
        item.setZipCode(getString(jsonObject, "zipCode"));
        item.setAddress(getString(jsonObject, "address"));
        item.setAddressDetail(getString(jsonObject, "addressDetail"));
        item.setGender(getString(jsonObject, "gender"));
        item.setEmail(getString(jsonObject, "email"));

        return item;
    }
}
