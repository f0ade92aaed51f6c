/*
 * Turns a settings JSON object into a SettingInfoRecord, one key per setter, with every value read
 * as a string through BaseMapper.getString. The yes/no flags pass an extra "N" argument. userId,
 * empId, webId and empName are read with the key alone.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.SettingInfoRecord;

public class SettingInfoMapper extends BaseMapper{

    public static SettingInfoRecord getMapperItem(JSONObject json) throws JSONException {
        SettingInfoRecord settingInfoItem = new SettingInfoRecord();

        settingInfoItem.setUserId(getString(json,"userId"));

        settingInfoItem.setAutoLoginYn(getString(json,"autoLoginYn","N"));
        settingInfoItem.setNfcYn(getString(json,"nfcYn","N"));
        settingInfoItem.setBarcodeYn(getString(json,"barcodeYn","N"));
        settingInfoItem.setPushYn(getString(json,"pushYn","N"));
        // The push flags use JSON keys ending in PushYn (eventPushYn, qnaPushYn, payPushYn,
        // delegatePushYn), but their setters lack "Push", so searching by setter name will not
        // find the key.
        settingInfoItem.setEventYn(getString(json,"eventPushYn","N"));
        settingInfoItem.setQnaYn(getString(json,"qnaPushYn","N"));
        settingInfoItem.setPayYn(getString(json,"payPushYn","N"));
        settingInfoItem.setDelegateYn(getString(json,"delegatePushYn","N"));
        settingInfoItem.setGpsYn(getString(json,"gpsYn","N"));
        settingInfoItem.setEmpId(getString(json,"empId"));
        settingInfoItem.setWebId(getString(json,"webId"));
        settingInfoItem.setEmpCardPayYn(getString(json,"empCardPayYn", "N"));
        settingInfoItem.setEmpName(getString(json,"empName"));

        return settingInfoItem;
    }
}
