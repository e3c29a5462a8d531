/*
 * Fills a RestaurantViewHolder's title, metro, working hours and distance fields from the row
 * view, each checked to exist and to be a TextView, and sets them to null again in unbind. The
 * target is dropped on unbind, so a second unbind throws instead of clearing twice.
 */
package com.telvavik.dorletro.presentation.ui.restaurants;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class RestaurantViewHolder_ViewBinding implements Unbinder {
  private RestaurantViewHolder target;

  public RestaurantViewHolder_ViewBinding(RestaurantViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.metro = Utils.findRequiredViewAsType(source, R.id.metro, "field 'metro'", TextView.class);
    target.workingHours = Utils.findRequiredViewAsType(source, R.id.workingHours, "field 'workingHours'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    RestaurantViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.metro = null;
    target.workingHours = null;
    target.distance = null;
  }
}
