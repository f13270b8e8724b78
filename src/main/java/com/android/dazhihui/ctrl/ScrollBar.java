/*
 * Keeps a clamped row index and draws a track over the whole area, with a thumb whose offset is
 * proportional to that index.
 */
package com.android.dazhihui.ctrl;

import android.graphics.Canvas;

import com.android.dazhihui.HitArea;
import com.android.dazhihui.util.ActivityNav;

/**
 * A thin vertical bar inside {@code area} that shows which of {@code total} rows is current.
 */
public final class ScrollBar {

	public boolean visible = true;
	private final HitArea area;
	private final int total;
	private int position;

	public ScrollBar(HitArea area, int total) {
		this.area = area;
		// A total of 0 or less becomes 1, so draw never divides by zero.
		this.total = total > 0 ? total : 1;
	}

	public void scrollUp() {
		setPosition(position - 1);
	}

	public void scrollDown() {
		setPosition(position + 1);
	}

	public void setPosition(int index) {
		position = Math.max(0, Math.min(total - 1, index));
	}

	public void draw(Canvas canvas) {
		int thumb = Math.max(area.height / total, 6);
		// The thumb runs from the top at index 0 to the bottom at total-1. For example, with
		// height 100 and total 11 the thumb is 9, and index 5 gives y = area.y + 91*5/10 = area.y
		// + 45.
		int y = area.y + (area.height - thumb) * position / Math.max(total - 1, 1);
		ActivityNav.paint.setColor(0xFF404040);
		ActivityNav.fillRect(area.x, area.y, area.width, area.height, canvas);
		ActivityNav.paint.setColor(0xFF00FFFF);
		ActivityNav.fillRect(area.x, y, area.width, thumb, canvas);
	}
}
