/*
 * Configures six pond lists whose type ids encode category and item as 3000 + 10 × category +
 * item. The category and list indexes are decoded from the current type id. initScreen adds a
 * StockMenuBar, set to that category and list, at the front of the table's second row, and
 * selecting in the bar returns through setSelection. The selection is changed by switching the
 * screen id.
 */
package com.android.dazhihui.view;

import android.widget.LinearLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MenuConfig;
import com.android.dazhihui.ctrl.StockMenuBar;
import com.prinelor.R;

/**
 * 股票池: the stocks of one list of the pond, as {@link BondScreen} shows a market. The pond has
 * three categories ({@link AppState#subMenus}) of lists (their tab rows in
 * {@link AppState#tabLabels}); list {@code item} of category {@code category} is screen
 * 3000 + 10 × category + item. Its menu bar ({@link StockMenuBar}, menu 8) picks the category and the
 * list.
 */
public class StockPondScreen extends BondScreen {

	private StockMenuBar menuBar;

	public StockPondScreen() {
		screenTitle = "股票池";
		typeNames = new String[] { "强势", "超跌", "成长", "蓝筹", "价值", "红利" };
		// Each id encodes its category and item: 3011 is category 1, item 1.
		typeIds = new int[] { 3000, 3001, 3010, 3011, 3020, 3021 };
		requestKinds = new int[] { 3000, 3001, 3010, 3011, 3020, 3021 };
	}

	@Override
	public void initScreen() {
		// The base class builds the layout first, so the table row exists for the bar to be added
		// to.
		super.initScreen();
		MenuConfig.load();
		// The bar is built with the tab row of the current category's sub-menu, after the
		// configuration is loaded.
		menuBar = new StockMenuBar(this, 8, AppState.subMenus[getCategoryIndex()].tab);
		menuBar.setCategoryIndex(getCategoryIndex());
		menuBar.holdCategory();
		menuBar.selectItem(getListIndex());
		((LinearLayout) findViewById(R.id.table_row_2)).addView(menuBar, 0);
	}

	/** The category showing. */
	public int getCategoryIndex() {
		// 3021 gives (21) / 10 = category 2.
		return (typeIds[typeIndex] - 3000) / 10;
	}

	/** The list showing within its category. */
	public int getListIndex() {
		// 3021 % 10 gives list 1.
		return typeIds[typeIndex] % 10;
	}

	/** Shows list {@code item} of category {@code category}. */
	public void setSelection(int category, int item) {
		// Category 1, item 0 opens screen 3010.
		setScreenId(3000 + category * 10 + item);
	}
}
