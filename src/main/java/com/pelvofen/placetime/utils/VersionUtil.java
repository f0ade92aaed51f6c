package com.pelvofen.placetime.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class VersionUtil {

    /**
     * True when the OS limits background services for this app (Android 8 and a target of 8 or
     * more).
     */
    public static boolean isOreoOrAbove(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    /**
     * True when a background service cannot be relied on: the limits above, or the user
     * restricted the app's background work (Android 9+).
     */
    public static boolean isBackgroundRestricted(Context context) {
        if (isOreoOrAbove(context)) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return am != null && am.isBackgroundRestricted();
        }
        return false;
    }

    /** Samsung devices on Android 9 or later run One UI. */
    public static boolean isOneUi() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
