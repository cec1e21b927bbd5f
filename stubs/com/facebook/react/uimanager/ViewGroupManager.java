/*
 * Stand-in for React Native's ViewGroupManager (react-android): a ViewManager of views that hold
 * child views.
 */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
}
