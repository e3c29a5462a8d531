/*
 * Screen for the signed-in user's contact. It fills the name and formatted phone from Prefs, saves
 * an edited name back when the screen pauses, and asks for confirmation before signing out. The
 * logout dialog calls back onPositiveButtonClicked, which passes the logout to
 * SettingsContactPresenter, and the presenter closes the screen through onLogoutSuccess.
 */
package com.telvavik.dorletro.presentation.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.dialogs.LogoutDialogFragment;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.KeyboardHelper;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.Utils;

@PresenterClass(SettingsContactPresenter.class)
public class SettingsContactActivity extends BaseMvpActivity<SettingsContactPresenter> implements LogoutDialogFragment.Listener {

	@BindView(R.id.name)
	EditText nameView;
	@BindView(R.id.phone)
	EditText phoneView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_contact);
		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

		phoneView.setText(Utils.formatPhoneNumber(Prefs.getString("USER_PHONE")));
		nameView.setText(Prefs.getString("USER_NAME"));

		findViewById(R.id.logoutButton).setOnClickListener((l)->{
			new LogoutDialogFragment.Builder(this)
					.build()
					.show(getSupportFragmentManager(), null);
		});
		new KeyboardHelper().initialize(this, findViewById(R.id.keyboard_helper), null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the name is written back, and an empty field keeps the name already stored instead
		// of saving a blank one.
		if (!TextUtils.isEmpty(nameView.getText())) {
			Prefs.put("USER_NAME", nameView.getText().toString());
		}
	}

	public void onLogoutSuccess() {
		finish();
	}

	@Override
	public void onPositiveButtonClicked() {
		// Logged before the logout request is made, with the auid and name stored at that moment.
		Analytics.logLogOut(Prefs.getAuid(), Prefs.getString("USER_NAME"));
		getPresenter().logout();
	}
}
