/*
 * Stand-in for React Native's Arguments (react-android): creates the plain maps sent to JS.
 */
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {}

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
