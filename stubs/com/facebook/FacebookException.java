/*
 * Stand-in for the Facebook SDK's FacebookException (facebook-core), not the real SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
