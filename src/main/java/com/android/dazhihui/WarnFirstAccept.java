/*
 * On accepting the first-use warning, sets firstWarn to 1 in memory and under FIRST_WARN in the
 * cache, then closes the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.cache.CacheDatabase;

final class WarnFirstAccept implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnFirstAccept(WarnActivity warnActivity) { activity = warnActivity; }
	
	public final void onClick(DialogInterface dialog, int which) {
		AppState.firstWarn = 1;
		CacheDatabase cache = new CacheDatabase(activity);
		cache.putInt("FIRST_WARN", 1);
		cache.close();
		activity.finish();
	}
}
