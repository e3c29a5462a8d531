/*
 * Shows a list of MenuItem in the same ItemHolder rows the menu uses, created with
 * WhereIs.SEARCH_RESULT. The list and the CartManager are set from outside, and each change
 * redraws every row. Each row's click, add and remove actions go to the Listener with that row's
 * item.
 */
package com.telvavik.dorletro.presentation.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.presentation.ui.menu.MenuListAdapter;
import com.telvavik.dorletro.utils.WhereIs;

import java.util.Collections;
import java.util.List;

/**
 * Dishes found by the search, or recommended when nothing matched, in the menu's dish rows.
 */
public class ItemSearchResultsAdapter extends RecyclerView.Adapter<MenuListAdapter.ItemHolder> {

    private final Listener listener;
    /**
     * Starts empty, so no rows show before setMenuItems is called.
     */
    private List<MenuItem> menuItems = Collections.emptyList();
    /**
     * Null until setCartManager is called; it is passed to every bind as it stands.
     */
    private CartManager cartManager;

    public ItemSearchResultsAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setCartManager(CartManager cartManager) {
        this.cartManager = cartManager;
        notifyDataSetChanged();
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    public void clearMenuItems() {
        setMenuItems(Collections.emptyList());
    }

    @Override
    public MenuListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuListAdapter.ItemHolder(parent, WhereIs.SEARCH_RESULT);
    }

    @Override
    public void onBindViewHolder(MenuListAdapter.ItemHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        // The lambdas capture the item bound now, so a recycled holder reports the item it
        // currently shows.
        holder.bind(item, cartManager,
                () -> listener.onItemClick(item),
                () -> listener.onItemAdd(item),
                () -> listener.onItemRemove(item));
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public interface Listener {
        void onItemClick(MenuItem item);

        void onItemAdd(MenuItem item);

        void onItemRemove(MenuItem item);
    }
}
