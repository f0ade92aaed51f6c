package com.pelvofen.placetime.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.pelvofen.placetime.PlaceTime;
import com.pelvofen.placetime.PlaceTimeService;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * State of the SDK kept in the preferences file "ipopcorn.package.manage" (status, options, user,
 * the place last entered and its request state), the beacons of the current scan, and the restart
 * and alive schedules of PlaceTimeService. Every app that carries the SDK writes its status into a
 * file named after its package in statusDirPath.
 */
public class AppUtil2 {

    public static final int maxBeacons = 50;
    public static BeaconInfo[] beacons = new BeaconInfo[maxBeacons];
    public static int beaconCount = 0;
    public static String statusDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.placetime/";
    public static String cachedDaytimeStart;
    public static String cachedDaytimeEnd;

    public static final int RESTART_REQUEST_CODE = 72480909;
    private static final int ALIVE_REQUEST_CODE = 72480910;
    private static final String[] NO_CONFIG = {"none", "none", "none", "none", "none", "none", "0", "none", "none", "none"};

    private static Handler restartHandler;
    private static Runnable restartTask;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        PackageNameHolder.setPackageName(context.getPackageName());
        if (hasStoragePermission(context)) LogUtils.ensureDirectory(statusDirPath);
    }

    public static boolean isSupportedOsVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Bluetooth scanning needs location, and from Android 12 the scan permission too. */
    public static boolean hasScanPermission(Context context) {
        boolean location = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        return location && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isTestMode(Context context) {
        return prefs(context).getBoolean("ipopcorn.test.option", false);
    }

    public static void setTestMode(Context context, boolean on) {
        prefs(context).edit().putBoolean("ipopcorn.test.option", on).apply();
    }

    /** Same mapping as PlaceTime.getPlaceTimeStatus: stored 3 is 1, stored 6 is 2. */
    public static int getStatus(Context context) {
        int status = prefs(context).getInt("ipopcorn.status", 0);
        if (status == 3) return PlaceTime.STATUS_SETTING_ON;
        if (status == PlaceTime.STATUS_FOREGROUND_SETTING_ON) return PlaceTime.STATUS_FOREGROUND_ON;
        return status;
    }

    /** Written by PlaceTimeService; the status file is written too when storage may be used. */
    public static void setStatus(Context context, int status) {
        prefs(context).edit().putInt("ipopcorn.status", status).apply();
        if (hasStoragePermission(context)) {
            FileUtil.writeFile(new File(statusDirPath + context.getPackageName()), String.valueOf(status));
        }
    }

    public static boolean isServiceRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (packageName.equals(info.process) && info.service != null
                    && PlaceTimeService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static PendingIntent alivePendingIntent(Context context) {
        // package-wide, so PlaceTimeReceiver gets it and can hand the same intent on to
        // PlaceTimeService, which declares this action too
        Intent intent = new Intent("com.pelvofen.placetime.action.SERVICE_ALIVE");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, ALIVE_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sends SERVICE_ALIVE to PlaceTimeReceiver after the alarm period of the remote config. */
    public static void scheduleAliveCheck(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + RemoteConfig.getAlarmPeriod(context) * 1000L, alivePendingIntent(context));
    }

    /**
     * Starts PlaceTimeService after delaySeconds, through the handler when the config says so and
     * through AlarmManager otherwise (the alarm PlaceTime cancels).
     */
    public static void scheduleRestart(final Context context, Handler handler, int delaySeconds) {
        final Context app = context.getApplicationContext();
        setBootFlag(context, true);
        if (RemoteConfig.isUseHandler(context)) {
            cancelHandlerAlarm(handler);
            restartHandler = handler;
            restartTask = new Runnable() {
                @Override
                public void run() {
                    ServiceTracker.startService(app, new Intent(app, PlaceTimeService.class));
                }
            };
            handler.postDelayed(restartTask, delaySeconds * 1000L);
        } else {
            PendingIntent sender = ServiceTracker.getServicePendingIntent(context, RESTART_REQUEST_CODE,
                    new Intent(context, PlaceTimeService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            if (sender == null) return;
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delaySeconds * 1000L, sender);
        }
    }

    public static void cancelScheduledRestart(Context context, Handler handler) {
        cancelHandlerAlarm(handler);
        PendingIntent sender = ServiceTracker.getServicePendingIntent(context, RESTART_REQUEST_CODE,
                new Intent(context, PlaceTimeService.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (sender != null) am.cancel(sender);
        am.cancel(alivePendingIntent(context));
    }

    /** Removes the pending restart, whichever handler posted it. */
    public static void cancelHandlerAlarm(Handler handler) {
        if (restartTask == null) return;
        if (handler != null) handler.removeCallbacks(restartTask);
        if (restartHandler != null) restartHandler.removeCallbacks(restartTask);
        restartTask = null;
        restartHandler = null;
    }

    /** Set while a restart is scheduled; PlaceTimeService clears it when it starts. */
    public static boolean isBootFlagSet(Context context) {
        return prefs(context).getBoolean("ipopcorn.boot.flag", false);
    }

    public static void setBootFlag(Context context, boolean on) {
        prefs(context).edit().putBoolean("ipopcorn.boot.flag", on).apply();
    }

    public static void setNotificationText(Context context, String title, String message) {
        prefs(context).edit().putString("ipopcorn.noti.title", title).putString("ipopcorn.noti.message", message).apply();
    }

    public static String getNotificationTitle(Context context) {
        return prefs(context).getString("ipopcorn.noti.title",
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    public static String getNotificationMessage(Context context) {
        return prefs(context).getString("ipopcorn.noti.message", "주변 매장 정보를 찾고 있습니다.");
    }

    public static String getChannelPrefix(Context context) {
        return context.getPackageName() + "_";
    }

    /** A random id made once per install. */
    public static String getDeviceId(Context context) {
        String id = prefs(context).getString("ipopcorn.device.id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("ipopcorn.device.id", id).apply();
        }
        return id;
    }

    public static String getDefaultUserId(Context context) {
        return getDeviceId(context);
    }

    public static void setUserId(Context context, String value) {
        prefs(context).edit().putString("ipopcorn.user.id", value).apply();
    }

    public static void setUdid(Context context, String value) {
        prefs(context).edit().putString("ipopcorn.user.udid", value).apply();
    }

    public static void setUserGroup(Context context, String value) {
        prefs(context).edit().putString("ipopcorn.user.group", value).apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("ipopcorn.user.id", getDefaultUserId(context));
    }

    public static String getUdid(Context context) {
        return prefs(context).getString("ipopcorn.user.udid", "none");
    }

    public static String getUserGroup(Context context) {
        return prefs(context).getString("ipopcorn.user.group", "none");
    }

    /** User value sent to the config and gateway servers: "userId^group". */
    public static String getUval(Context context) {
        return getUserId(context) + "^" + getUserGroup(context);
    }

    /** A bus ad waits while the screen is off or locked; the unlock opens it. */
    public static boolean shouldDeferBusAds(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return !ScreenUtils.isScreenOn(context) || (km != null && km.isKeyguardLocked());
    }

    public static void setBusAdsPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean("ipopcorn.bus.ads.pending", pending).apply();
    }

    public static void setBusAdsUrl(Context context, String url) {
        prefs(context).edit().putString("ipopcorn.bus.ads.url", url).apply();
    }

    public static void setBusAdsTime(Context context, long time) {
        prefs(context).edit().putLong("ipopcorn.bus.ads.time", time).apply();
    }

    /** The waiting bus ad's address, or null when none waits. */
    public static String getBusAdsUrl(Context context) {
        return prefs(context).getBoolean("ipopcorn.bus.ads.pending", false) ? prefs(context).getString("ipopcorn.bus.ads.url", null) : null;
    }

    public static boolean getAdsOption(Context context, String packageName) {
        return prefs(context).getBoolean("ipopcorn.ads.option." + packageName, true);
    }

    public static void setAdsOption(Context context, boolean on) {
        prefs(context).edit().putBoolean("ipopcorn.ads.option." + context.getPackageName(), on).apply();
    }

    public static boolean getLocationOption(Context context, String packageName) {
        return prefs(context).getBoolean("ipopcorn.location.option." + packageName, true);
    }

    public static void setLocationOption(Context context, boolean on) {
        prefs(context).edit().putBoolean("ipopcorn.location.option." + context.getPackageName(), on).apply();
    }

    /** Content is requested only while the service is on and ads or location are allowed. */
    public static boolean isServiceEnabled(Context context) {
        String pkg = context.getPackageName();
        return getStatus(context) != PlaceTime.STATUS_OFF && (getAdsOption(context, pkg) || getLocationOption(context, pkg));
    }

    /**
     * The place last entered: [0] package and [1] receiver to deliver its content to, [2] store
     * code, [3] store name, [4] APID, [5] beacon id (major_minor), [6] ads flag, [7] sub code,
     * [8] brand code, [9] material id. All "none" before any place.
     */
    public static String[] getConfig(Context context) {
        String stored = prefs(context).getString("ipopcorn.ap.config", null);
        if (stored == null) return NO_CONFIG.clone();
        try {
            JSONArray array = new JSONArray(stored);
            String[] config = new String[array.length()];
            for (int i = 0; i < config.length; i++) config[i] = array.getString(i);
            return config;
        } catch (JSONException e) {
            return NO_CONFIG.clone();
        }
    }

    /**
     * Keeps the place of an E000 answer of ServerApi.parseResponse (18 fields). Of several
     * receiving apps the one that is this app wins, else the first. A new APID starts a new
     * request round. Returns false for any other answer.
     */
    public static boolean setConfig(Context context, String[] ap) {
        if (ap == null || ap.length < 18) return false;
        String[] apps = ap[4].split("\\|");
        String[] acts = ap[5].split("\\|");
        int pick = 0;
        for (int i = 0; i < apps.length; i++) {
            if (apps[i].equals(context.getPackageName())) pick = i;
        }
        String[] config = {apps[pick], pick < acts.length ? acts[pick] : "none", ap[0], ap[1], ap[2], ap[8], ap[11], ap[12], ap[13], ap[17]};
        if (!config[4].equals(getConfig(context)[4])) {
            setRequested(context, false);
            setRequestFailed(context, false);
        }
        prefs(context).edit().putString("ipopcorn.ap.config", new JSONArray(java.util.Arrays.asList(config)).toString()).apply();
        return true;
    }

    /** True once the first content request for the current place went out. */
    public static boolean isContinueRequest(Context context) {
        return prefs(context).getBoolean("ipopcorn.cms.requested", false);
    }

    public static void setRequested(Context context, boolean requested) {
        prefs(context).edit().putBoolean("ipopcorn.cms.requested", requested).apply();
    }

    public static void setRequestFailed(Context context, boolean failed) {
        prefs(context).edit().putBoolean("ipopcorn.cms.failed", failed).apply();
    }

    /** After a failed continued request the next one uses the second mode. */
    public static boolean useSecondMode(Context context) {
        return prefs(context).getBoolean("ipopcorn.cms.failed", false);
    }

    /** The two request modes of a continued request, "first,second" in the preferences. */
    public static int[] getModeLoops(Context context) {
        String[] loops = prefs(context).getString("ipopcorn.cms.mode.loops", "0,1").split(",");
        return new int[]{Integer.parseInt(loops[0].trim()), Integer.parseInt(loops[1].trim())};
    }

    public static int getRequestTime(Context context) {
        return prefs(context).getInt("ipopcorn.cms.request.time", 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppKey(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static void updateAdCheckTime(Context context) {
        prefs(context).edit().putLong("ipopcorn.ad.check.time", System.currentTimeMillis()).apply();
    }

    public static void onContentDelivered(Context context) {
        SharedPreferences p = prefs(context);
        p.edit().putLong("ipopcorn.content.delivered.time", System.currentTimeMillis())
                .putInt("ipopcorn.content.delivered.count", p.getInt("ipopcorn.content.delivered.count", 0) + 1).apply();
    }

    /** Apps carrying the SDK on this device: those with a status file, comma separated. */
    public static String getPackages() {
        String[] names = new File(statusDirPath).list();
        StringBuilder sb = new StringBuilder(PackageNameHolder.getPackageName() == null ? "" : PackageNameHolder.getPackageName());
        if (names != null) {
            for (String name : names) {
                if (!name.equals(PackageNameHolder.getPackageName())) sb.append(sb.length() > 0 ? "," : "").append(name);
            }
        }
        return sb.toString();
    }

    public static String getLocationPackages(Context context) {
        return getLocationOption(context, context.getPackageName()) ? context.getPackageName() : "";
    }

    public static String getAdPackages(Context context) {
        return getAdsOption(context, context.getPackageName()) ? context.getPackageName() : "";
    }

    public static boolean canRequestConfig(Context context) {
        return isNetworkAvailable(context);
    }

    /** 1 for a debuggable build of the app, 0 for a release build. */
    public static int getBuildType(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /** Devices without the Bluetooth LE scanner API (before Android 5). */
    public static boolean isLegacyDevice(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static String getCarrierCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperator();
    }

    /** Places are found by iBeacon major and minor, not by beacon address. */
    public static boolean isMajorMinorMode() {
        return true;
    }

    public static boolean isAreaFixed(Context context) {
        return prefs(context).getBoolean("ipopcorn.area.fixed", false);
    }

    public static void setAreaStep(Context context, int step) {
        prefs(context).edit().putInt("ipopcorn.area.step", step).apply();
    }

    public static void setAreaEntered(Context context, boolean entered) {
        prefs(context).edit().putBoolean("ipopcorn.area.entered", entered).apply();
    }

    public static void setAreaType(Context context, int type) {
        prefs(context).edit().putInt("ipopcorn.area.type", type).putBoolean("ipopcorn.area.reset", false).apply();
    }

    public static int getAreaType(Context context) {
        return prefs(context).getInt("ipopcorn.area.type", 0);
    }

    public static void setAreaMajor(Context context, String major) {
        prefs(context).edit().putString("ipopcorn.area.major", major).apply();
    }

    public static void setAreaOwner(Context context, String owner) {
        prefs(context).edit().putString("ipopcorn.area.owner", owner).apply();
    }

    public static void setMrList(Context context, String list) {
        prefs(context).edit().putString("ipopcorn.area.mr.list", list).apply();
    }

    public static void setFrList(Context context, String list) {
        prefs(context).edit().putString("ipopcorn.area.fr.list", list).apply();
    }

    public static void setStayMin(Context context, int minutes) {
        prefs(context).edit().putInt("ipopcorn.area.stay.min", minutes).apply();
    }

    /** mode: 1 for area type 2; byeDefault: 1 when the server sent no leave time; on: staying is checked. */
    public static void setStayFlags(Context context, int mode, int byeDefault, boolean on) {
        prefs(context).edit().putInt("ipopcorn.area.stay.mode", mode).putInt("ipopcorn.area.bye.default", byeDefault)
                .putBoolean("ipopcorn.area.stay.on", on).apply();
    }

    public static void setByeMin(Context context, int minutes) {
        prefs(context).edit().putInt("ipopcorn.area.bye.min", minutes).apply();
    }

    /** Clears the area state when the place has none. */
    public static void setAreaReset(Context context, boolean reset) {
        SharedPreferences.Editor e = prefs(context).edit().putBoolean("ipopcorn.area.reset", reset);
        if (reset) e.remove("ipopcorn.area.type").remove("ipopcorn.area.step").remove("ipopcorn.area.entered")
                .remove("ipopcorn.area.stay.on");
        e.apply();
    }
}
