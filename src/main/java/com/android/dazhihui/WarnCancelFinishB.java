/*
 * Closes the warning activity when its dialog is cancelled, changing nothing else.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class WarnCancelFinishB implements DialogInterface.OnCancelListener {
	final WarnActivity activity;
	WarnCancelFinishB(WarnActivity warnActivity) { activity = warnActivity; }
	
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
