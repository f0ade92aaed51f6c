/*
 * Fetches a remote configuration for the library and exposes each setting through static getters
 * backed by one private SharedPreferences file. fetchConfig checks isUpdateDue against the stored
 * request time, records a new request time, posts a JSON header describing the device to a config
 * server, and passes the reply through Encoder.decode. saveConfigJson then copies each recognised
 * short key of the decoded JSON into a long preference key. The getters read those keys with
 * fallbacks from ConfigDefaults, SamsungDefaults or local literals, and several convert between
 * seconds and milliseconds. Every method shares the same file, so a key written with one type must
 * be read back with that same type.
 */
package com.pelvofen.placetime.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Holds no fields besides two fallback arrays; all settings live in the preference file, which
 * each method opens again through the Context it is given.
 */
public class RemoteConfig {

    /**
     * Fallback returned by getFreqPrefList when no frl list has been stored; the array itself is
     * returned, not a copy, so a caller that writes into it changes the fallback for later calls.
     */
    private static final String[] FREQ_PREF_DEFAULTS = {"0b9", "09a", "097", "04d", "03a", "0c6", "02b", "074", "0ac", "0bd", "0d2",
            "062", "047", "026", "0a4", "0b7", "0d7", "07c", "06a", "02d", "036", "039", "042", "046", "049", "04b",
            "073", "079", "09c", "0a2", "0a6", "0b2", "0c8", "0c9", "0d6", "093", "0ad", "096", "0db", "06c", "063",
            "03c", "072", "0ab"};
    /**
     * Fallback returned by getMdmList when no msl list has been stored; like FREQ_PREF_DEFAULTS it
     * is handed out without copying.
     */
    private static final String[] MDM_DEFAULT_PACKAGES = {"com.sds.mobile.mdm.client"};

    /**
     * Completion hook for fetchConfig, which calls onFinished on the calling thread once the
     * attempt ends, including when the update is not due, the request fails or the reply is empty.
     */
    public interface ConfigCallback {
        void onFinished();
    }

    /**
     * Runs the whole update synchronously: the HTTP request happens on the calling thread and can
     * block for up to the 10 s connect plus 10 s read timeouts before the callback fires. The
     * request time is saved before the request, so a failed or empty response still counts as an
     * attempt and the next one waits the full interval checked by isUpdateDue.
     */
    public static void fetchConfig(Context context, final ConfigCallback callback) {
        if(isUpdateDue(context) && AppUtil2.canRequestConfig(context)) {
            setRequestTime(context, System.currentTimeMillis());
            String configJson = requestConfigJson(context);
            if (!TextUtils.isEmpty(configJson)) {
                // Removes any newline characters and surrounding whitespace before handing the
                // text to Encoder.decode; the decoded string is what saveConfigJson parses as
                // JSON.
                saveConfigJson(context, Encoder.decode(configJson.replaceAll("\\n", "").trim()));
            }
            callback.onFinished();
        } else {
            callback.onFinished();
        }
    }

