/*
 * Shows one menu item's name, description, calories, weight, price and image, and lets the user
 * change how many of it are in the cart. The arguments pick one of two modes. In menu-item mode, a
 * menu item id is loaded through ItemDetailFragmentPresenter and the result arrives in
 * onItemLoaded. In cart-item mode, a cart item id is read directly from the CartManager. The
 * CartManager comes from setCartManager, which in cart-item mode has to run before onViewCreated.
 * The fragment listens to the manager between onResume and onPause, and each cart change redraws
 * the buttons through updateCount.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpFragment;
import com.telvavik.dorletro.presentation.ui.modifiers.EditModifiersActivity;
import com.telvavik.dorletro.presentation.widget.CounterView;
import com.telvavik.dorletro.presentation.widget.MorphingButton;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.ImagePreloader;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.Utils;
import com.telvavik.dorletro.utils.WhereIs;

import org.greenrobot.eventbus.EventBus;

/**
 * A fragment representing a single Item detail screen, shown inside {@link ItemDetailActivity}.
 */
@PresenterClass(ItemDetailFragmentPresenter.class)
public class ItemDetailFragment extends BaseMvpFragment<ItemDetailFragmentPresenter> implements CartManager.Listener {
    private static final String EXTRA_ITEM_ID = "item_id";
    /**
     * The presence of this argument key, not its value, switches the fragment into cart-item mode
     * (see isCartItem).
     */
    private static final String EXTRA_CART_ITEM_ID = "EXTRA_CART_ITEM_ID";

