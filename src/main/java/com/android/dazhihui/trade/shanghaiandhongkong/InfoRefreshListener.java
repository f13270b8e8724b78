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
		// Refresh button delegates entirely to refresh on the info screen.
		watchedThis.refresh();
	}

}
