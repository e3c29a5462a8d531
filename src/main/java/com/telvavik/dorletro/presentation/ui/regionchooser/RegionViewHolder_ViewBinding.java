/*
 * Connects RegionViewHolder's button field to the TextView with id button under the given item
 * view, and unbind nulls that field again.
 */
package com.telvavik.dorletro.presentation.ui.regionchooser;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;

public class RegionViewHolder_ViewBinding implements Unbinder
{
    private RegionViewHolder target;

    public RegionViewHolder_ViewBinding(RegionViewHolder target, View source)
    {
        this.target = target;

        // The lookup fails if the view is missing or is not a TextView, and the message names the
        // field.
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
    }

    @Override
    public void unbind()
    {
        RegionViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a repeated unbind throw.
        this.target = null;

        target.button = null;
    }
}
