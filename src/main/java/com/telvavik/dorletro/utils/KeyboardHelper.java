/*
 * Registers one callback with the KeyboardVisibilityEvent library for each initialize call. The
 * callback sets the helper view to VISIBLE or GONE and forwards the state to the listener; the
 * helper object itself keeps no state.
 */
package com.telvavik.dorletro.utils;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Follows the soft keyboard of an activity. The helper view is visible exactly while the keyboard
 * is open, so screens can ask it whether the keyboard is shown; the listener hears every change.
 */
public class KeyboardHelper {

    public interface Listener {
        void onKeyboardVisibilityChanged(boolean isShown);
    }

    /**
     * Shorthand that always lets the helper view follow the keyboard.
     */
    public void initialize(Activity activity, @Nullable View helperView, @Nullable Listener listener) {
        initialize(activity, helperView, true, listener);
    }

    /**
     * With showHelperView false the helper view keeps its own visibility.
     */
    public void initialize(Activity activity, @Nullable View helperView, boolean showHelperView, @Nullable Listener listener) {
        // View and listener may each be null; with both null the callback does nothing.
        KeyboardVisibilityEvent.setEventListener(activity, isOpen -> {
            if (showHelperView && helperView != null) {
                // GONE rather than INVISIBLE, so a hidden helper view takes no layout space.
                helperView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            }
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(isOpen);
            }
        });
    }
}
