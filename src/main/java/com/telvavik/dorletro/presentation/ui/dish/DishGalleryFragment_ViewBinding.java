/*
 * Wires DishGalleryFragment's views: the constructor finds the slider pager and close button under
 * the given root, failing if either is absent, and routes close clicks through a debouncing
 * listener to onCloseClicked. unbind undoes this once, clearing the fields and the click listener.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class DishGalleryFragment_ViewBinding implements Unbinder {
  private DishGalleryFragment target;

  private View view7f0800c8;

  @UiThread
  public DishGalleryFragment_ViewBinding(final DishGalleryFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the id is missing or the view is not a ViewPager.
    target.sliderPager = Utils.findRequiredViewAsType(source, R.id.slider, "field 'sliderPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClicked'");
    view7f0800c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DishGalleryFragment target = this.target;
    // A second unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sliderPager = null;

    view7f0800c8.setOnClickListener(null);
    view7f0800c8 = null;
  }
}
