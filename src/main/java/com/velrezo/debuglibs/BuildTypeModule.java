/*
 * Exposes a native module named BuildTypeModule that reports a build type to JavaScript in three
 * ways: a constant read when the module loads, a blocking synchronous call, and a promise-based
 * call. Every path returns the fixed string "release", and nothing is read from the build
 * configuration.
 */
package com.velrezo.debuglibs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class BuildTypeModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public BuildTypeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "BuildTypeModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("buildType", "release");
        return constants;
    }

    /**
     * Blocks the JavaScript thread until it returns, so JS gets the string directly instead of
     * through a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getBuildTypeSync() {
        return "release";
    }

    @ReactMethod
    public void getBuildType(final Promise promise) {
        try {
            promise.resolve("release");
        } catch (Exception e) {
            promise.reject("ERR_UNEXPECTED", e.getMessage(), e);
        }
    }
}
