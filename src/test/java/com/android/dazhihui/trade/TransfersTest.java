/*
 * Checks the bank transfer screens and moves between fund accounts by reading balances before and
 * after an action and comparing the difference. The helpers bankBalance and available each open a
 * screen from the TradeMenu, wait for the asynchronous server reply and parse a number out of it,
 * so assertions are relative and do not depend on fixed amounts. The money-changing tests use
 * customer 10002 through menu10002, while the refusal tests use the default login. Each server
 * step is awaited and its dialog dismissed before the next, because later checks read the latest
 * dialog.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.CapitalMerge;
import com.android.dazhihui.trade.ui.CapitalTransfer;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.Transfer2;
import com.android.dazhihui.trade.ui.TransferQuiry;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Bank transfers and moves between fund accounts against the trade stand-in, from the trade
 * menu's 银证转账 group: money from the bank shows in the bank balance and the fund account and in
 * 转账查询; the passwords and amounts refused; money moved to another fund account and merged back.
 */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest extends TradeLogins {

	/**
	 * Looks up a text input by id on the given screen; used for every amount, password and date
	 * field below.
	 */
	static android.widget.EditText edit(Activity a, int id) {
		return (android.widget.EditText) a.findViewById(id);
	}

	/** The bank balance 银行余额 shows for 工商银行 (bank password 888888). */
	static double bankBalance(TradeMenu menu) {
		Transfer2 balance = (Transfer2) TradeLogins.tap(menu, "银证转账", "银行余额");
		// The bank spinner fills only once the server's bank list arrives, so submitting earlier
		// would have no bank selected.
		TradeLogins.waitFor(() -> ((Spinner) balance.findViewById(R.id.transfer_bank)).getCount() > 0);
		Screens.idle(100);
		// In balance mode the amount field is hidden, which tells this Transfer2 screen apart from
		// the transfer directions that share the class.
		assertEquals(View.GONE, balance.findViewById(R.id.transfer_amount).getVisibility());
		edit(balance, R.id.transfer_bank_password).setText("777777");
		balance.findViewById(R.id.transfer_submit).performClick();
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(balance, "银行余额："));
		// The greedy (?s).* makes the regex take the digits and dots after the last 银行余额： across
		// all texts, e.g. "…银行余额：12345.67…" gives "12345.67"; with no match the whole text is kept
		// and parseDouble throws.
		String text = Screens.texts(balance).toString().replaceAll("(?s).*银行余额：([0-9.]+).*", "$1");
		// The dialog is dismissed so the next dialog check does not find this one.
		ShadowDialog.getLatestDialog().dismiss();
		return Double.parseDouble(text);
	}

	/** The money available in the main fund account, as 资金账号明细 shows it. */
	static double available(TradeMenu menu) {
		HistoryQuiry accounts = (HistoryQuiry) TradeLogins.tap(menu, "银证转账", "资金账号明细");
		// rows stays null until the reply is parsed; row 0 must be the main account 10002, and its
		// column 2 holds the available money.
		TradeLogins.waitFor(() -> accounts.rows != null);
		assertEquals("10002", accounts.rows[0][0]);
		return Double.parseDouble(accounts.rows[0][2]);
	}

	/** Customer 10002 (上海营业部): the transfers change its money, which no other test reads. */
	static TradeMenu menu10002() {
		return (TradeMenu) TradeLogins.login("0102", "上海营业部", 0, "10002", "333333");
	}

	@Test
	public void moneyFromTheBankShowsInBothBalancesAndInTheTransferQuery() {
		TradeMenu menu = menu10002();
		// Both balances are read first, so after a 1000 transfer a bank balance of 5000 and a fund
		// balance of 200 must read 4000 and 1200.
		double bank = bankBalance(menu);
		double fund = available(menu);

		Transfer2 in = (Transfer2) TradeLogins.tap(menu, "银证转账", "银行转证券");
		// This customer has exactly one bank, so the wait is for a count of 1.
		TradeLogins.waitFor(() -> ((Spinner) in.findViewById(R.id.transfer_bank)).getCount() == 1);
		Screens.idle(100);
		assertEquals("工商银行", ((Spinner) in.findViewById(R.id.transfer_bank)).getSelectedItem());
		// 工商银行 asks the bank password only, from the bank to the securities account.
		assertEquals(View.GONE, in.findViewById(R.id.transfer_password).getVisibility());
		assertEquals(View.VISIBLE, in.findViewById(R.id.transfer_bank_password).getVisibility());
		// Submitting with no amount or password only shows a toast; nothing is sent.
		in.findViewById(R.id.transfer_submit).performClick();
		assertEquals("　　转账金额和密码都必须填写。", ShadowToast.getTextOfLatestToast());
		edit(in, R.id.transfer_amount).setText("1000");
		// A wrong bank password passes the local checks and the confirmation, and is refused only
		// by the server.
		edit(in, R.id.transfer_bank_password).setText("000000");
		in.findViewById(R.id.transfer_submit).performClick();
		assertTrue(OrdersTest.dialogContains(in, "你确认转账？"));
		OrdersTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(in, "银行密码错误"));
		ShadowDialog.getLatestDialog().dismiss();
		// The confirm cleared the inputs.
		assertEquals("", edit(in, R.id.transfer_amount).getText().toString());
		// Amount and password are typed again because the confirmation emptied them.
		edit(in, R.id.transfer_amount).setText("1000");
		edit(in, R.id.transfer_bank_password).setText("777777");
		in.findViewById(R.id.transfer_submit).performClick();
		OrdersTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(in, "转账请求已提交"));
		ShadowDialog.getLatestDialog().dismiss();

		// The 0.001 tolerance covers rounding when the two-decimal amounts are parsed as doubles.
		assertEquals(bank - 1000, bankBalance(menu), 0.001);
		assertEquals(fund + 1000, available(menu), 0.001);

		TransferQuiry quiry = (TransferQuiry) TradeLogins.tap(menu, "银证转账", "转账查询");
		TableLayoutTrade table = (TableLayoutTrade) quiry.findViewById(R.id.transfer_quiry_table);
		TradeLogins.waitFor(() -> table.getRowCount() > 0);
		String rows = Arrays.deepToString(table.getRows().toArray());
		// The new row must carry the date TradeSession.endDate() and the 1000.00 transfer from
		// 工商银行 marked 成功.
		assertTrue(rows, rows.contains(TradeSession.endDate()) && rows.contains("工商银行, 银行转证券, 1000.00, 成功"));
		// A start after the end is refused.
		edit(quiry, R.id.transfer_quiry_start).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2100, 0, 1);
		OrdersTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// updateDate takes a zero-based month, so (2100, 0, 1) is 1 January 2100, written into the
		// field as 21000101.
		assertEquals("21000101", edit(quiry, R.id.transfer_quiry_start).getText().toString());
		// The date order is checked locally, so the refusal dialog is asserted without waiting.
		quiry.findViewById(R.id.transfer_quiry_query).performClick();
		assertTrue(OrdersTest.dialogContains(quiry, "　　起始日期,不能比结束日期晚。"));
	}

	@Test
	public void aCustomerWithoutMoneyHasNoFundAccountsToList() {
		// Customer 10006 has no fund accounts, so the table shows -无记录- in place of rows and no
		// error dialog appears.
		TradeMenu menu = (TradeMenu) TradeLogins.login("0101", "北京营业部", 0, "10006", "606060");
		View table = TradeLogins.tap(menu, "银证转账", "资金账号明细").findViewById(R.id.entrustable_tableLayout_h);
		TradeLogins.waitFor(() -> "-无记录-".equals(message(table)));
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	/** The text the table shows in place of rows ({@code TableLayoutTrade.showMessage}). */
	static Object message(View table) {
		try {
			// The table's message field is read by reflection with setAccessible; a missing field
			// becomes an AssertionError that fails the calling test.
			java.lang.reflect.Field message = TableLayoutTrade.class.getDeclaredField("message");
			message.setAccessible(true);
			return message.get(table);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void securitiesToBankAsksTheFundPasswordAndRefusesMoreThanIsAvailable() {
		TradeMenu menu = TradeLogins.tradeMenu();
		Transfer2 out = (Transfer2) TradeLogins.tap(menu, "银证转账", "证券转银行");
		// The default customer has two banks; with the first selected this direction asks for the
		// fund password only.
		TradeLogins.waitFor(() -> ((Spinner) out.findViewById(R.id.transfer_bank)).getCount() == 2);
		Screens.idle(100);
		assertEquals(View.VISIBLE, out.findViewById(R.id.transfer_password).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.transfer_bank_password).getVisibility());
		// 9999999 is more than can be withdrawn, so the request gets through the confirmation and
		// the server answers 可取资金不足.
		edit(out, R.id.transfer_amount).setText("9999999");
		edit(out, R.id.transfer_password).setText("111111");
		out.findViewById(R.id.transfer_submit).performClick();
		OrdersTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(out, "可取资金不足"));
		ShadowDialog.getLatestDialog().dismiss();
		// 建设银行 asks both passwords that way.
		((Spinner) out.findViewById(R.id.transfer_bank)).setSelection(1);
		Screens.idle(100);
		assertEquals(View.VISIBLE, out.findViewById(R.id.transfer_bank_password).getVisibility());
		edit(out, R.id.transfer_amount).setText("10");
		// Only the fund password is filled, so the missing bank password gives the same toast as
		// an empty amount.
		edit(out, R.id.transfer_password).setText("111111");
		out.findViewById(R.id.transfer_submit).performClick();
		assertEquals("　　转账金额和密码都必须填写。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moneyMovedToAnotherFundAccountIsListedAndMergedBack() {
		TradeMenu menu = menu10002();
		CapitalTransfer move = (CapitalTransfer) TradeLogins.tap(menu, "银证转账", "资金调拨");
		Spinner type = (Spinner) move.findViewById(R.id.capital_type);
		// Type index 1 leads to the 资金调出 confirmation; selecting it makes the screen fetch the
		// other fund accounts, two here, with 100021 first.
		type.setSelection(1);
		Screens.idle(100);
		TradeLogins.waitFor(() -> ((Spinner) move.findViewById(R.id.capital_account)).getCount() == 2);
		Screens.idle(100);
		assertEquals("100021", ((Spinner) move.findViewById(R.id.capital_account)).getSelectedItem());
		assertTrue(Screens.texts(move).toString().contains("资金账号 100021 可用"));
		// An amount beyond what can be moved is refused by the server with 可调资金不足.
		edit(move, R.id.capital_amount).setText("99999999");
		move.findViewById(R.id.capital_submit).performClick();
		OrdersTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(move, "可调资金不足"));
		ShadowDialog.getLatestDialog().dismiss();
		edit(move, R.id.capital_amount).setText("500");
		move.findViewById(R.id.capital_submit).performClick();
		assertTrue(OrdersTest.dialogContains(move, "资金调出"));
		OrdersTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(move, "调拨成功"));
		ShadowDialog.getLatestDialog().dismiss();
		// The query mode needs no amount.
		type.setSelection(2);
		Screens.idle(100);
		assertEquals(View.GONE, move.findViewById(R.id.capital_amount).getVisibility());

		// The day's list must show the new 500.00 move out of 100021, and the history list a 资金调入
		// row for 100022.
		HistoryQuiry today = (HistoryQuiry) TradeLogins.tap(menu, "银证转账", "当日调拨流水");
		TradeLogins.waitFor(() -> today.rows != null);
		assertTrue(Arrays.deepToString(today.rows).contains("100021, 500.00, 资金调出"));
		HistoryQuiry history = (HistoryQuiry) TradeLogins.tap(menu, "银证转账", "历史调拨流水");
		TradeLogins.waitFor(() -> history.rows != null);
		assertTrue(Arrays.deepToString(history.rows).contains("100022, 500.00, 资金调入"));

		// Merging collects the money of the other accounts: afterwards 100021 shows 0.00, and a
		// second merge is answered with 没有可归集的资金.
		CapitalMerge merge = (CapitalMerge) TradeLogins.tap(menu, "银证转账", "资金归集");
		TradeLogins.waitFor(() -> Screens.texts(merge).toString().contains("100021"));
		merge.findViewById(R.id.merge_submit).performClick();
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(merge, "资金归集完成"));
		ShadowDialog.getLatestDialog().dismiss();
		TradeLogins.waitFor(() -> Screens.texts(merge).toString().contains("100021　人民币　0.00"));
		merge.findViewById(R.id.merge_submit).performClick();
		TradeLogins.waitFor(() -> OrdersTest.dialogContains(merge, "没有可归集的资金"));
	}
}
