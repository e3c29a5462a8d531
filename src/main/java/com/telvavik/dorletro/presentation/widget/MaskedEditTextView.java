/*
 * Masked edit text that reads four drawable resource ids from its own styleable, loads each
 * through AppCompatDrawableManager and sets them as start, top, end and bottom compound drawables.
 * A side whose id is 0 keeps its current drawable.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.widget.TextViewCompat;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.telvavik.dorletro.R;

@SuppressWarnings("unused")
public class MaskedEditTextView extends MaskedEditText {

    public MaskedEditTextView(Context context) {
        super(context);
        init(null);
    }

    public MaskedEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskedEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // Without attributes, as from the one-argument constructor, the superclass's drawables are
        // kept.
        if (null != attrs) {

            final Context context = getContext();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditTextView);

            final AppCompatDrawableManager aDM = AppCompatDrawableManager.get();

            // The styleable indexes run bottom (0), right (1), left (2), top (3), not in side
            // order.
            int drawableLeft = a.getResourceId(2, 0);
            int drawableTop = a.getResourceId(3, 0);
            int drawableRight = a.getResourceId(1, 0);
            int drawableBottom = a.getResourceId(0, 0);

            // getCompoundDrawables gives left, top, right and bottom, used as the fallback for
            // each side whose attribute is absent.
            Drawable[] drawables = getCompoundDrawables();

            Drawable start = drawableLeft != 0 ? aDM.getDrawable(context, drawableLeft):drawables[0];
            Drawable end = drawableRight != 0 ? aDM.getDrawable(context, drawableRight):drawables[2];

            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, start,
                    (drawableTop != 0) ? aDM.getDrawable(context, drawableTop):drawables[1],
                    end,
                    (drawableBottom != 0) ? aDM.getDrawable(context, drawableBottom):drawables[3]);

            a.recycle();
        }
    }
}
