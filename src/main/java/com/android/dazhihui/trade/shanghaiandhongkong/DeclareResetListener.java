package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

/** 按键事件监听-重置按钮 */
final class DeclareResetListener implements View.OnClickListener {
    final BehaviorDeclare watchedThis;

    DeclareResetListener(BehaviorDeclare holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		// Reset button delegates entirely to the declare screen; this listener holds no state.
		watchedThis.resetInputs();
	}

}
