/*
 * Sets a single type, 4052, as both screen id and request kind, with a first sort of 25.
 */
package com.android.dazhihui.view;

/**
 * 五分钟涨速 (screen 4052): the A shares ranked by their rise over the last five minutes (涨速),
 * as {@link BondScreen} shows a market.
 */
public class FiveMinuteListScreen extends BondScreen {

	public FiveMinuteListScreen() {
		screenTitle = "五分钟涨速";
		typeNames = new String[] { "五分钟涨速" };
		typeIds = new int[] { 4052 };
		requestKinds = new int[] { 4052 };
		firstSort = 25;
	}
}
