/*
 * Configures the BondScreen parent for one list, setting its title, its one name and its type id
 * and request kind, both 4500.
 */
package com.android.dazhihui.view;

/**
 * 板块监测 (screen 4500): the table of the sectors, as {@link BondScreen} shows a market.
 */
public class StockRegionListScreen extends BondScreen {

	public StockRegionListScreen() {
		screenTitle = "板块监测";
		typeNames = new String[] { "板块监测" };
		typeIds = new int[] { 4500 };
		requestKinds = new int[] { 4500 };
	}
}
