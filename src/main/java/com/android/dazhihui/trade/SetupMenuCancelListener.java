/*
 * Dialog button handler for SetupMenu whose click does nothing, so the dialog just closes with no
 * other effect.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class SetupMenuCancelListener implements
		DialogInterface.OnClickListener {
	final SetupMenu menu;

	SetupMenuCancelListener(SetupMenu activity) {
		super();
		menu = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int arg1) {
	}
}
