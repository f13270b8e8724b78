/*
 * Opens each market list screen the way the app opens it (a screenId extra, a sub-menu item, a
 * task-bar button, a menu-bar tap or the menu key) and checks the rows the market server sends
 * back. open builds the intent that Screens.start launches and follows. names waits for an exact
 * row count and reads column 0 of each row. subMenu opens a fresh screen with id 1002 on every
 * call and clicks an item, so its calls do not depend on each other.
 */
package com.prinelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.ctrl.StockMenuBar;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Vector;

/** The market's list screens, each opened the way the app opens it, against the market stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {

	@Before
	public void setUp() throws Exception {
		Market.start();
		// Both values are statics that persist across tests; with limits at 0, entry 0 of the
		// sub-menu is refused, so tests that need a right raise limits themselves.
		AppState.limits = 0;
		AppState.stockPondWarn = 0;
	}

	static Activity open(Class<? extends Activity> screen, int screenId) {
		return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("screenId", screenId));
	}

	/** Waits for {@code count} rows and returns the names (first column). */
	static String[] names(Activity a, int count) {
		TableLayout t = Market.table(a);
		Market.await(() -> t.getDataCount() == count);
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			// Each row is a String array; because the wait is for an exact count, a table that
			// ends up with more rows than expected times out instead of passing.
			names[i] = ((String[]) t.getRows().elementAt(i))[0];
		}
		return names;
	}

	static double cell(Activity a, int row, int column) {
		// Parses the cell as a double, so a non-numeric cell throws NumberFormatException; callers
		// use it to check that a column does not rise.
		return Double.parseDouble(((String[]) Market.table(a).getRows().elementAt(row))[column]);
	}

	/** Taps entry {@code i} of the 全球市场 list. */
	static Activity subMenu(int i) {
		Activity menu = open(SubMenuScreen.class, 1002);
		ListView list = Market.find(menu, ListView.class);
		// performItemClick on the shadow fires the list's item-click listener for position i
		// without a touch.
		shadowOf(list).performItemClick(i);
		return Screens.follow(menu);
	}

	@Test
	public void indicesAndTheStocksViewedLately() {
		Activity indices = open(StockListScreen.class, 1200);
		assertEquals("创业板指", names(indices, 5)[0]);

		// A fresh Vector empties the recent codes; each MinuteScreen started below records its
		// code, and the later one is listed first, so SH600519's row comes before SZ000002's.
		AppState.recentCodes = new Vector();
		for (String code : new String[] { "SZ000002", "SH600519" }) {
			AppState.currentCode = code;
			Screens.start(MinuteScreen.class);
		}
		Market.typeEntry(indices, 1).performClick(); // 最新浏览
		Activity lately = Screens.follow(indices);
		String[] rows = names(lately, 2);
		assertEquals("贵州茅台", rows[0]);
		assertEquals("万科A", rows[1]);
	}

	@Test
	public void theWatchListFromTheTaskBar() {
		AppState.selfStockCodes = new Vector();
		AppState.selfStockCodes.add("SZ000001");
		AppState.selfStockCodes.add("SH601318");
		Activity indices = open(StockListScreen.class, 1200);
		// Child 0 of the task bar opens StockMineListScreen for the two codes added above.
		Market.find(indices, TaskBar.class).getChildAt(0).performClick(); // 自选
		Activity mine = Screens.follow(indices);
		assertTrue(mine instanceof StockMineListScreen);
		assertEquals("平安银行", names(mine, 2)[0]);
	}

	@Test
	public void sectorsAndThePeriodStatisticsBehindTheirRight() {
		// The sector list must load its 4 rows before the statistics screen is opened; with limits
		// at 4 the statistics screen loads 10 rows, and column 9 of row 0 is not below that of row
		// 1.
		names(open(StockRegionListScreen.class, 4500), 4);
		AppState.limits = 4;
		Activity stats = open(PartstaticScreen.class, 4601);
		assertEquals("中信证券", names(stats, 10)[0]);
		assertTrue(cell(stats, 0, 9) >= cell(stats, 1, 9));
	}

	@Test
	public void theWorldNeedsItsRightHongKongFuturesAndBondsOpenFromTheSubMenu() {
		// With limits at 0, entry 0 does not leave the sub-menu, which shows the refusal text
		// instead.
		Activity refused = subMenu(0);
		assertTrue(refused instanceof SubMenuScreen);
		assertTrue(Screens.texts(refused).contains("您没有使用该功能的权限，请开通后再使用。"));
		AppState.limits = 1;
		Activity world = subMenu(0);
		assertTrue(world instanceof WorldMarketScreen);
		names(world, 4);
		Activity hk = subMenu(1);
		assertTrue(hk instanceof HKMarketScreen);
		assertEquals("腾讯控股", names(hk, 3)[0]);
		Activity futures = subMenu(2);
		assertTrue(futures instanceof FutruesScreen);
		names(futures, 3);
		Activity bonds = subMenu(4);
		assertTrue(bonds instanceof BondScreen);
		names(bonds, 4);
	}

	@Test
	public void fundsByKindFromTheMenuBar() {
		Activity funds = subMenu(3);
		assertTrue(funds instanceof FundListScreen);
		names(funds, 5);
		Market.draw(funds);
		// Category 3 spans x 288 to 383, so 96*3+48 = 336 taps its middle on the category row at y
		// 24, as ChartTest.category does.
		Market.tap(Market.find(funds, StockMenuBar.class), 96 * 3 + 48, 24); // 货币型
		assertEquals(2614, ((FundListScreen) funds).getCurrentId());
		assertEquals("天弘余额宝", names(funds, 1)[0]);
	}

	@Test
	public void thePondAsksItsDisclaimerOnceThenPicksListsFromTheMenuBar() {
		Activity warn = subMenu(5);
		assertTrue(warn instanceof WarnActivity);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StockPondScreen pond = (StockPondScreen) Screens.follow(warn);
		names(pond, 4);
		Market.draw(pond);
		// x 144 taps category 1; the next tap at 240+120 = 360, y 58, hits slot 1 of a two-slot
		// tab row, where each slot is 240 wide.
		Market.tap(Market.find(pond, StockMenuBar.class), 96 + 48, 24); // 中线池: 成长
		names(pond, 7);
		Market.draw(pond);
		Market.tap(Market.find(pond, StockMenuBar.class), 240 + 120, 58); // 蓝筹
		assertEquals(1, pond.getCategoryIndex());
		assertEquals(1, pond.getListIndex());
		assertEquals("浦发银行", names(pond, 3)[0]);
		// The disclaimer is asked only once: entry 5 now goes straight to the pond screen.
		assertTrue(subMenu(5) instanceof StockPondScreen);
	}

	@Test
	public void theMenuOfABondTableOpensTheFiveMinuteRanking() {
		Activity bonds = open(BondScreen.class, 20013);
		names(bonds, 4);
		// onKeyDown is called directly with a menu key; the dialog it shows lists the five-minute
		// ranking at position 1.
		bonds.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("五分钟涨速", menu.getListView().getAdapter().getItem(1));
		shadowOf(menu.getListView()).performItemClick(1);
		Activity fast = Screens.follow(bonds);
		assertTrue(fast instanceof FiveMinuteListScreen);
		names(fast, 10);
		// All 10 rows are checked so that column 10 never rises from one row to the next.
		for (int i = 1; i < 10; i++) {
			assertTrue(cell(fast, i - 1, 10) >= cell(fast, i, 10));
		}
	}

	@Test
	public void searchOpensTheTypedCode() {
		Activity indices = open(StockListScreen.class, 1200);
		Market.find(indices, TaskBar.class).getChildAt(3).performClick(); // 搜索
		Activity search = Screens.follow(indices);
		assertTrue(search instanceof SearchStockScreen);
		// The first EditText and the first Button in view order are taken as the code field and
		// the search button.
		Market.find(search, EditText.class).setText("600519");
		Market.find(search, android.widget.Button.class).performClick();
		MinuteScreen minute = (MinuteScreen) Screens.follow(search);
		Market.await(() -> minute.points.length == 241);
		// The typed digits 600519 come back in AppState.currentCode with the SH prefix.
		assertEquals("SH600519", AppState.currentCode);
		assertEquals("贵州茅台", minute.name);
	}
}
