/*
 * Stand-in for React Native's DeviceEventManagerModule (react-android): RCTDeviceEventEmitter is
 * what modules get from ReactContext.getJSModule to emit device events; the stand-in context
 * keeps each emitted event for whoever plays the JS side.
 */
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {}

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
