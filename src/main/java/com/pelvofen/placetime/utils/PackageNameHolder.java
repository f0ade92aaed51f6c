package com.pelvofen.placetime.utils;

/**
 * Package name of the app that carries the SDK, for code that has no Context at hand.
 */
public class PackageNameHolder {

    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
