/*
 * Shows the checkout shipping choice as a ViewPager whose pages are delivery and/or pickup,
 * depending on which shipping methods Prefs holds. Startup is a chain: onCreate blocks the UI and
 * asks for the current region, onCurrentRegionLoaded records the region's minimum delivery order
 * price and requests the cart, and onCartLoaded stores the discounted total, builds the pager and
 * picks the first tab. Each tab selection is logged and posted on the default EventBus as a
 * TabChanged event.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.ShippingMethods;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.entity.UnavailableAddressSearchEvent;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterClass(BaseActivityPresenter.class)
public class ShippingActivity extends BaseMvpActivity<BaseActivityPresenter> {
    /**
     * Request code that onRequestPermissionsResult matches to log the location-permission answer.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 11;

    @BindView(R.id.viewPager) ViewPager viewPager;

    private Adapter adapter;
    /**
     * Both stay null until the region and cart callbacks run; the adapter passes them to
     * DeliveryFragment, so it is only built in onCartLoaded.
     */
    private BigDecimal startupMinDeliveryPrice, totalDiscountedPrice;

    /**
     * Turned off while the initial page is set in code, so that selection is reported once through
     * onTabSet with justOpenedActivity true.
     */
    private boolean tabListenerEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

        // The UI stays blocked until onCartLoaded, since the pages and both prices depend on the
        // region and cart results.
        blockUi(null);
        getPresenter().loadCurrentRegion();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (!tabListenerEnabled) return;

                onTabSet(position, false);
                hideSoftKeyboard(getCurrentFocus());
            }
        });
    }

    /**
     * Maps the pager position to a tab id, logs the matching analytics event and broadcasts which
     * tab is showing.
     */
    private void onTabSet(int position, boolean justOpenedActivity) {
        final int tab = adapter.getTabForPosition(position);

        if (tab == Adapter.DELIVERY) {
            Analytics.logOpenDeliveryTab();

        } else if (tab == Adapter.PICKUP) {
            Analytics.logOpenPickupTab();
        }

        EventBus.getDefault().post(new TabChanged(tab == Adapter.DELIVERY, justOpenedActivity));
    }

    @Override
    protected void initToolbarShadowController() {
        new ShadowController(this, findViewById(R.id.tabLayout), (ViewGroup) findViewById(R.id.root), R.layout.toolbar_shadow, Gravity.BOTTOM);
    }

    @Override
    public boolean reloadCalculatorOnResume() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Counts as granted only when a result exists and its first entry is
            // PERMISSION_GRANTED; an empty result array logs false.
            Analytics.logGeoPermission(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onCurrentRegionLoaded(Region region) {
        // A region without a delivery method leaves startupMinDeliveryPrice null.
        if (region.getShippingMethod(ShippingType.DELIVERY) != null) {
            startupMinDeliveryPrice = region.getShippingMethod(ShippingType.DELIVERY).getMinOrderPrice();
        }

        getPresenter().loadCart();
    }

    @Override
    public void onCartLoaded(CartManager cartManager) {
        totalDiscountedPrice = cartManager.calculatePrice().getDiscountedPrice();
        unblockUi();

        adapter = new Adapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        int position;
        BigDecimal addressCost = null;
        // The saved order address's own minimum delivery price wins; the region's minimum is the
        // fallback.
        if (Prefs.getOrderAddress() != null && Prefs.getOrderAddress().getMinDeliveryPrice() != null) {
            addressCost = Prefs.getOrderAddress().getMinDeliveryPrice();
        } else {
            addressCost = startupMinDeliveryPrice;
        }

        // Pickup opens first when it is the saved shipping type or the cart total is below the
        // minimum; for example, a total of 400 against a minimum of 500 selects pickup.
        if (Prefs.getOrderDetails().getShippingType() == ShippingType.PICKUP || NumberUtils.lessThan(totalDiscountedPrice, addressCost)) {
            position = adapter.getPositionForTab(Adapter.PICKUP);

        } else {
            position = adapter.getPositionForTab(Adapter.DELIVERY);
        }

        // When the preferred tab is not offered, open the only page there is
        if (position < 0) {
            position = 0;
        }

        // Select the initial tab without going through the page listener
        tabListenerEnabled = false;
        viewPager.setCurrentItem(position, false);
        tabListenerEnabled = true;
        onTabSet(position, true);
    }

    /**
     * Pages in order: DELIVERY, then PICKUP, each present only if Prefs lists that method, so a
     * position indexes items rather than naming a tab; with only pickup available, position 0 is
     * PICKUP.
     */
    private class Adapter extends FragmentPagerAdapter {
        public static final int DELIVERY = 0;
        public static final int PICKUP = 1;

        private List<Integer> items = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
            ShippingMethods shippingMethods = Prefs.getShippingMethods();
            if (shippingMethods.getDelivery() != null) {
                items.add(DELIVERY);
            }
            if (shippingMethods.getPickup() != null) {
                items.add(PICKUP);
            }
        }

        private int getTabForPosition(int position) {
            return items.get(position);
        }

        private int getPositionForTab(int tab) {
            // onCartLoaded treats a negative result as the tab being absent.
            return Utils.indexOf(items, integer -> integer == tab);
        }

        @Override
        public Fragment getItem(int position) {
            if (items.get(position) == Adapter.DELIVERY) {
                return DeliveryFragment.newInstance(totalDiscountedPrice, startupMinDeliveryPrice);

            } else {
                return new PickupFragment();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(items.get(position) == Adapter.DELIVERY ? R.string.delivery : R.string.pickup);
        }
    }

    /**
     * Payload posted on each tab selection; deliveryTab is false for pickup, and
     * justOpenedActivity is true only for the selection made in onCartLoaded.
     */
    public static class TabChanged {
        public final boolean deliveryTab, justOpenedActivity;

        public TabChanged(boolean deliveryTab, boolean justOpenedActivity) {
            this.deliveryTab = deliveryTab;
            this.justOpenedActivity = justOpenedActivity;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnavailableAddressSearchEvent(UnavailableAddressSearchEvent e) {
        // Runs on the main thread and moves the pager to index Adapter.PICKUP, which goes through
        // the page listener and so logs and posts TabChanged when the page changes.
        viewPager.setCurrentItem(Adapter.PICKUP);
    }
}
