/*
 * Adapts EventViewModel items to a list through the createView and bindView hooks that
 * BaseItemListAdapter asks subclasses to supply.
 */
package com.telvavik.dorletro.presentation.ui.events.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.telvavik.dorletro.presentation.ui.events.EventViewModel;
import com.telvavik.dorletro.presentation.widget.BaseItemListAdapter;

public class ActionsAdapter extends BaseItemListAdapter<EventViewModel> {

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindView(ViewHolder vh, int i) {

    }
}
