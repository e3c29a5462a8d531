/*
 * Hosts a screen inside a side navigation drawer and routes drawer taps to other activities.
 * onCreate installs the drawer layout, asks the presenter for the current region and loads the
 * delivery-rules link in the background. Subclasses then call setContentView, which puts their
 * layout inside the drawer. Drawer taps go through handleNavigation, which builds an Intent with
 * getActivityIntent and picks launch flags. The region callback shows the call button only when
 * the region has a phone number, and drawer open and close events are logged with the current
 * screen from getWhereIs.
 */
package com.telvavik.dorletro.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.domain.common.GetDeliveryRuleLink;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;
import com.telvavik.dorletro.presentation.ui.about.AboutAppActivity;
import com.telvavik.dorletro.presentation.ui.bonus_points.BonusPointsHistoryActivity;
import com.telvavik.dorletro.presentation.ui.events.EventsActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.orders.OrdersActivity;
import com.telvavik.dorletro.presentation.ui.restaurant.RestaurantActivity;
import com.telvavik.dorletro.presentation.ui.restaurants.RestaurantsActivity;
import com.telvavik.dorletro.presentation.ui.settings.SettingsActivity;
import com.telvavik.dorletro.presentation.ui.webview.WebViewActivity;
import com.telvavik.dorletro.presentation.widget.NavigationView;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.Utils;
import com.telvavik.dorletro.utils.WhereIs;

import io.reactivex.observers.DisposableSingleObserver;

public class NavigationActivity<P extends BaseActivityPresenter> extends BaseMvpActivity<P> {
    /**
     * Request code for the settings screen, passed to startActivityForResult so the result can be
     * matched in onActivityResult.
     */
    public static final int REQUEST_SETTINGS = 109;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View contentView;
    private View callDeliveryServiceButton;
    /**
     * Delivery-rules URL, set by the use case's onSuccess in onCreate; it stays null until that
     * call returns, and on error it is never set.
     */
    private String link;

    private GetDeliveryRuleLink linkUseCase = new GetDeliveryRuleLink(new JobExecutor(), new UIThread());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer layout is set through super.setContentView on purpose, because this class's
        // own setContentView adds a child to drawerLayout, which does not exist yet at this point.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.navbar_activity);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        callDeliveryServiceButton = findViewById(R.id.callDeliveryServiceButton);

        // Hidden until onCurrentRegionLoaded finds a phone number, so a region without one never
        // shows the button.
        callDeliveryServiceButton.setVisibility(View.GONE);

        navigationView.setListener(this::handleNavigation);

        // The result comes back asynchronously through onCurrentRegionLoaded.
        getPresenter().loadCurrentRegion();

