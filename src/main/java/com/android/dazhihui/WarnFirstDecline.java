/*
 * When the first-use warning is declined by button, stores firstWarn 0 in memory and cache. It
 * then finishes the current screen as well as the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.cache.CacheDatabase;

final class WarnFirstDecline implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnFirstDecline(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onClick(DialogInterface dialog, int which) {
		AppState.firstWarn = 0;
		CacheDatabase cache = new CacheDatabase(activity);
		cache.putInt("FIRST_WARN", 0);
		cache.close();
		WarnActivity.currentScreen.finish();
		activity.finish();
	}
}
