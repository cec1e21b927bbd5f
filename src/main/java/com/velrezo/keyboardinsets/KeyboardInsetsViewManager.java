package com.velrezo.keyboardinsets;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Collections;
import java.util.Map;

public class KeyboardInsetsViewManager extends ViewGroupManager<KeyboardInsetsView> {

	@Override
	public String getName() {
		// JS looks the native view up by this name, so both sides must match.
		return "KeyboardInsetsView";
	}

	@Override
	protected KeyboardInsetsView createViewInstance(final ThemedReactContext reactContext) {
		return new KeyboardInsetsView(reactContext);
	}

	/**
	 * JS receives topPositionChanged as the view's onPositionChanged prop.
	 */
	@Override
	public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
		// The key has to match the name of the event the view dispatches, or JS never receives it.
		return Collections.<String, Object>singletonMap("topPositionChanged",
				Collections.singletonMap("registrationName", "onPositionChanged"));
	}
}
