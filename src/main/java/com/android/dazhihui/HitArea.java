/*
 * Holds a mutable rectangle and tests points against it.
 */
package com.android.dazhihui;

/**
 * A rectangle on the screen that answers whether a point lies inside it. Its corner is
 * {@link #x}/{@link #y}.
 */
public class HitArea {

	public int x;
	public int y;
	public int width;
	public int height;

	public HitArea(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(int px, int py) {
		// Left and top edges count as inside; right and bottom do not. With x 0 and width 10, 9 is
		// inside and 10 is not.
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
