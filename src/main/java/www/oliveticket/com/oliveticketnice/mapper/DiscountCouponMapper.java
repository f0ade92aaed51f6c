/*
 * Maps a coupon JSON object to a DiscountCouponRecord, turning missing strings into "" and missing
 * numbers into 0.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.DiscountCouponRecord;

public class DiscountCouponMapper extends BaseMapper {

    public static DiscountCouponRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        DiscountCouponRecord item = new DiscountCouponRecord();
        // couponId is read as a long, so a value that cannot be converted to a number throws
        // JSONException.
        item.setCouponId(getLong(jsonObject, "couponId"));
        item.setCouponName(getString(jsonObject, "couponName"));
        // Several JSON keys differ from the record's setters: dcPrice feeds price and, below,
        // expirePeriod feeds period.
        item.setPrice(getLong(jsonObject, "dcPrice"));
        item.setJoinCompany(getString(jsonObject, "joinCompany"));
        item.setUseCondition(getString(jsonObject, "useCondition"));
        item.setObjectMember(getString(jsonObject, "objectMember"));
        item.setPeriod(getString(jsonObject, "expirePeriod"));
        item.setCouponStatus(getString(jsonObject, "couponStatus"));
        item.setPinNumber(getString(jsonObject, "pinNumber"));
        return item;
    }
}
