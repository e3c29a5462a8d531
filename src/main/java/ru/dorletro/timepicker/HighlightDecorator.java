/*
 * Draws two horizontal lines of one colour across a RecyclerView, framing the slot of its first
 * visible child: one at the list's top padding edge and one a child's height below it.
 */
package ru.dorletro.timepicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HighlightDecorator extends RecyclerView.ItemDecoration {

    private int lineColor = Color.RED;

    public HighlightDecorator(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The first child's height is taken as the slot height, and an empty list draws nothing.
        View child = parent.getChildAt(0);

        if (child == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(5);
        c.drawLine(parent.getPaddingLeft() + child.getPaddingLeft(), parent.getPaddingTop(), child.getWidth(), parent.getPaddingTop(), paint);
        c.drawLine(parent.getPaddingLeft() + child.getPaddingLeft(), child.getHeight() + parent.getPaddingTop(), child.getWidth(), child.getHeight() + parent.getPaddingTop(), paint);
        super.onDraw(c, parent, state);
    }
}
