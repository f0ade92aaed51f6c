/*
 * Reads the Android entries of a version JSON object into a VersionRecord as strings: the
 * "Android_Required" key goes to required and the "Android" key to version.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.VersionRecord;

public class VersionMapper extends BaseMapper{

    public static VersionRecord getItemMapper(JSONObject json) throws JSONException {
        VersionRecord versionItem = new VersionRecord();
        versionItem.setRequired(getString(json,"Android_Required"));
        versionItem.setVersion(getString(json,"Android"));
        return versionItem;
    }
}
