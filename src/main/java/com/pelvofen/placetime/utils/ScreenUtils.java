/*
 * Reports whether the screen is on, using display state on API 20 and above and PowerManager on
 * older devices.
 */
package com.pelvofen.placetime.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

public class ScreenUtils {

    public static boolean isScreenOn(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // Returns true if any display is on, so a second display that is on counts even when
            // the built-in one is off.
            for (Display display : dm.getDisplays()) {
                // 디스플레이 상태 정의 값 ( 2 이면 화면이 켜져 있는 상태 )
                if (display.getState() == Display.STATE_ON) {
                    return true;
                }
            }
            return false;
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }
    }
}
