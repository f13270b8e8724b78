/*
 * OK button of the query tip dialog. It runs the same teardown as cancelling: clearing the table
 * rows, removing the dialog and redrawing, then clearing data and paging.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/** 按键事件监听-查询提示框确认按钮 */
final class QuiryConfirmListener implements DialogInterface.OnClickListener {
	
	final ShAndHkQuiry watchedThis;

    QuiryConfirmListener(ShAndHkQuiry holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		watchedThis.tableView.clearRows();
		//移除提示框
		watchedThis.removeTipDialog();
		//移除提示框
		watchedThis.removeTipDialog();
		watchedThis.tableView.resetTable();
		watchedThis.tableView.postInvalidate();
		watchedThis.clearAll();//清空
		watchedThis.resetPaging();
	}
}
