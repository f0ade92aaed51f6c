/*
 * Maps a department JSON object to a DepartRecord. children is stored as the raw JSONArray, which
 * is empty when absent, rather than being mapped to records, and companyId is read as a string
 * that defaults to "".
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.DepartRecord;

public class DepartMapper extends BaseMapper {

    public static DepartRecord getItemMapper(JSONObject jsonObject) throws JSONException {
        DepartRecord item = new DepartRecord();
        item.setDepartId(getLong(jsonObject, "departId", 0));
        item.setDepartName(getString(jsonObject, "departName", ""));
        item.setEmpCount(getLong(jsonObject, "empCount", 0));
        item.setChildren(getArrayList(jsonObject, "children"));
        item.setCompanyId(getString(jsonObject, "companyId", ""));
        return item;
    }
}
