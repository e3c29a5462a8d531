/*
 * Wires NavigationView.itemsContainer to the view with id itemsContainer found under a source
 * view, failing if it is missing or not a ViewGroup, and clears the field again on unbind.
 */
package com.telvavik.dorletro.presentation.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class NavigationView_ViewBinding implements Unbinder {
  private NavigationView target;

  @UiThread
  public NavigationView_ViewBinding(NavigationView target) {
    this(target, target);
  }

  @UiThread
  public NavigationView_ViewBinding(NavigationView target, View source) {
    this.target = target;

    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.itemsContainer, "field 'itemsContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NavigationView target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemsContainer = null;
  }
}
