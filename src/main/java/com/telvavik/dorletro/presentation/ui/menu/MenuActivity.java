/*
 * Hosts the menu screen: a MenuFragment in the main container, with a categories panel
 * (MenuGroupsFragment) and an item search fragment layered over it on demand, plus a cart view and
 * a toolbar. The toolbar's navigation icon acts as a menu, close or drawer button depending on
 * which overlay is attached. Fragment tags looked up through the fragment manager are the only
 * record of which overlay is open, so the toolbar click, back press and event handlers all branch
 * on isFragmentAttached. Region and cart callbacks from the base activity drive the closed-hours
 * dialog, the region check sheet, local notifications and the cart shared through MenuViewModel.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorletro.shaurmovsky.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.events.CartClearedEvent;
import com.telvavik.dorletro.events.MenuGroupSelectEvent;
import com.telvavik.dorletro.events.RegionChangedEvent;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.dialogs.DeliveryClosedDialogFragment;
import com.telvavik.dorletro.presentation.ui.groups.MenuGroupsFragment;
import com.telvavik.dorletro.presentation.ui.menu.model.MenuViewModel;
import com.telvavik.dorletro.presentation.ui.menu.search.ItemSearchFragment;
import com.telvavik.dorletro.presentation.ui.region_check.dialog.RegionCheckFragment;
import com.telvavik.dorletro.presentation.widget.CartView;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.LocalNotificationManager;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.ResourceGenerator;
import com.telvavik.dorletro.utils.Utils;
import com.telvavik.dorletro.utils.WhereIs;
import com.telvavik.dorletro.utils.deliverytotime.CommonOrderUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

@PresenterClass(BaseActivityPresenter.class)
public class MenuActivity extends NavigationActivity<BaseActivityPresenter> {

    /**
     * Tags under which the categories panel and the region sheet are added; lookups by these tags
     * decide what back presses and toolbar clicks do.
     */
    private static final String TAG_MENU_GROUP_FRAGMENT = "TAG_MENU_GROUP_FRAGMENT";
    private static final String TAG_REGION_ALERT_FRAGMENT = "TAG_REGION_ALERT_FRAGMENT";

    @BindView(R.id.cart)
    CartView cartView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        // Priority order: an open categories panel is closed first, then an open search is popped
        // from the back stack, and only when neither is open does the button open the drawer.
        toolbar.setNavigationOnClickListener(view -> {
            if (isFragmentAttached(TAG_MENU_GROUP_FRAGMENT)) {
                switchMenuGroupFragment(false, true);
            } else if (isFragmentAttached(TAG_ITEM_SEARCH_FRAGMENT)) {
                Analytics.logCloseSearch();
                getSupportFragmentManager().popBackStack();
                setSearchToolbar(false);
            } else {
                getDrawerLayout().openDrawer(Gravity.LEFT);
            }
        });

        // The title text and the menu arrow share one colour: the one getStyleFallback returns for
        // NavBarHeaderTextColor, with R.color.NavBarTextColor as the fallback.
        TextView toolbarTitle = toolbar.findViewById(R.id.title);
        toolbarTitle.setTextColor(getResources().getColor(
                (ResourceGenerator.getStyleFallback(this, "NavBarHeaderTextColor", R.color.NavBarTextColor))));

        ImageView menuArrow = toolbar.findViewById(R.id.menu_arrow);
        ResourceGenerator.setTint(menuArrow,
                getResources().getColor(ResourceGenerator.getStyleFallback(this, "NavBarHeaderTextColor", R.color.NavBarTextColor))
        );

        // Reset on every creation of this activity, including recreation after a configuration
        // change.
        Prefs.put("REGION_BANNER_SHOWN_SESSION", false);

        MenuViewModel menuViewModel = ViewModelProviders.of(this).get(MenuViewModel.class);
        // The shared view model holds no cart until onCartLoaded supplies one.
        menuViewModel.setCartManager(null);

        // After recreation the fragment manager restores the MenuFragment itself, and adding it
        // again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment, new MenuFragment(), TAG_MENU_FRAGMENT)
                    .commit();
        }

        // An intent with data opens search directly, using its "s" query parameter as the query.
        if (getIntent().getData() != null) {
            // This runs only on first creation; on recreation the search fragment and its back
            // stack entry are restored.
            if (savedInstanceState == null) {
                ItemSearchFragment fragment = ItemSearchFragment.newInstance(getIntent().getData().getQueryParameter("s"));
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment, fragment, TAG_ITEM_SEARCH_FRAGMENT)
                        .addToBackStack(null)
                        .commit();
            }

            // commit() runs later, so on first creation the search fragment is not attached yet
            // and savedInstanceState == null decides instead; after recreation the attached check
            // decides.
            setSearchToolbar(savedInstanceState == null || isFragmentAttached(TAG_ITEM_SEARCH_FRAGMENT));
        }

        // Logged once per screen opening, not again on recreation.
        if (savedInstanceState == null) {
            Analytics.logMenuOpened();
        }
    }

    public boolean isDrawerOpen() {
        return getDrawerLayout().isDrawerOpen(Gravity.START);
    }

    @Override
    public void onCurrentRegionLoaded(Region region) {
        super.onCurrentRegionLoaded(region);

        // Если в текущем регионе закрыто - показать обработчик что делать
        if (Prefs.getBoolean("CLOSED_DIALOG_SHOWN")) return;

        // Current time is taken in the region's own UTC offset. Joda's getDayOfWeek gives 1 for
        // Monday through 7 for Sunday, and that value picks the WorkingHour from each shipping
        // method.
        DateTime dateTime = Utils.getCorrectCurrentTime(region.getUtcOffset());
        int weekDay = dateTime.getDayOfWeek();

        boolean currentlyWorking = false;
        String closedTitle = null;
        String closedSubtitle = null;
        // The loop stops at the first method that is open now. Otherwise each closed method
        // overwrites the texts, so the last one checked wins: with two methods both closed, the
        // second method's closed texts remain.
        for (StartupShippingMethod stm : region.getShippingMethods()) {
            WorkingHour workingHour = stm.getWorkingHours().get(weekDay);

            if (workingHour.isWorking(dateTime)) {
                currentlyWorking = true;
                break;
            }

            closedTitle = workingHour.getClosedTitle();
            closedSubtitle = workingHour.getClosedSubtitle();
        }

        Timber.d("Current calculated time: %s; day of week: %d", dateTime.toString(), weekDay);
        HashMap<DateTime, List<DateTime>> deliveryOrderTime =  CommonOrderUtil.Companion.getOrderOnTime(region, ShippingType.DELIVERY);
        HashMap<DateTime, List<DateTime>> pickupOrderTime =  CommonOrderUtil.Companion.getOrderOnTime(region, ShippingType.PICKUP);

        // Ordering counts as possible when either delivery or pickup has any order slot, which
        // turns the closed dialog into a preorder prompt.
        boolean isOrderingAllowed = !deliveryOrderTime.isEmpty() || !pickupOrderTime.isEmpty();

        // A dialog needs both conditions: no method open right now, and a closed title set by the
        // loop above.
        if (!currentlyWorking && closedTitle != null) {
            if (isOrderingAllowed) {
                // The preorder texts come from the last shipping method in the list.
                for (StartupShippingMethod stm : region.getShippingMethods()) {
                    WorkingHour workingHour = stm.getWorkingHours().get(weekDay);

                    closedTitle = workingHour.getPreorderTitle();
                    closedSubtitle = workingHour.getPreorderSubtitle();
                }

                // This branch does not set CLOSED_DIALOG_SHOWN, so the preorder dialog can appear
                // again on each region load.
                new DeliveryClosedDialogFragment.Builder(this)
                        .setClosedTitle(closedTitle)
                        .setClosedSubtitle(closedSubtitle)
                        .setIcon(R.drawable.ic_preorder)
                        .build()
                        .show(getSupportFragmentManager(), null);

            } else {
                // Set before showing, so that the early return at the top skips all of this on
                // later region loads.
                Prefs.put("CLOSED_DIALOG_SHOWN", true);
                new DeliveryClosedDialogFragment.Builder(this)
                        .setClosedTitle(closedTitle)
                        .setClosedSubtitle(closedSubtitle)
                        .build()
                        .show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Keeps the order reminder in step with the cart, only when the resource flag enables it:
     * scheduled while the cart has items and cancelled when it is empty.
     */
    public void onCartChanged() {
        if (getResources().getBoolean(R.bool.enable_local_notifications)) {
            if (getCartManager().getTotalCount() > 0) {
                LocalNotificationManager.getInstance().setOrderCompletionNofication(this);
            } else {
                LocalNotificationManager.getInstance().cancelOrderCompletionNotification(this);
            }
        }

        // The region sheet is offered again on each cart change until the user has an address or
        // the banner is disabled.
        if (!Prefs.isRegionBannerDisabled() && Prefs.getUserAddress() == null) showRegionCheckFragment();

        // intValue drops any fraction: a price of 349.90 passes 349.
        Prefs.resetChangeFor(getCartManager().calculatePrice().getPrice().intValue());
        updateCartView();
    }

    private void showRegionCheckFragment() {
        RegionCheckFragment regionCheckFragment = new RegionCheckFragment();
        regionCheckFragment.show(getSupportFragmentManager(), TAG_REGION_ALERT_FRAGMENT);
    }

    /**
     * Does nothing when the sheet is not shown, because the tag lookup then returns null.
     */
    void removeRegionCheckFragment() {
        BottomSheetDialogFragment regionCheckFragment = (BottomSheetDialogFragment)
                getSupportFragmentManager().findFragmentByTag(TAG_REGION_ALERT_FRAGMENT);
        if (regionCheckFragment != null) {
            regionCheckFragment.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An address may have been set while this screen was in the background, which makes the
        // region sheet no longer needed.
        if (Prefs.getUserAddress() != null) removeRegionCheckFragment();

        getPresenter().checkInternet(this);
    }

    @Override
    protected boolean retryActionAfterError(int dialogCode, int selectedButton) {
        // Dialog code 0 is the one showMenuError passes, so retrying that error reloads the menu;
        // other codes go to the base class.
        if (dialogCode == 0 && selectedButton == ErrorActivity.MAIN_BUTTON) {
            getMenuFragment().loadMenu();
            return true;
        }
        return super.retryActionAfterError(dialogCode, selectedButton);
    }

    private MenuFragment getMenuFragment() {
        return (MenuFragment) getSupportFragmentManager().findFragmentByTag(TAG_MENU_FRAGMENT);
    }

    @Override
    protected boolean hasCartView() {
        return true;
    }

    @Override
    public void onCartLoaded(CartManager cart) {
        // The view model is scoped to this activity, so fragments that get it from this activity
        // see the same cart.
        super.onCartLoaded(cart);

        MenuViewModel menuViewModel = ViewModelProviders.of(this).get(MenuViewModel.class);
        menuViewModel.setCartManager(cart);
    }

    @OnClick(R.id.menu)
    public void onMenuClicked() {
        removeRegionCheckFragment();

        switchMenuGroupFragment(!isFragmentAttached(TAG_MENU_GROUP_FRAGMENT), true);
    }

    /**
     * A fragment that is found by tag but is not added counts as closed.
     */
    private boolean isFragmentAttached(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }

    /**
     * Showing adds the panel over the menu with add rather than replace, and without a back stack
     * entry, so back presses and the toolbar button must close it by hand. The animate flag
     * matters only when hiding.
     */
    private void switchMenuGroupFragment(boolean show, boolean animate) {
        if (show) {
            MenuGroupsFragment menuGroupsFragment = new MenuGroupsFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.menu_groups_appear,
                            R.animator.menu_groups_disappear,
                            R.animator.menu_groups_appear,
                            R.animator.menu_groups_disappear
                    )
                    .add(R.id.fragment, menuGroupsFragment, TAG_MENU_GROUP_FRAGMENT)
                    .commit();

            Analytics.logOpenCategoriesMenu();
            toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        } else {
            Fragment menuGroupsFragment = getSupportFragmentManager().findFragmentByTag(TAG_MENU_GROUP_FRAGMENT);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animate) {
                transaction.setCustomAnimations(
                        R.animator.menu_groups_appear,
                        R.animator.menu_groups_disappear,
                        R.animator.menu_groups_appear,
                        R.animator.menu_groups_disappear
                );
            }
            // commitAllowingStateLoss lets the panel close even after state has been saved, for
            // example from the delayed search handler.
            transaction.remove(menuGroupsFragment).commitAllowingStateLoss();

            Analytics.logCloseCategoriesMenu();
            toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        }

        // The arrow next to the title animates in the same direction as the panel.
        Animation arrowAnim = AnimationUtils.loadAnimation(this,
                show ? R.anim.menu_group_arrow_in : R.anim.menu_group_arrow_out);
        findViewById(R.id.menu_arrow).startAnimation(arrowAnim);
    }

    @Override
    @OnClick(R.id.cart)
    public void onCartClicked() {
        // A click on an empty cart is ignored.
        if (getCartManager().getTotalCount() > 0) {
            removeRegionCheckFragment();
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onRegionChangedEvent(RegionChangedEvent event) {
        super.onRegionChangedEvent(event);
        // Cart contents depend on the region, so the cart is reloaded through the presenter.
        getPresenter().loadCart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onCartClearedEvent(CartClearedEvent cartClearedEvent) {
        super.onCartClearedEvent(cartClearedEvent);
        getPresenter().loadCart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuGroupSelected(MenuGroupSelectEvent event) {
        // This toggles the panel, which closes it when it is open at the moment a group is picked.
        switchMenuGroupFragment(!isFragmentAttached(TAG_MENU_GROUP_FRAGMENT), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClickedInMenuGroups(SearchClickedInMenuGroupsEvent event) {
        getMenuFragment().scrollToSearchView();

        // Waits menu_groups_animation_duration milliseconds before closing the panel and opening
        // search.
        new Handler().postDelayed(() -> {
            switchMenuGroupFragment(!isFragmentAttached(TAG_MENU_GROUP_FRAGMENT), true);
            Analytics.logOpenSearch(WhereIs.CATEGORIES_MENU);
            getMenuFragment().openSearch();
        }, getResources().getInteger(R.integer.menu_groups_animation_duration));
    }

    @Override
    public void onBackPressed() {
        // Follows the same order as the toolbar button, but no analytics event is logged when
        // search closes.
        if (isFragmentAttached(TAG_MENU_GROUP_FRAGMENT)) {
            switchMenuGroupFragment(false, true);
        } else if (isFragmentAttached(TAG_ITEM_SEARCH_FRAGMENT)) {
            getSupportFragmentManager().popBackStack();
            setSearchToolbar(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Search mode hides the menu title, shows the search title and switches to a close icon.
     */
    public void setSearchToolbar(boolean showSearch) {
        toolbar.findViewById(R.id.menu).setVisibility(showSearch ? View.GONE : View.VISIBLE);
        toolbar.findViewById(R.id.searchTitle).setVisibility(showSearch ? View.VISIBLE : View.GONE);
        toolbar.setNavigationIcon(showSearch ? R.drawable.ic_close_24dp : R.drawable.ic_menu_24dp);
    }

    /**
     * Code 0 ties this error to the menu reload in retryActionAfterError.
     */
    void showMenuError(ApiException e) {
        showFullScreenError(e, 0);
    }

    private static final String TAG_MENU_FRAGMENT = "TAG_MENU_FRAGMENT";
    /**
     * Public so that other classes can look up the search fragment by this tag.
     */
    public static final String TAG_ITEM_SEARCH_FRAGMENT = "TAG_ITEM_SEARCH_FRAGMENT";
}
