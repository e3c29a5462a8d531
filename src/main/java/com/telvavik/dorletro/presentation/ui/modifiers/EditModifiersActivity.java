/*
 * Lets the user pick the modifiers for one menu item, either to add it to the cart as a new line
 * or to change the modifiers of a line already in the cart. The intent extras choose the mode, the
 * presenter loads the data and calls back into onDataLoaded, and createViews then builds a header
 * and a row for each modifier of each group. Every row is tracked as a ModifierView whose count is
 * the single source for the price, the group rules and the saved selection. Tapping Done checks
 * required groups, then saves or creates the cart item and closes the screen.
 */
package com.telvavik.dorletro.presentation.ui.modifiers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.ModifierSelectionType;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.widget.MorphingButton;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.Utils;
import com.telvavik.dorletro.utils.WhereIs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PresenterClass(EditModifiersPresenter.class)
public class EditModifiersActivity extends BaseMvpActivity<EditModifiersPresenter> {
    /**
     * Intent extra keys; which of the two id keys is present decides in onCreate whether a new
     * item is built or an existing cart line is edited.
     */
    private static final String PARAM_MENU_ITEM_ID = "PARAM_MENU_ITEM_ID";
    private static final String PARAM_CART_ITEM_ID = "PARAM_CART_ITEM_ID";
    private static final String PARAM_WHERE_IS = "PARAM_WHERE_IS";

    @BindView(R.id.itemsContainer)
    ViewGroup itemsContainer;

    @BindView(R.id.dishName)
    TextView dishNameView;

    @BindView(R.id.morph)
    MorphingButton saveButton;

    @BindView(R.id.item_price)
    TextView priceView;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Null while adding a new item; set only when editing an existing cart line, and that choice
     * drives both the default counts and the save path.
     */
    private CartItem cartItem;
    private MenuItem menuItem;

    /**
     * One entry per modifier row across all groups, in display order; group logic filters it by
     * modifierGroupId rather than keeping per-group lists.
     */
    private List<ModifierView> modifierViews = new ArrayList<>();
    /**
     * Header view per group id, used to flag and scroll to a required group that has nothing
     * selected.
     */
    private Map<Long, View> headerViews = new HashMap<>();

    /**
     * Intent for adding a new item; the WhereIs name is read back later only for the analytics
     * call on save.
     */
    public static Intent createIntent(Context context, long menuItemId, WhereIs whereIs) {
        return new Intent(context, EditModifiersActivity.class)
                .putExtra(PARAM_MENU_ITEM_ID, menuItemId)
                .putExtra(PARAM_WHERE_IS, whereIs.name());
    }

    /**
     * Intent for editing an existing cart line by its cart id, which onCartLoaded looks up.
     */
    public static Intent createIntentForCartItem(Context context, long cartId, WhereIs whereIs) {
        return new Intent(context, EditModifiersActivity.class)
                .putExtra(PARAM_CART_ITEM_ID, cartId)
                .putExtra(PARAM_WHERE_IS, whereIs.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifier_select);
        ButterKnife.bind(this);
        setSupportActionBar(R.id.toolbar).setNavigationIcon(R.drawable.ic_close_24dp);
        new ShadowController(this, findViewById(R.id.bottom_group),
                findViewById(R.id.root), R.layout.bottom_panel_shadow,
                Gravity.TOP);
        saveButton.setText(getString(R.string.done));

        // A menu item id in the extras means new-item mode; otherwise the cart is loaded and a
        // cart item id is expected.
        if (getIntent().getExtras().containsKey(PARAM_MENU_ITEM_ID)) {
            long menuItemId = getIntent().getExtras().getLong(PARAM_MENU_ITEM_ID);
            getPresenter().loadData(menuItemId);
        } else {
            getPresenter().loadCart();
        }

        saveButton.setMorphingListener(new MorphingButton.MorphingListener() {
            @Override
            public void onMainButton(MorphingButton button) {
                // check if all modifiers requiring selection are selected
                if (!checkRequiredModifiers()) {
                    return;
                }

                if (cartItem != null) {
                    getCartManager().saveModifiers(cartItem, getSelectedModifiers());
                } else {
                    // New items always start with quantity 1, and the analytics call gets the cart
                    // size after the item was added.
                    getCartManager().createNewItem(menuItem, getSelectedModifiers(), 1);
                    WhereIs whereIs = WhereIs.valueOf(getIntent().getStringExtra(PARAM_WHERE_IS));
                    Analytics.logItemAddedToCart(menuItem, whereIs, getCartManager().getItems().size());
                }
                finish();
            }

            @Override
            public void onButtonOne(MorphingButton button) {

            }

            @Override
            public void onButtonTwo(MorphingButton button) {

            }
        });
    }

