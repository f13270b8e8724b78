/*
 * Shows the three exchange-fund entries in the trade-menu layout and hands taps to
 * IFundMenuClickListener, which is given this screen.
 */
package com.android.dazhihui.trade;

import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 场内基金: exchange-traded funds; its rows, in the order {@link IFundMenuClickListener} opens them,
 * are 基金认购, 基金申购 and 基金赎回.
 */
public class IFundMenu extends WindowsManager {

	private final String[] menuItems = { "基金认购", "基金申购", "基金赎回" };

	@Override
	public void initScreen() {
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("场内基金");
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new MenuAdapter(this, menuItems));
		listView.setOnItemClickListener(new IFundMenuClickListener(this));
	}
}
