// Stand-in for Google Pay's IsReadyToPayRequest: the JSON request of a readiness check.
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {
    private IsReadyToPayRequest() {
    }

    /** Null when there is no JSON. */
    public static IsReadyToPayRequest fromJson(String json) {
        return json == null ? null : new IsReadyToPayRequest();
    }
}
