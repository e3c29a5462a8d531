/*
 * Connects BonusPointViewHolder to its row views. The constructor finds the three TextViews in the
 * source view and assigns them to the holder. unbind clears them and drops the holder, and it can
 * run only once.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class BonusPointViewHolder_ViewBinding implements Unbinder {
  private BonusPointViewHolder target;

  public BonusPointViewHolder_ViewBinding(BonusPointViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView; the quoted field name goes into that error message.
    target.bonusOrderNumber = Utils.findRequiredViewAsType(source, R.id.bonusOrderNumber, "field 'bonusOrderNumber'", TextView.class);
    target.bonusOrderDate = Utils.findRequiredViewAsType(source, R.id.bonusOrderDate, "field 'bonusOrderDate'", TextView.class);
    target.bonusSum = Utils.findRequiredViewAsType(source, R.id.bonusSum, "field 'bonusSum'", TextView.class);
  }

  @Override
  public void unbind() {
    BonusPointViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer points at the holder.
    this.target = null;

    target.bonusOrderNumber = null;
    target.bonusOrderDate = null;
    target.bonusSum = null;
  }
}
