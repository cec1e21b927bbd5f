/*
 * Registers native modules with React Native: each React context gets one new BuildTypeModule and
 * one new RNDebugLibsModule, and no view managers.
 */
package com.velrezo.debuglibs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildTypePackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new BuildTypeModule(reactContext));
    // RNDebugLibsPackage registers a module under the same name, RNDebugLibs, so adding both
    // packages to one app yields two modules with one name.
    modules.add(new RNDebugLibsModule(reactContext));

    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
