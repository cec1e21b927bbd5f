package com.velrezo.keyboardinsets;

import android.os.Build;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Holds the content that moves with the keyboard and tells JS, through topPositionChanged, how far
 * the keyboard has risen from the bottom of the window.
 */
public class KeyboardInsetsView extends FrameLayout {

	private final ThemedReactContext reactContext;
	private int position;

	public KeyboardInsetsView(final ThemedReactContext context) {
		super(context);
		this.reactContext = context;
	}

	@Override
	public WindowInsets onApplyWindowInsets(final WindowInsets insets) {
		// From API 30 only the keyboard's own inset counts; before that the whole bottom system
		// inset is read, which can include the navigation bar.
		final int keyboard = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
				? insets.getInsets(WindowInsets.Type.ime()).bottom
				: insets.getSystemWindowInsetBottom();
		// position starts at 0, so no event is sent until the inset first differs from 0, and
		// repeated equal insets send nothing.
		if (keyboard != position) {
			position = keyboard;
			new KeyboardPositionChangedEvent(getId(), keyboard).dispatch(reactContext.getJSModule(RCTEventEmitter.class));
		}
		// The insets go on to FrameLayout unchanged; this view only observes them.
		return super.onApplyWindowInsets(insets);
	}
}
