/*
 * Wraps a Play services ResolvableApiException in the app's own checked exception. No message is
 * passed to Exception, so getMessage returns null, and the wrapped exception carries the detail.
 */
package com.telvavik.dorletro.exceptions;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Location settings don't allow a location fix; the resolvable part, when there is one, opens the
 * system dialog that turns location on.
 */
public class LocationSettingsException extends Exception {

    private ResolvableApiException resolvableApiException;

    public LocationSettingsException(ResolvableApiException resolvableApiException) {
        this.resolvableApiException = resolvableApiException;
    }

    public ResolvableApiException getResolvableApiException() {
        return resolvableApiException;
    }
}
