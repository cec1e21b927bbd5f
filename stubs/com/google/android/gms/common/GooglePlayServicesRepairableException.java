/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement):
 * thrown when Play services need an update or repair the user can make.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        // The status code is dropped here; the real exception keeps it for
        // getConnectionStatusCode.
        super(message);
    }
}
