/*
 * Closes the warning activity when its dialog is cancelled, with no other state change.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class WarnCancelFinishG implements DialogInterface.OnCancelListener {
	final WarnActivity activity;
	WarnCancelFinishG(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
