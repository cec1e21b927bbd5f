/*
 * Stand-in for the Facebook SDK's LoginManager (facebook-login), not the real SDK. No Facebook
 * dialog is shown: logInWithReadPermissions starts a login intent for result (request code
 * LOGIN_REQUEST_CODE). A test plays the user by answering it with loginResult(userId) and
 * RESULT_OK, or RESULT_CANCELED to cancel, through the activity's onActivityResult.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.STAND_IN_LOGIN";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_USER_ID = "user_id";
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 3600 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Only null fails here; Facebook's SDK rejects any manager not made by its Factory.
        if (callbackManager == null) throw new FacebookException("Unexpected CallbackManager");
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
                String userId = data.getStringExtra(EXTRA_USER_ID);
                AccessToken accessToken = new AccessToken("fb-access:" + userId,
                        userId, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken, new AuthenticationToken("fb-auth:" + userId)));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed"));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    /**
     * Clears the access token only; Facebook's SDK also clears the authentication token and
     * profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The user logs in as userId: the result data of the login intent. */
    public static Intent loginResult(String userId) {
        return new Intent().putExtra(EXTRA_USER_ID, userId);
    }
}
