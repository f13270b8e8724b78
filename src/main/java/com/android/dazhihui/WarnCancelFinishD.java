/*
 * Closes the warning activity when its dialog is cancelled, changing nothing else.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class WarnCancelFinishD implements DialogInterface.OnCancelListener {
	final WarnActivity activity;
	WarnCancelFinishD(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
