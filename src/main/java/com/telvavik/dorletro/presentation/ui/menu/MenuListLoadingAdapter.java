/*
 * Fills a RecyclerView with six item_menu_loading rows that carry no data.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.R;

/**
 * Placeholder dish rows shown while the menu loads.
 */
public class MenuListLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PLACEHOLDER_COUNT = 6;

    private final Context context;

    public MenuListLoadingAdapter(Context context, BannersController bannersController) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_loading, parent, false)) {
        };
    }

    /**
     * Nothing to bind, since every row is the same static placeholder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, whatever the size of the real menu.
        return PLACEHOLDER_COUNT;
    }
}
