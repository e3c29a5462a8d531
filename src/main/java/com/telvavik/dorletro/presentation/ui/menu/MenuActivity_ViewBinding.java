/*
 * Connects MenuActivity to its layout: it fills the cartView and toolbar fields and attaches
 * debouncing click listeners that call onCartClicked for the cart view and onMenuClicked for the
 * menu view. unbind undoes all of this in reverse and can run only once.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletro.shaurmovsky.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;
import com.telvavik.dorletro.presentation.widget.CartView;

public class MenuActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private MenuActivity target;

  private View view7f0800a6;

  private View view7f0801b3;

  public MenuActivity_ViewBinding(MenuActivity target) {
    // Without an explicit source view, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cart, "field 'cartView' and method 'onCartClicked'");
    target.cartView = Utils.castView(view, R.id.cart, "field 'cartView'", CartView.class);
    view7f0800a6 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so the cart activity is not
    // started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.menu, "method 'onMenuClicked'");
    view7f0801b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartView = null;
    target.toolbar = null;

    // Listeners are removed so that the views no longer hold references to the activity.
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f0801b3.setOnClickListener(null);
    view7f0801b3 = null;

    super.unbind();
  }
}
