/*
 * Fills and clears the four TextView fields of a PickupPointViewHolder: the constructor looks each
 * one up in the row view, and unbind sets them back to null, after which this binding can't be
 * used again.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PickupPointViewHolder_ViewBinding implements Unbinder {
  private PickupPointViewHolder target;

  public PickupPointViewHolder_ViewBinding(PickupPointViewHolder target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that id instead of failing, so
    // code reading these fields has to allow null.
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.metro = Utils.findOptionalViewAsType(source, com.telvavik.dorletro.R.id.metro, "field 'metro'", TextView.class);
    target.distance = Utils.findOptionalViewAsType(source, com.telvavik.dorletro.R.id.distance, "field 'distance'", TextView.class);
    target.workingHours = Utils.findOptionalViewAsType(source, com.telvavik.dorletro.R.id.workingHours, "field 'workingHours'", TextView.class);
  }

  @Override
  public void unbind() {
    PickupPointViewHolder target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.metro = null;
    target.distance = null;
    target.workingHours = null;
  }
}
