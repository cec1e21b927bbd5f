/*
 * Stand-in for React Native's Callback (react-android): a JS function a native module calls back.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
