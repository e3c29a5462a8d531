// Stand-in for Ticker 1.x's TickerView (the served 2.x lacks setCharacterList(char[])): a TextView that shows its text.
package com.robinhood.ticker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows each new text at once: it has no rolling animation, so its character list and duration are not needed. */
public class TickerView extends AppCompatTextView {

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCharacterList(char[] characterList) {
    }

    public void setAnimationDuration(long animationDuration) {
    }

    /**
     * Ignores animate; the library's view rolls characters into place when it is true.
     */
    public void setText(String text, boolean animate) {
        setText(text);
    }
}
