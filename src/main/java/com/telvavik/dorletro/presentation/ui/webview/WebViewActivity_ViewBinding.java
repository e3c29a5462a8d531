/*
 * Binds the web page screen's WebView and its two progress bars to fields of WebViewActivity after
 * the base class binding, and unbind nulls them before the base class clears its own.
 */
package com.telvavik.dorletro.presentation.ui.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class WebViewActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Searches the activity window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // The field centerProgressBar comes from the view id centerProgress, not from a matching name.
    target.centerProgressBar = Utils.findRequiredViewAsType(source, R.id.centerProgress, "field 'centerProgressBar'", ProgressBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // The first call nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.centerProgressBar = null;
    target.progressBar = null;

    super.unbind();
  }
}
