/*
 * Stand-in for React Native's ReactApplication (react-android): the application that owns the
 * React Native host.
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
