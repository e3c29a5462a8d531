/*
 * Tracks whether a request is running and mirrors that flag onto the view as blockUi or unblockUi.
 * setExecutingRequest updates an attached view at once. Attach and detach replay the state and
 * post to the main looper when called off the main thread.
 */
package com.telvavik.dorletro.presentation.mvp;

import android.os.Handler;
import android.os.Looper;

/**
 * Presenter blocking logic implementation, blocks the view's UI while a request is executing
 */

public class BlockingPresenter<V extends BlockingView & MvpView> extends BaseAppPresenter<V> {

    private Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isExecutingRequest;

    private String loadingMessage;

    protected void setExecutingRequest(boolean executingRequest) {
        setExecutingRequest(executingRequest, null);
    }

    protected void setExecutingRequest(boolean executingRequest, String loadingMessage) {
        // A repeated call with the same flag returns early, so the message of a request that is
        // already running is not replaced.
        if (isExecutingRequest == executingRequest) {
            return;
        }
        this.isExecutingRequest = executingRequest;
        this.loadingMessage = loadingMessage;
        if (isViewAttached()) {
            if (isExecutingRequest) {
                getView().blockUi(this.loadingMessage);
            } else {
                getView().unblockUi();
            }
        }
    }

    @Override
    protected void onViewAttached() {
        // A view that attaches while a request is running is blocked again with the saved message.
        if (isExecutingRequest) {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                handler.post(() -> getView().blockUi(loadingMessage));
            } else {
                getView().blockUi(loadingMessage);
            }
        }
    }

    @Override
    protected void onBeforeViewDetached() {
        // The view is unblocked before it detaches, but the flag stays set for the next attach.
        if (isExecutingRequest) {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                handler.post(() -> getView().unblockUi());
            } else {
                getView().unblockUi();
            }
        }
    }

}
