package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

/** 按键事件监听-确定按钮 */
final class DeclareResetListener implements View.OnClickListener {
    final BehaviorDeclare watchedThis;

    DeclareResetListener(BehaviorDeclare holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		// The OK button checks the inputs and asks for confirmation; this listener holds no state.
		BehaviorDeclare.confirmDeclare(watchedThis);
	}

}
