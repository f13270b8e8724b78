package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

/** 按键事件监听-刷新按钮 */
final class InfoRefreshListener implements View.OnClickListener{
	final BehaviorInfo watchedThis;

    InfoRefreshListener(BehaviorInfo holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		// The search button delegates entirely to searchByCode on the info screen.
		BehaviorInfo.searchByCode(watchedThis);
	}

}
