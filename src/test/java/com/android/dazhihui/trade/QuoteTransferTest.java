/*
 * Exercises the 报价转让 screens reached from the trade menu's 其他业务 group for customer 10901.
 * ThreeEntrust serves several order kinds: the menu entry picked decides its title and whether the
 * counterparty row is shown. Form errors and server answers both come back as dialogs, so one
 * submit helper clicks OK and waits for the expected text. The last step clears
 * TradeSession.isLoggedIn to show that an entry then leads to the login screen.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.ThreeEntrust;
import com.android.dazhihui.trade.ui.ThreeMarketLook;
import com.android.dazhihui.trade.ui.ThreeMarketTable;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 报价转让 against the trade stand-in: a 定价买入 placed and its quote found by kind and code; the
 * checks of the form, a confirmation that must answer the other side's quote, and the login asked
 * for when the session has gone.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTransferTest extends TradeLogins {

	/** Customer 10901 (one 深圳A股 account) logged in: the 报价转让 menu. */
	static ThreeTradeMenu quoteMenu() {
		// Logs in through the trade login and taps into the 股份报价转让 entry. Every test starts from
		// the ThreeTradeMenu this returns.
		TradeMenu menu = (TradeMenu) TradeLogins.login("0101", "北京营业部", 0, "10901", "901901");
		return (ThreeTradeMenu) TradeLogins.tap(menu, "其他业务", "股份报价转让");
	}

	/**
	 * Clicks a list position with a null view, using the position as the id too. It returns the
	 * screen the click started, as found by Screens.follow.
	 */
	static Activity open(ThreeTradeMenu three, int entry) {
		((ListView) three.findViewById(R.id.TradeMenu_ListView)).performItemClick(null, entry, entry);
		return Screens.follow(three);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Used both for validation messages and for confirmation prompts, because on this form both
	 * show as dialogs.
	 */
	static void submit(ThreeEntrust form, String expected) {
		form.findViewById(R.id.three_ok).performClick();
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(form, expected));
	}

	/**
	 * Waits for exactly n rows before reading one, so a table still loading cannot be read too
	 * early.
	 */
	static String[] row(Activity table, int n, int row) {
		TableLayoutTrade t = (TableLayoutTrade) table.findViewById(R.id.entrustable_tableLayout_h);
		TradeLogins.waitFor(() -> t.getRowCount() == n);
		return (String[]) t.getRows().get(row);
	}

	@Test
	public void aFixedPriceBuyIsPlacedAndItsQuoteFoundByKindAndCode() {
		ThreeTradeMenu three = quoteMenu();
		// Entry 2 opens the fixed-price buy form, as the title check shows.
		ThreeEntrust buy = (ThreeEntrust) open(three, 2);
		assertTrue(Screens.texts(buy).contains("定价买入"));
		type(buy, R.id.three_code, "430001");
		// The name lookup must finish before price and quantity are typed.
		TradeLogins.waitFor(() -> ((TextView) buy.findViewById(R.id.three_name)).getText().toString().equals("星辰科技"));
		type(buy, R.id.three_price, "5.00");
		type(buy, R.id.three_quantity, "1000");
		submit(buy, "你确认定价买入？");
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(buy, "委托编号为："));
		// Finishing the form returns to the menu, so the next entry can be opened from it.
		buy.finish();

		ThreeMarketTable all = (ThreeMarketTable) open(three, 6);
		assertTrue(Screens.texts(all).contains("意向行情查询"));
		TableLayoutTrade allRows = (TableLayoutTrade) all.findViewById(R.id.entrustable_tableLayout_h);
		// Waits for the unfiltered list to load before the options-menu item opens the filter
		// screen.
		TradeLogins.waitFor(() -> allRows.getRowCount() >= 6);
		shadowOf(all).clickMenuItem(R.id.threemarket_menuitem1);
		ThreeMarketLook look = (ThreeMarketLook) Screens.follow(all);
		((Spinner) look.findViewById(R.id.three_type)).setSelection(3);
		Screens.idle(100);
		type(look, R.id.three_code, "430001");
		look.findViewById(R.id.three_ok).performClick();
		ThreeMarketTable found = (ThreeMarketTable) Screens.follow(look);
		// The filter screen finishes itself once it has opened the result table.
		assertTrue(look.isFinishing());
		String[] quote = row(found, 1, 0);
		// Only the first six columns are compared, so any further columns of the row are ignored.
		assertEquals("[430001, 星辰科技, 定价买入, 5.00, 1000, 002888]",
				java.util.Arrays.toString(java.util.Arrays.copyOf(quote, 6)));
	}

	@Test
	public void theFormIsCheckedAndAConfirmationMustAnswerAQuote() {
		ThreeTradeMenu three = quoteMenu();
		// Entry 4 is the only form here that shows the counterparty row.
		ThreeEntrust confirm = (ThreeEntrust) open(three, 4);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.three_confirm_row).getVisibility());
		// Validation order: empty fields first, then code length, then the counterparty fields.
		submit(confirm, "　　证券代码、价格、数量都必须填写。");
		type(confirm, R.id.three_code, "43000");
		type(confirm, R.id.three_price, "5.20");
		type(confirm, R.id.three_quantity, "1000");
		submit(confirm, "　　证券代码须为完整 6 位。");
		type(confirm, R.id.three_code, "430001");
		submit(confirm, "　　对方席位、约定号都必须填写。");
		type(confirm, R.id.three_seat, "002001");
		type(confirm, R.id.three_agreement, "100002");
		// 100002 is a 意向买入: a 成交确认买入 answers a 意向卖出 only.
		submit(confirm, "你确认成交确认买入？");
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(confirm, "没有对应的意向委托"));
		type(confirm, R.id.three_agreement, "100001");
		// The confirmation echoes the agreement number. 100001 answers a quote of the matching
		// kind, so it gets an order number.
		submit(confirm, "约定号：100001");
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(confirm, "委托编号为："));
		confirm.finish();

		// A sale needs the shares: 10901 holds 430002, not 430001.
		ThreeEntrust sell = (ThreeEntrust) open(three, 3);
		assertEquals(View.GONE, sell.findViewById(R.id.three_confirm_row).getVisibility());
		// The same order is tried with both codes: 430001 is refused for lack of shares and 430002
		// is accepted. Each answer is dismissed before the next code is typed.
		for (String code : new String[] { "430001", "430002" }) {
			type(sell, R.id.three_code, code);
			type(sell, R.id.three_price, "5.10");
			type(sell, R.id.three_quantity, "1000");
			submit(sell, "你确认定价卖出？");
			TradeLogins.confirmDialog();
			TradeLogins.waitFor(() -> OrdersTest.dialogContains(sell, code.equals("430001") ? "可用股份不足" : "委托编号为："));
			ShadowDialog.getLatestDialog().dismiss();
		}
		sell.finish();

		// With the static session flag cleared, opening any entry leads to TradeLogin instead of a
		// form.
		TradeSession.isLoggedIn = false;
		assertTrue(open(three, 0) instanceof TradeLogin);
	}
}
