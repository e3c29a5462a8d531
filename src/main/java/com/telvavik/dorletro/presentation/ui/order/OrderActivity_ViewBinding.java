/*
 * Finds each view that OrderActivity binds with @BindView inside a source view and assigns it to
 * the matching field. It checks the view's type, and binds the base activity's fields first
 * through the superclass. unbind reverses this by nulling every field, after which the binding
 * refuses to be cleared again.
 */
package com.telvavik.dorletro.presentation.ui.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;
import com.telvavik.dorletro.presentation.widget.OrderStepView;

public class OrderActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private OrderActivity target;

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set.
    // onCreate calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    // The superclass binds BaseMvpActivity's own fields before this class assigns its fields.
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or has another
    // type. A layout lacking any of these ids cannot be bound.
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.itemsContainer, "field 'itemsContainer'", LinearLayout.class);
    // The field name and the view id differ here: the price field is bound to R.id.oldPrice.
    target.price = Utils.findRequiredViewAsType(source, R.id.oldPrice, "field 'price'", TextView.class);
    target.discountName = Utils.findRequiredViewAsType(source, R.id.discountName, "field 'discountName'", TextView.class);
    target.discountPrice = Utils.findRequiredViewAsType(source, R.id.discountPrice, "field 'discountPrice'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    target.peopleCount = Utils.findRequiredViewAsType(source, R.id.peopleCount, "field 'peopleCount'", TextView.class);
    // This is a plain View, so no type check is made; googlePayView is handled the same way.
    target.peopleCountLayout = Utils.findRequiredView(source, R.id.people_count_layout, "field 'peopleCountLayout'");
    target.shippingMethod = Utils.findRequiredViewAsType(source, R.id.shippingMethod, "field 'shippingMethod'", TextView.class);
    target.shippingText1 = Utils.findRequiredViewAsType(source, R.id.shippingText1, "field 'shippingText1'", TextView.class);
    target.shippingText2 = Utils.findRequiredViewAsType(source, R.id.shippingText2, "field 'shippingText2'", TextView.class);
    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.paymentMethod, "field 'paymentMethod'", TextView.class);
    target.contactTitle = Utils.findRequiredViewAsType(source, R.id.contactTitle, "field 'contactTitle'", TextView.class);
    target.contactSubtitle = Utils.findRequiredViewAsType(source, R.id.contactSubtitle, "field 'contactSubtitle'", TextView.class);
    target.commentLabel = Utils.findRequiredViewAsType(source, R.id.commentLabel, "field 'commentLabel'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.repeatOrderButton = Utils.findRequiredViewAsType(source, R.id.repeatOrderButton, "field 'repeatOrderButton'", Button.class);
    target.googlePayView = Utils.findRequiredView(source, R.id.googlePayView, "field 'googlePayView'");
    target.stepView = Utils.findRequiredViewAsType(source, R.id.stepView, "field 'stepView'", OrderStepView.class);
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemsContainer = null;
    target.price = null;
    target.discountName = null;
    target.discountPrice = null;
    target.total = null;
    target.timeView = null;
    target.cancelButton = null;
    target.peopleCount = null;
    target.peopleCountLayout = null;
    target.shippingMethod = null;
    target.shippingText1 = null;
    target.shippingText2 = null;
    target.paymentMethod = null;
    target.contactTitle = null;
    target.contactSubtitle = null;
    target.commentLabel = null;
    target.comment = null;
    target.repeatOrderButton = null;
    target.googlePayView = null;
    target.stepView = null;

    super.unbind();
  }
}
