package com.pelvofen.placetime;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvofen.placetime.builder.RequestBuilder;
import com.pelvofen.placetime.database.CmsInfoDataEntries;
import com.pelvofen.placetime.utils.AdIdProvider;
import com.pelvofen.placetime.utils.AppUtil2;
import com.pelvofen.placetime.utils.ConfigDefaults;
import com.pelvofen.placetime.utils.Encoder;
import com.pelvofen.placetime.utils.OnContentListener;
import com.pelvofen.placetime.utils.RemoteConfig;
import com.pelvofen.placetime.utils.SamsungDefaults;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches on the key given at construction. The info key fetches content and delivers it; the
 * acknowledge key reports an ack key to the server. Either way the network call runs on a plain
 * Thread started from doInBackground, so the task's background step returns before that call
 * finishes.
 */
public class PlaceTimeContentTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private String requestKey;
    private String requestJson;
    private String acknowledgeJson;
    /**
     * Set from the server's "mode" field. It decides whether content is broadcast (below 1 means
     * broadcast). This differs from the local mode that requestContent sends in the request.
     */
    private int mode;
    private String contentCount;
    /**
     * Holds the body text, or null after a failed call, or the marker string
     * "SocketTimeoutException" after a timeout. A non-empty value here makes the fetch methods
     * skip the network.
     */
    private String response;
    /**
     * Static, so every instance shares it. Only the info path assigns it, and requestContent and
     * broadcastContent read it.
     */
    private static String[] config;
    private String userId = null;
    private String userGroup = null;
    private OnContentListener listener;
    private String ackKey = null;
    private boolean isAdRequest = false;
    private boolean isDevServer = false;

    public PlaceTimeContentTask(Context context, String key) {
        this.context = context;
        this.requestKey = key;
    }

    @Override
    protected Void doInBackground(String... params) {
        return dispatchKey(params);
    }

    protected Void dispatchKey(String... params) {
        final Context context = this.context;

        if (!AppUtil2.isServiceEnabled(context))
            return null;

        isDevServer = AppUtil2.isTestMode(context);

        if ("placetime.info.key".equals(requestKey)) {
            // 1 lets the request go on, 0 means a recent request was already recorded
            int duplicateCnt = 1;
            config = AppUtil2.getConfig(context);
            requestJson = params[0];

            try {
                JSONObject requestJsonObject = new JSONObject(requestJson);

                if (requestJsonObject.has("userid")) userId = requestJsonObject.getString("userid");
                else userId = AppUtil2.getDeviceId(context);

                if (requestJsonObject.has("ugroup")) userGroup = requestJsonObject.getString("ugroup");
                else userGroup = "";

            } catch (JSONException e) {
                // if invalid JSON Object, userId falls back to the device id
                userId = AppUtil2.getDeviceId(context);
            }

            // A first config entry of "none" turns the request off. An empty userId also skips it.
            // Both info paths index config up to [4], so config needs at least five entries.
            if (!"none".equals(config[0]) && userId.length() > 0) {

                // The duplicate check runs only for the first request. Continued requests bypass
                // it. The dev server uses an interval of 1 instead of the remote interval.
                if (!AppUtil2.isContinueRequest(context)) {
                    CmsInfoDataEntries dao = null;
                    try {
                        dao = new CmsInfoDataEntries(context);
                        int recentCnt;
                        if (isDevServer) recentCnt = dao.countRecent(config[4], userId, 1);
                        else recentCnt = dao.countRecent(config[4], userId, RemoteConfig.getDuplicateCmsRequestInterval(context));
                        // No recorded request for this APID and user inside the interval lets the
                        // request go ahead. Any recorded one blocks it.
                        if (recentCnt < 1) duplicateCnt = 1;
                        else duplicateCnt = 0;
                    } catch (IllegalArgumentException | SQLiteException e) {
                        // ignore error
                    } finally {
                        if (dao != null) dao.release();
                    }
                }


                if (duplicateCnt == 1) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestContent();
                        }
                    });
                    thread.start();

                } else {
                    ConfigDefaults.log("DUPLICATE DEVICE INTERVAL ERROR [CMS]");
                    return null;
                }
            }
        } else if ("placetime.acknowledge.key".equals(requestKey)) {
            acknowledgeJson = params[0];

            try {
                JSONObject ackJsonObject = new JSONObject(acknowledgeJson);
                if (ackJsonObject.has("userid")) userId = ackJsonObject.getString("userid");
                else userId = "";

                if (ackJsonObject.has("ugroup")) userGroup = ackJsonObject.getString("ugroup");
                else userGroup = "";

                if (ackJsonObject.has("ackey")) ackKey = ackJsonObject.getString("ackey");
                else ackKey = "";

            } catch (JSONException e) {
                // if invalid JSON Object, userId falls back to the device id
                userId = AppUtil2.getDeviceId(context);
            }

            // ackKey stays null when the JSON fails to parse, so this also rejects bad input.
            if (userId.length() > 0 && ackKey != null && ackKey.length() > 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acknowledge();
                    }
                });
                thread.start();
            } else ConfigDefaults.log("ACKNOWLEDGE KEY DATA IS NOT VALID");
        }
        return null;
    }

    private void deliverToListener(String action, Bundle extra) {
        if (listener != null) {
            listener.onContent(action, extra);
        }
    }

    public void requestContent() {
        final Context context = this.context;
        boolean isContinueRequest = AppUtil2.isContinueRequest(context);

        try {
            SimpleDateFormat nowDate = new SimpleDateFormat("yyyyMMdd", Locale.US);
            isAdRequest = false;
            // An ad request is either config[6] equal to "1" or config[5] containing "108_". The
            // length checks keep indexes 5 and 6 in range.
            if (config.length > 6) {
                if ("1".equals(config[6]) || config[5].contains("108_")) {
                    isAdRequest = true;
                }
            } else if (config.length > 5) {
                if (config[5].contains("108_")) {
                    isAdRequest = true;
                }
            }
            // Pipe-separated fields with user id and group joined by '^', and the date as
            // yyyyMMdd. If encoding fails the result is null and nothing is sent.
            String requestJson = ConfigDefaults.requestType + "|" + AppUtil2.getAppKey(context) + "|" + AppUtil2.getDeviceId(context) + "|" + userId + "^" + userGroup + "|1||" + nowDate.format(new Date()) + "|" + AppUtil2.getAppVersion(context);
            String cmsAccessKey = Encoder.encode(requestJson);

            if (cmsAccessKey != null) {

                ConfigDefaults.log("request CMS APID : " + config[4]);

                int requestTime = 0;
                int mode = 0;

                // Continued requests take their time and mode from stored state. Time 0 picks the
                // first loop value, or -2 with the second loop value when second mode is on. A
                // negative time uses the second loop value. A positive time keeps mode 0.
                if (isContinueRequest) {
                    int[] loops = AppUtil2.getModeLoops(context);
                    requestTime = AppUtil2.getRequestTime(context);
                    if (requestTime == 0) {
                        if (AppUtil2.useSecondMode(context)) {
                            requestTime = -2;
                            mode = loops[1];
                        } else {
                            mode = loops[0];
                        }
                    } else if (requestTime < 0) {
                        mode = loops[1];
                    }
                } else {
                    // Marks the first request done, so later calls take the continued path.
                    AppUtil2.setRequested(context, true);
                }

                // Without a network, the service app can supply the response directly. A non-empty
                // response then lets processing go on offline.
                if (!AppUtil2.isNetworkAvailable(context)) {
                    if (AppUtil2.isInstalled(context, SamsungDefaults.servicePackage)) {
                        RequestBuilder requestBuilder = new RequestBuilder();
                        response = requestBuilder.buildRequest(config[4], requestTime, mode, isAdRequest);
                    }
                }

                if (AppUtil2.isNetworkAvailable(context) || !TextUtils.isEmpty(response)) {
                    // Only the GET endpoint carries time and mode in the query. The ad endpoint
                    // sends them in the POST body.
                    String apiEndPoint = config[4] + "?requestTime=" + requestTime + "&mode=" + mode;

                    URL url = null;

                    if (isDevServer) {
                        if (isAdRequest) {
                            url = new URL(ConfigDefaults.serverUrl("http://dev.app.yap.net/v1/oif/cms/adif/" + config[4]));
                        } else {
                            url = new URL(ConfigDefaults.serverUrl("http://dev.app.yap.net/v1/oif/cms/cmsif/" + apiEndPoint));
                        }
                    } else {
                        if (isAdRequest) {
                            url = new URL(ConfigDefaults.serverUrl("https://app.yap.net/v1/oif/cms/adif/" + config[4]));
                        } else {
                            url = new URL(ConfigDefaults.serverUrl("https://app.yap.net/v1/oif/cms/cmsif/" + apiEndPoint));
                        }
                    }

                    try {
                        if (isAdRequest) {
                            postRequest(url, cmsAccessKey, requestTime, mode);
                        } else {
                            fetchWithGet(url, cmsAccessKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Runs after both success and failure of the fetch. The outcome is read
                        // only from response.
                        if (response != null) {
                            if ("SocketTimeoutException".equals(response)) {
                                ConfigDefaults.log("SOCKET TIMEOUT EXCEPTION");
                                // On timeout, only a continued request with a negative time is
                                // marked failed.
                                if (isContinueRequest && requestTime < 0) AppUtil2.setRequestFailed(context, true);
                                cancel(true);
                                return;
                            }

                            try {

                                // Only the first request is saved. That record is what countRecent
                                // sees on later duplicate checks.
                                if (!isContinueRequest) {

                                    CmsInfoDataEntries dao = null;
                                    try {
                                        dao = new CmsInfoDataEntries(context);
                                        dao.saveCms(config[4], userId);
                                    } catch (IllegalArgumentException | SQLiteException e) {
                                        // ignore error
                                    } finally {
                                        if (dao != null) dao.release();
                                    }
                                }

                                if (isAdRequest) {
                                    AppUtil2.updateAdCheckTime(context);
                                }

                                JSONObject responseBody = new JSONObject(response.trim());

                                // Two response shapes are accepted. One wraps "contentCnt" in a
                                // "body" object; the other has "contentCount" and "mode" at the
                                // top level. Only the second sets this.mode.
                                if (responseBody.has("body")) {

                                    JSONObject bodyObject = responseBody.getJSONObject("body");

                                    if (bodyObject != null) {
                                        if (bodyObject.has("contentCnt"))
                                            contentCount = bodyObject.getString("contentCnt");
                                        else contentCount = "0";

                                        if (!"0".equals(contentCount)) {
                                            ConfigDefaults.log("CONTENT IS EXISTS");
                                            if (this.mode < 1) broadcastContent(config, response);
                                            cancel(true);
                                            return;
                                        } else {
                                            ConfigDefaults.log("CONTENT IS NOT EXISTS");
                                            // Empty content is still delivered on the dev server
                                            // only.
                                            if (isDevServer && this.mode < 1)
                                                broadcastContent(config, response);
                                            cancel(true);
                                            return;
                                        }

                                    } else {
                                        if (AppUtil2.isTestMode(context)) {
                                            broadcastContent(config, response);
                                        }
                                        cancel(true);
                                        return;
                                    }
                                } else {
                                    if (responseBody.has("contentCount"))
                                        contentCount = responseBody.getString("contentCount");
                                    else contentCount = "0";

                                    if (responseBody.has("mode"))
                                        this.mode = responseBody.getInt("mode");
                                    else this.mode = 0;

                                    if (isContinueRequest && requestTime < 0)
                                        AppUtil2.setRequestFailed(context, true);

                                    if (!"0".equals(contentCount)) {
                                        ConfigDefaults.log("CONTENT IS EXISTS");
                                        if (this.mode < 1) broadcastContent(config, response);
                                        cancel(true);
                                        return;
                                    } else {
                                        ConfigDefaults.log("CONTENT IS NOT EXISTS");
                                        if (isDevServer && this.mode < 1)
                                            broadcastContent(config, response);
                                        cancel(true);
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                ConfigDefaults.log("CMS RESPONSE ERROR");
                                if (isContinueRequest) AppUtil2.setRequestFailed(context, true);
                                cancel(true);
                                return;
                            }
                        } else {
                            ConfigDefaults.log("CMS RESPONSE ERROR [NULL]");
                            if (isContinueRequest) AppUtil2.setRequestFailed(context, true);
                            cancel(true);
                        }
                    }
                }

            } else {
                // Encoding failed, so no request is sent; a continued request with a negative
                // stored time is marked failed.
                if (isContinueRequest) {
                    if (AppUtil2.getRequestTime(context) < 0) AppUtil2.setRequestFailed(context, true);
                }
                cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isContinueRequest) {
                if (AppUtil2.getRequestTime(context) < 0) AppUtil2.setRequestFailed(context, true);
            }
            cancel(true);
        }
    }

    private void fetchWithGet(URL contentURL, String cmsAccessKey) throws Exception {
        HttpURLConnection request = null;
        try {
            // Skips the network when response already holds text from the offline path.
            if (TextUtils.isEmpty(response)) {
                request = (HttpURLConnection) contentURL.openConnection();

                request.setRequestProperty("access-token", cmsAccessKey);

                String localeLanguageTag = AppUtil2.getLanguageTag();
                request.setRequestProperty("Content-Language", localeLanguageTag);

                // Five seconds each to connect and to read. A timeout leaves the marker in
                // response.
                request.setConnectTimeout(5000);
                request.setReadTimeout(5000);
                request.setDoOutput(false);
                request.setDoInput(true);
                request.setDefaultUseCaches(false);
                request.setRequestMethod("GET");
                request.connect();

                InputStream in = request.getInputStream();
                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                char[] buffer = new char[1024];
                int readlen;

                while ((readlen = br.read(buffer, 0, buffer.length)) != -1) {
                    sb.append(new String(buffer, 0, readlen));
                }
                br.close();
                in.close();

                response = sb.toString();
            }
        } catch (SocketTimeoutException e) {
            // The marker string is what requestContent checks for. The exception is rethrown and
            // logged there.
            response = "SocketTimeoutException";
            throw e;
        } catch (Exception e) {
            // Null sends requestContent down the "[NULL]" error branch.
            response = null;
            throw e;
        } finally {
            if (request != null) {
                request.disconnect();
            }
        }
    }

    private void postRequest(URL contentURL, String cmsAccessKey, int requestTime, int mode) throws Exception {
        HttpURLConnection request = null;
        try {

            if (TextUtils.isEmpty(response)) {

                // Stays empty when play services are unavailable or the ad id class is missing.
                String advertisingId = "";

                // check Google Play Service Library
                if (ConfigDefaults.hasPlayServices) {
                    try {
                        advertisingId = AdIdProvider.getAdId(context);
                    } catch (ClassNotFoundException e) {
                        // ignore error
                    }
                }

                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                JSONObject requestJsonObject = new JSONObject();
                requestJsonObject.put("requestTime", requestTime);
                requestJsonObject.put("mode", mode);
                requestJsonObject.put("apid", config[4]);
                requestJsonObject.put("gaid", advertisingId);
                requestJsonObject.put("carrier", manager.getNetworkOperatorName());
                requestJsonObject.put("device_model", Build.MODEL);
                requestJsonObject.put("os_platform", "Android");
                requestJsonObject.put("os_version", Build.VERSION.SDK_INT);
                requestJsonObject.put("os_name", Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName());
                requestJsonObject.put("library_version", ConfigDefaults.sdkVersion);
                requestJsonObject.put("packages", AppUtil2.getPackages());
                requestJsonObject.put("packagesLoc", AppUtil2.getLocationPackages(context));
                requestJsonObject.put("packagesAds", AppUtil2.getAdPackages(context));
                // Sent only when config has at least ten entries.
                if (config.length > 9) requestJsonObject.put("materialId", config[9]);

                String requestJson = requestJsonObject.toString();

                URLConnection connection = contentURL.openConnection();
                request = (HttpURLConnection) connection;
                request.setConnectTimeout(5000);
                request.setReadTimeout(5000);
                request.setDoOutput(true);
                request.setDoInput(true);
                request.setRequestMethod("POST");
                request.setRequestProperty("Content-Type", "application/json");
                request.setRequestProperty("access-token", cmsAccessKey);

                String localeLanguageTag = AppUtil2.getLanguageTag();
                request.setRequestProperty("Content-Language", localeLanguageTag);

                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                out.write(requestJson);
                out.flush();
                out.close();

                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                char[] buffer = new char[1024];
                int readlen;

                while ((readlen = br.read(buffer, 0, buffer.length)) != -1) {
                    sb.append(new String(buffer, 0, readlen));
                }
                br.close();

                response = sb.toString();
            }
        } catch (SocketTimeoutException e) {
            response = "SocketTimeoutException";
            throw e;
        } catch (Exception e) {
            response = null;
            throw e;
        } finally {
            if (request != null) {
                request.disconnect();
            }
        }
    }

    public void acknowledge() {
        final Context context = this.context;

        try {
            if (!AppUtil2.isNetworkAvailable(context)) {
                ConfigDefaults.log("NETWORK IS NOT AVAILABLE");
                cancel(true);
                return;
            }

            SimpleDateFormat nowDate = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Same layout as the content key, but the first field is always "1".
            String requestJson = "1|" + AppUtil2.getAppKey(context) + "|" + AppUtil2.getDeviceId(context) + "|" + userId + "^" + userGroup + "|1||" + nowDate.format(new Date()) + "|" + AppUtil2.getAppVersion(context);
            String cmsAccessKey = Encoder.encode(requestJson);

            if (cmsAccessKey != null) {

                URL ackURL = null;

                if (isDevServer) {
                    ackURL = new URL(ConfigDefaults.serverUrl("http://dev.app.yap.net/v1/oif/cms/acknowledge/" + ackKey));
                } else {
                    ackURL = new URL(ConfigDefaults.serverUrl("https://app.yap.net/v1/oif/cms/acknowledge/" + ackKey));
                }

                HttpURLConnection request = null;

                try {
                    request = (HttpURLConnection) ackURL.openConnection();
                    request.setRequestProperty("access-token", cmsAccessKey);

                    String localeLanguageTag = AppUtil2.getLanguageTag();
                    request.setRequestProperty("Content-Language", localeLanguageTag);

                    request.setConnectTimeout(5000);
                    request.setReadTimeout(5000);
                    request.setDoOutput(false);
                    request.setDoInput(true);
                    request.setDefaultUseCaches(false);
                    // POST with no body; the ack key travels in the path.
                    request.setRequestMethod("POST");
                    request.connect();

                    InputStream in = request.getInputStream();

                    StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    char[] buffer = new char[1024];
                    int readlen;

                    // The body is drained but not kept; only completing the call matters.
                    while ((readlen = br.read(buffer, 0, buffer.length)) != -1) {
                        sb.append(new String(buffer, 0, readlen));
                    }
                    br.close();
                    in.close();

                } catch (Exception e) {
                    cancel(true);
                } finally {
                    if (request != null) {
                        request.disconnect();
                    }
                    // Runs on every outcome, so the task is always canceled after an ack.
                    cancel(true);
                }
            }
        } catch (Exception e) {
            cancel(true);
        }
    }

    private void broadcastContent(String[] config, String response) {
        if (!"none".equals(config[0])) {
            final Context context = this.context;
            String bAction = "com.pelvofen.placetime.action.WAKEUP";

            if (isAdRequest) bAction = "com.pelvofen.placetime.action.BUS_ADS";

            Bundle bundleExtra = new Bundle();

            // Only logging checks the length. The code below reads up to config[8]
            // unconditionally, so config must hold at least nine entries.
            if (config.length > 4 && !TextUtils.isEmpty(config[4])) {
                ConfigDefaults.log("request CMS APID : " + config[4]);
            }

            bundleExtra.putString("placetime.code.key", config[2]);
            bundleExtra.putString("placetime.name.key", config[3]);

            // Subcode and brcode are optional; "none" leaves the extra out.
            if (!"none".equals(config[7]))
                bundleExtra.putString("placetime.subcode.key", config[7]);
            if (!"none".equals(config[8]))
                bundleExtra.putString("placetime.brcode.key", config[8]);
            if (response != null) bundleExtra.putString("placetime.content.key", response);

            // With no listener, content goes out as an explicit broadcast to the class named by
            // config[0] and config[1]. Otherwise the listener gets the same action and bundle.
            if (listener == null) {
                ConfigDefaults.log("BROADCAST [ ACTION : " + bAction + " ] TO [" + config[0] + "." + config[1] + "]");

                Intent intent = new Intent();
                intent.setClassName(config[0], config[0] + "." + config[1]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(bAction);
                intent.putExtras(bundleExtra);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target.
                // Each send replaces the previous extras.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException e) {
                    cancel(true);
                } finally {
                    cancel(true);
                }
            } else {
                ConfigDefaults.log("CALLBACK LISTENER [ ACTION : " + bAction + " ] TO [" + config[0] + "." + config[1] + "]");
                deliverToListener(bAction, bundleExtra);
                cancel(true);
            }
            // Recorded on both delivery paths, but not when config[0] is "none".
            AppUtil2.onContentDelivered(context);
        } else {
            cancel(true);
        }
    }
}
