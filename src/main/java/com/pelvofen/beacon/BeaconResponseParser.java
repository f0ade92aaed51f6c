/*
 * Turns a JSON body into a BeaconResponse, copying success, msg, major and minor only when each
 * key is present. A missing key leaves its field at false or null. Malformed JSON is printed and
 * rethrown as a JSONException.
 */
package com.pelvofen.beacon;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconResponseParser {
    public static BeaconResponse parse(String result) throws Exception {
        BeaconResponse own = new BeaconResponse();
        try {
            JSONObject jObject = new JSONObject(result);

            if (jObject.has("success")) own.setSuccess(jObject.getBoolean("success"));
            if (jObject.has("msg")) own.setMsg(jObject.getString("msg"));
            if (jObject.has("major")) own.setMajor(jObject.getString("major"));
            if (jObject.has("minor")) own.setMinor(jObject.getString("minor"));
        } catch (JSONException je) {
            je.printStackTrace();
            throw je;
        }
        return own;
    }
}
