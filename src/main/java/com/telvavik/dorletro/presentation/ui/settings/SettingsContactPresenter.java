/*
 * Sends the sign-out request off the main thread and, once it emits, tells SettingsContactActivity
 * to close.
 */
package com.telvavik.dorletro.presentation.ui.settings;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.mvp.BaseAppPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingsContactPresenter extends BaseActivityPresenter<SettingsContactActivity> {

	public void logout() {
		AuthenticationService.getInstance()
				.logout()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAppPresenter<SettingsContactActivity>.PresenterRxObserver<RxNoResult>() {
					@Override
					public void onNext(RxNoResult value) {
						// The request runs on the io scheduler but its result is observed on the
						// main thread, so the finish call reaches the activity there through
						// runViewAction.
						runViewAction(() -> {
							getView().onLogoutSuccess();
						});
					}
				});
	}
}
