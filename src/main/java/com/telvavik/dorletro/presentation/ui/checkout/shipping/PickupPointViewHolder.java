/*
 * Holds one pickup-point row of a RecyclerView, binding its text views through ButterKnife and
 * forwarding row clicks to the adapter's listener with whichever PickupPoint was last passed to
 * setPoint.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.PickupPoint;

public class PickupPointViewHolder extends RecyclerView.ViewHolder {
    @BindView(butterknife.R.id.title) TextView title;
    @BindView(R.id.metro) TextView metro;
    @BindView(R.id.distance) TextView distance;
    @BindView(R.id.workingHours) TextView workingHours;
    private PickupPoint point;

    public PickupPointViewHolder(View itemView, final PickupPointAdapter.Listener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(v -> {
            // Clicks that arrive while no point has been set are dropped, so the listener only
            // ever receives a non-null point.
            if (point != null) listener.onItemClicked(point);
        });
    }

    public void setPoint(final PickupPoint point) {
        this.point = point;
    }
}
