/*
 * Stand-in for firebase-iid's old FirebaseInstanceIdService, which no served firebase-iid holds
 * any more (the rest of com.google.firebase.iid comes from the served firebase-iid 20.0.1).
 * A Service that calls onTokenRefresh() when it receives the INSTANCE_ID_EVENT intent.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the instance ID token may have changed. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
