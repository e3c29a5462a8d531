/*
 * Lists the Street results given to setStreets and, when its flag is set, one extra row after them
 * at position streets.size(). getItemViewType tells the two apart by position alone. Each type has
 * its own layout and a click handler that reports to the Listener.
 */
package com.telvavik.dorletro.presentation.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * Street search results, then, while the query is not empty, one last row that offers to enter
 * the address by hand.
 */
public class StreetSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STREET = 0;
    private static final int TYPE_CUSTOM_STREET = 1;

    private List<Street> streets = new ArrayList<>();
    /**
     * Set together with streets; when true, getItemCount is one more than streets.size().
     */
    private boolean showCustomStreet;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStreets(List<Street> streets, boolean showCustomStreet) {
        this.streets = streets;
        this.showCustomStreet = showCustomStreet;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_STREET) {
            View view = inflater.inflate(R.layout.item_address, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                // The position is read at tap time, so the street matches the list now shown
                // rather than the list at creation; a tap during a relayout (NO_POSITION) is
                // ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onStreetClicked(streets.get(position));
                }
            });
            return holder;
        } else {
            View view = inflater.inflate(R.layout.item_custom_street, parent, false);
            // This row carries no data of its own, so it needs no position.
            view.setOnClickListener(v -> listener.onCustomStreetClicked());
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The custom-street row has a fixed layout and needs no binding.
        if (getItemViewType(position) == TYPE_STREET) {
            // For example, "Тверская улица" with building "5" in "Москва" shows "Тверская улица, 5"
            // under the title "Москва".
            Street street = streets.get(position);
            // An empty or null building leaves just the street name, with no trailing comma.
            String name = TextUtils.isEmpty(street.getBuilding())
                    ? street.getName() : street.getName() + ", " + street.getBuilding();
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(street.getCityName());
            ((TextView) holder.itemView.findViewById(R.id.description)).setText(name);
        }
    }

    @Override
    public int getItemCount() {
        return streets.size() + (showCustomStreet ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 streets and the flag on, positions 0 to 2 are streets and position 3 is the
        // custom row.
        return position < streets.size() ? TYPE_STREET : TYPE_CUSTOM_STREET;
    }

    public interface Listener {
        void onStreetClicked(Street street);

        void onCustomStreetClicked();
    }
}