        drawerLayout.addDrawerListener(
                new DrawerLayout.SimpleDrawerListener() {

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        Analytics.logOpenSidebar(getWhereIs());
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        Analytics.logCloseSidebar();
                    }
                }
        );

        // The second argument is the use-case parameter, which is null here; the result is only
        // stored in link and read later when the delivery-rules item is tapped.
        linkUseCase.execute(new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(String s) {
                link = s;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }, null);
    }

    /**
     * Maps the runtime class to an analytics location by exact class match, so a subclass of a
     * listed activity matches none of the branches. It is used only when the drawer opens, so an
     * unlisted activity throws at that moment rather than at creation.
     */
    private WhereIs getWhereIs() {
        if (getClass().equals(MenuActivity.class)) {
            return WhereIs.MENU;
        } else if (getClass().equals(OrdersActivity.class)) {
            return WhereIs.ORDERS;
        } else if (getClass().equals(RestaurantsActivity.class) || getClass().equals(RestaurantActivity.class)) {
            return WhereIs.RESTAURANTS;
        } else if (getClass().equals(SettingsActivity.class)) {
            return WhereIs.SETTINGS;
        } else if (getClass().equals(WebViewActivity.class)) {
            return WhereIs.DELIVERY_CONDITIONS;
        } else if (getClass().equals(AboutAppActivity.class)) {
            return WhereIs.ABOUT;
        } else if (getClass().equals(BonusPointsHistoryActivity.class)) {
            return WhereIs.BONUS_POINTS;
        } else if (getClass().equals(EventsActivity.class)) {
            // Consider this case as a NEWS page
            return WhereIs.NEWS;
        } else {
            throw new UnsupportedOperationException("Override this method in child activity");
        }
    }

    /**
     * Subclasses call this once their toolbar exists. Registering the toggle as a drawer listener
     * keeps the toolbar icon in step with the drawer, and syncState sets the icon to match the
     * drawer's current open or closed state.
     */
    protected void setupNavigationDrawer(Toolbar toolbar) {
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so explicit MATCH_PARENT params are set before adding it.
        // This relies on onCreate having already created drawerLayout.
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Index 0 puts the screen's content first among the drawer's children, which DrawerLayout
        // treats as the main content below the sliding panel.
        drawerLayout.addView(contentView, 0);
    }

    @Override
    protected void initToolbarShadowController() {
        // contentView is used as the shadow's parent, so this expects setContentView to have run
        // first; the shadow is attached only when the layout has a toolbar.
        Toolbar toolbar = (Toolbar) findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        if (toolbar != null) {
            new ShadowController(this, toolbar, (ViewGroup) contentView, R.layout.toolbar_shadow, Gravity.BOTTOM);
        }
    }

    @Override
    public int getRootViewId() {
        return R.id.root;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start drawer and only otherwise falls through to normal back
        // handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCurrentRegionLoaded(Region region) {
        // TextUtils.isEmpty treats both null and "" as no phone, which hides the button.
        if (TextUtils.isEmpty(region.getPhone())) {
            callDeliveryServiceButton.setVisibility(View.GONE);
        } else {
            callDeliveryServiceButton.setVisibility(View.VISIBLE);
            callDeliveryServiceButton.setOnClickListener(
                    view -> Utils.startDialActivity(this, region.getPhone())
            );
        }
    }

    private void handleNavigation(int item) {
        // The drawer closes for every tap, including taps that later return early because the
        // target is the current screen.
        drawerLayout.closeDrawers();

        switch (item) {
            case NavigationView.ITEM_MENU: // menu
            case NavigationView.ITEM_ORDERS: // orders
            case NavigationView.ITEM_RESTAURANTS: // restaurants

            case NavigationView.ITEM_DELIVERY_RULES: // delivery terms
            case NavigationView.ITEM_APP_INFO: // about
            case NavigationView.ITEM_BONUS: // bonus points
                Intent intent = getActivityIntent(item);
                // Tapping the entry for the screen already shown does nothing. For example, Menu
                // tapped inside MenuActivity returns here. Its analytics event has already been
                // logged inside getActivityIntent.
                if (intent.getComponent().getClassName().equals(getClass().getName())) {
                    return;
                }
                // Orders is the only entry in this group that is pushed on the existing back
                // stack; the others clear the task and start the target as its new root.
                if (item != NavigationView.ITEM_ORDERS) {
                    // Don't save activities in the stack
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                break;

            case NavigationView.ITEM_SETTINGS: // settings
                startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
                break;

            case NavigationView.ITEM_NEWS: // news
                // News and Actions both open EventsActivity; News differs only by the IS_NEWS
                // extra, and neither case checks whether EventsActivity is already the current
                // screen.
                Intent intentNews = getActivityIntent(item);
                intentNews.putExtra("IS_NEWS", true);
                startActivity(intentNews);
                break;

            case NavigationView.ITEM_ACTIONS: // events
                startActivity(getActivityIntent(item));
                break;
        }
    }


    /**
     * Builds the Intent for a drawer item. The single-restaurant preference chooses between one
     * restaurant's page and the list, and delivery rules open a web view with the loaded link. Any
     * item without a case here, including settings, throws.
     */
    private Intent getActivityIntent(int item) {
        switch (item) {
            case NavigationView.ITEM_MENU:
                Analytics.logOpenMenuFromSideBar();
                return new Intent(this, MenuActivity.class);

            case NavigationView.ITEM_ORDERS:
                return new Intent(this, OrdersActivity.class);

            case NavigationView.ITEM_RESTAURANTS:
                if (Prefs.isSingleRestaurant()) {
                    return RestaurantActivity.createIntentForSingleRestaurant(this);
                } else {
                    return new Intent(this, RestaurantsActivity.class);
                }
            case NavigationView.ITEM_DELIVERY_RULES:
                return WebViewActivity.createIntent(this, getString(R.string.delivery_terms), link, true, true, true);
            case NavigationView.ITEM_APP_INFO:
                return new Intent(this, AboutAppActivity.class);

            case NavigationView.ITEM_BONUS:
                return new Intent(this, BonusPointsHistoryActivity.class);

            case NavigationView.ITEM_NEWS:
                return new Intent(this, EventsActivity.class);
            case NavigationView.ITEM_ACTIONS:
                return new Intent(this, EventsActivity.class);
            default:
                throw new RuntimeException();
        }
    }
}
