/*
 * Dialog button handler on the order screen: a click only calls clearInputs to empty the order
 * input boxes.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/** 按键事件监听-委托确认框取消按钮 */
final class EntrustClearDialogListener implements DialogInterface.OnClickListener {
    final ShAndHkEntrust watchedThis;

    EntrustClearDialogListener(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		watchedThis.clearInputs();//清空输入框
	}

}
