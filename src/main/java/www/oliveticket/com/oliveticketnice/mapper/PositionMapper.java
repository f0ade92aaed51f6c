/*
 * Maps a position JSON object to a PositionRecord, giving an id of 0 or an empty name when that
 * key is absent or null.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.PositionRecord;

public class PositionMapper extends BaseMapper {

    public static PositionRecord getItemMapper(JSONObject jsonObject) throws JSONException {
        PositionRecord item = new PositionRecord();
        item.setPositionId(getLong(jsonObject, "positionId", 0));
        item.setPositionName(getString(jsonObject, "positionName", ""));
        return item;
    }
}
