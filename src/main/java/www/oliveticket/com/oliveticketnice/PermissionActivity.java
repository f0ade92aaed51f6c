/*
 * Requests a group of runtime permissions through the TedPermission library, chosen by the
 * "permissionType" intent extra and shown over a dimmed window. onCreate sets up the window and
 * calls checkPermission, which maps the type to a permission array and to the denied-dialog
 * message, then starts the check. The listener finishes the activity on both grant and denial
 * without setting a result. Any exception during setup shows a generic error dialog instead.
 */
package www.oliveticket.com.oliveticketnice;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.manager.AppManager;

public class PermissionActivity extends BaseActivity {

    private Context mContext;
    private String type, message;
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation(PermissionActivity.this);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.activity_permission);
        mContext = PermissionActivity.this;

        checkPermission();
    }

    public void checkPermission() {
        try {
            // If the extra is absent, type is null and the equals calls below throw, so the catch
            // shows the error dialog and the activity stays open.
            type = getIntent().getStringExtra("permissionType");
            permissions = makePermissions();
            message = makeMessage();

            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // A single-feature caller gets a toast asking the user to retry the action;
                    // the "all" flow from the access popup closes silently.
                    if (!type.equals("all")) {
                        Toast.makeText(PermissionActivity.this, "권한이 승인되었습니다. 다시 시도해주시기 바랍니다.", Toast.LENGTH_LONG).show();
                    }
                    finish();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    finish();
                }
            };

            new TedPermission(PermissionActivity.this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage(message)
                    .setPermissions(permissions)
                    .check();
        } catch (Exception e) {
            AppManager.getInstance().alertDialogError(mContext, mContext.getString(R.string.default_error_msg));
        }
    }

    /**
     * Closes the screen without requesting anything.
     */
    public void cancelPermission() {
        finish();
    }

    /**
     * "all" gets the message about every app feature; any other type gets the single-feature
     * wording. Both point the user to the app's permission settings.
     */
    private String makeMessage() {
        if (type.equals("all")) {
            return "NICE Pass의 모든 기능을 사용하시기 위해서는 [설정]>[NICE Pass]>[권한]에서 권한을 허용해 주시기 바랍니다.";
        } else {
            return "해당 기능을 사용하시기 위해서는 [설정]>[NICE Pass]>[권한]에서 권한을 허용해 주시기 바랍니다.";
        }
    }

    /**
     * "camera", "gps" and "sms" each map to one permission. Every other value, including "all" and
     * unknown strings, falls through to the five-permission set covering location, storage,
     * microphone and wake lock.
     */
    private String[] makePermissions() {
        if (type.equals("camera")) {
            return new String[]{
                    Manifest.permission.CAMERA};
        } else if (type.equals("gps")) {
            return new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else if(type.equals("sms")) {
            return new String[]{
                    Manifest.permission.RECEIVE_SMS};
        } else {
            return new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WAKE_LOCK
            };
        }
    }
}
