/*
 * Finds the required view with id query in the row, checks it is a TextView and stores it in the
 * query holder's query field. unbind nulls that field and the target, and throws on a second call.
 */
package com.telvavik.dorletro.presentation.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class ItemSearchHistoryAdapter$QueryHolder_ViewBinding implements Unbinder {
  private ItemSearchHistoryAdapter.QueryHolder target;

  public ItemSearchHistoryAdapter$QueryHolder_ViewBinding(ItemSearchHistoryAdapter.QueryHolder target,
      View source) {
    this.target = target;

    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemSearchHistoryAdapter.QueryHolder target = this.target;
    // Calling unbind a second time finds the target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.query = null;
  }
}
