/*
 * Lets the user pick how a checkout order is paid: cash with an optional change amount, offline
 * card, a saved or new online card, or Google Pay. The choice is written into the order details
 * kept in Prefs. After the cart loads, the payment methods allowed for the saved shipping type
 * decide which rows stay visible, and each visible row becomes a PaymentItem in buttons.
 * selectedButton holds the chosen row's view id. Taps on rows, change amounts or cards update it
 * or selectedCard and then call save, which maps that state back to a PaymentMethodType. Deleting
 * a saved card goes through a confirm dialog and the presenter, then back to cardDeletedSuccess or
 * cardDeleteError.
 */
package com.telvavik.dorletro.presentation.ui.checkout.paymentmethod;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.CardJson;
import com.telvavik.dorletro.data.api.models.ShippingMethods;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.widget.CompatTextView;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.Prefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@PresenterClass(PaymentMethodPresenter.class)
public class PaymentMethodActivity extends BaseMvpActivity<PaymentMethodPresenter> implements DeleteCardDialog.Listener {
    /**
     * Card chosen in the list. It starts as the card saved in the order, is replaced when a card
     * is tapped, and is cleared when "other card" is tapped; save stores it only for the
     * online-card method.
     */
    private CardJson selectedCard;

    @BindView(R.id.changeOptionsContainer)
    ViewGroup changeOptionsContainer;

    @BindView(R.id.changeContainer)
    ViewGroup changeContainer;

    @BindView(R.id.price)
    TextView priceView;

    @BindView(R.id.cardsContainer)
    ViewGroup cardsContainer;
    /**
     * View id of the selected payment row, or 0 when none is selected. save switches on it, so 0
     * or any id without a case stores nothing.
     */
    private int selectedButton;
    /**
     * One entry per visible payment row, added in the order cash, offline card, online card, and
     * then Google Pay if it turns out to be available.
     */
    private List<PaymentItem> buttons = new ArrayList<>();
    /**
     * Change-amount views, each tagged with its Integer amount.
     */
    private List<TextView> changeButtons = new ArrayList<>();
    private CartManager cartManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

        // Saves the current selection and closes the screen.
        findViewById(R.id.saveButton).setOnClickListener(v -> save(true));

