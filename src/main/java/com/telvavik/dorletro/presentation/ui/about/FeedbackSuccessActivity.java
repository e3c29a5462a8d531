/*
 * Shows a fixed confirmation layout whose close2 view, when tapped, finishes the activity and
 * returns to the screen beneath it.
 */
package com.telvavik.dorletro.presentation.ui.about;

import android.os.Bundle;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseActivity;

public class FeedbackSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_success);

        findViewById(R.id.close2).setOnClickListener(v -> finish());
    }
}
