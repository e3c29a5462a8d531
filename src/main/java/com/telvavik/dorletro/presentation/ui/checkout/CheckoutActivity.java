/*
 * Runs the checkout screen, which shows the cart lines, shipping, payment, contact, people count,
 * comment, bonus points and desired time, and sends the order. Prefs.getOrderDetails() is the
 * shared state: most handlers read it, change one field and write it back with
 * Prefs.setOrderDetails, then redraw from it. The presenter feeds the screen through callbacks:
 * onCurrentRegionLoaded sets the delivery minimum and time row, onCartLoaded builds the item list,
 * and updatePrices stores totals and redraws every section. The pay button runs validateOrder,
 * which asks the presenter to create the order only when no check fails. onOrderCreated then
 * routes to card payment, Google Pay or the success screen, and onActivityResult refreshes the
 * screen when a sub-screen returns.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.wallet.PaymentData;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.CardJson;
import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.OrderOnTime;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.cardpayment.CardPaymentActivity;
import com.telvavik.dorletro.presentation.ui.checkout.models.CheckoutBonusModel;
import com.telvavik.dorletro.presentation.ui.checkout.paymentmethod.GooglePayment;
import com.telvavik.dorletro.presentation.ui.checkout.paymentmethod.PaymentMethodActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.ShippingActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.TimeChooseDialog;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.widget.MorphingButton;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.KeyboardHelper;
import com.telvavik.dorletro.utils.LocalNotificationManager;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.TopSnackbar;
import com.telvavik.dorletro.utils.Utils;

import icepick.Icepick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import ru.dorletro.timepicker.TimeSupport;

import timber.log.Timber;

/**
 * Implements TimeChooseDialog.DateChangeListener so the time dialog opened by runTimerDialog
 * reports the chosen slot back through onChangeDate.
 */
