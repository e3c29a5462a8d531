/*
 * Inflates the shadow into the root once, then moves it by translation on every global layout of
 * the root and whenever setVisible is called. The anchor's top is summed up the parent chain to
 * the root, so the anchor may sit in nested groups.
 */
package com.telvavik.dorletro.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a shadow view next to an anchor view: below it for Gravity.BOTTOM, above it for
 * Gravity.TOP. The shadow is inflated from a layout into the given root, which must contain the
 * anchor, and follows the anchor on every layout.
 */
public class ShadowController {

    private final View anchor;
    private final ViewGroup root;
    private final View shadow;
    private final int gravity;
    /**
     * Combined with the anchor's own visibility: the shadow shows only when both are visible.
     */
    private boolean visible = true;

    public ShadowController(Context context, View anchor, ViewGroup root, int shadowLayout, int gravity) {
        this.anchor = anchor;
        this.root = root;
        this.gravity = gravity;
        // Inflated unattached and then appended, so the shadow is the root's last child and is
        // drawn over earlier ones.
        shadow = LayoutInflater.from(context).inflate(shadowLayout, root, false);
        root.addView(shadow);
        // The listener is never removed by this class, so it runs on every layout of the root's
        // tree.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this::updatePosition);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updatePosition();
    }

    private void updatePosition() {
        int anchorTop = 0;
        // Adds each view's top and translation up to the root; if the root is not an ancestor, the
        // loop stops at the top of the hierarchy.
        for (View v = anchor; v != root && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            anchorTop += v.getTop() + (int) v.getTranslationY();
        }
        // E.g. an anchor at 200 px that is 56 px tall gives 256 for BOTTOM; with TOP and a 10 px
        // shadow it gives 190.
        int top = gravity == Gravity.TOP ? anchorTop - shadow.getHeight() : anchorTop + anchor.getHeight();
        // Translation is relative to the shadow's own laid-out top, so this works wherever the
        // root placed it.
        shadow.setTranslationY(top - shadow.getTop());
        int visibility = visible && anchor.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
        if (shadow.getVisibility() != visibility) {
            shadow.setVisibility(visibility);
        }
    }
}
