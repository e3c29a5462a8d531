/*
 * Binds restaurants to list rows and reports row taps to a Listener. The activity pushes a whole
 * list through setItems, together with the user's location or null; the adapter copies the list
 * and redraws every row. Each row shows the name, an optional landmark, the working hours and,
 * when both a location and coordinates exist, the distance. Restaurants that offer pickup get a
 * rounded label after the name, drawn by the nested PickupLabelSpan.
 */
package com.telvavik.dorletro.presentation.ui.restaurants;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RestaurantsAdapter extends RecyclerView.Adapter<RestaurantViewHolder> {
    public interface Listener {
        void onItemClicked(Restaurant item);
    }

    /**
     * Owned copy of the displayed list. Changes to the caller's list appear only after another
     * setItems call.
     */
    private List<Restaurant> items = new ArrayList<>();
    private Context context;
    private Listener listener;
    /**
     * When null, every row hides its distance.
     */
    private Location userLocation;

    public RestaurantsAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<Restaurant> items, Location userLocation) {
        this.userLocation = userLocation;
        this.items.clear();
        this.items.addAll(items);
        // Redraws all rows, since the order and the distance column may both have changed.
        notifyDataSetChanged();
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_restaurant, parent, false);
        return new RestaurantViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RestaurantViewHolder holder, int position) {
        Restaurant item = items.get(position);
        // Updates the holder's item on every bind because holders are recycled across positions;
        // the click listener reads it at tap time.
        holder.setItem(item);
        holder.title.setText(item.isPickupAvailable() ? getTitleWithPickupLabel(item.getName()) : item.getName());
        holder.metro.setText(item.getLandmark());
        // Hidden when the landmark is null or empty.
        holder.metro.setVisibility(TextUtils.isEmpty(item.getLandmark()) ? View.GONE : View.VISIBLE);
        holder.workingHours.setText(item.getWorkingHours());
        // A distance needs both a user location and a latitude. Otherwise the view is hidden, so a
        // recycled row does not keep an old value.
        if (userLocation != null && item.getLatitude() != null) {
            holder.distance.setVisibility(View.VISIBLE);
            float distance = userLocation.distanceTo(Utils.makeLocation(item.getLatitude(), item.getLongitude()));
            // distanceTo returns metres as a float, and the cast truncates it; for example, 1234.9
            // becomes 1234.
            holder.distance.setText(Utils.formatDistance(context, (int) distance));
        } else {
            holder.distance.setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder getTitleWithPickupLabel(String label) {
        String pickupWord = context.getString(R.string.pickup);
        // Three spaces separate the name from the label. The span covers the last
        // pickupWord.length() characters; for example, a 4-character name and a 6-character word
        // give length 13 and a span from 7 to 13.
        String fullText = label + "   " + pickupWord;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        spannableStringBuilder.setSpan(new PickupLabelSpan(context), fullText.length() - pickupWord.length(), fullText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class PickupLabelSpan extends ReplacementSpan {
        private Context context;
        private float verticalPadding;
        private float cornerRadius;
        private int backgroundColor;
        private float textSize;
        private int textColor;
        private int sidePadding;
        /**
         * Reused by draw to measure glyph height without allocating a new Rect on every draw.
         */
        private Rect bounds = new Rect();

        private PickupLabelSpan(Context context) {
            this.context = context;
            sidePadding = context.getResources().getDimensionPixelSize(R.dimen.pickup_label_side_padding);
            verticalPadding = context.getResources().getDimension(R.dimen.pickup_label_vertical_padding);
            cornerRadius = context.getResources().getDimension(R.dimen.pickup_label_corner_radius);
            backgroundColor = context.getResources().getColor(R.color.DefaultInfoTagBackgroundColor);
            // Text size and colour come from the D2 style, with -1 as the fallback when an
            // attribute is absent.
            TypedArray a = context.obtainStyledAttributes(R.style.D2,
                    new int[]{android.R.attr.textSize, android.R.attr.textColor});
            textSize = a.getDimensionPixelSize(0, -1);
            textColor = a.getColor(1, -1);
            a.recycle();
        }


        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            paint.setTextSize(textSize);
            return (int) paint.measureText(text, start, end) + 2 * sidePadding;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            paint.setTextSize(textSize);
            // Must match getSize so the background fills exactly the space reserved for the span.
            int width = (int) paint.measureText(text, start, end) + 2 * sidePadding;
            paint.getTextBounds(text.toString(), start, end, bounds);
            // Uses the height of the glyphs from their bounds, not the font's full ascent and
            // descent.
            int height = bounds.bottom - bounds.top;
            paint.setColor(backgroundColor);
            // Rounded label background around the text, padded vertically from the baseline
            RectF rect = new RectF(x, y - height - verticalPadding, x + width, y + verticalPadding);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setColor(textColor);
            // The text starts after the left padding, on the line's normal baseline y.
            canvas.drawText(text, start, end, x + sidePadding, y, paint);
        }
    }
}
