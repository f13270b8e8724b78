/*
 * Closes the warning activity when its dialog's button is pressed, with no other state change.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class WarnOkFinishB implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnOkFinishB(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
