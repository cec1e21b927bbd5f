/*
 * Stand-in for React Native's RCTEventEmitter (react-android): receives a view's events for JS;
 * the stand-in context keeps each one for whoever plays the JS side.
 */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
