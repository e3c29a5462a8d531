// Stand-in for Google Pay's PaymentsClient (billing, not rebuilt): answers that paying is not possible, unless a test sets payment data.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Unpaid by default: isReadyToPay answers false and loadPaymentData fails as cancelled. Only a
 * test's own call to {@link #setPaymentDataForTests} changes that.
 */
public class PaymentsClient {
    private static String testPaymentData;

    PaymentsClient() {
    }

    /**
     * For tests only: with JSON, isReadyToPay answers true and loadPaymentData returns that
     * payment data; null restores the unpaid default.
     */
    public static synchronized void setPaymentDataForTests(String paymentDataJson) {
        testPaymentData = paymentDataJson;
    }

    private static synchronized String testPaymentData() {
        return testPaymentData;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        // The request is ignored; the real client asks Google Pay whether the user can pay.
        return Tasks.forResult(testPaymentData() != null);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String json = testPaymentData();
        if (json == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Google Pay is not available")));
        }
        return Tasks.forResult(new PaymentData(json));
    }
}
