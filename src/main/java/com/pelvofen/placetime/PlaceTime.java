/*
 * Public control point for host apps. It drives PlaceTimeService by starting it with intents whose
 * "placetime.extra.status" extra says what to do, and it stores user options through AppUtil2,
 * RemoteConfig and the "ipopcorn.package.manage" preferences. The constructor must run first: it
 * sets the static context and package name that every other method reads. It also cancels pending
 * restarts and relaunches the service when the stored status is SETTING_ON. The ads and location
 * options together gate the background service: either one allows a start, and turning both off
 * stops it.
 */
package com.pelvofen.placetime;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvofen.placetime.utils.AppUtil2;
import com.pelvofen.placetime.utils.ConfigDefaults;
import com.pelvofen.placetime.utils.FileUtil;
import com.pelvofen.placetime.utils.PackageNameHolder;
import com.pelvofen.placetime.utils.RemoteConfig;
import com.pelvofen.placetime.utils.ServiceTracker;
import com.pelvofen.placetime.utils.VersionUtil;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the API for PlaceTime.
 * <p>
 * Interface for starting PlaceTime
 */
public class PlaceTime {
    /**
     * These paired flag constants are plain booleans for callers to pass to setTestOption and
     * setLogOption.
     */
    public static final boolean TEST_DISABLED = false;
    public static final boolean TEST_ENABLED = true;

    public static final boolean REMOTE_LOG_DISABLED = false;
    public static final boolean REMOTE_LOG_ENABLED = true;

    public static final boolean LOCAL_LOG_DISABLED = false;
    public static final boolean LOCAL_LOG_ENABLED = true;
    /**
     * 0 = PLACETIME STATUS : OFF
     * 1 = PLACETIME STATUS : SETTINGS ON
     * 2 = PLACETIME STATUS : FOREGROUND ON
     * */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_SETTING_ON = 1;
    public static final int STATUS_FOREGROUND_ON = 2;
    /**
     * Values 6 and 9 are not in the table above. getPlaceTimeStatus folds a stored 6 into
     * FOREGROUND_ON and a stored 3 into SETTING_ON.
     */
    public static final int STATUS_FOREGROUND_SETTING_ON = 6;
    public static final int STATUS_UPPER_SETTING_ON = 9;

    /**
     * These are the return codes of startPlaceTimeBackground: 1 means started, 2 means the OS is
     * too old, 3 means storage permission is missing, and 4 means both the ads and location
     * options are off.
     */
    public static final int SERVICE_START_SUCCESS = 1;
    public static final int SERVICE_FAIL_UNDER_JELLYBEAN = 2;
    public static final int SERVICE_FAIL_STORAGE_PERMISSION = 3;
    public static final int SERVICE_FAIL_OPTION = 4;

    /**
     * This Handler is bound to the main looper and is passed to AppUtil2 when cancelling restarts
     * that were scheduled through a handler instead of AlarmManager.
     */
    private Handler mAlarmHandler = null;
    /**
     * These fields are static, so every instance shares them and the last constructor to run
     * overwrites them. Each start or stop call rebuilds the service intent.
     */
    public static String mPackageName;
    public static Context mContext;
    public static Intent mPlaceTimeServiceIntent;


    @Deprecated
    public void setOperateTime(String start, String end) {
    }

