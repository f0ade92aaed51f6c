/*
 * An EditText that notices the Back key while the soft keyboard would otherwise receive it.
 * onKeyPreIme sees the key before the input method does. It drops focus from the field, tells an
 * optional OnBackPressListener, and then passes the event on to the default handling. Without a
 * registered listener, only the focus change happens.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomKeyEditText extends AppCompatEditText {

        private OnBackPressListener _listener;

        public void setOnBackPressListener(OnBackPressListener listener) {
            _listener = listener;
        }

        public CustomKeyEditText(Context context) {
            super(context);
            mContext = context;
        }

        public CustomKeyEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomKeyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private Context mContext;

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Only the key-down half reacts, so one Back press reaches the listener once rather
            // than on both down and up.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        this.clearFocus();
                        if (_listener != null ) _listener.onBackPress();
                    }
            }
            // Returning the superclass result keeps the normal pre-IME handling instead of
            // consuming the key here.
            return super.onKeyPreIme(keyCode, event);
        }

        public interface OnBackPressListener {
            void onBackPress();
        }
}
