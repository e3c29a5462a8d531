/*
 * Shows the menu as a RecyclerView list with a banner carousel and a search bar, filled through
 * MenuFragmentPresenter, which calls back onMenuLoaded and onBannersLoaded. When the view is
 * built, it replays menu items, headers and banners still held on the instance; otherwise it shows
 * a loading adapter and asks the presenter to load. EventBus events from onCreate to onDestroy
 * reload the menu, reload banners or scroll to a group. Opening a dish starts the detail screen
 * for a result, and a returned item id scrolls the list to that item.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.database.Banner;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.events.BannersUpdateEvent;
import com.telvavik.dorletro.events.MenuGroupSelectEvent;
import com.telvavik.dorletro.events.MenuItemsRemovedEvent;
import com.telvavik.dorletro.events.RegionChangedEvent;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.dish.ItemDetailActivity;
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpFragment;
import com.telvavik.dorletro.presentation.ui.menu.menu.model.HeaderModel;
import com.telvavik.dorletro.presentation.ui.menu.model.MenuViewModel;
import com.telvavik.dorletro.presentation.ui.menu.search.ItemSearchFragment;
import com.telvavik.dorletro.presentation.widget.subheader.SubHeaderDecorator;
import com.telvavik.dorletro.services.ImagerPreloaderService;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.ResourceGenerator;
import com.telvavik.dorletro.utils.WhereIs;

import icepick.Icepick;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterClass(MenuFragmentPresenter.class)
public class MenuFragment extends BaseMvpFragment<MenuFragmentPresenter> {
    /**
     * Request code used both when starting the detail screen and when filtering results in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CART_OPERATIONS = 205;
    @BindView(R.id.menu_recycler)
    RecyclerView menuView;
    @BindView(R.id.searchBar)
    View searchView;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    private MenuListAdapter menuAdapter;

    /**
     * Group id to header name, kept with menuItems and banners on the instance so
     * onActivityCreated can rebuild the list without reloading.
     */
    private HashMap<Long, HeaderModel> headers;
    private BannersController bannersController;
    private List<MenuItem> menuItems;
    private List<Banner> banners;
    /**
     * Assigned only in onMenuLoaded; onMenuGroupSelected scrolls through it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set while a load is pending and cleared once onMenuLoaded swaps in the real adapter.
     */
    private MenuListLoadingAdapter menuLoadingAdapter;

    public MenuFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Resets the toolbar to its normal mode, since openSearch switches it to search mode and
        // the view is rebuilt when returning.
        getMenuActivity().setSearchToolbar(false);


        // The check passed here yields true while the activity's drawer is closed.
        bannersController = new BannersController(getContext(), () -> !getMenuActivity().isDrawerOpen());
        bannersController.initBanners(rootView);
        // The adapter must exist before onMenuLoaded and the cart observer below use it.
        initMenuAdapter();
        // Placeholder layout manager for the loading state; onMenuLoaded replaces it with the one
        // kept in layoutManager.
        menuView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        menuView.setItemAnimator(null);

        searchView.setOnClickListener((v) -> openSearch());
        searchView.findViewById(R.id.searchBtnText).setBackground(ResourceGenerator.getDishSearchBg(getContext()));
        // Both cached values present means a load already finished; banners may still be null
        // here, which onBannersLoaded turns into an empty list.
        if (menuItems != null && headers != null) {
            onMenuLoaded(menuItems, headers);
            onBannersLoaded(new ApiResponse<>(banners, null));
        } else {
            loadMenu();
            getPresenter().loadBanners();
        }
        // Scoped to the activity, so the cart is shared with whatever else uses this ViewModel
        // there; each new cart value is pushed into the adapter.
        MenuViewModel viewModel = ViewModelProviders.of(getActivity()).get(MenuViewModel.class);
        viewModel.getCart().observe(this, (cart) -> {
            Log.d("Lifecycle", "Card set " + (cart != null));
            menuAdapter.setCartManager(cart);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initMenuAdapter() {
        menuAdapter = new MenuListAdapter(getContext(), this.bannersController);
        // Item clicks drop the region check fragment before opening details; cart clicks only
        // notify the activity.
        menuAdapter.setListener(new MenuListAdapter.Listener() {
            @Override
            public void onItemClicked(MenuItem menuItem) {
                getMenuActivity().removeRegionCheckFragment();
                MenuFragment.showDetail(menuItem, getActivity());

            }

            @Override
            public void onCartClicked(MenuItem menuItem) {
                getMenuActivity().onCartChanged();
            }

            @Override
            public void onSearchClicked() {
                Analytics.logOpenSearch(WhereIs.MAIN_SCREEN);
                MenuFragment.this.openSearch();
            }
        });
    }

    /**
     * Static so any activity can open a dish; logs the open and starts the detail screen with the
     * item's server id and group id.
     */
    public static void showDetail(MenuItem aMenuItem, Activity activity) {
        Intent intent = ItemDetailActivity.createIntent(activity, aMenuItem.getServerId(), aMenuItem.getGroupId());
        Analytics.logOpenDishDetails(WhereIs.MENU, aMenuItem);
        activity.startActivityForResult(intent, REQUEST_CODE_CART_OPERATIONS);
    }

    private MenuActivity getMenuActivity() {
        // Assumes the host activity is a MenuActivity; any other host makes this cast throw.
        return (MenuActivity) getActivity();
    }

    void scrollToSearchView() {
        appBar.setExpanded(true);
    }

    /**
     * Puts the search fragment in place of R.id.fragment and adds the step to the back stack, so
     * Back returns to the menu.
     */
    public void openSearch() {
        getMenuActivity().setSearchToolbar(true);
        ItemSearchFragment searchFragment = new ItemSearchFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Shared element transitions exist only from API 21; below that the search opens without
        // the search bar animating.
        if (Build.VERSION.SDK_INT >= 21) {
            searchFragment.setSharedElementEnterTransition(new ChangeBounds());
            searchFragment.setSharedElementReturnTransition(null);
            transaction.addSharedElement(searchView, getString(R.string.menu_search_bar));
            // Gives the search bar the same transition name passed to addSharedElement above.
            ViewCompat.setTransitionName(searchView, getString(R.string.menu_search_bar));
        }

        // Reordering is allowed so the fragment manager can optimise the transaction, which
        // fragment shared element transitions rely on.
        transaction.setReorderingAllowed(true)
                .replace(R.id.fragment, searchFragment, "TAG_ITEM_SEARCH_FRAGMENT")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner controller follows the fragment's resume and pause.
        bannersController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannersController.onPause();
    }

    /**
     * Обрабатываем загрузку бэннеров
     */
    void onBannersLoaded(ApiResponse<List<Banner>> bannerResponse) {
        // A null result becomes an empty list, so setBanners never gets null and the cached field
        // can be replayed later.
        banners = bannerResponse.getResult();
        if (banners == null) {
            banners = Collections.emptyList();
        }
        initBanners(banners);
    }

    private void initBanners(List<Banner> banners) {
        // Normally true, since onActivityCreated creates the controller; the branch below builds
        // one only if it is missing.
        if (bannersController != null) {
            bannersController.setBanners(banners);
            return;
        }
        bannersController = new BannersController(getContext(), () -> !getMenuActivity().isDrawerOpen());
        bannersController.initBanners(rootView);
        bannersController.setBanners(banners);
    }

    public void onMenuLoaded(List<MenuItem> response, HashMap<Long, HeaderModel> aHeaders) {
        this.menuItems = response;
        this.headers = aHeaders;
        // Drops the loading adapter once real data arrives.
        menuLoadingAdapter = null;
        bannersController.changedParents();
        // A new layout manager is stored so onMenuGroupSelected scrolls the one in use.
        layoutManager = new LinearLayoutManager(getContext());
        SubHeaderDecorator decorator = new SubHeaderDecorator(menuAdapter);
        // Walks from the end so removals don't shift the indexes still to check: with 3
        // decorations it checks 2, then 1, then 0; this keeps repeated loads from stacking
        // sub-header decorators.
        for (int i = menuView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (menuView.getItemDecorationAt(i) instanceof SubHeaderDecorator) {
                menuView.removeItemDecorationAt(i);
            }
        }
        menuView.setHasFixedSize(true);
        menuView.setLayoutManager(layoutManager);
        menuView.setAdapter(menuAdapter);
        menuView.addItemDecoration(decorator);
        menuView.setFocusable(false);
        // Data is set after the adapter and decorator are attached.
        menuAdapter.setMenuItems(response, aHeaders);
        ImagerPreloaderService.startService(getContext());
    }

    void loadMenu() {
        // Shows the loading adapter at once; the presenter's result later replaces it through
        // onMenuLoaded.
        menuLoadingAdapter = new MenuListLoadingAdapter(getContext(), this.bannersController);
        menuView.setAdapter(menuLoadingAdapter);
        getPresenter().loadMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionChangedEvent(RegionChangedEvent event) {
        // The presenter clears chosen tags before the menu for the new region is loaded.
        getPresenter().regionChanged();
        loadMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemsRemovedEvent(MenuItemsRemovedEvent event) {
        loadMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannersUpdateEvent(BannersUpdateEvent updateEvent) {
        // Puts the banners into their loading state before asking for fresh ones.
        bannersController.setLoading();
        getPresenter().loadBanners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuGroupSelected(MenuGroupSelectEvent selectEvent) {
        // Position is -1 when the adapter has no row for the group, and then no scroll happens.
        int position = menuAdapter.getAdapterPosition(selectEvent.getMenuGroupId());
        // Collapses the app bar without animation so the group lands near the top of the visible
        // list.
        appBar.setExpanded(false, false);
        if (position != -1) {
            // Scrolls to one row above the group. For example, a group at position 5 puts row 4 at
            // the top; the first group puts the first row there.
            layoutManager.scrollToPositionWithOffset(Math.max(position - 1, 0), 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests and results with no data.
        if (requestCode != REQUEST_CODE_CART_OPERATIONS || data == null) {
            return;
        }
        // A missing extra reads as 0, so only positive ids lead to a scroll.
        long itemId = data.getLongExtra("EXTRA_ITEM_ID", 0);
        if (itemId > 0) {
            int position = menuAdapter.getAdapterPosition(itemId);
            if (position != -1) {
                // The position is captured now and scrolled to 100 ms later through whichever
                // layout manager the list holds then.
                menuView.postDelayed(() -> menuView.getLayoutManager().scrollToPosition(position), 100);
            }
        }
    }
}
