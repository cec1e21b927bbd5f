/*
 * Stand-in for Expo's ApplicationLifecycleDispatcher (expo-modules-core): it would pass the
 * application's creation and configuration changes to Expo packages' listeners; this app has none.
 */
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public final class ApplicationLifecycleDispatcher {
    private ApplicationLifecycleDispatcher() {}

    public static void onApplicationCreate(Application application) {}

    public static void onConfigurationChanged(Application application, Configuration newConfig) {}
}
