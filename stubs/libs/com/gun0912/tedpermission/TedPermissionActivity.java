/*
 * Stand-in part of the permission helper library (com.gun0912.tedpermission), which no registry
 * here serves: a see-through screen that asks the platform for the missing permissions, shows the
 * denied message when some are refused and reports the result to the pending TedPermission's
 * listener. Declared in the app's manifest (there is no manifest merger here).
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 10;

    private TedPermission request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = TedPermission.pending;
        TedPermission.pending = null;
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (savedInstanceState == null && permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        final ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }

        if (denied.isEmpty()) {
            if (request != null && request.permissionListener != null) {
                request.permissionListener.onPermissionGranted();
            }
            finish();
        } else if (request != null && request.deniedMessage != null && request.deniedMessage.length() > 0) {
            new AlertDialog.Builder(this)
                    .setMessage(request.deniedMessage)
                    .setPositiveButton("확인", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            reportDenied(denied);
                        }
                    })
                    .show();
        } else {
            reportDenied(denied);
        }
    }

    private void reportDenied(ArrayList<String> denied) {
        if (request != null && request.permissionListener != null) {
            request.permissionListener.onPermissionDenied(denied);
        }
        finish();
    }
}
