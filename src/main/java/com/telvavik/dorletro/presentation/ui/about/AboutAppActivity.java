/*
 * About screen inside the navigation-drawer shell. onCreate sets the layout, toolbar and drawer,
 * fills a footer with version, build date and build number, and hides the developers entry when a
 * boolean resource says so. ButterKnife's @OnClick wires the share, market, feedback, licence and
 * developer links through the generated binding, while privacy gets a DelayClickWrapper listener
 * set in code. Feedback runs for a result, and only a RESULT_OK answer opens the success screen.
 */
package com.telvavik.dorletro.presentation.ui.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;
import com.telvavik.dorletro.presentation.ui.webview.WebViewActivity;
import com.telvavik.dorletro.utils.DelayClickWrapper;
import com.telvavik.dorletro.utils.Utils;

/**
 * Marks BaseActivityPresenter as the presenter class for this screen.
 */
@PresenterClass(BaseActivityPresenter.class)
public class AboutAppActivity extends NavigationActivity {
    private static final int REQUEST_FEEDBACK = 0;
    @BindView(butterknife.R.id.title) TextView navbarTitleView;
    @BindView(R.id.privacy) View privacy;
    @BindView(R.id.footer) TextView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_app);

        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        setSupportActionBar(toolbar);
        setupNavigationDrawer(toolbar);
        // build time in milliseconds
        final long buildTimestamp = 1625645884718L;
        // Each %t conversion takes the same millisecond value and gives the day of month, the
        // abbreviated month name and the four-digit year in the default locale; the result is then
        // lowercased.
        final String date = String.format("%td %tb %tY", buildTimestamp, buildTimestamp, buildTimestamp).toLowerCase();
        // The resource string should contain the {version}, {date} and {build} placeholders.
        // replace() substitutes every occurrence and quietly skips a placeholder the string lacks.
        String footer = getString(R.string.about_app_footer)
                .replace("{version}", "1.9.6")
                .replace("{date}", date)
                .replace("{build}", String.valueOf(183));
        footerView.setText(footer);

        // hide development items if needed
        if (!getResources().getBoolean(R.bool.show_dg_link)) {
            hideView(R.id.developers);
        }

        navbarTitleView.setText(R.string.about_app);
        hideView(R.id.menu_arrow);


        // privacy is bound as a field rather than through @OnClick, and its listener is set here
        // after ButterKnife.bind so that the field is already filled.
        new DelayClickWrapper(privacy).setOnClickListener(v -> onPrivacyClicked());
    }

    @OnClick(R.id.share)
    public void onShareClick() {
        // Shares the store link as plain text through a chooser, so the user picks the target app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String link = Utils.getGooglePlayLink(this);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(intent, getString(R.string.share_app_title)));
    }

    @OnClick(R.id.market)
    public void onMarketClicked() {
        final String appPackageName = getPackageName(); // package name of the app
        // Tries the market: URI first. If no installed app handles it, startActivity throws
        // ActivityNotFoundException and the web store link opens instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getGooglePlayLink(this))));
        }
    }

    public void onPrivacyClicked() {
        startActivity(WebViewActivity.createIntent(this,
                getString(R.string.privacy_policy),
                getString(R.string.delivery_rules_url),
                false));
    }

    @OnClick(R.id.feedback)
    public void onFeedbackClick() {
        // Started for a result so that onActivityResult below can react to how the feedback screen
        // ended.
        startActivityForResult(new Intent(this, FeedbackActivity.class), REQUEST_FEEDBACK);
    }

    @OnClick(R.id.licence)
    public void onLicenceClicked() {
        startActivity(WebViewActivity.createIntent(this,
                getString(R.string.licence_agreement),
                getString(R.string.licence_agreement_url),
                false));
    }

    @OnClick(R.id.dev_link)
    public void onDevLinkClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.vm_url)));
        startActivity(intent);
    }

    @OnClick(R.id.developers)
    public void onDevelopersClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.delivery_guru_url))));
    }

    @Override
    protected boolean hasCartView() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful feedback submission (REQUEST_FEEDBACK with RESULT_OK) opens the
        // success screen; any other result returns quietly.
        if (requestCode == REQUEST_FEEDBACK && resultCode == RESULT_OK) {
            startActivity(new Intent(this, FeedbackSuccessActivity.class));
        }
    }
}
