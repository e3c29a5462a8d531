/*
 * Shows a confirmation screen naming the region the user switched to. The OK button just closes
 * it, and the settings button closes it and opens SettingsActivity. The region name comes only
 * from the intent built by createIntent.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.telvavik.dorletro.presentation.ui.activity.BaseActivity;
import com.telvavik.dorletro.presentation.ui.settings.SettingsActivity;

public class RegionChangeCompleteActivity extends BaseActivity {

    public static final String EXTRA_REGION_NAME = "EXTRA_REGION_NAME";

    @BindView(R.id.title)
    TextView title;

    public static Intent createIntent(Context context, String regionName) {
        Intent intent = new Intent(context, RegionChangeCompleteActivity.class);
        intent.putExtra(EXTRA_REGION_NAME, regionName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telvavik.dorletro.R.layout.activity_region_change_complete);
        ButterKnife.bind(this);
        // A missing extra yields null, which getString formats into the title as the text "null".
        String regionName = getIntent().getStringExtra(EXTRA_REGION_NAME);
        title.setText(getString(com.telvavik.dorletro.R.string.region_change_complete_title, regionName));
    }

    @OnClick(com.telvavik.dorletro.R.id.okButton)
    void onClickOkButton() {
        finish();
    }

    @OnClick(com.telvavik.dorletro.R.id.settingButton)
    void onClickSettingButton() {
        // Because this screen is closed first, going back from settings does not return here.
        finish();
        startActivity(new Intent(this, SettingsActivity.class));
    }

}
