/*
 * Maps a push notification JSON object to a PushRecord. String fields default to "", except
 * deleteYn and readYn, which default to "N" when absent, null or the text "null".
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.PushRecord;

public class PushMapper extends BaseMapper {

    public static PushRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        PushRecord item = new PushRecord();
        item.setCreateDate(getString(jsonObject, "createDate"));
        item.setDeleteYn(getString(jsonObject, "deleteYn", "N"));
        item.setPushType(getString(jsonObject, "pushType"));
        item.setPushTitle(getString(jsonObject, "pushTitle"));
        item.setPushBody(getString(jsonObject, "pushBody"));
        item.setReadYn(getString(jsonObject, "readYn", "N"));
        item.setPayWithCode(getString(jsonObject, "payWithCode"));
        // pushId is kept as a string, unlike the numeric noticeId in PopupMapper.
        item.setPushId(getString(jsonObject, "pushId"));
        item.setLinkUrl(getString(jsonObject, "linkUrl"));
        item.setEventId(getString(jsonObject, "eventId"));
        return item;
    }
}
