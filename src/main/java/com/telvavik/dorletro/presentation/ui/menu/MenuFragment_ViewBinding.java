/*
 * Fills MenuFragment's four bound view fields by looking up their ids in the given source view,
 * and clears them on unbind.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.telvavik.dorletro.R;

public class MenuFragment_ViewBinding implements Unbinder {
    private MenuFragment target;

    public MenuFragment_ViewBinding(MenuFragment target, View source) {
        this.target = target;

        // Typed lookups also cast the found view; each description names the field for failure
        // messages.
        target.menuView = Utils.findRequiredViewAsType(source, R.id.menu_recycler, "field 'menuView'", RecyclerView.class);
        target.searchView = Utils.findRequiredView(source, R.id.searchBar, "field 'searchView'");
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        MenuFragment target = this.target;
        // The target is nulled before the fields, so a second unbind call throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuView = null;
        target.searchView = null;
        target.rootView = null;
        target.appBar = null;
    }
}
