package com.pelvofen.placetime;

import android.app.IntentService;
import android.content.Intent;

import com.pelvofen.placetime.utils.ServiceTracker;

/**
 * Runs a content request ("placetime.info.key") or an acknowledgement ("placetime.acknowledge.key")
 * that PlaceTime hands over where background services may run, through PlaceTimeContentTask.
 */
public class PlaceTimeContent extends IntentService {

    public PlaceTimeContent() {
        super("PlaceTimeContent");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // started through startForegroundService when the config asks for a foreground service
        ServiceTracker.showForegroundNotification(72480908, this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        for (String key : new String[]{"placetime.info.key", "placetime.acknowledge.key"}) {
            String data = intent.getStringExtra(key);
            if (data != null) new PlaceTimeContentTask(getApplicationContext(), key).dispatchKey(data);
        }
    }

    @Override
    public void onDestroy() {
        ServiceTracker.stopForegroundNotification(this);
        super.onDestroy();
    }
}
