package com.telvavik.dorletro.presentation.mvp;

/**
 * Blocking UI pattern view that can block and unblock its UI
 */

public interface BlockingView {

    /**
     * message is null when setExecutingRequest was called without loading text.
     */
    void blockUi(String message);

    void unblockUi();
}
