/*
 * Maps a popup notice JSON object to a PopupRecord holding the notice id, which defaults to 0,
 * plus its title and type, which default to "".
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.PopupRecord;

public class PopupMapper extends BaseMapper {

    public static PopupRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        PopupRecord item = new PopupRecord();
        item.setNoticeId(getLong(jsonObject, "noticeId"));
        item.setNoticeTitle(getString(jsonObject, "noticeTitle"));
        item.setNoticeType(getString(jsonObject, "noticeType"));
        return item;
    }
}
