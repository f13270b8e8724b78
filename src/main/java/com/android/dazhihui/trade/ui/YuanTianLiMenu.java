/*
 * Reuses the whole 元增利 menu and changes only the product kind sent in 12600, the title and the
 * row-tap listener.
 */
package com.android.dazhihui.trade.ui;

import android.widget.AdapterView;

/**
 * 元添利: a money-centre product menu, {@link YuanZengLiMenu}'s menu for the product of kind 1093
 * "4".
 */
public class YuanTianLiMenu extends YuanZengLiMenu {

	@Override
	String kind() {
		return "4";
	}

	@Override
	String title() {
		return "元添利";
	}

	@Override
	AdapterView.OnItemClickListener listener() {
		return new YuanTianLiItemClickListener(this);
	}
}
