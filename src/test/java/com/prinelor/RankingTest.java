/*
 * Drives the ranking list screen. It loads a first page of 10 rows whose column 2 does not rise,
 * and drags to load the next page. It then taps a row to open its minute chart and presses right
 * to move on to the following row. cell returns the raw String of a table cell without parsing it.
 */
package com.prinelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.android.dazhihui.AppState;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 涨跌排行 against the market stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	@Before
	public void setUp() throws Exception {
		Market.start();
		// Deleting the app database gives each run the same starting state, whatever earlier tests
		// stored.
		RuntimeEnvironment.getApplication().deleteDatabase("AJZQDAZHIHUI");
	}

	static String cell(TableLayout t, int row, int column) {
		return ((String[]) t.getRows().elementAt(row))[column];
	}

	@Test
	public void ranksTheMarketPagesOnAndOpensTheMinuteChartOfARow() {
		Activity screen = MarketScreensTest.open(CashRankingScreen.class, 20000);
		TableLayout table = Market.table(screen);
		Market.await(() -> table.getDataCount() == 10);
		assertTrue(Screens.texts(screen).containsAll(java.util.Arrays.asList("涨跌排行", "沪深A股", "上证A股", "深证A股")));
		assertEquals("中信证券", cell(table, 0, 0));
		assertEquals("5.07", cell(table, 0, 2));
		for (int i = 1; i < 10; i++) {
			assertTrue(Double.parseDouble(cell(table, i - 1, 2)) >= Double.parseDouble(cell(table, i, 2)));
		}
		assertTrue(table.hasMore());

		// a drag past the last row brings the next page
		Market.drag(table, 100, 400, 0);
		Market.await(() -> table.getDataCount() == 14);
		assertEquals("万科A", cell(table, 13, 0));
		assertFalse(table.hasMore());

		// The tap opens the minute chart of the top-ranked row and passes all 14 codes in
		// AppState.codeList, which the right key then steps through.
		Market.tap(table, 20, 2 * 36 + 18);
		Activity minute = Screens.follow(screen);
		assertTrue(minute instanceof MinuteScreen);
		assertEquals("SH600030", AppState.currentCode);
		assertEquals(14, AppState.codeList.length);
		Market.await(() -> ((MinuteScreen) minute).points.length == 241);
		assertTrue(Screens.texts(minute).get(0).startsWith("中信证券 22.98"));

		// the right key steps to the next row of the ranking
		minute.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Market.await(() -> "比亚迪".equals(((MinuteScreen) minute).name));
		assertEquals("SZ002594", AppState.currentCode);
	}
}
