/*
 * Runs the launch work for SplashActivity. prepareAppData first expires an old saved address, then
 * starts the startup load and, alongside it, the bonus settings update. A successful startup load
 * triggers the calculator load. Whether that load succeeds or fails, the view then copies the
 * addresses database, and once the copy completes the view opens the menu. getNearestRegion runs
 * separately, and the three use cases share one JobExecutor.
 */
package com.telvavik.dorletro.presentation.ui.splash;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.apiservices.GeozoneService;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.repositories.BonusSettingsRepositoryImpl;
import com.telvavik.dorletro.data.repositories.CalculatorRepositoryImpl;
import com.telvavik.dorletro.data.repositories.StartupRepositoryImpl;
import com.telvavik.dorletro.domain.common.GetCalculator;
import com.telvavik.dorletro.domain.common.UpdateBonusSettings;
import com.telvavik.dorletro.domain.core.DefaultSingleObserver;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.startUp.GetStartupData;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;
import com.telvavik.dorletro.utils.AppLocationProvider;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

import timber.log.Timber;

public class SplashPresenter extends BaseActivityPresenter<SplashActivity> {

	private GetStartupData getStartupData;
	private UpdateBonusSettings updateBonusSettings;
	private GetCalculator getCalculator;

	public SplashPresenter() {
		JobExecutor jobExecutor = new JobExecutor();
		getStartupData = new GetStartupData(new StartupRepositoryImpl(), jobExecutor, new UIThread());
		updateBonusSettings = new UpdateBonusSettings(new BonusSettingsRepositoryImpl(), jobExecutor, new UIThread());
		getCalculator = new GetCalculator(new CalculatorRepositoryImpl(), jobExecutor, new UIThread());
	}

	void loadStartupData() {
		getStartupData.execute(new StartupDataObserver(), new NoParams());
	}

	void prepareAppData() {
		checkIsAddressExpired();
		loadStartupData();
		updateBonusSettings.execute(new BonusSettingsObserver(), new NoParams());
	}

	private void checkIsAddressExpired() {
		if (Prefs.getUserAddress() != null) {
			Address userAddress = Prefs.getUserAddress();
			// Example: a timestamp of 1,000,000 ms gives an expiry of 15,400,000 ms, four hours
			// later, and at 16,000,000 ms the address is cleared. A timestamp of zero or less is
			// never cleared.
			long currentAddressExpire = new DateTime(userAddress.getTimestamp()).plusHours(4).getMillis();

			if (userAddress.getTimestamp() > 0 && System.currentTimeMillis() > currentAddressExpire) {
				Prefs.setUserAddress(null);
			}
		}
	}

	private void loadCartCalculator() {
		getCalculator.execute(new CalculatorObserver(), new NoParams());
	}

	/**
	 * Copies on the io scheduler and returns to the main thread to call onAddressesCopied. On
	 * error only ReportSupport is called, so the view's next step depends on success.
	 */
	public void copyAddressesDatabase() {
		unsubscribeOnDetach(
				Observable
						.fromCallable(() -> {
							int currentVersion = Prefs.getInt("ADDRESSES_DB_VERSION");
							File addressesDb = getView().getDatabasePath("addresses.sqlite3");
							// The asset is copied when the file is missing or the stored version
							// is below 4, and then version 4 is saved. A stored 3 causes one copy,
							// and the next launch with the file present skips it.
							if (!addressesDb.exists() || currentVersion < 4) {
								FileUtils.copyInputStreamToFile(getView().getAssets().open("addresses.sqlite3"), addressesDb);
								Prefs.put("ADDRESSES_DB_VERSION", 4);
								Timber.w("Addresses database updated from %d to %d", currentVersion, 4);
							}
							return new RxNoResult();
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())

						.subscribe(r -> runViewAction(() -> getView().onAddressesCopied()), e -> ReportSupport.logError(e)));
	}

	/**
	 * The single location is turned into a nearest-region request on the io scheduler, and the
	 * answer is observed on the main thread before it reaches the view. Errors are printed and
	 * reported only.
	 */
	public void getNearestRegion() {
		unsubscribeOnDetach(
		AppLocationProvider.getInstance()
			.getSingleLocation()
			.flatMap(location -> GeozoneService.getInstance()
				.getNearestRegion(location.getLatitude(), location.getLongitude())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()))
			.subscribe(region -> runViewAction(() -> getView().onNearestRegionReceived(region.getId(), region.getName())), e -> {
				e.printStackTrace();
				ReportSupport.logError(e);
			}));
	}

	private final class CalculatorObserver extends DefaultSingleObserver<RxNoResult> {

		/**
		 * A calculator failure still reports the calculator as loaded, so the launch goes on
		 * without it.
		 */
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			//continue
			runViewAction(() -> getView().onCalculatorLoaded());
		}

		@Override
		public void onSuccess(RxNoResult rxNoResult) {
			super.onSuccess(rxNoResult);
			runViewAction(() -> getView().onCalculatorLoaded());
		}
	}

	private final class StartupDataObserver extends DefaultSingleObserver<RxNoResult> {
		@Override
		public void onSuccess(RxNoResult rxNoResult) {
			super.onSuccess(rxNoResult);
			loadCartCalculator();
		}

		/**
		 * A startup failure stops the chain and goes to the view, where SplashActivity retries it
		 * by calling loadStartupData again.
		 */
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			runViewAction(() -> getView().onError(e));
		}
	}

	/**
	 * Adds nothing to DefaultSingleObserver, so the bonus settings result never reaches the view.
	 */
	private final class BonusSettingsObserver extends DefaultSingleObserver<RxNoResult> {
	}

}
