package com.telvavik.dorletro.presentation.mvp;

/**
 * This interface as a part of MVP represents the view state in the form of interfaces.
 * ViewState interface contains method {@code apply(V view, boolean retained)}
 * which applies the state to an {@link MvpView}
 */

public interface ViewState<V extends MvpView> {

    void apply(V view, boolean retained);
}
