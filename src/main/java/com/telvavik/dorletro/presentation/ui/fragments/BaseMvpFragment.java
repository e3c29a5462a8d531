/*
 * Base fragment that ties a presenter to the fragment's lifecycle. onCreate gets the presenter
 * through a PresenterHolder, restores it from the saved Bundle and attaches the fragment as its
 * view. onResume attaches it again and onPause detaches it, so the presenter only holds the view
 * between those calls. onSaveInstanceState writes state back through the holder. Subclasses also
 * get ButterKnife binding in onViewCreated, small view-visibility helpers and a blocking overlay
 * for BlockingView.
 */
package com.telvavik.dorletro.presentation.ui.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.mvp.BlockingView;
import com.telvavik.dorletro.presentation.mvp.MvpView;
import com.telvavik.dorletro.presentation.mvp.Presenter;
import com.telvavik.dorletro.presentation.mvp.PresenterHolder;
import com.telvavik.dorletro.presentation.ui.activity.BaseActivity;

@SuppressWarnings({"AbstractClassWithoutAbstractMethods"}) public abstract class BaseMvpFragment<P extends Presenter> extends Fragment implements MvpView, BlockingView {

  private static final String LOADING_DIALOG_TAG = "loading_dialog";

  private PresenterHolder<P> presenterHolder;

  // Valid only after onCreate, because presenterHolder is still null before then.
  @SuppressWarnings("unchecked") public P getPresenter() {
    return presenterHolder.getPresenter();
  }

  @CallSuper @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenterHolder = PresenterHolder.createHolder(this, cachePresenter());
    presenterHolder.init(savedInstanceState);
    getPresenter().attach(this);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Subclasses with @BindView fields must call super.onViewCreated before using those fields,
    // since the binding happens here.
    ButterKnife.bind(this, view);
  }

  @Override public void onResume() {
    super.onResume();
    // Attach again because onPause detached the view, for example after returning from another
    // screen.
    getPresenter().attach(this);
  }

  @Override public void onPause() {
    super.onPause();
    getPresenter().detach();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    presenterHolder.saveState(outState);
  }

  // Requires the host activity to be a BaseActivity, otherwise the cast throws ClassCastException.
  protected void hideSoftKeyboard(View view) {
    ((BaseActivity) getActivity()).hideSoftKeyboard(view);
  }


  public void hideView(View v) {
    v.setVisibility(View.GONE);
  }

  public void showView(View v) {
    v.setVisibility(View.VISIBLE);
  }

  public void hideView(int id) {
    hideView(findView(id));
  }

  public void showView(int id) {
    showView(findView(id));
  }

  // getView() is null before onCreateView returns and after the view is destroyed, so this and the
  // id-based show and hide helpers work only while the view exists.
  public View findView(int id) {
    return getView().findViewById(id);
  }

  public float getDensity() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    return metrics.density;
  }

  @Override public void onError(Throwable throwable) {
    throwable.printStackTrace();
  }

  @Override public void blockUi(String message) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflated with no parent, then added to the fragment's root view below.
    View v = inflater.inflate(R.layout.loading_progress_bar, null, false);

    ViewGroup rootLayout = (ViewGroup) getView();
    // Add the blocking overlay only once
    if(rootLayout.findViewById(R.id.blocking_view)==null) {
      rootLayout.addView(v);
    }
  }

  @Override public void unblockUi() {
    // The null checks let this run after the view is gone or when no overlay was added, in which
    // case nothing happens.
    if(getView() != null && getView().findViewById(R.id.blocking_view) != null) {
      ((ViewGroup) getView()).removeView(getView().findViewById(R.id.blocking_view));
    }
  }

  // Passed to PresenterHolder.createHolder in onCreate. Subclasses override it to change that
  // flag.
  protected boolean cachePresenter() {
    return true;
  }
}
