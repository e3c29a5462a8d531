/*
 * Looks up CardPaymentActivity's WebView and ProgressBar in the given root view and clears them
 * again in unbind before the superclass clears its own. Utils.findRequiredViewAsType throws when a
 * view is missing or of the wrong type, so a layout without these ids fails at bind time.
 */
package com.telvavik.dorletro.presentation.ui.cardpayment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.dorletro.shaurmovsky.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

/**
 * Binds CardPaymentActivity's web view and progress bar after the fields of BaseMvpActivity.
 */
public class CardPaymentActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private CardPaymentActivity target;

  public CardPaymentActivity_ViewBinding(CardPaymentActivity target) {
    // With no explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public CardPaymentActivity_ViewBinding(CardPaymentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CardPaymentActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;

    super.unbind();
  }
}
