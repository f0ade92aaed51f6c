/*
 * Shows a downscaled intro image, then after a one-second delay routes the user either to
 * MainActivity or to AccessPopupActivity. APPCons.isAccessPopup picks the route. When it is true,
 * mfinHandler checks for a mobile or Wi-Fi connection and opens MainActivity, or shows an alert
 * whose button closes this screen if neither is up. Otherwise mAccessHandler opens the permission
 * popup. Both routes are driven by delayed Handler messages on the main thread, and onDestroy
 * removes any still pending so no navigation fires after the activity is gone.
 */
package www.oliveticket.com.oliveticketnice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.util.UtilNetwork;

public class SplashActivity extends AppCompatActivity {

    private Context mContext;
    private static int SPLASH_TIME_OUT = 3000;
    private ImageView splshImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        APPCons.CYBERMEAL_IS_ACTIVE_APP = true;
        setContentView(R.layout.activity_splash);

        splshImage = findViewById(R.id.splash0);
        BitmapFactory.Options om = new BitmapFactory.Options();
        // The decoder divides each side by the sample factor and rounds values that are not powers
        // of two down to one, which cuts the memory used by the full-screen image.
        om.inSampleSize = 3;
        Bitmap background0 = BitmapFactory.decodeResource(this.getResources(), R.drawable.intro, om);
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        splshImage.setImageBitmap(background0);

        // Both branches wait 1000 ms. The false branch ends in AccessPopupActivity, which opens
        // MainActivity itself after its permission step.
        if (APPCons.isAccessPopup(mContext)) {
            mfinHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mAccessHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 접근권한 팝업 노출 유무
    public boolean popupCheck() {
        return false;
    }

    public boolean versionCheck() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears pending delayed messages; without this, a message still inside its one-second
        // delay would start another activity after the splash is destroyed.
        mfinHandler.removeCallbacksAndMessages(null);
        mAccessHandler.removeCallbacksAndMessages(null);
        splshImage = null;
        finish();
        super.onDestroy();
    }

    Handler mfinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (UtilNetwork.IsMobileAvailable(SplashActivity.this) || UtilNetwork.IsWifiAvailable(SplashActivity.this)) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                splshImage = null;
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                finish();
            } else {
                // With neither connection available, the only button closes the splash, and the
                // user has to relaunch once online.
                AlertDialog.Builder netAlert = new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.networkalertbody))
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        splshImage = null;
                                        finish();
                                    }
                                });
                netAlert.show();
            }
        }
    };

    Handler mAccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unlike the other handler, this one does not finish the splash, so it remains beneath
            // the popup.
            Intent intent = new Intent(SplashActivity.this, AccessPopupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            splshImage = null;
        }
    };

    /**
     * Reads the installed versionCode from the package manager; a failed lookup is rethrown as an
     * unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
