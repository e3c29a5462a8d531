/*
 * Fills five view fields of a PickupFragment from a root view and later sets them back to null.
 * The constructor looks up every view under source at once, and unbind is the only way back. The
 * binding keeps its target only until unbind, so one instance is used once.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

/**
 * Binds PickupFragment's list, closed notice and sort buttons, and clears them again.
 */
public class PickupFragment_ViewBinding implements Unbinder {
  private PickupFragment target;

  public PickupFragment_ViewBinding(PickupFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view is not of the given class,
    // with the quoted field name in the message, so the layout must hold all five views.
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sortByNameButton = Utils.findRequiredViewAsType(source, R.id.sortByNameButton, "field 'sortByNameButton'", Button.class);
    target.sortByDistanceButton = Utils.findRequiredViewAsType(source, R.id.sortByDistanceButton, "field 'sortByDistanceButton'", Button.class);
  }

  @Override
  public void unbind() {
    PickupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listLayout = null;
    target.errorLayout = null;
    target.recyclerView = null;
    target.sortByNameButton = null;
    target.sortByDistanceButton = null;
  }
}
