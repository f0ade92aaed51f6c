/*
 * Copies a banner's id, name, image file id and URL, link URL, event id and externalYn flag from
 * JSON into a BannerRecord. Every field is read with getString, so missing or null keys yield
 * empty strings.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.BannerRecord;

public class BannerMapper extends BaseMapper {

    public static BannerRecord getItemMapper(JSONObject jsonObject) throws JSONException {
        BannerRecord item = new BannerRecord();
        item.setBannerId(getString(jsonObject, "bannerId"));
        item.setBannerName(getString(jsonObject, "bannerName"));
        item.setImageFileId(getString(jsonObject, "imageFileId"));
        item.setImageFileUrl(getString(jsonObject, "imageFileUrl"));
        item.setLinkUrl(getString(jsonObject, "linkUrl"));
        item.setEventId(getString(jsonObject, "eventId"));
        item.setExternalYn(getString(jsonObject, "externalYn"));
        return item;
    }

}
