/*
 * Snaps a vertical RecyclerView so that one row's top edge lands on the list's top padding.
 * findSnapView picks the row: the first visible one, or the next when most of the first has
 * scrolled away. calculateDistanceToFinalSnap then gives the scroll needed to get it there. Both
 * build a vertical OrientationHelper, so horizontal layouts are never measured. The x distance is
 * always 0.
 */
package ru.dorletro.timepicker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a vertical list so that a row settles at its top edge, where HighlightDecorator marks the
 * selected row.
 */
public class StartSnapHelper extends LinearSnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        OrientationHelper helper = OrientationHelper.createVerticalHelper(layoutManager);
        // The distance is the row's decorated top minus the top padding. A row whose top sits 30
        // px above the padding gives -30, so the list scrolls back by 30 and the row comes fully
        // into place.
        return new int[]{0, helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()};
    }

    /**
     * The first visible row, or the next one once more than half of the first has scrolled out.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // Any other layout manager keeps LinearSnapHelper's own choice, which snaps to the
            // centre.
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            // An empty list or one with nothing laid out has no row to snap to.
            return null;
        }
        View firstView = manager.findViewByPosition(first);
        OrientationHelper helper = OrientationHelper.createVerticalHelper(manager);
        // How much of the first row still shows below the top padding, including its decorations.
        int visiblePart = helper.getDecoratedEnd(firstView) - helper.getStartAfterPadding();
        // Take a row 100 px tall with 50 px showing: 100 >= 100 keeps it. With 40 px showing, 80 <
        // 100 moves on to the next row. The last item is kept whatever shows, because no row
        // follows it.
        if (visiblePart * 2 >= helper.getDecoratedMeasurement(firstView) || first == manager.getItemCount() - 1) {
            return firstView;
        }
        return manager.findViewByPosition(first + 1);
    }
}
