/*
 * Builds an AddressRecord from one JSON object. Each field goes through BaseMapper.getString, so
 * an absent or null key becomes an empty string, and the JSON key zipCode feeds the zip field.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.AddressRecord;

public class AddressMapper extends BaseMapper {

    public static AddressRecord getItemMapper(JSONObject jsonObject) throws JSONException {
        AddressRecord item = new AddressRecord();
        item.setAddress(getString(jsonObject, "address"));
        item.setZip(getString(jsonObject, "zipCode"));
        item.setAddressDetail(getString(jsonObject, "addressDetail"));

        return item;
    }

}
