/*
 * Base view for custom-drawn controls. Its size comes from a HitArea given to setArea, which also
 * copies the area into left, top, width and height and asks for a new layout. Touch events are
 * split into press, drag and release hooks, plus a click hook when the finger lifts close to where
 * it went down. Subclasses override the empty hooks and onDraw. The owning WindowsManager is taken
 * from the Context when the context is one.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HitArea;
import com.android.dazhihui.WindowsManager;

/**
 * A view that draws itself inside its {@link #area} (in its own coordinates) and turns touches
 * into {@link #onPress}, {@link #onDrag}, {@link #onRelease} and {@link #onClick}. The screen it
 * sits on is {@link #windows}: a control asks it for the next or previous page with
 * {@code onPageTurn(2|3)} and reports a chosen row with {@code onRowClick()}.
 */
public class BaseControl extends View {

	public int left;
	public int top;
	public int width;
	public int height;
	public HitArea area;
	/** The screen the control sits on, or null. */
	public WindowsManager windows;

	private int downX;
	private int downY;

	/** A control over the whole content area of the screen. */
	public BaseControl(Context context) {
		super(context);
		init(context);
	}

	public BaseControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (context instanceof WindowsManager) {
			windows = (WindowsManager) context;
		}
		// The default area starts at the origin and covers AppState.screenWidth by
		// AppState.contentHeight; subclasses may replace it with setArea.
		setArea(new HitArea(0, 0, AppState.screenWidth, AppState.contentHeight));
	}

	public void setArea(HitArea area) {
		this.area = area;
		left = area.x;
		top = area.y;
		width = area.width;
		height = area.height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Asks for left + width by top + height so the area fits at its offset. For example, area
		// (10, 20, 100, 50) asks for 110 by 70, and resolveSize then fits that to the parent's
		// limits.
		setMeasuredDimension(resolveSize(left + width, widthSpec), resolveSize(top + height, heightSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			onPress(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			onDrag(x, y);
			break;
		case MotionEvent.ACTION_UP:
			onRelease(x, y);
			// A tap: the finger came up near where it went down.
			if (Math.abs(x - downX) <= 15 && Math.abs(y - downY) <= 15) {
				onClick(x, y);
			}
			break;
		default:
			break;
		}
		// Redraws after every event and returns true, so the view keeps receiving the rest of the
		// gesture.
		invalidate();
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
	}

	public void reset() {
	}

	public void onKeyDown(int keyCode) {
	}

	public void onPress(int x, int y) {
	}

	public void onDrag(int x, int y) {
	}

	public void onRelease(int x, int y) {
	}

	public void onClick(int x, int y) {
	}

	public void onDoubleTap(int x, int y) {
	}

	public void onShow() {
	}

	public void onHide(int how) {
	}
}
