/*
 * attach swaps in a new view, calls onViewAttached, and then drains the queue of waiting actions
 * through runViewAction. detach calls onBeforeViewDetached only when a view was set. destroy
 * detaches the view and marks the presenter finished.
 */
package com.telvavik.dorletro.presentation.mvp;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base MVP presenter. It holds its view only between attach and detach; view actions asked for
 * while no view is attached wait and run, in order, when the next view attaches.
 */
public class Presenter<V extends MvpView> {

    private V view;
    private boolean destroyed;
    private final List<Runnable> pendingViewActions = new ArrayList<>();

    /**
     * Attaching the view that is already attached does nothing.
     */
    public void attach(V view) {
        if (this.view == view) {
            return;
        }
        // Detaching first lets the old view's hook run before the new view is stored, so
        // subclasses only ever see one view at a time.
        detach();
        this.view = view;
        onViewAttached();
        List<Runnable> actions;
        synchronized (pendingViewActions) {
            // The queue is copied and cleared under the lock, then run outside it, so other
            // threads can queue actions meanwhile. If an action detaches the view, the remaining
            // actions go back on the queue through runViewAction.
            actions = new ArrayList<>(pendingViewActions);
            pendingViewActions.clear();
        }
        for (Runnable action : actions) {
            runViewAction(action);
        }
    }

    public void detach() {
        if (view != null) {
            onBeforeViewDetached();
            view = null;
        }
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * True once the owning screen has finished for good.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Package-private, so only code in this package can mark the presenter destroyed.
     */
    void destroy() {
        detach();
        destroyed = true;
    }

    /**
     * Runs the action now when a view is attached, otherwise when the next one attaches.
     */
    public void runViewAction(Runnable action) {
        if (isViewAttached()) {
            action.run();
        } else {
            synchronized (pendingViewActions) {
                pendingViewActions.add(action);
            }
        }
    }

    protected void onViewAttached() {
    }

    protected void onBeforeViewDetached() {
    }

    /**
     * Called with the saved state when the presenter is made again for a restored view.
     */
    public void restoreState(Bundle savedInstanceState) {
    }
}
