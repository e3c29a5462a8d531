/*
 * Holds the views of one swipeable order row and forwards taps to the adapter's listener with the
 * order last passed to setItem. The remove button also drops this row's swipe layout from the
 * swipe manager's shown set and closes every open row.
 */
package com.telvavik.dorletro.presentation.ui.orders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.entity.FullOrder;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title) TextView title;
    @BindView(R.id.number) TextView number;

    @BindView(R.id.discountName) TextView discountName;
    @BindView(R.id.paymentMethod) TextView paymentMethod;
    @BindView(R.id.shippingMethod) TextView shippingMethod;
    @BindView(R.id.total) TextView total;
    @BindView(R.id.status) TextView status;

    @BindView(R.id.swipe_layout) SwipeLayout swipeLayout;

    /**
     * The click lambdas read this field when the tap happens, so a recycled holder reports the
     * order it is bound to now; it is null until setItem is first called.
     */
    private FullOrder item;

    public OrderViewHolder(View itemView, OrdersAdapter.Listener listener, SwipeItemRecyclerMangerImpl itemRecyclerManger) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.findViewById(R.id.contentContainer).setOnClickListener(view -> listener.onItemClicked(item));
        itemView.findViewById(R.id.removeButton).setOnClickListener(view -> {
            listener.onRemoveClicked(item);
            // After the removal request, this row's swipe state is cleared and all open rows are
            // closed.
            itemRecyclerManger.removeShownLayouts(swipeLayout);
            itemRecyclerManger.closeAllItems();
        });
    }

    public void setItem(FullOrder item) {
        this.item = item;
    }
}
