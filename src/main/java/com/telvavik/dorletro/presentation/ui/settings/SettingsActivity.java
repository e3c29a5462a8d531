/*
 * Settings screen that shows the current region and the signed-in contact, and opens the region
 * chooser, the contact editor or sign-in. onCreate wires the clicks once. Each time the screen
 * comes back to the front, onResume asks SettingsPresenter for the region and rereads the contact
 * from Prefs, so edits made on the screens it opened appear on return. The presenter hands the
 * region back through onCurrentRegionLoaded.
 */
package com.telvavik.dorletro.presentation.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.BaseActivityView;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;
import com.telvavik.dorletro.presentation.ui.auth.AuthActivity;
import com.telvavik.dorletro.presentation.ui.regionchooser.RegionChooserActivity;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.Utils;

@PresenterClass(SettingsPresenter.class)
public class SettingsActivity extends NavigationActivity<SettingsPresenter> implements BaseActivityView {

	@BindView(R.id.regionTitle)
	TextView regionTitleView;
	@BindView(R.id.contactButton)
	View contactButton;
	@BindView(R.id.contactTitle)
	TextView contactTitle;
	@BindView(R.id.contactSubtitle)
	TextView contactSubtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ButterKnife.bind(this);

		final Toolbar toolbar = setSupportActionBar(com.dorletro.shaurmovsky.R.id.toolbar);
		setSupportActionBar(toolbar);
		setupNavigationDrawer(toolbar);


		findViewById(R.id.regionButton).
				setOnClickListener(view -> startActivity(new Intent(this, RegionChooserActivity.class)));

    // The auth state is checked at click time rather than in onCreate, so a sign-in done after the
    // screen was built leads to the contact editor instead of sign-in.
    contactButton.setOnClickListener(v -> {
			if (AuthenticationService.getInstance().isAuthorized()) {
				startActivity(new Intent(this, SettingsContactActivity.class));
			}else{
				startActivity(new Intent(this, AuthActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		getPresenter().loadCurrentRegion();

		// When signed out the subtitle is hidden, so only the sign-in label shows in the contact
		// row.
		if(AuthenticationService.getInstance().isAuthorized()) {
			contactTitle.setText(Utils.formatPhoneNumber(Prefs.getString("USER_PHONE")));
			contactSubtitle.setText(Prefs.getString("USER_NAME"));
			contactSubtitle.setVisibility(View.VISIBLE);
		}else{
			contactTitle.setText(R.string.login);
			contactSubtitle.setVisibility(View.GONE);
		}

	}

@Override
	public void onCurrentRegionLoaded(Region region) {
		super.onCurrentRegionLoaded(region);
		regionTitleView.setText(region.getName());
	}

}