    @BindView(R.id.item_title)
    TextView titleView;
    @BindView(R.id.item_description)
    TextView descriptionView;
    @BindView(R.id.weight)
    TextView weightView;
    @BindView(R.id.calories)
    TextView caloriesView;
    @BindView(R.id.dish_img)
    ImageView dishImg;
    @BindView(R.id.modifiersContainer)
    View modifiersContainer;
    @BindView(R.id.modifiers)
    TextView modifiersView;
    @BindView(R.id.modifiersTitle)
    TextView modifiersTitle;
    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.count)
    TickerView countView;
    @BindView(R.id.item_price)
    TextView priceView;
    @BindView(R.id.morph)
    MorphingButton morphingButton;
    @BindView(R.id.counter)
    CounterView counterView;
    /**
     * Set by onItemLoaded and null until then, which updateCount guards against.
     */
    private MenuItem menuItem;
    /**
     * Injected through setCartManager and null until that call.
     */
    private CartManager cartManager;
    /**
     * Set only in cart-item mode, from cartManager.getItem with the cart item id argument.
     */
    private CartItem cartItem;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemDetailFragment() {
    }

    /**
     * Creates a menu-item mode fragment. The item itself is loaded later by the presenter in
     * onViewCreated.
     */
    public static ItemDetailFragment newInstance(long id) {
        Bundle arguments = new Bundle();
        arguments.putLong(ItemDetailFragment.EXTRA_ITEM_ID, id);
        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Creates a cart-item mode fragment. setCartManager must be called before its view is created;
     * otherwise onViewCreated logs an error and leaves the buttons without listeners.
     */
    public static ItemDetailFragment newInstanceForCartItem(long carItemId) {
        Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_CART_ITEM_ID, carItemId);
        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_detail, container, false);

        // Binding here fills every @BindView field before onViewCreated uses them.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new ShadowController(getContext(), view.findViewById(R.id.bottom_group), (ViewGroup) view, R.layout.bottom_panel_shadow, Gravity.TOP);

        // Starts hidden. Only updateViews, which runs in cart-item mode for items with modifiers,
        // shows it again.
        modifiersContainer.setVisibility(View.GONE);
        if (isCartItem()) {
            if (cartManager != null) {
                // In cart-item mode the menu item comes from the cart item, so onItemLoaded runs
                // synchronously here. This sets menuItem before initButtonsForCartItem calls
                // updateViews.
                cartItem = cartManager.getItem(getArguments().getLong(EXTRA_CART_ITEM_ID));
                onItemLoaded(cartItem.getMenuItem());
            } else {
                ReportSupport.logError(new Throwable("ItemDetailFragment cartManager null pointer!"));
                // Returning early skips the ticker setup and the button listeners.
                return;
            }
        } else {
            // The result arrives asynchronously in onItemLoaded, and menuItem stays null until
            // then.
            getPresenter().loadMenuItem(getArguments().getLong(EXTRA_ITEM_ID));
        }

        countView.setCharacterList(TickerUtils.getDefaultNumberList());

        // Cart-item mode edits the existing cart entry. Menu-item mode adds or removes by menu
        // item.
        if (!isCartItem()) {
            initButtons();
        } else {
            initButtonsForCartItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for cart changes while the fragment is resumed. onPause removes the listener
        // again.
        if (cartManager != null) {
            cartManager.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribeFromCart();
    }

    private void unsubscribeFromCart() {
        if (cartManager != null) {
            cartManager.removeListener(this);
        }
    }

    /**
     * Detaches from any previous manager before switching, then registers with the new one; the
     * argument must not be null, since addListener is called on it. In cart-item mode it also
     * re-reads the cart item, then redraws the counts if the view and item are ready.
     */
    public void setCartManager(final CartManager cartManager) {
        unsubscribeFromCart();
        this.cartManager = cartManager;
        cartManager.addListener(this);

        if (isCartItem()) {
            cartItem = cartManager.getItem(getArguments().getLong(EXTRA_CART_ITEM_ID));
        }
        updateCount();
    }

    private void updateCount() {
        // Returns early when the item is not loaded, the view is not bound, or no manager is set.
        // setCartManager and cart events can arrive in any of those states.
        if (menuItem == null || countView == null || cartManager == null) return;

        if (!isCartItem()) {
            setupMorphingButtons(menuItem, false);
        } else {
            updateViews();
        }
    }

    /**
     * Checks only that the cart item key is present. Arguments without it mean menu-item mode.
     */
    private boolean isCartItem() {
        return getArguments() != null && getArguments().containsKey(EXTRA_CART_ITEM_ID);
    }

    /**
     * In menu-item mode, the main button and the plus button both add the item. The minus button
     * removes one of this menu item from the cart and notifies the activity.
     */
    private void initButtons() {
        morphingButton.setMorphingListener(new MorphingButton.MorphingListener() {
            @Override
            public void onMainButton(final MorphingButton button) {
                addItem();
            }

            @Override
            public void onButtonOne(final MorphingButton button) {
                // The removed cart item goes to analytics, then setupMorphingButtons with animate
                // set to true redraws from the new count.
                final CartItem cartItem = cartManager.removeItem(menuItem);
                Analytics.logCartMinusButtonClicked(cartItem, WhereIs.ITEM_DETAILS);
                setupMorphingButtons(menuItem, true);
                getItemDetailActivity().onItemRemove();
            }

            @Override
            public void onButtonTwo(final MorphingButton button) {
                addItem();
            }

            private void addItem() {
                // Items with modifiers are not added directly. The modifier editor opens with the
                // item's server id instead.
                if (menuItem != null && menuItem.hasModifiers()) {
                    startActivity(EditModifiersActivity.createIntent(getActivity(), menuItem.getServerId(), WhereIs.ITEM_DETAILS));
                } else {
                    if (menuItem != null) {
                        // Adds one of the menu item, logs the plus click, redraws the buttons, and
                        // only then notifies the activity.
                        final CartItem cartItem = cartManager.addItem(menuItem);
                        if (cartItem.getCartRecord().getCount() == 1) {
                            Analytics.logCartPlusButtonClicked(cartItem, WhereIs.ITEM_DETAILS);
                        } else {
                            Analytics.logCartPlusButtonClicked(cartItem, WhereIs.ITEM_DETAILS);
                        }
                        setupMorphingButtons(menuItem, true);
                        getItemDetailActivity().onItemAdd();
                    }
                }
            }
        });
    }

    private void initButtonsForCartItem() {
        // Cart-item mode hides the counter badge and starts the button in its unmorphed state.
        counterView.setVisibility(View.GONE);

        countView.setCharacterList(TickerUtils.getDefaultNumberList());
        morphingButton.setMorphed(false);
        morphingButton.setMorphingListener(new MorphingButton.MorphingListener() {
            // The main button does nothing here; only minus and plus change the cart entry.
            @Override
            public void onMainButton(final MorphingButton button) {
            }

            @Override
            public void onButtonOne(final MorphingButton button) {
                // Each change goes through the same CartItem, then updateViews re-reads its count.
                cartManager.removeItem(cartItem);
                Analytics.logCartMinusButtonClicked(cartItem, WhereIs.ITEM_DETAILS);
                updateViews();
            }

            @Override
            public void onButtonTwo(final MorphingButton button) {
                cartManager.addItem(cartItem);
                Analytics.logCartPlusButtonClicked(cartItem, WhereIs.ITEM_DETAILS);
                updateViews();
            }
        });

        // Draws the initial count and price. This relies on cartItem and menuItem having been set
        // in onViewCreated.
        updateViews();
    }

    @Override
    public void onCartChanged() {
        updateCount();
    }

    private void updateViews() {
        // Example: at a count of 0 the minus button is disabled, and at CartManager.MAX_ITEM_COUNT
        // the plus button is disabled. Any count in between enables both.
        final int count = cartItem.getCartRecord().getCount();
        countView.setText(count + "");
        morphingButton.setButton1Enabled(count > 0);
        morphingButton.setButton2Enabled(count < CartManager.MAX_ITEM_COUNT);
        // Shows the cart item's one-item price, replacing the menu price that onItemLoaded set.
        priceView.setText(NumberUtils.formatPriceWithCurrency(getActivity(), cartItem.getOneItemPrice()));

        if (menuItem.hasModifiers()) {
            modifiersContainer.setVisibility(View.VISIBLE);
            // With no modifiers chosen, the row becomes an add prompt and both titles collapse to
            // a fixed margin height. Otherwise the row lists the chosen modifiers and the titles
            // wrap their text.
            if (cartItem.getCartRecord().getModifiers().isEmpty()) {
                modifiersView.setText(R.string.add_to_dish);
                modifiersView.setTextAppearance(getContext(), R.style.A3);
                int height = getResources().getDimensionPixelSize(R.dimen.item_detail_modifier_vertical_margin);
                modifiersTitle.setText(null);
                descriptionTitle.setText(null);
                modifiersTitle.getLayoutParams().height = height;
                descriptionTitle.getLayoutParams().height = height;
            } else {
                modifiersView.setText(Utils.getModifiersDescription(menuItem, cartItem.getCartRecord().getModifiers()));
                modifiersView.setTextAppearance(getContext(), R.style.D);
                modifiersTitle.setText(R.string.you_chose);
                descriptionTitle.setText(R.string.dish_description);
                modifiersTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                descriptionTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // The layout params were changed in place, so a layout pass is requested for the new
            // heights to take effect.
            modifiersContainer.requestLayout();
        }
    }

    /**
     * Fills the text views, hiding the description and weight when they are empty and the calories
     * when zero or less. Buttons are set up here only in menu-item mode, because cart-item mode
     * draws them in updateViews.
     */
    public void onItemLoaded(MenuItem menuItem) {
        this.menuItem = menuItem;

        titleView.setText(menuItem.getName());

        if (TextUtils.isEmpty(menuItem.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(menuItem.getDescription());
        }

        if (menuItem.getCalories() <= 0) {
            caloriesView.setVisibility(View.GONE);
        } else {
            caloriesView.setVisibility(View.VISIBLE);
            // Example: 250 calories shows as "250" followed by the short calorie unit string.
            caloriesView.setText(String.format("%d %s", menuItem.getCalories(), getString(R.string.ccal_short)));
        }

        if (TextUtils.isEmpty(menuItem.getWeight())) {
            weightView.setVisibility(View.GONE);
        } else {
            weightView.setVisibility(View.VISIBLE);
            weightView.setText(menuItem.getWeight());
        }

        priceView.setText(getString(R.string.price_format, NumberUtils.formatPrice(menuItem.getPrice())));

        if (!isCartItem()) {
            setupMorphingButtons(menuItem, false);
        }

        setupImageView(menuItem.getMainUrl());
    }

    /**
     * The cast assumes the fragment is hosted by ItemDetailActivity; any other host throws
     * ClassCastException.
     */
    private ItemDetailActivity getItemDetailActivity() {
        return ((ItemDetailActivity) getActivity());
    }

    /**
     * Derives the button state from the cart count. morphState is true for an item without
     * modifiers at count 0, and for an item with modifiers at any count except 1. Example: without
     * modifiers, count 2 gives false, so the count is shown. With modifiers, count 1 gives false,
     * while count 0 or 3 gives true and hides the count.
     */
    private void setupMorphingButtons(MenuItem menuItem, boolean animate) {
        int count = cartManager.getCount(menuItem);
        boolean morphState = (!menuItem.hasModifiers() && count <= 0) || (menuItem.hasModifiers() && count != 1);

        // Morphing is requested only when the state differs from the current one.
        if (morphingButton.isMorphed() != morphState) {
            morphingButton.setMorphed(morphState, animate);
        }

        // Plus is disabled once the count reaches CartManager.MAX_ITEM_COUNT.
        morphingButton.setButton2Enabled(count < CartManager.MAX_ITEM_COUNT);

        countView.setVisibility((morphState) ? View.GONE : View.VISIBLE);
        countView.setText(String.valueOf(count), animate);

        // An item with modifiers and more than one in the cart gets a white background with the
        // primary colour as its content colour.
        if (menuItem.hasModifiers() && count > 1) {
            morphingButton.setColorBackground(Color.WHITE);
            morphingButton.setColorContent(getResources().getColor(R.color.DefaultPrimaryButtonBackgroundColor));
        } else {
            morphingButton.setColorBackground(getResources().getColor(R.color.DefaultPrimaryButtonBackgroundColor));
            morphingButton.setColorContent(getResources().getColor(R.color.DefaultPrimaryButtonTextColor));
        }

        counterView.setText(count + "");
        // The counter badge shows only for items with modifiers and a count above 1.
        counterView.setVisibility(!menuItem.hasModifiers() || count <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the dish image with a placeholder. The click that posts ImageClickedEvent is installed
     * only when the image is ready, so a failed load leaves the image without a click handler.
     */
    private void setupImageView(final String url) {
        final RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.menu_placeholder_list);

        ImagePreloader.load(getContext(), url)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                        // Returning false lets Glide continue with its default handling of the
                        // failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {

                        dishImg.setOnClickListener(view->{
                            EventBus.getDefault().post(new ImageClickedEvent(url));
                        });
                        // Returning false lets Glide still set the image into dishImg.
                        return false;
                    }
                })
                .into(dishImg);
    }

    @OnClick(R.id.modifiers)
    public void onModifiersClicked() {
        // Uses cartItem, which is set only in cart-item mode. The row is visible only after
        // updateViews has shown its container.
        startActivity(EditModifiersActivity.createIntentForCartItem(getContext(), cartItem.getCartRecord().getId(), WhereIs.ITEM_DETAILS));
    }

    @Override
    protected boolean cachePresenter() {
        return false;
    }

    /**
     * Carries the image URL that is posted to the default EventBus when the loaded dish image is
     * clicked.
     */
    public static class ImageClickedEvent {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public ImageClickedEvent(final String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