    /**
     * Posts a JSON object with a single header member describing the library and device, and
     * returns the response body with its lines joined without separators. Any exception, including
     * the IOException HttpURLConnection raises from getInputStream on an error status, is
     * swallowed, so the result is the text gathered so far, usually empty; fetchConfig treats
     * empty as no update.
     */
    private static String requestConfigJson(Context context) {
        String result = "";
        HttpURLConnection httpConn = null;

        try {
            JSONObject params = new JSONObject();
            JSONObject header = new JSONObject();

            String gaid = "";

            // The compile-time ConfigDefaults.NEED_GOOGLE_ADID decides this, not the ingai value
            // that saveConfigJson stores; when getAdId throws ClassNotFoundException an empty id
            // is sent.
            if (ConfigDefaults.NEED_GOOGLE_ADID) {
                try {
                    gaid = AdIdProvider.getAdId(context);
                } catch (ClassNotFoundException ex) {
                    gaid = "";
                }
            }

            header.put("libCd", ConfigDefaults.libCode);
            header.put("os", "1");
            // Sends the version stored from the last ldt field, or ConfigDefaults.CONFIG_VERSION
            // before any reply has been saved.
            header.put("libConfVer", getConfigVersion(context));
            header.put("ifGaID", gaid);
            header.put("ifUval", AppUtil2.getUval(context));
            header.put("ifPmf", Build.MANUFACTURER);
            header.put("ifPmd", Build.MODEL);
            header.put("osVer", android.os.Build.VERSION.SDK_INT);

            params.put("header", header);

            String message = params.toString();
            URL remoteConfigUrl;
            // Test mode selects the development endpoint; both addresses pass through
            // ConfigDefaults.serverUrl before use.
            if(AppUtil2.isTestMode(context)) {
                remoteConfigUrl = new URL(ConfigDefaults.serverUrl("http://config-dev.example/libconfigupdate.php"));
            } else {
                remoteConfigUrl = new URL(ConfigDefaults.serverUrl("https://config.example/libconfigupdate.php"));
            }

            URLConnection conn = remoteConfigUrl.openConnection();
            httpConn = (HttpURLConnection) conn;
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(10000);
            // Output must be enabled before getOutputStream for the POST body; opening the input
            // stream afterwards sends the request and waits for the reply.
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json");

            // The writer is closed in finally so the output stream is released even if write
            // fails; that exception still reaches the outer catch.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            try {
                wr.write(message);
                wr.flush();
            } finally {
                wr.close();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                String str;
                while ((str = br.readLine()) != null) {
                    result += str;
                }
            } finally {
                br.close();
            }
        } catch(Exception e) {
        } finally {
            // Runs on every path, including after a swallowed exception, so the connection is
            // released; httpConn stays null only if the failure came before openConnection
            // returned.
            if (httpConn != null) httpConn.disconnect();
        }
        return result;
    }

    /**
     * Copies each recognised short key of the reply into its long preference key, leaving keys
     * absent from the reply at their previous stored values. All puts are staged on one editor and
     * applied together, so a JSONException from any field (wrong type, or text that is not JSON)
     * skips apply and nothing from that reply is written.
     */
    private static void saveConfigJson(Context context, String configJson) {
        try {
            JSONObject json = new JSONObject(configJson);
            // A reply whose result field is anything other than 1 is ignored entirely; a reply
            // with no result field is accepted.
            if(json.has("result") && json.getInt("result") != 1) return;

            SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            if(json.has("ldt")) editor.putString("placatime.config.config.version", json.getString("ldt"));

            if(json.has("dts")) {
                editor.putString("placatime.config.daytime.start", json.getString("dts"));
                // Drops AppUtil2.cachedDaytimeStart whenever a new dts arrives, so that cached
                // copy no longer holds the old value; dte clears cachedDaytimeEnd the same way.
                AppUtil2.cachedDaytimeStart = null;
            }

            if(json.has("dte")) {
                editor.putString("placatime.config.daytime.end", json.getString("dte"));
                AppUtil2.cachedDaytimeEnd = null;
            }

            if(json.has("isp")) editor.putBoolean("placatime.config.sound.priority", json.getBoolean("isp"));
            if(json.has("fgd")) editor.putBoolean("placatime.config.foreground.service", json.getBoolean("fgd"));
            if(json.has("idi")) editor.putBoolean("placatime.config.dozemode.init.value", json.getBoolean("idi"));
            if(json.has("isld")) editor.putBoolean("placatime.config.lms.request.info", json.getBoolean("isld"));
            if(json.has("iouj")) editor.putBoolean("placatime.config.operate.under.jellybean.MR2", json.getBoolean("iouj"));
            if(json.has("ingai")) editor.putBoolean("placatime.config.need.google.adid", json.getBoolean("ingai"));
            if(json.has("isanf")) editor.putBoolean("placatime.config.ap.not.found", json.getBoolean("isanf"));
            if(json.has("sanfp")) editor.putString("placatime.config.ap.not.found.pkg", json.getString("sanfp"));
            if(json.has("sanfr")) editor.putString("placatime.config.ap.not.found.receiver", json.getString("sanfr"));
            if(json.has("irfc")) editor.putBoolean("placatime.config.ref.freq.check", json.getBoolean("irfc"));
            if(json.has("infsb")) editor.putBoolean("placatime.config.need.force.start.bluetooth.scan", json.getBoolean("infsb"));
            // Numeric fields are written with the same putLong or putInt that the matching getter
            // reads with, since SharedPreferences throws ClassCastException when getLong meets an
            // int entry or the reverse; oit, mdi, si, li and the idle times stay long, while apt,
            // apts, rc, bmc and the bus and cms intervals stay int.
            if(json.has("oit")) editor.putLong("placatime.config.overlap.interval.time", json.getLong("oit"));
            if(json.has("cdim")) editor.putInt("placatime.config.duplicate.cms.request.interval.time", json.getInt("cdim"));
            if(json.has("bdih")) editor.putInt("placatime.config.interval.hour.duplicate.bus.request", json.getInt("bdih"));
            if(json.has("bdim")) editor.putInt("placatime.config.interval.minute.duplicate.bus.request", json.getInt("bdim"));
            if(json.has("bmc")) editor.putInt("placatime.config.bus.scan.min.count", json.getInt("bmc"));
            if(json.has("upa")) editor.putString("placatime.config.upper.priority.list", json.getString("upa"));
            if(json.has("lpa")) editor.putString("placatime.config.lower.priority.list", json.getString("lpa"));
            if(json.has("apt")) editor.putInt("placatime.config.alarm.period.idle", json.getInt("apt"));
            if(json.has("apts")) editor.putInt("placatime.config.alarm.period.samsung", json.getInt("apts"));
            if(json.has("mdi")) editor.putLong("placatime.config.alarm.period.motion", json.getLong("mdi"));
            // si and li are stored in whatever unit the server sends; getScanPeriod later treats a
            // scan value above 1000 as milliseconds, while getListenPeriod returns li as is.
            if(json.has("si")) editor.putLong("placatime.config.alarm.period.scan", json.getLong("si"));
            if(json.has("li")) editor.putLong("placatime.config.alarm.period.listen", json.getLong("li"));
            if(json.has("msl")) editor.putString("placatime.config.mdm.list", json.getString("msl"));
            if(json.has("fib")) editor.putLong("placatime.config.idle.time.finish.broadcast", json.getLong("fib"));
            if(json.has("bsli")) editor.putLong("placatime.config.idle.time.bss", json.getLong("bsli"));
            if(json.has("ies")) editor.putBoolean("placatime.config.spc.except.sound", json.getBoolean("ies"));
            if(json.has("lit")) editor.putLong("placatime.config.interval.lms.send", json.getLong("lit"));
            if(json.has("lt")) editor.putLong("placatime.config.listen.time", json.getLong("lt"));
            if(json.has("rc")) editor.putInt("placatime.config.rescan.ble.rssi", json.getInt("rc"));
            if(json.has("rci")) editor.putLong("placatime.config.rescan.ble.time", json.getLong("rci"));
            // frl is stored raw; getFreqPrefList strips spaces and line breaks and splits on
            // commas when reading.
            if(json.has("frl")) editor.putString("placatime.config.freq.pref.list", json.getString("frl"));
            if(json.has("owi")) editor.putLong("placatime.config.onwait.idle.time", json.getLong("owi"));
            if(json.has("fi")) editor.putLong("placatime.config.idle.time.finish.scan", json.getLong("fi"));
            if(json.has("oib")) editor.putLong("placatime.config.idle.time.overlap.ble", json.getLong("oib"));
            if(json.has("ois")) editor.putLong("placatime.config.idle.time.overlap.sound", json.getLong("ois"));
            if(json.has("knox")) editor.putString("placatime.config.knox.list", json.getString("knox"));
            // cuh is the release-mode update interval in milliseconds that isUpdateDue compares
            // against.
            if(json.has("cuh")) editor.putLong("placatime.config.config.update.time", json.getLong("cuh"));
            // bpl and brl only take effect in getBixbyPackages and getBixbyReceivers when the
            // stored text contains a comma.
            if(json.has("bpl")) editor.putString("placatime.config.bixby.package", json.getString("bpl"));
            if(json.has("brl")) editor.putString("placatime.config.bixby.receiver", json.getString("brl"));
            if(json.has("ish")) editor.putBoolean("placatime.config.use.handler", json.getBoolean("ish"));
            if(json.has("hait")) editor.putLong("placatime.config.use.handler.alarm.interval", json.getLong("hait"));
            if(json.has("iiso")) editor.putBoolean("placatime.config.ignore.sound.option", json.getBoolean("iiso"));

            // apply updates the in-memory copy at once and writes to disk in the background, so
            // getters called right after already see the new values.
            editor.apply();
        } catch(Exception e) {}
    }

    //설정 요청 시각 저장
    public static void setRequestTime(Context context, long timeMillis) {
        // Stored in milliseconds since the epoch; fetchConfig writes it just before each request.
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("ipopcorn.request.config", timeMillis);
        editor.apply();
    }

    //설정 요청 시각
    public static long getRequestTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // 0 means no request has been made yet, which isUpdateDue treats as due.
        return preferences.getLong("ipopcorn.request.config", 0);
    }

    //핸들러 사용 시각 저장
    public static void setUseHandlerTime(Context context, long timeMillis) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // saveConfigJson never writes this key, so it changes only through this setter.
        editor.putLong("placatime.config.use.handler.time", timeMillis);
        editor.apply();
    }

    public static long getUseHandlerTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Returns 0 until setUseHandlerTime has been called.
        return preferences.getLong("placatime.config.use.handler.time", 0L);
    }

    public static long getUseHandlerAlarmInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Defaults to 600,000 ms (10 minutes) until a hait value arrives.
        return preferences.getLong("placatime.config.use.handler.alarm.interval", 10 * 60 * 1000L);
    }

    // 업데이트 예정 여부
    public static boolean isUpdateDue(Context context) {
        // Compares the time since the last request with an interval: 2 minutes in test mode,
        // getConfigUpdateTime otherwise. Example in release with the default 86,400,000 ms: last
        // request at 1,000,000, now 50,000,000, diff 49,000,000 is below the interval, so false. A
        // clock set back makes diff negative, which also gives false until the current time passes
        // the stored value plus the interval.
        long lastUpdateTime = getRequestTime(context);
        if(lastUpdateTime == 0) return true;

        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastUpdateTime;

        if(AppUtil2.isTestMode(context)) {
            //DEBUG/QA
            if (diff < 2 * 1000 * 60) return false;
            else return true;
        } else {
            //RELEASE
            if (diff < getConfigUpdateTime(context)) return false;
            else return true;
        }
    }

    public static String getConfigVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Falls back to ConfigDefaults.CONFIG_VERSION until a reply carrying ldt has been saved.
        return preferences.getString("placatime.config.config.version", ConfigDefaults.CONFIG_VERSION);
    }

    public static String[] getFreqPrefList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);

        // A missing key returns FREQ_PREF_DEFAULTS; a stored list has spaces, newlines and
        // carriage returns removed before splitting, so "a, b,c" gives [a, b, c]. An empty stored
        // string yields one empty element, and split drops trailing empty entries.
        String defaultModelList = preferences.getString("placatime.config.freq.pref.list", null);
        if(defaultModelList == null) return FREQ_PREF_DEFAULTS;
        else defaultModelList = defaultModelList.replaceAll(" ", "");
        defaultModelList = defaultModelList.replaceAll("\\n", "");
        defaultModelList = defaultModelList.replaceAll("\\r", "");

        return defaultModelList.split(",");
    }

    /**
     * Stores the seconds with putLong to match the getLong in getScanPeriod and the long that
     * saveConfigJson writes from si.
     */
    public static void setScanPeriod(Context context, int seconds) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("placatime.config.alarm.period.scan", seconds);
        editor.apply();
    }

    public static int getScanPeriod(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Build types of 1 or more fall back to 30 seconds; lower ones use
        // ConfigDefaults.SCAN_PERIOD.
        int buildType = AppUtil2.getBuildType(context);
        long period;
        if(buildType >= 1) {
            period = preferences.getLong("placatime.config.alarm.period.scan", 30);
        } else {
            period = preferences.getLong("placatime.config.alarm.period.scan", ConfigDefaults.SCAN_PERIOD);
        }
        // 1000보다 큰 값은 밀리초로 보고 초로 변환
        if(period > 1000) period = period / 1000;
        // Example of the conversion above: a stored 45000 becomes 45 s, while 1000 itself stays
        // 1000 because only values above 1000 are divided.
        return (int) period;
    }

    /**
     * Stored with putLong to match the getLong in getListenPeriod.
     */
    public static void setListenPeriod(Context context, int seconds) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("placatime.config.alarm.period.listen", seconds);
        editor.apply();
    }

    public static int getListenPeriod(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        int buildType = AppUtil2.getBuildType(context);
        // Unlike getScanPeriod, no millisecond conversion is applied, so the stored value is
        // returned as seconds; build types of 1 or more default to 60, lower ones to
        // ConfigDefaults.LISTEN_PERIOD.
        if(buildType >= 1) return (int) preferences.getLong("placatime.config.alarm.period.listen", 60);
        else return (int) preferences.getLong("placatime.config.alarm.period.listen", ConfigDefaults.LISTEN_PERIOD);
    }

    public static String[] getLowerPriorityList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Only outer whitespace is trimmed, so "a, b" splits into "a" and " b", and an empty
        // string gives a single empty element; getUpperPriorityList follows the same rules for the
        // upa key.
        String list = preferences.getString("placatime.config.lower.priority.list", ConfigDefaults.LOWER_PRIORITY_LIST).trim();
        return list.split(",");
    }

    public static String[] getUpperPriorityList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        String list = preferences.getString("placatime.config.upper.priority.list", ConfigDefaults.UPPER_PRIORITY_LIST).trim();
        return list.split(",");
    }

    public static int getOnWaitIdleTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Defaults to 60; a stored value above 1000 is read as milliseconds and divided, so 90000
        // gives 90. getOnWaitIdleTimeSeconds computes the same result from the same key.
        long time = preferences.getLong("placatime.config.onwait.idle.time", 60);
        if(time > 1000) time = time / 1000;
        return (int) time;
    }

    public static int getOnWaitIdleTimeSeconds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        long time = preferences.getLong("placatime.config.onwait.idle.time", 60);
        if(time > 1000) time = time / 1000;
        return (int) time;
    }

    public static int getMotionPeriod(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Falls back to ConfigDefaults.MOTION_PERIOD; the same above-1000 rule turns a millisecond
        // value into seconds.
        long time = preferences.getLong("placatime.config.alarm.period.motion", ConfigDefaults.MOTION_PERIOD);
        if(time > 1000) time = time / 1000;
        return (int) time;
    }

    public static int getFinishScanIdleTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Both build-type branches default to 30 seconds for the fi key; a value above 1000 is
        // divided by 1000.
        int buildType = AppUtil2.getBuildType(context);
        long time;
        if(buildType >= 1) {
            time = preferences.getLong("placatime.config.idle.time.finish.scan", 30);
        } else {
            time = preferences.getLong("placatime.config.idle.time.finish.scan", 30);
        }
        if(time > 1000) time = time / 1000;
        return (int) time;
    }

    public static long getListenTimeMillis(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // The stored lt value is taken as seconds and multiplied, so the default 6 gives 6000 ms;
        // there is no above-1000 check here.
        return 1000 * preferences.getLong("placatime.config.listen.time", 6);
    }

    public static int getOverlapBleIdleTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Both branches default to 30 seconds for oib, with the same above-1000 millisecond rule.
        int buildType = AppUtil2.getBuildType(context);
        long time;
        if(buildType >= 1) {
            time = preferences.getLong("placatime.config.idle.time.overlap.ble", 30);
        } else {
            time = preferences.getLong("placatime.config.idle.time.overlap.ble", 30);
        }
        if(time > 1000) time = time / 1000;
        return (int) time;
    }

    public static int getOverlapSoundIdleTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Defaults to 60 seconds; an ois value above 1000 is treated as milliseconds.
        long time = preferences.getLong("placatime.config.idle.time.overlap.sound", 60);
        if(time > 1000) time = time / 1000;
        return (int) time;
    }

    public static long getOverlapIntervalMillis(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        long sec = 0;
        // The ipopcorn.test.option preference flag chooses the default: 60 s when set, giving
        // 60,000 ms, otherwise ConfigDefaults.OVERLAP_INTERVAL.
        if(preferences.getBoolean("ipopcorn.test.option", false)) {
            //TEST
            sec = preferences.getLong("placatime.config.overlap.interval.time", 60);
        } else {
            //DEFAULT
            sec = preferences.getLong("placatime.config.overlap.interval.time", ConfigDefaults.OVERLAP_INTERVAL);
        }
        // The stored oit value is in seconds; the result is milliseconds.
        return sec * 1000;
    }

    public static int getFinishBroadcastIdleTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Defaults to 60 seconds; a fib value above 1000 is divided by 1000.
        long time = preferences.getLong("placatime.config.idle.time.finish.broadcast", 60);
        if(time > 1000) time = time / 1000;
        return (int) time;
    }

    public static long getLmsSendInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        // Returns 0 on a legacy device or when isRefFreqCheck is false, whatever lit holds;
        // otherwise lit or ConfigDefaults.LMS_SEND_INTERVAL.
        if(AppUtil2.isLegacyDevice(context) || !isRefFreqCheck(context)) return 0L;
        else return preferences.getLong("placatime.config.interval.lms.send", ConfigDefaults.LMS_SEND_INTERVAL);
    }

    public static int getRescanBleRssi(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Read with getInt to match the putInt used for rc; defaults to 3.
        return preferences.getInt("placatime.config.rescan.ble.rssi", 3);
    }

    public static long getRescanBleTimeMillis(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);

        // rci is in seconds; the default 4 gives 4000 ms.
        long sec = preferences.getLong("placatime.config.rescan.ble.time", 4);
        return sec * 1000;
    }

    public static boolean isSoundPriority(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // This and the boolean getters below fall back to their ConfigDefaults constant while no
        // reply has carried the matching key.
        return preferences.getBoolean("placatime.config.sound.priority", ConfigDefaults.SOUND_PRIORITY);
    }

    public static boolean isForegroundService(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.foreground.service", ConfigDefaults.FOREGROUND_SERVICE);
    }

    public static boolean isDozeModeInitValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.dozemode.init.value", ConfigDefaults.DOZE_MODE_INIT);
    }

    public static int getAlarmPeriod(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // VersionUtil.isOneUi picks which key is read: apts with
        // SamsungDefaults.getSamsungAlarmPeriod as fallback, or apt with getIdleAlarmPeriod; both
        // are ints written by putInt.
        if(VersionUtil.isOneUi()) return preferences.getInt("placatime.config.alarm.period.samsung",
                SamsungDefaults.getSamsungAlarmPeriod());
        else return preferences.getInt("placatime.config.alarm.period.idle", SamsungDefaults.getIdleAlarmPeriod());
    }

    public static String[] getMdmList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);

        String defaultModelList = preferences.getString("placatime.config.mdm.list", null);
        // No trimming is done here, so spaces around commas stay inside the entries.
        if(defaultModelList == null) return MDM_DEFAULT_PACKAGES;
        return defaultModelList.split(",");
    }

    public static String getDaytimeStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Returned as the raw stored text; saveConfigJson clears AppUtil2.cachedDaytimeStart
        // whenever dts changes.
        return preferences.getString("placatime.config.daytime.start", ConfigDefaults.DAYTIME_START);
    }

    public static boolean isUseHandler(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // setUseHandler and the ish field of a reply both write this key, so whichever ran last
        // decides the value.
        return preferences.getBoolean("placatime.config.use.handler", ConfigDefaults.USE_HANDLER);
    }

    public static void setUseHandler(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("placatime.config.use.handler", value);
        editor.apply();
    }

    // 서비스 시작 시각 저장 (0 = 아직 시작 전)
    public static void setStartTime(Context context, long timeMillis) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        preferences.edit().putLong("placatime.config.start.time", timeMillis).apply();
    }

    /**
     * Seconds between two scans of the service. The base interval is the one the app set; the
     * current one starts equal to it.
     */
    public static void setTimeInterval(Context context, int seconds) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        preferences.edit().putInt("placatime.config.time.interval", seconds).apply();
    }

    public static void setBaseTimeInterval(Context context, int seconds) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        // Kept under its own key, separate from the current interval stored by setTimeInterval;
        // setting one leaves the other unchanged.
        preferences.edit().putInt("placatime.config.base.time.interval", seconds).apply();
    }

    public static int getTimeInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        // Defaults to 60 seconds until setTimeInterval has stored a value.
        return preferences.getInt("placatime.config.time.interval", 60);
    }

    public static boolean isIgnoreSoundOption(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.ignore.sound.option", ConfigDefaults.IGNORE_SOUND_OPTION);
    }

    public static String getDaytimeEnd(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getString("placatime.config.daytime.end", ConfigDefaults.DAYTIME_END);
    }

    public static int getBusScanMinCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Read with getInt to match the putInt used for bmc.
        return preferences.getInt("placatime.config.bus.scan.min.count", ConfigDefaults.BUS_SCAN_MIN_COUNT);
    }

    public static boolean isSpcExceptSound(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Unlike its neighbours this falls back to a literal false rather than a ConfigDefaults
        // constant.
        return preferences.getBoolean("placatime.config.spc.except.sound", false);
    }

    public static boolean isLmsRequestInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.lms.request.info", ConfigDefaults.LMS_REQUEST_INFO);
    }

    public static boolean isOperateUnderJellybeanMr2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.operate.under.jellybean.MR2", ConfigDefaults.JELLYBEAN_MR2);
    }

    public static boolean isNeedGoogleAdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.need.google.adid", ConfigDefaults.NEED_GOOGLE_ADID);
    }

    public static boolean isApNotFound(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.ap.not.found", ConfigDefaults.AP_NOT_FOUND);
    }

    public static String getApNotFoundPkg(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // The pkg and receiver strings come from sanfp and sanfr and are returned exactly as
        // stored.
        return preferences.getString("placatime.config.ap.not.found.pkg", ConfigDefaults.AP_NOT_FOUND_PKG);
    }

    public static String getApNotFoundReceiver(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getString("placatime.config.ap.not.found.receiver", ConfigDefaults.AP_NOT_FOUND_RECEIVER);
    }

    public static boolean isRefFreqCheck(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.ref.freq.check", ConfigDefaults.REF_FREQ_CHECK);
    }

    public static boolean isNeedForceStartBluetoothScan(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("placatime.config.need.force.start.bluetooth.scan", ConfigDefaults.FORCE_BLUETOOTH_SCAN);
    }

    public static int getDuplicateCmsRequestInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // cdim, bdih and bdim are stored as ints and read back with getInt; the bus interval is
        // kept as an hour part and a minute part under separate keys.
        return preferences.getInt("placatime.config.duplicate.cms.request.interval.time", ConfigDefaults.DUPLICATE_CMS_INTERVAL);
    }

    public static int getDuplicateBusHour(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getInt("placatime.config.interval.hour.duplicate.bus.request", ConfigDefaults.DUPLICATE_BUS_HOUR);
    }

    public static int getDuplicateBusMinute(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        return preferences.getInt("placatime.config.interval.minute.duplicate.bus.request", ConfigDefaults.DUPLICATE_BUS_MINUTE);
    }

    public static boolean isSpecialDevice(Context context) {
        boolean result = false;
        // Returns false at once on a legacy device or when the foreground-service flag is on.
        // Otherwise a matching carrier code is enough; failing that, the manufacturer must contain
        // the vendor name in one of the two spellings checked and the model must contain one token
        // of the knox list, for example model XG950Y contains G950.
        if(!AppUtil2.isLegacyDevice(context) && !isForegroundService(context)) {
            if(SamsungDefaults.CARRIER_CODE.equals(AppUtil2.getCarrierCode(context))) {
                result = true;
            } else {
                if(android.os.Build.MANUFACTURER.contains("SAMSUNG") || android.os.Build.MANUFACTURER.contains("samsung")) {
                    String deviceName = android.os.Build.MODEL;
                    SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
                    String modelList = preferences.getString("placatime.config.knox.list",
                            "G950,g950,G955,g955,N950,n950,SCV37,scv37,SC-01K,sc-01k,g960,g965,G960,G965");
                    // Only outer whitespace is trimmed; an empty token from two adjacent commas
                    // would match every model, because contains with an empty string is true.
                    String[] knoxList = modelList.trim().split(",");

                    // An empty model string skips the loop, leaving the result false.
                    if(!TextUtils.isEmpty(deviceName)) {
                        for(String model: knoxList) {
                            if(deviceName.contains(model)) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public static long getConfigUpdateTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // 86,400,000 ms (24 hours) until a cuh value is saved; the product fits in an int before
        // widening to long.
        return preferences.getLong("placatime.config.config.update.time", 24 * 60 * 60 * 1000);
    }

    // 쉼표가 없으면 기본값만 사용
    public static String[] getBixbyPackages(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Example: a stored "a.b,c.d" gives [a.b, c.d], while a single stored name with no comma
        // is ignored and the built-in default is returned.
        String bixby = preferences.getString("placatime.config.bixby.package", "com.samsung.android.bixby.agent");
        if(bixby.contains(",")) return bixby.split(",");
        else return new String[]{"com.samsung.android.bixby.agent"};
    }

    public static String[] getBixbyReceivers(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipopcorn.package.manage",
                Context.MODE_PRIVATE);
        // Same comma rule as getBixbyPackages, applied to the brl key.
        String bixby = preferences.getString("placatime.config.bixby.receiver", "com.samsung.android.bixby.WinkService");
        if(bixby.contains(",")) return bixby.split(",");
        else return new String[]{"com.samsung.android.bixby.WinkService"};
    }
}
