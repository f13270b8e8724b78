/*
 * Clear button handler for the declaration screen: each click calls clearCode on the screen that
 * owns it.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

/** 清除按钮监听 */
final class DeclareClearListener implements View.OnClickListener {
    final BehaviorDeclare watchedThis;

    DeclareClearListener(BehaviorDeclare holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		watchedThis.clearCode();
	}

}
