/*
 * Badge-like text view with a fixed height taken from its attributes and centred text. A single
 * character is measured as a square of that height; longer text gets its natural width plus
 * sidePadding on each side.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvavik.dorletro.R;

public class CounterView extends AppCompatTextView {

    private int height;
    private int sidePadding;

    public CounterView(Context context) {
        super(context);
        init(null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        setGravity(Gravity.CENTER);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CounterView);

        // Without the attribute the height is 0, and onMeasure then forces a zero height.
        height = a.getDimensionPixelSize(0, 0);
        sidePadding = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height spec is always replaced with an exact height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        if (getText().length() == 1) {
            // Force initial SQUARE size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            // This first pass only finds the text's natural width; for example 30 px with
            // sidePadding 8 becomes an exact 46 px.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() + sidePadding * 2, MeasureSpec.EXACTLY);
        }

        // The final pass measures with the exact width and height, so the measured size is exactly
        // those values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
