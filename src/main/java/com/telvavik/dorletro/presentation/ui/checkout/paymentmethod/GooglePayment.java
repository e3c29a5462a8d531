/*
 * Wraps the Google Pay Wallet API for card payments. The constructor builds a production,
 * light-themed PaymentsClient and precomputes an is-ready-to-pay request. isAvailableSingle asks
 * the client whether Google Pay can be used, and requestPayment opens the payment sheet for a
 * given amount. Both requests are API version 2.0 JSON assembled from small builder methods, but
 * only the payment request adds tokenization, transaction and merchant details. setMerchantId must
 * be called before requestPayment, because the tokenization parameters read that field when the
 * request is built.
 */
package com.telvavik.dorletro.presentation.ui.checkout.paymentmethod;

import android.app.Activity;

import com.annimon.stream.Optional;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import io.reactivex.Single;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayment {

    /**
     * The hosting activity must match this request code in its result callback to pick up the
     * payment data loaded by requestPayment.
     */
    public static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 42;

    private static final String CURRENCY = "RUB";

    private String merchantId;

    private Activity activity;
    private PaymentsClient paymentsClient;
    /**
     * Built once in the constructor and empty only if assembling the JSON threw.
     */
    private Optional<JSONObject> isReadyToPayJson;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public GooglePayment(Activity activity) {
        this.activity = activity;

        Wallet.WalletOptions walletOptions =
                new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).setTheme(WalletConstants.THEME_LIGHT).build();
        paymentsClient = Wallet.getPaymentsClient(activity, walletOptions);

        // Built once here because the readiness request needs no per-call input, unlike the
        // payment request, which needs the amount and the merchant id.
        isReadyToPayJson = getIsReadyToPayRequest();
    }

    private JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    private JSONObject getTokenizationSpecification() throws JSONException {
        JSONObject tokenizationSpecification = new JSONObject();
        tokenizationSpecification.put("type", "PAYMENT_GATEWAY");
        // Names the gateway that turns the card into a token and the merchant id registered with
        // it; the id is read from the field at call time.
        tokenizationSpecification.put(
                "parameters",
                new JSONObject()
                        .put("gateway", "alfabank")
                        .put("gatewayMerchantId", merchantId));

        return tokenizationSpecification;
    }

    private JSONArray getAllowedCardNetworks() {
        return new JSONArray()
                .put("MASTERCARD")
                .put("VISA");
    }

    private JSONArray getAllowedCardAuthMethods() {
        return new JSONArray()
                .put("CRYPTOGRAM_3DS");
    }

    private JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");
        cardPaymentMethod.put(
                "parameters",
                new JSONObject()
                        .put("allowedAuthMethods", getAllowedCardAuthMethods())
                        .put("allowedCardNetworks", getAllowedCardNetworks()));

        return cardPaymentMethod;
    }

    private JSONObject getCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = getBaseCardPaymentMethod();
        // The readiness check uses only the base method, so tokenization, and with it the merchant
        // id, matters only for the actual payment request.
        cardPaymentMethod.put("tokenizationSpecification", getTokenizationSpecification());

        return cardPaymentMethod;
    }

    private JSONObject getTransactionInfo(BigDecimal orderPrice) throws JSONException {
        JSONObject transactionInfo = new JSONObject();
        // The amount is passed as BigDecimal text, so its scale is kept: for example, 1234.50
        // becomes "1234.50". The status FINAL marks the total as not subject to change.
        transactionInfo.put("totalPrice", orderPrice.toString());
        transactionInfo.put("totalPriceStatus", "FINAL");
        transactionInfo.put("currencyCode", CURRENCY);

        return transactionInfo;
    }

    private JSONObject getMerchantInfo() throws JSONException {
        return new JSONObject()
                .put("merchantName", "alfabank");
    }

    /**
     * Declares only the accepted card networks and auth methods, so the Wallet API can tell
     * whether the user can pay with such a card. A JSON error turns into an empty Optional instead
     * of propagating.
     */
    private Optional<JSONObject> getIsReadyToPayRequest() {
        try {
            JSONObject isReadyToPayRequest = getBaseRequest();
            isReadyToPayRequest.put(
                    "allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod()));

            return Optional.of(isReadyToPayRequest);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    private Optional<JSONObject> getPaymentDataRequest(BigDecimal orderPrice) {
        try {
            JSONObject paymentDataRequest = getBaseRequest();
            paymentDataRequest.put(
                    "allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()));
            paymentDataRequest.put("transactionInfo", getTransactionInfo(orderPrice));
            paymentDataRequest.put("merchantInfo", getMerchantInfo());

            return Optional.of(paymentDataRequest);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    public boolean isPresent() {
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(
                isReadyToPayJson.get()
                        .toString());
        return (isReadyToPayJson.isPresent() && request != null);
    }

    /**
     * Wraps the asynchronous Task in an RxJava Single so callers can subscribe to the readiness
     * answer.
     */
    public Single<Boolean> isAvailableSingle() {
        return Single.create(emitter -> {
            if (!isReadyToPayJson.isPresent()) {
                emitter.onSuccess(false);
            }
            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(
                    isReadyToPayJson.get()
                            .toString());
            if (request == null) {
                emitter.onSuccess(false);
            }
            Task<Boolean> task = paymentsClient.isReadyToPay(request);
            // The Task resolves later through this listener: a successful result is emitted as is,
            // while an ApiException becomes the Single's error.
            task.addOnCompleteListener((Task<Boolean> completedTask) -> {
                try {
                    boolean result =
                            completedTask.getResult(ApiException.class);
                    emitter.onSuccess(result);
                } catch (ApiException exception) {
                    emitter.onError(exception);
                }
            });
        });
    }

    public void requestPayment(BigDecimal orderPrice) {
        // When the JSON cannot be built, the call returns silently and opens no payment UI.
        Optional<JSONObject> paymentDataJson = getPaymentDataRequest(orderPrice);
        if (!paymentDataJson.isPresent()) {
            return;
        }
        PaymentDataRequest paymentDataRequest =
                PaymentDataRequest.fromJson(paymentDataJson.get()
                        .toString());
        if (paymentDataRequest != null) {
            Task<PaymentData> futurePaymentData = paymentsClient.loadPaymentData(paymentDataRequest);
            // Shows the Google Pay sheet over the activity, whose result callback then receives
            // the outcome under LOAD_PAYMENT_DATA_REQUEST_CODE.
            AutoResolveHelper.resolveTask(futurePaymentData, activity, LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }
}
