/*
 * Registers the keyboard-insets native side with React Native: KeyboardInsetsModule answers inset
 * queries from JS, and KeyboardInsetsViewManager provides the native view.
 */
package com.velrezo.keyboardinsets;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class KeyboardInsetsPackage implements ReactPackage {
	@Override
	public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
		return Collections.singletonList(new KeyboardInsetsModule(reactContext));
	}

	@Override
	public List<ViewManager> createViewManagers(final ReactApplicationContext reactContext) {
		// singletonList returns an immutable one-element list, and each call creates a new
		// manager.
		return Collections.singletonList(new KeyboardInsetsViewManager());
	}
}
