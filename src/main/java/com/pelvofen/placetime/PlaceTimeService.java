package com.pelvofen.placetime;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelvofen.beacon.BeaconResponse;
import com.pelvofen.placetime.builder.ApInfoBuilder;
import com.pelvofen.placetime.database.BusInfoDataEntries;
import com.pelvofen.placetime.database.CatchInfoDataEntries;
import com.pelvofen.placetime.utils.AppUtil2;
import com.pelvofen.placetime.utils.BeaconInfo;
import com.pelvofen.placetime.utils.BleScanner;
import com.pelvofen.placetime.utils.ConfigDefaults;
import com.pelvofen.placetime.utils.Encoder;
import com.pelvofen.placetime.utils.RemoteConfig;
import com.pelvofen.placetime.utils.SamsungDefaults;
import com.pelvofen.placetime.utils.ServerApi;
import com.pelvofen.placetime.utils.ServiceTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PlaceTime engine. PlaceTime sends it a status ("placetime.extra.status": 1 background on,
 * 2 foreground on, 4 background off, 5 foreground off); an intent without one (restart alarm,
 * alive check, unlock) keeps the stored status. While on, it scans iBeacons for the scan period
 * every time interval, looks up the place of the strongest beacon (gateway, or the 30-minute
 * cache) and asks the CMS for the place's content, which PlaceTimeContentTask delivers.
 */
public class PlaceTimeService extends Service {

    private static final int NOTIFICATION_ID = 72480907;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BleScanner scanner = new BleScanner();
    private ExecutorService worker;
    private boolean cycling;
    private boolean forceBle;

