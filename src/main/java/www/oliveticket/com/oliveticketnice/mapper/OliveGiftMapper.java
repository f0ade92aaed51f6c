/*
 * Maps one gift JSON object into an OliveGiftRecord, covering the gift, its applied coupon, its
 * payment and card details and the store. Plain string fields default to "", and numeric fields
 * read without a default, such as giftId, remainPoint and tax, default to 0. giftCount and status
 * carry non-empty defaults.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;

public class OliveGiftMapper extends BaseMapper {

    public static OliveGiftRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        OliveGiftRecord item = new OliveGiftRecord();
        item.setGiftId(getLong(jsonObject, "giftId"));
        // giftCount defaults to 1 when absent, not 0.
        item.setGiftCount(getInt(jsonObject, "giftCount", 1));
        item.setGiftName(getString(jsonObject, "giftName"));
        // The point, price and coupon amounts pass an explicit default of 0, which is the same
        // value the two-argument getLong returns.
        item.setGiftPoint(getLong(jsonObject, "giftPoint", 0));
        item.setSellPrice(getLong(jsonObject, "sellPrice", 0));
        item.setCouponDcPrice(getLong(jsonObject, "couponDcPrice", 0));
        item.setCouponCount(getInt(jsonObject, "couponCount", 0));
        item.setCouponName(getString(jsonObject, "couponName"));
        item.setCouponType(getString(jsonObject, "couponType"));
        item.setCouponDcRate(getLong(jsonObject, "couponDcRate", 0));
        item.setCreateDate(getString(jsonObject, "createDate"));
        item.setCompleteDate(getString(jsonObject, "completeDate"));
        // A status that is absent, JSON null or the text "null" is recorded as "COMPLETE", so this
        // field never gives the record an empty status.
        String status = getString(jsonObject, "status", "COMPLETE");
        item.setStatus(status);
        item.setEndDate(getString(jsonObject, "endDate"));
        item.setStartDate(getString(jsonObject, "startDate"));
        item.setRemainPoint(getLong(jsonObject, "remainPoint"));
        item.setMemo(getString(jsonObject, "memo"));
        item.setPgType(getString(jsonObject, "pgType"));
        item.setPayMethod(getString(jsonObject, "payMethod"));
        item.setGiftType(getString(jsonObject, "giftType"));
        // oliveGiftStatus is a separate field from status and falls back only to "".
        item.setOliveGiftStatus(getString(jsonObject, "oliveGiftStatus"));
        // The approval, installment and card fields hold payment details as plain strings, and
        // each is "" when its key is absent or null.
        item.setMrclNum(getString(jsonObject, "mrclNum"));
        item.setApprovalNum(getString(jsonObject, "approvalNum"));
        item.setInstallment(getString(jsonObject, "installment"));
        item.setCardAcqName(getString(jsonObject, "cardAcqName"));
        item.setCardIssName(getString(jsonObject, "cardIssName"));
        item.setCardNum(getString(jsonObject, "cardNum"));
        item.setStoreName(getString(jsonObject, "storeName"));
        item.setStoreNumber(getString(jsonObject, "storeNumber"));
        item.setStoreAgentName(getString(jsonObject, "storeAgentName"));
        item.setStoreAddress(getString(jsonObject, "storeAddress"));
        item.setPinNumber(getString(jsonObject, "pinNumber"));
        item.setStorePhone(getString(jsonObject, "storePhone"));
        item.setTax(getLong(jsonObject, "tax"));
        item.setCardName(getString(jsonObject, "cardName"));
        item.setBankName(getString(jsonObject, "bankName"));
        item.setCarrier(getString(jsonObject, "carrier"));
        item.setDstAddr(getString(jsonObject, "dstAddr"));
        item.setAuthCode(getString(jsonObject, "authCode"));
        item.setCardQuota(getString(jsonObject, "cardQuota"));
        return item;
    }

}
