/*
 * Overrides only kind(), returning "2", and title(). Everything else about the screen is inherited
 * from FundMenu.
 */
package com.android.dazhihui.trade.ui;

import com.android.dazhihui.trade.FundMenu;

/**
 * 交易所货币基金: the exchange money-market funds (kind 1093 "2"), listed and subscribed or
 * redeemed as {@link FundMenu} does the open funds (no risk evaluation or fund account needed).
 */
public class ExFundMenu extends FundMenu {

	@Override
	protected String kind() {
		return "2";
	}

	@Override
	protected String title() {
		return "交易所货币基金";
	}
}
