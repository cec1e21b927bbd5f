/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-basement):
 * thrown when Play services are missing.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
