/*
 * Builds a trading menu list whose entries depend on the launch extras and on the login mode kept
 * in TradeLogin.pendingScreen. initScreen chooses one of three fixed string arrays and a title,
 * hands the array to MenuAdapter and attaches MoneyCenterItemListener. openMoneyCenterItem and
 * openNewShareItem map the tapped item's text to the next screen by comparing it with fixed
 * strings, so the labels in the arrays and in those comparisons must stay identical. Opening the
 * sub-list starts this same class again with the token that selects the new-share array.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.newshare.NewShareBatchEntrust;
import com.android.dazhihui.trade.newshare.NewSharePrioritySetting;
import com.android.dazhihui.trade.ui.AgreedRepurchaseMenu;
import com.android.dazhihui.trade.ui.ElectronSginMenu;
import com.android.dazhihui.trade.ui.EntrustTable;
import com.android.dazhihui.trade.ui.ExFundMenu;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.NewStocks;
import com.android.dazhihui.trade.ui.YuanTianLiMenu;
import com.android.dazhihui.trade.ui.YuanZengLiMenu;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * Shows either the money-center list or the 申购宝 sub-list. initScreen picks one from the
 * "money_jump_token" extra and TradeLogin.pendingScreen. 申购新股 opens {@link NewStocks}.
 */
public class MoneyCenterMenu extends WindowsManager {
	
	private CustomTitle titleBar;
	private ListView listView;
	private String[] menuItems = null;
	/**
	 * Full money-center list, shown when pendingScreen is 0.
	 */
	private String[] moneyCenterItems = { "电子签约", "申购宝", "开放基金", "元增利", "元添利",
			"约定购回", "交易退出" };
	/**
	 * Shorter list, shown for any other pendingScreen value.
	 */
	private String[] shortMenuItems = {"申购宝","交易退出"};
	private String[] newShareItems = {"申购新股","快捷申购","委托查询","新股申购额度查询","新股认购信息","中签缴款顺序设置","配号查询","中签查询","新股日历","新股资讯","待发新股"};
	private AdapterView.OnItemClickListener itemClickListener = new MoneyCenterItemListener(this);
	private String title;
	/**
	 * Records which list is shown: the new-share token, or an empty string for the money-center
	 * list.
	 */
	String jumpToken;

	// 理财中心菜单项点击处理
	static void openMoneyCenterItem(MoneyCenterMenu menu, String s) {
		// Starts a new MoneyCenterMenu instead of swapping the list in place, passing the token
		// that initScreen matches to show the new-share items; back then returns to this list.
		// Text with no matching branch does nothing.
		if (s.equals("申购宝")) {
			Intent intent = new Intent();
			intent.setClass(menu, MoneyCenterMenu.class);
			Bundle bundle = new Bundle();
			bundle.putString("money_jump_token", "mc_jump_newstock");
			intent.putExtras(bundle);
			menu.startActivity(intent);
		} else if (s.equals("开放基金")) {
			menu.startScreen(FundMenu.class);
		} else if (s.equals("元增利")) {
			menu.startScreen(YuanZengLiMenu.class);
		} else if (s.equals("元添利")) {
			menu.startScreen(YuanTianLiMenu.class);
		} else if (s.equals("电子签约")) {
			ElectronSginMenu.start(menu);
		} else if (s.equals("约定购回")) {
			menu.startScreen(AgreedRepurchaseMenu.class);
		} else if (s.equals("交易所货币基金")) {
			menu.startScreen(ExFundMenu.class);
		} else if (s.equals("交易退出")) {
			// The quit dialog follows the login mode: 0 uses TradeMenu's dialog, any other value
			// uses MarginMenu's.
			if (TradeLogin.pendingScreen == 0) {
				TradeMenu.showQuitDialog(menu);
			} else {
				MarginMenu.showQuitDialog(menu);
			}
		}
	}

