/*
 * Confirm button handler of the order dialog: it closes the dialog, then empties the inputs while
 * keeping the chosen order type.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/** 按键事件监听-委托确认框确认按钮 */
final class EntrustConfirmListener implements DialogInterface.OnClickListener {
    final ShAndHkEntrust watchedThis;

    EntrustConfirmListener(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		watchedThis.closeEntrustDialog();
                              // The type is saved and restored around clearInputs, so it keeps the
                              // value it had before the click.
                              int type = watchedThis.entrustType;
                              watchedThis.clearInputs(); //清空输入框
                              watchedThis.entrustType = type;
	}

}
