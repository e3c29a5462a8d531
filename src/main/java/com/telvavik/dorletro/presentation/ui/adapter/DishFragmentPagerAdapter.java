/*
 * Feeds a ViewPager one ItemDetailFragment per menu item, each built from the item's local id and
 * given the shared cart manager. Both setters call notifyDataSetChanged, and getItemPosition
 * always returns POSITION_NONE, so every page is rebuilt with the current list and cart. A cart
 * manager set after pages exist therefore reaches them too. getPositionForItem looks up by server
 * id rather than the local id used for fragments, and returns 0 when no item matches, so the pager
 * falls back to the first page.
 */
package com.telvavik.dorletro.presentation.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.presentation.ui.dish.ItemDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class DishFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<MenuItem> menuItems = new ArrayList<>();
    private CartManager cartManager;

    public DishFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    public void setCartManager(CartManager cartManager) {
        this.cartManager = cartManager;
        notifyDataSetChanged();
    }

    public int getPositionForItem(long itemId) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getServerId() == itemId) {
                return i;
            }
        }
        return 0;
    }

    public MenuItem getMenuItem(int pos) {
        return menuItems.get(pos);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the id is passed to the fragment; the cart manager is set directly on it and may be
        // null if setCartManager has not been called yet.
        ItemDetailFragment fragment = ItemDetailFragment.newInstance(menuItems.get(position).getId());
        fragment.setCartManager(cartManager);

        return fragment;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
