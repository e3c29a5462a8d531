/*
 * Connects CheckoutActivity's view fields to the views in its layout and releases them again. The
 * constructor first lets the base binding attach its own fields, then looks up each id under the
 * given root and assigns it to the matching field. unbind reverses this: it nulls every field it
 * set, then calls the base unbind. target stays set between the two calls and is the only marker
 * of whether bindings are live.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.robinhood.ticker.TickerView;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;
import com.telvavik.dorletro.presentation.widget.MorphingButton;

/**
 * Each field bound here must exist in the checkout layout under the given id, or construction
 * fails.
 */
public class CheckoutActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private CheckoutActivity target;

  public CheckoutActivity_ViewBinding(CheckoutActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public CheckoutActivity_ViewBinding(CheckoutActivity target, View source) {
    // The base binding runs first, so its fields are already set before these lookups.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class. The description string only labels the field in that error.
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.itemsContainer, "field 'itemsContainer'", LinearLayout.class);
    target.showItemsButton = Utils.findRequiredViewAsType(source, R.id.showItemsButton, "field 'showItemsButton'", Button.class);
    target.shippingMethodView = Utils.findRequiredViewAsType(source, R.id.shippingMethod, "field 'shippingMethodView'", TextView.class);
    // Plain findRequiredView is used where the field is typed as a View, so no cast is checked.
    target.addressContainer = Utils.findRequiredView(source, R.id.addressContainer, "field 'addressContainer'");
    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", TextView.class);
    target.addressComment = Utils.findRequiredViewAsType(source, R.id.addressComment, "field 'addressComment'", TextView.class);
    target.shippingErrorText = Utils.findRequiredViewAsType(source, R.id.shippingErrorText, "field 'shippingErrorText'", TextView.class);
    target.shippingErrorIcon = Utils.findRequiredViewAsType(source, R.id.shippingErrorIcon, "field 'shippingErrorIcon'", ImageView.class);
    target.pickupPointContainer = Utils.findRequiredView(source, R.id.pickupPointContainer, "field 'pickupPointContainer'");
    target.pickupPointAddress = Utils.findRequiredViewAsType(source, R.id.pickupPointAddress, "field 'pickupPointAddress'", TextView.class);
    target.pickupPointSubtitle = Utils.findRequiredViewAsType(source, R.id.pickupPointSubtitle, "field 'pickupPointSubtitle'", TextView.class);
    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.paymentMethod, "field 'paymentMethod'", TextView.class);
    target.paymentDetailInfo = Utils.findRequiredViewAsType(source, R.id.paymentDetailInfo, "field 'paymentDetailInfo'", TextView.class);
    target.paymentErrorText = Utils.findRequiredViewAsType(source, R.id.paymentErrorText, "field 'paymentErrorText'", TextView.class);
    target.paymentErrorIcon = Utils.findRequiredViewAsType(source, R.id.paymentErrorIcon, "field 'paymentErrorIcon'", ImageView.class);
    target.contactTitle = Utils.findRequiredViewAsType(source, R.id.contactTitle, "field 'contactTitle'", TextView.class);
    target.contactSubtitle = Utils.findRequiredViewAsType(source, R.id.contactSubtitle, "field 'contactSubtitle'", TextView.class);
    // The field name and the id differ here: priceView is bound to the oldPrice view. Renaming
    // either one means keeping this pairing.
    target.priceView = Utils.findRequiredViewAsType(source, R.id.oldPrice, "field 'priceView'", TextView.class);
    target.discountName = Utils.findRequiredViewAsType(source, R.id.discountName, "field 'discountName'", TextView.class);
    target.discountPrice = Utils.findRequiredViewAsType(source, R.id.discountPrice, "field 'discountPrice'", TextView.class);
    target.bonusExpected = Utils.findRequiredViewAsType(source, R.id.bonusExpected, "field 'bonusExpected'", TextView.class);
    target.bonusExpectedName = Utils.findRequiredViewAsType(source, R.id.bonusExpectedName, "field 'bonusExpectedName'", TextView.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalView'", TextView.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentEdit'", EditText.class);
    // The morph id fills peopleCountMorph, another case where the field name and the id differ.
    target.peopleCountMorph = Utils.findRequiredViewAsType(source, R.id.morph, "field 'peopleCountMorph'", MorphingButton.class);
    // The count is shown with a TickerView from the Robinhood ticker library rather than a
    // TextView.
    target.peopleCount = Utils.findRequiredViewAsType(source, R.id.peopleCount, "field 'peopleCount'", TickerView.class);
    target.payButton = Utils.findRequiredViewAsType(source, R.id.payButton, "field 'payButton'", Button.class);
    target.bonusPayment = Utils.findRequiredViewAsType(source, R.id.bonusPayment, "field 'bonusPayment'", TextView.class);
    target.bonusPaymentName = Utils.findRequiredViewAsType(source, R.id.bonusPaymentName, "field 'bonusPaymentName'", TextView.class);
    target.checkBonus = Utils.findRequiredViewAsType(source, R.id.checkBonus, "field 'checkBonus'", CheckBox.class);
    target.googlePayView = Utils.findRequiredView(source, R.id.googlePayView, "field 'googlePayView'");
    target.paymentView = Utils.findRequiredView(source, R.id.paymentView, "field 'paymentView'");
    // This id is snake_case while the field is camelCase; the lookup goes only by the R.id
    // constant.
    target.peopleCountLayout = Utils.findRequiredView(source, R.id.people_count_layout, "field 'peopleCountLayout'");
    target.timeShipping = Utils.findRequiredViewAsType(source, R.id.timeShipping, "field 'timeShipping'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckoutActivity target = this.target;
    // Reading target into a local before nulling the field lets the lines below still reach the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the layout's views once the bindings
    // are released.
    target.itemsContainer = null;
    target.showItemsButton = null;
    target.shippingMethodView = null;
    target.addressContainer = null;
    target.addressView = null;
    target.addressComment = null;
    target.shippingErrorText = null;
    target.shippingErrorIcon = null;
    target.pickupPointContainer = null;
    target.pickupPointAddress = null;
    target.pickupPointSubtitle = null;
    target.paymentMethod = null;
    target.paymentDetailInfo = null;
    target.paymentErrorText = null;
    target.paymentErrorIcon = null;
    target.contactTitle = null;
    target.contactSubtitle = null;
    target.priceView = null;
    target.discountName = null;
    target.discountPrice = null;
    target.bonusExpected = null;
    target.bonusExpectedName = null;
    target.totalView = null;
    target.commentEdit = null;
    target.peopleCountMorph = null;
    target.peopleCount = null;
    target.payButton = null;
    target.bonusPayment = null;
    target.bonusPaymentName = null;
    target.checkBonus = null;
    target.googlePayView = null;
    target.paymentView = null;
    target.peopleCountLayout = null;
    target.timeShipping = null;

    // The base unbind runs last, reversing the constructor's order, in which the base bound first.
    super.unbind();
  }
}
