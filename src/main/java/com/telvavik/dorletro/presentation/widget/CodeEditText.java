/*
 * Shows a short code as a fixed row of maxLength equal slots, drawing each typed character centred
 * in its slot and a dot in each slot still empty. The class draws the whole content itself: the
 * cursor and background are turned off in initialize and onDraw does not call the superclass.
 * textPaint draws characters and dotsPaint draws dots; setEnabled and setTextColor change only
 * textPaint's color. onKeyUp and onTextChanged cooperate through textChanged so that a digit key
 * whose press did not edit the text still sets the text to that digit.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.telvavik.dorletro.R;

public class CodeEditText extends AppCompatEditText {

    private Paint dotsPaint;
    /**
     * Set by onTextChanged and cleared at the end of each onKeyUp, so it shows whether the key now
     * being released already edited the text.
     */
    private boolean textChanged;
    /**
     * Sets only how many slots are drawn; input is not limited by it, and characters past this
     * count are never drawn.
     */
    private int maxLength = 4;
    private float dotsRadius = 5;
    private int defaultTextColor;

    Paint textPaint = new Paint();

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public CodeEditText(Context context) {
        super(context);
        initialize();
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {

        setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        setCursorVisible(false);
        setBackground(null);

        dotsPaint = new Paint();
        dotsPaint.setAntiAlias(true);

        defaultTextColor = getTextColors().getDefaultColor();
        dotsPaint.setColor(getTextColors().getDefaultColor());

        // Turns 5 dp into pixels; at density 2.0 the radius becomes 10 px.
        dotsRadius = dotsRadius * getResources().getDisplayMetrics().density;

        // Colors the characters for the current state, also one set by the XML enabled attribute.
        setEnabled(isEnabled());
        textPaint.setTextSize(60);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Copying the view's own text size and typeface makes the drawn characters match the style
        // given in XML.
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // setText replaces the whole text with the key's digit rather than appending it, and the
        // caret is then moved to the end.
        if (!textChanged && isNumeric(keyCode)) {
            setText(String.valueOf(event.getDisplayLabel()));
            setSelection(length());
        }

        textChanged = false;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        textChanged = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The superclass constructor calls this for the XML enabled attribute, before the fields
        // are set; initialize applies the state then.
        if (textPaint == null) {
            return;
        }
        if (!enabled) {
            // A disabled view draws its characters in the wrong-code color from resources; dots
            // keep the default text color.
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.DefaultLoginCodeWrongTextColor));
        } else {
            textPaint.setColor(defaultTextColor);
        }
    }

    @Override
    public void setTextColor(int color) {
        // The superclass is not called, so this changes only the color of the drawn characters,
        // not the dots or the widget's own text colors.
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Example: width 400 with 4 slots gives 100 px slots and centres at 50, 150, 250 and 350.
        int elementWidth = getWidth() / maxLength;
        int halfElementWidth = elementWidth / 2;

        int y = getHeight() / 2;

        for (int i = 1; i < maxLength + 1; i++) {
            int center = i * elementWidth - halfElementWidth;

            // Slot i (1-based) shows a dot while the text has fewer than i characters.
            if (getText().length() < i) {
                canvas.drawCircle(center, y, dotsRadius, dotsPaint);
            } else {
                // The baseline sits at three quarters of the height; with height 200, y is 100 and
                // the baseline is 150.
                canvas.drawText("" + getText().charAt(i - 1), center, y / 2 + y, textPaint);
            }
        }
    }

    private boolean isNumeric(int keyCode) {
        return keyCode >= KeyEvent.KEYCODE_0 && keyCode <=  KeyEvent.KEYCODE_9;
    }
}
