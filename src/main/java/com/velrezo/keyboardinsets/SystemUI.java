package com.velrezo.keyboardinsets;

import android.view.View;
import android.view.WindowInsets;

public class SystemUI {

	/**
	 * The part of the window's system insets (status and navigation bars, keyboard) that covers the
	 * view, edge by edge; zeros when the view is not in a window.
	 */
	public static EdgeInsets getEdgeInsetsForView(final View view) {
		final WindowInsets insets = view.getRootWindowInsets();
		if (insets == null) {
			return new EdgeInsets(0, 0, 0, 0);
		}
		final View root = view.getRootView();
		final int[] location = new int[2];
		view.getLocationInWindow(location);
		// Gap from the view's right and bottom edges to the root's: root height 2000, view at y
		// 1200 and 600 high gives bottom 200.
		final int right = root.getWidth() - location[0] - view.getWidth();
		final int bottom = root.getHeight() - location[1] - view.getHeight();
		// Clamped, so an edge farther from the window than the inset reads 0: a bottom inset of
		// 300 against a bottom gap of 200 gives 100.
		return new EdgeInsets(
				Math.max(0, insets.getSystemWindowInsetLeft() - location[0]),
				Math.max(0, insets.getSystemWindowInsetTop() - location[1]),
				Math.max(0, insets.getSystemWindowInsetRight() - right),
				Math.max(0, insets.getSystemWindowInsetBottom() - bottom));
	}
}
