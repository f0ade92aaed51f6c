/*
 * Maps a goods JSON object to a MobileCouponRecord and renames keys along the way: goodsName
 * becomes title, sellPrice becomes price, memo becomes desc and periodDate becomes endDate.
 * Missing strings give "" and a missing price gives 0.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.MobileCouponRecord;

public class MobileCouponMapper extends BaseMapper {

    public static MobileCouponRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        MobileCouponRecord item = new MobileCouponRecord();
        item.setGoodsId(getString(jsonObject, "goodsId"));
        item.setTitle(getString(jsonObject, "goodsName"));
        item.setPrice(getLong(jsonObject, "sellPrice"));
        item.setDesc(getString(jsonObject, "memo"));
        item.setEndDate(getString(jsonObject, "periodDate"));
        item.setImageUrl(getString(jsonObject, "imageUrl"));
        return item;
    }
}
