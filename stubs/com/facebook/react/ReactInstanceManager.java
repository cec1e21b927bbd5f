/*
 * Stand-in for React Native's ReactInstanceManager (react-android), not the real bridge: no JS
 * engine runs. Like React Native, it creates a ReactApplicationContext with the core UIManager
 * module and the native modules of the packages it is given (a JS name twice is an error), and
 * passes the activity's resume/pause/destroy, new intents and back presses on to that context.
 * createReactContextInBackground works synchronously here.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private volatile ReactContext mCurrentReactContext;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = new ArrayList<>(packages);
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public synchronized boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    /** Creates the context and its native modules, once. */
    public synchronized void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        UIManagerModule uiManager = new UIManagerModule(context);
        modules.put(uiManager.getName(), uiManager);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                NativeModule existing = modules.put(module.getName(), module);
                // Always fatal here; React Native allows it when canOverrideExistingModule is
                // true.
                if (existing != null) {
                    throw new IllegalStateException("Native module " + module.getClass().getName()
                            + " tried to override " + existing.getClass().getName() + " under the name "
                            + module.getName());
                }
            }
            reactPackage.createViewManagers(context);
        }
        context.initializeWithModules(modules.values());
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        mCurrentReactContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        ReactContext context = mCurrentReactContext;
        if (context != null && context.getCurrentActivity() == activity) {
            context.onHostDestroy();
        }
    }

    /** A VIEW intent's link reaches JS as the "url" event, as React Native's Linking gets it. */
    public void onNewIntent(Intent intent) {
        ReactContext context = mCurrentReactContext;
        // Unlike React Native, the intent is not passed on to the context's listeners.
        if (context != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            WritableMap map = Arguments.createMap();
            map.putString("url", intent.getData().toString());
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("url", map);
        }
    }

    /** The back press goes to JS as "hardwareBackPress"; JS decides what it does. */
    public void onBackPressed() {
        ReactContext context = mCurrentReactContext;
        // Without a context the press is dropped; React Native does the default back action.
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }
}
