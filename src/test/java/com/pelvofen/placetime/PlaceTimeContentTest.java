package com.pelvofen.placetime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.pelvofen.beacon.BeaconResponse;
import com.pelvofen.placetime.builder.ApInfoBuilder;
import com.pelvofen.placetime.database.CmsInfoDataEntries;
import com.pelvofen.placetime.utils.AppUtil2;
import com.pelvofen.placetime.utils.BeaconInfo;
import com.pelvofen.placetime.utils.Encoder;
import com.pelvofen.placetime.utils.RemoteConfig;
import com.pelvofen.placetime.utils.SamsungDefaults;
import com.pelvofen.placetime.utils.ServerApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Beacon scan to place content, the CMS throttle and failures, remote config and the offline answers. */
public class PlaceTimeContentTest extends PlaceTimeTestBase {

    private static final String WAKEUP = "com.pelvofen.placetime.action.WAKEUP";

    private void place(String major, String minor, String apId, String receiver) throws Exception {
        servers.places.put(major + "_" + minor, new JSONObject().put("ap_id", apId).put("stcode", "ST" + apId)
                .put("stname", "올리브식당").put("app_id", app.getPackageName()).put("act", receiver)
                .put("pattern", "p" + apId).put("major", major).put("minor", minor).put("limit_rssi", "-90"));
    }

