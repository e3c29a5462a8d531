/*
 * Finds the required view with id clear_queries in the row and stores it in the header holder's
 * clear field, failing if the layout lacks it. unbind clears the field once and throws if called
 * again after that.
 */
package com.telvavik.dorletro.presentation.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class ItemSearchHistoryAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private ItemSearchHistoryAdapter.HeaderHolder target;

  public ItemSearchHistoryAdapter$HeaderHolder_ViewBinding(ItemSearchHistoryAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.clear = Utils.findRequiredView(source, R.id.clear_queries, "field 'clear'");
  }

  @Override
  public void unbind() {
    ItemSearchHistoryAdapter.HeaderHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clear = null;
  }
}
