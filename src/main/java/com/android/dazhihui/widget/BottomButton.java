/*
 * A button labelled 菜单 that handles its own clicks and, when it sits in a WindowsManager, asks
 * that screen to show its menu.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.WindowsManager;

/**
 * The button at the foot of a market screen: it opens the screen's pop-up menu (as the menu key
 * does).
 */
public class BottomButton extends Button implements View.OnClickListener {

	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("菜单");
		setOnClickListener(this);
	}

	public void onClick(View v) {
		// In any other context the tap does nothing.
		if (getContext() instanceof WindowsManager) {
			((WindowsManager) getContext()).showMenu();
		}
	}
}
