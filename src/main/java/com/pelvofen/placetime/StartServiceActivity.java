/*
 * An activity that starts PlaceTimeService with the extras it was launched with, then finishes 100
 * ms later with no transition animation. newIntent adds FLAG_ACTIVITY_NEW_TASK so the activity can
 * be launched from a context that is not an Activity.
 */
package com.pelvofen.placetime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.pelvofen.placetime.utils.ConfigDefaults;

public class StartServiceActivity extends Activity
{
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, StartServiceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
		return intent;
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState)  {
	       
	        super.onCreate(savedInstanceState);
            // Window.setStatusBarColor exists only from API 21. The translucent flag must be
            // cleared and the draw-backgrounds flag set for the transparent color to take effect.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            }
	        ConfigDefaults.log("START SERVICE ACTIVITY");
	        // The Handler uses the looper of the thread running onCreate, which is the main
	        // thread, so run() executes on the UI thread after 100 ms.
	        Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	        	
	        			@Override
	        			public void run() {
	        				Intent playerIntent = new Intent(StartServiceActivity.this, PlaceTimeService.class);
	        				// The extras are copied only when present, so the service receives
	        				// exactly what the caller put on the launching intent.
	        				if (getIntent().getExtras() != null) {
	        					playerIntent.putExtras(getIntent().getExtras());
	        				}
	        				startService(playerIntent);
	        				// Calling overridePendingTransition with zeros right after starting
	        				// the service and in onPause suppresses the open and close animations.
	        				overridePendingTransition(0, 0);
	        				finish();
	        			}
	        }, 100L); 
	 }
	
	 @Override
	 protected void onPause() {	
	        super.onPause();
	        overridePendingTransition(0, 0);
	 }
	 
}
