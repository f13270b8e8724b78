/*
 * When the stock pond warning is declined by button, stores stockPondWarn 0 in memory and cache.
 * It finishes the current screen only if it is a StockPondScreen, then closes the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.view.StockPondScreen;

final class WarnStockPondDecline implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnStockPondDecline(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onClick(DialogInterface dialog, int which) {
		AppState.stockPondWarn = 0;
		CacheDatabase cache = new CacheDatabase(activity);
		cache.putInt("STOCKPOND_WARN", 0);
		cache.close();
		if(WarnActivity.currentScreen instanceof StockPondScreen) {
			WarnActivity.currentScreen.finish();
		}
		activity.finish();
	}
}
