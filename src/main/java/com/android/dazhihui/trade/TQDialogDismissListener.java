/*
 * Handles the dialog being cancelled; onCancel does nothing, so the dialog just closes and TQMenu
 * stays open.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * Back on TQMenu's question: as 取消, the menu stays.
 */
final class TQDialogDismissListener implements DialogInterface.OnCancelListener {

	final TQMenu menu;

	TQDialogDismissListener(TQMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
