/*
 * Cart badge showing a tinted cart icon, a rolling ticker price and, when an earlier price is
 * positive and differs from the current one, a struck-through old price. Callers set price and
 * oldPrice with the setters and then call animatedUpdate, which picks one transition from the new
 * price and the current visibility: hide the price when it falls to zero or below, reveal it when
 * it rises above zero, or update it in place. update formats both prices, tints the icon by
 * whether the price is positive, and sets the ticker text.
 */
package com.telvavik.dorletro.presentation.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.robinhood.ticker.TickerView;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.widget.anim.AnimListenerAdapter;
import com.telvavik.dorletro.utils.NumberUtils;

import java.math.BigDecimal;

import static com.telvavik.dorletro.utils.NumberUtils.formatPrice;
import static com.telvavik.dorletro.utils.NumberUtils.greaterThan;
import static com.telvavik.dorletro.utils.NumberUtils.lessThanOrEquals;
import static java.math.BigDecimal.ZERO;

public class CartView extends LinearLayout {
    private TickerView priceView;
    private TextView oldPriceView;
    private ImageView cartIcon;
    private BigDecimal price;
    private BigDecimal oldPrice;
    private ViewGroup container;
    private Animation priceAnim;
    private Animation priceAnimReversed;
    /**
     * Characters the ticker can roll through when changing from one formatted price to the next.
     */
    private char[] chars;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public TextView getOldPriceView() {
        return oldPriceView;
    }

    public void setOldPriceView(TextView oldPriceView) {
        this.oldPriceView = oldPriceView;
    }

    public CartView(Context context) {
        super(context);
        init();
    }

    public CartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        chars = new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9',
                '0', '\u20BD', ',', '.', 'р', 'у', 'б', '\0' };
        inflate(getContext(), R.layout.cart_view, this);
        priceView = findViewById(R.id.price);
        priceView.setCharacterList(chars);
        // Each roll between two prices lasts 500 ms.
        priceView.setAnimationDuration(500L);
        oldPriceView = findViewById(R.id.old_price);
        cartIcon = findViewById(R.id.cart_icon);
        container = findViewById(R.id.container);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        setOrientation(VERTICAL);

        // The out animation hides the price block; the in animation reveals it and decelerates
        // toward its end.
        priceAnimReversed = loadAnim(R.anim.cart_price_out);

        priceAnim = loadAnim(R.anim.cart_price_in);
        priceAnim.setInterpolator(new DecelerateInterpolator());

        // Uses the cart-specific typeface asset if its name is non-empty, otherwise the default
        // typeface, otherwise the ticker keeps its own font.
        String bntFont = getResources().getString(R.string.default_cart_price_typeface);
        String defaultFont = getResources().getString(R.string.default_typeface);
        if (!TextUtils.isEmpty(bntFont)) {
            Typeface typeface = Typeface.createFromAsset(
                    getContext().getAssets(), bntFont);
            priceView.setTypeface(typeface);
        } else if (!TextUtils.isEmpty(defaultFont)) {
            Typeface bodyTypeface = Typeface.createFromAsset(
                    getContext().getAssets(), defaultFont);
            priceView.setTypeface(bodyTypeface);
        }
    }

    private Animation loadAnim(int animId) {
        return AnimationUtils.loadAnimation(getContext(), animId);
    }

    public void animatedUpdate() {
        // Hide branch: if the old price is showing, it is hidden and the container slides down
        // first, and only then does endAnim play the out animation, hide the price, fade the icon
        // in and set the text without rolling.
        if (lessThanOrEquals(price, ZERO) && priceView.getVisibility() == VISIBLE) {
            Runnable endAnim = () -> {
                container.startAnimation(priceAnimReversed);
                priceAnimReversed.setAnimationListener(new AnimListenerAdapter(() -> {
                    priceView.setVisibility(GONE);
                    cartIcon.startAnimation(loadAnim(R.anim.fade_in));
                    update(false);
                }));
            };

            if (oldPriceView.getVisibility() == View.VISIBLE) {
                oldPriceView.setVisibility(View.GONE);
                Animation oldPriceAnim = loadAnim(R.anim.cart_price_down);
                oldPriceAnim.setAnimationListener(new AnimListenerAdapter(() -> endAnim.run()));
                container.startAnimation(oldPriceAnim);
            } else {
                endAnim.run();
            }
        } else if (greaterThan(price, ZERO) && priceView.getVisibility() != VISIBLE) {
            priceView.setVisibility(VISIBLE);
            // update runs before the listener is attached because update clears priceAnim's
            // listener.
            update(false);
            if (greaterThan(oldPrice, ZERO) && !NumberUtils.equals(oldPrice, price)) {
                priceAnim.setAnimationListener(new AnimListenerAdapter(() -> {
                    oldPriceView.setVisibility(VISIBLE);
                    oldPriceView.startAnimation(loadAnim(R.anim.fade_in));
                    container.startAnimation(loadAnim(R.anim.cart_price_up));
                }));
            }
            container.startAnimation(priceAnim);
        } else {
            // In-place branch, for a positive price already shown or a non-positive price already
            // hidden. With price 500 and oldPrice 600, the old price fades in if hidden and the
            // ticker rolls to 500; with oldPrice 500, the old price is hidden.
            if (greaterThan(oldPrice, ZERO) && !NumberUtils.equals(oldPrice, price)) {
                if (oldPriceView.getVisibility() != VISIBLE) {
                    oldPriceView.setVisibility(VISIBLE);
                    oldPriceView.startAnimation(loadAnim(R.anim.fade_in));
                    container.startAnimation(loadAnim(R.anim.cart_price_up));
                }
            } else {
                oldPriceView.setVisibility(GONE);
            }
            update(true);
        }
    }

    private void update(boolean animate) {
        String oldPriceFormatted = getContext().getString(R.string.price_format, formatPrice(oldPrice));
        String priceFormatted = getContext().getString(R.string.price_format, formatPrice(price));

        Spannable spanOldPrice = new SpannableString(oldPriceFormatted);
        // The strikethrough runs from the first character up to, but not including, the last one;
        // for a seven-character string it covers characters 0 to 5.
        spanOldPrice.setSpan(new StrikethroughSpan(), 0, spanOldPrice.length() - 1, 0);
        oldPriceView.setText(spanOldPrice);

        // The icon takes the filled color only while the price is above zero.
        @ColorRes int iconColorId = greaterThan(price, ZERO) ? R.color.NavBarIconColor : R.color.NavBarEmptyCartColor;
        @ColorInt int iconColor = ContextCompat.getColor(getContext(), iconColorId);
        cartIcon.setColorFilter(iconColor);

        priceView.setText(priceFormatted, animate);
        // Clears any old-price reveal left on priceAnim, so a later reveal shows the old price
        // only if the reveal branch attaches the listener again.
        priceAnim.setAnimationListener(null);
    }

}
