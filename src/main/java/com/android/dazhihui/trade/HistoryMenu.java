/*
 * Shows a titled list of five history queries whose clicks are handled by a
 * HistoryMenuClickListener built with this screen; every other screen callback does nothing.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

public class HistoryMenu extends WindowsManager {

	private CustomTitle titleBar;

	/**
	 * Entries appear in this order, one simple_list_item_1 row each, so reordering them changes
	 * which row sits at each position.
	 */
	private String[] menuList = { "历史成交查询", "历史委托查询", "资金流水查询", "新股配号查询",
			"新股中签查询" };

	@Override
	public final void initScreen() {
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("历史查询");
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new ArrayAdapter(HistoryMenu.this,
				android.R.layout.simple_list_item_1, menuList));
		// The listener receives this screen, so it can start further screens from it.
		listView.setOnItemClickListener(new HistoryMenuClickListener(this));
	}

	@Override
	public final void handleEvent(int ctrlType) {

	}

	@Override
	public final void handleResponse(NetworkResponse response) {

	}

	@Override
	public final void createMenu(Menu menu) {

	}

	@Override
	public final void refreshScreen() {

	}

	@Override
	public final void onScreenPause() {

	}

	@Override
	public final void onScreenDestroy() {

	}
}
