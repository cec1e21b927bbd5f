package com.velrezo.keyboardinsets;

/**
 * How far system UI overlaps a view on each edge, in pixels.
 */
public class EdgeInsets {

	/**
	 * As SystemUI builds them, each edge is 0 or more, never negative.
	 */
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	public EdgeInsets(final int left, final int top, final int right, final int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
