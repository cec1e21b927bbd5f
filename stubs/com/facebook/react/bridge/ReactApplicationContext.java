/*
 * Stand-in for React Native's ReactApplicationContext (react-android): the ReactContext the
 * stand-in host hands to the app's packages and modules.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