    /**
     * You can configurate the basic functions of PlaceTime by using PlaceTime class.
     *
     * @param _context is context that utilize the application.
     */
    @SuppressLint("NewApi")
    public PlaceTime(Context _context) {
        mContext = _context;
        mPackageName = mContext.getPackageName();
        PackageNameHolder.setPackageName(mPackageName);
        // The status is read first because it decides both whether to cancel restarts and whether
        // to relaunch the service. getPlaceTimeStatus needs mContext and mPackageName, which are
        // set just above.
        int _ystatus = getPlaceTimeStatus();
        mAlarmHandler = new Handler(Looper.getMainLooper());
        if (_ystatus == PlaceTime.STATUS_OFF || _ystatus == PlaceTime.STATUS_FOREGROUND_ON) {
            AppUtil2.cancelScheduledRestart(mContext, mAlarmHandler);
        }
        // This runs whatever the status is, and it must come after mAlarmHandler is created
        // because the handler path uses it.
        unregisterRestartAlarm();
        AppUtil2.init(mContext);
        if (_ystatus == PlaceTime.STATUS_SETTING_ON) {
            ConfigDefaults.setTestMode(AppUtil2.isTestMode(mContext));
            // _svpid stays -1 when no PlaceTimeService is running in this app's process. Otherwise
            // it holds the pid of the first match, found by process name and class name, and the
            // loop stops there.
            int _svpid = -1;
            ActivityManager m = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = m.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
                if (service.process.equals(mPackageName)) {
                    if (service.service.getClassName() != null) {
                        if (service.service.getClassName().contains("com.pelvofen.placetime.PlaceTimeService")) {
                            _svpid = service.pid;
                            break;
                        }
                    }
                }
            }
            mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
            // The pid is sent under the extra key spelled exactly as it appears here, and
            // startPlaceTime uses the same spelling.
            mPlaceTimeServiceIntent.putExtra("plcaetime.extra.svcpid", _svpid);
            mPlaceTimeServiceIntent.putExtra("placetime.extra.status", PlaceTime.STATUS_SETTING_ON);
            ServiceTracker.startService(mContext, mPlaceTimeServiceIntent);
        }
    }

    /**
     * Stopping reuses the start path: the service is started again with a status extra. Callers
     * pass 4 and 5, which have no named constant here.
     */
    private void stopPlaceTime(int _status) {
        mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
        mPlaceTimeServiceIntent.putExtra("placetime.extra.status", _status);
        ServiceTracker.startService(mContext, mPlaceTimeServiceIntent);
    }

    /**
     * Start PlaceTime by {@code startPlaceTime} is one of PlaceTime function.
     */
    public int startPlaceTimeBackground() {
        if (getAdsOption() || getLocationOption()) {
            // The stored start time is reset to 0 before every background start.
            RemoteConfig.setStartTime(mContext, 0L);
            return startPlaceTime();
        } else {
            return SERVICE_FAIL_OPTION;
        }
    }

    /**
     * start PlaceTime
     */
    private int startPlaceTime() {
        // A remote override can allow older OS versions; storage permission is checked next. The
        // two failures return 2 and 3 respectively.
        if (AppUtil2.isSupportedOsVersion() || RemoteConfig.isOperateUnderJellybeanMr2(mContext)) {
            if (AppUtil2.hasStoragePermission(mContext)) {
                int _svpid = -1;
                ActivityManager m = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> runningServiceInfos = m.getRunningServices(Integer.MAX_VALUE);
                for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
                    if (service.process.equals(mPackageName)) {
                        if (service.service.getClassName() != null) {
                            if (service.service.getClassName().contains("com.pelvofen.placetime.PlaceTimeService")) {
                                _svpid = service.pid;
                                break;
                            }
                        }
                    }
                }
                ConfigDefaults.log("START YAP SERVICE (BACKGROUND)");
                mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
                mPlaceTimeServiceIntent.putExtra("plcaetime.extra.svcpid", _svpid);
                mPlaceTimeServiceIntent.putExtra("placetime.extra.status", PlaceTime.STATUS_SETTING_ON);
                ServiceTracker.startService(mContext, mPlaceTimeServiceIntent);

                // An alive check is scheduled only when the app is background-restricted.
                // PlaceTimeReceiver re-arms it each time it fires.
                if (VersionUtil.isBackgroundRestricted(mContext)) {
                    AppUtil2.scheduleAliveCheck(mContext);
                }
                return SERVICE_START_SUCCESS;
            } else {
                ConfigDefaults.log("CANNOT START YAP BACKGROUND SERVICE [ STORAGE PERMISSION IS NOT ALLOWED ]");
                return SERVICE_FAIL_STORAGE_PERMISSION;
            }

        } else {
            ConfigDefaults.log("CANNONT START YAP SERVICE UNDER OS 4.3");
            return SERVICE_FAIL_UNDER_JELLYBEAN;
        }
    }

    public void stopPlaceTimeBackground() {
        ConfigDefaults.log("STOP YAP SERVICE (BACKGROUND)");
        // The stop intent is sent only when the stored status is not OFF, but pending restarts are
        // cancelled in every case.
        if (getPlaceTimeStatus() != PlaceTime.STATUS_OFF) {
            stopPlaceTime(4);
        }
        AppUtil2.cancelScheduledRestart(mContext, mAlarmHandler);
    }


    /**
     * Use method {@code startPlaceTimeForeground} in foreground of application.
     */
    public void startPlaceTimeForeground() {
        ConfigDefaults.log("START YAP SERVICE (FOREGROUND)");
        mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
        mPlaceTimeServiceIntent.putExtra("placetime.extra.status", PlaceTime.STATUS_FOREGROUND_ON);
        // This method and startPlaceTimeForceBleForeground build the same intent and differ only
        // in this force-on flag.
        mPlaceTimeServiceIntent.putExtra("placetime.extra.ble.forceon", false);
        ServiceTracker.startService(mContext, mPlaceTimeServiceIntent);
    }

    public void stopPlaceTimeForeground() {
        ConfigDefaults.log("STOP YAP FOREGROUND SERVICE (FOREGROUND)");
        // Unlike the background stop, this sends the stop intent without checking the stored
        // status.
        stopPlaceTime(5);
        AppUtil2.cancelScheduledRestart(mContext, mAlarmHandler);
    }


    public void startPlaceTimeForceBleForeground() {
        ConfigDefaults.log("START YAP SERVICE (FORCE BLE FOREGROUND)");
        mPlaceTimeServiceIntent = new Intent(mContext, PlaceTimeService.class);
        mPlaceTimeServiceIntent.putExtra("placetime.extra.status", PlaceTime.STATUS_FOREGROUND_ON);
        mPlaceTimeServiceIntent.putExtra("placetime.extra.ble.forceon", true);
        ServiceTracker.startService(mContext, mPlaceTimeServiceIntent);
    }


    /**
     * Indicate whether you are debugging a service by using {@code isTest}.
     *
     * @return always true.
     */
    public boolean setTestOption(boolean _isTest) {
        // The flag is set for the running process and also persisted through AppUtil2, and
        // getTestOption reads the persisted value. The method returns true unconditionally.
        ConfigDefaults.setTestMode(_isTest);
        ConfigDefaults.log("SET TEST OPTION : " + _isTest);
        AppUtil2.setTestMode(mContext, _isTest);
        return true;
    }

    public boolean getTestOption() {
        return AppUtil2.isTestMode(mContext);
    }


    public void setLogOption(boolean _localLog) {
        ConfigDefaults.log("SET LOCAL LOG OPTION : " + _localLog);
        ConfigDefaults.setLocalLog(_localLog);
        // Each setLogOption overload sets the runtime flag and persists the local flag under the
        // same preference key. Only the three-argument form also persists the remote flag.
        SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ipopcorn.local.log.option", _localLog);
        editor.apply();
    }

    public void setLogOption(boolean _localLog, String _tag) {
        ConfigDefaults.log("SET LOCAL LOG OPTION : " + _localLog);
        ConfigDefaults.setLocalLog(_localLog);
        // The tag is set at runtime only and is not written to preferences. This overload saves
        // with commit, which writes synchronously, while the others use apply.
        ConfigDefaults.setLogTag(_tag);
        SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ipopcorn.local.log.option", _localLog);
        editor.commit();
    }

    public void setLogOption(boolean _localLog, boolean _remoteLog) {
        ConfigDefaults.log("SET LOCAL LOG OPTION : " + _localLog + ", SET REMOTE LOG OPTION : " + _remoteLog);
        ConfigDefaults.setLocalLog(_localLog);
        ConfigDefaults.setRemoteLog(_remoteLog);
        SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ipopcorn.local.log.option", _localLog);
        editor.putBoolean("ipopcorn.remote.log.option", _remoteLog);
        editor.apply();
    }

    /**
     * Use {@code setForegroundServiceNotiText} to show status text about the service.
     *
     * @param _title     title for the status bar
     * @param _message   detail sentence about the service.
     */
    public void setForegroundServiceNotiText(String _title, String _message) {
        AppUtil2.setNotificationText(mContext, _title, _message);
    }

    /**
     * Use {@code setTimeInterval} for setting the interval time of service.
     *
     * @param seconds of interval.
     */
    public void setTimeInterval(int seconds) {
        // The same value is stored as both the current and the base interval, while
        // getTimeInterval reads back only the current one.
        RemoteConfig.setTimeInterval(mContext, seconds);
        RemoteConfig.setBaseTimeInterval(mContext, seconds);
    }

    public int getTimeInterval() {
        return RemoteConfig.getTimeInterval(mContext);
    }


    public void sendUserData(String userId, String udid, String userGroup) {
        // A blank user id such as "  " falls back to AppUtil2's default id. An empty udid or group
        // becomes "none".
        if (TextUtils.isEmpty(userId) || userId.trim().length() == 0) {
            userId = AppUtil2.getDefaultUserId(mContext);
        }
        if (TextUtils.isEmpty(udid)) {
            udid = "none";
        }
        if (TextUtils.isEmpty(userGroup)) {
            userGroup = "none";
        }
        AppUtil2.setUserId(mContext, userId);
        AppUtil2.setUdid(mContext, udid);
        AppUtil2.setUserGroup(mContext, userGroup);
        // With user "u1" and the defaults, the payload is
        // {"userid":"u1","udid":"none","ugroup":"none"}.
        JSONObject containobj = new JSONObject();
        String data = null;
        try {
            containobj.put("userid", userId);
            containobj.put("udid", udid);
            containobj.put("ugroup", userGroup);
        } catch (JSONException e1) {
            data = "{\"userid\":\"" + userId + "\",\"udid\":\"" + udid + "\",\"ugroup\":\"" + userGroup + "\"}";
        } finally {
            data = containobj.toString();
        }

        // On background-restricted systems the payload goes to PlaceTimeContentTask, using the
        // thread-pool executor where it exists so the task runs in parallel. Elsewhere it goes to
        // the PlaceTimeContent service. Failures to start either one are logged and swallowed.
        if (VersionUtil.isBackgroundRestricted(mContext)) {
            try {
                PlaceTimeContentTask mContentTask = new PlaceTimeContentTask(mContext, "placetime.info.key");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mContentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                } else {
                    mContentTask.execute(data);
                }
            } catch (NullPointerException ne) {
                ConfigDefaults.log("CONTENT REQUEST SERVICE START FAIL");
            } catch (RuntimeException re) {
                ConfigDefaults.log("CONTENT REQUEST SERVICE START FAIL");
            }
        } else {
            Intent contentIntent = new Intent(mContext, PlaceTimeContent.class);
            contentIntent.putExtra("placetime.info.key", data);
            try {
                ServiceTracker.startService(mContext, contentIntent);
            } catch (NullPointerException ne) {
                ConfigDefaults.log("CONTENT REQUEST SERVICE START FAIL");
            } catch (RuntimeException re1) {
                ConfigDefaults.log("CONTENT REQUEST SERVICE START FAIL");
            }
        }
    }

    public void sendUserData(String userId, String ugroup) {
        ConfigDefaults.log("START SEND USER DATA FUNCTION [ CONTENT REQUEST ]");

        if (TextUtils.isEmpty(ugroup)) {
            ugroup = "none";
        }
        // The short form always sends udid "none"; a blank userId is resolved by the
        // three-argument form.
        sendUserData(userId, "none", ugroup);
    }

    public void setUseHandler(boolean _lhandler) {
        RemoteConfig.setUseHandler(mContext, _lhandler);
    }

    public boolean isUseHandler() {
        return RemoteConfig.isUseHandler(mContext);
    }


    /**
     * Sends an acknowledgement for a received message.
     *
     * @param ackey = key of the acknowledged message
     */
    public void sendUserConfirm(long ackey) {
        // The identity fields come from the values last stored by sendUserData, and the key is
        // sent as text, so ackey 42 becomes "42". The payload travels under
        // "placetime.acknowledge.key", a different extra key from sendUserData's.
        Intent ackIntent = new Intent(mContext, PlaceTimeContent.class);
        String data = null;
        String ackData = String.valueOf(ackey);
        JSONObject containobj = new JSONObject();
        try {
            containobj.put("userid", AppUtil2.getUserId(mContext));
            containobj.put("udid", AppUtil2.getUdid(mContext));
            containobj.put("ugroup", AppUtil2.getUserGroup(mContext));
            containobj.put("ackey", ackData);
        } catch (JSONException e1) {
            data = "{\"userid\":\"" + AppUtil2.getUserId(mContext) + "\",\"udid\":\"" + AppUtil2.getUdid(mContext) + "\",\"ugroup\":\"" + AppUtil2.getUserGroup(mContext) + "\",\"ackey\":\"" + ackData + "\"}";
        } finally {
            data = containobj.toString();
        }
        ackIntent.putExtra("placetime.acknowledge.key", data);
        try {
            ServiceTracker.startService(mContext, ackIntent);
        } catch (RuntimeException ref) {
            // Only a RuntimeException on start is caught here, and it is logged.
            ConfigDefaults.log("ACKNOWLEDGE REQUEST SERVICE START FAIL");
        }
    }

    public void openBusAds(String url) {
        // When AppUtil2 says to defer, the URL, a pending flag and the current time are stored for
        // later and nothing is opened. Otherwise those stored values are cleared and the URL is
        // opened right away.
        if (AppUtil2.shouldDeferBusAds(mContext)) {
            AppUtil2.setBusAdsPending(mContext, true);
            AppUtil2.setBusAdsUrl(mContext, url);
            AppUtil2.setBusAdsTime(mContext, System.currentTimeMillis());
        } else {
            AppUtil2.setBusAdsPending(mContext, false);
            AppUtil2.setBusAdsUrl(mContext, null);
            AppUtil2.setBusAdsTime(mContext, 0L);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity. The
            // browser application id extra makes a browser reuse one window for this app's links.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            intent.putExtra("com.android.browser.application_id", mContext.getPackageName());

            mContext.startActivity(intent);
        }
    }

    public int getPlaceTimeStatus() {
        // The status file is read only to keep it in step with the preferences. If the file is
        // missing or holds an unparsable value, _cstatus stays 0.
        File mfile = new File(AppUtil2.statusDirPath + mPackageName);
        int _cstatus = 0;
        try {
            String readFromFile = FileUtil.readFile(mfile);
            _cstatus = Integer.parseInt(readFromFile);
        } catch (NumberFormatException nfe) {
        } catch (InterruptedIOException iie) {
        }

        SharedPreferences pref = mContext.getSharedPreferences("ipopcorn.package.manage", Context.MODE_PRIVATE);
        int _status = pref.getInt("ipopcorn.status", 0);
        // The returned status always comes from the "ipopcorn.status" preference. A stored 1 or 3
        // becomes 1, a 6 becomes 2, and any other value, such as 9, is returned unchanged.
        if (_status == PlaceTime.STATUS_SETTING_ON || _status == 3) {
            _status = PlaceTime.STATUS_SETTING_ON;
        } else if (_status == PlaceTime.STATUS_FOREGROUND_SETTING_ON) {
            _status = PlaceTime.STATUS_FOREGROUND_ON;
        }
        // If the preferences say OFF but the file holds a non-zero value, the file is reset to "0"
        // so the two agree. For example, preference 0 with file "1" rewrites the file, while
        // preference 6 with file "1" leaves it untouched and returns 2.
        if (_status == 0 && _cstatus != 0) {
            FileUtil.writeFile(mfile, String.valueOf(0));
        }
        return _status;
    }

    public String getPlaceTimeVersion() {
        return ConfigDefaults.sdkVersion;
    }

    /**
     * 스케줄링된 ALARM을 OS에서 삭제
     */
    private void unregisterRestartAlarm() {
        // Cancellation must use the same mechanism that scheduled the restart. For AlarmManager
        // the request code is AppUtil2's and the intent must match the scheduling side, or the
        // PendingIntent will not match.
        if (RemoteConfig.isUseHandler(mContext)) {
            AppUtil2.cancelHandlerAlarm(mAlarmHandler);
        } else {
            Intent intent = new Intent(mContext, PlaceTimeService.class);
            // The request code and intent must match the ones used when the restart was scheduled.
            // A null sender means there is nothing to cancel, so the method returns early.
            PendingIntent sender = ServiceTracker.getServicePendingIntent(mContext, AppUtil2.RESTART_REQUEST_CODE, intent, 0);
            if (sender == null) {
                return;
            }
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    /**
     * Set the option for the ads.
     */
    public void setAdsOption(boolean _isAds) {
        ConfigDefaults.log("SET ADS OPTION : " + _isAds + ", LOCATION OPTION : " + getLocationOption());
        AppUtil2.setAdsOption(mContext, _isAds);
        // Turning ads off while location is also off stops the service. Turning ads on starts it
        // only if the status is OFF. Any other combination leaves the service as it is.
        if (!_isAds && !getLocationOption()) {
            stopPlaceTimeBackground();
        } else if (_isAds && getPlaceTimeStatus() == PlaceTime.STATUS_OFF) {
            startPlaceTimeBackground();
        }
    }

    public String getAPID() {
        String[] _information = AppUtil2.getConfig(mContext);
        // The value is the fifth entry of AppUtil2's config array. It returns null when the array
        // is missing, has fewer than five entries, or holds "none".
        return (_information != null && _information.length > 4 && !"none".equals(_information[4])) ? _information[4] : null;
    }

    public boolean getAdsOption() {
        // The option is looked up by this app's package name.
        return AppUtil2.getAdsOption(mContext, mContext.getPackageName());
    }

    /**
     * Set the option for the location.
     */
    public void setLocationOption(boolean _isInfo) {
        ConfigDefaults.log("SET LOCATION OPTION : " + _isInfo + ", ADS OPTION : " + getAdsOption());
        AppUtil2.setLocationOption(mContext, _isInfo);
        // This mirrors setAdsOption with the two options swapped.
        if (!_isInfo && !getAdsOption()) {
            stopPlaceTimeBackground();
        } else if (_isInfo && getPlaceTimeStatus() == PlaceTime.STATUS_OFF) {
            startPlaceTimeBackground();
        }
    }

    public boolean getLocationOption() {
        return AppUtil2.getLocationOption(mContext, mContext.getPackageName());
    }
}
