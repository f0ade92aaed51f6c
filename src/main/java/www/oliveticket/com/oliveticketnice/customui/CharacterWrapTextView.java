package www.oliveticket.com.oliveticketnice.customui;

import android.content.Context;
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
        // Every space becomes a no-break space, so lines cannot break at word boundaries and
        // wrapping falls between characters instead.
        super.setText(text.toString().replace(" ", "\u00A0"), type);
    }
}
