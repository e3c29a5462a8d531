/*
 * Shows a flat list of MenuItem rows and serves a header and sub-header decorator from the same
 * data. setMenuItems swaps in the rows and a map from group id to HeaderModel. Each row gives its
 * header and sub-header ids, which the header holders look up in that map for a title. Rows are
 * bound by ItemHolder against the CartManager, and taps go out through Listener, with both adding
 * and removing reported as onCartClicked.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.presentation.ui.menu.menu.model.HeaderModel;
import com.telvavik.dorletro.presentation.ui.modifiers.EditModifiersActivity;
import com.telvavik.dorletro.presentation.widget.MorphingButton;
import com.telvavik.dorletro.presentation.widget.subheader.ISubHeader;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.WhereIs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu's dishes in one list. SubHeaderDecorator draws the group name over the first dish of
 * each group and the sub-group name over the first dish of each sub-group.
 */
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ItemHolder>
        implements ISubHeader<MenuListAdapter.HeaderHolder, MenuListAdapter.HeaderHolder> {

    private final Context context;
    /**
     * Empty until setMenuItems, so the list and its headers start with no rows.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Keyed by group and sub-group id; getAdapterPosition also uses it to decide whether an id is
     * a group.
     */
    private Map<Long, HeaderModel> headers = new HashMap<>();
    private CartManager cartManager;
    private Listener listener;

    public MenuListAdapter(Context context, BannersController bannersController) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Until a cart is set the dishes show their price but take no taps on the cart button.
     */
    public void setCartManager(CartManager cartManager) {
        this.cartManager = cartManager;
        notifyDataSetChanged();
    }

    public void setMenuItems(List<MenuItem> menuItems, HashMap<Long, HeaderModel> headers) {
        // Keeps the caller's list and map themselves rather than copies, and redraws every row.
        this.menuItems = menuItems;
        this.headers = headers;
        notifyDataSetChanged();
    }

    /**
     * A group id gives the first dish of that group or sub-group; any other id is taken as a
     * dish's server id. -1 when nothing matches.
     */
    public int getAdapterPosition(long id) {
        // Example: with headers holding key 12, the first row whose group or sub-group id is 12 is
        // returned; for id 40, not in headers, the first row with server id 40 is returned. The
        // scan is linear over all rows.
        boolean isGroup = headers.containsKey(id);
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            if (isGroup ? item.getGroupId() == id || item.getSubGroupId() == id : item.getServerId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row type only; WhereIs.MENU is passed on to the modifier screen.
        return new ItemHolder(parent, WhereIs.MENU);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        // listener is read when a tap happens, not here, so it must be set before the first tap.
        holder.bind(item, cartManager,
                () -> listener.onItemClicked(item),
                () -> listener.onCartClicked(item),
                () -> listener.onCartClicked(item));
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindHeaderHolder(HeaderHolder holder, int position) {
        holder.setTitle(headers.get(getHeaderId(position)));
    }

    @Override
    public HeaderHolder onCreateHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(parent);
    }

    @Override
    public void onBindSubHeaderHolder(HeaderHolder holder, int position) {
        holder.setTitle(headers.get(getSubHeaderId(position)));
    }

    @Override
    public HeaderHolder onCreateSubHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        // Positions outside the list give -1 instead of throwing.
        return position >= 0 && position < menuItems.size() ? menuItems.get(position).getHeaderId() : -1;
    }

    @Override
    public long getSubHeaderId(int position) {
        return position >= 0 && position < menuItems.size() ? menuItems.get(position).getSubHeaderId() : -1;
    }

    public interface Listener {
        void onItemClicked(MenuItem menuItem);

        /**
         * The dish's count in the cart has changed.
         */
        void onCartClicked(MenuItem menuItem);

        void onSearchClicked();
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        HeaderHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_header, parent, false));
            title = itemView.findViewById(R.id.header_title);
        }

        void setTitle(HeaderModel header) {
            // A header id with no entry in headers gives null, which shows as an empty title.
            title.setText(header != null ? header.getName() : "");
        }
    }

    /**
     * A dish row: photo, name, description and the cart button. The button shows the price while
     * the dish is not in the cart, then minus and plus around the count. A dish with modifiers
     * opens the modifier choice instead.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView name;
        private final TextView description;
        private final TextView count;
        private final MorphingButton morph;
        private final WhereIs whereIs;

        public ItemHolder(ViewGroup parent, WhereIs whereIs) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_dish, parent, false));
            this.whereIs = whereIs;
            image = itemView.findViewById(R.id.dish_image);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            count = itemView.findViewById(R.id.count);
            morph = itemView.findViewById(R.id.morph);
        }

        /**
         * onClick runs on a tap on the row; onAdd and onRemove after the button changed the cart.
         */
        public void bind(MenuItem item, CartManager cartManager, Runnable onClick, Runnable onAdd, Runnable onRemove) {
            Context context = itemView.getContext();
            name.setText(item.getName());
            description.setText(item.getDescription());
            morph.setText(context.getString(R.string.price_format, NumberUtils.formatPrice(item.getPrice())));
            Glide.with(context).load(item.getThumbUrl()).placeholder(R.drawable.menu_placeholder_list).into(image);
            // Listeners are set again on every bind because a recycled holder still carries the
            // ones of its previous dish.
            itemView.setOnClickListener(v -> onClick.run());
            // The first draw is not animated; only changes made by the buttons animate.
            updateCount(item, cartManager, false);
            morph.setMorphingListener(new MorphingButton.MorphingListener() {
                @Override
                public void onMainButton(MorphingButton button) {
                    if (cartManager == null) {
                        return;
                    }
                    if (item.hasModifiers()) {
                        // A dish with modifiers never goes to the cart from here; the modifier
                        // screen gets its server id and the place it was opened from.
                        context.startActivity(EditModifiersActivity.createIntent(context, item.getServerId(), whereIs));
                    } else {
                        // Otherwise the price button adds one item the same way the plus button
                        // does.
                        onButtonTwo(button);
                    }
                }

                @Override
                public void onButtonOne(MorphingButton button) {
                    cartManager.removeItem(item);
                    updateCount(item, cartManager, true);
                    onRemove.run();
                }

                @Override
                public void onButtonTwo(MorphingButton button) {
                    // At MAX_ITEM_COUNT the tap does nothing and no callback runs.
                    if (cartManager.getCount(item) < CartManager.MAX_ITEM_COUNT) {
                        cartManager.addItem(item);
                        updateCount(item, cartManager, true);
                        onAdd.run();
                    }
                }
            });
        }

        private void updateCount(MenuItem item, CartManager cartManager, boolean animate) {
            // No cart counts as 0.
            int itemCount = cartManager != null ? cartManager.getCount(item) : 0;
            // Example: a plain dish with count 0 is morphed, showing the price with the count
            // hidden; with count 2 it shows minus, a visible 2 and plus; at MAX_ITEM_COUNT the
            // plus is disabled. A dish with modifiers stays morphed whatever its count.
            boolean morphed = item.hasModifiers() || itemCount <= 0;
            morph.setMorphed(morphed, animate);
            morph.setButton2Enabled(itemCount < CartManager.MAX_ITEM_COUNT);
            count.setText(String.valueOf(itemCount));
            count.setVisibility(morphed ? View.GONE : View.VISIBLE);
        }
    }
}
