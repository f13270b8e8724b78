/*
 * Configures the BondScreen parent for one list, setting its title, its one name and its type id
 * and request kind, both 5002.
 */
package com.android.dazhihui.view;

/**
 * 环球市场 (screen 5002, behind right 1): the table of the world's indices, as {@link BondScreen}
 * shows a market.
 */
public class WorldMarketScreen extends BondScreen {

	public WorldMarketScreen() {
		screenTitle = "环球市场";
		typeNames = new String[] { "环球市场" };
		typeIds = new int[] { 5002 };
		requestKinds = new int[] { 5002 };
	}
}
