/*
 * Forwards loading, loaded and empty states to EventsActivity, each wrapping the view call in
 * runViewAction from BaseActivityPresenter.
 */
package com.telvavik.dorletro.presentation.ui.events;

import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

public class EventsPresenter extends BaseActivityPresenter<EventsActivity> {


    public void showLoadingInView() {
        runViewAction(() -> getView().showProgressView());
    }

    public void hideLoadingInView() {
        runViewAction(() -> getView().hideProgressView());
    }

    public void showErrorInView() {
        //TODO: Implement
    }

    public void showEmptyInView() {
        runViewAction(() -> getView().showEmptyView());
    }


}
