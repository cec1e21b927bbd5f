package ai.selravex.app.global;

import ai.selravex.AdvertisingIdModule;
import ai.selravex.SelraVexPushModule;
import ai.selravex.SelraVexSDKModule;
import ai.selravex.StarDataModule;
import ai.selravex.app.MySelraVexSdkListener;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.elvator.seaartsdk.SelraVexManagement;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules, which autolinking does not list; MainApplication adds this package
 * by hand.
 */
public class SelraVexSDKPackage implements ReactPackage {

  /**
   * Builds this package's modules and also registers the login/pay SDK listener with the current
   * context. A new listener is made every time this runs.
   */
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new SelraVexSDKModule(reactContext));
    modules.add(new SelraVexPushModule(reactContext));
    modules.add(new StarDataModule(reactContext));
    modules.add(new AdvertisingIdModule(reactContext));
    // The login/pay SDK's callbacks reach JS through this context.
    SelraVexManagement.INSTANCE.setSelraVexSdkListener(new MySelraVexSdkListener(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // This package has no native views, only modules.
    return Collections.emptyList();
  }

}
