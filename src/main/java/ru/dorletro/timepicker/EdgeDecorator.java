/*
 * Only the last adapter position gets an offset: bottom space equal to the list's inner height
 * minus that row's height, never below zero.
 */
package ru.dorletro.timepicker;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves room below the last row, so that every row, the last one too, can scroll up to the top
 * edge where the selection is.
 */
public class EdgeDecorator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view that is being removed; the count comes from the state of the
        // current layout pass.
        if (position == RecyclerView.NO_POSITION || position != state.getItemCount() - 1) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measures the row with unspecified specs to learn its natural height; e.g. a 600 px list
        // with 20 px padding on each side and a 100 px row gives 460 px below it.
        view.measure(unspecified, unspecified);
        int space = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - view.getMeasuredHeight();
        // Before the list's first layout its height is 0, so the space is negative and clamped to
        // 0.
        outRect.bottom = Math.max(space, 0);
    }
}
