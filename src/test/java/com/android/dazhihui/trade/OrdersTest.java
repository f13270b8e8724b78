/*
 * Drives the order screens through Robolectric after a trade login: a buy is typed and confirmed,
 * found in the day's order list, cancelled from the cancel table, and seen again with its new
 * status. Other tests check refusals and form validation, and exercise a warrant. The static
 * helpers are shared: OrdersTest.dialogContains is also called from QuoteTransferTest. Each flow
 * needs this order: look up the code, wait for the form to fill, type the rest, then confirm the
 * dialog. Results arrive asynchronously, so every check after a request polls with waitFor.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.dazhihui.trade.ui.CancelTable;
import com.android.dazhihui.trade.ui.EntrustNew;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.Warrant;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders against the trade stand-in: a buy placed from the trade menu, seen in 委托查询, cancelled
 * in 委托撤单; the orders the stand-in refuses and the checks of the form; a warrant exercised.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends TradeLogins {

	/**
	 * Shorthand for TradeLogins.login with 0 fixed as its third argument. Callers cast the
	 * returned activity to the screen they expect.
	 */
	static Activity login(String depart, String name, String account, String password) {
		return TradeLogins.login(depart, name, 0, account, password);
	}

	/**
	 * Opens a screen directly, without the menu, using an explicit intent. The "screenId" extra
	 * picks the form's mode: in these tests 0 gives the buy form and 1 the sell form.
	 */
	static Activity open(Class<?> screen, int screenId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("screenId", screenId);
		return Screens.start(i);
	}

	static android.widget.EditText edit(Activity a, int id) {
		return (android.widget.EditText) a.findViewById(id);
	}

	static android.widget.TextView text(Activity a, int id) {
		return (android.widget.TextView) a.findViewById(id);
	}

	static com.android.dazhihui.ctrl.TableControl table(Activity a) {
		// The cancel table is taken as the first child of the frame layout. A different first
		// child ends the test with a ClassCastException.
		return (com.android.dazhihui.ctrl.TableControl) ((android.view.ViewGroup) a.findViewById(R.id.canceltable_framelayout)).getChildAt(0);
	}

	static boolean dialogContains(Activity a, String text) {
		// Only the newest dialog is checked for being shown. The text itself is searched in the
		// string form of Screens.texts(a), not in that dialog alone.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && Screens.texts(a).toString().contains(text);
	}

	static void click(DialogInterface d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		// Idles after the button so that whatever the button's handler starts has run before the
		// caller's next check.
		Screens.idle(100);
	}

	/** Types the order into the form and confirms it; the result's text. */
	static void order(EntrustNew e, String code, String quantity) {
		// Typing the code starts a lookup that fills the price field. The quantity and OK must
		// wait for it, or the order would be sent without a price.
		edit(e, R.id.entrust_code).setText(code);
		TradeLoginTest.waitFor(() -> edit(e, R.id.entrust_price).getText().length() > 0);
		edit(e, R.id.entrust_quantity).setText(quantity);
		e.findViewById(R.id.entrust_ok).performClick();
		// A confirmation dialog must come first. Only its positive button sends the order; the
		// server's answer comes later as another dialog.
		assertTrue(dialogContains(e, "你确认"));
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void aBuyIsPlacedSeenInTheDaysOrdersAndCancelled() {
		// Customer 10002 (上海营业部): its orders are read by no other test.
		TradeMenu menu = (TradeMenu) login("0102", "上海营业部", "10002", "333333");
		// The first label names the menu group and the second the entry. The opened screen is cast
		// to the form class.
		EntrustNew buy = (EntrustNew) TradeLogins.tap(menu, "委托下单", "委托买入");
		assertTrue(Screens.texts(buy).contains("委托买入"));
		order(buy, "600000", "100");
		// The name field is filled by the lookup that order() waited for.
		assertEquals("浦发银行", text(buy, R.id.entrust_name).getText().toString());
		TradeLoginTest.waitFor(() -> dialogContains(buy, "委托编号为："));
		// The dot-all regex swallows every text around the number, and $1 keeps only the digits
		// after "委托编号为：". For example, "…委托编号为：123…" becomes "123". If there is no match, the
		// whole text would be left unchanged, so the wait on the line above must come first.
		String number = Screens.texts(buy).toString().replaceAll("(?s).*委托编号为：(\\d+).*", "$1");

		HistoryQuiry orders = (HistoryQuiry) TradeLogins.tap(menu, "委托查询", "委托查询");
		TradeLoginTest.waitFor(() -> orders.rows != null);
		// deepToString joins a row's cells with ", ", so the row must hold these values as
		// consecutive columns in this order. The price 10.68 is expected even though the test
		// typed none: it is the value the form filled in.
		assertTrue(java.util.Arrays.deepToString(orders.rows).contains(number + ", 600000, 浦发银行, 买入, 10.68, 100, 0, 已报"));

		CancelTable cancel = (CancelTable) TradeLogins.tap(menu, "委托下单", "委托撤单");
		TradeLoginTest.waitFor(() -> table(cancel).getRows() != null);
		// The loop keeps the last row whose first column is the order number. If none matches, row
		// stays -1 and the assertion below fails.
		int row = -1;
		for (int i = 0; i < table(cancel).getRows().length; i++) {
			if (table(cancel).getRows()[i][0].equals(number)) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		assertEquals("600000", table(cancel).getRows()[row][1]);
		// Sends key code 20 until the selection reaches the row. This relies on each key press
		// moving the selection down by one; a selection that never reaches the row would keep the
		// loop running.
		while (table(cancel).getSelectedIndex() < row) {
			table(cancel).onKeyDown(20);
		}
		cancel.findViewById(R.id.cancel_btn).performClick();
		assertTrue(dialogContains(cancel, "你确认撤销此委托？"));
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLoginTest.waitFor(() -> dialogContains(cancel, "撤单请求已提交。"));
		// Closing the result reloads the list, which no longer holds the order.
		ShadowDialog.getLatestDialog().cancel();
		// An empty table (null rows) also counts as the order being gone.
		TradeLoginTest.waitFor(() -> table(cancel).getRows() == null
				|| !java.util.Arrays.deepToString(table(cancel).getRows()).contains(number));

		HistoryQuiry again = (HistoryQuiry) TradeLogins.tap(menu, "委托查询", "委托查询");
		TradeLoginTest.waitFor(() -> again.rows != null);
		// The same row as before, now with status 已撤 instead of 已报.
		assertTrue(java.util.Arrays.deepToString(again.rows).contains(number + ", 600000, 浦发银行, 买入, 10.68, 100, 0, 已撤"));

		// A sale of shares it holds goes through.
		EntrustNew sell = (EntrustNew) TradeLogins.tap(menu, "委托下单", "委托卖出");
		// Customer 10002 holds 601398, so unlike the refused sale in the next test this one gets
		// an order number.
		order(sell, "601398", "100");
		assertEquals("工商银行", text(sell, R.id.entrust_name).getText().toString());
		TradeLoginTest.waitFor(() -> dialogContains(sell, "委托编号为："));
	}

	@Test
	public void ordersWithoutTheMoneyOrTheSharesAreRefusedAndTheFormIsChecked() {
		// Customer 10001 is used for the refusals; the returned screen is not needed because the
		// form is opened directly.
		login("0101", "北京营业部", "10001", "111111");
		EntrustNew buy = (EntrustNew) open(EntrustNew.class, 0);
		// 100000 shares at the filled price need more cash than the account has, so the server
		// refuses the order.
		order(buy, "600000", "100000");
		TradeLoginTest.waitFor(() -> dialogContains(buy, "可用资金不足"));
		ShadowDialog.getLatestDialog().dismiss();
		// The price is typed by hand because a 5-digit code never fills it. The toast on the next
		// line shows the length check rejects the code even when all fields are filled.
		edit(buy, R.id.entrust_code).setText("60000");
		edit(buy, R.id.entrust_price).setText("10.00");
		buy.findViewById(R.id.entrust_ok).performClick();
		assertEquals("　　股票代码须为完整 6 位。", ShadowToast.getTextOfLatestToast());
		// An empty code hits the required-fields check, which gives its own message.
		edit(buy, R.id.entrust_code).setText("");
		buy.findViewById(R.id.entrust_ok).performClick();
		assertEquals("　　股票代码、价格、数量都必须填写。", ShadowToast.getTextOfLatestToast());
		// An unknown 6-digit code passes the form checks. Its lookup answers asynchronously with a
		// toast, hence the wait rather than an immediate assertion.
		edit(buy, R.id.entrust_code).setText("999999");
		TradeLoginTest.waitFor(() -> "无此股票代码.".equals(ShadowToast.getTextOfLatestToast()));

		EntrustNew sell = (EntrustNew) open(EntrustNew.class, 1);
		assertTrue(Screens.texts(sell).contains("委托卖出"));
		// 5000 shares of 000001 are more than the account holds, which gives the refusal checked
		// below.
		order(sell, "000001", "5000");
		// The code's market chose the shareholder account of 深圳A股.
		assertEquals("0100000001", ((android.widget.Spinner) sell.findViewById(R.id.entrust_account)).getSelectedItem());
		TradeLoginTest.waitFor(() -> dialogContains(sell, "可用股份不足"));
	}

	@Test
	public void aWarrantIsExercisedAndTheFormChecked() {
		login("0102", "上海营业部", "10002", "333333");
		Warrant w = (Warrant) open(Warrant.class, 0);
		// The lookup fills the price, the name and the exercise-price line. The checks below wait
		// on the price as the sign that it has finished.
		edit(w, R.id.warrant_code).setText("580001");
		TradeLoginTest.waitFor(() -> edit(w, R.id.warrant_price).getText().length() > 0);
		assertEquals("海科CWB1", text(w, R.id.warrant_name).getText().toString());
		assertEquals("行权价格：5.20", text(w, R.id.warrant_limit).getText().toString());
		View submit = w.findViewById(R.id.warrant_submit);
		// The quantity is still empty, so the required-fields check for code and quantity fires
		// first.
		submit.performClick();
		assertEquals("　　权证代码、数量都必须填写。", ShadowToast.getTextOfLatestToast());
		edit(w, R.id.warrant_quantity).setText("3000");
		// With the quantity filled, clearing the price reaches the separate price check.
		edit(w, R.id.warrant_price).setText("");
		submit.performClick();
		assertEquals("　　行权价格必须填写。", ShadowToast.getTextOfLatestToast());
		edit(w, R.id.warrant_price).setText("5.20");
		submit.performClick();
		// This taps OK on the confirmation. 3000 exceeds what may be exercised, so the answer is a
		// refusal.
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLoginTest.waitFor(() -> dialogContains(w, "可行权数量不足"));
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Acknowledging the refusal clears the price, so the code is typed again below to refill
		// the form.
		assertEquals("", edit(w, R.id.warrant_price).getText().toString());

		edit(w, R.id.warrant_code).setText("580001");
		TradeLoginTest.waitFor(() -> edit(w, R.id.warrant_price).getText().length() > 0);
		edit(w, R.id.warrant_quantity).setText("1000");
		// Shortening the code to 5 digits clears the looked-up name, and the submit below fails
		// the 6-digit check.
		edit(w, R.id.warrant_code).setText("58000");
		assertEquals("", text(w, R.id.warrant_name).getText().toString());
		submit.performClick();
		assertEquals("　　权证代码须为完整 6 位。", ShadowToast.getTextOfLatestToast());
		edit(w, R.id.warrant_code).setText("580001");
		TradeLoginTest.waitFor(() -> edit(w, R.id.warrant_price).getText().length() > 0);
		// With 6 digits and 1000 as the quantity, the form passes and asks for confirmation, and
		// the request then gets an order number.
		submit.performClick();
		assertTrue(dialogContains(w, "你确认行权？"));
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLoginTest.waitFor(() -> dialogContains(w, "委托编号为："));
	}
}
