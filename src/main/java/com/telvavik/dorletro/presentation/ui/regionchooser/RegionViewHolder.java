/*
 * Holds one region button and forwards clicks on it, together with the region last set through
 * setItem, to the adapter's Listener.
 */
package com.telvavik.dorletro.presentation.ui.regionchooser;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Region;

public class RegionViewHolder extends RecyclerView.ViewHolder
{
    @BindView(R.id.button)
    TextView button;
    private Region item;

    public void setItem(final Region item)
    {
        this.item = item;
    }

    public RegionViewHolder(View itemView, RegionAdapter.Listener listener)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // The click reads item when it happens, not when the holder is built, so a recycled holder
        // reports the region it currently shows; setItem must run before any click.
        button.setOnClickListener(v -> listener.onItemClicked(item));
    }
}
