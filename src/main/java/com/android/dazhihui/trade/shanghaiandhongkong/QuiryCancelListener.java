/*
 * When the query tip dialog is cancelled, it empties and resets the result table, removes the tip
 * dialog, then clears stored data and paging.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/** 按键事件监听-查询提示框中止按钮 */
final class QuiryCancelListener implements DialogInterface.OnCancelListener {
	
	final ShAndHkQuiry watchedThis;

    QuiryCancelListener(ShAndHkQuiry holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		watchedThis.tableView.clearRows();
		//移除提示框
		watchedThis.removeTipDialog();
		//移除提示框
		watchedThis.removeTipDialog();
		watchedThis.tableView.resetTable();
		// postInvalidate schedules a redraw and may be called from any thread.
		watchedThis.tableView.postInvalidate();
		watchedThis.clearAll();//清空
		watchedThis.resetPaging();
	}
}
