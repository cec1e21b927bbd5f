/*
 * Stand-in for the Facebook SDK's AuthenticationToken (facebook-core), not the real SDK.
 */
package com.facebook;

public final class AuthenticationToken {
    private final String token;

    public AuthenticationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
