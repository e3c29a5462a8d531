/*
 * Sets the activity's title, subtitle and OK button from the root view after the superclass
 * binding. unbind sets them back to null before the superclass clears its own fields.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

/**
 * Binds CheckoutSuccessActivity's texts and button after the fields of BaseMvpActivity.
 */
public class CheckoutSuccessActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private CheckoutSuccessActivity target;

  public CheckoutSuccessActivity_ViewBinding(CheckoutSuccessActivity target) {
    // With no explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public CheckoutSuccessActivity_ViewBinding(CheckoutSuccessActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or holds another view type; the quoted
    // field name appears in that error.
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckoutSuccessActivity target = this.target;
    // This guards against unbinding twice, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitleView = null;
    target.okButton = null;
    target.titleView = null;

    super.unbind();
  }
}
