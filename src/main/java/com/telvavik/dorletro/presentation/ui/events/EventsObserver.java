/*
 * Drives the events presenter from the lifecycle of one Events request: onStart shows the loading
 * view, and both onSuccess and onError hide it again, with onError also asking the presenter to
 * show an error state.
 */
package com.telvavik.dorletro.presentation.ui.events;

import com.telvavik.dorletro.domain.core.DefaultSingleObserver;
import com.telvavik.dorletro.domain.entity.event.Events;

public class EventsObserver extends DefaultSingleObserver<Events> {

    /**
     * Presenter that receives every view update made by this observer.
     */
    private EventsPresenter presenter;

    public EventsObserver(EventsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Events events) {
        super.onSuccess(events);
        presenter.hideLoadingInView();
        new ModelTransformer().map(events);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.hideLoadingInView();
        presenter.showErrorInView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.showLoadingInView();
    }
}
