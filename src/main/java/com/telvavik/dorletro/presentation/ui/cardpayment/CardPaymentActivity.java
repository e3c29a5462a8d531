/*
 * Card payment screen built on a WebView. On create it asks the presenter for payment info, and
 * onInfoLoaded loads the returned form URL. When the page goes to a URL containing the payment
 * return path, the navigation is stopped and the presenter polls the order's status. On SUCCESS
 * the screen finishes with RESULT_OK and opens the checkout-success screen. Any other final status
 * shows a full-screen error: retry clones the order and starts again with the clone's id, and the
 * other button closes the screen. If cloning fails because the order is closed, the error offers a
 * way back to the menu.
 */
package com.telvavik.dorletro.presentation.ui.cardpayment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorletro.shaurmovsky.R;
import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.CardPaymentInfoResponse;
import com.telvavik.dorletro.data.api.models.PaymentStatusResponse;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.checkout.CheckoutSuccessActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;

import icepick.State;
import timber.log.Timber;

@PresenterClass(CardPaymentPresenter.class)
public class CardPaymentActivity extends BaseMvpActivity<CardPaymentPresenter> {

    /**
     * Matched as a substring anywhere in the URL, so query strings and hosts around it do not
     * matter.
     */
    private static final String PAYMENT_END_URL = "/payments/return";
    private static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
    private static final String PARAM_DELIVERY_TIME = "PARAM_DELIVERY_TIME";

    /**
     * Request codes passed to showFullScreenError; retryActionAfterError uses them to tell which
     * error screen a button press came from.
     */
    private static final int ERROR_REQUEST_FAILED_PAYMENT = 1;
    private static final int ERROR_REQUEST_CLOSED = 2;

    @BindView(com.telvavik.dorletro.R.id.webView)
    WebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Saved and restored through the icepick state holder so it survives activity recreation.
     */
    @State
    String paymentId;

    /**
     * The only way the order id and delivery time reach this screen; getOrderId reads the order id
     * back from these extras.
     */
    public static Intent createIntent(Context context, long orderId, long deliveryTime) {
        return new Intent(context, CardPaymentActivity.class)
                .putExtra(PARAM_ORDER_ID, orderId)
                .putExtra(PARAM_DELIVERY_TIME, deliveryTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telvavik.dorletro.R.layout.activity_card_payment);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.telvavik.dorletro.R.drawable.ic_arrow_back_custom_24dp);

        // The custom client must be set so navigation to the return path is caught instead of
        // loaded.
        webView.setWebViewClient(new CustomWebViewClient());
        // JavaScript is enabled for the loaded payment form; the next settings fit wide pages to
        // the screen and allow pinch zoom.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Feeds the page-load percentage, 0 to 100, into the progress bar that the client shows
        // and hides.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
            }
        });
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        getPresenter().loadPaymentInfo(getOrderId());
    }

    private long getOrderId() {
        // Reads the extras set by createIntent; Bundle.getLong returns 0 when the key is absent.
        return getIntent().getExtras().getLong(PARAM_ORDER_ID);
    }

    void onInfoLoaded(CardPaymentInfoResponse response) {
        // Stored before loading so it is kept by the saved state if the activity is recreated
        // while the form is open.
        paymentId = response.getId();
        webView.loadUrl(response.getFormUrl());
    }

    void onPaymentResultReceived(PaymentStatusResponse response) {
        // IN_PROGRESS never arrives here because the presenter keeps polling past it; every other
        // non-SUCCESS status is treated as a failed payment.
        if (response.getStatus() == PaymentStatusResponse.Status.SUCCESS) {
            setResult(RESULT_OK);
            finish();
            // Uses the current order id, which after a clone is the new order's id.
            startActivity(CheckoutSuccessActivity
                    .createIntent(this, getOrderId(), getIntent().getExtras().getLong(PARAM_DELIVERY_TIME), true));
        } else {
            showFullScreenError(new ErrorActivity.Builder(this)
                    .setTitle(getString(com.telvavik.dorletro.R.string.card_payment_error))
                    .setDescription(getString(com.telvavik.dorletro.R.string.card_payment_error_description))
                    .setMainButtonText(getString(com.telvavik.dorletro.R.string.retry))
                    .setButton1Text(getString(com.telvavik.dorletro.R.string.change_payment_method))
                    .create(), ERROR_REQUEST_FAILED_PAYMENT);
        }
    }

    @Override
    protected boolean retryActionAfterError(int actionCode, int button) {
        // For the failed-payment screen, the main button clones the order to try again and the
        // other button closes this screen; both count as handled.
        if (actionCode == ERROR_REQUEST_FAILED_PAYMENT) {
            // button 0 is the main button
            if (button == ErrorActivity.MAIN_BUTTON) {
                getPresenter().cloneOrder(getOrderId());
            } else {
                finish();
            }
            return true;
        } else if (actionCode == ERROR_REQUEST_CLOSED) {
            // For the closed-order screen, only the main button is handled, by going to the menu;
            // other buttons fall through to the base class.
            if (button == ErrorActivity.MAIN_BUTTON) {
                showNextActivity(new Intent(this, MenuActivity.class));
                return true;
            }
        }
        return super.retryActionAfterError(actionCode, button);
    }

    void onOrderCloned(FullOrder order) {
        // Replaces the order id in the intent so that later status checks and the success screen
        // use the cloned order.
        setIntent(getIntent().putExtra(PARAM_ORDER_ID, order.getOrder().getId()));
        getPresenter().loadPaymentInfo(getOrderId());
    }

    void onOrderCloningError(Throwable error) {
        if (error instanceof ApiException) {
            ApiException e = (ApiException) error;
            // A CLOSED error gets its own screen with a back-to-menu button; every other error
            // goes to the generic onError.
            if (e.getError() == ApiError.CLOSED) {
                showFullScreenError(e, ERROR_REQUEST_CLOSED, getString(com.telvavik.dorletro.R.string.back_to_menu), false);
                return;
            }
        }
        onError(error);
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("loading url " + url);
            if (url.contains(PAYMENT_END_URL)) {
                Timber.d("checking payment status");
                getPresenter().checkPaymentStatus(getOrderId());
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at each page start, so a new page's progress starts at zero and does not carry
            // over the last page's value.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
