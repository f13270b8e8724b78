/*
 * Reuses the HistoryQuiry table for function 12212 and adds a 查询 menu item that opens the filter
 * form; other menu ids fall through to the base class.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;
import android.view.Menu;

import com.prinelor.R;

/**
 * 意向行情查询: the quote-transfer quotes, the {@link HistoryQuiry} of function 12212, of the
 * extras {@code type} (the quote kind, field 2315) and {@code scode} (the code, 1036) when
 * {@link ThreeMarketLook} gives them, else all; its menu item 查询 opens that look-up form.
 */
public class ThreeMarketTable extends HistoryQuiry {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screenId extra is put in the intent before super.onCreate, so it is already there
		// when the base screen's creation runs.
		getIntent().putExtra("screenId", 12212);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void createMenu(Menu menu) {
		menu.add(0, R.id.threemarket_menuitem1, 0, "查询");
	}

	@Override
	public void onMenuSelect(int menuId) {
		if (menuId == R.id.threemarket_menuitem1) {
			startScreen(ThreeMarketLook.class);
		} else {
			super.onMenuSelect(menuId);
		}
	}
}
