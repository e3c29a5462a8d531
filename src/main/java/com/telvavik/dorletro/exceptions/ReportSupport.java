package com.telvavik.dorletro.exceptions;

/**
 * hooks for error reporting; currently no-ops
 */

public final class ReportSupport {

    private static final String TAG_ERROR = "ERROR";

    /**
     * Used directly as an Rx error handler, so it must not throw.
     */
    public static void logError(Throwable e) {
    }

    public static void setUserId(String userId) {
    }
}
