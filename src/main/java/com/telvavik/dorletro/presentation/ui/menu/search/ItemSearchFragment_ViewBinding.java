/*
 * Butter Knife binder that fills ItemSearchFragment's five view fields from its inflated layout
 * and clears them again. The constructor looks each id up in the given view and throws at binding
 * time if one is missing or, for the typed lookups, of the wrong class.
 */
package com.telvavik.dorletro.presentation.ui.menu.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorletro.shaurmovsky.R;

public class ItemSearchFragment_ViewBinding implements Unbinder {
  private ItemSearchFragment target;

  public ItemSearchFragment_ViewBinding(ItemSearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.queryView = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.query, "field 'queryView'", EditText.class);
    target.emptyView = Utils.findRequiredView(source, com.telvavik.dorletro.R.id.empty, "field 'emptyView'");
    target.filterButton = Utils.findRequiredViewAsType(source, com.telvavik.dorletro.R.id.filterButton, "field 'filterButton'", Button.class);
    target.queryContainer = Utils.findRequiredView(source, com.telvavik.dorletro.R.id.queryContainer, "field 'queryContainer'");
  }

  @Override
  public void unbind() {
    ItemSearchFragment target = this.target;
    // Unbinding works once; a second call throws, and afterwards the fragment's view fields are
    // null, which getTextQuery and renderCountTags check for.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.queryView = null;
    target.emptyView = null;
    target.filterButton = null;
    target.queryContainer = null;
  }
}
