// Stand-in for sticky-headers' SectioningAdapter: only its item view holder, the one member the app uses.
package org.zakariya.stickyheaders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectioningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The holder of an item row (as opposed to a section's header or footer). */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
