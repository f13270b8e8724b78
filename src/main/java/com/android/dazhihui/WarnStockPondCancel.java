/*
 * When the stock pond warning is cancelled, stores stockPondWarn 0 in AppState and the cache. It
 * finishes the current screen only if it is a StockPondScreen, then closes the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.view.StockPondScreen;

final class WarnStockPondCancel implements DialogInterface.OnCancelListener {
	final WarnActivity activity;
	WarnStockPondCancel(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onCancel(DialogInterface dialog) {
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
