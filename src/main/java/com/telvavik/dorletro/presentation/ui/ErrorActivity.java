/*
 * Full-screen error page set up entirely through intent extras. The nested Builder writes a title,
 * a description, main-button text, up to two optional button labels, a close-button flag and an
 * image resource id into an intent, and onCreate reads them back under the same keys. Tapping any
 * of the three buttons finishes the activity with RESULT_OK and an extra naming the button
 * pressed, so the caller is expected to start it for a result. The close button, when enabled,
 * finishes with RESULT_CANCELED instead.
 */
package com.telvavik.dorletro.presentation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseActivity;
import com.telvavik.dorletro.utils.ViewUtils;

public class ErrorActivity extends BaseActivity {
    public static final int BUTTON1 = 1;
    public static final int BUTTON2 = 2;
    /**
     * Private extra keys that only the Builder below writes, so callers must go through it for the
     * keys to match.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_DESCRIPTION = "PARAM_DESCRIPTION";
    private static final String PARAM_MAIN_BUTTON_TEXT = "PARAM_MAIN_BUTTON_TEXT";
    private static final String PARAM_BUTTON1_TEXT = "PARAM_BUTTON1_TEXT";
    private static final String PARAM_BUTTON2_TEXT = "PARAM_BUTTON2_TEXT";
    private static final String PARAM_SHOW_CLOSE_BUTTON = "PARAM_SHOW_CLOSE_BUTTON";
    private static final String PARAM_IMAGE_RESOURCE = "PARAM_IMAGE_RESOURCE";
    /**
     * The result intent carries MAIN_BUTTON, BUTTON1 or BUTTON2 under this key.
     */
    public static final String EXTRA_SELECTED_BUTTON = "EXTRA_SELECTED_BUTTON";
    public static final int MAIN_BUTTON = 0;
    @BindView(butterknife.R.id.title) TextView titleView;
    @BindView(com.dorletro.shaurmovsky.R.id.description) TextView descriptionView;
    @BindView(R.id.additionalButtonsContainer) View additionalButtonsContainer;
    @BindView(R.id.button1) TextView button1;
    @BindView(R.id.button2) TextView button2;
    @BindView(R.id.buttonsDivider) TextView buttonsDivider;
    @BindView(R.id.mainButton) Button mainButton;
    @BindView(R.id.error_image) ImageView errorImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        ButterKnife.bind(this);
        // getExtras() is used without a check, so the activity must be started with extras. An
        // intent from Builder.create always has them, even when every value is null.
        titleView.setText(getIntent().getExtras().getString(PARAM_TITLE));
        descriptionView.setText(getIntent().getExtras().getString(PARAM_DESCRIPTION));
        mainButton.setText(getIntent().getExtras().getString(PARAM_MAIN_BUTTON_TEXT));

        // init optional buttons
        ViewUtils.updateViewHierarchyValues(additionalButtonsContainer, view -> view.setVisibility(View.GONE));

        // Every view under the container was hidden just above, so only labels that are present
        // become visible again. button2 and its divider appear only when button1 also has text, so
        // a lone button2 label is ignored.
        final String button1Text = getIntent().getExtras().getString(PARAM_BUTTON1_TEXT);
        final String button2Text = getIntent().getExtras().getString(PARAM_BUTTON2_TEXT);
        if (!TextUtils.isEmpty(button1Text)) {
            additionalButtonsContainer.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button1.setText(button1Text);

            if (!TextUtils.isEmpty(button2Text)) {
                button2.setVisibility(View.VISIBLE);
                buttonsDivider.setVisibility(View.VISIBLE);
                button2.setText(button2Text);
            }
        }

        // All three listeners are attached whatever the visibility; GONE buttons can't be tapped,
        // so only the buttons shown can report a choice.
        mainButton.setOnClickListener(v -> onButtonClicked(MAIN_BUTTON));
        button1.setOnClickListener(v -> onButtonClicked(BUTTON1));
        button2.setOnClickListener(v -> onButtonClicked(BUTTON2));

        // getBoolean returns false when the extra is absent, so the close button is shown only on
        // request. Its RESULT_CANCELED keeps the close path distinct from the RESULT_OK that
        // onButtonClicked sets.
        boolean showCloseButton = getIntent().getExtras().getBoolean(PARAM_SHOW_CLOSE_BUTTON);
        if (showCloseButton) {
            showView(R.id.close);
            setResult(RESULT_CANCELED);
            findViewById(R.id.close).setOnClickListener(v -> finish());
        }

        // getInt returns 0 when the extra is absent, and Builder keeps imageResource at 0 unless
        // setImageResource was called. Only a positive id replaces the layout's own image.
        if (getIntent().getExtras().getInt(PARAM_IMAGE_RESOURCE) > 0) {
            errorImageView.setImageResource(getIntent().getExtras().getInt(PARAM_IMAGE_RESOURCE));
        }
    }

    /**
     * Returns the tapped button id (0, 1 or 2) to the caller's onActivityResult and closes the
     * screen.
     */
    private void onButtonClicked(int button) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_BUTTON, button));
        finish();
    }

    /**
     * Holds the page settings as plain fields. Each setter returns this for chaining, and setters
     * can be called in any order or skipped.
     */
    public static class Builder {
        private String title;
        private String description;
        private String mainButtonText;
        private String button1Text;
        private String button2Text;
        private boolean showCloseButton;
        private Context context;
        private int imageResource;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setMainButtonText(String mainButtonText) {
            this.mainButtonText = mainButtonText;
            return this;
        }

        public Builder setButton1Text(String button1Text) {
            this.button1Text = button1Text;
            return this;
        }

        public Builder setButton2Text(String button2Text) {
            this.button2Text = button2Text;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Builder setImageResource(int imageRes) {
            imageResource = imageRes;
            return this;
        }

        /**
         * Writes every field as an extra even when it was never set, so null strings and false/0
         * defaults reach onCreate. There an empty label means a hidden button and 0 means no image
         * change.
         */
        public Intent create() {
            return new Intent(context, ErrorActivity.class)
                    .putExtra(ErrorActivity.PARAM_TITLE, title)
                    .putExtra(ErrorActivity.PARAM_DESCRIPTION, description)
                    .putExtra(ErrorActivity.PARAM_MAIN_BUTTON_TEXT, mainButtonText)
                    .putExtra(ErrorActivity.PARAM_BUTTON1_TEXT, button1Text)
                    .putExtra(ErrorActivity.PARAM_BUTTON2_TEXT, button2Text)
                    .putExtra(ErrorActivity.PARAM_SHOW_CLOSE_BUTTON, showCloseButton)
                    .putExtra(ErrorActivity.PARAM_IMAGE_RESOURCE, imageResource);
        }
    }
}
