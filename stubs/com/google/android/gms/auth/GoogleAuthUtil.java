/*
 * Stand-in for Google Play services' GoogleAuthUtil (play-services-auth), not the real library:
 * the OAuth access token of a stand-in account, made from the account name and the scope.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    public static String getToken(Context context, Account account, String scope) throws UserRecoverableAuthException {
        return "google-access:" + scope + ":" + account.name;
    }
}
