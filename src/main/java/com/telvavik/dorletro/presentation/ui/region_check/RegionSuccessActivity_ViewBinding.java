/*
 * Connects RegionSuccessActivity's three TextView fields to views in a layout and clears them
 * again. The constructor looks up each id under a root view and assigns the matching field, and
 * unbind nulls the fields and drops the activity reference.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class RegionSuccessActivity_ViewBinding implements Unbinder
{
    private RegionSuccessActivity target;

    public RegionSuccessActivity_ViewBinding(RegionSuccessActivity target)
    {
        // With no root given, the search starts at the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RegionSuccessActivity_ViewBinding(RegionSuccessActivity target, View source)
    {
        this.target = target;

        // Each lookup fails if the id is absent or is not a TextView, and the message names the
        // field.
        target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", TextView.class);
        target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        RegionSuccessActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of running twice.
        this.target = null;

        target.addressView = null;
        target.priceView = null;
        target.timeView = null;
    }
}