    /**
     * Two-argument form passes a null cart item, which puts the screen in new-item mode.
     */
    void onDataLoaded(CartManager cartManager, MenuItem menuItem) {
        onDataLoaded(cartManager, null, menuItem);
    }

    @Override
    public void onCartLoaded(CartManager cartManager) {
        // The cart item is assumed to exist; its own menu item supplies the groups to display.
        long cartItemId = getIntent().getExtras().getLong(PARAM_CART_ITEM_ID);
        CartItem item = cartManager.getItem(cartItemId);
        onDataLoaded(cartManager, item, item.getMenuItem());
    }

    void onDataLoaded(CartManager cartManager, CartItem cartItem, MenuItem menuItem) {
        setCartManager(cartManager);
        this.cartItem = cartItem;
        this.menuItem = menuItem;
        dishNameView.setText(menuItem.getName());
        createViews();
    }

    /**
     * Returns the count stored on the cart line for this modifier, or 0 when adding a new item or
     * when the line does not include it; the first match wins.
     */
    private int getDefaultCountForModifier(long modifierId) {
        if (cartItem == null) {
            return 0;
        }
        return Stream.of(cartItem.getCartRecord().getModifiers())
                .filter(m -> m.getId() == modifierId)
                .findFirst().map(CartRecord.ModifierInfo::getCount).orElse(0);
    }

    /**
     * Groups and their rows are appended in menu order, and the price is computed once every row
     * exists.
     */
    private void createViews() {
        for (ModifierGroup group : menuItem.getModifierGroups()) {
            addHeader(group.getName(), group.getId());
            addGroupItems(group);
        }
        updatePrice();
    }

    private void addHeader(String name, long modifierGroupId) {
        View view = getLayoutInflater().inflate(R.layout.item_modifier_header,
                itemsContainer, false);
        ((TextView) view.findViewById(R.id.name)).setText(name);
        itemsContainer.addView(view);
        headerViews.put(modifierGroupId, view);
    }

    /**
     * Dividers go only between rows, so a group of three modifiers gets two dividers. Click
     * listeners are set before initSelectableModifiers because that step selects defaults through
     * performClick, which would do nothing without a listener.
     */
    private void addGroupItems(ModifierGroup group) {
        List<ModifierView> addedItems = new ArrayList<>();
        for (int i = 0; i < group.getModifiers().size(); i++) {
            ModifierView mv = addModifier(group, group.getModifiers().get(i));
            addedItems.add(mv);
            modifierViews.add(mv);

            if (i < group.getModifiers().size() - 1) {
                addDivider();
            }
        }
        // Shows the initial quantitative counts without animation.
        updateMorphingButtons(group, false);

        List<ModifierView> selectableModifierViews =
                Stream.of(addedItems).filter(v -> v.type == ModifierType.SELECTABLE).toList();
        if (!selectableModifierViews.isEmpty()) {
            setSelectableClickListeners(selectableModifierViews, group);
            initSelectableModifiers(selectableModifierViews);
        }
    }

    private void setChecked(View view, boolean checked) {
        view.findViewById(R.id.check).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Quantitative modifiers get a counter button; every other modifier becomes a tick-style
     * selectable row.
     */
    private ModifierView addModifier(ModifierGroup group, Modifier modifier) {
        if (modifier.isQuantitative()) {
            return addQuantitativeModifier(group, modifier);
        }
        return addSelectableModifier(group, modifier);
    }

    private ModifierView addQuantitativeModifier(ModifierGroup group, Modifier modifier) {
        // The short layout, without an image, is used when the group hides images.
        int layoutId = group.isShowImages() ? R.layout.item_modifier_quantitative :
                R.layout.item_modifier_quantitative_short;
        View view = getLayoutInflater().inflate(layoutId,
                itemsContainer, false);
        itemsContainer.addView(view);

        ModifierView modifierView = new ModifierView(view, ModifierType.QUANTITATIVE, modifier, group.getId());

        if (group.isShowImages()) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.menu_placeholder_list);

            Glide.with(this)
                    .load(modifier.getImage())
                    .apply(options)
                    .into((ImageView) view.findViewById(R.id.image));
        }
        ((TextView) view.findViewById(R.id.name)).setText(modifier.getName());
        ((TextView) view.findViewById(R.id.price)).setText(NumberUtils.formatPriceWithCurrency(this, modifier.getPrice()));
        initQuantitativeButtons(modifierView, group, modifier);

