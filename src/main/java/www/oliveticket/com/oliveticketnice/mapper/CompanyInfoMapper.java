/*
 * Reads a company's settings from JSON into a CompanyInfoRecord, supplying explicit defaults for
 * fields the server may omit or send as null. Most Yn feature flags fall back to "N", but usePgYn
 * and usePointChargeYn fall back to "Y", pgType to "NONE" and companyId to 0.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;

public class CompanyInfoMapper extends BaseMapper {

    public static CompanyInfoRecord getItemMapper(JSONObject jsonObject) throws JSONException {
        CompanyInfoRecord item = new CompanyInfoRecord();
        // pointType, logoTitle and useEmpCardPayYn use the two-argument getString, so they default
        // to an empty string, not to "N".
        item.setPointType(getString(jsonObject, "pointType"));
        item.setUseBarcodeYn(getString(jsonObject, "useBarcodeYn", "N"));
        item.setUseCardYn(getString(jsonObject, "useCardYn", "N"));
        item.setUsePointYn(getString(jsonObject, "usePointYn", "N"));
        item.setUsePayWithYn(getString(jsonObject, "usePayWithYn", "N"));
        item.setUsePayCheckYn(getString(jsonObject, "usePayCheckYn", "N"));
        item.setUseDelegateYn(getString(jsonObject, "useDelegateYn", "N"));
        item.setUseOfflineBarcodeYn(getString(jsonObject, "useOfflineBarcodeYn", "N"));
        item.setUseBarcodeChargeYn(getString(jsonObject, "useBarcodeChargeYn", "N"));
        item.setCompanyId(getLong(jsonObject, "companyId", 0));
        item.setCompanyName(getString(jsonObject, "companyName", ""));
        item.setCompanyType(getString(jsonObject, "companyType", ""));
        item.setUsePointChargeBeforeYn(getString(jsonObject, "usePointChargeBeforeYn", "N"));
        item.setLogoTitle(getString(jsonObject, "logoTitle"));
        item.setUsePayConfirmYn(getString(jsonObject, "usePayConfirmYn", "N"));
        // If usePgYn is absent, JSON null or the text "null", all three cases give "Y", so this
        // flag reads Y unless the server sends another value.
        item.setUsePgYn(getString(jsonObject, "usePgYn", "Y"));
        item.setUsePointChargeYn(getString(jsonObject, "usePointChargeYn", "Y"));
        item.setUseFavoriteAreaYn(getString(jsonObject, "useFavoriteAreaYn", "N"));
        item.setUseEmpCardPayYn(getString(jsonObject, "useEmpCardPayYn"));
        item.setPgType(getString(jsonObject, "pgType", "NONE"));
        return item;
    }
}
