/*
 * Presenter for AboutAppActivity that adds nothing to BaseActivityPresenter's behaviour.
 */
package com.telvavik.dorletro.presentation.ui.about;

import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

public class AboutAppPresenter extends BaseActivityPresenter<AboutAppActivity> {
}
