/*
 * A ViewPager whose swiping can be switched off. While enabled is false, both touch handlers
 * return false, so no drag is taken from children and none turns into a page change. Paging starts
 * enabled, and setPagingEnabled and setPagingDisabled switch it.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class RestrictedViewPager extends ViewPager {

    private boolean enabled;

    public RestrictedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions from the pager's own touch handling are logged, and the event is reported as
        // unhandled.
        try{
            if (this.enabled) {
                return super.onTouchEvent(event);
            }
        }catch (Exception e){
            Log.e("INFO",e.toString());
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled() {
        this.enabled = true;
    }

    public void setPagingDisabled() {
        this.enabled = false;
    }
}
