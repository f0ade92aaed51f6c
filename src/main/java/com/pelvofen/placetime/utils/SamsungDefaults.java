package com.pelvofen.placetime.utils;

/**
 * Values for Samsung devices and their carrier: the service app that answers offline, the
 * carrier code that marks a special device, and the alarm periods (seconds) RemoteConfig falls
 * back to.
 */
public class SamsungDefaults {

    public static final String servicePackage = "com.pelvofen.placetime.agent";
    public static final String CARRIER_CODE = "45005";

    public static int getSamsungAlarmPeriod() {
        return 600;
    }

    public static int getIdleAlarmPeriod() {
        return 900;
    }
}
