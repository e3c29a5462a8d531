package com.telvavik.dorletro.presentation.mvp;

/**
 * Main MVP View interface
 */

public interface MvpView {

    /**
     * Receives request failures, including ApiException when the device has no connection.
     */
    void onError(Throwable e);
}
