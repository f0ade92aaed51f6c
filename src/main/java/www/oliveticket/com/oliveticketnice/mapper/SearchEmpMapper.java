/*
 * Builds a SearchEmpRecord from one JSON object of an employee search result. Each field is copied
 * through the BaseMapper helpers: text fields via getString and amounts via getLong.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;

public class SearchEmpMapper extends BaseMapper{

    public static SearchEmpRecord getMapperItem(JSONObject json) throws JSONException {
        SearchEmpRecord searchEmpItem = new SearchEmpRecord();
        searchEmpItem.setEmpId(getString(json,"empId"));
        searchEmpItem.setApproveYn(getString(json,"approveYn"));
        searchEmpItem.setApproveStatus(getString(json,"approveStatus"));
        searchEmpItem.setPoint(getLong(json,"point"));
        searchEmpItem.setPayAmount(getLong(json,"payAmount"));
        searchEmpItem.setEmpName(getString(json,"empName"));
        // The JSON key is departName, but the record field is empDepart, so renaming either side
        // means changing this line too.
        searchEmpItem.setEmpDepart(getString(json,"departName"));
        searchEmpItem.setPayWithCode(getString(json,"payWithCode"));
        searchEmpItem.setTotalAmount(getLong(json,"totalAmount"));
        searchEmpItem.setEmpNo(getString(json,"empNo"));
        return searchEmpItem;
    }

}