	// 申购宝菜单项点击处理
	static void openNewShareItem(MoneyCenterMenu menu, String s) {
		// As in openMoneyCenterItem, text with no matching branch opens nothing.
		if (s.equals("申购新股")) {
			menu.startScreen(NewStocks.class);
		} else if (s.equals("委托查询")) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "23");
			menu.startScreen(EntrustTable.class, bundle);
		} else if (s.equals("新股申购额度查询")) {
			new Intent();
			Bundle bundle = new Bundle();
			// The quota query has one screen id per login mode, and for a pendingScreen other than
			// 0 or 1 no screen opens.
			if (TradeLogin.pendingScreen == 0) {
				bundle.putInt("screenId", 12556);
				menu.startScreen(HistoryQuiry.class, bundle);
			} else if (TradeLogin.pendingScreen == 1) {
				bundle.putInt("screenId", 12558);
				menu.startScreen(HistoryQuiry.class, bundle);
			}
		} else if (s.equals("新股认购信息")) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 12926);
			menu.startScreen(HistoryQuiry.class, bundle);
		} else if (s.equals("配号查询")) {
			new Intent();
			Bundle bundle = new Bundle();
			// Here and for 中签查询, any pendingScreen other than 0 takes the second screen id.
			if (TradeLogin.pendingScreen == 0) {
				bundle.putInt("screenId", 11148);
				menu.startScreen(HistoryQuiry.class, bundle);
			} else {
				bundle.putInt("screenId", 12510);
				menu.startScreen(HistoryQuiry.class, bundle);
			}
		} else if (s.equals("中签查询")) {
			new Intent();
			Bundle bundle = new Bundle();
			if (TradeLogin.pendingScreen == 0) {
				bundle.putInt("screenId", 12024);
				menu.startScreen(HistoryQuiry.class, bundle);
			} else {
				bundle.putInt("screenId", 12522);
				menu.startScreen(HistoryQuiry.class, bundle);
			}
		} else if (s.equals("新股日历")) {
			new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 12924);
			menu.startScreen(HistoryQuiry.class, bundle);
		} else if (s.equals("新股资讯")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(menu, BrowserScreen.class);
			// The news pages open in BrowserScreen, which receives the page address in the
			// "nexturl" extra.
			bundle.putString("nexturl", "http://203.0.113.10:8088/broker/wml/xgzx/pagexg1.html");
			intent.putExtras(bundle);
			menu.startActivity(intent);
		} else if (s.equals("待发新股")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(menu, BrowserScreen.class);
			bundle.putString("nexturl", "http://203.0.113.10:8088/broker/wml/xgzx/pagedfx1.html");
			intent.putExtras(bundle);
			menu.startActivity(intent);
		} else if (s.equals("快捷申购")) {
			menu.startScreen(NewShareBatchEntrust.class);
		} else if (s.equals("中签缴款顺序设置")) {
			menu.startScreen(NewSharePrioritySetting.class);
		}
	}

	@Override
	public final void handleEvent(int eventCode) {
	}
	
	@Override
	public final void initScreen() {
		// 设置页面布局
		setContentView(R.layout.trade_menu);
		this.screenId = 3160;
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			String jumpToken = extras.getString("money_jump_token");
			// The new-share token wins whatever the login mode is.
			if("mc_jump_newstock".equals(jumpToken)){
				this.jumpToken = "mc_jump_newstock";
				menuItems = newShareItems;
				title = "申购宝";
				
			}else if(jumpToken != null && "".equals(jumpToken)){
				this.jumpToken = "";
				if (TradeLogin.pendingScreen == 0) {
					menuItems = moneyCenterItems;
				} else {
					menuItems = shortMenuItems;
					
				}
				title = "理财中心";
			}
		}else {
			// With no extras at all, the list is chosen the same way as for an empty token.
			if (TradeLogin.pendingScreen == 0) {
				menuItems = moneyCenterItems;
			} else {
				menuItems = shortMenuItems;
				
			}
			this.jumpToken = "";
			title = "理财中心";
		}	
		titleBar.setTitleText(title);
		
		listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		// The adapter is built only after menuItems and the title have been chosen above.
		listView.setAdapter(new MenuAdapter(this,menuItems));
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public final void createMenu(Menu menu) {
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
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
