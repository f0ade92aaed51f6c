package com.pelvofen.placetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/** PlaceTime's start/stop, options, receiver, bus ads and acknowledgement, through PlaceTimeService. */
public class PlaceTimeServiceTest extends PlaceTimeTestBase {

    private Intent nextServiceIntent() {
        return shadowOf(app).getNextStartedService();
    }

    private ServiceController<PlaceTimeService> run(Intent intent) {
        return Robolectric.buildService(PlaceTimeService.class, intent).create().startCommand(0, 1);
    }

    private void screen(int state) {
        Display display = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()[0];
        shadowOf(display).setState(state);
    }

    @Test
    public void startsAndStopsBackgroundAndForegroundService() {
        grantAll();
        PlaceTime placeTime = new PlaceTime(app);
        assertEquals(PlaceTime.SERVICE_START_SUCCESS, placeTime.startPlaceTimeBackground());
        Intent start = nextServiceIntent();
        assertEquals(PlaceTimeService.class.getName(), start.getComponent().getClassName());
        assertEquals(PlaceTime.STATUS_SETTING_ON, start.getIntExtra("placetime.extra.status", 0));
        assertEquals(-1, start.getIntExtra("plcaetime.extra.svcpid", 0));
        ShadowAlarmManager.ScheduledAlarm alive = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals("com.pelvofen.placetime.action.SERVICE_ALIVE", shadowOf(alive.operation).getSavedIntent().getAction());

        ServiceController<PlaceTimeService> background = run(start);
        assertEquals(PlaceTime.STATUS_SETTING_ON, placeTime.getPlaceTimeStatus());
        Notification notification = shadowOf(background.get()).getLastForegroundNotification();
        assertEquals("주변 매장 정보를 찾고 있습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("YapLibChannel", notification.getChannelId()); // Android 8 and later refuse one without its channel

        placeTime.stopPlaceTimeBackground();
        Intent stop = nextServiceIntent();
        assertEquals(4, stop.getIntExtra("placetime.extra.status", 0));
        background.withIntent(stop).startCommand(0, 2);
        assertEquals(PlaceTime.STATUS_OFF, placeTime.getPlaceTimeStatus());
        assertTrue(shadowOf(background.get()).isStoppedBySelf());

        placeTime.startPlaceTimeForceBleForeground();
        Intent foreground = nextServiceIntent();
        assertTrue(foreground.getBooleanExtra("placetime.extra.ble.forceon", false));
        ServiceController<PlaceTimeService> fg = run(foreground);
        assertEquals(PlaceTime.STATUS_FOREGROUND_ON, placeTime.getPlaceTimeStatus());
        placeTime.stopPlaceTimeForeground();
        fg.withIntent(nextServiceIntent()).startCommand(0, 2);
        assertEquals(PlaceTime.STATUS_OFF, placeTime.getPlaceTimeStatus());
        assertTrue(shadowOf(fg.get()).isStoppedBySelf());
    }

    @Test
    public void refusesWithoutStoragePermissionOptionsOrScanPermission() throws Exception {
        PlaceTime placeTime = new PlaceTime(app);
        assertEquals(PlaceTime.SERVICE_FAIL_STORAGE_PERMISSION, placeTime.startPlaceTimeBackground());
        assertNull(nextServiceIntent());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        placeTime.setAdsOption(false);
        placeTime.setLocationOption(false);
        assertEquals(PlaceTime.SERVICE_FAIL_OPTION, placeTime.startPlaceTimeBackground());
        assertNull(nextServiceIntent());

        // on again, but without location / Bluetooth scan permission no scan starts
        placeTime.setLocationOption(true);
        android.bluetooth.BluetoothAdapter adapter = bluetoothOn();
        run(nextServiceIntent());
        waitFor(() -> true);
        assertEquals(PlaceTime.STATUS_SETTING_ON, placeTime.getPlaceTimeStatus());
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void keepsItsOptions() {
        grantAll();
        PlaceTime placeTime = new PlaceTime(app);
        placeTime.setTestOption(true);
        placeTime.setLogOption(true, false);
        placeTime.setTimeInterval(30);
        placeTime.setUseHandler(true);
        placeTime.setAdsOption(false);
        placeTime.setForegroundServiceNotiText("식권 알림", "매장 찾는 중");
        PlaceTime again = new PlaceTime(app);
        assertTrue(again.getTestOption());
        assertTrue(app.getSharedPreferences("ipopcorn.package.manage", 0).getBoolean("ipopcorn.local.log.option", false));
        assertEquals(30, again.getTimeInterval());
        assertTrue(again.isUseHandler());
        assertFalse(again.getAdsOption());
        assertTrue(again.getLocationOption());
        // location alone keeps the service startable
        assertEquals(PlaceTime.SERVICE_START_SUCCESS, again.startPlaceTimeBackground());
        Notification notification = shadowOf(run(nextServiceIntent()).get()).getLastForegroundNotification();
        assertEquals("식권 알림", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("매장 찾는 중", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void receiverRestartsServiceOnBootUnlockAndAlive() {
        grantAll();
        PlaceTime placeTime = new PlaceTime(app);
        placeTime.startPlaceTimeBackground();
        run(nextServiceIntent());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PlaceTimeReceiver receiver = new PlaceTimeReceiver();

        // boot: the service is not running yet on a restricted system, so an alive check follows
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent alive = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.pelvofen.placetime.action.SERVICE_ALIVE", alive.getAction());

        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(nextServiceIntent().getBooleanExtra("placetime.extra.is.browser", false));

        // alive with the service running and the screen on: the intent goes on to the service
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.process = app.getPackageName();
        info.service = new ComponentName(app, PlaceTimeService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        receiver.onReceive(app, alive);
        assertEquals("com.pelvofen.placetime.action.SERVICE_ALIVE", nextServiceIntent().getAction());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // screen off: started later through StartServiceActivity
        screen(Display.STATE_OFF);
        receiver.onReceive(app, alive);
        assertEquals(StartServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // with the handler option a boot restart is posted instead of an alarm
        placeTime.setUseHandler(true);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertFalse(shadowOf(alarm.operation).isServiceIntent() || shadowOf(alarm.operation).isForegroundServiceIntent());
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(PlaceTimeService.class.getName(), nextServiceIntent().getComponent().getClassName());
    }

    @Test
    public void opensBusAdsNowOrAfterUnlock() {
        PlaceTime placeTime = new PlaceTime(app);
        placeTime.openBusAds("https://ads.example/bus/1");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("https://ads.example/bus/1", view.getDataString());
        assertEquals(app.getPackageName(), view.getStringExtra("com.android.browser.application_id"));

        screen(Display.STATE_OFF);
        placeTime.openBusAds("https://ads.example/bus/2");
        assertNull(shadowOf(app).getNextStartedActivity());
        screen(Display.STATE_ON);
        new PlaceTimeReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        run(nextServiceIntent());
        assertEquals("https://ads.example/bus/2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void userConfirmIsAcknowledgedWithUserAndGroup() throws Exception {
        grantAll();
        PlaceTime placeTime = new PlaceTime(app);
        placeTime.startPlaceTimeBackground();
        run(nextServiceIntent());
        placeTime.sendUserData("user7", "udid7", "groupA");
        placeTime.sendUserConfirm(42L);
        Intent ack = nextServiceIntent();
        assertEquals(PlaceTimeContent.class.getName(), ack.getComponent().getClassName());
        Robolectric.buildService(PlaceTimeContent.class, ack).create().startCommand(0, 1);
        waitFor(() -> servers.acks.size() == 1);
        assertEquals("42 user7^groupA", servers.acks.get(0));
    }
}
