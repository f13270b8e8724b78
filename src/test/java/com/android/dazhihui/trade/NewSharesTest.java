/*
 * Drives the new-share entries that 申购宝 offers, against the trade server: the list of issues, the
 * single and quick purchase forms, the payment-order setting and the queries. entry reaches each
 * one as the money centre does, by starting MoneyCenterMenu with the jump token and clicking the
 * row with that label. The list of issues is a TableControl with no child views for its rows, so
 * taps and drags are made as touch events at heights worked out from AppState's content height and
 * row count. Query screens are read through TradeMenuTest.rows with the number of rows expected,
 * and the purchase forms are checked through their text fields and toasts.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ctrl.TableControl;
import com.android.dazhihui.trade.newshare.NewShareBatchEntrust;
import com.android.dazhihui.trade.newshare.NewSharePrioritySetting;
import com.android.dazhihui.trade.ui.NewStockPurch;
import com.android.dazhihui.trade.ui.NewStocks;
import com.prinelor.R;
import com.prinelor.Screens;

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
public class NewSharesTest extends TradeLogins {

	// ---------------------------------------------------------------- jobs

	@Test
	public void theListOpensThePurchaseOnlyOnTheSubscriptionDay() {
		TradeLogins.tradeMenu();
		NewStocks list = (NewStocks) entry("申购新股");
		TableControl table = table(list);
		TradeLogins.waitFor(() -> table.getRows() != null);
		// The title carries the current page and the page count.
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
		// On this screen cancel_btn is labelled 进入申购 and acts on the picked row, so it meets the
		// same refusal as the tap did.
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
		// The issue size is shown with the 万 unit.
		assertEquals("4000万", text(purch, R.id.entrust_ToBuySellQuanyity));
		// The shareholder account is preselected from the issue's market.
		assertEquals("A100000001", ((Spinner) purch.findViewById(R.id.entrust_ShareholderAccount)).getSelectedItem());
	}

	@Test
	public void aPurchaseOnItsDayIsOrderedAndShowsInTheQueries() {
		TradeLogins.login("0101", "北京营业部", 0, "10006", "606060");
		// Row 0 is the issue that can be bought today.
		NewStockPurch purch = purchase("申购新股", 0);
		((EditText) purch.findViewById(R.id.entrust_StockQuanyity)).setText("1000");
		purch.findViewById(R.id.entrust_certain).performClick();
		assertTrue(TradeLogins.dialogShows("你确认申购此股？"));
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> purch.isFinishing());
		// The toast carries the order number the server assigned; only its form of digits is
		// checked.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("委托编号为：\\d+"));

		// In the order row, column 2 is the code and column 6 the quantity; in the subscription
		// row, column 1 is the name and column 3 the quantity.
		String[] order = (String[]) TradeMenuTest.rows(entry("委托查询"), 1).get(0);
		assertEquals("780118", order[2]);
		assertEquals("1000", order[6]);
		String[] subscription = (String[]) TradeMenuTest.rows(entry("新股认购信息"), 1).get(0);
		assertEquals("华新股份", subscription[1]);
		assertEquals("1000", subscription[3]);
	}

	@Test
	public void twoIssuesAreBoughtAtOnce() {
		TradeLogins.login("0101", "北京营业部", 0, "10007", "707070");
		NewShareBatchEntrust batch = (NewShareBatchEntrust) entry("快捷申购");
		ListView list = (ListView) batch.findViewById(R.id.lv_batchentrust);
		// Waits until both purchasable issues are drawn as list children.
		TradeLogins.waitFor(() -> list.getChildCount() == 2);
		assertEquals("已选 0/2 只新股", text(batch, R.id.tv_summary));
		View first = list.getChildAt(0);
		assertEquals("华新股份", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("8.50", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
		// The quantity field comes filled in before anything is checked.
		assertEquals("12000", ((TextView) first.findViewById(R.id.et_num)).getText().toString());

		batch.findViewById(R.id.btn_checkall).performClick();
		assertEquals("已选 2/2 只新股", text(batch, R.id.tv_summary));
		batch.findViewById(R.id.btn_submit).performClick();
		// The confirmation lists each checked row as name, code and quantity separated by four
		// spaces, then a blank line and the question.
		assertTrue(TradeLogins.dialogShows("华新股份    780118    12000\n深科电子    301236    5000\n\n确认是否申购?"));
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("申购结果"));
		String results = String.join("\n", Screens.texts(batch));
		// Results come back one line per row, each with its own order number, in list order.
		assertTrue(results, results.matches("(?s).*华新股份  780118  委托编号：\\d+\n深科电子  301236  委托编号：\\d+\n.*"));
		ShadowDialog.getLatestDialog().dismiss();

		List<?> orders = TradeMenuTest.rows(entry("委托查询"), 2);
		assertEquals("780118", ((String[]) orders.get(0))[2]);
		assertEquals("301236", ((String[]) orders.get(1))[2]);
	}

	@Test
	public void thePaymentOrderIsSetOnceEverySubscriptionHasItsOwnPlace() {
		TradeLogins.tradeMenu();
		NewSharePrioritySetting setting = (NewSharePrioritySetting) entry("中签缴款顺序设置");
		ListView list = (ListView) setting.findViewById(R.id.priorityListView);
		// Waits for the two subscriptions to rank.
		TradeLogins.waitFor(() -> list.getChildCount() == 2);
		assertEquals("新股申购", name(list, 0));
		assertEquals("100012345", ((TextView) list.getChildAt(0).findViewById(R.id.winNumberCodeTextView)).getText().toString());
		View submit = setting.findViewById(R.id.prioritySubmitButton);
		// The button is enabled before any priority is chosen; completeness is only checked on the
		// click.
		assertTrue(submit.isEnabled());

		submit.performClick();
		assertTrue(TradeLogins.dialogShows("有部分优先级尚未设置，请设置完整"));
		ShadowDialog.getLatestDialog().dismiss();
		// Spinner index 1 stands for priority 1 and index 2 for priority 2, as the confirmation
		// and reload show; giving both rows 1 trips the duplicate check.
		choose(list, 0, 1);
		choose(list, 1, 1);
		submit.performClick();
		assertTrue(TradeLogins.dialogShows("优先级数字设置相同，请设置不同的数字"));
		ShadowDialog.getLatestDialog().dismiss();
		choose(list, 0, 2);
		submit.performClick();
		// The confirmation lists each subscription's name, code and chosen priority.
		assertTrue(TradeLogins.dialogShows("新股申购 780001 优先级2\n深鑫科技 002999 优先级1\n"));
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("中签缴款顺序设置成功"));
		// Reloaded in the order set.
		TradeLogins.waitFor(() -> "深鑫科技".equals(name(list, 0)));
		assertEquals("1", ((Spinner) list.getChildAt(0).findViewById(R.id.prioritySpinner)).getSelectedItem());
	}

	@Test
	public void theNewShareQueriesShowTheirRows() {
		TradeLogins.tradeMenu();
		// Column 0 is the shareholder account and column 2 the quota.
		String[] quota = (String[]) TradeMenuTest.rows(entry("新股申购额度查询"), 2).get(0);
		assertEquals("A100000001", quota[0]);
		assertEquals("15000", quota[2]);
		// The next 30 days: four issues (the one of five days ago is over).
		List<?> calendar = TradeMenuTest.rows(entry("新股日历"), 4);
		// Column 1 of each calendar row is the issue's name.
		assertEquals("华新股份", ((String[]) calendar.get(0))[1]);
		assertEquals("粤海材料", ((String[]) calendar.get(3))[1]);
		assertEquals("780001", ((String[]) TradeMenuTest.rows(entry("配号查询"), 1).get(0))[1]);
		assertEquals("500", ((String[]) TradeMenuTest.rows(entry("中签查询"), 1).get(0))[3]);
	}

	// ---------------------------------------------------------------- rules and slips

	@Test
	public void theFormChecksItsInputsFollowsTheCodeTypedAndShowsARefusal() {
		TradeLogins.tradeMenu();
		NewStockPurch purch = purchase("申购新股", 0);
		EditText code = (EditText) purch.findViewById(R.id.entrust_StockCode);
		EditText price = (EditText) purch.findViewById(R.id.entrust_StockPrice);
		EditText quantity = (EditText) purch.findViewById(R.id.entrust_StockQuanyity);
		View ok = purch.findViewById(R.id.entrust_certain);
		ok.performClick();
		// Empty fields are refused before the code's length is looked at.
		assertEquals("　　股票代码、价格、数量都必须填写。", ShadowToast.getTextOfLatestToast());
		quantity.setText("500");
		// A five-digit code starts no lookup, so the name stays empty.
		code.setText("30123");
		assertEquals("", text(purch, R.id.entrust_StockNameStr));
		ok.performClick();
		assertEquals("　　股票代码须为完整 6 位。", ShadowToast.getTextOfLatestToast());

		// Another issue's code: looked up, on the account of its market.
		code.setText("301236");
		TradeLogins.waitFor(() -> text(purch, R.id.entrust_StockNameStr).equals("深科电子"));
		// Looking up the code fills in the issue's price.
		assertEquals("25.30", price.getText().toString());
		// Idling lets the account spinner follow the issue's market before it is read.
		Screens.idle(100);
		assertEquals("0100000001", ((Spinner) purch.findViewById(R.id.entrust_ShareholderAccount)).getSelectedItem());
		price.setText("25.00");
		ok.performClick();
		// The confirmation still shows; the wrong price is refused only after confirming, as a
		// toast, and the form stays open.
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> "申购价格须为发行价25.30元".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(purch.isFinishing());
	}

	@Test
	public void aPurchaseWhoseReplyIsLostSaysToLookAtTheDaysOrders() throws Exception {
		// The proxy sits between the app and the trade server for the scope of the try and is
		// closed after it.
		try (TamperingProxy proxy = TamperingProxy.inFrontOfTrade()) {
			TradeLogins.login("0101", "北京营业部", 0, "10008", "808080");
			NewStockPurch purch = purchase("申购新股", 1);
			((EditText) purch.findViewById(R.id.entrust_StockQuanyity)).setText("500");
			purch.findViewById(R.id.entrust_certain).performClick();
			// The proxy is armed after the form is filled and before confirming, so only requests
			// with function 11116 are dropped and the earlier lookups go through.
			proxy.function = "11116";
			proxy.mode = TamperingProxy.DROP;
			TradeLogins.confirmDialog();
			// With no reply the form cannot tell whether the order went in, so it tells the
			// customer to check the day's orders and stays open.
			TradeLogins.waitFor(() -> "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(purch.isFinishing());
		}
	}

	@Test
	public void theQuickPurchaseSendsOnlyTheCheckedRowsAtTheirQuantities() {
		TradeLogins.tradeMenu();
		NewShareBatchEntrust batch = (NewShareBatchEntrust) entry("快捷申购");
		ListView list = (ListView) batch.findViewById(R.id.lv_batchentrust);
		TradeLogins.waitFor(() -> list.getChildCount() == 2);
		batch.findViewById(R.id.btn_submit).performClick();
		// With nothing checked, submitting shows no dialog.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		batch.findViewById(R.id.btn_checkall).performClick();
		// Checking all and then reversing all leaves nothing checked, and an unchecked row has its
		// quantity field disabled.
		batch.findViewById(R.id.btn_reverseall).performClick();
		assertEquals("已选 0/2 只新股", text(batch, R.id.tv_summary));
		assertFalse(list.getChildAt(0).findViewById(R.id.et_num).isEnabled());

		((CheckBox) list.getChildAt(0).findViewById(R.id.checkItem)).performClick();
		// Idling lets the check change update the summary and enable the row's field.
		Screens.idle(100);
		assertEquals("已选 1/2 只新股", text(batch, R.id.tv_summary));
		EditText quantity = (EditText) list.getChildAt(0).findViewById(R.id.et_num);
		assertTrue(quantity.isEnabled());
		quantity.setText("100");
		batch.findViewById(R.id.btn_submit).performClick();
		assertTrue(TradeLogins.dialogShows("华新股份    780118    100\n\n确认是否申购?"));
		TradeLogins.confirmDialog();
		// The refusal comes back per row in the result dialog: 100 is not a multiple of 1000.
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("华新股份  780118  申购数量须为1000股的整数倍\n"));
	}

	@Test
	public void theTableTurnsAPageOnADragAndKeepsItsPickOnTheRowsItHolds() {
		TradeLogins.tradeMenu();
		NewStocks list = (NewStocks) entry("申购新股");
		TableControl table = table(list);
		TradeLogins.waitFor(() -> table.getRows() != null);
		// A drag down asks for the page before.
		float y = AppState.contentHeight / (AppState.listRowCount + 1) * 1.5f;
		touch(table, MotionEvent.ACTION_DOWN, y);
		touch(table, MotionEvent.ACTION_MOVE, y + 30);
		// After a 30-pixel downward move and before the release, the table's action is 2.
		assertEquals(2, table.action);
		touch(table, MotionEvent.ACTION_UP, y + 30);

		// The last of four rows picked, then a refresh with two: the pick is the last of those.
		for (int i = 0; i < 3; i++) {
			// Three presses down from row 0 pick row 3, the last of four.
			list.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		}
		assertEquals(3, table.getSelectedIndex());
		String[][] rows = table.getRows();
		// With only two rows left, the pick is clamped to the last of them, index 1.
		table.setRows(new String[][] { rows[0], rows[1] }, new int[2][8]);
		assertEquals(1, table.getSelectedIndex());

		// An empty reply: right and 进入申购 do nothing.
		table.clearRows();
		list.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		list.findViewById(R.id.cancel_btn).performClick();
		// Nothing opened, so the screen in front is still the list.
		assertSame(list, Screens.follow(list));
	}

	@Test
	public void theFormOpenedWithoutAnIssueLooksUpTheCodeTyped() {
		TradeLogins.tradeMenu();
		// The intent names no issue, so the form starts empty and looks up whatever code is typed.
		NewStockPurch purch = (NewStockPurch) Screens.start(TradeLogins.intent(NewStockPurch.class));
		assertEquals("", text(purch, R.id.entrust_StockCode));
		((EditText) purch.findViewById(R.id.entrust_StockCode)).setText("780118");
		TradeLogins.waitFor(() -> text(purch, R.id.entrust_StockNameStr).equals("华新股份"));
	}

	@Test
	public void aMarginLoginAsksForTheMarginQuota() {
		// Account type 1 is the margin login, whose quota row shows the margin account.
		TradeLogins.login("0101", "北京营业部", 1, "20001", "222222");
		String[] quota = (String[]) TradeMenuTest.rows(entry("新股申购额度查询"), 1).get(0);
		assertEquals("E200000001", quota[0]);
	}

	// ---------------------------------------------------------------- helpers

	/** Picks entry {@code index} of the priority spinner of row {@code row}. */
	static void choose(ListView list, int row, int index) {
		((Spinner) list.getChildAt(row).findViewById(R.id.prioritySpinner)).setSelection(index);
		// Idling lets the spinner's selection listener run before the next step.
		Screens.idle(100);
	}

	static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.stockNameTextView)).getText().toString();
	}


	/** Opens entry {@code label} of the 申购宝 list (as 理财中心's 申购宝 opens it); the screen it opens. */
	static Activity entry(String label) {
		Intent i = TradeLogins.intent(MoneyCenterMenu.class);
		i.putExtra("money_jump_token", "mc_jump_newstock");
		// The jump token makes the money centre open as its 申购宝 list.
		return click((ListView) Screens.start(i).findViewById(R.id.TradeMenu_ListView), label);
	}

	/** Taps the row of {@code list} whose text is {@code label}; the screen then in front. */
	static Activity click(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter to read its child_tv label, so rows need not
			// be drawn; if no row matches, the method throws.
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row.findViewById(R.id.child_tv)).getText().toString())) {
				list.performItemClick(row, i, i);
				// The list's context is the activity that holds it, which the next screen is
				// followed from.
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
		// The table is the first child of the frame layout.
		return (TableControl) ((FrameLayout) list.findViewById(R.id.canceltable_framelayout)).getChildAt(0);
	}

	/** A tap on data row {@code row} of the table (screen row 0 is its header). */
	static void tap(TableControl table, int row) {
		// For example, a content height of 800 with a row count of 9 gives rows of 80, and data
		// row 0 is tapped at y = 120, the middle of the row below the header.
		int height = AppState.contentHeight / (AppState.listRowCount + 1);
		float y = (row + 1) * height + height / 2f;
		touch(table, MotionEvent.ACTION_DOWN, y);
		touch(table, MotionEvent.ACTION_UP, y);
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 40 and the meta state at 0; only y picks the row.
		MotionEvent e = MotionEvent.obtain(now, now, action, 40, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Idling lets the handlers the touch posted run before the next event.
		Screens.idle(50);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
