/*
 * Writes eight views found under source, from the title and number down to the status and the
 * swipe layout, into an OrderViewHolder's fields, and unbind sets the same eight to null. Each
 * lookup checks both presence and class and throws with the quoted field name when either fails.
 * The binding keeps its target only until unbind, so a second unbind throws.
 */
package com.telvavik.dorletro.presentation.ui.orders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.telvavik.dorletro.R;

public class OrderViewHolder_ViewBinding implements Unbinder {
  private OrderViewHolder target;

  /**
   * Marked for the main thread, where view lookups belong.
   */
  @UiThread
  public OrderViewHolder_ViewBinding(OrderViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.discountName = Utils.findRequiredViewAsType(source, R.id.discountName, "field 'discountName'", TextView.class);
    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.paymentMethod, "field 'paymentMethod'", TextView.class);
    target.shippingMethod = Utils.findRequiredViewAsType(source, R.id.shippingMethod, "field 'shippingMethod'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    // swipeLayout must be a SwipeLayout from the swipe library, or the class check fails.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    OrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.number = null;
    target.discountName = null;
    target.paymentMethod = null;
    target.shippingMethod = null;
    target.total = null;
    target.status = null;
    target.swipeLayout = null;
  }
}