        // The payment rows are built only once the cart arrives in onCartLoaded, because the
        // change amounts need cartManager.
        getPresenter().loadCart();
    }

    @Override
    public void onCartLoaded(CartManager cartManager) {
        this.cartManager = cartManager;
        // Must run after cartManager is assigned, since initChangeView prices the cart through it.
        initButtons();
        OrderDetails orderDetails = Prefs.getOrderDetails();
        Price price;
        // Bonus points already applied to the order lower the price shown here.
        if (orderDetails.getBonusPoints() != null) {
            price = cartManager.calculatePrice(CartManager.Params.builder().bonusPoints(orderDetails.getBonusPoints().getPointsUsed()).build());
        } else {
            price = cartManager.calculatePrice();
        }
        priceView.setText(getString(R.string.payment_price, NumberUtils.formatPrice(price.getDiscountedPrice()).toString()));
        // Stores the undiscounted price, truncated to an int by intValue.
        Prefs.put("LAST_PAYMENT_METHOD_PRICE", price.getPrice().intValue());
    }

    private void initButtons() {
        ShippingMethods shippingMethods = Prefs.getShippingMethods();
        OrderDetails orderDetails = Prefs.getOrderDetails();

        List<PaymentMethodType> paymentMethods;

        // With no saved shipping type, pickup methods are used when pickup exists, otherwise
        // delivery methods.
        if (orderDetails.getShippingType() != null) {
            if (orderDetails.getShippingType() == ShippingType.DELIVERY) {
                paymentMethods = shippingMethods.getDelivery().getPaymentMethods();
            } else {
                paymentMethods = shippingMethods.getPickup().getPaymentMethods();
            }
        } else {
            if (shippingMethods.getPickup() != null) {
                paymentMethods = shippingMethods.getPickup().getPaymentMethods();
            } else {
                paymentMethods = shippingMethods.getDelivery().getPaymentMethods();
            }
        }

        // If no change amounts can be offered, the cash row gets no content panel, so selecting it
        // shows nothing beneath it.
        if (paymentMethods.contains(PaymentMethodType.CASH)) {
            boolean initChangeView = initChangeView(orderDetails);
            buttons.add(new PaymentItem(findViewById(R.id.cashButton), R.drawable.ic_cash, initChangeView ? changeContainer : null));
        } else {
            findViewById(R.id.cashButton).setVisibility(View.GONE);
            changeContainer.setVisibility(View.GONE);
            findViewById(R.id.cashDivider).setVisibility(View.GONE);
        }

        if (paymentMethods.contains(PaymentMethodType.OFFLINE_CARD)) {
            buttons.add(new PaymentItem(findViewById(R.id.offlineCardButton), R.drawable.ic_cash_register, null));
        } else {
            findViewById(R.id.offlineCardButton).setVisibility(View.GONE);
            findViewById(R.id.offlineCardDivider).setVisibility(View.GONE);
        }
        // The card list is filled here and shown only while this row is selected.
        if (paymentMethods.contains(PaymentMethodType.ONLINE_CARD)) {
            initCardsList(orderDetails);
            buttons.add(new PaymentItem(findViewById(R.id.onlineCardButton), R.drawable.ic_card, cardsContainer));
        } else {
            findViewById(R.id.onlineCardButton).setVisibility(View.GONE);
            findViewById(R.id.onlineCardDivider).setVisibility(View.GONE);
        }
        // Attaches listeners and restores the saved selection before the Google Pay check has
        // reported.
        initButtonsListners(orderDetails);

        //////////Google Pay//////////
        //Hiding Google Pay Button
        findViewById(R.id.androidPayButton).setVisibility(View.GONE);
        findViewById(R.id.androidPayDivider).setVisibility(View.GONE);

        // paymentMethods is assigned in several branches, so it is not effectively final; the
        // lambda below captures this copy instead.
        List<PaymentMethodType> list = paymentMethods;

        GooglePayment googlePayment = new GooglePayment(this);
        // The Google Pay row stays hidden unless the method is allowed and the check reports it
        // available. Both outcomes rerun initButtonsListners, so a newly added row gets its
        // listener and a saved Google Pay selection is applied again.
        googlePayment.isAvailableSingle().subscribe(available -> {
            //If Google Pay is available.
            if (list.contains(PaymentMethodType.ANDROID_PAY) && available) {
                // Animates the row appearing.
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.root));
                findViewById(R.id.androidPayButton).setVisibility(View.VISIBLE); //Show Google Pay Button
                findViewById(R.id.androidPayDivider).setVisibility(View.VISIBLE);
                buttons.add(new PaymentItem(findViewById(R.id.androidPayButton), R.drawable.ic_google_pay_mark_800_gray, null));
            } else {
                findViewById(R.id.androidPayButton).setVisibility(View.GONE);
                findViewById(R.id.androidPayDivider).setVisibility(View.GONE);
            }
            initButtonsListners(orderDetails);
        }, throwable -> {
            initButtonsListners(orderDetails);
        });
        //////////Google Pay//////////
    }

    private void initButtonsListners(OrderDetails orderDetails) {
        for (PaymentItem item : buttons) {
            item.button.setOnClickListener(v -> {
                setSelectedButton(item.button.getId());
                // Rows with nothing further to choose close the screen at once: offline card,
                // Google Pay, and online card when no cards are saved. Cash, and online card with
                // saved cards, stay open so a change amount or card can be picked, though the
                // choice is still saved.
                save(item.button.getId() == R.id.offlineCardButton
                        || (item.button.getId() == R.id.onlineCardButton && Prefs.getUserCards().isEmpty())
                        || item.button.getId() == R.id.androidPayButton);
            });
        }

        if (orderDetails.getPaymentMethod() != null) {
            setSelectedButton(getButtonId(orderDetails.getPaymentMethod()));
        } else {
            // 0 is not a resource id, so every row is shown unselected.
            setSelectedButton(0);
        }
    }

    private int getButtonId(PaymentMethodType paymentMethod) {
        // Any constant without a case here ends in the RuntimeException below.
        switch (paymentMethod) {
            case CASH: {
                return R.id.cashButton;
            }
            case OFFLINE_CARD: {
                return R.id.offlineCardButton;
            }
            case ONLINE_CARD: {
                return R.id.onlineCardButton;
            }
            case ANDROID_PAY: {
                return R.id.androidPayButton;
            }
        }
        throw new RuntimeException();
    }

    private void setSelectedButton(int buttonId) {
        for (PaymentItem item : buttons) {
            // Updates each row's tick and content panel, so only the matching row shows its panel.
            item.setSelected(item.button.getId() == buttonId);
        }
        selectedButton = buttonId;
    }

    /**
     * Builds the cash change options, which are amounts above the discounted cart price. When none
     * remain it hides the panel and returns false.
     */
    private boolean initChangeView(OrderDetails orderDetails) {
        List<BigDecimal> changes = new ArrayList<>();
        BigDecimal price = cartManager.calculatePrice().getDiscountedPrice();
        // For a price of 730 this call yields 800, 800, 1000, 1000, 2000 and 5000.
        changes.addAll(getChanges(price, Arrays.asList(100, 200, 500, 1000, 2000, 5000), BigDecimal.ZERO));
        // Above 500, also offers 500 plus the remainder rounded up to a multiple of 200; for 730
        // that is 500 + 400 = 900. Above 5000, the same is done with 5000 and steps of 2000.
        if (NumberUtils.greaterThan(price, BigDecimal.valueOf(500))) {
            changes.addAll(getChanges(price.subtract(BigDecimal.valueOf(500)), Arrays.asList(200), BigDecimal.valueOf(500)));
        }
        if (NumberUtils.greaterThan(price, BigDecimal.valueOf(5000))) {
            changes.addAll(getChanges(price.subtract(BigDecimal.valueOf(5000)), Arrays.asList(2000), BigDecimal.valueOf(5000)));
        }

        // Duplicates, and the zeros from exact multiples, are dropped and the rest are sorted
        // largest first, so 730 ends as 5000, 2000, 1000, 900, 800.
        List<BigDecimal> bigDecimals = Stream.of(changes)
                .distinct()
                .filter(change -> !change.equals(BigDecimal.ZERO))
                .sorted((a, b) -> b.compareTo(a))
                .toList();

        if (bigDecimals.isEmpty()) {
            changeContainer.setVisibility(View.GONE);
            return false;
        }

        for (BigDecimal change : bigDecimals) {
            // intValue drops any fraction for both the label and the tag.
            addChange(change.intValue());
        }

        // Reselects the change amount saved earlier; a value not offered now selects nothing.
        if (orderDetails.getChangeFor() != null) {
            setChangeButtonSelected(orderDetails.getChangeFor());
        }
        return true;
    }

    /**
     * Rounds price up to the next multiple of each value, then adds nominal. For example, a price
     * of 730 gives 800 for 100 and 200, 1000 for 500 and 1000, and 2000 for 2000. A price that is
     * an exact multiple gives 0, without nominal.
     */
    private List<BigDecimal> getChanges(BigDecimal price, List<Integer> values, BigDecimal nominal) {
        return Stream.of(values)
                .map(min -> {
                    BigDecimal[] divideResult = price.divideAndRemainder(BigDecimal.valueOf(min));
                    if (divideResult[1].equals(BigDecimal.ZERO)) {
                        return BigDecimal.ZERO;
                    }
                    // Quotient plus one, times the step, is the next multiple above the price; 730
                    // with step 200 gives (3 + 1) × 200 = 800.
                    return divideResult[0].add(BigDecimal.ONE).multiply(BigDecimal.valueOf(min));
                })
                .map(change -> change.equals(BigDecimal.ZERO) ? change : change.add(nominal))
                .toList();
    }

    private void addChange(Integer value) {
        TextView changeView = (TextView) getLayoutInflater().inflate(R.layout.item_change, changeOptionsContainer, false);
        changeOptionsContainer.addView(changeView);
        changeView.setText(getString(R.string.price_format, "" + value));
        changeButtons.add(changeView);
        // setChangeButtonSelected compares this tag and getSelectedChange returns it.
        changeView.setTag(value);
        changeView.setOnClickListener(v -> {
            // Tapping the selected amount passes 0, which matches no tag and so clears the
            // selection. In both cases the choice is saved and the screen closes.
            setChangeButtonSelected(v.isSelected() ? 0 : value);
            save(true);
        });
    }

    private void setChangeButtonSelected(Integer value) {
        for (TextView changeView : changeButtons) {
            changeView.setSelected(changeView.getTag().equals(value));
        }
    }

    private Integer getSelectedChange() {
        for (TextView changeView : changeButtons) {
            if (changeView.isSelected()) {
                return (Integer) changeView.getTag();
            }
        }
        // null means no change amount is chosen, and save stores that as it is.
        return null;
    }

    private void initCardsList(OrderDetails orderDetails) {
        selectedCard = orderDetails.getCard();

        List<CardJson> cards = Prefs.getUserCards();
        for (CardJson card : cards) {
            addCard(card);
        }
        // The "other card" row appears only below saved cards; with none, the online-card row
        // itself saves and closes the screen.
        if (cards.size() > 0) {
            addNewCardView();
        }
    }

    private void addNewCardView() {
        View cardView = getLayoutInflater().inflate(R.layout.item_card, cardsContainer, false);
        cardsContainer.addView(cardView);
        TextView text = cardView.findViewById(R.id.text);
        text.setText(R.string.other_card);
        // Highlighted while the saved preference says a new card will be used.
        text.setTextAppearance(this, Prefs.getBoolean("USE_NEW_CARD") ? R.style.CA4 : R.style.CA);
        text.setOnClickListener((v -> {
            Prefs.put("USE_NEW_CARD", true);
            // Clearing selectedCard makes save store no card for the online method.
            selectedCard = null;
            save(true);
        }));
        // This row is not a saved card, so it has no delete action.
        cardView.findViewById(R.id.deleteButton).setVisibility(View.GONE);
    }

    private void addCard(CardJson card) {
        View cardView = getLayoutInflater().inflate(R.layout.item_card, cardsContainer, false);
        // The card id as tag lets cardDeletedSuccess find this row after the server deletes the
        // card.
        cardView.setTag(card.getId());
        cardsContainer.addView(cardView);
        TextView text = cardView.findViewById(R.id.text);

        text.setText(card.getLabel());
        // Highlighted when it equals the card saved in the order.
        text.setTextAppearance(this, card.equals(selectedCard) ? R.style.CA4 : R.style.CA);
        cardView.setOnClickListener((v -> {
            Prefs.put("USE_NEW_CARD", false);
            selectedCard = card;
            save(true);
        }));
        cardView.findViewById(R.id.deleteButton).setOnClickListener(v -> showDeleteCardDialog(card.getId()));
    }

    /**
     * The activity is the dialog's Listener; onDialogConfirm passes the id on to the presenter.
     */
    void showDeleteCardDialog(String cardId) {
        new DeleteCardDialog.Builder(getApplicationContext())
                .setCancelable(true)
                .setCardId(cardId)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Reads the order fresh from Prefs, writes the method for selectedButton and stores the order
     * again; when finish is true it also closes the screen.
     */
    private void save(boolean finish) {
        OrderDetails orderDetails = Prefs.getOrderDetails();

        // Cleared first so only the online-card case keeps a card.
        orderDetails.setCard(null);

        PaymentMethodType previousMethod = orderDetails.getPaymentMethod();

        // The new-card flag applies only to online card, so any other method resets it.
        if (selectedButton != R.id.onlineCardButton) {
            Prefs.put("USE_NEW_CARD", false);
        }

        switch (selectedButton) {
            case R.id.androidPayButton: {
                orderDetails.setPaymentMethod(PaymentMethodType.ANDROID_PAY);
                break;
            }
            case R.id.cashButton: {
                orderDetails.setPaymentMethod(PaymentMethodType.CASH);
                // Stores the selected change amount, or null when none is chosen.
                orderDetails.setChangeFor(getSelectedChange());
                break;
            }
            case R.id.offlineCardButton: {
                orderDetails.setPaymentMethod(PaymentMethodType.OFFLINE_CARD);
                break;
            }
            case R.id.onlineCardButton: {
                orderDetails.setPaymentMethod(PaymentMethodType.ONLINE_CARD);
                orderDetails.setCard(selectedCard);
                break;
            }
            default:
                // Reached when no payment button is selected; nothing is stored.
                if (finish) {
                    finish();
                }
                return;
        }
        // Logs the previous and new methods, even when they are the same.
        Analytics.logChangePaymentMethods(previousMethod, orderDetails.getPaymentMethod());


        Prefs.setOrderDetails(orderDetails);
        Prefs.setPaymentMethod(orderDetails.getPaymentMethod());
        // Only reached when a method was stored; the default branch returns before this.
        setResult(RESULT_OK);
        if (finish) {
            finish();
        }
    }

    @Override
    public void onDialogConfirm(String cardId) {
        getPresenter().deleteCard(cardId);
    }

    public void cardDeletedSuccess(String cardId) {
        // Removes the row tagged with this id, if it is still shown.
        View view = cardsContainer.findViewWithTag(cardId);
        if (view != null) {
            cardsContainer.removeView(view);
        }
    }

    public void cardDeleteError() {
        Toast.makeText(getApplicationContext(), "Ошибка удаления карты!",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Pairs a payment row with the panel shown beneath it while selected, if it has one.
     */
    private static class PaymentItem {
        CompatTextView button;
        View content;
        int startDrawableRes;

        public PaymentItem(CompatTextView button, int startDrawableRes, View content) {
            this.button = button;
            this.startDrawableRes = startDrawableRes;
            this.content = content;
        }

        public void setSelected(boolean selected) {

            // 0 removes the end drawable, leaving only the start icon.
            int endDrawableRes = selected ? R.drawable.ic_tick_chosen : 0;

            button.setCompoundDrawablesWithIntrinsicBounds(startDrawableRes, 0, endDrawableRes, 0);

            if (content != null) {
                content.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
    }
}
