// Stand-in for MaskedEditText: an EditText that shows what is typed through a mask such as "+7 (###) ###-##-##".
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Each '#' of the mask takes one typed letter or digit; the mask's other characters are shown
 * between them, up to the last typed one, and while nothing is typed the ones before the first
 * '#' (all of a mask without '#'). The raw text is what was typed into the '#' places. Without a
 * mask it is a plain EditText.
 */
public class MaskedEditText extends AppCompatEditText {
    private static final char PLACE = '#';

    private String mask;
    private boolean formatting;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    /**
     * The attributes go only to the superclass and no mask is read from them, unlike the library's
     * MaskedEditText, which takes its mask from the layout's mask attribute; here only setMask
     * sets one.
     */
    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting && mask != null) {
                    int cursor = Math.max(0, Math.min(getSelectionEnd(), s.length()));
                    int typedBeforeCursor = extract(s.subSequence(0, cursor)).length();
                    show(extract(s), typedBeforeCursor);
                }
            }
        });
    }

    /** Keeps what was typed and shows it through the new mask. */
    public void setMask(String mask) {
        String raw = getRawText();
        this.mask = mask;
        show(mask == null ? raw : extract(raw), Integer.MAX_VALUE);
    }

    public String getRawText() {
        Editable text = getText();
        String shown = text == null ? "" : text.toString();
        return mask == null ? shown : extract(shown);
    }

    private String extract(CharSequence text) {
        int places = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == PLACE) {
                places++;
            }
        }
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length() && raw.length() < places; i++) {
            char c = text.charAt(i);
            boolean literal = i < mask.length() && mask.charAt(i) != PLACE && mask.charAt(i) == c;
            if (!literal && Character.isLetterOrDigit(c)) {
                raw.append(c);
            }
        }
        return raw.toString();
    }

    private void show(String raw, int typedBeforeCursor) {
        String shown = raw;
        int cursor = raw.length();
        if (mask != null) {
            StringBuilder out = new StringBuilder();
            int used = 0;
            cursor = 0;
            for (int i = 0; i < mask.length(); i++) {
                char m = mask.charAt(i);
                if (m == PLACE && used < raw.length()) {
                    out.append(raw.charAt(used++));
                } else if (m != PLACE && (used < raw.length() || raw.isEmpty())) {
                    out.append(m);
                } else {
                    break;
                }
                if (used <= typedBeforeCursor) {
                    cursor = out.length();
                }
            }
            shown = out.toString();
        }
        Editable text = getText();
        if (text == null || !shown.contentEquals(text)) {
            formatting = true;
            if (text == null) {
                setText(shown);
            } else {
                text.replace(0, text.length(), shown);
            }
            formatting = false;
        }
        setSelection(Math.min(cursor, length()));
    }
}
