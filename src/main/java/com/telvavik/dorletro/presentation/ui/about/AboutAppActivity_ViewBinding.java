/*
 * Binds AboutAppActivity's fields and click handlers by id, on top of the base MVP activity
 * binding. The superclass binds its own part first. This class then fills footerView,
 * navbarTitleView and privacy and attaches a debouncing listener to each @OnClick view, which
 * forwards to the matching activity method. Each clicked view is kept so unbind can remove its
 * listener, clear the fields and finally let the superclass unbind.
 */
package com.telvavik.dorletro.presentation.ui.about;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class AboutAppActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private AboutAppActivity target;

  /**
   * Held only so unbind can detach the listeners set in the constructor.
   */
  private View shareView;

  private View marketView;

  private View feedbackView;

  private View licenceView;

  private View devLinkView;

  private View developersView;

  public AboutAppActivity_ViewBinding(AboutAppActivity target) {
    // Searches the decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public AboutAppActivity_ViewBinding(final AboutAppActivity target, View source) {
    // The base binding runs first, so its fields are set before this class's own.
    super(target, source);

    this.target = target;

    target.footerView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footerView'", TextView.class);
    target.navbarTitleView = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'navbarTitleView'", TextView.class);
    target.privacy = Utils.findRequiredView(source, R.id.privacy, "field 'privacy'");
    View view;
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareClick'");
    shareView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after the last accepted one,
    // so a quick double tap starts the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.market, "method 'onMarketClicked'");
    marketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarketClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onFeedbackClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.licence, "method 'onLicenceClicked'");
    licenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLicenceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dev_link, "method 'onDevLinkClicked'");
    devLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevLinkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.developers, "method 'onDevelopersClicked'");
    developersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevelopersClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AboutAppActivity target = this.target;
    // Fails on a second call. target is cleared first so the binding releases the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerView = null;
    target.navbarTitleView = null;
    target.privacy = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    shareView.setOnClickListener(null);
    shareView = null;
    marketView.setOnClickListener(null);
    marketView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    licenceView.setOnClickListener(null);
    licenceView = null;
    devLinkView.setOnClickListener(null);
    devLinkView = null;
    developersView.setOnClickListener(null);
    developersView = null;

    // The base binding is unbound last, the reverse of the constructor order.
    super.unbind();
  }
}
