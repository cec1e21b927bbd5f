/*
 * Stand-in for Google Play services' UserRecoverableAuthException (play-services-auth), not the
 * real library: the stand-in never asks the user to grant access, so nothing throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
