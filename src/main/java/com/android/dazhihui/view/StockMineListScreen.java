/*
 * Reuses request kind 1110, the same one as 最新浏览, but appends the watch-list codes, while type id
 * 1111 keeps it a separate screen.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.AppState;
import com.android.dazhihui.protocol.RequestPacket;

/**
 * 我的自选: the table of the stocks of the watch list ({@link AppState#selfStockCodes}), as
 * {@link BondScreen} shows a market.
 */
public class StockMineListScreen extends BondScreen {

	public StockMineListScreen() {
		screenTitle = "我的自选";
		typeNames = new String[] { "自选股" };
		typeIds = new int[] { 1111 };
		requestKinds = new int[] { 1110 };
	}

	@Override
	void appendCodes(RequestPacket req) {
		// The whole watch list is sent each time, joined by commas.
		req.writeString(StockListScreen.join(AppState.selfStockCodes));
	}
}
