/*
 * Holds one restaurant row's text views, bound by ButterKnife from the row layout, and keeps the
 * restaurant last given to setItem so a tap on the row reports that restaurant to the adapter's
 * Listener.
 */
package com.telvavik.dorletro.presentation.ui.restaurants;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Restaurant;

public class RestaurantViewHolder extends RecyclerView.ViewHolder {
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.metro)
    TextView metro;
    @BindView(R.id.workingHours)
    TextView workingHours;
    @BindView(R.id.distance)
    TextView distance;
    /**
     * Replaced on every bind because the holder is reused for other rows; the click lambda reads
     * it at tap time, not at construction.
     */
    private Restaurant item;

    public void setItem(Restaurant item) {
        this.item = item;
    }

    public RestaurantViewHolder(View itemView, RestaurantsAdapter.Listener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(v -> listener.onItemClicked(item));
    }
}
