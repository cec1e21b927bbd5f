/*
 * Stand-in for React Native's ReactContext (react-android), not the real bridge: it holds the
 * native modules the stand-in host created, tracks the current activity (set on host resume), and
 * keeps, in order, the events modules and views emit to JS for whoever plays the JS side
 * (getEmittedEvents).
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    /** One event sent to JS: a device event (viewTag null) or a view's event. */
    public static final class EmittedEvent {
        public final String name;
        public final Object data;
        public final Integer viewTag;

        EmittedEvent(String name, Object data, Integer viewTag) {
            this.name = name;
            this.data = data;
            this.viewTag = viewTag;
        }

        @Override
        public String toString() {
            return (viewTag == null ? "" : viewTag + ":") + name + " " + data;
        }
    }

    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<EmittedEvent> mEvents = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;
    private boolean mActive;

    public ReactContext(Context base) {
        super(base);
    }

    /** Called by the host once it has created the modules; the instance is active from then on. */
    public void initializeWithModules(Collection<NativeModule> modules) {
        synchronized (mModules) {
            for (NativeModule module : modules) {
                mModules.put(module.getName(), module);
            }
        }
        mActive = true;
    }

    public boolean hasActiveReactInstance() {
        return mActive;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        // Only keeps the activity; React Native also tells lifecycle listeners the host resumed.
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * Does nothing here; React Native tells lifecycle listeners the host paused.
     */
    public void onHostPause() {}

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : getNativeModules()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public NativeModule getNativeModule(String moduleName) {
        synchronized (mModules) {
            return mModules.get(moduleName);
        }
    }

    public Collection<NativeModule> getNativeModules() {
        synchronized (mModules) {
            return new ArrayList<>(mModules.values());
        }
    }

    /** The JS modules native code talks to: the device event emitter and the view event emitter. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast((DeviceEventManagerModule.RCTDeviceEventEmitter)
                    (eventName, data) -> record(new EmittedEvent(eventName, data, null)));
        }
        if (jsInterface == RCTEventEmitter.class) {
            return jsInterface.cast((RCTEventEmitter)
                    (targetTag, eventName, event) -> record(new EmittedEvent(eventName, event, targetTag)));
        }
        // Other interfaces throw here; React Native returns a proxy for any registered JS module.
        throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in the stand-in host");
    }

    /** The events sent to JS so far, oldest first. */
    public List<EmittedEvent> getEmittedEvents() {
        synchronized (mEvents) {
            return Collections.unmodifiableList(new ArrayList<>(mEvents));
        }
    }

    private void record(EmittedEvent event) {
        synchronized (mEvents) {
            mEvents.add(event);
        }
    }
}
