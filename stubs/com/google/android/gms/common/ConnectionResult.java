/*
 * Stand-in for Google Play services' ConnectionResult (play-services-basement), not the real
 * library: the status code the tree compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
