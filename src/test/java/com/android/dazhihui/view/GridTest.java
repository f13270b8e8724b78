/*
 * Taps every label of the main menu grid and checks the screen each one starts and the extra it
 * carries. The label's position comes from the same string array the grid shows, so the routes
 * stay right if the order changes. The period statistics entry also depends on AppState.limits.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.CustomerService;
import com.android.dazhihui.trade.TradeLogin;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main menu grid: each label opens its screen with the extras the listener passes. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

	MainMenuScreen menu;

	@Before
	public void open() {
		// limits is static, so it is reset before every test; 0 leaves 阶段统计 refused until a test
		// grants it.
		AppState.limits = 0;
		menu = (MainMenuScreen) Screens.start(MainMenuScreen.class);
	}

	Intent tap(String label) {
		GridView grid = (GridView) menu.findViewById(R.id.mainmenu_grid);
		String[] labels = menu.getResources().getStringArray(R.array.mainmenu_items);
		// indexOf returns -1 for a label missing from the array, which would make the click below
		// miss.
		int p = java.util.Arrays.asList(labels).indexOf(label);
		grid.performItemClick(grid.getChildAt(p), p, p);
		Screens.idle(0);
		// getNextStartedActivity removes what it returns, so each tap sees only the screen it
		// started itself, or null if none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void everyLabelOpensItsScreen() {
		// Each route holds a label, the class's simple name, an int extra key and its value; a
		// null key means no extra is checked.
		String[][] routes = {
				{ "我的自选", "StockMineListScreen", null, null }, { "涨跌排行", "CashRankingScreen", "screenId", "20000" },
				{ "行情走势", "CashRankingScreen", "screenId", "20000" }, { "委托交易", "TradeLogin", "trade_login_type", "0" },
				{ "在线交易", "TradeLogin", "login_state", "0" }, { "大盘指数", "StockListScreen", "screenId", "1200" },
				{ "最新浏览", "StockListScreen", "screenId", "1110" }, { "融资融券", "TradeLogin", "login_state", "1" },
				{ "理财中心", "TradeLogin", "trade_login_type", "1" }, { "客户服务", "CustomerService", null, null },
				{ "板块监测", "StockRegionListScreen", "screenId", "4500" }, { "全球市场", "SubMenuScreen", "screenId", "1002" } };
		for (String[] r : routes) {
			Intent i = tap(r[0]);
			// The leading dot makes the suffix match a whole class name, not just its tail.
			assertTrue(r[0], i.getComponent().getClassName().endsWith("." + r[1]));
			if (r[2] != null) {
				assertEquals(r[0], Integer.parseInt(r[3]), i.getIntExtra(r[2], -1));
			}
		}
		// The news entries all open BrowserScreen, with the address in nexturl; 我的资讯 takes its
		// address from getNewsUrl().
		String[][] pages = { { "国元资讯", "http://203.0.113.14:8088/broker/wml/news.html" },
				{ "精品资讯", "http://news.example/wap/news/news/qs/index.html" },
				{ "关注度", "http://market.example/market/index/t/1/qs/1" }, { "我的资讯", MainMenuScreen.getNewsUrl() } };
		for (String[] p : pages) {
			Intent i = tap(p[0]);
			assertEquals(BrowserScreen.class.getName(), i.getComponent().getClassName());
			assertEquals(p[1], i.getStringExtra("nexturl"));
		}
		// 系统设定 starts nothing; it only shows the settings list in place.
		tap("系统设定");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.mainmenu_settings).getVisibility());
	}

	@Test
	public void periodStatisticsNeedsTheRight() {
		// With limits 0 no screen starts and a message about the missing right appears.
		assertNull(tap("阶段统计"));
		assertTrue(Screens.texts(menu).contains("您没有使用该功能的权限，请开通后再使用。"));
		// Once limits is 4, the same tap opens the statistics screen with screenId 4601.
		AppState.limits = 4;
		Intent i = tap("阶段统计");
		assertEquals(PartstaticScreen.class.getName(), i.getComponent().getClassName());
		assertEquals(4601, i.getIntExtra("screenId", 0));
	}
}
