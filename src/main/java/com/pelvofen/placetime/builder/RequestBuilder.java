/*
 * Builds a small JSON request for a known p_id. isOwner chooses which table to look in, and the
 * method returns null when the id is absent from that table.
 */
package com.pelvofen.placetime.builder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

	/**
	 * The constructor leaves this map empty, so while it stays empty, buildRequest with isOwner
	 * true returns null for every p_id.
	 */
	private HashMap<String, String[]> customEntries;
	private HashMap<String, String[]> defaultEntries;

	/**
	 * Instantiates a new Request builder.
	 */
	public RequestBuilder() {
		defaultEntries = new HashMap<String, String[]>() {
			{
				put("P000063121", newEntry("1", "0", "", "", "예시가맹점", "ST00000332", "예시매장", "1", "http://", "1"));
			}
		};

		customEntries = new HashMap<String, String[]>() {
		};
	}

	/**
	 * Build request string.
	 *
	 * @param p_id    the p id
	 * @param isOwner 상점 여부
	 * @return the string
	 */
	public String buildRequest(String p_id, int time, int type, boolean isOwner) {
		String[] values;
		if (isOwner) {
			values = customEntries.get(p_id);
		} else {
			values = defaultEntries.get(p_id);
		}

		if (values == null) {
			return null;
		}

		JSONObject root = new JSONObject();
		try {
			root.put("requestTime", time);
			root.put("mode", type);
			// Only the first stored value is read. contentCount reports it, while the content
			// array below always holds exactly one element whose info echoes time; with the
			// default entry, the count is 1.
			int contentCount = Integer.parseInt(values[0]);
			root.put("contentCount", contentCount);

			JSONArray array = new JSONArray();
			JSONObject one = new JSONObject();
			one.put("contentType", 0);
			JSONObject one_one = new JSONObject();
			one_one.put("requestTime", time);
			one.put("info", one_one);
			array.put(one);
			root.put("content", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	private String[] newEntry(String apId, String cId, String name, String cCode, String mrCode, String mode,
							  String notice, String product, String on, String off) {
		return new String[]{apId, cId, name, cCode, mrCode, mode, notice, product, on, off};
	}
}
