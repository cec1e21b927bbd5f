/*
 * Gives JavaScript the edge insets of a native view, looked up by its tag, in density-independent
 * units. The lookup and measurement run on the Android UI thread, and the result goes back through
 * the callback as a map with top, left, right and bottom.
 */
package com.velrezo.keyboardinsets;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;

public class KeyboardInsetsModule extends ReactContextBaseJavaModule {

	public KeyboardInsetsModule(final ReactApplicationContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return "KeyboardInsetsModule";
	}

	@ReactMethod
	public void getEdgeInsetsForView(final int viewTag, final Callback callback) {
		// Resolving and measuring a view touches the view hierarchy, so the work is posted to the
		// UI thread; the callback is therefore called later, not before this method returns.
		UiThreadUtil.runOnUiThread(() -> {
			View view = getReactApplicationContext().getNativeModule(UIManagerModule.class).resolveView(viewTag);

			final WritableMap edgeInsets = Arguments.createMap();
			edgeInsets.putDouble("top", 0);
			edgeInsets.putDouble("left", 0);
			edgeInsets.putDouble("right", 0);
			edgeInsets.putDouble("bottom", 0);

			// When resolveView returns null, the map filled with zeros above is sent unchanged, so
			// JS still gets a reply.
			if (view != null) {
				final EdgeInsets viewInsets = SystemUI.getEdgeInsetsForView(view);
				// SystemUI reports pixels; toDIPFromPixel divides by the display density, so 84 px
				// on a screen with density 3.0 becomes 28.
				edgeInsets.putDouble("top", PixelUtil.toDIPFromPixel(viewInsets.top));
				edgeInsets.putDouble("left", PixelUtil.toDIPFromPixel(viewInsets.left));
				edgeInsets.putDouble("right", PixelUtil.toDIPFromPixel(viewInsets.right));
				edgeInsets.putDouble("bottom", PixelUtil.toDIPFromPixel(viewInsets.bottom));
			}
			callback.invoke(edgeInsets);
		});
	}
}