    private Intent wakeup() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (WAKEUP.equals(i.getAction())) return i;
        return null;
    }

    private int count(String request) {
        return Collections.frequency(new ArrayList<>(servers.requests), request);
    }

    /** Status on, with the place of a gateway answer kept as the current one. */
    private void enterPlace(String major, String minor) {
        AppUtil2.setStatus(app, PlaceTime.STATUS_SETTING_ON);
        AppUtil2.setConfig(app, ServerApi.parseResponse(app, gatewayAnswer(servers.places.get(major + "_" + minor))).split(",", -1));
    }

    private static String gatewayAnswer(JSONObject place) {
        try {
            return new JSONObject(place.toString()).put("result", "E000").put("row", "1")
                    .put("app_list", new org.json.JSONArray().put(new JSONObject().put("app_id", place.getString("app_id")).put("act", place.getString("act"))))
                    .toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void scannedBeaconBringsThePlaceContentToItsReceiver() throws Exception {
        grantAll();
        BluetoothAdapter adapter = bluetoothOn();
        place("211", "45009", "P1", "PlaceReceiver");
        servers.contents.put("P1", Collections.singletonList(new JSONObject().put("contentType", 0).put("title", "점심 할인")));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(scanResult(adapter, iBeacon(YAP_UUID, 211, 45009), -60));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(scanResult(adapter, iBeacon(YAP_UUID, 211, 1), -80));
        PlaceTime placeTime = new PlaceTime(app);
        placeTime.sendUserData("user7", "groupA");
        placeTime.startPlaceTimeBackground();
        Robolectric.buildService(PlaceTimeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> wakeup() != null);

        Intent content = wakeup();
        assertEquals(app.getPackageName() + ".PlaceReceiver", content.getComponent().getClassName());
        assertEquals("STP1", content.getStringExtra("placetime.code.key"));
        assertEquals("올리브식당", content.getStringExtra("placetime.name.key"));
        assertEquals(1, new JSONObject(content.getStringExtra("placetime.content.key")).getInt("contentCount"));
        assertEquals("P1", placeTime.getAPID());
        assertEquals(1, count("GET /v1/oif/cms/cmsif/P1"));

        // next scan: the place comes from the 30-minute cache, the content is asked again
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> count("GET /v1/oif/cms/cmsif/P1") == 2);
        assertEquals(1, count("POST /gateway.php"));
    }

    @Test
    public void recentRequestIsThrottledAndFailedAnswerDeliversNothing() throws Exception {
        place("211", "45009", "P1", "PlaceReceiver");
        servers.contents.put("P1", Collections.singletonList(new JSONObject().put("contentType", 0)));
        enterPlace("211", "45009");
        new CmsInfoDataEntries(app).saveCms("P1", "user7");
        new PlaceTimeContentTask(app, "placetime.info.key").dispatchKey("{\"userid\":\"user7\",\"ugroup\":\"g\"}");
        assertFalse(AppUtil2.isContinueRequest(app));

        new PlaceTimeContentTask(app, "placetime.info.key").dispatchKey("{\"userid\":\"user8\",\"ugroup\":\"g\"}");
        waitFor(() -> wakeup() != null);
        assertEquals(1, count("GET /v1/oif/cms/cmsif/P1"));

        // a place the CMS does not know: 404, nothing delivered, the next round is marked failed
        shadowOf(app).clearBroadcastIntents();
        place("300", "1", "P9", "PlaceReceiver");
        enterPlace("300", "1");
        AppUtil2.setRequested(app, true);
        new PlaceTimeContentTask(app, "placetime.info.key").dispatchKey("{\"userid\":\"user8\"}");
        waitFor(() -> AppUtil2.useSecondMode(app));
        assertEquals(1, count("GET /v1/oif/cms/cmsif/P9"));
        assertNull(wakeup());
    }

    @Test
    public void busPlaceAdIsPostedAndBroadcastAsBusAds() throws Exception {
        place("108", "5", "P5", "BusReceiver");
        servers.contents.put("P5", Collections.singletonList(new JSONObject().put("contentType", 1)));
        enterPlace("108", "5");
        new PlaceTimeContentTask(app, "placetime.info.key").dispatchKey("{\"userid\":\"user7\"}");
        waitFor(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) if ("com.pelvofen.placetime.action.BUS_ADS".equals(i.getAction())) return true;
            return false;
        });
        assertEquals(1, count("POST /v1/oif/cms/adif/P5"));
    }

    @Test
    public void remoteConfigIsFetchedOnceAndRead() throws Exception {
        servers.config.put("ldt", "7").put("cdim", 5).put("fgd", false).put("si", 20000).put("ish", true).put("dts", "0900");
        boolean[] done = {false};
        RemoteConfig.fetchConfig(app, () -> done[0] = true);
        assertTrue(done[0]);
        assertEquals("7", RemoteConfig.getConfigVersion(app));
        assertEquals(5, RemoteConfig.getDuplicateCmsRequestInterval(app));
        assertFalse(RemoteConfig.isForegroundService(app));
        assertEquals(20, RemoteConfig.getScanPeriod(app));
        assertTrue(RemoteConfig.isUseHandler(app));
        assertEquals("0900", RemoteConfig.getDaytimeStart(app));

        RemoteConfig.fetchConfig(app, () -> { });
        assertEquals(1, count("POST /libconfigupdate.php"));

        // due again, same version on the server: answer result 0 is ignored
        servers.config.put("cdim", 9);
        RemoteConfig.setRequestTime(app, 0L);
        RemoteConfig.fetchConfig(app, () -> { });
        assertEquals(2, count("POST /libconfigupdate.php"));
        assertEquals(5, RemoteConfig.getDuplicateCmsRequestInterval(app));
    }

    @Test
    public void partnerBeaconIsResolvedThroughTheBeaconLookup() throws Exception {
        String partner = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
        servers.partnerBeacons.put(partner + "_1_2", "211_45009");
        BeaconInfo beacon = new BeaconInfo(iBeacon(partner, 1, 2), -70);
        assertEquals("admix", beacon.beaconType);
        BeaconResponse mapped = BeaconResponse.requestBeacon(beacon);
        assertEquals("211", mapped.getMajor());
        assertEquals("45009", mapped.getMinor());

        try {
            BeaconResponse.requestBeacon(new BeaconInfo(iBeacon("b9407f30-f5f8-466e-aff9-25556b57fe6d", 1, 2), -70));
            fail("a 404 answer must fail");
        } catch (Exception expected) {
        }
    }

    @Test
    public void offlineAnswersComeFromTheBuilders() throws Exception {
        String ap = ServerApi.parseResponse(app, Encoder.decode(new ApInfoBuilder().getApInfo(null, "211", "45009")));
        String[] fields = ap.split(",", -1);
        assertEquals(18, fields.length);
        assertEquals("P000063121", fields[2]);
        assertEquals("kr.co.welbenia.kisorder", fields[4]);

        // no network, the service app installed: the content answer is built on the device
        AppUtil2.setStatus(app, PlaceTime.STATUS_SETTING_ON);
        AppUtil2.setConfig(app, fields);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PackageInfo agent = new PackageInfo();
        agent.packageName = SamsungDefaults.servicePackage;
        shadowOf(app.getPackageManager()).installPackage(agent);
        new PlaceTimeContentTask(app, "placetime.info.key").dispatchKey("{\"userid\":\"user7\"}");
        waitFor(() -> wakeup() != null);
        assertEquals("kr.co.welbenia.kisorder.receiver.KisOrderReceiver", wakeup().getComponent().getClassName());
        assertEquals(1, new JSONObject(wakeup().getStringExtra("placetime.content.key")).getInt("contentCount"));
        assertTrue(servers.requests.isEmpty());
    }
}