        return modifierView;
    }

    /**
     * Count starts from the cart line when editing, else 0. The main button adds the first portion
     * at the minimum count, button one removes one portion, and button two adds one up to the
     * maximum. Each change may clear other rows in an OR group and then refreshes the buttons and
     * price.
     */
    private void initQuantitativeButtons(ModifierView modifierView, ModifierGroup group, Modifier modifier) {
        MorphingButton morphButton = modifierView.view.findViewById(R.id.morphingButton);
        TickerView countView = modifierView.view.findViewById(R.id.count);
        countView.setCharacterList(TickerUtils.getDefaultNumberList());

        modifierView.count = Math.max(getDefaultCountForModifier(modifier.getId()), 0);

        morphButton.setMorphingListener(new MorphingButton.MorphingListener() {
            @Override
            public void onMainButton(MorphingButton btnMorph) {
                setHeaderError(group.getId(), false);
                modifierView.count = modifier.getMinCount();
                removeAllFromGroupExcept(modifierView, group);
                updateMorphingButtons(group, true);
                updatePrice();
            }

            @Override
            public void onButtonOne(MorphingButton button) {
                // Going below the minimum drops straight to 0: with a minimum of 2, a count of 2
                // becomes 0, while 3 becomes 2.
                modifierView.count = modifierView.count == modifier.getMinCount() ?
                        0 : modifierView.count - 1;
                updateMorphingButtons(group, true);
                updatePrice();
            }

            @Override
            public void onButtonTwo(MorphingButton button) {
                // Already at the maximum: ignore the tap, since a row cannot exceed getMaxCount.
                if (modifierView.count == modifier.getMaxCount()) {
                    return;
                }
                setHeaderError(group.getId(), false);
                modifierView.count += 1;
                removeAllFromGroupExcept(modifierView, group);
                updateMorphingButtons(group, true);
                updatePrice();
            }
        });
    }

    /**
     * Rows are matched by view identity, so the kept row is the one whose view is the same object;
     * selectable rows also lose their tick. AND groups are left untouched.
     */
    private void removeAllFromGroupExcept(ModifierView modifierView, ModifierGroup group) {
        // OR permits selecting only one modifier in group, so set all others count to 0
        if (group.getSelectionType() == ModifierSelectionType.OR_REQUIRED
                || group.getSelectionType() == ModifierSelectionType.OR) {
            for (ModifierView mv : modifierViews) {
                if (mv.modifierGroupId == group.getId() && mv.view != modifierView.view) {
                    mv.count = 0;
                    if (mv.type == ModifierType.SELECTABLE) {
                        setChecked(mv.view, false);
                    }
                }
            }
        }
    }

    /**
     * Sums counts of every row in the group, quantitative and selectable alike; 0 when none are
     * selected or the group has no rows.
     */
    private int getTotalCountInGroup(long groupId) {
        return Stream.of(modifierViews)
                .filter(e -> e.modifierGroupId == groupId)
                .map(e -> e.count)
                .reduce((a, b) -> a + b).orElse(0);
    }

    private void updateMorphingButtons(ModifierGroup group, boolean animated) {
        Stream.of(modifierViews)
                .filter(p -> p.type == ModifierType.QUANTITATIVE && p.modifierGroupId == group.getId())
                .forEach(p -> updateMorphingButton(p, animated));
    }

    /**
     * At count 0 the button is shown in its morphed state and the ticker hidden; the plus button
     * is disabled once the count reaches the maximum.
     */
    private void updateMorphingButton(ModifierView modifierView, boolean animated) {
        MorphingButton button = modifierView.view.findViewById(R.id.morphingButton);
        TickerView countView = modifierView.view.findViewById(R.id.count);
        boolean zeroCount = modifierView.count == 0;
        button.setButton2Enabled(modifierView.count < modifierView.modifier.getMaxCount());
        countView.setText(modifierView.count +"");
        countView.setVisibility(zeroCount ? View.INVISIBLE : View.VISIBLE);
        button.setMorphed(zeroCount, animated);
    }

    private ModifierView addSelectableModifier(ModifierGroup group, Modifier modifier) {
        View view = getLayoutInflater().inflate(R.layout.item_modifier_selectable,
                itemsContainer, false);
        itemsContainer.addView(view);

        ModifierView modifierView = new ModifierView(view, ModifierType.SELECTABLE, modifier, group.getId());

        ImageView image = view.findViewById(R.id.image);
        if (group.isShowImages()) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.menu_placeholder_list);

            Glide.with(this)
                    .load(modifier.getImage())
                    .apply(options)
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.name)).setText(modifier.getName());
        // Price is shown only when above zero, with a leading "+ " unless the modifier is marked
        // as master.
        if (NumberUtils.greaterThan(modifier.getPrice(), BigDecimal.ZERO)) {
            String price = NumberUtils.formatPriceWithCurrency(this, modifier.getPrice());
            if (!modifier.isMaster()) {
                price = "+ " + price;
            }
            ((TextView) view.findViewById(R.id.price)).setText(price);
        }

        return modifierView;
    }

    /**
     * New items select modifiers flagged as default; edited items select those with a stored count
     * above 0. Both go through performClick so the group rules and price update run as for a real
     * tap.
     */
    private void initSelectableModifiers(List<ModifierView> views) {
        for (ModifierView elem : views) {
            if (cartItem == null) {
                if (elem.modifier.isDefault()) {
                    elem.view.performClick();
                }
            } else {
                if (getDefaultCountForModifier(elem.modifier.getId()) > 0) {
                    elem.view.performClick();
                }
            }
        }
    }

    private void setSelectableClickListeners(List<ModifierView> selectableModifierViews,
                                             ModifierGroup group) {
        for (ModifierView elem : selectableModifierViews) {
            // AND groups toggle each row independently between 0 and 1.
            if (ModifierSelectionType.isAndOrAndRequired(group.getSelectionType())) {
                elem.view.setOnClickListener(vv -> {
                    int count = elem.count == 0 ? 1 : 0;
                    if (group.getSelectionType() == ModifierSelectionType.AND_REQUIRED) {
                        // prevent unselecting of modifier if it's requiring for selection
                        // and there are no other selected modifiers in the group
                        if (count < 1 && getTotalCountInGroup(elem.modifierGroupId) <= 1) {
                            return;
                        }
                        setHeaderError(group.getId(), false);
                    }
                    elem.count = count;
                    setChecked(elem.view, elem.count == 1);
                    updatePrice();
                });
            } else { // OR and OR_REQUIRED
                elem.view.setOnClickListener(vv -> {
                    // Only plain OR lets a selected row be deselected; in OR_REQUIRED a tap on a
                    // selected row falls through and just reselects it.
                    if (group.getSelectionType() == ModifierSelectionType.OR && elem.count > 0) {
                        setChecked(elem.view, false);
                        elem.count = 0;

                    } else { // OR and OR_REQUIRED
                        elem.count = 1;
                        setChecked(elem.view, true);
                        removeAllFromGroupExcept(elem, group);
                        // Quantitative rows in the same group may have been zeroed, so their
                        // buttons are refreshed too.
                        updateMorphingButtons(group, true);
                    }
                    updatePrice();
                });
            }
        }
    }

    private void addDivider() {
        View view = getLayoutInflater().inflate(R.layout.item_modifier_divider,
                itemsContainer, false);
        itemsContainer.addView(view);
    }

    /**
     * The price is recomputed from scratch from the menu item and the current selection after
     * every change.
     */
    private void updatePrice() {
        priceView.setText(NumberUtils.formatPriceWithCurrency(this, Utils.calculateDishPrice(menuItem,
                getSelectedModifiers())));
    }

    /**
     * Rows with count 0 are left out, so the list holds only chosen modifiers in display order; it
     * is used both for the price and for saving.
     */
    private List<CartRecord.ModifierInfo> getSelectedModifiers() {
        return Stream.of(modifierViews)
                .filter(mv -> mv.count > 0)
                .map(mv -> new CartRecord.ModifierInfo(mv.modifier.getId(), mv.count))
                .toList();
    }

    /*
     * OR_REQUIRED and AND_REQUIRED modifier groups require at least one modifier to be chosen
     */
    private boolean checkRequiredModifiers() {
        // Reports only the first unsatisfied required group in menu order.
        for (ModifierGroup group : menuItem.getModifierGroups()) {
            if ((group.getSelectionType() == ModifierSelectionType.OR_REQUIRED
                    || group.getSelectionType() == ModifierSelectionType.AND_REQUIRED)
                    && getTotalCountInGroup(group.getId()) < 1) {

                View header = headerViews.get(group.getId());
                setHeaderError(group.getId(), true);
                scrollView.smoothScrollTo(0, header.getTop());
                return false;
            }
        }
        return true;
    }

    /**
     * Error on shows the required label and switches header colour and text style; clearing
     * restores the normal look, and is called on each selecting tap in a required group.
     */
    private void setHeaderError(long groupId, boolean error) {
        View header = headerViews.get(groupId);

        View requiredView = header.findViewById(R.id.required);
        requiredView.setVisibility(error ? View.VISIBLE : View.GONE);

        int red = error ? R.color.DefaultErrorTextColor : R.color.DefaultBoldDividerColor;
        int sizeStyle = error ? R.style.D2 : R.style.D1;
        header.setBackgroundColor(getResources().getColor(red));
        ((TextView) header.findViewById(R.id.name)).setTextAppearance(this, sizeStyle);
    }

    /**
     * Per-row state; count is the number of portions, and selectable rows use only 0 or 1.
     */
    private class ModifierView {
        private View view;
        private ModifierType type;
        private Modifier modifier;
        private long modifierGroupId;
        private int count;

        public ModifierView(View view, ModifierType type, Modifier modifier, long modifierGroupId) {
            this.view = view;
            this.type = type;
            this.modifier = modifier;
            this.modifierGroupId = modifierGroupId;
        }
    }

    private enum ModifierType {
        SELECTABLE, QUANTITATIVE
    }
}
