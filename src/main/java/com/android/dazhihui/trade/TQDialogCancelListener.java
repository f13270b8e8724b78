/*
 * Dismissing the dialog is all it does; TQMenu keeps its rows and stays open.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * 取消 of TQMenu's question: the dialog closes and the menu stays.
 */
final class TQDialogCancelListener implements DialogInterface.OnClickListener {

	final TQMenu menu;

	TQDialogCancelListener(TQMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
