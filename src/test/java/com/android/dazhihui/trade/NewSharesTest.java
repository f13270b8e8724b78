package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TableControl;
import com.android.dazhihui.trade.newshare.NewShareBatchEntrust;
import com.android.dazhihui.trade.newshare.NewSharePrioritySetting;
import com.android.dazhihui.trade.ui.NewStockPurch;
import com.android.dazhihui.trade.ui.NewStocks;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The new shares of the money centre's 申购宝 against the trade stand-in: the list of issues, the
 * purchase of one on its subscription day, the quick purchase of several, the payment order of
 * the subscriptions, the new-share queries, and the rules they rest on. Each purchase that goes
 * through is made by a customer of its own (10006-10008), so the tests keep out of each other's
 * way and of the other trade tests.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSharesTest {

	@Before
	public void setUp() throws Exception {
		TradeLogins.setUp();
	}

	@After
	public void tearDown() {
		TradeLogins.tearDown();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void theListOpensThePurchaseOnlyOnTheSubscriptionDay() {
		TradeLogins.tradeMenu();
		NewStocks list = (NewStocks) entry("申购新股");
		TableControl table = table(list);
		TradeLogins.waitFor(() -> table.getRows() != null);
		assertEquals("新股申购1/1", list.getTitle().toString());
		String[][] rows = table.getRows();
		assertEquals(4, rows.length);
		assertEquals("华新股份", rows[0][0]);
		assertEquals("780118", rows[0][1]);
		assertEquals("沪光能源", rows[2][0]);

		// Tomorrow's issue: refused, by a tap and by 进入申购.
		tap(table, 2);
		assertTrue(TradeLogins.dialogShows("非申购日，不能申购该股"));
		ShadowDialog.getLatestDialog().dismiss();
		list.findViewById(R.id.cancel_btn).performClick();
		assertTrue(TradeLogins.dialogShows("非申购日，不能申购该股"));
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("进入申购", ((TextView) list.findViewById(R.id.cancel_btn)).getText().toString());

		// Today's issue: its purchase form, looked up.
		tap(table, 0);
		NewStockPurch purch = (NewStockPurch) Screens.follow(list);
		TradeLogins.waitFor(() -> text(purch, R.id.entrust_StockNameStr).equals("华新股份"));
		assertEquals("780118", text(purch, R.id.entrust_StockCode));
		assertEquals("8.50", text(purch, R.id.entrust_StockPrice));
		assertEquals("4000万", text(purch, R.id.entrust_ToBuySellQuanyity));
		assertEquals("A100000001", ((Spinner) purch.findViewById(R.id.entrust_ShareholderAccount)).getSelectedItem());
	}

	@Test
	public void aPurchaseOnItsDayIsOrderedAndShowsInTheQueries() {
		TradeLogins.login("0101", "北京营业部", 0, "10006", "606060");
		NewStockPurch purch = purchase("申购新股", 0);
		((EditText) purch.findViewById(R.id.entrust_StockQuanyity)).setText("1000");
		purch.findViewById(R.id.entrust_certain).performClick();
		assertTrue(TradeLogins.dialogShows("你确认申购此股？"));
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> purch.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("委托编号为：\\d+"));

		String[] order = (String[]) TradeMenuTest.rows(entry("委托查询"), 1).get(0);
		assertEquals("780118", order[2]);
		assertEquals("1000", order[6]);
		String[] subscription = (String[]) TradeMenuTest.rows(entry("新股认购信息"), 1).get(0);
		assertEquals("华新股份", subscription[1]);
		assertEquals("1000", subscription[3]);
	}

	// ---------------------------------------------------------------- helpers

	/** Opens entry {@code label} of the 申购宝 list (as 理财中心's 申购宝 opens it); the screen it opens. */
	static Activity entry(String label) {
		Intent i = TradeLogins.intent(MoneyCenterMenu.class);
		i.putExtra("money_jump_token", "mc_jump_newstock");
		return click((ListView) Screens.start(i).findViewById(R.id.TradeMenu_ListView), label);
	}

	/** Taps the row of {@code list} whose text is {@code label}; the screen then in front. */
	static Activity click(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row.findViewById(R.id.child_tv)).getText().toString())) {
				list.performItemClick(row, i, i);
				return Screens.follow((Activity) list.getContext());
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/** The purchase form of row {@code row} of the list of issues, looked up. */
	static NewStockPurch purchase(String entry, int row) {
		NewStocks list = (NewStocks) entry(entry);
		TableControl table = table(list);
		TradeLogins.waitFor(() -> table.getRows() != null);
		tap(table, row);
		NewStockPurch purch = (NewStockPurch) Screens.follow(list);
		TradeLogins.waitFor(() -> text(purch, R.id.entrust_StockNameStr).length() > 0);
		return purch;
	}

	static TableControl table(NewStocks list) {
		return (TableControl) ((FrameLayout) list.findViewById(R.id.canceltable_framelayout)).getChildAt(0);
	}

	/** A tap on data row {@code row} of the table (screen row 0 is its header). */
	static void tap(TableControl table, int row) {
		int height = AppState.contentHeight / (AppState.listRowCount + 1);
		float y = (row + 1) * height + height / 2f;
		touch(table, MotionEvent.ACTION_DOWN, y);
		touch(table, MotionEvent.ACTION_UP, y);
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 40, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		Screens.idle(50);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