    private final Runnable scanStart = new Runnable() {
        @Override
        public void run() {
            startScan();
        }
    };
    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            endScan();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
        AppUtil2.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a start through startForegroundService must reach startForeground, even one that stops
        ServiceTracker.showForegroundNotification(NOTIFICATION_ID, this);
        int status = intent == null ? 0 : intent.getIntExtra("placetime.extra.status", 0);
        int stored = AppUtil2.getStatus(this);
        if (intent != null && intent.getBooleanExtra("placetime.extra.is.browser", false)) openWaitingBusAds();
        if (status == PlaceTime.STATUS_SETTING_ON) {
            // -1: PlaceTime found no running service, so beacons of an earlier run are stale
            if (intent.getIntExtra("plcaetime.extra.svcpid", -1) == -1) AppUtil2.beaconCount = 0;
            AppUtil2.setStatus(this, PlaceTime.STATUS_SETTING_ON);
            RemoteConfig.setStartTime(this, System.currentTimeMillis());
        } else if (status == PlaceTime.STATUS_FOREGROUND_ON) {
            forceBle = intent.getBooleanExtra("placetime.extra.ble.forceon", false);
            if (stored != PlaceTime.STATUS_SETTING_ON) AppUtil2.setStatus(this, PlaceTime.STATUS_FOREGROUND_ON);
        } else if (status == 4 || (status == 5 && stored != PlaceTime.STATUS_SETTING_ON)) {
            AppUtil2.setStatus(this, PlaceTime.STATUS_OFF);
        } else if (status == 5) {
            forceBle = false;
        }
        if (AppUtil2.getStatus(this) == PlaceTime.STATUS_OFF) {
            ConfigDefaults.log("PLACETIME SERVICE STOP");
            stopCycle();
            stopSelf();
            return START_NOT_STICKY;
        }
        AppUtil2.setBootFlag(this, false);
        if (!cycling) {
            cycling = true;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    RemoteConfig.fetchConfig(PlaceTimeService.this, new RemoteConfig.ConfigCallback() {
                        @Override
                        public void onFinished() {
                            ConfigDefaults.log("CONFIG VERSION " + RemoteConfig.getConfigVersion(PlaceTimeService.this));
                        }
                    });
                }
            });
            handler.post(scanStart);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopCycle();
        worker.shutdown();
        // stopped by the system while still on: come back
        if (AppUtil2.getStatus(this) == PlaceTime.STATUS_SETTING_ON) AppUtil2.scheduleRestart(this, handler, 2);
        super.onDestroy();
    }

    private void stopCycle() {
        cycling = false;
        handler.removeCallbacks(scanStart);
        handler.removeCallbacks(scanEnd);
        scanner.stop();
        ServiceTracker.stopForegroundNotification(this);
    }

    private void startScan() {
        if (!cycling) return;
        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
        if (!AppUtil2.hasScanPermission(this) || adapter == null) {
            ConfigDefaults.log("BLE SCAN NOT ALLOWED OR NOT SUPPORTED");
        } else if (adapter.isEnabled() || ((forceBle || RemoteConfig.isNeedForceStartBluetoothScan(this)) && adapter.enable())) {
            AppUtil2.beaconCount = 0;
            scanner.start(adapter);
            handler.postDelayed(scanEnd, RemoteConfig.getScanPeriod(this) * 1000L);
            return;
        }
        handler.postDelayed(scanStart, RemoteConfig.getTimeInterval(this) * 1000L);
    }

    private void endScan() {
        scanner.stop();
        final List<BeaconInfo> found = new ArrayList<>();
        for (int i = 0; i < AppUtil2.beaconCount; i++) found.add(AppUtil2.beacons[i]);
        AppUtil2.beaconCount = 0;
        if (!found.isEmpty()) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    onBeacons(found);
                }
            });
        }
        handler.postDelayed(scanStart, RemoteConfig.getTimeInterval(this) * 1000L);
    }

    /** Runs on the worker thread. */
    private void onBeacons(List<BeaconInfo> found) {
        BeaconInfo best = found.get(0);
        for (BeaconInfo b : found) if (b.averageRssi() > best.averageRssi()) best = b;
        if ("admix".equals(best.beaconType)) {
            // a partner beacon stands for the PlaceTime major/minor the beacon REST lookup names
            try {
                BeaconResponse mapped = BeaconResponse.requestBeacon(best);
                best.major = Integer.parseInt(mapped.getMajor());
                best.minor = Integer.parseInt(mapped.getMinor());
            } catch (Exception e) {
                ConfigDefaults.log("BEACON LOOKUP FAILED " + best.uuid);
                return;
            }
        }
        String major = String.valueOf(best.major);
        String minor = String.valueOf(best.minor);
        boolean bus = best.major == 108;
        if (bus && new BusInfoDataEntries(this).countRecent(major, minor, "none",
                RemoteConfig.getDuplicateBusHour(this), RemoteConfig.getDuplicateBusMinute(this)) > 0) {
            ConfigDefaults.log("DUPLICATE BUS BEACON " + major + "_" + minor);
            return;
        }
        CatchInfoDataEntries cache = new CatchInfoDataEntries(this);
        String answer = cache.findNativeData(major, minor, best.owner, null);
        if (answer == null) {
            answer = ServerApi.sendRequest(this, AppUtil2.isTestMode(this), "1030", null, best);
            if (answer == null && !AppUtil2.isNetworkAvailable(this) && AppUtil2.isInstalled(this, SamsungDefaults.servicePackage)) {
                answer = Encoder.decode(new ApInfoBuilder().getApInfo(null, major, minor));
            }
        }
        String parsed = ServerApi.parseResponse(this, answer);
        String[] ap = parsed == null ? null : parsed.split(",", -1);
        // only a found place (E000) has 18 fields
        if (ap == null || ap.length < 18) return;
        try {
            if (best.averageRssi() < Integer.parseInt(ap[10])) return;
        } catch (NumberFormatException ignore) {
        }
        cache.save(major, minor, ap[7], best.owner, answer);
        if (bus) new BusInfoDataEntries(this).saveBus(major, minor, ap[7], 1);
        AppUtil2.setConfig(this, ap);
        JSONObject user = new JSONObject();
        try {
            user.put("userid", AppUtil2.getUserId(this));
            user.put("udid", AppUtil2.getUdid(this));
            user.put("ugroup", AppUtil2.getUserGroup(this));
        } catch (JSONException ignore) {
        }
        new PlaceTimeContentTask(getApplicationContext(), "placetime.info.key").dispatchKey(user.toString());
    }

    /** The bus ad PlaceTime.openBusAds kept while the screen was off opens on unlock. */
    private void openWaitingBusAds() {
        String url = AppUtil2.getBusAdsUrl(this);
        if (url == null) return;
        AppUtil2.setBusAdsPending(this, false);
        AppUtil2.setBusAdsUrl(this, null);
        AppUtil2.setBusAdsTime(this, 0L);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.android.browser.application_id", getPackageName());
        startActivity(intent);
    }
}
