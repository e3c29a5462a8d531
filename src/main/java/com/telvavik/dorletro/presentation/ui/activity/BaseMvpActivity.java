/*
 * Base for activities driven by a presenter kept in a PresenterHolder. The presenter is attached
 * on resume and detached on pause; its state is saved through the holder, and it is destroyed only
 * when the activity is finishing. Between onCreate and onDestroy the activity listens on the
 * default EventBus. Subclasses that return true from hasCartView reload the cart on resume and on
 * region, item-removal, cart-clear and calculator events, and onCartLoaded stores the CartManager
 * and redraws the cart widget. blockUi overlays a loading layout on the root view whose id
 * setContentView records. ApiException errors open a full-screen ErrorActivity under offset
 * request codes, and onActivityResult decodes the button the user chose there.
 */
package com.telvavik.dorletro.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.dorletro.shaurmovsky.R;
import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.ErrorJson;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.events.CartCalculatorUpdatedEvent;
import com.telvavik.dorletro.events.CartClearedEvent;
import com.telvavik.dorletro.events.MenuItemsRemovedEvent;
import com.telvavik.dorletro.events.RegionChangedEvent;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.mvp.BlockingView;
import com.telvavik.dorletro.presentation.mvp.MvpView;
import com.telvavik.dorletro.presentation.mvp.PresenterHolder;
import com.telvavik.dorletro.presentation.ui.BaseActivityView;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.splash.SplashActivity;
import com.telvavik.dorletro.presentation.widget.CartView;
import com.telvavik.dorletro.utils.TopSnackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMvpActivity<P extends BaseActivityPresenter> extends BaseActivity implements MvpView, BlockingView, BaseActivityView {

    /**
     * Request code that onError passes for API errors; after the offset it becomes 1000.
     */
    protected static final int DEFAULT_ERROR = 0;
    /**
     * Added to the caller's request code. With ERROR_MAX_CODE, caller codes 0 to 999 map to 1000
     * to 1999, the only range onActivityResult treats as error results.
     */
    protected static final int ERROR_MIN_CODE = 1000;
    private static final String LOADING_DIALOG_TAG = "loading_dialog";
    private static final int ERROR_MAX_CODE = 2000;
    private PresenterHolder<P> presenterHolder;
    /**
     * Set by blockUi and cleared by unblockUi.
     */
    private boolean isUiBloked;
    @BindView(R.id.cart) @Nullable CartView cartView;
    private CartManager cartManager;
    /**
     * Id of the content root, recorded by setContentView and used to find the container for the
     * blocking overlay.
     */
    private int rootViewId;
    /**
     * False until the first onResume, so the calculator is not reloaded on the first resume, only
     * on later ones.
     */
    private boolean reloadCalculator;

    public CartManager getCartManager() {
        return cartManager;
    }

    public boolean isUiBloked() {
        return isUiBloked;
    }

    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenterHolder = PresenterHolder.createHolder(this);
        presenterHolder.init(savedInstanceState);
        // Registered after the holder exists, because the event handlers call getPresenter.
        EventBus.getDefault().register(this);
    }

    protected void attachToPresenter() {
        getPresenter().attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().attach(this);
        // Trace: on the first resume the flag is false, so the else branch sets it to true without
        // reloading; on the second resume reloadCalculator runs. If reloadCalculatorOnResume
        // returns false, the else branch just keeps the flag true.
        if (reloadCalculator && reloadCalculatorOnResume()) {
            getPresenter().reloadCalculator();
        } else {
            reloadCalculator = true;
        }
        if (hasCartView()) {
            getPresenter().loadCart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().detach();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterHolder.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a recreation that is not finishing, the holder is not destroyed; only the state saved
        // in onSaveInstanceState is written.
        if (isFinishing()) {
            presenterHolder.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(Throwable throwable) {
        // Throwables other than ApiException are ignored here.
        if (throwable instanceof ApiException) {
            showFullScreenError((ApiException) throwable, DEFAULT_ERROR);
        }
    }

    @Override
    public void onCalculatorLoaded() {
    }

    @Override
    public void onCurrentRegionLoaded(Region region) {
        // do nothing by default
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the root element's own layout_width and layout_height
        // attributes are not applied.
        View view = getLayoutInflater().inflate(layoutResID, null, false);
        // Views without an id (View.NO_ID is -1) get root_view, so getRootViewId always has a real
        // id to look up.
        if (view.getId() <= 0) {
            view.setId(com.telvavik.dorletro.R.id.root_view);
        }
        rootViewId = view.getId();
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        if (view.getId() <= 0) {
            view.setId(com.telvavik.dorletro.R.id.root_view);
        }
        rootViewId = view.getId();
        super.setContentView(view);
    }

    public int getRootViewId() {
        return rootViewId;
    }

    @Override
    public void blockUi(String message) {
        isUiBloked = true;
        // The content root must be a ViewGroup. The overlay is sized MATCH_PARENT to cover it.
        ViewGroup root = findViewById(getRootViewId());
        View view = getLayoutInflater().inflate(com.telvavik.dorletro.R.layout.loading_progress_bar, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(view);
    }

    @Override
    public void unblockUi() {
        isUiBloked = false;
        ViewGroup root = findViewById(getRootViewId());
        // Relies on the overlay from loading_progress_bar carrying the id blocking_view. When none
        // is present, only the flag is cleared.
        if (root.findViewById(com.telvavik.dorletro.R.id.blocking_view) != null) {
            root.removeView(findViewById(com.telvavik.dorletro.R.id.blocking_view));
        }
    }

    @Override
    public void onCartLoaded(CartManager cartManager) {
        setCartManager(cartManager);
        updateCartView();
    }

    protected void setCartManager(CartManager cartManager) {
        this.cartManager = cartManager;
    }

    protected void updateCartView() {
        // cartView is bound only when the layout contains the cart view. The cartManager must be
        // set before this runs, as onCartLoaded does.
        if (cartView == null) {
            return;
        }
        Price price = cartManager.calculatePrice();
        // The widget shows the discounted price as the current price and the full price as the old
        // one.
        cartView.setPrice(price.getDiscountedPrice());
        cartView.setOldPrice(price.getPrice());
        cartView.animatedUpdate();
    }

    @Optional
    @OnClick(R.id.cart)
    public void onCartClicked() {
        // Opening the cart is ignored until a cart has been loaded, and while it has no items.
        if (cartManager == null || cartManager.getItems().isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, CartActivity.class);
        startActivity(intent);
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, where presenter calls and view
     * updates happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionChangedEvent(RegionChangedEvent event) {
        if (hasCartView()) {
            getPresenter().loadCart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemsRemovedEvent(MenuItemsRemovedEvent event) {
        if (hasCartView()) {
            getPresenter().loadCart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartClearedEvent(CartClearedEvent event) {
        if (hasCartView()) {
            getPresenter().loadCart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCalculatorUpdatedEvent(CartCalculatorUpdatedEvent event) {
        if (hasCartView()) {
            getPresenter().loadCart();
        }
    }

    protected boolean hasCartView() {
        // Defaults to false, so cart loading is skipped unless a subclass overrides this.
        return false;
    }

    protected void showFullScreenError(ApiException e, int requestCode) {
        // The Retry text is always the main button; the go-to-menu button is offered unless the
        // error is NO_INTERNET_CONNECTION.
        boolean showToMenuButton = e.getError() != ApiError.NO_INTERNET_CONNECTION;
        showFullScreenError(e, requestCode, getString(com.telvavik.dorletro.R.string.retry), showToMenuButton);
    }

    protected void showFullScreenError(ApiException e, int requestCode, String mainActionButton, boolean showToMenuButton) {
        String title;
        String description = null;
        // The first server-supplied ErrorJson provides the title and description. Otherwise a
        // local title is used and the description stays null.
        if (!e.getErrors().isEmpty()) {
            ErrorJson error = e.getErrors().get(0);
            title = error.getTitle();
            description = error.getDescription();
        } else {
            title = getString(getErrorTitle(e));
        }
        String button1Text;
        // Both checks compare the exact class, so the menu button is hidden on the splash and menu
        // screens but shown on their subclasses.
        if (!showToMenuButton || (getClass() == SplashActivity.class) || (getClass() == MenuActivity.class)) {
            button1Text = null;
        } else {
            button1Text = getString(com.telvavik.dorletro.R.string.go_to_menu);
        }
        Intent intent = new ErrorActivity.Builder(this)
                .setTitle(title)
                .setDescription(description)
                .setMainButtonText(mainActionButton)
                .setButton1Text(button1Text)
                .create();
        showFullScreenError(intent, requestCode);
    }

    protected void showFullScreenError(Intent intent, int requestCode) {
        // Example: requestCode 3 starts the ErrorActivity with code 1003.
        startActivityForResult(intent, requestCode + ERROR_MIN_CODE);
    }

    public boolean reloadCalculatorOnResume() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: 1003 with RESULT_OK calls retryActionAfterError(3, button). Results in this
        // range never reach super, so SessionTracker is not told about them. Any other result goes
        // to BaseActivity.
        if (requestCode >= ERROR_MIN_CODE && requestCode < ERROR_MAX_CODE && resultCode == RESULT_OK) {
            int selectedButton = data.getExtras().getInt(ErrorActivity.EXTRA_SELECTED_BUTTON);
            if (!retryActionAfterError(requestCode - ERROR_MIN_CODE, selectedButton)) {
                // button 1 is the "go to menu" button
                if (selectedButton == ErrorActivity.BUTTON1) {
                    // NEW_TASK together with CLEAR_TASK replaces the whole task with MenuActivity.
                    startActivity(new Intent(this, MenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returning false lets the go-to-menu handling run. Subclasses return true once they have
     * handled the retry themselves.
     */
    protected boolean retryActionAfterError(int requestCode, int selectedButton) {
        return false;
    }

    public void showTopSnackBarError(ApiException e) {
        String errorString;
        if (!e.getErrors().isEmpty()) {
            errorString = e.getErrors().get(0).getTitle();
        } else {
            errorString = getString(getErrorTitle(e));
        }
        // The snackbar is anchored to the toolbar, and its cancel icon only hides it.
        new TopSnackbar(this, findViewById(R.id.toolbar))
                .setMessage(errorString)
                .setActionButton(com.telvavik.dorletro.R.drawable.ic_cancel, snackbar -> {
                    snackbar.hide();
                })
                .show();
    }

    private int getErrorTitle(ApiException e) {
        int errorStringRes;
        // Only NO_INTERNET_CONNECTION has a dedicated title; every other error uses
        // error_unknown2.
        switch (e.getError()) {
            case NO_INTERNET_CONNECTION:
                errorStringRes = com.telvavik.dorletro.R.string.error_no_internet_connection;
                break;
            default:
                errorStringRes = com.telvavik.dorletro.R.string.error_unknown2;
        }
        return errorStringRes;
    }

}
