/*
 * Checks, under Robolectric, that taps on the drawn StockMenuBar of MinuteScreen and KlineScreen
 * change what those screens fetch from the market server that Market.start opens. The taps use
 * fixed coordinates. category hits one of five 96-pixel columns at CATEGORY_Y. tab splits the
 * 480-pixel width into equal slots at TAB_Y. Each helper draws the screen with Market.draw before
 * it taps. Market.await then polls the screen's public arrays (points, bars, indicator, text)
 * until the reply has been applied.
 */
package com.prinelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ctrl.StockMenuBar;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The minute chart and the K-line of a stock, driven through their menu bars. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	/** Centres of the menu bar's five categories and of its tab row (480 wide, font 20). */
	static final int CATEGORY_Y = 24;
	static final int TAB_Y = 58;

	@Before
	public void setUp() throws Exception {
		// Market.start must run before any screen opens, because it sets the port and drops
		// earlier connections; currentCode picks the stock that every MinuteScreen opened here
		// shows.
		Market.start();
		AppState.currentCode = "SH600000";
	}

	static void category(Activity a, int i) {
		Market.draw(a);
		// Column i spans x 96*i to 96*i+95, so the tap lands in its middle: for i = 2 that is
		// 96*2+48 = 240.
		Market.tap(Market.find(a, StockMenuBar.class), 96 * i + 48, CATEGORY_Y);
	}

	/** Taps slot {@code slot} of a tab row of {@code slots} slots. */
	static void tab(Activity a, int slot, int slots) {
		Market.draw(a);
		// With 3 slots each is 160 wide, so slot 2 is tapped at 160*2+80 = 400; with 6 slots each
		// is 80 wide, so slot 1 is tapped at 80+40 = 120. Integer division rounds a slot width
		// down when 480 does not divide evenly.
		Market.tap(Market.find(a, StockMenuBar.class), 480 / slots * slot + 480 / slots / 2, TAB_Y);
	}

	@Test
	public void theMinuteBarSwitchesWhatTheDayShows() {
		MinuteScreen minute = (MinuteScreen) Screens.start(MinuteScreen.class);
		Market.await(() -> minute.points.length == 241);
		assertEquals("浦发银行 10.68 1.52%", Screens.texts(minute).get(0));
		assertEquals("SH600000", AppState.recentCodes.elementAt(0));

		category(minute, 2); // 明细: the latest trades, with the tab row of details
		Market.await(() -> minute.points.length == 20);
		assertEquals(1500, minute.points[0][0]);
		assertEquals(0, Market.find(minute, StockMenuBar.class).tabIndex);

		tab(minute, 2, 3); // 五档
		Market.await(() -> minute.points.length == 10);
		assertEquals(-5, minute.points[0][0]);
		assertEquals(1068 + 5, minute.points[0][1]);

		category(minute, 4); // 资料
		Market.await(() -> minute.text.length() > 0);
		assertTrue(minute.text.contains("市盈率：5.12"));
		assertEquals(-1, Market.find(minute, StockMenuBar.class).tabIndex);
	}

	@Test
	public void theKlineTabsChangeTheBarsAndTheBarLeadsBack() {
		MinuteScreen minute = (MinuteScreen) Screens.start(MinuteScreen.class);
		Market.await(() -> minute.points.length == 241);
		category(minute, 1); // K线
		KlineScreen kline = (KlineScreen) Screens.follow(minute);
		Market.await(() -> kline.bars.length == 60);
		assertEquals("浦发银行 SH600000 日线", Screens.texts(kline).get(0));
		assertEquals(1068, kline.bars[59][4]);
		// The first daily bar is kept so it can be compared after the switch to weekly: there
		// column 4 of bar 0 must differ, while column 4 of bar 59 stays 1068.
		int[] daily = kline.bars[0];

		tab(kline, 1, 6); // 周线
		Market.await(() -> Screens.texts(kline).get(0).endsWith("周线"));
		assertNotEquals(daily[4], kline.bars[0][4]);
		assertEquals(1068, kline.bars[59][4]);

		category(kline, 3); // 放大: fewer bars
		Market.await(() -> kline.bars.length == 30);
		assertEquals(1, kline.getTimeframe());

		category(kline, 1); // 指标: the indicator row opens on VOL
		Market.await(() -> kline.bars.length == 30 && kline.indicator[29] == kline.bars[29][5]);
		tab(kline, 1, 6); // RSI, on the second page of the indicators
		Market.await(() -> kline.getSubType() == 2 && kline.indicator[29] <= 10000);

		category(kline, 0); // 分时: back to the minute chart
		// Category 0 finishes the K-line screen instead of starting another minute screen, so the
		// minute screen opened at the start is the one handed back.
		assertTrue(kline.isFinishing());
		assertSame(minute, KlineScreen.getMinuteScreen());
	}
}
