/*
 * Text view with one optional left compound drawable that swaps icon and text colors while it is
 * touched. init reads four colors and a drawable resource id from XML attributes, falls back to
 * default color resources, and applies the normal colors. onTouchEvent switches to the pressed
 * colors on ACTION_DOWN and back to the normal ones on ACTION_UP or ACTION_CANCEL, and
 * tintDrawables recolors each non-null compound drawable.
 */
package com.telvavik.dorletro.presentation.widget.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatTextView;

import com.telvavik.dorletro.R;

public class StyledTextView extends AppCompatTextView {

    private int iconColorNormal;
    private int iconColorPressed;
    private int textColorNormal;
    private int textColorPressed;


    public StyledTextView(Context context) {
        super(context);
        init(null);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        AppCompatDrawableManager aDrawableManager = AppCompatDrawableManager.get();
        Context context = getContext();

        // Attribute indices: 0 normal icon, 1 pressed icon, 2 drawable resource, 3 normal text
        // color, 4 pressed text color.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StyledTextView);

        iconColorNormal = a.getColor(0,
                getResources().getColor(R.color.DefaultButtonIconColor));
        iconColorPressed = a.getColor(1,
                getResources().getColor(R.color.DefaultButtonIconColorPressed));

        textColorNormal = a.getColor(3,
                getResources().getColor(R.color.DefaultButtonTextColor));
        textColorPressed = a.getColor(4,
                getResources().getColor(R.color.DefaultButtonPressedTextColor));

        // 0 means no drawable attribute was set, so the ternary below leaves the left slot empty.
        int drawableId = a.getResourceId(2, 0);
        // Recycled after the last attribute read and before the drawable is loaded.
        a.recycle();
        Drawable drawable = drawableId != 0
                ? aDrawableManager.getDrawable(context, drawableId)
                : null;
        // Intrinsic bounds size the icon to its own dimensions; the top, right and bottom slots
        // are cleared.
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        tintDrawables(iconColorNormal);
        setTextColor(textColorNormal);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any other action, such as ACTION_MOVE, leaves the current colors unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tintDrawables(iconColorPressed);
                setTextColor(textColorPressed);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tintDrawables(iconColorNormal);
                setTextColor(textColorNormal);
                break;
        }
        // The superclass still handles the event, but its result is ignored and true is returned,
        // so this view consumes every touch sequence it receives.
        super.onTouchEvent(event);
        return true;
    }

    private void tintDrawables(int color) {
        // getCompoundDrawables gives the left, top, right and bottom slots; empty slots are null
        // and are skipped.
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
