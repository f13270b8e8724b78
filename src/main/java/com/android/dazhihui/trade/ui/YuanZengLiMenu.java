package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 元增利: a money-centre product menu.
 */
public class YuanZengLiMenu extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 11: 元增利: a money-centre product menu.
	}
}
