/*
 * Shows one past order in detail and lets the user repeat it, cancel it by phone, or delete it.
 * Loading is a chain of callbacks. onCreate asks the presenter for the region, and
 * onCurrentRegionLoaded wires the cancel button and then loads the cart. onCartLoaded then loads
 * the order by the intent's id, and onOrderLoaded fills every section of the screen. The order
 * field stays null until the end of that chain; the delete menu and the confirmation handler check
 * for this. Repeating opens the cart for a result and sets orderRepeated, which finish turns into
 * RESULT_OK for the caller.
 */
package com.telvavik.dorletro.presentation.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.dialogs.AlertDialogFragment;
import com.telvavik.dorletro.presentation.ui.orders.OrderUtil;
import com.telvavik.dorletro.presentation.widget.OrderStepView;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.TopSnackbar;
import com.telvavik.dorletro.utils.Utils;

import java.util.concurrent.TimeUnit;

import icepick.State;
import timber.log.Timber;

@PresenterClass(OrderPresenter.class)
public class OrderActivity extends BaseMvpActivity<OrderPresenter> implements AlertDialogFragment.Listener {

    /**
     * Request code passed with the cart's repeat-order intent in onItemsDeletedChecked.
     */
    private static final int REQUEST_ORDER_REPEAT = 100;
    private static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
    private static final String PARAM_TOTAL_ORDERS_COUNT = "PARAM_TOTAL_ORDERS_COUNT";

    /**
     * Identifies the deletion confirmation dialog when its button callback arrives in
     * onPositiveButtonClicked.
     */
    private static final int DIALOG_REQUEST_DELETION = 0;

    /**
     * Both extras must be present. onCreate reads the count, and onCartLoaded and
     * onPositiveButtonClicked read the id, all through getExtras() with no null check.
     */
    public static Intent createIntent(Context context, long orderId, int totalOrdersCount) {
        return new Intent(context, OrderActivity.class)
                .putExtra(PARAM_ORDER_ID, orderId)
                .putExtra(PARAM_TOTAL_ORDERS_COUNT, totalOrdersCount);
    }

    @BindView(R.id.itemsContainer) LinearLayout itemsContainer;
    /**
     * Bound to the oldPrice view. initTotalView puts the total before discounts here, and
     * updateItemsView hides it when the order has no discounts.
     */
    @BindView(R.id.oldPrice) TextView price;
    @BindView(R.id.discountName) TextView discountName;
    @BindView(R.id.discountPrice) TextView discountPrice;
    @BindView(R.id.total) TextView total;
    @BindView(R.id.time) TextView timeView;
    @BindView(R.id.cancelButton) TextView cancelButton;
    @BindView(R.id.peopleCount) TextView peopleCount;
    @BindView(R.id.people_count_layout) View peopleCountLayout;
    @BindView(R.id.shippingMethod) TextView shippingMethod;
    @BindView(R.id.shippingText1) TextView shippingText1;
    @BindView(R.id.shippingText2) TextView shippingText2;
    @BindView(R.id.paymentMethod) TextView paymentMethod;
    @BindView(R.id.contactTitle) TextView contactTitle;
    @BindView(R.id.contactSubtitle) TextView contactSubtitle;
    @BindView(R.id.commentLabel) TextView commentLabel;
    @BindView(R.id.comment) TextView comment;
    @BindView(R.id.repeatOrderButton) Button repeatOrderButton;
    @BindView(R.id.googlePayView) View googlePayView;
    @BindView(R.id.stepView) OrderStepView stepView;

    /**
     * Null until onOrderLoaded runs, so any code that can run earlier must not assume it is set.
     */
    private FullOrder order;
    /**
     * Treated as milliseconds. setupCancelButtonTimer compares it with currentTimeMillis
     * differences.
     */
    private long orderCancelPeriod;

    /**
     * Saved in state so that finish still reports RESULT_OK if the activity is recreated after the
     * repeat flow started.
     */
    @State boolean orderRepeated;
    @State int ordersCount;
    /**
     * Not part of saved state; onCreate re-reads it from the intent each time. It is used only as
     * an analytics argument.
     */
    private int totalOrdersCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

