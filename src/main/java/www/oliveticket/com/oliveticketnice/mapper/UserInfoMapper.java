/*
 * Builds a UserInfoRecord from a user JSON object, setting one field per key through
 * BaseMapper.getString, so every value, ids and flags included, is stored as text. No key gets an
 * extra argument, and each JSON key matches its setter name, so adding a field means one new
 * getString line with the same key.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;

public class UserInfoMapper extends BaseMapper{

    public static UserInfoRecord getMapperItem(JSONObject json) throws JSONException {
        UserInfoRecord userInfoItem = new UserInfoRecord();

        // userId is kept as a string here, while TransferMapper reads a key of the same name with
        // getLong.
        userInfoItem.setUserId(getString(json,"userId"));
        userInfoItem.setUsername(getString(json,"username"));
        userInfoItem.setEmail(getString(json,"email"));
        userInfoItem.setWebId(getString(json,"webId"));
        userInfoItem.setMobilePhone(getString(json,"mobilePhone"));
        userInfoItem.setGender(getString(json,"gender"));
        userInfoItem.setBirthDay(getString(json,"birthDay"));
        userInfoItem.setPassword(getString(json,"password"));
        userInfoItem.setPushToken(getString(json,"pushToken"));
        userInfoItem.setAuthToken(getString(json,"authToken"));
        userInfoItem.setDeviceOS(getString(json,"deviceOS"));
        userInfoItem.setDeviceUUID(getString(json,"deviceUUID"));
        userInfoItem.setAddress(getString(json,"address"));
        userInfoItem.setAddressDetail(getString(json,"addressDetail"));
        userInfoItem.setZipCode(getString(json,"zipCode"));
        userInfoItem.setTermYn(getString(json,"termYn"));
        userInfoItem.setBarcodeYn(getString(json,"barcodeYn"));
        userInfoItem.setEmpId(getString(json,"empId"));

        // Company and position fields come from the same flat object; there is no nested company
        // object to unpack.
        userInfoItem.setCompanyId(getString(json,"companyId"));
        userInfoItem.setCompanyName(getString(json,"companyName"));
        userInfoItem.setCompanyPosition(getString(json,"companyPosition"));
        userInfoItem.setDepartName(getString(json,"departName"));
        userInfoItem.setPositionName(getString(json,"positionName"));

        userInfoItem.setPointType(getString(json,"pointType"));
        userInfoItem.setBirthDayType(getString(json,"birthDayType"));

        userInfoItem.setEmpNo(getString(json,"empNo"));
        userInfoItem.setEmpName(getString(json,"empName"));
        return userInfoItem;
    }
}
