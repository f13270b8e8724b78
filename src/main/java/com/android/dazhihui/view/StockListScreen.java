/*
 * Configures BondScreen with two tabs whose type ids are also their request kinds. appendCodes
 * adds, for 1110 only, the recent codes joined by commas; join is shared with StockMineListScreen.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.AppState;
import com.android.dazhihui.protocol.RequestPacket;

/**
 * 大盘指数 (screen 1200): the table of the indices; 最新浏览 (screen 1110): the stocks viewed
 * lately ({@link AppState#recentCodes}), newest first. The table is {@link BondScreen}'s.
 */
public class StockListScreen extends BondScreen {

	public StockListScreen() {
		screenTitle = "行情列表";
		typeNames = new String[] { "大盘指数", "最新浏览" };
		typeIds = new int[] { 1200, 1110 };
		requestKinds = new int[] { 1200, 1110 };
	}

	@Override
	void appendCodes(RequestPacket req) {
		// Only 最新浏览 sends codes; the index table's request carries none.
		if (screenId == 1110) {
			req.writeString(join(AppState.recentCodes));
		}
	}

	/** The codes separated by commas. */
	static String join(java.util.Vector codes) {
		// Codes ["600000", "000001"] give "600000,000001"; an empty vector gives "".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < codes.size(); i++) {
			b.append(i > 0 ? "," : "").append(codes.elementAt(i));
		}
		return b.toString();
	}
}
