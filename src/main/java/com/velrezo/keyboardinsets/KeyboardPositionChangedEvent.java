/*
 * An event that carries a position in pixels for one view and delivers it to JS under the name
 * topPositionChanged.
 */
package com.velrezo.keyboardinsets;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class KeyboardPositionChangedEvent extends Event<KeyboardPositionChangedEvent> {

	/**
	 * Kept in raw pixels and converted to density-independent units only when the event is
	 * dispatched.
	 */
	private final int position;

	public KeyboardPositionChangedEvent(final int viewId, final int position) {
		super(viewId);
		this.position = position;
	}

	@Override
	public String getEventName() {
		return "topPositionChanged";
	}

	@Override
	public void dispatch(final RCTEventEmitter rctEventEmitter) {
		final WritableMap event = Arguments.createMap();
		// For example, a position of 600 px at density 2.0 reaches JS as 300.
		event.putDouble("position", PixelUtil.toDIPFromPixel(position));
		rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
	}
}