@PresenterClass(CheckoutPresenter.class)
public class CheckoutActivity extends BaseMvpActivity<CheckoutPresenter>
        implements TimeChooseDialog.DateChangeListener {

  // Result set when cart validation fails.
  public static final int RESULT_VALIDATION_ERROR = 1;
  /**
   * Key of the extra that onCartValidationError fills with the serialized ApiException when it
   * finishes with RESULT_VALIDATION_ERROR.
   */
  public static final String EXTRA_VALIDATION_EXCEPTION = "EXTRA_VALIDATION_EXCEPTION";

  /**
   * Rows shown while the list is collapsed; the expand button only appears from three items, so
   * with two or fewer every row is already visible.
   */
  private static final int COLLAPSED_ITEMS_COUNT = 2;
  /**
   * Request codes let onActivityResult tell apart which launched screen returned;
   * RESULT_CALC_ERROR is also used as the request code of the calculation error screen.
   */
  private static final int REQUEST_SELECT_SHIPPING = 0;
  private static final int REQUEST_SELECT_PAYMENT = 1;
  private static final int REQUEST_CHANGE_NAME = 2;
  private static final int REQUEST_CLOSED_ERROR = 3;
  private static final int REQUEST_CARD_PAYMENT = 4;
  private static final int RESULT_CALC_ERROR = 6;
  /**
   * Bottom edge of the section whose sub-screen was opened; onActivityResult scrolls back to it
   * and resets it to 0, and 0 means no scroll is restored.
   */
  private int verticalScrollPosition;
  @BindView(R.id.itemsContainer) LinearLayout itemsContainer;
  @BindView(R.id.showItemsButton) Button showItemsButton;
  @BindView(R.id.morph) MorphingButton peopleCountMorph;
  @BindView(R.id.payButton) Button payButton;
  @BindView(R.id.shippingMethod) TextView shippingMethodView;
  @BindView(R.id.pickupPointContainer) View pickupPointContainer;
  @BindView(R.id.pickupPointAddress) TextView pickupPointAddress;
  @BindView(R.id.pickupPointSubtitle) TextView pickupPointSubtitle;
  @BindView(R.id.addressContainer) View addressContainer;
  @BindView(R.id.address) TextView addressView;
  @BindView(R.id.addressComment) TextView addressComment;
  @BindView(R.id.total) TextView totalView;
  @BindView(R.id.timeShipping) TextView timeShipping;
  @BindView(R.id.shippingErrorText) TextView shippingErrorText;
  @BindView(R.id.shippingErrorIcon) ImageView shippingErrorIcon;
  @BindView(R.id.paymentMethod) TextView paymentMethod;
  @BindView(R.id.paymentErrorText) TextView paymentErrorText;
  @BindView(R.id.paymentErrorIcon) ImageView paymentErrorIcon;
  @BindView(R.id.paymentView) View paymentView;
  @BindView(R.id.googlePayView) View googlePayView;
  @BindView(R.id.paymentDetailInfo) TextView paymentDetailInfo;
  @BindView(R.id.contactTitle) TextView contactTitle;
  @BindView(R.id.contactSubtitle) TextView contactSubtitle;
  @BindView(R.id.peopleCount) TickerView peopleCount;
  @BindView(R.id.oldPrice) TextView priceView;
  @BindView(R.id.comment) EditText commentEdit;
  @BindView(R.id.discountName) TextView discountName;
  @BindView(R.id.discountPrice) TextView discountPrice;
  @BindView(R.id.people_count_layout) View peopleCountLayout;
  @BindView(R.id.checkBonus) CheckBox checkBonus;
  @BindView(R.id.bonusPayment) TextView bonusPayment;
  @BindView(R.id.bonusPaymentName) TextView bonusPaymentName;
  @BindView(R.id.bonusExpected) TextView bonusExpected;
  @BindView(R.id.bonusExpectedName) TextView bonusExpectedName;
  /**
   * True while the full cart list is shown; flipped by the expand button.
   */
  private boolean showAllItems;
  /**
   * Minimum discounted total for delivery; an address-specific value is preferred over the region
   * delivery method's value.
   */
  private BigDecimal minDevieryPrice;
  /**
   * Last value given to updatePrices; stays null until the first price arrives, which
   * updateDeliveryWay checks for.
   */
  private Price price;
  /**
   * Set in onCurrentRegionLoaded; while null, isRestOpen returns false and isDeliveryTimeValid
   * requires no time.
   */
  private Region region;
  private ShadowController bottomShadow;
  /**
   * Comment text from the last keyboard close; passed to analytics as the previous value on the
   * next change, so it is null on the first log.
   */
  private String comment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checkout);
    // Binding must come first, since every later step here touches the bound views.
    ButterKnife.bind(this);
    Icepick.restoreInstanceState(this, savedInstanceState);
    Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
    // The shadow sits above the bottom price panel and is hidden together with it while the
    // keyboard is open.
    bottomShadow = new ShadowController(this, findViewById(R.id.price_container),
        (ViewGroup) findViewById(R.id.root), R.layout.checkout_bottom_panel_shadow, Gravity.TOP);
    getPresenter().onCreate();
    initPeopleCountButtons();
    // Both error markers start hidden; only validateOrder turns them on.
    showShippingError(false);
    showPaymentError(false);
    findViewById(R.id.shippingContainer).setOnClickListener(v -> runShippingActivity());
    findViewById(R.id.paymentContainer).setOnClickListener(v -> runPaymentMethodActivity());
    findViewById(R.id.contactContainer).setOnClickListener(v -> runChangeNameActivity());
    findViewById(R.id.timeContainer).setOnClickListener(v -> runTimerDialog());

    // The people-count row exists only when the boolean resource marks the build as a restaurant.
    if (!getResources().getBoolean(R.bool.is_resturant)) {
      peopleCountLayout.setVisibility(View.GONE);
    } else {
      peopleCountLayout.setVisibility(View.VISIBLE);
    }
    // The presenter saves the comment before validation, so it is kept even when a check fails and
    // no order is created.
    payButton.setOnClickListener(v -> {
      getPresenter().saveComment();
      validateOrder();
    });

    peopleCountMorph.setMorphed(false);
    // Opening checkout cancels any pending order-completion notification.
    LocalNotificationManager.getInstance().cancelOrderCompletionNotification(this);
    initCommentView();
  }

  public void runTimerDialog() {
    // The time choice depends on the shipping type, so without one a toast is shown and no dialog
    // opens.
    if (Prefs.getOrderDetails() == null || Prefs.getOrderDetails().getShippingType() == null) {
      Toast.makeText(this, "Выберите способ доставки!", Toast.LENGTH_SHORT).show();
      return;
    }
    // The dialog is created in delivery mode only for DELIVERY; its choice comes back through
    // onChangeDate.
    TimeChooseDialog.getInstance(Prefs.getOrderDetails().getShippingType() == ShippingType.DELIVERY)
        .show(getSupportFragmentManager(), "timeChooseDialog");
  }

  public void runShippingActivity() {
    startActivityForResult(new Intent(this, ShippingActivity.class), REQUEST_SELECT_SHIPPING);
    // Recorded after launch; the result arrives later, when onActivityResult uses this to scroll
    // back to the shipping section.
    verticalScrollPosition = findViewById(R.id.shippingContainer).getBottom();
  }

  public void runPaymentMethodActivity() {
    startActivityForResult(new Intent(this, PaymentMethodActivity.class), REQUEST_SELECT_PAYMENT);
    verticalScrollPosition = findViewById(R.id.paymentContainer).getBottom();
  }

  public void runChangeNameActivity() {
    startActivityForResult(new Intent(this, ChangeNameActivity.class), REQUEST_CHANGE_NAME);
    verticalScrollPosition = findViewById(R.id.contactContainer).getBottom();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Icepick writes the fields it manages into the bundle that onCreate restores from.
    Icepick.saveInstanceState(this, outState);
  }

  public String getComment() {
    // Returns an empty string instead of failing when the views are not bound.
    return commentEdit != null ? commentEdit.getText().toString() : "";
  }

  private void initCommentView() {
    // Tapping or focusing the comment hides the pay button at once; the keyboard callback below
    // restores it.
    commentEdit.setOnClickListener(v -> payButton.setVisibility(View.GONE));
    commentEdit.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        payButton.setVisibility(View.GONE);
      }
    });
    new KeyboardHelper().initialize(this, findViewById(R.id.keyboard_helper), isShown -> {
      // While the keyboard is shown the pay button, price panel and shadow are hidden; all three
      // come back when it closes.
      int visibility = isShown ? View.GONE : View.VISIBLE;
      payButton.setVisibility(visibility);
      findViewById(R.id.price_container).setVisibility(visibility);
      bottomShadow.setVisible(!isShown);
      // Analytics logs a comment change only when the keyboard closes with non-empty text, then
      // remembers that text as the new previous value.
      if (!isShown && !TextUtils.isEmpty(commentEdit.getText())) {
        Analytics.logChangeOrderComment(comment, commentEdit.getText().toString());
        comment = commentEdit.getText().toString();
      }
    });
  }

  @Override public void onCurrentRegionLoaded(Region region) {
    super.onCurrentRegionLoaded(region);
    // If the region has no delivery method, the minimum is left as it was. Example: address
    // minimum 500 and region minimum 700 give 500; with no address minimum the region's 700 is
    // used.
    if (region.getShippingMethod(ShippingType.DELIVERY) != null) {
      minDevieryPrice = getOrderAddressMinDeliveryPrice();
      if (minDevieryPrice == null) {
        minDevieryPrice = region.getShippingMethod(ShippingType.DELIVERY).getMinOrderPrice();
      }
    }

    this.region = region;

    // The region must be stored first, because the time row text calls isRestOpen, which reads it.
    initOrderOnTime(region);
  }

  private void initOrderOnTime(Region region) {
    // The time row is shown only when the chosen type's method has order-on-time enabled; if the
    // region has no method for that type, the row's visibility is left unchanged.
    if (Prefs.getOrderDetails().getShippingType() != null) {
      if (region.getShippingMethod(Prefs.getOrderDetails().getShippingType()) != null) {
        OrderOnTime orderOnTime =
            region.getShippingMethod(Prefs.getOrderDetails().getShippingType()).getOrderOnTime();
        boolean isOrderOnTimeEnabled = orderOnTime != null && orderOnTime.isEnabled();
        if (isOrderOnTimeEnabled) {
          timeShipping.setText(getDesireText());
          findViewById(R.id.timeContainer).setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.timeContainer).setVisibility(View.GONE);
        }
      }
    } else {
      findViewById(R.id.timeContainer).setVisibility(View.GONE);
    }
  }

  private BigDecimal getOrderAddressMinDeliveryPrice() {
    // Null when no order address is saved or it carries no minimum, letting callers fall back to
    // the region value.
    Address address = Prefs.getOrderAddress();
    return address != null && address.getMinDeliveryPrice() != null ? address.getMinDeliveryPrice()
        : null;
  }

  @Override public void onCartLoaded(CartManager cart) {
    super.onCartLoaded(cart);
    // Each cart load rebuilds the item rows from scratch.
    initItems();
  }

  public void updatePrices(Price price) {
    // Stored before updateViews so that updateDeliveryWay compares the new total with the delivery
    // minimum.
    this.price = price;
    priceView.setText(getString(R.string.price_format, NumberUtils.formatPrice(price.getPrice())));
    totalView.setText(
        getString(R.string.price_format, NumberUtils.formatPrice(price.getDiscountedPrice())));
    updateViews();
    // The old price row is hidden when nothing was discounted. Example: price 800 and discounted
    // 800 hide it; 800 and 650 show it.
    if (NumberUtils.equals(price.getPrice(), price.getDiscountedPrice())) {
      hideView(R.id.priceTitle);
      hideView(R.id.oldPrice);
    } else {
      showView(R.id.priceTitle);
      showView(R.id.oldPrice);
    }
    String discountPrices = Utils.getDiscountPrices(price.getDiscountsList());
    String descriptionsTitles = Utils.getDiscountDescriptions(price.getDiscountsList());
    String bonusExpected = Utils.getBonusAmount(price.getPointsExpected());

    // The discount rows are only made visible here, never hidden again, so they stay once a
    // discount has appeared.
    if (discountPrices.length() > 0) {
      showView(R.id.discountName);
      showView(R.id.discountPrice);
    }

    discountName.setText(descriptionsTitles);
    discountPrice.setText(discountPrices);
    this.bonusExpected.setText(bonusExpected);

    // Totals are written into the order details so later steps that read them get the current
    // prices.
    saveOrderPrice(price);

    // signum below 1 means the discounted total is zero or negative, for example 300 minus a 300
    // discount, so cash is forced; otherwise a payment method saved in Prefs is copied into the
    // order and the payment row redrawn.
    if (price.getDiscountedPrice().signum() < 1) {
      setDefaultPayment();
    } else if (Prefs.getPaymentMethod() != null) {
      OrderDetails orderDetails = Prefs.getOrderDetails();
      orderDetails.setPaymentMethod(Prefs.getPaymentMethod());
      Prefs.setOrderDetails(orderDetails);
      updatePaymentView(orderDetails);
    }
  }

  public void setDefaultPayment() {
    // Sets the label and stored method directly without calling updatePaymentView, so the pay
    // button text and other payment rows keep their last state.
    OrderDetails orderDetails = Prefs.getOrderDetails();
    paymentMethod.setText(R.string.payment_cash);
    orderDetails.setPaymentMethod(PaymentMethodType.CASH);
    Prefs.setOrderDetails(orderDetails);
  }

  public void saveOrderPrice(Price price) {
    // totalSum takes the discounted price, totalItems the undiscounted price and totalDiscount the
    // difference the price reports.
    OrderDetails orderDetails = Prefs.getOrderDetails();
    orderDetails.setTotalSum(price.getDiscountedPrice());
    orderDetails.setTotalItems(price.getPrice());
    orderDetails.setTotalDiscount(price.getDiscount());
    orderDetails.setPromoActions(price.getDiscountsList());
    Prefs.setOrderDetails(orderDetails);
  }

  private void initItems() {
    showItemsButton.setOnClickListener(v -> {
      // Collapsing also scrolls to the top so the shortened list is not left scrolled past its
      // end.
      showAllItems = !showAllItems;
      updateItemsView();
      if (!showAllItems) {
        findViewById(R.id.scroll).scrollTo(0, 0);
        Analytics.logCollapseItemList();
      } else {
        Analytics.logExpandItemList();
      }
    });
    updateItemsView();
  }

  private void updateItemsView() {
    // The button toggles between expand and hide labels and is shown only for three or more items.
    showItemsButton.setText(showAllItems ? R.string.hide_order_details : R.string.show_all_items);
    showItemsButton.setVisibility(getCartManager().getItems().size() >= 3 ? View.VISIBLE : View.GONE);

    // The rows are removed and rebuilt each time. Example: with five items collapsed, min(5, 2)
    // gives two rows; expanded gives five.
    itemsContainer.removeAllViews();
    int count = showAllItems ? getCartManager().getItems().size()
        : Math.min(getCartManager().getItems().size(), COLLAPSED_ITEMS_COUNT);
    for (int i = 0; i < count; i++) {
      addItem(getCartManager().getItems().get(i));
    }
  }

  private void addItem(CartItem item) {
    // Inflated without attaching so the returned view is the row itself, then added by hand; the
    // divider below is inflated attached and follows each row.
    View view = getLayoutInflater().inflate(R.layout.item_checkout, itemsContainer, false);
    itemsContainer.addView(view);
    TextView name = view.findViewById(butterknife.R.id.title);
    TextView price = view.findViewById(R.id.price);
    TextView modifiers = view.findViewById(R.id.modifiers);
    View textContainer = view.findViewById(R.id.textContainer);
    name.setText(item.getMenuItem().getName());
    if (item.getMenuItem().hasModifiers()) {
      modifiers.setText(item.getModifiersDescription());
    } else {
      // Items without modifiers hide that line and drop its margins so the name and price center
      // vertically in the row.
      modifiers.setVisibility(View.GONE);
      ((ViewGroup.MarginLayoutParams) price.getLayoutParams()).topMargin = 0;
      ((LinearLayout.LayoutParams) price.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
      ((ViewGroup.MarginLayoutParams) textContainer.getLayoutParams()).topMargin = 0;
      ((ViewGroup.MarginLayoutParams) textContainer.getLayoutParams()).bottomMargin = 0;
    }
    // The price reads as the count, a multiplication sign and the unit price inside the price
    // format; for example two of an item at 150 shows 2 × 150.
    price.setText(getString(R.string.price_format,
        item.getCartRecord().getCount() + " × " + NumberUtils.formatPrice(item.getOneItemPrice())));
    getLayoutInflater().inflate(R.layout.standard_divider, itemsContainer, true);
  }

  private void updateViews() {
    // Reads the order details once and redraws every section from them.
    OrderDetails orderDetails = Prefs.getOrderDetails();
    updateShippingView(orderDetails);
    updatePaymentView(orderDetails);
    updatePeopleCountView(orderDetails);
    updateContactView();
    // Overwrites the comment field with the stored comment and puts the cursor at the end.
    commentEdit.setText(orderDetails.getComment());
    commentEdit.setSelection(commentEdit.length());
  }

  public void renderBonusChooseBox(CheckoutBonusModel model) {
    // The label fills in used points, available points and their share of the order.
    String bonusChooseBoxLabel = getResources().getString(R.string.bonus_box_formatted,
        NumberUtils.formatBonus(model.getUsedBonusPoints()),
        NumberUtils.formatBonus(model.getAmountBonusPoint()),
        NumberUtils.formatBonus(model.getPercentageOfOrder()));

    if (model.isBonusEnabled()) {
      // The checkbox is shown only when bonuses are enabled and some points can be used; with zero
      // usable points its visibility is left unchanged. Its listener forwards each toggle to the
      // presenter.
      if (model.getUsedBonusPoints() > 0) {
        checkBonus.setOnCheckedChangeListener(
            (buttonView, isChecked) -> getPresenter().changeBonusChecked(isChecked));
        checkBonus.setText(bonusChooseBoxLabel);
        findViewById(R.id.bonusBoxContainer).setVisibility(View.VISIBLE);
        checkBonus.setVisibility(View.VISIBLE);
      }

      // Expected points appear only when above zero, and the text is overwritten with the model's
      // float value.
      if (model.getExpectedBonusPoint() > 0) {
        bonusExpected.setVisibility(View.VISIBLE);
        bonusExpectedName.setVisibility(View.VISIBLE);
        bonusExpected.setText(Float.toString(model.getExpectedBonusPoint()));
      } else {
        bonusExpected.setVisibility(View.GONE);
        bonusExpectedName.setVisibility(View.GONE);
      }
    } else {
      checkBonus.setVisibility(View.GONE);
      findViewById(R.id.bonusBoxContainer).setVisibility(View.GONE);
    }
  }

  public void renderBonusPayment(CheckoutBonusModel model) {
    // The bonus payment row and its label share one visibility taken from whether points are used.
    int visibility = model.isUsed() ? View.VISIBLE : View.GONE;
    bonusPayment.setText(NumberUtils.formatBonus(model.getUsedBonusPoints()));
    bonusPayment.setVisibility(visibility);
    bonusPaymentName.setVisibility(visibility);
  }

  private void updateShippingView(OrderDetails orderDetails) {
    // Neither DELIVERY nor PICKUP leaves the shipping section untouched.
    if (orderDetails.getShippingType() == ShippingType.DELIVERY) {
      updateDeliveryWay(orderDetails);
    } else if (orderDetails.getShippingType() == ShippingType.PICKUP) {
      updatePickupWay(orderDetails);
    }
  }

  private void updateDeliveryWay(OrderDetails orderDetails) {
    // The delivery row is redrawn only when a price is known and the discounted total is at least
    // the minimum; otherwise the section keeps its previous state. Example: minimum 500 and total
    // 450 change nothing.
    if (price != null && (NumberUtils.greaterThan(price.getDiscountedPrice(), minDevieryPrice)
        || NumberUtils.equals(price.getDiscountedPrice(), minDevieryPrice))) {
      showShippingError(false);
      shippingMethodView.setText(R.string.delivery);
      shippingMethodView.setTextAppearance(this, R.style.CG);
      addressContainer.setVisibility(View.VISIBLE);
      pickupPointContainer.setVisibility(View.GONE);
      addressView.setText(orderDetails.getAddress().getAddressString(this));
      addressComment.setVisibility(
          TextUtils.isEmpty(orderDetails.getAddress().getComment()) ? View.GONE : View.VISIBLE);
      addressComment.setText(orderDetails.getAddress().getComment());
    }
  }

  private void updatePickupWay(OrderDetails orderDetails) {
    // Pickup has no minimum, so the error is always cleared and the point's name and landmark
    // shown.
    shippingMethodView.setTextAppearance(this, R.style.CG);
    showShippingError(false);
    shippingMethodView.setText(R.string.pickup);
    pickupPointContainer.setVisibility(View.VISIBLE);
    addressContainer.setVisibility(View.GONE);
    pickupPointAddress.setText(orderDetails.getPickupPoint().getName());
    pickupPointSubtitle.setText(orderDetails.getPickupPoint().getLandmark());
  }

  private void showShippingError(boolean show) {
    shippingErrorIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    shippingErrorText.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  private void showPaymentError(boolean show) {
    paymentErrorIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    paymentErrorText.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void showCalculateError() {
    // The result comes back under RESULT_CALC_ERROR, and onActivityResult reloads the region when
    // the retry button returns OK.
    startActivityForResult(
        new ErrorActivity.Builder(this).setTitle(getString(R.string.error_unknown_calc))
            .setDescription(getString(R.string.error_unknown_description))
            .setMainButtonText(getString(R.string.retry))
            .setShowCloseButton(true)
            .create(), RESULT_CALC_ERROR);
  }

  private void updatePaymentView(OrderDetails orderDetails) {
    // The change hint is hidden first and only the cash branch shows it again.
    paymentDetailInfo.setVisibility(View.GONE);
    if (orderDetails.getPaymentMethod() == null) {
      // With no method chosen, the prompt label is shown and the error marker is left as
      // validateOrder set it.
      paymentMethod.setText(R.string.payment_method);
      paymentView.setVisibility(View.VISIBLE);
    } else {
      showPaymentError(false);
      // The button reads send by default; only the online card branch switches it to pay.
      payButton.setText(getString(R.string.send));
      if (orderDetails.getPaymentMethod() == PaymentMethodType.CASH) {
        paymentMethod.setText(R.string.payment_cash);
        paymentView.setVisibility(View.VISIBLE);
        googlePayView.setVisibility(View.GONE);
        setChange(orderDetails);
      } else if (orderDetails.getPaymentMethod() == PaymentMethodType.ONLINE_CARD) {
        paymentMethod.setText(R.string.payment_online_card);
        paymentView.setVisibility(View.VISIBLE);
        googlePayView.setVisibility(View.GONE);
        payButton.setText(getString(R.string.pay));
        CardJson card = orderDetails.getCard();
        if (card != null) {
          // A saved card's label replaces the generic online card text.
          paymentMethod.setText(card.getLabel());
        }
      } else if (orderDetails.getPaymentMethod() == PaymentMethodType.ANDROID_PAY) {
        paymentMethod.setText("");
        // Google Pay hides the normal payment row and shows its own view instead.
        paymentView.setVisibility(View.GONE);
        googlePayView.setVisibility(View.VISIBLE);
      } else {
        paymentMethod.setText(R.string.payment_offline_card);
      }
    }
  }

  private void setChange(OrderDetails orderDetails) {
    paymentDetailInfo.setVisibility(View.VISIBLE);
    // Without a change amount a hint is shown in one style; with one, the amount is shown in
    // another style inside the price format.
    if (orderDetails.getChangeFor() == null) {
      paymentDetailInfo.setTextAppearance(this, R.style.CB4);
      paymentDetailInfo.setText(R.string.change_hint);
    } else {
      paymentDetailInfo.setTextAppearance(this, R.style.CB1);
      String changeText = getString(R.string.change_for,
          getString(R.string.price_format, orderDetails.getChangeFor() + ""));
      paymentDetailInfo.setText(changeText);
    }
  }

  private void updateContactView() {
    // Phone and name come straight from Prefs; the phone is formatted for display.
    contactTitle.setText(Utils.formatPhoneNumber(Prefs.getString("USER_PHONE")));
    contactSubtitle.setText(Prefs.getString("USER_NAME"));
  }

  private void updatePeopleCountView(OrderDetails orderDetails) {
    peopleCount.setText(orderDetails.getPeopleCount() + "");
    // The minus button works only above 1 and the plus button only below 99, keeping the count
    // within 1 to 99 when it starts there.
    peopleCountMorph.setButton1Enabled(orderDetails.getPeopleCount() > 1);
    peopleCountMorph.setButton2Enabled(orderDetails.getPeopleCount() < 99);
  }

  private void initPeopleCountButtons() {
    // The ticker needs a digit character list to animate number changes.
    peopleCount.setCharacterList(TickerUtils.getDefaultNumberList());
    peopleCountMorph.setMorphingListener(new MorphingButton.MorphingListener() {
      @Override public void onMainButton(MorphingButton button) {
      }

      @Override public void onButtonOne(MorphingButton button) {
        OrderDetails orderDetails = Prefs.getOrderDetails();
        // Each button reads the order details fresh, changes the count by one, saves it and
        // redraws, which also updates the button limits.
        int count = orderDetails.getPeopleCount() - 1;
        Analytics.logDecreasePersons(count);
        orderDetails.setPeopleCount(count);
        Prefs.setOrderDetails(orderDetails);
        updatePeopleCountView(orderDetails);
      }

      @Override public void onButtonTwo(MorphingButton button) {
        OrderDetails orderDetails = Prefs.getOrderDetails();
        int count = orderDetails.getPeopleCount() + 1;
        orderDetails.setPeopleCount(count);
        Analytics.logIncreasePersons(count);
        Prefs.setOrderDetails(orderDetails);
        updatePeopleCountView(orderDetails);
      }
    });
  }

  public void renderGPayDisable() {
    // The message is anchored to the toolbar.
    new TopSnackbar(this, findViewById(com.dorletro.shaurmovsky.R.id.toolbar)).setMessage(
        R.string.android_pay_not_available).show();
  }

  private void validateOrder() {
    // Every check runs instead of stopping at the first failure, so all faulty sections are marked
    // in one tap and the failure names go to analytics.
    List<String> errors = new ArrayList<>();

    OrderDetails orderDetails = Prefs.getOrderDetails();
    // The delivery check subtracts the discount from the full price. Example: price 600 with
    // discount 150 gives 450, below a minimum of 500, so delivery is flagged.
    if (orderDetails.getShippingType() == null || (orderDetails.getShippingType()
        == ShippingType.DELIVERY && NumberUtils.lessThan(
        price.getPrice().subtract(price.getDiscount()), minDevieryPrice))) {
      showShippingError(true);
      errors.add("delivery");
    }
    if (orderDetails.getPaymentMethod() == null) {
      showPaymentError(true);
      errors.add("payment");
    }
    if (!isDeliveryTimeValid()) {
      // A time failure only restyles the time text; there is no separate error marker.
      timeShipping.setTextAppearance(this, R.style.CC6);
      errors.add("delivery time");
    }
    if (errors.isEmpty()) {
      getPresenter().createOrder();
    } else {
      Analytics.logGetFormValidationError(errors);
    }
  }

  /**
   * The time is required only when the chosen shipping type has order-on-time enabled. Then it is
   * valid if a method is working now or a desired time is set. Without a loaded region that has a
   * method for the chosen type, no time is required.
   */
  private boolean isDeliveryTimeValid() {
    ShippingType shippingType = Prefs.getOrderDetails().getShippingType();
    if (shippingType != null && region != null
        && region.getShippingMethod(shippingType) != null) {
      OrderOnTime orderOnTime =
          region.getShippingMethod(Prefs.getOrderDetails().getShippingType()).getOrderOnTime();
      boolean isOrderOnTimeEnabled = orderOnTime != null && orderOnTime.isEnabled();
      if (isOrderOnTimeEnabled) {
        OrderDetails orderDetails = Prefs.getOrderDetails();
        // isRestOpen is true when any shipping method of the region is working now, so a desired
        // time is needed only outside working hours.
        return isRestOpen() || orderDetails.getDesiredAt() != null;
      }
    }
    return true;
  }

  void onOrderCreated(FullOrder order) {
    Address orderAddress = Prefs.getOrderDetails().getAddress();
    // Without an order address, as with pickup, the delivery time passed on is 0.
    long deliveryTime = orderAddress == null ? 0 : orderAddress.getDeliveryTime();
    // The region banner flag is set before routing, whatever the payment method.
    Prefs.put("REGION_BANNER_DISABLED", true);
    // Online card goes to the card payment screen, Google Pay goes through the presenter, and
    // every other method counts as already paid.
    if (order.getOrder().getPaymentMethod() == PaymentMethodType.ONLINE_CARD) {
      Intent intent = CardPaymentActivity.createIntent(this, order.getOrder().getId(), deliveryTime);
      startActivityForResult(intent, REQUEST_CARD_PAYMENT);
    } else if (order.getOrder().getPaymentMethod() == PaymentMethodType.ANDROID_PAY) {
      getPresenter().payByGoogle(this, order);
    } else {
      onPaySuccess(order, deliveryTime);
    }
  }

  void onPaySuccess(FullOrder order, long time) {
    // The success screen is opened with its flag false, then the screen finishes with RESULT_OK so
    // the caller knows an order was placed.
    Intent intent = CheckoutSuccessActivity.createIntent(this, order.getOrder().getId(),
        time, false);
    startActivity(intent);
    setResult(RESULT_OK);
    finish();
  }

  void onOrderCreationError(Throwable error) {
    if (error instanceof ApiException) {
      ApiException apiException = (ApiException) error;
      // An expired cart makes the presenter revalidate it, and the result comes back through
      // onCartValidationResult or onCartValidationError.
      if (apiException.getError() == ApiError.CART_EXPIRED) {
        getPresenter().validateCart();
        return;
      } else if (apiException.getError() == ApiError.CLOSED) {
        // A closed place gets a full-screen error whose main button leads to the menu through
        // retryActionAfterError.
        showFullScreenError(apiException, REQUEST_CLOSED_ERROR, getString(R.string.back_to_menu),
            false);
        return;
      }
    }
    // Every other failure, including other API errors, goes to the base error handling.
    onError(error);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The UI is unblocked on every resume, including the return from a launched screen.
    unblockUi();
    // An address-specific minimum saved in Prefs replaces the current one; without it the region
    // value stays.
    if (getOrderAddressMinDeliveryPrice() != null) {
      minDevieryPrice = getOrderAddressMinDeliveryPrice();
    }
  }

  @Override
  protected void onPause() {
    // Saving before super keeps the typed comment when the screen leaves the foreground.
    getPresenter().saveComment();
    super.onPause();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cases fall through on purpose: a shipping result resets the desired time, reloads the region
    // and redraws; a calculation error retry reloads the region and redraws; payment and name
    // results only redraw. Each step runs only on RESULT_OK.
    switch (requestCode) {
      case REQUEST_SELECT_SHIPPING:
        if (resultCode == RESULT_OK) {
          resetDesire();
        }
        // falls through
      case RESULT_CALC_ERROR:
        if (resultCode == RESULT_OK) {
          getPresenter().loadCurrentRegion();
        }
        // falls through
      case REQUEST_SELECT_PAYMENT:
      case REQUEST_CHANGE_NAME:
        if (resultCode == RESULT_OK) {
          updateViews();
        }
        break;
      case REQUEST_CARD_PAYMENT:
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK);
          finish();
        } else {
          OrderDetails orderDetails = Prefs.getOrderDetails();
          if (orderDetails != null) {
            orderDetails.setPaymentMethod(null);
            Prefs.setOrderDetails(orderDetails);
            updateViews();
          }
        }
        break;
      case GooglePayment.LOAD_PAYMENT_DATA_REQUEST_CODE: // Google Pay result
        if (resultCode == RESULT_OK) {
          // Google Pay data is handed to the presenter, then the result falls through to the base
          // class like any unknown code.
          PaymentData paymentData = PaymentData.getFromIntent(data);
          if (paymentData != null) {
            getPresenter().sendPaymentData(paymentData);
          }
        }
        // falls through
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }

    // Scrolling back runs after every result, once, because the position is reset to 0.
    if (verticalScrollPosition > 0) {
      findViewById(R.id.scroll).scrollTo(0, verticalScrollPosition);
      verticalScrollPosition = 0;
    }
  }

  @Override protected boolean retryActionAfterError(int requestCode, int selectedButton) {
    // The main button on the closed-place error opens the menu; every other case goes to super.
    if (requestCode == REQUEST_CLOSED_ERROR && selectedButton == ErrorActivity.MAIN_BUTTON) {
      showNextActivity(new Intent(this, MenuActivity.class));
      return true;
    } else {
      return super.retryActionAfterError(requestCode, selectedButton);
    }
  }

  public void onCartValidationResult(CartManager cart,
                                            CartValidationResponse jsonCartValidation) {
    // The revalidated cart is shown by reusing onCartLoaded, and a snackbar tells the user the
    // cart changed.
    onCartLoaded(cart);
    new TopSnackbar(this, findViewById(com.dorletro.shaurmovsky.R.id.toolbar)).setMessage(
        R.string.cart_has_been_revalidated).show();
  }

  public void onCartValidationError(Throwable error) {
    // Only an ApiException is returned to the caller, serialized into the extra; any other error
    // finishes the screen with no result set.
    if (error instanceof ApiException) {
      ApiException apiException = (ApiException) error;
      setResult(RESULT_VALIDATION_ERROR,
          new Intent().putExtra(EXTRA_VALIDATION_EXCEPTION, Utils.serializeObject(apiException)));
    }
    finish();
  }

  @Override
  public void onBackPressed() {
    // Analytics is logged after the base back handling runs.
    super.onBackPressed();
    Analytics.logCheckoutClosed();
  }

  /* ---------------------BELOW IS TIME DETERMINING CODE------------------------ */

  private String getDesireText() {
    // The desired time is stored in seconds, so it is multiplied by 1000 for DateTime. Example
    // output: approximate sign, short weekday, day, month name in Russian, then the time as HH:mm.
    Long desiredAt = Prefs.getOrderDetails().getDesiredAt();
    if (desiredAt != null) {
      DateTime d = new DateTime(desiredAt * 1000L);
      Locale ru = new Locale("ru");
      String dayText = d.dayOfWeek().getAsShortText(ru) + d.toString(", dd ")
          + d.monthOfYear().getAsText(ru);
      return "≈ " + dayText + d.toString(" в HH:mm");
    }

    // Without a desired time the text depends on whether any method is working now.
    return isRestOpen() ? "Как можно скорее" : "Выберите время";
  }

  private boolean isRestOpen() {
    // With no region loaded the place is treated as closed.
    if (region == null) return false;
    // Current time is shifted to the region's UTC offset before comparing with working hours.
    DateTime now = Utils.getCorrectCurrentTime(region.getUtcOffset());
    int currentDay = now.getDayOfWeek();
    Timber.d("Current calculated time: %s; day of week: %d", now.toString(), currentDay);
    // Working hours are looked up by the Joda day of week, 1 for Monday to 7 for Sunday; any
    // method working now is enough.
    for (StartupShippingMethod method : region.getShippingMethods()) {
      if (method.getWorkingHours().get(currentDay).isWorking(now)) {
        return true;
      }
    }
    return false;
  }

  private void resetDesire() {
    // Clears the stored desired time after a new shipping choice, since a slot picked for the old
    // type may not apply.
    OrderDetails orderDetails = Prefs.getOrderDetails();
    orderDetails.setDesiredAt(null);
    Prefs.setOrderDetails(orderDetails);
    onChangeDate(null);
  }

  @Override public void onChangeDate(Pair<DateTime, DateTime> pair) {
    // Only the pair's second value is used, and a null pair or null second changes nothing.
    if (pair != null && pair.second != null) {
      // The dialog's empty stamp means no time was chosen, so the desired time is cleared;
      // otherwise it is stored in seconds.
      if (!pair.second.equals(new DateTime(TimeSupport.EMPTY_STAMP))) {
        OrderDetails orderDetails = Prefs.getOrderDetails();
        orderDetails.setDesiredAt(pair.second.getMillis() / 1000L);
        Prefs.setOrderDetails(orderDetails);
      } else {
        OrderDetails orderDetails = Prefs.getOrderDetails();
        orderDetails.setDesiredAt(null);
        Prefs.setOrderDetails(orderDetails);
      }
      // The row text is refreshed from the stored value, so it shows the new slot or the open or
      // closed default.
      timeShipping.setText(getDesireText());
    }
  }
}
