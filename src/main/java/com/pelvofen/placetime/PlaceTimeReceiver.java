/*
 * Handles three broadcasts for the service. On unlock it starts the service with a browser flag.
 * After boot, when the stored status is not OFF, it schedules an alive check or a restart. On the
 * alive-check action it re-arms the check and passes the intent on to the service. Status comes
 * from AppUtil2.getStatus instead of the PlaceTime API, because no PlaceTime instance exists here.
 */
package com.pelvofen.placetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelvofen.placetime.utils.AppUtil2;
import com.pelvofen.placetime.utils.ConfigDefaults;
import com.pelvofen.placetime.utils.ScreenUtils;
import com.pelvofen.placetime.utils.ServiceTracker;
import com.pelvofen.placetime.utils.VersionUtil;

public class PlaceTimeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // Every unlock starts the service, whatever the stored status is.
            Intent starterServices = new Intent(context, PlaceTimeService.class);
            starterServices.putExtra("placetime.extra.is.browser", true);
            ServiceTracker.startService(context, starterServices);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            int _ystatus = AppUtil2.getStatus(context);
            if (_ystatus != PlaceTime.STATUS_OFF) {
                boolean _ostatus = AppUtil2.isServiceRunning(context, context.getPackageName());
                // If the service is not running and the app is background-restricted, only an
                // alive check is scheduled; the inner test is always true on this path. In every
                // other case a restart is scheduled on a main-looper handler.
                if (!_ostatus && VersionUtil.isBackgroundRestricted(context)) {
                    if (VersionUtil.isBackgroundRestricted(context)) {
                        AppUtil2.scheduleAliveCheck(context);
                    }
                }
                else {
                    if (AppUtil2.hasStoragePermission(context)) {
                        // With storage permission, the boot flag is cleared and the restart gets
                        // argument 2; without permission it gets 16.
                        if (AppUtil2.isBootFlagSet(context)) {
                            AppUtil2.setBootFlag(context, false);
                        }
                        AppUtil2.scheduleRestart(context, new Handler(Looper.getMainLooper()), 2);
                    }
                    else {
                        AppUtil2.scheduleRestart(context, new Handler(Looper.getMainLooper()), 16);
                    }
                }
            }
        } else if ("com.pelvofen.placetime.action.SERVICE_ALIVE".equals(intent.getAction())) {
            ConfigDefaults.log("IS SCREEN ON " + ScreenUtils.isScreenOn(context) + " IS SERVICE RUNNING " + AppUtil2.isServiceRunning(context, context.getPackageName()));
            int _ystatus = AppUtil2.getStatus(context);
            if (_ystatus != PlaceTime.STATUS_OFF && VersionUtil.isBackgroundRestricted(context)) {
                // The check is re-armed before anything else so the periodic chain continues. With
                // the screen on, the intent is passed on only if the service is already running;
                // with the screen off, the start is deferred through ServiceTracker.
                AppUtil2.scheduleAliveCheck(context);
                if (ScreenUtils.isScreenOn(context))
                {
                    if (AppUtil2.isServiceRunning(context, context.getPackageName())) {
                        ServiceTracker.startService(context, intent);
                    }
                } else {
                    ServiceTracker.startServiceDeferred(context, intent);
                }
            }
        }
    }
}
