package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.DialogInterface;

/** 按键事件监听-申报确认框确认按钮 */
final class DeclareConfirmListener implements DialogInterface.OnClickListener {
    final BehaviorDeclare watchedThis;

    DeclareConfirmListener(BehaviorDeclare holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// Submits before clearing the code; keep this order, submitDeclare reads it.
		BehaviorDeclare.submitDeclare(watchedThis);
		watchedThis.clearCode();
	}

}
