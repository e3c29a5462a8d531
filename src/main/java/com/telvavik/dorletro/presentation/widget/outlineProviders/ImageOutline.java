/*
 * Supplies a view outline. On each outline request it copies the background's bounds into a
 * rectangle and shrinks it with scaleRec, then sets a rectangular outline that runs 10 px past the
 * view's right edge and 50 px past its bottom, with alpha 0.
 */
package com.telvavik.dorletro.presentation.widget.outlineProviders;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ImageOutline extends ViewOutlineProvider {

    private float radius;
    /**
     * Used only by scaleRec to size the inset, not read from the view itself.
     */
    private int width, height;
    private Rect rect = new Rect();

    public ImageOutline(int width, int height, float radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The view must have a background; a null getBackground() throws here.
        view.getBackground().copyBounds(rect);
        rect = scaleRec(0.1f, rect);
        outline.setRect(0, 0, view.getWidth() + 10, view.getHeight() + 50);
        outline.setAlpha(0.0f);
    }

    /**
     * Shrinks the rect on each side by half of the lost size. Example: width 100 and keptFraction 0.1
     * give dx = (100 - 10) / 2 = 45, so 10 px of width remain.
     */
    private Rect scaleRec(float keptFraction, Rect source) {
        float dx = (width - width * keptFraction) / 2f,
                dy = (height - height * keptFraction) / 2f;
        return new Rect((int) (source.left + dx), (int) (source.top + dy),
                (int) (source.right - dx), (int) (source.bottom - dy));
    }
}
