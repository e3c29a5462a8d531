/*
 * Fills ItemDetailFragment's bound view fields from the inflated layout and sends clicks on the
 * modifiers text to onModifiersClicked. The constructor looks up each view by id and fails on a
 * missing or wrongly typed view. unbind clears every field and the click listener, and may run
 * only once.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.robinhood.ticker.TickerView;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.widget.CounterView;
import com.telvavik.dorletro.presentation.widget.MorphingButton;

public class ItemDetailFragment_ViewBinding implements Unbinder {
    private ItemDetailFragment target;

    /**
     * Holds the modifiers view so unbind can detach its click listener.
     */
    private View view7f0801bc;

    public ItemDetailFragment_ViewBinding(final ItemDetailFragment target, View source) {
        this.target = target;

        View view;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'titleView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'descriptionView'", TextView.class);
        target.weightView = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weightView'", TextView.class);
        target.caloriesView = Utils.findRequiredViewAsType(source, R.id.calories, "field 'caloriesView'", TextView.class);
        target.dishImg = Utils.findRequiredViewAsType(source, R.id.dish_img, "field 'dishImg'", ImageView.class);
        // Bound as a plain View, since the fragment only changes its visibility and layout.
        target.modifiersContainer = Utils.findRequiredView(source, R.id.modifiersContainer, "field 'modifiersContainer'");
        // Fetched as a plain View first because it feeds both the modifiersView field and the
        // click binding, then cast to TextView.
        view = Utils.findRequiredView(source, R.id.modifiers, "field 'modifiersView' and method 'onModifiersClicked'");
        target.modifiersView = Utils.castView(view, R.id.modifiers, "field 'modifiersView'", TextView.class);
        view7f0801bc = view;
        // Debouncing drops rapid repeated clicks before onModifiersClicked opens the modifier
        // editor.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onModifiersClicked();
            }
        });
        target.modifiersTitle = Utils.findRequiredViewAsType(source, R.id.modifiersTitle, "field 'modifiersTitle'", TextView.class);
        target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.count, "field 'countView'", TickerView.class);
        target.priceView = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'priceView'", TextView.class);
        target.morphingButton = Utils.findRequiredViewAsType(source, R.id.morph, "field 'morphingButton'", MorphingButton.class);
        target.counterView = Utils.findRequiredViewAsType(source, R.id.counter, "field 'counterView'", CounterView.class);
    }

    @Override
    public void unbind() {
        ItemDetailFragment target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's view fields are null. Its updateCount checks countView for
        // exactly this case.
        target.titleView = null;
        target.descriptionView = null;
        target.weightView = null;
        target.caloriesView = null;
        target.dishImg = null;
        target.modifiersContainer = null;
        target.modifiersView = null;
        target.modifiersTitle = null;
        target.descriptionTitle = null;
        target.countView = null;
        target.priceView = null;
        target.morphingButton = null;
        target.counterView = null;

        // The listener is removed from the held view so it no longer calls into the fragment.
        view7f0801bc.setOnClickListener(null);
        view7f0801bc = null;
    }
}
