/*
 * Builds deep-link URIs that open an external card-payment app on one of four screens: payment,
 * main, add card and payment list. Each builder takes a six-character time suffix from
 * Util.getSystemDate and appends it to the init key, the merchant code and VAN_ID. It AES-encrypts
 * each of the three through Util.getH and adds a SHA-256 check value of partnerCode plus init_key.
 * The four methods repeat the same steps and differ only in the URI path and in whether payPrice
 * is included. Nothing is shared between calls except the two constants.
 */
package kr.co.welbenia.kisvanmobile.Module;

import android.util.Log;

import kr.co.welbenia.kisvanmobile.Utils.Util;

public class PayModule {

    /**
     * Goes through the same suffix-and-encrypt step as the caller's codes, so the van_id sent
     * changes with the time even though this value does not.
     */
    private static final String VAN_ID = "000002";
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    /**
     * Only builder that carries an amount; the int is appended as plain decimal digits, e.g. 15000
     * becomes "payPrice=15000".
     */
    public static String getCallPaymentUrl(String partnerCode, String init_key, String mechantCode, int payPrice, String partnerRgb, String userId) {

        String partner_id ="";
        String merchant_id = "";
        String van_id = "";
        // Read once so all three encrypted values carry the same suffix; reading the clock per
        // value could cross a second boundary and give them different suffixes.
        String systemDate = Util.getSystemDate();

        String initdate = init_key + systemDate;
        String merchantdate = mechantCode + systemDate;
        String vandate = VAN_ID + systemDate;

        // All three calls share one try, so if the first getH throws, the later ones are skipped
        // and every field not yet set stays "", while the URI is still built with those empty
        // values.
        try {
            partner_id = Util.getH(initdate, ENCRYPT_KEY);
            merchant_id =  Util.getH(merchantdate, ENCRYPT_KEY);
            van_id =  Util.getH(vandate, ENCRYPT_KEY);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Unlike the ids, this check value has no time part, so it is the same on every call for a
        // given pair, e.g. partnerCode "P01" and init_key "K9" always hash "P01K9".
        String h = partnerCode+init_key;
        String param_h = Util.getParamHash256(h);
        StringBuffer sb = new StringBuffer();
        // Values are appended without URL-encoding, so the Base64 ids reach the receiver with any
        // '+', '/' or '=' characters as they are.
        sb.append("niceappcard://payment?") ;
        sb.append("partner_cd=").append(partnerCode) ;
        sb.append("&partner_id=").append(partner_id) ;
        sb.append("&van_id=").append(van_id) ;
        sb.append("&merchant_cd=").append(merchant_id) ;
        sb.append("&payPrice=").append(payPrice) ;
        sb.append("&partner_rgb=").append(partnerRgb) ;
        sb.append("&id_cd=").append(userId) ;
        sb.append("&pay_order=A") ;
        sb.append("&h=").append(param_h) ;

        Log.d("appcard",sb.toString());
        return sb.toString();
    }

    /**
     * Same steps as the payment builder, without payPrice, on the main path.
     */
    public static String getCallMainUrl(String partnerCode, String init_key, String mechantCode, String partnerRgb, String userId){
        String partner_id ="";
        String merchant_id = "";
        String van_id = "";
        String systemDate = Util.getSystemDate();

        String initdate = init_key + systemDate;
        String merchantdate = mechantCode + systemDate;
        String vandate = VAN_ID + systemDate;

        try {
            partner_id = Util.getH(initdate, ENCRYPT_KEY);
            merchant_id =  Util.getH(merchantdate, ENCRYPT_KEY);
            van_id =  Util.getH(vandate, ENCRYPT_KEY);
        }catch (Exception e){
            e.printStackTrace();
        }

        String h = partnerCode+init_key;
        String param_h = Util.getParamHash256(h);
        StringBuffer sb = new StringBuffer();
        sb.append("niceappcard://main?") ;
        sb.append("partner_cd=").append(partnerCode) ;
        sb.append("&partner_id=").append(partner_id) ;
        sb.append("&van_id=").append(van_id) ;
        sb.append("&merchant_cd=").append(merchant_id) ;
        sb.append("&partner_rgb=").append(partnerRgb) ;
        sb.append("&id_cd=").append(userId) ;
        sb.append("&pay_order=A") ;
        sb.append("&h=").append(param_h) ;

        Log.d("appcard",sb.toString());
        return sb.toString();
    }

    /**
     * Same steps as the main builder, on the add-card path.
     */
    public static String getCallAddCardUrl(String partnerCode, String init_key, String mechantCode, String partnerRgb, String userId){
        String partner_id ="";
        String merchant_id = "";
        String van_id = "";
        String systemDate = Util.getSystemDate();

        String initdate = init_key + systemDate;
        String merchantdate = mechantCode + systemDate;
        String vandate = VAN_ID + systemDate;

        try {
            partner_id = Util.getH(initdate, ENCRYPT_KEY);
            merchant_id =  Util.getH(merchantdate, ENCRYPT_KEY);
            van_id =  Util.getH(vandate, ENCRYPT_KEY);
        }catch (Exception e){
            e.printStackTrace();
        }

        String h = partnerCode+init_key;
        String param_h = Util.getParamHash256(h);
        StringBuffer sb = new StringBuffer();
        sb.append("niceappcard://payadd?") ;
        sb.append("partner_cd=").append(partnerCode) ;
        sb.append("&partner_id=").append(partner_id) ;
        sb.append("&van_id=").append(van_id) ;
        sb.append("&merchant_cd=").append(merchant_id) ;
        sb.append("&partner_rgb=").append(partnerRgb) ;
        sb.append("&id_cd=").append(userId) ;
        sb.append("&pay_order=A") ;
        sb.append("&h=").append(param_h) ;

        Log.d("appcard",sb.toString());
        return sb.toString();
    }

    /**
     * Same steps as the main builder, on the payment-list path.
     */
    public static String getCallPayListUrl(String partnerCode, String init_key, String mechantCode, String partnerRgb, String userId){
        String partner_id ="";
        String merchant_id = "";
        String van_id = "";
        String systemDate = Util.getSystemDate();

        String initdate = init_key + systemDate;
        String merchantdate = mechantCode + systemDate;
        String vandate = VAN_ID + systemDate;

        try {
            partner_id = Util.getH(initdate, ENCRYPT_KEY);
            merchant_id =  Util.getH(merchantdate, ENCRYPT_KEY);
            van_id =  Util.getH(vandate, ENCRYPT_KEY);
        }catch (Exception e){
            e.printStackTrace();
        }

        String h = partnerCode+init_key;
        String param_h = Util.getParamHash256(h);
        StringBuffer sb = new StringBuffer();
        sb.append("niceappcard://paylist?") ;
        sb.append("partner_cd=").append(partnerCode) ;
        sb.append("&partner_id=").append(partner_id) ;
        sb.append("&van_id=").append(van_id) ;
        sb.append("&merchant_cd=").append(merchant_id) ;
        sb.append("&partner_rgb=").append(partnerRgb) ;
        sb.append("&id_cd=").append(userId) ;
        sb.append("&pay_order=A") ;
        sb.append("&h=").append(param_h) ;

        Log.d("appcard",sb.toString());
        return sb.toString();
    }
}
