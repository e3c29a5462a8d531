/*
 * Extends ViewState so a state can be saved into a Bundle and restored from one.
 */
package com.telvavik.dorletro.presentation.mvp;

import android.os.Bundle;

public interface RestorableViewState<V extends MvpView> extends ViewState<V> {

    void saveInstanceState(Bundle bundle);

    RestorableViewState<V> restoreInstanceState(Bundle bundle);
}
