/*
 * Fills the fields BondScreen reads with a single list: title, one tab name, type id and request
 * kind 4601, and firstSort 22.
 */
package com.android.dazhihui.view;

/**
 * 阶段统计 (screen 4601, behind right 4): the A shares ranked by their range (振幅) over the period, as
 * {@link BondScreen} shows a market.
 */
public class PartstaticScreen extends BondScreen {

	public PartstaticScreen() {
		screenTitle = "阶段统计";
		typeNames = new String[] { "阶段统计" };
		typeIds = new int[] { 4601 };
		requestKinds = new int[] { 4601 };
		firstSort = 22;
	}
}
