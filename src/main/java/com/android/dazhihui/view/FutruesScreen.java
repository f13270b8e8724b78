/*
 * Sets a single type, 4100, as both screen id and request kind for the shared table.
 */
package com.android.dazhihui.view;

/**
 * 期货行情 (screen 4100): the table of the futures, as {@link BondScreen} shows a market.
 */
public class FutruesScreen extends BondScreen {

	public FutruesScreen() {
		screenTitle = "期货行情";
		typeNames = new String[] { "期货行情" };
		typeIds = new int[] { 4100 };
		requestKinds = new int[] { 4100 };
	}
}
