/*
 * Runs a low-power LE scan limited to manufacturer-data filters built from proximity UUIDs, and
 * feeds accepted results into the shared AppUtil2.beacons array. Each result is parsed into a
 * BeaconInfo and kept only if it is one of the two handled types and above that type's signal
 * floor. It is then screened by major value and either appended or merged into an existing entry's
 * RSSI history. stop must receive the same callback instance that start registered.
 */
package com.pelvofen.placetime.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.ArrayList;
import java.util.List;

public class BleScanner {

    private static final String[] SERVICE_UUIDS = {
            "6bed2915-45e9-45fd-885a-7c648112119a",
            "B9407F30-F5F8-466E-AFF9-25556B57FE6D",
            "e2c56db5-dffb-48d2-b060-d0f5a71096e0",
            "7b3f5509-7cf1-4637-a87a-5d44e43cdbd7",
            "73a8edce-1227-9db7-18ff-6243e19db53d",
            "c276ea6f-7de8-444a-9904-7ead820de7d9"
    };

    private BluetoothLeScanner scanner;
    private BluetoothAdapter adapter;
    private ScanSettings settings;
    private List<ScanFilter> filters;

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int type, ScanResult result) {
            // Stops storing once maxBeacons entries exist, which also bounds the index that
            // addOrUpdateBeacon writes to.
            if (AppUtil2.beaconCount < AppUtil2.maxBeacons) {
                BeaconInfo beacon = new BeaconInfo(result.getScanRecord().getBytes(), result.getRssi());
                // Any other type returns here. An admix beacon at -97 dBm passes its -100 floor,
                // while a yap beacon at -92 dBm fails its -90 floor.
                int delta = -90;

                if ("yap".equalsIgnoreCase(beacon.beaconType)) {
                    delta = -90;
                } else if ("admix".equalsIgnoreCase(beacon.beaconType)) {
                    delta = -100;
                } else {
                    return;
                }

                if (beacon.rssi > delta) {
                    // Major 108 also needs -95 dBm or more, which only changes admix results
                    // because a yap beacon here is already above -90; majors 0, 173, 215 and 216
                    // are dropped.
                    switch (beacon.major) {
                        case 0:
                            break;
                        case 108:
                            if (beacon.rssi >= -95) {
                                addOrUpdateBeacon(beacon);
                            }
                            break;
                        case 173:
                        case 215:
                        case 216:
                            break;
                        default:
                            addOrUpdateBeacon(beacon);
                            break;
                    }

                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
        }

        // A match by BeaconInfo.equals only appends the new RSSI to the stored entry, so its other
        // fields stay as first seen; a miss appends the beacon and increments the shared count.
        private void addOrUpdateBeacon(BeaconInfo beacon) {
            boolean found = false;
            for (int i = 0; i < AppUtil2.beaconCount; i++) {
                if (beacon.equals(AppUtil2.beacons[i])) {
                    found = true;
                    AppUtil2.beacons[i].rssiHistory.add(beacon.rssi);
                    break;
                }
            }
            if (found == false) {
                AppUtil2.beacons[AppUtil2.beaconCount++] = beacon;
            }
        }

    };


    public BleScanner() {
    }

    /**
     * Adds one filter per UUID so only matching advertisements reach the callback; any exception
     * is swallowed and leaves no scan running.
     */
    public void start(BluetoothAdapter adapter) {
        try {
            this.adapter = adapter;
            this.scanner = adapter.getBluetoothLeScanner();

            this.settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                    .build();

            this.filters = new ArrayList<>();
            this.filters.add(buildFilter(BeaconInfo.YAP_UUID));

            for (String str : SERVICE_UUIDS) {
                this.filters.add(buildFilter(str));
            }

            scanner.startScan(filters, settings, scanCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Errors from stopScan are ignored, including the case where start never set the scanner; the
     * adapter is cleared either way.
     */
    public void stop() {
        try {
            scanner.stopScan(scanCallback);
        } catch (Exception ignore) {

        }
        this.adapter = null;
    }

    // Apple (76) manufacturer data filter matching the 16-byte proximity UUID
    private ScanFilter buildFilter(String uuid) {
        byte[] manufacturerData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // The 36-character UUID minus its dashes yields 32 hex digits, which are the 16 bytes
        // copied to offsets 2 through 17.
        byte[] uuidBytes = hexToBytes(uuid.replace("-", ""));

        System.arraycopy(uuidBytes, 0, manufacturerData, 2, 16);

        return new ScanFilter.Builder()
                .setManufacturerData(
                        76, manufacturerData,
                        new byte[]{0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0}).build();
    }

    /**
     * Parses two hex digits per byte, high nibble first: "1a" gives (1 << 4) + 10 = 26. The input
     * length must be even.
     */
    public static byte[] hexToBytes(String str) {
        int length = str.length();
        byte[] data = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i + 1), 16));
        }
        return data;
    }
}
