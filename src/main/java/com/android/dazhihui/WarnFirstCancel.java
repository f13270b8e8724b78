/*
 * When the first-use warning is cancelled, sets firstWarn to 0 in memory and under FIRST_WARN. It
 * then finishes the current screen and closes the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.cache.CacheDatabase;

final class WarnFirstCancel implements DialogInterface.OnCancelListener {
	final WarnActivity activity;
	WarnFirstCancel(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onCancel(DialogInterface dialog) {
		AppState.firstWarn = 0;
		CacheDatabase cache = new CacheDatabase(activity);
		cache.putInt("FIRST_WARN", 0);
		cache.close();
		WarnActivity.currentScreen.finish();
		activity.finish();
	}
}
