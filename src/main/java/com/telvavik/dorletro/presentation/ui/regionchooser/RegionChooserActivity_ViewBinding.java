/*
 * Binds the region list of a RegionChooserActivity on top of the BaseMvpActivity bindings and
 * releases it again. Construction binds the base fields first; unbind clears recyclerView, then
 * the base fields, and throws if called a second time.
 */
package com.telvavik.dorletro.presentation.ui.regionchooser;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;

public class RegionChooserActivity_ViewBinding extends BaseMvpActivity_ViewBinding
{
    private RegionChooserActivity target;

    public RegionChooserActivity_ViewBinding(RegionChooserActivity target)
    {
        // Searches the whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RegionChooserActivity_ViewBinding(RegionChooserActivity target, View source)
    {
        super(target, source);

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        RegionChooserActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;

        super.unbind();
    }
}
