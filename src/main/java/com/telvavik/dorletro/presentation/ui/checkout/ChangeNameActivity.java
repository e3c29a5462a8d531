/*
 * Lets the user edit the stored user name. onCreate binds the views, shows the formatted phone and
 * the current name from Prefs, and sets up the toolbar and keyboard helper. Pressing back saves a
 * non-empty name and sets RESULT_OK before the activity finishes.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseActivity;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.KeyboardHelper;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.Utils;

public class ChangeNameActivity extends BaseActivity {

    @BindView(R.id.name)
    EditText nameView;

    @BindView(R.id.phone)
    TextView phoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

        phoneView.setText(Utils.formatPhoneNumber(Prefs.getString("USER_PHONE")));
        nameView.setText(Prefs.getString("USER_NAME"));
        // Puts the cursor after the prefilled name so typing continues at its end.
        nameView.setSelection(nameView.length());

        new KeyboardHelper().initialize(this, findViewById(R.id.keyboard_helper), null);
    }

    private void save() {
        // An empty name leaves Prefs untouched and sets no result, so the caller gets the
        // activity's default result.
        if (!nameView.getText().toString().isEmpty()) {
            String name = nameView.getText().toString();
            // The old name is read before the put below overwrites it, so analytics gets both
            // values.
            Analytics.logChangeUserDetails(Prefs.getString("USER_NAME"), name);

            Prefs.put("USER_NAME", name);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before the activity finishes
        save();
        super.onBackPressed();
    }
}
