/*
 * Feeds a RecyclerView with bonus-point history rows. Items are only added, through addItems, and
 * each row shows the message, the formatted creation date and the signed amount. The amount's
 * color depends on whether the revision is negative.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.BonusPoint;
import com.telvavik.dorletro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BonusPointAdapter extends RecyclerView.Adapter<BonusPointViewHolder> {
    /**
     * Grows only through addItems; nothing here removes or replaces entries.
     */
    private List<BonusPoint> items = new ArrayList<>();
    private Context context;

    public BonusPointAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends in the given order and keeps duplicates. The whole list is then redrawn, even when
     * the added list is empty.
     */
    public void addItems(List<BonusPoint> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public BonusPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_bonus_point_history, parent, false);
        return new BonusPointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BonusPointViewHolder holder, int position) {

        BonusPoint item = items.get(position);
        holder.bonusOrderNumber.setText(item.getMessage());
        // createdAt holds seconds and the formatter takes milliseconds; for example 1,700,000,000
        // becomes 1,700,000,000,000. The 1000L makes the multiplication happen in long.
        holder.bonusOrderDate.setText(Utils.formatOrderDate(item.getCreatedAt().intValue() * 1000L));

        // A negative revision uses the minus color, while zero and positive values use the adding
        // color. The text comes from the same call in both branches, so only the color differs.
        if (item.getRevision() < 0) {
            holder.bonusSum.setTextColor(ContextCompat.getColor(context, R.color.PointMinusTextColor));
            holder.bonusSum.setText(Utils.getBonusAmount(item.getRevision()));
        } else {
            holder.bonusSum.setTextColor(ContextCompat.getColor(context, R.color.PointAddingTextColor));
            holder.bonusSum.setText(Utils.getBonusAmount(item.getRevision()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
