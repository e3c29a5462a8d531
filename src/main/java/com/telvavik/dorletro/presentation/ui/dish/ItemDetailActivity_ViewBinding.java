/*
 * Connects ItemDetailActivity's pager, title, description and cart views to its fields, and sends
 * cart clicks to onCartClicked, on top of the bindings made by BaseMvpActivity_ViewBinding. The
 * constructor fills the fields and sets the listener. unbind reverses both and may be called only
 * once.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;
import com.telvavik.dorletro.presentation.widget.CartView;

public class ItemDetailActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    private ItemDetailActivity target;

    /**
     * Holds the cart view so unbind can detach its click listener after the target's fields are
     * cleared.
     */
    private View view7f0800a6;

    /**
     * Uses the window's decor view as the root for the lookups, so the activity's content view
     * must already be set.
     */
    public ItemDetailActivity_ViewBinding(ItemDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ItemDetailActivity_ViewBinding(final ItemDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'fragmentPager'", ViewPager.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.menuDescription = Utils.findRequiredViewAsType(source, R.id.menu_description, "field 'menuDescription'", TextView.class);
        // Looked up as a plain View first because the same view serves both the cartView field and
        // the click binding.
        view = Utils.findRequiredView(source, R.id.cart, "field 'cartView' and method 'onCartClicked'");
        target.cartView = Utils.castView(view, R.id.cart, "field 'cartView'", CartView.class);
        view7f0800a6 = view;
        // The debouncing listener drops rapid repeated clicks before it calls onCartClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCartClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ItemDetailActivity target = this.target;
        // Nulling target first makes a second call throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentPager = null;
        target.titleView = null;
        target.menuDescription = null;
        target.cartView = null;

        view7f0800a6.setOnClickListener(null);
        view7f0800a6 = null;

        // The superclass unbinds last, after this class's own fields and listener.
        super.unbind();
    }
}
