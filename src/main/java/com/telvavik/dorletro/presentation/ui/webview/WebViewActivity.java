package com.telvavik.dorletro.presentation.ui.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.domain.common.GetDeliveryRuleLink;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;

import io.reactivex.observers.DisposableSingleObserver;

import java.net.URL;
import java.net.URLConnection;

@PresenterClass(WebViewPresenter.class)
public class WebViewActivity extends NavigationActivity<WebViewPresenter> {
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_HAS_NAVIGATION_DRAWER = "PARAM_HAS_NAVIGATION_DRAWER";
    private static final String PARAM_WITH_PROGRESS_BAR = "PARAM_WITH_PROGRESS_BAR";

    /**
     * Only the six-argument createIntent writes this extra; when it is absent, getBoolean yields
     * false and the plain URL extra is loaded.
     */
    private static final String PARAM_IS_RULE = "IS_DELIVERY_RULE";

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.centerProgress)
    ProgressBar centerProgressBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Created with every activity instance but executed only when the rule extra is true.
     */
    private GetDeliveryRuleLink linkUseCase
            = new GetDeliveryRuleLink(new JobExecutor(), new UIThread());

    /**
     * Never writes the rule extra, so getUrl loads the url argument directly.
     */
    public static Intent createIntent(Context context,
                                      String title,
                                      String url,
                                      boolean hasNavigationDrawer,
                                      boolean loadWithProgressBar) {

        return new Intent(context, WebViewActivity.class)
                .putExtra(PARAM_TITLE, title)
                .putExtra(PARAM_URL, url)
                .putExtra(PARAM_HAS_NAVIGATION_DRAWER, hasNavigationDrawer)
                .putExtra(PARAM_WITH_PROGRESS_BAR, loadWithProgressBar);
    }

    public static Intent createIntent(Context context,
                                      String title,
                                      String url,
                                      boolean hasNavigationDrawer) {
        // Defaults loadWithProgressBar to false, so the page stays visible from the start and only
        // the thin top bar shows progress.
        return createIntent(context, title, url, hasNavigationDrawer, false);
    }

    /**
     * When loadWithDeliveryRule is true, the url extra is still stored but getUrl never reads it
     * and loads the fetched link instead.
     */
    public static Intent createIntent(Context context,
                                      String title,
                                      String url,
                                      boolean hasNavigationDrawer,
                                      boolean loadWithProgressBar,
                                      boolean loadWithDeliveryRule) {


        return new Intent(context, WebViewActivity.class)
                .putExtra(PARAM_TITLE, title)
                .putExtra(PARAM_URL, url)
                .putExtra(PARAM_HAS_NAVIGATION_DRAWER, hasNavigationDrawer)
                .putExtra(PARAM_IS_RULE, loadWithDeliveryRule)
                .putExtra(PARAM_WITH_PROGRESS_BAR, loadWithProgressBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        // Drawer mode attaches the drawer to the toolbar; otherwise the toolbar shows a back arrow
        // and the drawer is locked closed, so it cannot be swiped open.
        if (getIntent().getExtras().getBoolean(PARAM_HAS_NAVIGATION_DRAWER)) {
            setupNavigationDrawer(setSupportActionBar(R.id.toolbar));
            findViewById(R.id.menu_arrow).setVisibility(View.GONE);
        } else {
            Toolbar toolbar = setSupportActionBar(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);
            findViewById(R.id.menu_arrow).setVisibility(View.GONE);
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        ((TextView) findViewById(R.id.title)).setText(getIntent().getExtras().getString(PARAM_TITLE));

        // INVISIBLE keeps the WebView's layout space while the centered spinner covers the first
        // load; onPageFinished reverses both.
        if (getIntent().getBooleanExtra(PARAM_WITH_PROGRESS_BAR, false)) {
            webView.setVisibility(View.INVISIBLE);
            centerProgressBar.setVisibility(View.VISIBLE);
        }

        webView.setWebViewClient(new CustomWebViewClient());

        // Wide viewport plus overview mode lays the page out at its declared viewport width and
        // zooms out to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //enable webview zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Feeds 0–100 load progress into the top bar; onPageStarted resets it to 0 and
        // onPageFinished hides it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
            }
        });

        webView.getSettings().setDisplayZoomControls(false); //disable zoom controls

        getUrl();
    }

    /**
     * In the rule branch the link arrives asynchronously; on failure only the stack trace is
     * printed and nothing is loaded. Also called from retryActionAfterError.
     */
    private void getUrl() {
        if (getIntent().getExtras().getBoolean(PARAM_IS_RULE)) {
            linkUseCase.execute(new DisposableSingleObserver<String>() {
                @Override
                public void onSuccess(String link) {
                    webView.loadUrl(link);
                }

                @Override
                public void onError(Throwable throwable) {
                    //Fail silently
                    throwable.printStackTrace();
                }
            }, null);
        } else {
            webView.loadUrl(getIntent().getExtras().getString(PARAM_URL));
        }
    }

    @Override
    protected boolean retryActionAfterError(final int actionId, int selectedButton) {
        // Action id 0 is the request code onReceivedError passes to showFullScreenError, so a
        // retry there reloads through getUrl; other ids go only to the base class.
        switch (actionId) {
            case 0:
                getUrl();
                break;
        }
        return super.retryActionAfterError(actionId, selectedButton);
    }

    private WebResourceResponse replaceHttpToHttps(String url) {
        if (url.startsWith("http://")) {
            try {
                url = url.replace("http://", "https://");
                URL newUrl = new URL(url);
                URLConnection connection = newUrl.openConnection();
                return new WebResourceResponse(connection.getContentType(), connection.getContentEncoding(), connection.getInputStream());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the activity only when no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean hasCartView() {
        return true;
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from loading that URL itself.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer when one is available.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // If no app can handle the intent, control falls through to return false and the
                // WebView tries to load the link itself.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                }
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown again and reset at the start of every page load.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Matters only for the first finished load in progress-bar mode; once the page is
            // visible, later loads skip this.
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
                centerProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed sub-resources such as images or scripts are ignored; only a failed main
            // document replaces the screen.
            if (!request.isForMainFrame()) {
                return;
            }
            Intent intent = new ErrorActivity.Builder(WebViewActivity.this)
                    .setTitle(getString(R.string.unknown_error))
                    .setDescription(getString(R.string.webview_error_description))
                    .setMainButtonText(getString(R.string.retry))
                    .create();
            // Request code 0 is what retryActionAfterError matches to reload.
            showFullScreenError(intent, 0);
        }


        /**
         * Older string-based callback; it shares the http-to-https handling with the request-based
         * variant below.
         */
        @Override
        @Deprecated
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = replaceHttpToHttps(url);
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }


        /**
         * API 21+ variant, which receives a WebResourceRequest and converts its Uri to a string.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            WebResourceResponse response = replaceHttpToHttps(url);
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

    }


}
