package com.pelvofen.placetime.utils;

/**
 * Built-in values of the SDK: its codes and version, and the defaults RemoteConfig returns for a
 * key the config server never sent. Also holds the log switches set through PlaceTime.
 */
public class ConfigDefaults {

    public static final String sdkVersion = "2.1.0";
    /** First field of the CMS access token for a content request (an acknowledgement sends "1"). */
    public static final String requestType = "0";
    public static final String libCode = "PT01";
    public static final String countryCode = "82";
    public static final String masterCode = "M001";
    public static final String partnerCode = "P001";
    public static final String brandCode = "B001";
    public static final boolean hasPlayServices = AdIdProvider.isAvailable();

    public static final boolean NEED_GOOGLE_ADID = false;
    public static final String CONFIG_VERSION = "0";
    public static final String DAYTIME_START = "0700";
    public static final String DAYTIME_END = "2300";
    // seconds
    public static final long SCAN_PERIOD = 10;
    public static final long LISTEN_PERIOD = 60;
    public static final long MOTION_PERIOD = 300;
    public static final long OVERLAP_INTERVAL = 600;
    public static final long LMS_SEND_INTERVAL = 300;
    // minutes (CMS) and hours/minutes (bus) between two requests for the same place
    public static final int DUPLICATE_CMS_INTERVAL = 60;
    public static final int DUPLICATE_BUS_HOUR = 1;
    public static final int DUPLICATE_BUS_MINUTE = 0;
    public static final int BUS_SCAN_MIN_COUNT = 2;
    public static final boolean SOUND_PRIORITY = false;
    public static final boolean FOREGROUND_SERVICE = true;
    public static final boolean DOZE_MODE_INIT = false;
    public static final boolean USE_HANDLER = false;
    public static final boolean IGNORE_SOUND_OPTION = true;
    public static final boolean LMS_REQUEST_INFO = true;
    public static final boolean JELLYBEAN_MR2 = false;
    public static final boolean AP_NOT_FOUND = false;
    public static final String AP_NOT_FOUND_PKG = "none";
    public static final String AP_NOT_FOUND_RECEIVER = "none";
    public static final boolean REF_FREQ_CHECK = true;
    public static final boolean FORCE_BLUETOOTH_SCAN = false;
    public static final String UPPER_PRIORITY_LIST = "";
    public static final String LOWER_PRIORITY_LIST = "";

    private static boolean localLog = false;
    private static boolean remoteLog = false;
    private static boolean testMode = false;

    /**
     * The JVM property "placetime.server.url" (scheme://host[:port]) replaces the scheme and host
     * of every server address of the SDK; without it the given address is used.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty("placetime.server.url");
        if (base == null || base.isEmpty()) return url;
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return base + (path < 0 ? "" : url.substring(path));
    }

    public static void log(String msg) {
        if (localLog || testMode) LogUtils.logDebug("PlaceTime", msg);
    }

    public static void setLocalLog(boolean on) {
        localLog = on;
    }

    public static void setRemoteLog(boolean on) {
        remoteLog = on;
    }

    public static void setLogTag(String tag) {
        LogUtils.setTag(tag);
    }

    public static void setTestMode(boolean on) {
        testMode = on;
    }
}
