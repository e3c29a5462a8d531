/*
 * Binds MenuGroupsFragment's two @BindView fields to the views with the matching ids under source.
 * It fails if a view is missing or has the wrong type, and clears both fields on unbind.
 */
package com.telvavik.dorletro.presentation.ui.groups;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class MenuGroupsFragment_ViewBinding implements Unbinder {
  private MenuGroupsFragment target;

  @UiThread
  public MenuGroupsFragment_ViewBinding(MenuGroupsFragment target, View source) {
    this.target = target;

    target.groupsView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupsView'", RecyclerView.class);
    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.searchBtnText, "field 'searchTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuGroupsFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupsView = null;
    target.searchTextView = null;
  }
}
