/*
 * Shows the signed-in user's order list, or a sign-in prompt when the user is not authorized.
 * onCreate builds the recycler and adapter first, then either asks OrdersPresenter to load orders
 * or shows the empty state with an auth button. The presenter reports back through onOrdersLoaded,
 * onOrderDeleted and onOrderDeletionError. Removal goes through a confirmation dialog whose
 * positive answer calls deleteOrder, and onOrderDeleted does nothing, so a row leaves the list
 * only when an OrderRemovedEvent arrives.
 */
package com.telvavik.dorletro.presentation.ui.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.events.OrderRemovedEvent;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;
import com.telvavik.dorletro.presentation.ui.auth.AuthActivity;
import com.telvavik.dorletro.presentation.ui.dialogs.AlertDialogFragment;
import com.telvavik.dorletro.presentation.ui.order.OrderActivity;
import com.telvavik.dorletro.utils.Analytics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterClass(OrdersPresenter.class)
public class OrdersActivity extends NavigationActivity<OrdersPresenter> implements AlertDialogFragment.Listener {

    /**
     * REQUEST_AUTH and REQUEST_ORDER_VIEW tag started activities, DIALOG_REQUEST_DELETION tags the
     * confirmation dialog, and ORDER_DELETION_ERROR tags the full-screen error.
     */
    private static final int REQUEST_AUTH = 91;
    private static final int DIALOG_REQUEST_DELETION = 0;
    private static final int REQUEST_ORDER_VIEW = 2;
    private static final int ORDER_DELETION_ERROR = 1;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.emptyState) View emptyState;
    @BindView(R.id.empty_text) TextView emptyTextView;

    private OrdersAdapter adapter;

    /**
     * Set by onOrdersLoaded and replaced by onOrderRemovedEvent; the click, dialog and event
     * handlers read it and expect a load to have finished first.
     */
    private List<FullOrder> orders;
    /**
     * Set when a remove button is tapped and read when the dialog is confirmed, because the dialog
     * callback carries only a request code.
     */
    private Order orderToDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        ButterKnife.bind(this);

        setupNavigationDrawer(setSupportActionBar(R.id.toolbar));

        findViewById(R.id.menu_arrow).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.my_orders);

        // The adapter must exist before initOrders, because a load result is pushed straight into
        // it.
        initRecyclerView();
        initOrders();
    }

    private void initOrders() {
        if (AuthenticationService.getInstance().isAuthorized()) {
            getPresenter().loadOrders();
        } else {
            emptyState.setVisibility(View.VISIBLE);
            emptyTextView.setText(R.string.orders_auth_error);
            findViewById(R.id.authButton).setVisibility(View.VISIBLE);
            findViewById(R.id.authButton).setOnClickListener(view -> {
                Intent intent = new Intent(this, AuthActivity.class);
                startActivityForResult(intent, REQUEST_AUTH);
            });
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished auth reloads only on RESULT_OK, while returning from an order screen always
        // reloads whatever the result code.
        if (requestCode == REQUEST_AUTH && resultCode == Activity.RESULT_OK) {
            getPresenter().loadOrders();
        } else if (requestCode == REQUEST_ORDER_VIEW) {
            getPresenter().loadOrders();
        } else if (requestCode == REQUEST_SETTINGS) {
            // Returning from settings reruns initOrders, which checks authorization again rather
            // than loading blindly.
            initOrders();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press opens the home screen instead of finishing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    private void initRecyclerView() {
        adapter = new OrdersAdapter(this, new OrdersAdapter.Listener() {
            @Override
            public void onItemClicked(FullOrder item) {
                long orderId = item.getOrder().getId();
                // The order screen receives the current list size along with the id.
                startActivityForResult(OrderActivity.createIntent(OrdersActivity.this, orderId, orders.size()), REQUEST_ORDER_VIEW);
            }

            @Override
            public void onRemoveClicked(FullOrder item) {
                orderToDelete = item.getOrder();
                new AlertDialogFragment.Builder(OrdersActivity.this)
                        .setRequestCode(DIALOG_REQUEST_DELETION)
                        .setTitle(R.string.order_deletion_confirmation)
                        .setMessage(R.string.order_deletion_message)
                        .setPositiveButtonText(R.string.common_yes)
                        .setNegativeButtonText(R.string.dialog_cancel)
                        .build().show(getSupportFragmentManager(), null);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(getResources().getDrawable(R.drawable.pickup_item_divider));
        recyclerView.addItemDecoration(itemDecorator);
    }

    void onOrdersLoaded(ApiResponse<List<FullOrder>> ordersResponse) {
        // The field and the adapter get the same list; the adapter copies it into its own. Any
        // exception is shown after the view update, so a response can display results and an error
        // together.
        orders = ordersResponse.getResult();
        adapter.setItems(ordersResponse.getResult());
        updateView();
        if (ordersResponse.getException() != null)
            showTopSnackBarError(ordersResponse.getException());
    }

    private void updateView() {
        // The auth button is hidden once data arrives; an empty list swaps the recycler for the
        // empty-orders message.
        findViewById(R.id.authButton).setVisibility(View.GONE);
        if (adapter.getItemCount() == 0) {
            emptyState.setVisibility(View.VISIBLE);
            emptyTextView.setText(R.string.empty_orders_message);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRemovedEvent(OrderRemovedEvent event) {
        // Keeps every order whose id differs from the event's: ids 1, 2, 3 with event id 2 leave 1
        // and 3. The handler runs on the main thread, so it can touch views directly.
        orders = Stream.of(orders).filter(order -> order.getOrder().getId() != event.getOrderId())
                .collect(Collectors.toList());
        adapter.setItems(orders);
        updateView();
    }

    @Override
    protected boolean hasCartView() {
        return true;
    }

    @Override
    public void onPositiveButtonClicked(final int requestCode, Bundle additionalData) {
        // The null check skips confirmation when no order is pending.
        if (requestCode == DIALOG_REQUEST_DELETION && orderToDelete != null) {
            // Logs the order number and current list size before the delete request starts.
            Analytics.logDeleteOrder(orderToDelete.getNumber(), orders.size(), true);
            getPresenter().deleteOrder(orderToDelete.getId());
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle additionalData) {

    }

    /**
     * Intentionally empty: the list shrinks through onOrderRemovedEvent, not here.
     */
    void onOrderDeleted() {}

    void onOrderDeletionError(Throwable throwable) {
        // Only ApiException failures reach the user as a full-screen error; other throwables are
        // not shown.
        if (throwable instanceof ApiException) {
            showFullScreenError((ApiException) throwable, ORDER_DELETION_ERROR, getString(R.string.ok), false);
        }
    }
}
