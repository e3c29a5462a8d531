/*
 * Start screen that hides the system bars and drives the launch through SplashPresenter. Startup
 * data loads first, then the cart calculator, then the bundled addresses database is copied, and
 * only then does handleIntent open the menu; each callback here starts the next step. In parallel
 * the nearest region is looked up, and if it differs from the saved one a region change screen
 * opens. A failed startup load can be retried from the error screen.
 */
package com.telvavik.dorletro.presentation.ui.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.region_check.RegionChangeActivity;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.LocalNotificationManager;
import com.telvavik.dorletro.utils.Prefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@PresenterClass(SplashPresenter.class)
public class SplashActivity extends BaseMvpActivity<SplashPresenter> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		hideNavigationBar();

		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);

		getPresenter().prepareAppData();
		getPresenter().getNearestRegion();

		// Local notifications are set up only when the resource flag enables them for this build.
		if (getResources().getBoolean(R.bool.enable_local_notifications))
			LocalNotificationManager.getInstance().setApplicationUseNotification(this);
	}

	public void hideNavigationBar() {
		getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * Handles app opening from a deep link.
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		// Links in the app's own scheme are logged for any host.
		if (intent.getData() != null && intent.getData().getScheme().equals(getString(R.string.deep_link_scheme))) {
			Analytics.logDeepLinkOpened(intent.getData());
		}
		// A search link is passed on to the menu in a fresh task. The clear-task flag removes this
		// screen, so no finish call is needed on that branch.
		if (intent.getData() != null && intent.getData().getHost().equals("search")) {
			Intent startIntent = new Intent(this, MenuActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
							.setData(intent.getData());
			startActivity(startIntent);
		} else {
			Intent startIntent = new Intent(this, MenuActivity.class);
			startActivity(startIntent);
			finish();
		}
	}

	@Override
	public void onCalculatorLoaded() {
		getPresenter().copyAddressesDatabase();
	}

	@Override
	public boolean reloadCalculatorOnResume() {
		// Answers false, as this screen loads the calculator itself through the presenter's
		// startup chain.
		return false;
	}

	public void onAddressesCopied() {
		handleIntent();
	}

	@Override
	protected boolean retryActionAfterError(int actionId, int buttonId) {
		// Only action 0 with the main button restarts the chain from the startup load, and other
		// cases go to the base class.
		if (actionId == 0 && buttonId == ErrorActivity.MAIN_BUTTON) {
			getPresenter().loadStartupData();
			return true;
		}
		return super.retryActionAfterError(actionId, buttonId);
	}


	public void onNearestRegionReceived(long regionId, String regionName) {
		// Example: a saved region of 5 and a nearest region of 7 opens the change screen for 7,
		// while equal ids do nothing.
		if (Prefs.getLong("REGION_ID") != regionId)
			startActivity(RegionChangeActivity.createIntent(this, regionId, regionName));
	}

	private void getFbHash() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), 0);
				Log.v("KeyHash:", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e1) {
		} catch (NoSuchAlgorithmException e) {
		}
	}

}
