/*
 * Stand-in for React Native's ReactActivityDelegate (react-android), not the real one: on create it
 * starts the application's React instance (the native modules) and shows an empty root view where
 * the JS app would render; it passes resume/pause/destroy (the current activity), new intents and
 * back presses to the ReactInstanceManager.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public void onCreate(Bundle savedInstanceState) {
        getReactInstanceManager().createReactContextInBackground();
        mActivity.setContentView(new FrameLayout(mActivity));
    }

    public void onResume() {
        getReactInstanceManager().onHostResume(mActivity);
    }

    public void onPause() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostPause(mActivity);
        }
    }

    public void onDestroy() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    /** True when the intent went to the React instance. */
    public boolean onNewIntent(Intent intent) {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    /** No module of this app listens for activity results through React Native. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /** True when JS got the back press. */
    public boolean onBackPressed() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }
}
