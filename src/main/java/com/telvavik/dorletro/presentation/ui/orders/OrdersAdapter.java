/*
 * Binds FullOrder entries to swipeable order rows. It keeps its own copy of the items, replaced
 * wholesale by setItems, and a swipe manager that tracks which rows are open. OrderViewHolder
 * builds each row with the shared listener and manager, and every bind registers the row with the
 * manager by position.
 */
package com.telvavik.dorletro.presentation.ui.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends RecyclerSwipeAdapter<OrderViewHolder> {
    private Context context;
    /**
     * setItems copies into this list, so later changes to the caller's list do not affect what the
     * adapter shows.
     */
    private List<FullOrder> items = new ArrayList<>();
    private Listener listener;
    protected SwipeItemRecyclerMangerImpl itemRecyclerManger;

    public OrdersAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        itemRecyclerManger = new SwipeItemRecyclerMangerImpl(this);
    }

    public void setItems(List<FullOrder> orders) {
        items.clear();
        items.addAll(orders);
        // A full refresh, with no per-item change notifications.
        notifyDataSetChanged();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view, listener, itemRecyclerManger);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        final FullOrder order = items.get(position);
        holder.setItem(order);

        holder.title.setText("Заказ от " + Utils.formatOrderCreate(order.getOrder().getCreatedAt()));
        // Colour and texts are set on every bind because holders are reused for different orders.
        holder.number.setTextColor(context.getResources().getColor(R.color.DefaultTextColor));
        holder.number.setText(Utils.formatOrderNumber(order.getOrder().getNumber()));

        holder.shippingMethod.setText(getShippingString(order.getOrder().getShippingType()));
        holder.paymentMethod.setText(getPaymentString(order.getOrder().getPaymentMethod()));

        // The discount line is hidden when the first discount name is null.
        int discountVisibility = order.getOrder().getFirstDiscountName() == null ? View.GONE : View.VISIBLE;
        holder.discountName.setVisibility(discountVisibility);
        holder.discountName.setText(order.getOrder().getFirstDiscountName());

        holder.total.setText(context.getString(R.string.price_format, NumberUtils.formatPrice(order.getOrder().getFinalPrice())));

        holder.status.setText(order.getOrder().getStatusLabel());
        // Orders still in progress get the status_success background; delivered or cancelled ones
        // get status_done.
        if (!order.getOrder().isDelivered() && !order.getOrder().isCancelled()) {
            holder.status.setBackgroundResource(R.drawable.status_success);
        } else {
            holder.status.setBackgroundResource(R.drawable.status_done);
        }

        // Registering the row by position lets the swipe manager restore or close its open state.
        itemRecyclerManger.bindView(holder.itemView, position);
    }

    /**
     * Only DELIVERY and PICKUP are accepted: any other value throws RuntimeException, and a null
     * type throws NullPointerException at the switch.
     */
    private int getShippingString(ShippingType shippingType) {
        switch (shippingType) {
            case DELIVERY: return R.string.delivery;
            case PICKUP: return R.string.pickup;
            default: throw new RuntimeException();
        }
    }

    /**
     * A null or unlisted payment method maps to the empty-string resource, so this never throws.
     */
    private int getPaymentString(PaymentMethodType paymentMethod) {
        if (paymentMethod != null) {
            switch (paymentMethod) {
                case CASH: return R.string.payment_cash;
                case ONLINE_CARD: return R.string.payment_online_card;
                case OFFLINE_CARD: return R.string.payment_offline_card;
                case ANDROID_PAY: return R.string.android_pay;
                default: return R.string.empty_string;
            }
        } else return R.string.empty_string;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position uses the same id, which must match the SwipeLayout that OrderViewHolder binds
     * from item_order.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Implemented by OrdersActivity to open an order or confirm its removal.
     */
    public interface Listener {
        void onItemClicked(FullOrder order);
        void onRemoveClicked(FullOrder order);
    }
}
