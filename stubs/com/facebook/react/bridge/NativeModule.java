/*
 * Stand-in for React Native's NativeModule (react-android), not the real bridge: a module the
 * stand-in host creates from the app's packages and finds by its JS name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void invalidate();
}
