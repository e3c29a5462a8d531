/*
 * Looks up app resources by name with a fallback, and tints drawables and image views with
 * PorterDuff SRC_IN color filters.
 */
package com.telvavik.dorletro.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.telvavik.dorletro.R;

public class ResourceGenerator {

    /**
     * Returns a resource id, not a color value: getIdentifier gives 0 when the app package has no
     * color of that name, and the fallback id is used instead.
     */
    public static int getColorFallback(Context context, String colorResourceName, int fallbackColor) {
        int resId = context.getResources().getIdentifier(colorResourceName, "color", context.getPackageName());
        return resId != 0 ? resId : fallbackColor;
    }

    public static int getStyleFallback(Context context, String styleResourceName, int fallbackStyle) {
        int resId = context.getResources().getIdentifier(styleResourceName, "style", context.getPackageName());
        return resId != 0 ? resId : fallbackStyle;
    }
    public static Drawable getDishSearchBg(final Context context) {
        final Drawable drawable = context.getResources().getDrawable(R.drawable.dish_search_bg);
        // SRC_IN keeps the drawable's alpha shape and fills it with the search-field color, or
        // with DefaultBackgroundColor when that name is not defined.
        drawable.setColorFilter(context.getResources().getColor(getColorFallback(context, "MainSearchFieldBackgroundColor", R.color.DefaultBackgroundColor)), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void setTint(final ImageView imageView, final int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}
