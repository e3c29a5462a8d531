/*
 * Shows the confirmation screen after an order is placed or paid. On creation it records whether a
 * card was bound, clears the cart and saved order details, loads the region to wire the call
 * button, and asks the presenter for the order by the id in the intent. The presenter calls
 * onOrderLoaded, which fills the subtitle, logs the purchase and remembers the payment method;
 * createIntent builds the intent with the three extras read here.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.PurchaseParameters;
import com.telvavik.dorletro.utils.Utils;

import java.util.concurrent.TimeUnit;

@PresenterClass(CheckoutSuccessPresenter.class)
public class CheckoutSuccessActivity extends BaseMvpActivity<CheckoutSuccessPresenter>
{
    private static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
    private static final String PARAM_DELIVERY_TIME = "PARAM_DELIVERY_TIME";
    private static final String PARAM_PAID = "PARAM_PAID";
    /**
     * The paid flag picks the subtitle text and the delivery time, in milliseconds, is appended
     * when positive.
     */
    public static Intent createIntent(Context context, long orderId, long deliveryTime, boolean paid)
    {
        return new Intent(context, CheckoutSuccessActivity.class)
                .putExtra(PARAM_ORDER_ID, orderId)
                .putExtra(PARAM_DELIVERY_TIME, deliveryTime)
                .putExtra(PARAM_PAID, paid);
    }

    @BindView(R.id.subtitle)
    TextView subtitleView;
    @BindView(R.id.okButton)
    Button okButton;
    @BindView(R.id.title)
    TextView titleView;

    private boolean cardBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_success);
        ButterKnife.bind(this);

        // The listener removes itself on the first tap, so repeated taps do not call finish again.
        okButton.setOnClickListener(view -> {
            okButton.setOnClickListener(null);
            finish();
        });

        // Must run before clearCart, which sets order details to null; afterwards isCardBinding
        // would always return false.
        cardBinding = isCardBinding();
        clearCart();

        getPresenter().loadCurrentRegion();

        if (getIntent().getExtras() != null)
        {
            if (getIntent().getExtras().containsKey(PARAM_ORDER_ID))
            {
                // savedInstanceState is null only on first creation, so the order-created event is
                // logged once and not again after the activity is recreated.
                getPresenter().getOrder(getIntent().getExtras().getLong(PARAM_ORDER_ID), savedInstanceState == null);
            }
        }
    }

    boolean isCardBinding()
    {
        return Prefs.getOrderDetails() != null && Prefs.getOrderDetails().getCard() != null;
    }

    void onOrderLoaded(FullOrder order)
    {
        String subtitle = getIntent().getBooleanExtra(PARAM_PAID, false) ? getString(R.string.order_paid_subtitle, order.getOrder().getNumber())
                                                                         : getString(R.string.order_created_subtitle, order.getOrder().getNumber());
        subtitleView.setText(subtitle);
        long deliveryTime = getIntent().getExtras().getLong(PARAM_DELIVERY_TIME);
        // Milliseconds are converted to whole minutes, for example 2700000 ms gives 45; zero or an
        // absent extra ends the sentence with a period instead.
        if (deliveryTime > 0)
        {
            subtitleView.append(" " + getString(R.string.order_created_delivery_time, TimeUnit.MILLISECONDS.toMinutes(deliveryTime)));
        }
        else
        {
            subtitleView.append(".");
        }

        logPurchase(order);
        savePaymentMethod(order);
    }

    void savePaymentMethod(FullOrder order)
    {
        if (order == null || order.getOrder() == null || order.getOrder().getPaymentMethod() == null)
        {
            return;
        }

        Prefs.setPaymentMethod(order.getOrder().getPaymentMethod());
    }

    private void clearCart()
    {
        // The order address is copied into the user address before the order details holding it
        // are cleared.
        Prefs.setUserAddress(Prefs.getOrderAddress());
        Prefs.setOrderDetails(null);
        MenuService.getInstance().clearCart();
    }

    /**
     * Sends purchase analytics; only the first discount's name and percent are logged, and nothing
     * is logged when the order is null.
     */
    private void logPurchase(FullOrder fullOrder)
    {
        Order order = fullOrder.getOrder();
        if (order == null)
        {
            return;
        }

        PurchaseParameters purchaseParameters = new PurchaseParameters();
        if (order.getPaymentMethod() != null)
        {
            purchaseParameters.setPaymentMethod(order.getPaymentMethod(), cardBinding);
        }

        purchaseParameters.setSum(order.getDiscountedPrice());
        purchaseParameters.setShipmentMethod(order.getShippingType());
        purchaseParameters.setMenuItemQuantity(fullOrder.getItems().size());
        purchaseParameters.setServingQuantity(fullOrder.getTotalItemCount());
        purchaseParameters.setPersons(order.getPeopleCount());

        // Discount parameter
        purchaseParameters.setDiscountAvailable(!order.getDiscounts().isEmpty());
        if (!order.getDiscounts().isEmpty())
        {
            purchaseParameters.setDiscountName(order.getDiscounts().get(0).getName());
            purchaseParameters.setDiscountPercent(order.getDiscounts().get(0).getPercent());
        }

        Analytics.logPurchase(purchaseParameters);
    }

    @Override
    public void onCurrentRegionLoaded(Region region)
    {
        // The call button dials the region's phone and is wired only after the region loads.
        findViewById(R.id.deliveryServiceButton).setOnClickListener(view -> Utils.startDialActivity(CheckoutSuccessActivity.this, region.getPhone()));
    }
}
