/*
 * Stand-in for React Native's UIManagerModule (react-android), not the real UI manager: the core
 * module "UIManager" that the stand-in host always creates. A view's React tag is its view id, as
 * React Native sets it, so resolveView finds the view in the current activity's window.
 */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class UIManagerModule extends ReactContextBaseJavaModule {
    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    /** The view with this React tag, or null when no current activity shows one. */
    public View resolveView(int tag) {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        // Null for an unknown tag here; React Native throws instead.
        return activity == null ? null : activity.getWindow().getDecorView().findViewById(tag);
    }
}
