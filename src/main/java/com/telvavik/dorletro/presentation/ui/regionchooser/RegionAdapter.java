/*
 * Lists regions in a RecyclerView, one button per region, and puts a tick on the one whose id
 * matches the region id stored in Prefs. Clicks reach the Listener passed in through each
 * RegionViewHolder.
 */
package com.telvavik.dorletro.presentation.ui.regionchooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionViewHolder>
{
    private final Context context;
    private final Listener listener;
    private List<Region> items = new ArrayList<>();

    public RegionAdapter(Context context, Listener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<Region> items)
    {
        // The adapter keeps its own list, so the caller's list can change later without affecting
        // what is shown until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
        return new RegionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RegionViewHolder holder, int position)
    {
        Region item = items.get(position);
        holder.setItem(item);
        holder.button.setText(item.getName());
        // The stored id is read on every bind, so the tick follows Prefs after a refresh. A value
        // of 0 means no drawable, which also clears a tick left on a recycled holder.
        int endImage = item.getId() == Prefs.getRegionId() ? R.drawable.ic_tick_chosen : 0;
        holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, endImage, 0);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public interface Listener
    {
        void onItemClicked(Region region);
    }
}
