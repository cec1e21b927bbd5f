/*
 * Stand-in for React Native's ViewManager (react-android): names a native view type for JS and
 * creates its views; a package lists its view managers for the host.
 */
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Event names mapped to their JS registration names; null when the view has none. */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
