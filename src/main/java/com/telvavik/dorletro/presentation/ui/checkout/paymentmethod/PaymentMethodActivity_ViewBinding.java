/*
 * Binds the four @BindView fields of PaymentMethodActivity to views found by id under a root view;
 * the one-argument constructor uses the window's decor view as that root. findRequiredViewAsType
 * fails if a view is missing or has the wrong type. unbind clears the fields before the base class
 * unbinds.
 */
package com.telvavik.dorletro.presentation.ui.checkout.paymentmethod;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class PaymentMethodActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private PaymentMethodActivity target;

  public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target, View source) {
    super(target, source);

    this.target = target;

    target.changeOptionsContainer = Utils.findRequiredViewAsType(source, R.id.changeOptionsContainer, "field 'changeOptionsContainer'", ViewGroup.class);
    target.changeContainer = Utils.findRequiredViewAsType(source, R.id.changeContainer, "field 'changeContainer'", ViewGroup.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
    target.cardsContainer = Utils.findRequiredViewAsType(source, R.id.cardsContainer, "field 'cardsContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PaymentMethodActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeOptionsContainer = null;
    target.changeContainer = null;
    target.priceView = null;
    target.cardsContainer = null;

    super.unbind();
  }
}
