/*
 * Compound input that inflates a layout holding a MaskedEditText and a hint label, then forwards
 * mask, text, editor action and text change calls to the inner edit text. The hint label takes a
 * focus color while the edit text has focus and hintColor otherwise. init must run first because
 * every other method uses the two child views it finds.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.telvavik.dorletro.R;

public class MaskedEditInputLayout extends LinearLayout {

    private int hintColor;
    private MaskedEditText editText;
    private TextView hintText;

    public MaskedEditInputLayout(Context context) {
        super(context);
        init(null);
    }

    public MaskedEditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskedEditInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(listener);

        // The listener is also called for the inner edit text's focus changes, reported with the
        // edit text as the view; it is called unconditionally, so passing null throws when focus
        // changes.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            listener.onFocusChange(editText, hasFocus);
            hintText.setTextColor(hasFocus ? getResources().getColor(R.color.CheckoutDescriptionTextColor): hintColor);
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        // Resets the label to its unfocused color whatever the current focus is.
        hintText.setTextColor(hintColor);
    }

    public void init(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaskedEditInputLayout);

        // The layout must be inflated into this view before findViewById can find the two
        // children.
        inflate(getContext(), R.layout.masked_edit_input_layout, this);

        editText = findViewById(R.id.masked_edit_text);
        hintText = findViewById(R.id.masked_edit_hint);

        // One color (black if absent) serves both as the edit text's hint color and as the label's
        // unfocused color.
        hintColor = a.getColor(0, Color.BLACK);
        editText.setHintTextColor(hintColor);

        // Falls back to -1 when the attribute is missing, and that value is passed to
        // setTextAppearance as it is.
        int layoutId = a.getResourceId(1, -1);
        editText.setTextAppearance(getContext(), layoutId);

        a.recycle();
    }

    public String getRawText() {
        return editText.getRawText();
    }

    public void setMask(String mask) {
        editText.setMask(mask);
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Each call adds another watcher and keeps earlier ones; only onTextChanged is forwarded, with
     * the full current text.
     */
    public void setTextChangedListener(TextChangedListener listener) {

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public interface TextChangedListener {
        void onTextChanged(CharSequence text);
    }
}
