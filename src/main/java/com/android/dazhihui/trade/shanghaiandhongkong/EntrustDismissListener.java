/*
 * Dialog button handler on the order screen that only closes the order dialog through
 * closeEntrustDialog.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/** 按键事件监听-委托对话框取消按钮 */
final class EntrustDismissListener implements DialogInterface.OnClickListener {
    final ShAndHkEntrust watchedThis;

    EntrustDismissListener(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		watchedThis.closeEntrustDialog();
	}

}
