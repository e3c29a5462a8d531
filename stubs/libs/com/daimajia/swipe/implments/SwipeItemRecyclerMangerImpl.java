// Stand-in for AndroidSwipeLayout's SwipeItemRecyclerMangerImpl: keeps one row of a RecyclerView open at a time, by position.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One row is always the most that stays open, as in the library's default Single mode; its
 * Multiple mode and setMode are absent here.
 */
public class SwipeItemRecyclerMangerImpl {
    private static final int NONE = -1;

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private int openPosition = NONE;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Tracks the row's SwipeLayout for this position and shows it open only if this position was left open. */
    public void bindView(View view, int position) {
        int layoutId = adapter.getSwipeLayoutResourceId(position);
        SwipeLayout layout = view.findViewById(layoutId);
        if (layout == null) {
            throw new IllegalStateException("No SwipeLayout with the given id in the row");
        }
        PositionListener listener = (PositionListener) layout.getTag(layoutId);
        if (listener == null) {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            layout.setTag(layoutId, listener);
        }
        listener.position = position;
        shownLayouts.add(layout);
        if (position == openPosition) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    public void closeAllItems() {
        openPosition = NONE;
        for (SwipeLayout layout : new ArrayList<>(shownLayouts)) {
            layout.close(true);
        }
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = position;
            for (SwipeLayout other : new ArrayList<>(shownLayouts)) {
                if (other != layout) {
                    other.close(true);
                }
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openPosition == position) {
                openPosition = NONE;
            }
        }
    }
}
