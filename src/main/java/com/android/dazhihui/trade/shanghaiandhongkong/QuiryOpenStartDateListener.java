/*
 * Opens the activity's managed dialog with id 0 when the start-date field is clicked; the end
 * field uses id 1.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

/** 按键事件监听-起始时间选择框 */
final class QuiryOpenStartDateListener implements View.OnClickListener {
	
	final ShAndHkQuiry watchedThis;

    QuiryOpenStartDateListener(ShAndHkQuiry holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		watchedThis.showDialog(0);
	}
}
