/*
 * Configures the six fund types for the shared table and keeps a menu bar in step with the chosen
 * one; typeIndex is the state both of them read.
 */
package com.android.dazhihui.view;

import android.widget.LinearLayout;

import com.android.dazhihui.MenuConfig;
import com.android.dazhihui.ctrl.StockMenuBar;
import com.prinelor.R;

/**
 * 基金净值 (screen 2601): the table of the funds, all of them or of one kind (filter 2611 股票型,
 * 2612 债券型, 2613 混合型, 2614 货币型, 2615 指数型), as {@link BondScreen} shows a market. Its menu
 * bar ({@link StockMenuBar}, menu 7) picks the kind; opened with {@code isStock} it starts on the
 * stock funds.
 */
public class FundListScreen extends BondScreen {

	private StockMenuBar menuBar;

	public FundListScreen() {
		screenTitle = "基金净值";
		typeNames = new String[] { "全部", "股票型", "债券型", "混合型", "货币型", "指数型" };
		typeIds = new int[] { 2601, 2611, 2612, 2613, 2614, 2615 };
		requestKinds = new int[] { 2601, 2611, 2612, 2613, 2614, 2615 };
	}

	@Override
	public void initScreen() {
		if (savedState.getBoolean("isStock")) {
			// Set before super.initScreen() so that the screen opens on the stock funds.
			savedState.putInt("screenId", 2611);
		}
		super.initScreen();
		MenuConfig.load();
		// markFilter below uses menuBar, so the bar must exist before it is called.
		menuBar = new StockMenuBar(this, 7, -1);
		((LinearLayout) findViewById(R.id.table_row_2)).addView(menuBar, 0);
		markFilter();
	}

	/** The filter showing (2601: none). */
	public int getCurrentId() {
		return typeIds[typeIndex];
	}

	/** Drops the filter: the next request is for all the funds. */
	public void clearFilter() {
		// Only resets the index; no request is sent and the bar is not redrawn here.
		typeIndex = 0;
	}

	/** Shows the funds of kind {@code id} (2611..2615). */
	public void setFilter(int id) {
		setScreenId(id);
		markFilter();
	}

	private void markFilter() {
		if (typeIndex > 0) {
			// The bar has no entry for 全部, so type index 1 (股票型) is category 0; with index 0 no
			// category is held.
			menuBar.setCategoryIndex(typeIndex - 1);
			menuBar.holdCategory();
		}
		menuBar.postInvalidate();
	}
}
