package hch.slg.bcx.bcxslg.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import slg.SlgGateway;

@RunWith(RobolectricTestRunner.class)
public class BeaconyxBleScanManagerTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final List<String> events = new ArrayList<>();
    private volatile BluetoothDevice found;

    private final BeaconyxBleScanManager.OnBeaconyxBleStateCallback callback = new BeaconyxBleScanManager.OnBeaconyxBleStateCallback() {
        @Override public void onBleScanSucess(BluetoothDevice device) { found = device; }
        @Override public void onError(String code, int level) { events.add(code + ":" + level); }
    };

    @Before
    public void setUp() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 7");
    }

    private BeaconyxBleScanManager scanner() {
        BeaconyxBleScanManager scan = new BeaconyxBleScanManager(RuntimeEnvironment.getApplication());
        scan.setOnBeaconyxDeviceAdjustDistanceCallback((detect, distance) -> events.add("adjust:" + detect + ":" + distance));
        scan.setDeviceAdjust();
        scan.setOnBeaconyxBleCallback(callback);
        return scan;
    }

    private boolean scanning() {
        return !shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty();
    }

    @Test
    public void findsTheGatewayCloseEnoughForThisPhone() {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        SlgGateway far = new SlgGateway("0C:61:CF:00:00:01");
        SlgGateway near = new SlgGateway("0C:61:CF:00:00:02");
        BeaconyxBleScanManager scan = scanner();
        scan.startSearchBLE();

        far.advertise(-72);
        assertNull(found);
        near.advertise(-68);
        assertEquals(near.device, found);
        assertEquals(Arrays.asList("adjust:true:-70"), events);
        assertFalse(scanning());
    }

    @Test
    public void bluetoothOffIsReportedAndCanBeSwitchedOn() {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        scanner().startSearchBLE();
        assertEquals("FAIL_DEVICE_NOT_SERPPORT:0", events.get(events.size() - 1));

        BeaconyxCommManager.startAutoBluetoothON();
        assertTrue(adapter.isEnabled());
        SlgGateway gateway = new SlgGateway("0C:61:CF:00:00:03");
        scanner().startSearchBLE();
        gateway.advertise(-60);
        assertEquals(gateway.device, found);
    }

    @Test
    public void withNoGatewayInRangeScanningGoesOn() throws Exception {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        SlgGateway far = new SlgGateway("0C:61:CF:00:00:04");
        BeaconyxBleScanManager scan = scanner();
        List<Integer> heard = new ArrayList<>();
        scan.setOnRssiResultCallback(heard::add);
        scan.startSearchBLE();

        // nothing heard for 3 s: the scan is stopped and started again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(scanning());
        for (int i = 0; i < 100 && !scanning(); i++) Thread.sleep(20);
        assertTrue(scanning());

        // a gateway too far for this phone is heard (about every other result reports its RSSI) but not taken
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            far.advertise(-90);
            Thread.sleep(1);
        }
        assertEquals(-90, (int) heard.get(0));
        assertNull(found);
        assertTrue(scanning());
        assertEquals(Arrays.asList("adjust:true:-70"), events);

        // started again and stopped (the screen left) before anything is heard: no restart 3 s later
        scan.stopSearchBLE();
        scan.startSearchBLE();
        scan.stopSearchBLE();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Thread.sleep(500);
        assertFalse(scanning());
    }

    @Test
    public void olderPhonesFindTheGatewayThroughLeScanPolling() throws Exception {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        SlgGateway gateway = new SlgGateway("0C:61:CF:00:00:05");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            BeaconyxBleScanManager scan = scanner();
            scan.startSearchBLE();
            // the threshold is the table's -70 less 2 on this path
            gateway.advertise(-73);
            Thread.sleep(400);
            assertNull(found);
            // one advertisement per 150 ms poll at most: the SDK's device list is not shared safely
            for (int i = 0; i < 10 && found == null; i++) {
                gateway.advertise(-71);
                Thread.sleep(200);
            }
            assertEquals(gateway.device, found);
            assertEquals(Arrays.asList("adjust:true:-72"), events);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
