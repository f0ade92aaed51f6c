/*
 * Reads one transfer entry from JSON into a TransferRecord. userId, transferId and the product
 * point, unit, count and total price come through getLong; the name, date, product type, product
 * name and status come through getString. No value is computed: totalPrice is taken as sent, not
 * derived from productUnit and count.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.TransferRecord;

public class TransferMapper extends BaseMapper{

    public static TransferRecord getMapperItem(JSONObject json) throws JSONException {
        TransferRecord transferItem = new TransferRecord();

        transferItem.setUserId(getLong(json,"userId"));
        transferItem.setUserName(getString(json,"userName"));
        transferItem.setTransferId(getLong(json,"transferId"));
        transferItem.setCreateDate(getString(json,"createDate"));
        transferItem.setProductType(getString(json,"productType"));
        transferItem.setProductName(getString(json,"productName"));
        transferItem.setProductPoint(getLong(json,"productPoint"));
        transferItem.setProductUnit(getLong(json,"productUnit"));
        transferItem.setCount(getLong(json,"count"));
        transferItem.setTotalPrice(getLong(json,"totalPrice"));
        transferItem.setStatus(getString(json,"status"));

        return transferItem;
    }
}
