/*
 * Sets a single type, 5100, as both screen id and request kind for the shared table.
 */
package com.android.dazhihui.view;

/**
 * 香港市场: the table of the Hong Kong shares, as {@link BondScreen} shows a market.
 */
public class HKMarketScreen extends BondScreen {

	public HKMarketScreen() {
		screenTitle = "香港市场";
		typeNames = new String[] { "香港市场" };
		typeIds = new int[] { 5100 };
		requestKinds = new int[] { 5100 };
	}
}
