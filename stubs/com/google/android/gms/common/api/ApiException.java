/*
 * Stand-in for Google Play services' ApiException (play-services-base), not the real library: a
 * failure with its status code (12501 when the user cancels a sign-in).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a code and a message here; the real constructor takes a Status.
     */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
