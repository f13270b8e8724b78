/*
 * Exercises the watch-list rows of the main menu's settings list and the service-info screen. The
 * watch list lives in the static AppState.selfStockCodes, which the tests set directly and the
 * @After method clears so no test sees another's codes. Each sync is triggered by opening the
 * settings list and clicking a row, after which the test waits for the toast that the server reply
 * produces.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.view.MainMenuScreen;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The watch list's upload, download and merge from the settings rows 自选股上传/下载/同步 against the
 * trade stand-in, and the mobile services (服务信息) from the market stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest extends TradeLogins {

	@After
	public void forgetTheWatchList() {
		AppState.selfStockCodes.clear();
	}

	@Test
	public void theWatchListGoesUpComesDownAndMerges() {
		TradeLogins.tradeMenu();
		MainMenuScreen main = (MainMenuScreen) Screens.start(TradeLogins.intent(MainMenuScreen.class));
		// Three codes are set, yet the toast must report 2 uploaded, so HK00700 is not counted.
		watchList("SH600000", "SZ000001", "HK00700");
		setting(main, 4);
		TradeLogins.waitFor(() -> "自选股上传成功，共2只。".equals(ShadowToast.getTextOfLatestToast()));

		watchList("SH601398");
		// Row 5 replaces the local list with the server's copy, dropping SH601398, and also stores
		// it in the cache database under SELF_STOCKS.
		setting(main, 5);
		TradeLogins.waitFor(() -> "　　同步成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("SH600000", "SZ000001"), AppState.selfStockCodes);
		CacheDatabase cache = new CacheDatabase(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("SH600000", "SZ000001"), Arrays.asList(cache.getStrings("SELF_STOCKS")));
		cache.close();

		// 同步: the defaults and the list kept on the server, kept here and uploaded again.
		watchList("SH601398");
		// Row 3 leaves four codes, with SH000001 and SZ399001 ahead of the two stored earlier.
		setting(main, 3);
		TradeLogins.waitFor(() -> "自选股上传成功，共4只。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("SH000001", "SZ399001", "SH600000", "SZ000001"), AppState.selfStockCodes);
	}

	@Test
	public void theServiceInfoShowsTheMobileServicesOfTheRegisteredPhone() throws Exception {
		// The market server must listen on AppState.hqPort before ServiceInfo asks for the
		// services of the phone number saved under PHONE_NUMBER.
		stubs.MarketServer.start(AppState.hqPort);
		CacheDatabase cache = new CacheDatabase(RuntimeEnvironment.getApplication());
		cache.putString("PHONE_NUMBER", "13800138000");
		cache.close();
		ServiceInfo info = (ServiceInfo) Screens.start(TradeLogins.intent(ServiceInfo.class));
		TradeLogins.waitFor(() -> Screens.texts(info).contains("13800138000 已开通：行情短信、成交回报、资讯早报"));
	}

	static void watchList(String... codes) {
		AppState.selfStockCodes.clear();
		AppState.selfStockCodes.addAll(Arrays.asList(codes));
	}

	/** Taps row {@code row} of the main menu's settings list. */
	static void setting(MainMenuScreen main, int row) {
		main.showSettings();
		ListView list = (ListView) main.findViewById(R.id.mainmenu_settings);
		// A null view is passed, with the row serving as both position and id.
		list.performItemClick(null, row, row);
		Screens.idle(100);
	}
}
