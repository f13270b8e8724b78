/*
 * Cancel button of the query tip dialog; a click only calls resetQuery on the query screen.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/** 按键事件监听-查询提示框取消按钮 */
final class QuiryDismissListener implements DialogInterface.OnClickListener {
	
	final ShAndHkQuiry watchedThis;

    QuiryDismissListener(ShAndHkQuiry quiry) {
		watchedThis = quiry;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		watchedThis.resetQuery();
	}
}
