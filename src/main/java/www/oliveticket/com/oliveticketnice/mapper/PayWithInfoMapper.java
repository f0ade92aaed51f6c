/*
 * Maps a pay-with JSON object to a PayWithInfoRecord. The creator, code, store and point type
 * fields are strings that default to "", and payAmount, point and totalAmount are longs that
 * default to 0.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.PayWithInfoRecord;

public class PayWithInfoMapper extends BaseMapper {

    public static PayWithInfoRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        PayWithInfoRecord item = new PayWithInfoRecord();
        item.setCreatorId(getString(jsonObject, "creatorId"));
        item.setCreatorName(getString(jsonObject, "creatorName"));
        item.setPayWithCode(getString(jsonObject, "payWithCode"));
        // storeId is read as a string here, while MenuMapper reads its storeId as a long.
        item.setStoreId(getString(jsonObject, "storeId"));
        item.setStoreName(getString(jsonObject, "storeName"));
        item.setPayAmount(getLong(jsonObject, "payAmount"));
        item.setPoint(getLong(jsonObject, "point"));
        item.setApproveAllYn(getString(jsonObject, "approveAllYn"));
        item.setPointType(getString(jsonObject, "pointType"));
        item.setTotalAmount(getLong(jsonObject, "totalAmount"));
        return item;
    }
}
