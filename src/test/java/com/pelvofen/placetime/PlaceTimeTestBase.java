package com.pelvofen.placetime;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.pelvofen.placetime.database.DatabaseHelper;
import com.pelvofen.placetime.utils.AppUtil2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import stubs.servers.PlaceTimeServers;

/** Shared set-up: the server stand-ins on loopback, fresh SDK statics, permissions, iBeacon records. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlaceTimeTestBase {

    static final String YAP_UUID = "8fef2e11-d140-2ed1-2eb1-4138edcabe09";

    Application app;
    PlaceTimeServers servers;

    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = PlaceTimeServers.start(0);
        System.setProperty("placetime.server.url", servers.url());
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AppUtil2.beaconCount = 0;
    }

    @After
    public void tearDownSdk() {
        System.clearProperty("placetime.server.url");
        servers.stop();
    }

    void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    void grantAll() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    BluetoothAdapter bluetoothOn() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** An iBeacon advertisement: flags, then Apple manufacturer data 02 15 uuid major minor power. */
    static byte[] iBeacon(String uuid, int major, int minor) {
        byte[] rec = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15};
        System.arraycopy(head, 0, rec, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) rec[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        rec[25] = (byte) (major >> 8);
        rec[26] = (byte) major;
        rec[27] = (byte) (minor >> 8);
        rec[28] = (byte) minor;
        rec[29] = (byte) -59;
        return rec;
    }

    ScanResult scanResult(BluetoothAdapter adapter, byte[] record, int rssi) throws Exception {
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), (ScanRecord) parse.invoke(null, (Object) record), rssi, 0L);
    }

    /** Runs the main looper until the condition holds (background threads do the network work). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
