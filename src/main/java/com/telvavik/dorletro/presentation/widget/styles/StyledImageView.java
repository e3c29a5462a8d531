/*
 * Image view that tints its drawable with a normal color and a pressed color, read from XML
 * attributes with color resources as defaults. init reads both colors and tints any drawable
 * already set. refreshDrawableState then applies the pressed or normal color each time the view's
 * drawable state is refreshed, so pressing the view swaps the tint.
 */
package com.telvavik.dorletro.presentation.widget.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telvavik.dorletro.R;

public class StyledImageView extends AppCompatImageView {

    private int imageColorNormal;
    private int imageColorPressed;

    public StyledImageView(Context context) {
        super(context);
        init(null);
    }

    public StyledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attribute indices are fixed: 0 is the normal color and 1 the pressed color, read from
        // the StyledTextView styleable.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StyledTextView);

        imageColorNormal = a.getColor(0,
                getResources().getColor(R.color.DefaultPrimaryButtonIconColor));
        imageColorPressed = a.getColor(1,
                getResources().getColor(R.color.DefaultPrimaryButtonPressedIconColor));


        // Safe to recycle here because both colors are already copied into fields.
        a.recycle();

        // Tints the drawable if one is already set, for example through src in XML.
        if (getDrawable() != null) {
            // SRC_IN keeps the drawable's alpha shape and fills it with the single color.
            getDrawable().setColorFilter(imageColorNormal, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        // A view with no drawable has nothing to tint.
        if (getDrawable() == null) {
            return;
        }
        if (isPressed()) {
            getDrawable().setColorFilter(imageColorPressed, PorterDuff.Mode.SRC_IN);
        } else {
            getDrawable().setColorFilter(imageColorNormal, PorterDuff.Mode.SRC_IN);
        }
    }


}
