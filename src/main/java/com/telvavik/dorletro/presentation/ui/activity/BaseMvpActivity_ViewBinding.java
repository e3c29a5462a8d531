/*
 * Binds the optional cart view of a BaseMvpActivity into its cartView field and routes clicks on
 * it to onCartClicked. unbind clears both the field and the click listener.
 */
package com.telvavik.dorletro.presentation.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletro.shaurmovsky.R;
import com.telvavik.dorletro.presentation.widget.CartView;

public class BaseMvpActivity_ViewBinding implements Unbinder {
  private BaseMvpActivity target;

  private View view2131230886;

  @UiThread
  public BaseMvpActivity_ViewBinding(BaseMvpActivity target) {
    // Searches the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMvpActivity_ViewBinding(final BaseMvpActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.cart);
    // The cart view may be absent, so the field can be null and the click listener is set only
    // when the view was found.
    target.cartView = Utils.castView(view, R.id.cart, "field 'cartView'", CartView.class);
    if (view != null) {
      view2131230886 = view;
      // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCartClicked();
        }
      });
    }
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseMvpActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartView = null;

    if (view2131230886 != null) {
      view2131230886.setOnClickListener(null);
      view2131230886 = null;
    }
  }
}
