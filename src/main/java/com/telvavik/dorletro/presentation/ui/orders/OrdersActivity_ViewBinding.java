/*
 * Adds the orders list, the empty state and its text to the bindings of BaseMvpActivity. The super
 * constructor runs first, so the base fields are bound before these; unbind clears these three and
 * then calls the base unbind.
 */
package com.telvavik.dorletro.presentation.ui.orders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class OrdersActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private OrdersActivity target;

  @UiThread
  public OrdersActivity_ViewBinding(OrdersActivity target) {
    // The decor view is the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrdersActivity_ViewBinding(OrdersActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Plain findRequiredView: emptyState is checked for presence only, not for a class.
    target.emptyState = Utils.findRequiredView(source, R.id.emptyState, "field 'emptyState'");
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OrdersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyState = null;
    target.emptyTextView = null;

    super.unbind();
  }
}
