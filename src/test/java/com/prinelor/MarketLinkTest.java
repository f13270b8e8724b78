/*
 * Checks the app's periodic work over the market connection, and what it does when a reply never
 * arrives. setUp clears the app database and fills AppState with blank user values and zeroed
 * timers. The first tick of an opened screen therefore sends its requests, and the replies
 * overwrite those values. The last test swaps in a local socket that accepts a connection and
 * never answers, with a 300 ms reply timeout.
 */
package com.prinelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.MinuteScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

/** The market connection: the tick's requests and a reply that never comes. */
@RunWith(RobolectricTestRunner.class)
public class MarketLinkTest {

	@Before
	public void setUp() throws Exception {
		Market.start();
		// With the database deleted, any PHONE_NUMBER or LIST_MARKET_TYPE_CONFIG found in it later
		// was written during this test.
		RuntimeEnvironment.getApplication().deleteDatabase("AJZQDAZHIHUI");
		AppState.currentCode = "SH600000";
		AppState.userId = "";
		AppState.phoneNumber = "";
		AppState.latestVersion = "6.00";
		AppState.userRanId = "123456789012345678901234567890123";
		AppState.infoState = 0;
		AppState.lastPeriodicTime = 0;
		AppState.lastCheckTime = 0;
		AppState.lastInfoTime = 1;
	}

	@Test
	public void theTickSendsHeartbeatPingAndInfoWithTheUsersValues() {
		Activity screen = MarketScreensTest.open(CashRankingScreen.class, 20000);
		Market.await(() -> "13800138000".equals(AppState.phoneNumber) && "6.30".equals(AppState.latestVersion)
				&& ShadowToast.getTextOfLatestToast() != null);
		assertEquals("u1380013", AppState.userId);
		assertEquals("13800138000", new CacheDatabase(screen).getString("PHONE_NUMBER"));
		assertEquals("实时解盘：上证指数 涨0.51%，浦发银行 涨1.52%", ShadowToast.getTextOfLatestToast());
		assertEquals(10, Market.table(screen).getDataCount());
	}

	@Test
	public void theTickSyncsTheMarketTypesThatTheRankingOffers() {
		Activity screen = MarketScreensTest.open(CashRankingScreen.class, 20000);
		Market.await(() -> Market.table(screen).getDataCount() == 10);
		assertFalse(Screens.texts(screen).contains("中小板"));
		// lastSyncTime is changed only after the first page has loaded; the wait that follows
		// passes once the stored market-type config contains 中小板.
		AppState.mainActivity.lastSyncTime = 1;
		Market.await(() -> {
			String config = new CacheDatabase(screen).getString("LIST_MARKET_TYPE_CONFIG");
			return config != null && config.contains("中小板");
		});
		// A screen opened again builds its list from the stored config, so the new type shows up,
		// and entry 3 opens a table of 2 rows.
		Activity again = MarketScreensTest.open(CashRankingScreen.class, 20000);
		assertTrue(Screens.texts(again).contains("中小板"));
		Market.typeEntry(again, 3).performClick();
		Activity small = Screens.follow(again);
		Market.await(() -> Market.table(small).getDataCount() == 2);
	}

	@Test
	public void aReplyThatNeverComesLeavesTheScreensEmpty() throws Exception {
		// Port 0 lets the system pick a free port. The accept thread holds the one connection open
		// for 10 s without writing. As a daemon it never keeps the JVM alive.
		try (ServerSocket silent = new ServerSocket(0)) {
			Thread accept = new Thread(() -> {
				try (Socket s = silent.accept()) {
					Thread.sleep(10000);
				} catch (Exception e) {
					// closed
				}
			});
			accept.setDaemon(true);
			accept.start();
			AppState.hqPort = silent.getLocalPort();
			WindowsManager.replyTimeout = 300;
			AppState.mainActivity = new com.android.dazhihui.MainActivity();
			AppState.mainActivity.running = false;

			Activity bonds = MarketScreensTest.open(BondScreen.class, 20013);
			Dialog tip = ShadowDialog.getLatestDialog();
			assertTrue(tip.isShowing());
			// The tip dialog shows on open and must close by itself once the reply times out,
			// leaving the table with zero rows.
			Market.await(() -> !tip.isShowing());
			assertEquals(0, Market.table(bonds).getDataCount());

			MinuteScreen minute = (MinuteScreen) Screens.start(MinuteScreen.class);
			Screens.idle(600);
			assertEquals(0, minute.points.length);
			// With no reply the header text is only the code.
			assertEquals("SH600000", Screens.texts(minute).get(0));
		}
	}
}
