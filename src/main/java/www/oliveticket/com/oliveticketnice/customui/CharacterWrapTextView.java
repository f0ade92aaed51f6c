/*
 * Shows text with every ASCII space swapped for a no-break space (U+00A0) before it reaches
 * AppCompatTextView. Line breaking can then no longer use spaces, so long lines wrap inside words
 * instead of at word boundaries, and styled text keeps its spans.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class CharacterWrapTextView extends AppCompatTextView{

    public CharacterWrapTextView(Context context) {
        super(context);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null text skips the swap and goes to the superclass unchanged.
        if (text != null) {
            String replaced = text.toString().replace(" ", "\u00A0");
            if (text instanceof Spanned) {
                SpannableString spannable = new SpannableString(replaced);
                // The swap replaces one character with one character, so lengths and offsets match
                // and spans can be copied to the same positions; for example, a bold span on 3..5
                // of "ab cd" still covers "cd".
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), null, spannable, 0);
                text = spannable;
            } else {
                text = replaced;
            }
        }
        super.setText(text, type);
    }
}
