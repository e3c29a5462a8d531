/*
 * Checked exception that wraps a Play services ConnectionResult so a catcher can read it back
 * through getConnectionResult; no message or cause is set.
 */
package com.telvavik.dorletro.exceptions;

import com.google.android.gms.common.ConnectionResult;

/**
 * GooglePlay Services not installed (or old)
 */

public class PlayServicesConnectionError extends Exception {

    private ConnectionResult connectionResult;

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public PlayServicesConnectionError(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }
}
