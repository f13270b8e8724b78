/*
 * Fills the fields BondScreen reads with one list: a title, one tab name, type id and request kind
 * 4201, and firstSort 26.
 */
package com.android.dazhihui.view;

/**
 * Level-2 排行: the A shares ranked by their order-book balance (委比), as {@link BondScreen} shows
 * a market.
 */
public class Level2RankingScreen extends BondScreen {

	public Level2RankingScreen() {
		screenTitle = "Level-2排行";
		typeNames = new String[] { "委比排行" };
		typeIds = new int[] { 4201 };
		requestKinds = new int[] { 4201 };
		firstSort = 26;
	}
}
