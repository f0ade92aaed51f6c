package com.pelvofen.placetime.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One iBeacon-format advertisement read from a BLE scan record: the Apple (0x004C)
 * manufacturer data 0x02 0x15, a 16-byte proximity UUID, major, minor and the measured power.
 * The PlaceTime UUID makes a "yap" beacon, the partner UUIDs BleScanner listens for an "admix"
 * beacon; a record without iBeacon data leaves uuid null and beaconType "none".
 */
public class BeaconInfo {

    static final String YAP_UUID = "8fef2e11-d140-2ed1-2eb1-4138edcabe09";

    public String uuid;
    public int major;
    public int minor;
    public int rssi;
    public String beaconType = "none";
    public String owner = "none";
    public List<Integer> rssiHistory = new ArrayList<>();

    public BeaconInfo(byte[] scanRecord, int rssi) {
        this.rssi = rssi;
        rssiHistory.add(rssi);
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) break;
            // AD structure: length, type 0xFF, company id 0x004C (little endian), 0x02, 0x15
            if (len >= 26 && (scanRecord[i + 1] & 0xff) == 0xff && (scanRecord[i + 2] & 0xff) == 0x4c
                    && scanRecord[i + 3] == 0 && scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
                parse(scanRecord, i + 6);
                break;
            }
            i += len + 1;
        }
    }

    private void parse(byte[] b, int p) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 16; k++) {
            if (k == 4 || k == 6 || k == 8 || k == 10) sb.append('-');
            sb.append(String.format(Locale.US, "%02x", b[p + k] & 0xff));
        }
        uuid = sb.toString();
        major = ((b[p + 16] & 0xff) << 8) | (b[p + 17] & 0xff);
        minor = ((b[p + 18] & 0xff) << 8) | (b[p + 19] & 0xff);
        beaconType = YAP_UUID.equals(uuid) ? "yap" : "admix";
        owner = beaconType;
    }

    /** Average of every RSSI seen for this beacon in the current scan. */
    public int averageRssi() {
        int sum = 0;
        for (int r : rssiHistory) sum += r;
        return rssiHistory.isEmpty() ? rssi : sum / rssiHistory.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeaconInfo)) return false;
        BeaconInfo other = (BeaconInfo) o;
        return major == other.major && minor == other.minor
                && (uuid == null ? other.uuid == null : uuid.equalsIgnoreCase(other.uuid));
    }

    @Override
    public int hashCode() {
        return (uuid == null ? 0 : uuid.toLowerCase(Locale.US).hashCode()) * 31 + major * 65536 + minor;
    }
}
