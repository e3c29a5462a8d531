/*
 * Flattens a list of MenuCategory into one RecyclerView list. rows holds each category, followed
 * by its non-null MenuGroup children while that category is in expanded. A tap goes through
 * onRowClicked, which either toggles the category in expanded and rebuilds rows, or hands a
 * MenuGroup to the listener. Both row types use the item_menu_group layout and differ only in
 * indent and click handling.
 */
package com.telvavik.dorletro.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.presentation.ui.groups.expand_adapter.ChildViewHolder;
import com.telvavik.dorletro.presentation.ui.groups.models.MenuCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Menu categories with their sub-groups underneath. A category with sub-groups opens or closes
 * them on a tap; a category without sub-groups, or a sub-group, is reported to the listener.
 */
public class MenuGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_SUB_GROUP = 1;

    private final Context context;
    private final List<MenuCategory> categories;
    /**
     * Categories whose sub-groups are shown; filled from isInitiallyExpanded in the constructor
     * and changed afterwards only by taps.
     */
    private final Set<MenuCategory> expanded = new HashSet<>();
    /**
     * Visible rows: a MenuCategory, followed by its MenuGroups while it is expanded.
     */
    private final List<Object> rows = new ArrayList<>();
    private MenuClickListener menuClickListener;

    public MenuGroupAdapter(Context context, List<MenuCategory> categories) {
        this.context = context;
        this.categories = categories;
        for (MenuCategory category : categories) {
            if (category.isInitiallyExpanded()) {
                expanded.add(category);
            }
        }
        buildRows();
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    private void buildRows() {
        // rows is rebuilt from scratch each time, so it always matches categories and expanded at
        // the moment of the call.
        rows.clear();
        for (MenuCategory category : categories) {
            rows.add(category);
            if (expanded.contains(category)) {
                for (MenuGroup subGroup : category.getChildItemList()) {
                    // A sub-group missing from the database comes as null and gets no row.
                    if (subGroup != null) {
                        rows.add(subGroup);
                    }
                }
            }
        }
    }

    /**
     * Decides whether a tap toggles or reports. A child list that is null, empty or all nulls
     * counts as none, which matches buildRows skipping null children.
     */
    private static boolean hasSubGroups(MenuCategory category) {
        if (category.getChildItemList() == null) {
            return false;
        }
        for (MenuGroup subGroup : category.getChildItemList()) {
            if (subGroup != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_group, parent, false);
        RecyclerView.ViewHolder holder = viewType == TYPE_CATEGORY
                ? new RecyclerView.ViewHolder(view) {
                }
                : new ChildViewHolder(view);
        // Padding is set once at creation, which holds because a holder only ever gets rows of its
        // own view type; a start padding of 16 px becomes 32 px.
        if (viewType == TYPE_SUB_GROUP) {
            // Sub-groups are indented under their category.
            view.setPaddingRelative(view.getPaddingStart() * 2, view.getPaddingTop(),
                    view.getPaddingEnd(), view.getPaddingBottom());
        }
        // The position is read at tap time rather than captured, because rows shifts whenever a
        // category above opens or closes.
        view.setOnClickListener(v -> onRowClicked(holder.getAdapterPosition()));
        return holder;
    }

    private void onRowClicked(int position) {
        // NO_POSITION comes back while the holder is between layouts, for example right after
        // notifyDataSetChanged; such a tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object row = rows.get(position);
        if (row instanceof MenuCategory) {
            MenuCategory category = (MenuCategory) row;
            if (hasSubGroups(category)) {
                // remove returns false when the category was closed, so this one test closes an
                // open category and, through add, opens a closed one.
                if (!expanded.remove(category)) {
                    expanded.add(category);
                }
                buildRows();
                notifyDataSetChanged();
            } else if (menuClickListener != null) {
                // The position passed is the row's index in rows, so it depends on which
                // categories above are expanded.
                menuClickListener.onMenuClicked(category.getGroup(), position);
            }
        } else if (menuClickListener != null) {
            menuClickListener.onMenuClicked((MenuGroup) row, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // A category row shows its own MenuGroup's name; a sub-group row is the MenuGroup itself.
        MenuGroup group = row instanceof MenuCategory ? ((MenuCategory) row).getGroup() : (MenuGroup) row;
        ((TextView) holder.itemView.findViewById(R.id.group_name)).setText(group.getName());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof MenuCategory ? TYPE_CATEGORY : TYPE_SUB_GROUP;
    }

    public interface MenuClickListener {
        /**
         * @param originalPosition the clicked row's position in the list
         */
        void onMenuClicked(MenuGroup group, int originalPosition);
    }
}
