/*
 * Lets JavaScript show or hide the DoKit debug panel through the native module named RNDebugLibs.
 * Both calls post their DoKit work to the UI queue thread and return to JS at once, without
 * waiting for that work to finish.
 */
package com.velrezo.debuglibs;

import com.didichuxing.doraemonkit.DoKit;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNDebugLibsModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNDebugLibsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNDebugLibs";
    }

    @ReactMethod
    public void showDoraemonKit() {
        // Queued rather than run inline because the panel works with Android views, which may only
        // be changed on the UI thread, while bridge calls arrive on another thread.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                DoKit.show();
            }
        });
    }

    @ReactMethod
    public void hideDoraemonKit() {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                DoKit.hide();
            }
        });
    }

    @ReactMethod
    public void toggleExplorer() {
    }

    @ReactMethod
    public void showExplorer() {
    }

    @ReactMethod
    public void hideExplorer() {
    }
}
