/*
 * Application subclass that records at startup whether the installed app is debuggable, storing
 * the result in the static DEBUG_MODE.
 */
package hch.slg.bcx.bcxslg;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BeaconyxSettingSet extends Application {

    /**
     * False until onCreate runs, and also false if the package lookup fails.
     */
    public static boolean DEBUG_MODE;

    @Override
    public void onCreate() {
        super.onCreate();

        DEBUG_MODE = isDebuggable(this);
    }

    private boolean isDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 requests no extra optional data; only the flags field is needed here.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { // debug인 경우 true, release인 경우 false
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

}
