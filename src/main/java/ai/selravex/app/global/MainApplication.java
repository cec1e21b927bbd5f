/*
 * Boots the app process: attaches a base context with fixed-width density, starts the native
 * loader, the SelraVex and chat SDKs and React Native's HTTP client factory, then passes lifecycle
 * events to Expo modules. The React Native host, built as a field and wrapped for Expo, loads the
 * index bundle with the autolinked packages plus SelraVexSDKPackage.
 */
package ai.selravex.app.global;

import ai.selravex.app.CustomClientFactory;
import ai.selravex.app.DisplayUtils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.soloader.SoLoader;
import com.elvator.chat.sdk.StarChatSdk;
import com.elvator.seaartsdk.base.SelraVexApplication;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import java.util.List;

import org.wonday.orientation.OrientationActivityLifecycle;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHostWrapper(
          this,
          new DefaultReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
              List<ReactPackage> packages = new PackageList(this).getPackages();
              // Packages that cannot be autolinked yet are added manually here
              packages.add(new SelraVexSDKPackage());
              return packages;
            }

            @Override
            protected Boolean isHermesEnabled() {
                return BuildConfig.IS_HERMES_ENABLED;
            }

            @Override
            protected String getJSMainModuleName() {
              return "index";
            }

            @Override
            public boolean getUseDeveloperSupport() {
              // Hard-coded false, so even debug builds load the bundled JavaScript rather than a
              // development server.
              return false;
            }

            @Override
            protected boolean isNewArchEnabled() {
                return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
            }
          });

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries must be loadable before any React or SDK code below runs.
    SoLoader.init(this, false);

    // The helper's body is empty, so this call does nothing.
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());

    SelraVexApplication.Companion.init(this);
    StarChatSdk.initApplication(this);

    // Must run before the networking module first asks for a client; clients built earlier keep
    // default settings.
    OkHttpClientProvider.setOkHttpClientFactory(new CustomClientFactory());

    ApplicationLifecycleDispatcher.onApplicationCreate(this);
    this.registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Wrapping here makes resource lookups through the application context use the rescaled
    // density, and it happens before onCreate runs.
    super.attachBaseContext(DisplayUtils.getConfigurationContext(base));
  }
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
  }

}
