/*
 * Builds a presenter by reflection from the class in the view's PresenterClass annotation. When
 * caching is on, it also stores the presenter in a process-wide map under a random UUID, and
 * saveState writes that UUID into the view's Bundle. On recreation, init reads the id back and
 * reuses the stored presenter; only when none is found does it build a new one and pass it the
 * saved Bundle through restoreState. init must run before getPresenter, saveState or onDestroy,
 * since all three read the fields it sets.
 */
package com.telvavik.dorletro.presentation.mvp;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Makes the presenter named by the view's {@link PresenterClass} and keeps it, under an id saved
 * in the view's state, so a recreated view gets the same presenter back.
 */
public class PresenterHolder<P extends Presenter> {

    private static final String KEY_PRESENTER_ID = "PresenterHolder:presenterId";
    /**
     * Static, so entries outlive any single holder or view instance; an entry leaves the map only
     * through onDestroy.
     */
    private static final Map<String, Presenter> presenters = new HashMap<>();

    private final MvpView view;
    private final boolean cachePresenter;
    private String presenterId;
    private P presenter;

    private PresenterHolder(MvpView view, boolean cachePresenter) {
        this.view = view;
        this.cachePresenter = cachePresenter;
    }

    public static <P extends Presenter> PresenterHolder<P> createHolder(MvpView view) {
        return createHolder(view, true);
    }

    public static <P extends Presenter> PresenterHolder<P> createHolder(MvpView view, boolean cachePresenter) {
        return new PresenterHolder<>(view, cachePresenter);
    }

    @SuppressWarnings("unchecked")
    public void init(Bundle savedInstanceState) {
        if (cachePresenter && savedInstanceState != null) {
            presenterId = savedInstanceState.getString(KEY_PRESENTER_ID);
            // A missing id, or an id with no stored presenter (the static map starts empty in a
            // new process), leaves presenter null, so the branch below builds a fresh one.
            presenter = presenterId != null ? (P) presenters.get(presenterId) : null;
        }
        if (presenter == null) {
            presenter = createPresenter();
            if (savedInstanceState != null) {
                presenter.restoreState(savedInstanceState);
            }
            if (cachePresenter) {
                // A new id is drawn for every presenter made, so an id saved for an earlier
                // presenter can never reach this one.
                presenterId = UUID.randomUUID().toString();
                presenters.put(presenterId, presenter);
            }
        }
    }

    public P getPresenter() {
        return presenter;
    }

    public void saveState(Bundle outState) {
        if (presenterId != null) {
            outState.putString(KEY_PRESENTER_ID, presenterId);
        }
    }

    /**
     * The view is gone for good: the presenter is dropped and marked destroyed.
     */
    public void onDestroy() {
        if (presenterId != null) {
            presenters.remove(presenterId);
        }
        presenter.destroy();
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        PresenterClass presenterClass = view.getClass().getAnnotation(PresenterClass.class);
        if (presenterClass == null) {
            throw new IllegalStateException(view.getClass().getName() + " has no @PresenterClass");
        }
        try {
            return (P) presenterClass.value().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + presenterClass.value().getName(), e);
        }
    }
}
