/*
 * Stand-in for the Facebook SDK's AccessTokenManager (facebook-core), not the real SDK: there is
 * no Facebook to refresh a token with, so a refresh fails at once.
 */
package com.facebook;

public final class AccessTokenManager {
    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    private AccessTokenManager() {}

    public static AccessTokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always fails here; the real SDK refreshes a current token.
     */
    public void refreshCurrentAccessToken(AccessToken.AccessTokenRefreshCallback callback) {
        if (callback != null) {
            callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
        }
    }
}
