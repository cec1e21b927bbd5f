/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base), not the real
 * library: the stand-in Play services are always there.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; the real check looks at the Play services installed on the device.
        return ConnectionResult.SUCCESS;
    }
}