        // Starts the load chain; the region must come first because the cancel button and
        // cancellation period depend on it.
        getPresenter().loadCurrentRegion();

        // Asks the presenter whether every item of this order is gone from the menu; the answer
        // arrives in onItemsDeletedChecked.
        repeatOrderButton.setOnClickListener(v -> {
             getPresenter().checkAllItemsDeleted(order);
        });

        totalOrdersCount = getIntent().getExtras().getInt(PARAM_TOTAL_ORDERS_COUNT);

        // People count is shown only for restaurants
        if (getResources().getBoolean(R.bool.is_resturant)) {
            peopleCountLayout.setVisibility(View.VISIBLE);
        } else {
            peopleCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When every item is gone, this shows a snackbar and repeats nothing. Otherwise it logs the
     * repeat and opens the cart prefilled from this order's id.
     */
    public void onItemsDeletedChecked(boolean allItemsDeleted) {
        if (allItemsDeleted) {
            new TopSnackbar(this, findViewById(R.id.toolbar))
                .setMessage(R.string.no_local_items_present)
                .setActionButton(R.drawable.ic_cancel, TopSnackbar::hide)
                .show();
        } else {
            // Set before the cart starts, so that leaving this screen afterwards reports RESULT_OK
            // whatever the cart does.
            orderRepeated = true;
            Analytics.logRepeatOrder(order.getOrder().getNumber(), totalOrdersCount);
            startActivityForResult(CartActivity.Companion.createRepeatOrderIntent(this, order.getOrder().getId()),
                    REQUEST_ORDER_REPEAT);
        }
    }

    @Override
    public void onCurrentRegionLoaded(Region region) {
        super.onCurrentRegionLoaded(region);
        // The listener is attached here rather than in onCreate because it needs the region's
        // phone; cancelling means dialing that number.
        cancelButton.setOnClickListener(v -> {
            Analytics.logCancelOrder(order.getOrder().getNumber(), totalOrdersCount);
            Utils.startDialActivity(this, region.getPhone());
        });
        orderCancelPeriod = region.getOrderCancellationPeriod();

        // The cart is loaded before the order, so setCartManager has run by the time the order is
        // shown.
        getPresenter().loadCart();
    }

    @Override
    public void onCartLoaded(CartManager cartManager) {
        setCartManager(cartManager);

        getPresenter().loadOrder(getIntent().getExtras().getLong(PARAM_ORDER_ID));
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after a repeat was started; otherwise the caller gets the default
        // result.
        if (orderRepeated) {
            setResult(RESULT_OK);
        }

        super.finish();
    }

    /**
     * Order of steps matters. updateItemsView runs after initTotalView and overwrites the discount
     * texts. initTimeView sets the cancel button's visibility before setupCancelButtonTimer
     * schedules hiding it.
     */
    void onOrderLoaded(FullOrder order) {
        this.order = order;

        setTitle(getString(R.string.order_number, order.getOrder().getNumber()));
        initTotalView();
        updateItemsView();
        initTimeView();
        peopleCount.setText(String.format("%d", order.getOrder().getPeopleCount()));
        initShippingView();
        initPaymentMethod();
        initContactView();
        initCommentView();
        initSteps(order);
        setupCancelButtonTimer();
    }

    /**
     * getStatusStep returns -1 for a status with no step, which hides the step view. Any value
     * from 0 up is passed on together with the delivery flag.
     */
    void initSteps(FullOrder order) {
        String orderStatus = order.getOrder().getStatus();
        boolean isDeliveryOrder = order.getOrder().getShippingType() == ShippingType.DELIVERY;
        int step = OrderUtil.getStatusStep(orderStatus, isDeliveryOrder);
        if (step > -1) {
            stepView.setVisibility(View.VISIBLE);
            stepView.setStep(step, order.getOrder().getShippingType() == ShippingType.DELIVERY);
        } else {
            stepView.setVisibility(View.GONE);
        }
    }

    private void setupCancelButtonTimer() {
        // The button hides when the cancellation window since the last update ends. For example,
        // with a period of 900000 ms and an update 300000 ms ago, it hides after 600000 ms, logged
        // as 10 minutes. With 1200000 ms elapsed, the delay is 0 and it hides on the next message
        // loop pass.
        long elapsedSinceUpdate = System.currentTimeMillis() - order.getOrder().getUpdatedAt();
        long delayTillHide = orderCancelPeriod > elapsedSinceUpdate ? orderCancelPeriod - elapsedSinceUpdate : 0;
        // A Handler built with no arguments posts to the current thread's looper, which here is
        // the main thread.
        new Handler().postDelayed(() -> hideView(cancelButton), delayTillHide);
        Timber.w("hide cancel button after %d minutes", TimeUnit.MILLISECONDS.toMinutes(delayTillHide));
    }

    private void updateItemsView() {
        // Clears old rows so that a repeated load does not duplicate items and dividers.
        itemsContainer.removeAllViews();
        for (OrderItem orderItem : order.getItems()) {
            addItem(orderItem);
        }
        String discountDescriptions = Utils.getDiscountDescriptions(order.getOrder().getDiscounts());
        String discountPrices = Utils.getDiscountPrices(order.getOrder().getDiscounts());
        // With discounts, the discount rows are shown. Without them, the pre-discount price and
        // its title are hidden, and the discount texts below are set from an empty list.
        if (!order.getOrder().getDiscounts().isEmpty()) {
            showView(R.id.discountName);
            showView(R.id.discountPrice);
        } else {
            hideView(R.id.priceTitle);
            hideView(R.id.oldPrice);
        }
        discountName.setText(discountDescriptions);
        discountPrice.setText(discountPrices);
    }

    private void addItem(OrderItem orderItem) {
        // Inflated detached so its layout params come from the container, then added explicitly.
        // The divider below is attached directly by passing true.
        View itemView = getLayoutInflater().inflate(R.layout.item_checkout, itemsContainer, false);
        itemsContainer.addView(itemView);
        TextView title = itemView.findViewById(R.id.title);
        TextView price = itemView.findViewById(R.id.price);
        TextView modifiers = itemView.findViewById(R.id.modifiers);
        View container = itemView.findViewById(R.id.textContainer);

        title.setText(orderItem.getName());

        if (orderItem.hasModifiers()) {
            modifiers.setText(orderItem.getModifiersDescription());
        } else {
            // With no modifiers line, the margins are removed and the price is centered
            // vertically. The casts require the price's parent to be a LinearLayout.
            modifiers.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) price.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) price.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).bottomMargin = 0;
        }

        // For example, count 2 with a formatted unit price of 150 gives "2 × 150", which is then
        // wrapped by price_format.
        price.setText(getString(R.string.price_format,
                orderItem.getCount() + " × " + NumberUtils.formatPrice(orderItem.getOneItemPrice())));

        getLayoutInflater().inflate(R.layout.standard_divider, itemsContainer, true);
    }

    private void initTimeView() {
        // Hidden first, and shown again only for orders that are not cancelled and are still
        // cancelable.
        cancelButton.setVisibility(View.GONE);
        if (order.getOrder().isCancelled()) {
            // A cancelled order shows its updatedAt time as the cancellation time, in the accent
            // colour.
            timeView.setText(getString(R.string.order_canceled_at,
                    Utils.formatOrderDate(order.getOrder().getUpdatedAt())));
            timeView.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            timeView.setText(getString(R.string.order_created_at,
                    Utils.formatOrderDate(order.getOrder().getCreatedAt())));
            timeView.setTextColor(getResources().getColor(R.color.DefaultTextColor));
            if (order.getOrder().isCancelable()) {
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public FullOrder getOrder() {
        return order;
    }

    private void initShippingView() {
        if (order.getOrder().getShippingType() == ShippingType.DELIVERY) {
            shippingMethod.setText(R.string.delivery);
            shippingText1.setText(order.getOrder().getAddress().getAddressString(this));
            shippingText2.setText(order.getOrder().getAddress().getComment());
        } else {
            shippingMethod.setText(R.string.pickup);
            shippingText1.setText(order.getOrder().getPickupPoint().getName());
            shippingText2.setText(order.getOrder().getPickupPoint().getLandmark());
        }
        // Hides the second line when it ended up empty, for example an address with no comment or
        // a pickup point with no landmark.
        shippingText2.setVisibility(shippingText2.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void initPaymentMethod() {
        // A null method and an unknown value both clear the text and hide the Google Pay view.
        if (order.getOrder().getPaymentMethod() != null) {
            switch (order.getOrder().getPaymentMethod()) {
                case CASH:
                    paymentMethod.setText(R.string.payment_cash);
                    googlePayView.setVisibility(View.GONE);
                    break;
                case ONLINE_CARD:
                    paymentMethod.setText(R.string.payment_online_card);
                    googlePayView.setVisibility(View.GONE);
                    break;
                case OFFLINE_CARD:
                    paymentMethod.setText(R.string.payment_offline_card);
                    googlePayView.setVisibility(View.GONE);
                    break;
                case ANDROID_PAY:
                    // This method is shown by the Google Pay view instead of a text label.
                    paymentMethod.setText("");
                    googlePayView.setVisibility(View.VISIBLE);
                    break;
                default:
                    paymentMethod.setText("");
                    googlePayView.setVisibility(View.GONE);
            }
        } else {
            paymentMethod.setText("");
            googlePayView.setVisibility(View.GONE);
        }
    }

    private void initContactView() {
        findViewById(R.id.contactRightArrow).setVisibility(View.GONE);
        findViewById(R.id.contactContainer).setBackgroundColor(Color.TRANSPARENT);
        // The phone comes from stored preferences, not from the order; only the name comes from
        // the order.
        contactTitle.setText(Utils.formatPhoneNumber(Prefs.getString("USER_PHONE")));
        contactSubtitle.setText(order.getOrder().getUserName());
    }

    private void initCommentView() {
        // TextUtils.isEmpty treats both null and "" as empty, so either hides the label and the
        // comment.
        if (TextUtils.isEmpty(order.getOrder().getComment())) {
            commentLabel.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
        } else {
            comment.setText(order.getOrder().getComment());
        }
    }

    private void initTotalView() {
        price.setText(getString(R.string.price_format, NumberUtils.formatPrice(order.getOrder().getTotalPrice())));
        // price gets the total before discounts, total gets the final price, and the discount row
        // gets the first discount's name.
        total.setText(getString(R.string.price_format, NumberUtils.formatPrice(order.getOrder().getFinalPrice())));
        discountName.setText(order.getOrder().getFirstDiscountName());
        discountPrice.setText(getString(R.string.price_format,
                NumberUtils.formatPrice(order.getOrder().getTotalDiscount())));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete action is consumed even when the order has not loaded; in that case no dialog
        // appears.
        if (item.getItemId() == R.id.action_delete) {
            if (order != null) {
                new AlertDialogFragment.Builder(this)
                        .setRequestCode(DIALOG_REQUEST_DELETION)
                        .setTitle(R.string.order_deletion_confirmation)
                        .setMessage(R.string.order_deletion_message)
                        .setPositiveButtonText(R.string.common_yes)
                        .setNegativeButtonText(R.string.dialog_cancel)
                        .build()
                        .show(getSupportFragmentManager(), null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void onOrderDeleted() {
        finish();
    }

    void onOrderDeletionError(Throwable e) {
        // Only ApiException errors are shown, as a full-screen error; any other error gets no
        // message here.
        if (e instanceof ApiException) {
            showFullScreenError((ApiException) e, 0,
                    getString(R.string.ok), false);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle params) {
        if (requestCode == DIALOG_REQUEST_DELETION) {
            // After a rotation the order may not have loaded yet; the id comes from the intent.
            if (order != null) {
                Analytics.logDeleteOrder(order.getOrder().getNumber(), totalOrdersCount, false);
            }
            // The id is taken from the intent, so deletion works even when the order object is
            // still null.
            getPresenter().deleteOrder(getIntent().getExtras().getLong(PARAM_ORDER_ID));
        }
    }

    /**
     * Dismissing the dialog with the negative button needs no action.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle params) {
    }
}
