/*
 * Closes the warning activity when its dialog's button is pressed, changing nothing else.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

final class WarnOkFinishE implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnOkFinishE(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
