/*
 * A centred white-on-blue text view whose height is read from AppState.titleHeight once, in the
 * constructor; setTitleText only changes the text.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.android.dazhihui.AppState;

/**
 * The title bar at the top of a screen.
 */
public class CustomTitle extends TextView {

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(0xFFFFFFFF);
		setBackgroundColor(0xFF1E3C78);
		setHeight(AppState.titleHeight);
	}

	public void setTitleText(String title) {
		setText(title);
	}
}
