/*
 * Toggle chip drawn as a rounded rectangle whose fill and text color come from six colors the
 * caller supplies through setters. Apart from setTextColor, those setters only store values;
 * apply, setEnabled, setSelected or a click rebuilds the background from the current enabled and
 * selected state. A click on an enabled chip flips its selection, repaints it and notifies the
 * listener, passing the inner text view rather than the chip.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvavik.dorletro.R;

public class Chip extends FrameLayout {

    private TextView chipTextView;
    private OnCheckedChangeListner changeListener;
    /**
     * Own selection flag, kept apart from View's selected state because setSelected below never
     * calls the superclass.
     */
    private boolean selected;

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already set; at
     * density 3.0, 14 dp gives (int)(42 + 0.5) = 42 px.
     */
    private int cornerRadius = dipToPixels(14f);
    private int selectedBackgroundColor;
    private int selectedTextColor;
    private int disabledBackgroundColor;
    private int backgroundColor;
    private int disabledTextColor;
    private int textColor;

    public Chip(Context context) {
        super(context);
        initView();
        // All colors are still 0 here, which paints a transparent background until the setters and
        // apply run.
        initBackgroundColor();
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initBackgroundColor();
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initBackgroundColor();
    }


    private void initView() {
        inflate(getContext(), R.layout.chip_view, this);
        chipTextView = findViewById(R.id.chipTextView);
        setOnClickListener(view -> {
            if (isEnabled()) {
                selected = !selected;
                initBackgroundColor();
                if (changeListener != null) {
                    changeListener.onCheckedChanged(chipTextView, selected);
                }
            }
        });
    }

    public void setText(final String text) {
        chipTextView.setText(text);
    }

    public void setDisabledBackgroundColor(int disabledBackgroundColor) {
        this.disabledBackgroundColor = disabledBackgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Applies at once, choosing only by selection; the next repaint reapplies the disabled
        // text color if the chip is disabled.
        chipTextView.setTextColor(selected ? selectedTextColor : textColor);
    }

    public void setChangeListener(OnCheckedChangeListner changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Notifies the listener even when the value does not change and the call is programmatic.
        this.selected = selected;
        if (changeListener != null) {
            changeListener.onCheckedChanged(chipTextView, selected);
        }
        initBackgroundColor();
    }

    /**
     * Clears the selection without notifying the listener; setEnabled then repaints.
     */
    public void refreshState() {
        selected = false;
        setEnabled(true);
    }

    private void initBackgroundColor() {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Eight values, one x/y radius pair for each corner.
        drawable.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        });

        int colorFill;
        if (isEnabled()) {
            colorFill = selected ? selectedBackgroundColor : backgroundColor;
            chipTextView.setTextColor(selected ? selectedTextColor : textColor);
        } else {
            colorFill = disabledBackgroundColor;
            chipTextView.setTextColor(disabledTextColor);
        }

        drawable.setColor(colorFill);

        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    public int dipToPixels(float dipValue) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dipValue * metrics.density + 0.5f);
    }

    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void apply() {
        initBackgroundColor();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Repaints so the disabled or enabled colors take effect at once.
        initBackgroundColor();
    }

    public interface OnCheckedChangeListner {
        void onCheckedChanged(final View chip, final boolean selected);
    }
}
