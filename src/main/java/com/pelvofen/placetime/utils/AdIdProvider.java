package com.pelvofen.placetime.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the advertising id through Google Play services' AdvertisingIdClient when the app carries
 * it; the SDK does not depend on it.
 */
public class AdIdProvider {

    private static final String CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    static boolean isAvailable() {
        try {
            Class.forName(CLIENT);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Throws ClassNotFoundException when Play services are not in the app; returns "" when the id
     * cannot be read or the user limited ad tracking. Must not run on the main thread.
     */
    public static String getAdId(Context context) throws ClassNotFoundException {
        Class<?> client = Class.forName(CLIENT);
        try {
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method limited = info.getClass().getMethod("isLimitAdTrackingEnabled");
            if (Boolean.TRUE.equals(limited.invoke(info))) return "";
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
