/*
 * Serves fixed access-point records from an in-memory map and turns the record it finds into a
 * JSON object, which is passed to Encoder.encode before being returned. The constructor fills the
 * map with positional string arrays built by newEntry, and getApInfo reads those arrays by fixed
 * index, so newEntry's argument order and getApInfo's indices must stay in step.
 */
package com.pelvofen.placetime.builder;

import com.pelvofen.placetime.utils.Encoder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Ap info builder.
 */
public class ApInfoBuilder {

	/**
	 * Maps a lookup key to a 19-element array; getApInfo returns null for any key not present.
	 */
	private HashMap<String, String[]> entries;

	/**
	 * Instantiates a new Ap info builder with its fixed entries.
	 */
	public ApInfoBuilder() {
		entries = new HashMap<String, String[]>() {
			{
				// The same record is stored under its major_minor key and under its pattern value,
				// so a lookup by apId "09ci8" or by major 211 and minor 45009 produces the same
				// JSON.
				put("211_45009", newEntry("P000063121", "ST00000332", "예시매장", "", "CLT000000289", "N", "N", "09ci8", "211", "45009", "-200", "0", "0", "", "", "0|0", "1", "kr.co.welbenia.kisorder", "receiver.KisOrderReceiver"));

				put("09ci8", newEntry("P000063121", "ST00000332", "예시매장", "", "CLT000000289", "N", "N", "09ci8", "211", "45009", "-200", "0", "0", "", "", "0|0", "1", "kr.co.welbenia.kisorder", "receiver.KisOrderReceiver"));
			}
		};
	}

	/**
	 * Get ap info string.
	 *
	 * @param apId  the ap id
	 * @param major the major, used with minor when apId is null
	 * @param minor the minor, used with major when apId is null
	 * @return the encoded string
	 */
	public String getApInfo(String apId, String major, String minor) {
		String[] targetObj = null;
		// A non-null apId takes precedence even when it finds nothing; major and minor are used
		// only when apId is null.
		if (apId != null) {
			targetObj = entries.get(apId);
		} else if (major != null && minor != null) {
			targetObj = entries.get(major + "_" + minor);
		}

		if (targetObj == null) {
			return null;
		}

		JSONObject root = new JSONObject();
		try {
			root.put("result", "E000");
			root.put("ap_id", targetObj[0]);
			root.put("stcode", targetObj[1]);
			root.put("stname", targetObj[2]);
			// Index 3 is stored but never written to the JSON.
			root.put("brcode", targetObj[4]);
			root.put("is_sound", targetObj[5]);
			root.put("is_bltooth", targetObj[6]);
			root.put("pattern", targetObj[7]);
			root.put("major", targetObj[8]);
			root.put("minor", targetObj[9]);
			root.put("limit_rssi", targetObj[10]);
			root.put("is_ads", targetObj[11]);
			root.put("area_type", targetObj[12]);
			root.put("mr_list", targetObj[13]);
			root.put("fr_list", targetObj[14]);
			root.put("stay_stat", targetObj[15]);

			// The stay value is split on a literal pipe, so "0|0" gives stay_min 0 and bye_min 0;
			// a value without a pipe, or with non-numeric parts, throws an unchecked exception
			// that is not caught here.
			String[] split = targetObj[15].split("\\|");
			root.put("stay_min", Integer.parseInt(split[0]));
			root.put("bye_min", Integer.parseInt(split[1]));

			int row = Integer.parseInt(targetObj[16]);
			root.put("row", row);

			JSONArray appArray = new JSONArray();
			String appIds = targetObj[17];
			String acts = targetObj[18];
			String[] appIdSplit = appIds.split(",");
			String[] actSplit = acts.split(",");

			// row sets how many app entries are emitted, so app_ids and acts must each hold at
			// least row comma-separated items; with row 1, only the first item of each is used.
			for (int i = 0; i < row; i++) {
				JSONObject appObj = new JSONObject();
				appObj.put("app_id", appIdSplit[i]);
				appObj.put("act", actSplit[i]);
				appArray.put(appObj);
			}

			root.put("app_list", appArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a JSONException was caught above, the partly filled object is still encoded and
		// returned.
		return Encoder.encode(root.toString());
	}

	private String[] newEntry(String appid, String clt_id, String b_name, String ibeaconId, String spare1,
							  String mr_flag, String sms_flag, String pattern, String major, String minor,
							  String limit_rssi, String ble_flag, String area_type, String mr_list, String fr_list,
							  String staytime, String row, String app_ids, String acts) {
		return new String[]{appid, clt_id, b_name, ibeaconId, spare1, mr_flag, sms_flag, pattern, major, minor,
				limit_rssi, ble_flag, area_type, mr_list, fr_list, staytime, row, app_ids, acts};
	}
}
