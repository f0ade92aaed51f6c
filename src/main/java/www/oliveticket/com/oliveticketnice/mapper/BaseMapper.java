/*
 * Static lookup helpers that the mappers inherit to read JSON fields with fallbacks instead of
 * failing on absent or null keys. isNull is true both for a missing key and for JSON null, so each
 * helper returns its default in either case. Only when a value is present does it call the typed
 * org.json getter, which can still throw JSONException on a value of the wrong type.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMapper {

    /**
     * Unlike the other helpers, this one also catches JSONException, so a value that is not an
     * object also yields null instead of throwing.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        try {
            if(jsonObject.isNull(key)){
                return null;
            }else {
                return jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject jsonObject, String key) throws JSONException {
        if(jsonObject.isNull(key)){
            return "";
        }else {
            String value = jsonObject.getString(key);
            // A value that is the literal text "null" is treated the same as JSON null and gives
            // "".
            if(value.equals("null"))
                return "";
            return value;
        }
    }

    public static String getString(JSONObject jsonObject, String key, String def) throws JSONException {
        if(jsonObject.isNull(key)){
            return def;
        }else {
            String value = jsonObject.getString(key);
            if(value.equals("null"))
                return def;
            return value;
        }
    }

    public static JSONArray getArrayList(JSONObject jsonObject, String key) throws JSONException {
        if(jsonObject.isNull(key)){
            return new JSONArray();
        }else {
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            // An existing but empty array is replaced by a fresh empty array; a non-empty one is
            // returned as the same instance.
            if(jsonArray.length() <= 0){
                return new JSONArray();
            }else {
                return jsonArray;
            }
        }
    }

    public static int getInt(JSONObject jsonObject, String key) throws JSONException {
        if(jsonObject.isNull(key)){
            return 0;
        }else {
            return jsonObject.getInt(key);
        }
    }
    public static int getInt(JSONObject jsonObject, String key, int def) throws JSONException {
        if(jsonObject.isNull(key)){
            return def;
        }else {
            return jsonObject.getInt(key);
        }
    }

    public static long getLong(JSONObject jsonObject, String key) throws JSONException {
        if(jsonObject.isNull(key)){
            return 0l;
        }else {
            return jsonObject.getLong(key);
        }
    }
    public static long getLong(JSONObject jsonObject, String key, long def) throws JSONException {
        if(jsonObject.isNull(key)){
            return def;
        }else {
            return jsonObject.getLong(key);
        }
    }
}
