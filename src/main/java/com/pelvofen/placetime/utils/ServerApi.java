package com.pelvofen.placetime.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
	public static String parseResponse(Context context, String response) {
		if (response == null) {
			return null;
		}
		
		JSONObject jsonObj;
		String result = null;
		String stcode = null;
		String beaconId = null;
		String stname = null;
		String apId = null;
		String appId = null;
		String act = null;
		String pattern = null;
		String is_sound = null;
		String bowner = "yap";
		String max_rssi = null;
		String limit_rssi = null;
		String major = "none";
		String minor = "none";
		String is_ads = "0";
		String sub_cd = "none";
		String br_cd = "none";
		String materialId = "none";
		int snd_supplant = 0;
		int snd_short_term = 0;
		int row = 0;
		
		
		try {
			jsonObj = new JSONObject(response);
			
			
			if (jsonObj.has("result")) {
				result = jsonObj.getString("result");
			} else {
				result = "ERROR";
			}
			
			if (jsonObj.has("stcode")) {
				stcode = jsonObj.getString("stcode");
			}
			
			if (jsonObj.has("ap_id")) {
				apId = jsonObj.getString("ap_id");
			}
			
			if (jsonObj.has("stname")) {
				stname = jsonObj.getString("stname");
			} else {
				stname = "none";
			}
			

			if (jsonObj.has("subcode")) {
				sub_cd = jsonObj.getString("subcode");
			} else {
				sub_cd = "none";
			}

			if (jsonObj.has("brcode")) {
				br_cd = jsonObj.getString("brcode");
			} else {
				br_cd = "none";
			}			
			
			if (jsonObj.has("is_sound")) {
				is_sound = jsonObj.getString("is_sound");
			} else if (jsonObj.has("is_bltooth")) {
				is_sound = jsonObj.getString("is_bltooth");
			} else {
				is_sound = "N";
			}				
			
			if (jsonObj.has("pattern")) {
				pattern = jsonObj.getString("pattern");
			} else {
				pattern = "none";
			}			
			
			if (AppUtil2.isMajorMinorMode()) {
				if (jsonObj.has("major") && jsonObj.has("minor")) {
					major =  jsonObj.getString("major");
					minor = jsonObj.getString("minor");
					beaconId = major + "_" + minor;
				} else {
					beaconId = "none";
				}
			} else {
				if (jsonObj.has("baddress")) {
					beaconId = jsonObj.getString("baddress");
				} else {
					beaconId = "none";
				}
			}
			
			if (jsonObj.has("max_rssi")) {
				max_rssi = jsonObj.getString("max_rssi");
			} else {
				max_rssi = "-100";
			}
			
			if (jsonObj.has("limit_rssi")) {
				limit_rssi = jsonObj.getString("limit_rssi");
			} else {
				limit_rssi = "-100";
			}
			
			if (jsonObj.has("snd_supplant")) {
				snd_supplant = jsonObj.getInt("snd_supplant");
			}
			
			if (jsonObj.has("snd_short_term")) {
				snd_short_term = jsonObj.getInt("snd_short_term");
			}
			
			if (jsonObj.has("bowner")) {
				bowner = jsonObj.getString("bowner");
			}
			
			materialId = jsonObj.has("materialId") ? jsonObj.getString("materialId") : "none";
			
			if (!AppUtil2.isAreaFixed(context)) {
				// area settings sent by the server
				if (jsonObj.has("area_type")) {
					if (jsonObj.getInt("area_type") > 0 && jsonObj.getInt("area_type") < 3) {
						AppUtil2.setAreaStep(context, 0);         
						AppUtil2.setAreaEntered(context, false);     
						AppUtil2.setAreaType(context, jsonObj.getInt("area_type"));
						AppUtil2.setAreaMajor(context, major);             
						AppUtil2.setAreaOwner(context, bowner);    
						if (jsonObj.has("mr_list")) {
							AppUtil2.setMrList(context, jsonObj.getString("mr_list"));
						}
						if (jsonObj.has("fr_list")) {
							AppUtil2.setFrList(context, jsonObj.getString("fr_list"));
						}
						if (jsonObj.has("stay_stat")) {
							int min = 0;
							if (jsonObj.has("stay_min")) {
								try { 
									min = jsonObj.getInt("stay_min");
								} catch (NumberFormatException e) {
									min = 0;
								} catch (JSONException e) {
									min = 0;
								}
							}
							int byeMin = 0;
							if (jsonObj.has("bye_min")) {
								try { 
									byeMin = jsonObj.getInt("bye_min");
								} catch (NumberFormatException e) {
									byeMin = 0;
								} catch (JSONException e) {
									byeMin = 0;
								}
							}
							AppUtil2.setStayMin(context, min);            
							if (AppUtil2.getAreaType(context) == 2) {
								if (byeMin < 1) {
									AppUtil2.setStayFlags(context, 1, 1, true);
									byeMin = 2;
								} else {
									AppUtil2.setStayFlags(context, 1, 0, true);
								}
							} else {
								if (byeMin < 1) {
									AppUtil2.setStayFlags(context, 0, 1, true);
									byeMin = 2;
								} else {
									AppUtil2.setStayFlags(context, 0, 0, true);
								}
							}
							AppUtil2.setByeMin(context, byeMin);        
						}
					} else {                                    
						AppUtil2.setAreaReset(context, true);
					}
				} else {                                        
					AppUtil2.setAreaReset(context, true);
				}
			}
			
			
			if (jsonObj.has("is_ads")) {
				is_ads = jsonObj.getString("is_ads");
			} else {
				is_ads = "0";
			}				
			
			if (jsonObj.has("row")) {
				try { 
					row = Integer.parseInt(jsonObj.getString("row"));
				} catch (NumberFormatException e) {
					row = 0;
				}
			} else {
				row = 0;
			}
			
			if (row > 0) {
				JSONArray jsonArray = new JSONArray(jsonObj.getString("app_list"));
				for(int i=0; i<row; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
				    
				    if (i == 0) {
						if (item.has("app_id")) {
							appId = item.getString("app_id" ).trim();
						}
						if (item.has("act")) {
							act = item.getString("act").trim();
						}					    
				    } else {
					    if (item.has("app_id")) {
					    	appId = appId + "|" + item.getString("app_id").trim();
						}
						if (item.has("act")) {
							act = act + "|" + item.getString("act").trim();
						}
				    }
				    
				}
				
				// comma-separated fields; E000 starts with the station code and carries extra fields
				if ("E000".equals(result)) {
					return stcode + "," + stname + "," + apId + "," + row + "," + appId + "," + act + "," + is_sound + "," + pattern + "," + beaconId + "," + max_rssi + "," + limit_rssi + "," + is_ads + "," + sub_cd + "," + br_cd + "," + snd_supplant + "," + snd_short_term + "," + bowner + "," + materialId;
				} else if ("E001".equals(result)) {
					return result + "," + stname + "," + apId + "," + row + "," + appId + "," + act + "," + is_sound + "," + pattern + "," + beaconId + "," + max_rssi + "," + limit_rssi;
				} else {
					return "ERROR" + "," + stname + "," + apId + "," + row + "," + appId + "," + act + "," + is_sound + "," + pattern + "," + beaconId + "," + max_rssi + "," + limit_rssi;
				}
			} else {
				return "ERROR" + "," + stname + "," + apId + "," + row + "," + null + "," + null + "," + is_sound + "," + pattern + "," + beaconId + "," + max_rssi + "," + limit_rssi;
			}
			
		} catch (JSONException e) {
			return "ERROR" + "," + stname + "," + apId + "," + row + "," + appId + "," + act + "," + is_sound + "," + pattern + "," + beaconId + "," + max_rssi + "," + limit_rssi;
		}
	}
	
	//send lms
	public static String sendRequest(Context context, boolean isDev, String ifCode, String content, BeaconInfo beacon) {
	    String result = "";
	    String line = null;
	    String request = null;
	    HttpURLConnection con = null;
	    
	    try {
	    	URL server = null;
	    	
	    	if (null == (request = buildRequestBody(context, ifCode, content, beacon))) {
	    		return null;
	    	} 
	    	
	    	if (isDev) {
	    		server = new URL(ConfigDefaults.serverUrl("http://dev.service.example/gateway.php"));
	    		
	    	} else {
	    		server = new URL(ConfigDefaults.serverUrl("https://service.example/gateway.php"));
	    	}

	        con = (HttpURLConnection) server.openConnection();
	        ((HttpURLConnection) con).setDoOutput(true);
			((HttpURLConnection) con).setDoInput(true);
			((HttpURLConnection) con).setConnectTimeout(10000);
			((HttpURLConnection) con).setReadTimeout(10000);
			((HttpURLConnection) con).setRequestMethod("POST");
			((HttpURLConnection) con).setRequestProperty("Content-Type", "application/json");
	    
	        OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
	        writer.write(request);
	        writer.flush();
	        writer.close();
	      
	        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	        while ((line = reader.readLine()) != null) {
	        	result += line;
	        }
	      
	        reader.close();
	        return result;
	    } catch (SocketTimeoutException e) {
	    	ConfigDefaults.log("LMS SOCKET TIMEOUT EXCEPTION : " + e.toString());
	        return null;
	    } catch (Exception e) {
	    	ConfigDefaults.log("LMS EXCEPTION : " + e.toString());
	        return null;
	    } finally {
	    	if (con != null) con.disconnect();
	    }
	}	
	
	private static String buildRequestBody(Context context, String ifCode, String content, BeaconInfo beacon) {
		String result = null;
		
		boolean isNeedGoogleAdid = RemoteConfig.isNeedGoogleAdid(context);
		String gaId = "^";
		if (isNeedGoogleAdid) {
			try {
				gaId = AdIdProvider.getAdId(context);
			} catch (ClassNotFoundException e) {
			}
		}
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		JSONObject body = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject content_body = new JSONObject();
		try {
			header.put("ifCd", ifCode);
			header.put("ifCtyCd", ConfigDefaults.countryCode);
			header.put("ifMstCd", ConfigDefaults.masterCode);
			header.put("ifPatCd", ConfigDefaults.partnerCode);
			header.put("ifBrdCd", ConfigDefaults.brandCode);
			header.put("ifGaId", gaId);
			header.put("ifUval", AppUtil2.getUval(context));
			header.put("ifPmf", Build.MANUFACTURER);
			header.put("ifPmd", Build.MODEL);
			
			content_body.put("libCd", ConfigDefaults.libCode);
			content_body.put("libVer", ConfigDefaults.sdkVersion);
			content_body.put("os", "1");
			content_body.put("osVer", Build.VERSION.SDK_INT);
			content_body.put("opName", tm.getNetworkOperatorName());
			content_body.put("libConfVer", RemoteConfig.getConfigVersion(context));
			content_body.put("instPkgs", AppUtil2.getPackages());
			content_body.put("locPkgs", AppUtil2.getLocationPackages(context));
			content_body.put("adsPkgs", AppUtil2.getAdPackages(context));
			if ("1010".equals(ifCode)) {
				content_body.put("spt", Encoder.encode(content));
			} else if ("1030".equals(ifCode) || "1031".equals(ifCode)) {
				content_body.put("bo", beacon.owner);
				content_body.put("mj", Encoder.encode(String.valueOf(beacon.major)));
				content_body.put("mn", Encoder.encode(String.valueOf(beacon.minor)));
				content_body.put("rssi", Encoder.encode(String.valueOf(beacon.rssi)));
			}
			body.put("body", content_body);
			body.put("header", header);
			
			result = body.toString();
		} catch (Exception e) {
		}
		
		return result;
	}	
}
