/*
 * Gives activities a helper that asks for portrait orientation on a given activity, swallowing the
 * IllegalStateException the platform may throw for that request.
 */
package www.oliveticket.com.oliveticketnice.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class BaseActivity extends Activity {


    protected void setOrientation(Activity activity) {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {

        }
    }
}
