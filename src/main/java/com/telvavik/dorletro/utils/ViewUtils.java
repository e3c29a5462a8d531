/*
 * Static helpers that keep no state and act only on the arguments they are given.
 */
package com.telvavik.dorletro.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.ColorUtils;

/**
 * Small helpers for views: the soft keyboard, colour mixing and walking a view hierarchy.
 */
public class ViewUtils {

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showSoftKeyboard(View view) {
        // Focus comes first because the input method attaches to the focused view; SHOW_IMPLICIT
        // is a request the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Mixes each ARGB channel: color1 takes the weight amount and color2 the rest. For example,
     * white and black with 0.75 give 0xFFBFBFBF.
     */
    public static int mixTwoColors(int color1, int color2, float amount) {
        // blendARGB weights its second color by the ratio, hence the swapped order: amount 1 gives
        // color1 and 0 gives color2.
        return ColorUtils.blendARGB(color2, color1, amount);
    }

    /**
     * Applies the action to the view and to every view inside it.
     */
    public static void updateViewHierarchyValues(View view, ViewAction action) {
        // Depth first, each parent before its children; the child count is read anew on each step
        // of the loop.
        action.apply(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateViewHierarchyValues(group.getChildAt(i), action);
            }
        }
    }

    /**
     * A single method, so a lambda can be passed.
     */
    public interface ViewAction {
        void apply(View view);
    }
}
