/*
 * Extends the activity binding of BaseMvpActivity with the viewPager field. The super constructor
 * binds the base fields first and then this one; unbind clears viewPager and then hands on to the
 * base unbind.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

/**
 * Binds ShippingActivity's pager after the fields of BaseMvpActivity.
 */
public class ShippingActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private ShippingActivity target;

  public ShippingActivity_ViewBinding(ShippingActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ShippingActivity_ViewBinding(ShippingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ShippingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    super.unbind();
  }
}
