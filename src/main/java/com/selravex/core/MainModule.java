/*
 * Registers a React Native native module that JavaScript reaches under the name "Main"; it exposes
 * nothing beyond that name.
 */
package com.selravex.core;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = MainModule.NAME)
public class MainModule extends ReactContextBaseJavaModule {
  public static final String NAME = "Main";

  public MainModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

}
