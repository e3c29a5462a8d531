/*
 * Loads the current region off the main thread and delivers it to SettingsActivity.
 */
package com.telvavik.dorletro.presentation.ui.settings;

import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingsPresenter extends BaseActivityPresenter<SettingsActivity> {

	@Override
	public void loadCurrentRegion() {
		setExecutingRequest(true);

		// The subscription is handed to unsubscribeOnDetach. On success the view gets the region
		// before the executing flag is cleared, while an error is only logged.
		unsubscribeOnDetach(StartupService.getInstance()
			.getCurrentRegion()
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe((region) -> {
				runViewAction(() -> getView().onCurrentRegionLoaded(region));
				setExecutingRequest(false);
			}, (e)-> ReportSupport.logError(e)));
	}
}
