/*
 * Holds one bonus-history row's three text views, which ButterKnife binds in the constructor. The
 * fields are package-private so the adapter in this package can fill them directly.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.BonusPoint;

public class BonusPointViewHolder extends RecyclerView.ViewHolder {

    /**
     * Field names and ids must match the row layout; binding fails if any of the three is missing.
     */
    @BindView(R.id.bonusOrderNumber)
    TextView bonusOrderNumber;
    @BindView(R.id.bonusOrderDate)
    TextView bonusOrderDate;
    @BindView(R.id.bonusSum)
    TextView bonusSum;

    /**
     * Set only through setItem; the binding logic does not read it.
     */
    private BonusPoint item;

    public void setItem(final BonusPoint item) {
        this.item = item;
    }

    public BonusPointViewHolder(View itemView) {
        super(itemView);
        // Binds after super so that itemView is already stored in the base holder.
        ButterKnife.bind(this, itemView);
    }

}
