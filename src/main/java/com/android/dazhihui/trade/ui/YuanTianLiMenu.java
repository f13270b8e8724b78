package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 元添利: a money-centre product menu.
 */
public class YuanTianLiMenu extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 11: 元添利: a money-centre product menu.
	}
}
