/*
 * Opens the activity's managed dialog with id 1 when the end-date field is clicked; the start
 * field uses id 0.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

/** 按键事件监听-终止时间选择框 */
final class QuiryOpenEndDateListener implements View.OnClickListener {

	final ShAndHkQuiry watchedThis;

    QuiryOpenEndDateListener(ShAndHkQuiry holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		watchedThis.showDialog(1);
	}
}
