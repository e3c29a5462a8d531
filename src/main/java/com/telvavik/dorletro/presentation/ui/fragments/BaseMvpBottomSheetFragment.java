/*
 * Ties a bottom sheet's lifecycle to a presenter kept in a PresenterHolder. onCreate makes and
 * inits the holder, onResume and onPause attach and detach the presenter, and onSaveInstanceState
 * hands the holder the outgoing state. onDestroy releases the presenter unless the activity is
 * only being recreated. blockUi and unblockUi add and remove a loading overlay on the sheet's root
 * view.
 */
package com.telvavik.dorletro.presentation.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.mvp.BlockingView;
import com.telvavik.dorletro.presentation.mvp.MvpView;
import com.telvavik.dorletro.presentation.mvp.Presenter;
import com.telvavik.dorletro.presentation.mvp.PresenterHolder;

/**
 * Bottom sheet counterpart of BaseMvpFragment: the presenter comes from a PresenterHolder and is
 * attached to this view while the sheet is resumed.
 */
public abstract class BaseMvpBottomSheetFragment<P extends Presenter> extends BottomSheetDialogFragment implements MvpView, BlockingView {

    private PresenterHolder<P> presenterHolder;

    /**
     * Valid only from onCreate on, since the holder is null before that.
     */
    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenterHolder = PresenterHolder.createHolder(this);
        presenterHolder.init(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter sees this view only between onResume and onPause.
        getPresenter().attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().detach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterHolder.saveState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreation keeps the presenter; only a sheet that goes away for good drops it.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            presenterHolder.onDestroy();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void blockUi(String message) {
        // Before the view exists, or with a root that is not a ViewGroup, nothing is added.
        if (!(getView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup rootLayout = (ViewGroup) getView();
        // Add the blocking overlay only once
        if (rootLayout.findViewById(R.id.blocking_view) == null) {
            View overlay = LayoutInflater.from(getContext()).inflate(R.layout.loading_progress_bar, rootLayout, false);
            rootLayout.addView(overlay);
        }
    }

    @Override
    public void unblockUi() {
        if (getView() != null && getView().findViewById(R.id.blocking_view) != null) {
            ((ViewGroup) getView()).removeView(getView().findViewById(R.id.blocking_view));
        }
    }
}
