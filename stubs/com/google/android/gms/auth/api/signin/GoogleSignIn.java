/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), not the real library. The
 * account chooser is not shown: a test plays the user by answering the sign-in intent with
 * signInResult(intent, email), or cancels by passing no data, and hands that to the activity's
 * onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_ID_TOKEN = "id_token";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** No account stays signed in between runs of the stand-in, so each login shows the chooser. */
    public static GoogleSignInAccount getLastSignedInAccount(android.content.Context context) {
        return null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_EMAIL)) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    /** The user picks the account with this email: the result data of the sign-in intent. */
    public static Intent signInResult(Intent signInIntent, String email) {
        return new Intent()
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_ID_TOKEN, "google:" + signInIntent.getStringExtra(EXTRA_SERVER_CLIENT_ID) + ":" + email);
    }
}
