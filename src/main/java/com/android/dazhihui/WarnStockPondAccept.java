/*
 * On accepting the stock pond warning, stores stockPondWarn 1 in AppState and under
 * STOCKPOND_WARN. It opens StockPondScreen only when the current screen is a SubMenuScreen, then
 * closes the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.SubMenuScreen;

final class WarnStockPondAccept implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnStockPondAccept(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onClick(DialogInterface dialog, int which) {
		AppState.stockPondWarn = 1;
		CacheDatabase cache = new CacheDatabase(activity);
		cache.putInt("STOCKPOND_WARN", 1);
		cache.close();
		if(WarnActivity.currentScreen instanceof SubMenuScreen) {
			WarnActivity.currentScreen.startScreen(StockPondScreen.class);
		}
		activity.finish();
	}
}
