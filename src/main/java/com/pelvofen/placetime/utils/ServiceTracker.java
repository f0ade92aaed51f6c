/*
 * Starts services, builds service PendingIntents, and shows or removes the foreground
 * notification. The foreground path is chosen only when the device is Oreo or newer and
 * RemoteConfig enables foreground service. showForegroundNotification and
 * stopForegroundNotification test the same flag, so they stay paired. A service started with
 * startForegroundService depends on the show call to put it in the foreground.
 */
package com.pelvofen.placetime.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.pelvofen.placetime.R;
import com.pelvofen.placetime.StartServiceActivity;

public class ServiceTracker {

    public static void startService(Context context, Intent intent) {
        // Below Oreo, or with the flag off, a plain startService is used and any exception it
        // throws is dropped.
        if (VersionUtil.isOreoOrAbove(context) && RemoteConfig.isForegroundService(context)) {
            context.startForegroundService(intent);
        } else {
            try {
                context.startService(intent);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Launches StartServiceActivity instead of the service; only the intent's extras are carried
     * over, not its action or component.
     */
    public static void startServiceDeferred(Context context, Intent intent) {
        Intent newIntent = StartServiceActivity.newIntent(context);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            newIntent.putExtras(bundle);
            ConfigDefaults.log("START SERVICE EXTRAS " + bundle.toString());
        }
        context.startActivity(newIntent);
    }

    public static PendingIntent getServicePendingIntent(Context context, int requestCode,
                                                        Intent intent, int flags) {
        PendingIntent result = null;
        // Uses the same test as startService, so the PendingIntent starts the service the same
        // way; null is returned if getService throws.
        if (VersionUtil.isOreoOrAbove(context) && RemoteConfig.isForegroundService(context)) {
            result = PendingIntent.getForegroundService(context, requestCode, intent, flags);
        } else {
            try {
                result = PendingIntent.getService(context, requestCode, intent, flags);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    public static void showForegroundNotification(int notifId, Service serviceContext) {
        if (RemoteConfig.isForegroundService(serviceContext)) {
            NotificationCompat.Builder builder;
            // From Oreo on, a channel is required; creating one with an existing id adds no
            // duplicate, so calling this each time does not add channels.
            if (VersionUtil.isOreoOrAbove(serviceContext)) {
                NotificationManager notificationManager =
                        (NotificationManager) serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);

                String CHANNEL_ID = "YapLibChannel";
                NotificationChannel serviceChannel = new NotificationChannel(
                        CHANNEL_ID,
                        AppUtil2.getChannelPrefix(serviceContext) + "CHANNEL",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                notificationManager.createNotificationChannel(serviceChannel);
                builder = new NotificationCompat.Builder(serviceContext, CHANNEL_ID);
                ConfigDefaults.log("OREO VERSION START FOREGROUND");
            } else {
                builder = new NotificationCompat.Builder(serviceContext);
                ConfigDefaults.log("OREO UNDER VERSION START FOREGROUND");
            }

            String notificationTitle = AppUtil2.getNotificationTitle(serviceContext);
            String notificationMessage = AppUtil2.getNotificationMessage(serviceContext);

            ConfigDefaults.log("START FOREGROUND TITLE " + notificationTitle + ", MESSAGE " + notificationMessage);
            Intent notificationIntent = serviceContext.getPackageManager()
                    .getLaunchIntentForPackage(serviceContext.getPackageName());
            // Tapping the notification opens the app's launch activity in a new task and clears
            // any existing one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    serviceContext,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // setOngoing keeps the user from swiping the notification away while the service runs.
            NotificationCompat.Builder notificationBuilder = builder
                    .setOngoing(true)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationMessage)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();

            // notifId must be nonzero, because startForeground rejects an id of 0.
            serviceContext.startForeground(notifId, notification);
        }
    }

    public static void stopForegroundNotification(Service serviceContext) {
        if (RemoteConfig.isForegroundService(serviceContext)) {
            ConfigDefaults.log("STOP FOREGROUND");
            // The argument true also removes the notification that startForeground posted.
            serviceContext.stopForeground(true);
        }
    }



}
