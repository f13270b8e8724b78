/*
 * Sizes the inquiry table's page from measured view heights just before drawing, then calls
 * loadFromIntent.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.ViewTreeObserver;

import com.android.dazhihui.AppState;

final class InfoLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final BehaviorInfo watchedThis;

    InfoLayoutListener(BehaviorInfo holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final boolean onPreDraw() {
		if(!watchedThis.refreshPending){
			int inputHeight = watchedThis.codeEdit.getMeasuredHeight();
			int buttonHeight = watchedThis.tab1Button.getMeasuredHeight();
			int lineHeight =watchedThis.lineView.getMeasuredHeight();
			// Rows per page is the space left below the input box, the tab button and the divider,
			// floor-divided by row height. For example, 800-60-50-2 = 688, and 688/40 gives 17.
			int tableHeight =  AppState.contentHeight - inputHeight - buttonHeight- lineHeight;
			watchedThis.pageSize = tableHeight / AppState.rowHeight;//根据空间调整每页显示记录条数
			BehaviorInfo.markRefreshPending(watchedThis);
			BehaviorInfo.loadFromIntent(watchedThis);
		}
		// Returning true lets this draw pass go ahead.
		return true;
	}

}
