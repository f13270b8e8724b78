/*
 * Keeps a header view drawn over the top of the list. Measuring gives the list a top padding equal
 * to the header's height, and layout pins the header at the origin. Drawing paints it after the
 * rows, and touch dispatch takes every gesture that begins in its band.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list with a header row pinned above its rows ({@link #setHeaderView(View)}): the
 * rows scroll under it, so it is always there to tap; a tap on it goes to
 * {@link #setHeaderListener(View.OnClickListener)} (the menus fold the group of the row on top).
 */
public class ExpandableListViewEx extends ExpandableListView {

	private View header;
	private boolean headerPressed;

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View view) {
		header = view;
		requestLayout();
	}

	/**
	 * Requires setHeaderView first, since header is null until then.
	 */
	public void setHeaderListener(View.OnClickListener listener) {
		header.setOnClickListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (header != null) {
			// The rows start under the header.
			header.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Only set when the height changed, because setting padding asks for layout again.
			if (getPaddingTop() != header.getMeasuredHeight()) {
				setPadding(getPaddingLeft(), header.getMeasuredHeight(), getPaddingRight(), getPaddingBottom());
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header != null) {
			// Drawn after the children so that it covers any row scrolled beneath it.
			header.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Once a press starts in the header band, headerPressed keeps its move and up events here
		// even if the finger leaves the band.
		if (header != null && (headerPressed || event.getY() < header.getHeight())) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				headerPressed = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A click counts only when the finger is lifted back inside the header; a cancel
				// just ends the press.
				if (headerPressed && event.getAction() == MotionEvent.ACTION_UP && event.getY() < header.getHeight()) {
					header.performClick();
				}
				headerPressed = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
