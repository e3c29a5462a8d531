// Stand-in for Google Pay's PaymentDataRequest: the JSON request of a payment.
package com.google.android.gms.wallet;

public class PaymentDataRequest {
    private PaymentDataRequest() {
    }

    /** Null when there is no JSON. */
    public static PaymentDataRequest fromJson(String json) {
        return json == null ? null : new PaymentDataRequest();
    }
}
