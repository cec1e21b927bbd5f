/*
 * Stand-in for React Native's DefaultReactNativeHost (react-android): the template's host with the
 * new-architecture and Hermes switches (no engine runs here, so they change nothing).
 */
package com.facebook.react.defaults;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

public abstract class DefaultReactNativeHost extends ReactNativeHost {
    protected DefaultReactNativeHost(Application application) {
        super(application);
    }

    protected boolean isNewArchEnabled() {
        return false;
    }

    protected Boolean isHermesEnabled() {
        return true;
    }
}
