package com.facebook.react;

import android.app.Application;

import com.selravex.core.MainPackage;
import com.velrezo.debuglibs.BuildTypePackage;
import com.velrezo.keyboardinsets.KeyboardInsetsPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Autolinking's list of the React Native packages of the app's native libraries. BuildTypePackage
 * already holds RNDebugLibsModule, so RNDebugLibsPackage is not listed (both would register
 * "RNDebugLibs").
 */
public class PackageList {

  /**
   * Both constructors ignore their argument; the list does not depend on it.
   */
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public PackageList(Application application) {
  }

  /**
   * A new list on each call, so the caller may add its own packages to it.
   */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new BuildTypePackage(),
      new KeyboardInsetsPackage(),
      new MainPackage()
    ));
  }
}
