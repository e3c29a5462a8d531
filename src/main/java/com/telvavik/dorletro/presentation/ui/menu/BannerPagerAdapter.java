/*
 * Builds the pages of a banner carousel: each page inflates one layout, loads the banner image
 * through Glide with rounded corners, and, for non-image banners, fills in a styled text. The text
 * comes from the banner's template, where placeholders are replaced by values from the banner's
 * constants. The inserted values then get their own appearance and optional font spans, read from
 * style resources. Text building dispatches by banner type to one of three builders, which share
 * the helpers that read a style's font path and gravity. Each page is its own view, added to and
 * removed from the pager container.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Banner;
import com.telvavik.dorletro.entity.BannerType;
import com.telvavik.dorletro.utils.Analytics;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Placeholder tokens searched for in banner templates; their lengths matter because span
     * offsets are corrected by the difference between a token and its replacement.
     */
    private static final String PLACEHOLDER_PERCENT = "%{percent}";
    private static final String PLACEHOLDER_DAYS_LEFT = "%{days_left}";
    private static final String PLACEHOLDER_DELIVERY_TIME = "%{delivery_time}";
    private static final String PLACEHOLDER_MIN_DELIVERY_PRICE = "%{min_delivery_price}";

    private Context context;
    private List<Banner> banners = new ArrayList<>();
    private Transformation<Bitmap> imgTransform;

    /**
     * Reads the corner radius once, so every image request shares one rounded-corner
     * transformation with zero margin.
     */
    public BannerPagerAdapter(final Context context) {
        this.context = context;
        final int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.banner_image_corner_radius);
        imgTransform = new RoundedCornersTransformation(cornerRadius, 0);
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * Keeps the caller's list by reference, so getBanners returns the same list the controller
     * indexes for analytics; notifyDataSetChanged makes the pager re-query getCount and rebuild
     * its pages.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /**
     * Inflates a fresh page for the position, adds it to the container and returns the view itself
     * as the page key, which isViewFromObject matches and destroyItem removes.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Banner banner = banners.get(position);
        final Context context = container.getContext();
        // Inflated with no parent; the view is attached by the addView below.
        final View layout = inflate(context, R.layout.item_banner);
        final ImageView imageView = layout.findViewById(R.id.banner_img);
        final TextView textView = layout.findViewById(R.id.text);

        // Image-only banners hide the text view; every other type gets text built from its
        // template, shown over the image.
        if (banner.getType() == BannerType.IMAGE) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(getText(banner));
        }


        final RequestOptions requestOptions = new RequestOptions().transform(imgTransform);

        Glide.with(context).load(banner.getUrl())
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade()).into(imageView);
        // Logs the click with the banner id and the position this page was created for.
        layout.setOnClickListener(v -> Analytics.logBannerClicked(banner.getId(), position));

        container.addView(layout);
        return layout;
    }

    /**
     * FIRST_ORDER and FREE_DELIVERY have their own builders; any other type reaching here uses the
     * next-order builder.
     */
    private SpannableStringBuilder getText(final Banner banner) {
        if (banner.getType() == BannerType.FIRST_ORDER) {
            return getFirstOrderText(banner);
        } else if (banner.getType() == BannerType.FREE_DELIVERY) {
            return getFreeDeliveryText(banner);
        }
        return getNextOrderText(banner);
    }

    /**
     * Replaces the percent placeholder and styles the whole text with the description appearance
     * and with the alignment from that style's gravity, then overlays the discount appearance and
     * font on the inserted percent. indexOf runs before the replacement, so only the first
     * occurrence gets the discount spans. A null template becomes empty text: indexOf gives -1 and
     * only the whole-text spans, covering zero characters, are set.
     */
    private SpannableStringBuilder getFirstOrderText(Banner banner) {
        String description = banner.getTemplate() != null ? banner.getTemplate() : "";

        String percent = banner.getConstants().getPercent();
        int percentStart = description.indexOf(PLACEHOLDER_PERCENT);
        description = description.replace(PLACEHOLDER_PERCENT, percent);

        SpannableStringBuilder spannableDescription = new SpannableStringBuilder(description);
        spannableDescription.setSpan(new TextAppearanceSpan(context, R.style.FirstOrderPromoBannerDescriptionText), 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlignmentSpan.Standard alignment = new AlignmentSpan.Standard(getSpanAlignment(R.style.FirstOrderPromoBannerDescriptionText));
        spannableDescription.setSpan(alignment, 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (percentStart >= 0) {
            spannableDescription.setSpan(
                    new TextAppearanceSpan(context, R.style.FirstOrderPromoBannerDiscountText),
                    percentStart,
                    percentStart + percent.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // A null path means the style defines no font path, and no typeface span is added.
            String fontPath = getSpecificFontPath(R.style.FirstOrderPromoBannerDiscountText);
            if (fontPath != null) {
                spannableDescription.setSpan(
                        new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), fontPath)),
                        percentStart,
                        percentStart + percent.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableDescription;
    }

    /**
     * Replaces percent first and days-left second. percentStart was measured in the original
     * template, so it shifts when the days-left token sits before it. daysLeftStart is measured
     * after the percent replacement and needs no correction.
     */
    private SpannableStringBuilder getNextOrderText(Banner banner) {
        String description = banner.getTemplate() != null ? banner.getTemplate() : "";

        String percent = banner.getConstants().getPercent();
        int percentStart = description.indexOf(PLACEHOLDER_PERCENT);
        description = description.replace(PLACEHOLDER_PERCENT, percent);

        // Concatenating with an empty string inserts and measures the string form of the days-left
        // value.
        String daysLeft = banner.getConstants().getDaysLeft() + "";
        int daysLeftStart = description.indexOf(PLACEHOLDER_DAYS_LEFT);
        description = description.replace(PLACEHOLDER_DAYS_LEFT, daysLeft);
        // Example: in 'Only %{days_left} days: %{percent} off' percent starts at 24; with days
        // left 3 it moves by 1 - 12 = -11 to 13, where '20%' starts in 'Only 3 days: 20% off'.
        if (daysLeftStart >= 0 && daysLeftStart < percentStart) {
            percentStart += daysLeft.length() - PLACEHOLDER_DAYS_LEFT.length();
        }


        SpannableStringBuilder spannableDescription = new SpannableStringBuilder(description);
        spannableDescription.setSpan(new TextAppearanceSpan(context, R.style.NextOrderPromoBannerDescriptionText), 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlignmentSpan.Standard alignment = new AlignmentSpan.Standard(getSpanAlignment(R.style.NextOrderPromoBannerDescriptionText));
        spannableDescription.setSpan(alignment, 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (percentStart >= 0) {
            spannableDescription.setSpan(
                    new TextAppearanceSpan(context, R.style.NextOrderPromoBannerDiscountText),
                    percentStart,
                    percentStart + percent.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            String fontPath = getSpecificFontPath(R.style.NextOrderPromoBannerDiscountText);
            if (fontPath != null) {
                spannableDescription.setSpan(
                        new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), fontPath)),
                        percentStart,
                        percentStart + percent.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Days-left spans go on after the percent spans, each with its own style's appearance and
        // optional font.
        if (daysLeftStart >= 0) {
            spannableDescription.setSpan(
                    new TextAppearanceSpan(context, R.style.NextOrderPromoBannerDaysLeftText),
                    daysLeftStart,
                    daysLeftStart + daysLeft.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            final String fontPath = getSpecificFontPath(R.style.NextOrderPromoBannerDaysLeftText);
            if (fontPath != null) {
                spannableDescription.setSpan(
                        new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), fontPath)),
                        daysLeftStart,
                        daysLeftStart + daysLeft.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableDescription;
    }

    /**
     * Replaces both free-delivery placeholders and styles the whole text with the description
     * appearance, alignment and optional font. It then overlays separate appearance and font spans
     * on the inserted delivery time and on the inserted minimum price.
     */
    private SpannableStringBuilder getFreeDeliveryText(Banner banner) {
        String description = banner.getTemplate() != null ? banner.getTemplate() : "";

        String deliveryTime = banner.getConstants().getDeliveryTime();
        String minDeliveryPrice = banner.getConstants().getMinDeliveryPrice();

        int deliveryTimeStart = description.indexOf(PLACEHOLDER_DELIVERY_TIME);
        int minDeliveryPriceStart = description.indexOf(PLACEHOLDER_MIN_DELIVERY_PRICE);

        // replace the placeholder that comes first, then find where the second one moved to
        if (deliveryTimeStart >= 0 && (deliveryTimeStart < minDeliveryPriceStart || minDeliveryPriceStart < 0)) {
            // Example: in 'In %{delivery_time} from %{min_delivery_price}' the tokens start at 3
            // and 25; replacing the 16-character token with '30 min' moves the minimum price to
            // 15, which the second indexOf finds, while the first token's offset is unchanged.
            description = description.replace(PLACEHOLDER_DELIVERY_TIME, deliveryTime);
            minDeliveryPriceStart = description.indexOf(PLACEHOLDER_MIN_DELIVERY_PRICE);
            if (minDeliveryPriceStart >= 0) {
                description = description.replace(PLACEHOLDER_MIN_DELIVERY_PRICE, minDeliveryPrice);
            }
        } else if (minDeliveryPriceStart >= 0) {
            // Reached when only the minimum-price token exists or it comes first; if neither token
            // exists, the text is left as is and both starts stay -1.
            description = description.replace(PLACEHOLDER_MIN_DELIVERY_PRICE, minDeliveryPrice);
            deliveryTimeStart = description.indexOf(PLACEHOLDER_DELIVERY_TIME);
            if (deliveryTimeStart >= 0) {
                description = description.replace(PLACEHOLDER_DELIVERY_TIME, deliveryTime);
            }
        }

        SpannableStringBuilder spannableDescription = new SpannableStringBuilder(description);

        spannableDescription.setSpan(new TextAppearanceSpan(context, R.style.FreeDeliveryPromoBannerDescriptionText), 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlignmentSpan.Standard alignment = new AlignmentSpan.Standard(getSpanAlignment(R.style.FreeDeliveryPromoBannerDescriptionText));
        spannableDescription.setSpan(alignment, 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Unlike the other builders, this applies the description style's font to the whole text;
        // the value-specific fonts below are set over it.
        String fontPath = getSpecificFontPath(R.style.FreeDeliveryPromoBannerDescriptionText);
        if (fontPath != null) {
            spannableDescription.setSpan(
                    new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), fontPath)),
                    0,
                    description.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (deliveryTimeStart >= 0) {
            spannableDescription.setSpan(
                    new TextAppearanceSpan(context, R.style.FreeDeliveryPromoBannerDeliveryTimeText),
                    deliveryTimeStart,
                    deliveryTimeStart + deliveryTime.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            fontPath = getSpecificFontPath(R.style.FreeDeliveryPromoBannerDeliveryTimeText);
            if (fontPath != null) {
                spannableDescription.setSpan(
                        new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), fontPath)),
                        deliveryTimeStart,
                        deliveryTimeStart + deliveryTime.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (minDeliveryPriceStart >= 0) {
            spannableDescription.setSpan(
                    new TextAppearanceSpan(context, R.style.FreeDeliveryPromoBannerMinimumDeliveryPriceText),
                    minDeliveryPriceStart,
                    minDeliveryPriceStart + minDeliveryPrice.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            fontPath = getSpecificFontPath(R.style.FreeDeliveryPromoBannerMinimumDeliveryPriceText);
            if (fontPath != null) {
                spannableDescription.setSpan(
                        new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), fontPath)),
                        minDeliveryPriceStart,
                        minDeliveryPriceStart + minDeliveryPrice.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableDescription;
    }

    private View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    /**
     * Reads the fontPath attribute of the given style; TypedArray.getString returns null when the
     * style does not define it, which callers take to mean no font span. The array is recycled
     * after the read, as TypedArray requires.
     */
    private String getSpecificFontPath(int styleId) {
        final int[] CALLIGRAPHY_STYLE_FontPath = {R.attr.fontPath};
        final TypedArray typedArray =
                context.obtainStyledAttributes(
                        styleId,
                        CALLIGRAPHY_STYLE_FontPath);

        // retrieve the attribute from this style that matches CALLIGRAPHY_STYLE_FontPath
        String fontPathFromStyle = typedArray.getString(0);
        typedArray.recycle();

        return fontPathFromStyle;
    }

    /**
     * Maps the style's android:gravity to a text alignment. Only the exact START, CENTER and END
     * values match. LEFT, RIGHT, CENTER_HORIZONTAL, values combined with vertical flags, and a
     * missing gravity all fall to normal alignment.
     */
    private Layout.Alignment getSpanAlignment(int styleId) {

        final int[] CALLIGRAPHY_STYLE_FontPath = {android.R.attr.gravity};
        final TypedArray typedArray =
                context.obtainStyledAttributes(
                        styleId,
                        CALLIGRAPHY_STYLE_FontPath);

        final int gravity = typedArray.getInt(0, Gravity.NO_GRAVITY);
        typedArray.recycle();

        switch (gravity) {
            case Gravity.NO_GRAVITY:
            case Gravity.START:
                return Layout.Alignment.ALIGN_NORMAL;
            case Gravity.CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            case Gravity.END:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }
}
