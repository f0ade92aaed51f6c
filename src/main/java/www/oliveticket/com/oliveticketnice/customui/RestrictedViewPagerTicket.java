/*
 * Uses the same swipe gate as RestrictedViewPager, except that paging starts disabled, so pages
 * cannot be swiped until setPagingEnabled is called. While disabled, both touch handlers return
 * false, and the pager neither intercepts nor handles drags.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class RestrictedViewPagerTicket extends ViewPager {

    private boolean enabled;
    private float x,y;
    public RestrictedViewPagerTicket(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions thrown by the pager's touch handling are logged and treated as unhandled.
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
