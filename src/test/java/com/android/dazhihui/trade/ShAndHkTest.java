/*
 * Covers the 沪港通 group of the trade menu after a trade login. The tests cover the eligible-stock
 * list and its paging, buying and checking the day's orders, corporate-action and vote
 * declarations picked from their info lists, and the refusals and date rules of each form. The
 * helpers at the bottom open entries through TradeLogins.tap and read table rows and field texts.
 * Every server answer is asynchronous, so checks poll with waitFor or idle after a click.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeLogins.confirmDialog;
import static com.android.dazhihui.trade.TradeLogins.dialogShows;
import static com.android.dazhihui.trade.TradeLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.menu.ExpandableGroupItem;
import com.android.dazhihui.trade.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.trade.shanghaiandhongkong.SubjectMatter;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 沪港通 after a trade login at the trade stand-in: its menu, orders, votes, corporate actions and
 * their results, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShAndHkTest extends TradeLogins {

	// ---------------------------------------------------------------- jobs

	@Test
	public void theTradeMenuOpensTheEligibleStocksPageByPage() {
		// The group is found by title; if it is missing, group stays null and the next assertion
		// ends the test with a NullPointerException.
		TradeMenu menu = TradeLogins.tradeMenu();
		ExpandableGroupItem group = null;
		for (Object g : menu.groups) {
			if (((ExpandableGroupItem) g).getTitle().equals(ShAndHkTradeMenu.MENU_TITLE)) {
				group = (ExpandableGroupItem) g;
			}
		}
		assertEquals(13, group.getChildCount());
		assertEquals("沪港通买入", group.getChild(0).getTitle());

		SubjectMatter stocks = (SubjectMatter) open(menu, "标的证券");
		TableLayoutTrade table = (TableLayoutTrade) stocks.findViewById(R.id.subjectMatter_framelayout);
		waitFor(() -> table.getRowCount() > 0);
		assertTrue(Screens.texts(stocks).contains("标的证券"));
		assertEquals("00700", row(table, 0)[0]);
		assertEquals("腾讯控股", row(table, 0)[1]);
		assertEquals("100", row(table, 0)[3]);
		int first = table.getRowCount();
		// The first load is a single page of fewer than 20 rows; the drag below loads the rest.
		assertTrue(first < 20);

		// a drag past the last row brings the next page
		TradeMenuTest.drag(table, 400, -1600);
		// After the next page is added the table holds 20 rows, and row 19 is the last of them.
		waitFor(() -> table.getRowCount() == 20);
		assertEquals("00267", row(table, 19)[0]);

		((EditText) stocks.findViewById(R.id.subjectMatter_inputCodeEdt)).setText("00941");
		waitFor(() -> table.getRowCount() == 1);
		assertEquals("中国移动", row(table, 0)[1]);
	}

	@Test
	public void aHongKongStockIsBoughtAndListedInTodaysOrders() {
		TradeMenu menu = TradeLogins.tradeMenu();
		Activity buy = open(menu, "沪港通买入");
		assertTrue(texts(buy).contains("沪港通买入"));
		((EditText) buy.findViewById(R.id.shhk_entrust_code)).setText("00700");
		// The code lookup fills the name, the price, its currency and the lot size. Waiting on the
		// name marks the end of that lookup.
		waitFor(() -> text(buy, R.id.shhk_entrust_name).equals("腾讯控股"));
		assertEquals("380.00", text(buy, R.id.shhk_entrust_price));
		assertEquals("港币", text(buy, R.id.shhk_entrust_price_unit));
		assertEquals("100", text(buy, R.id.shhk_entrust_count_step));

		// one price step up (0.2 at this price), two lots
		buy.findViewById(R.id.img_price_up).performClick();
		assertEquals("380.20", text(buy, R.id.shhk_entrust_price));
		buy.findViewById(R.id.img_count_up).performClick();
		buy.findViewById(R.id.img_count_up).performClick();
		assertEquals("200", text(buy, R.id.shhk_entrust_count));
		// The amount is price times count: 380.20 × 200 = 76040.00.
		assertEquals("金额：76040.00 港币", text(buy, R.id.shhk_entrust_total));
		// two seconds after the price changed, the limit query tells how much may be bought
		waitFor(() -> text(buy, R.id.shhk_entrust_max_count).startsWith("可买数量："));

		buy.findViewById(R.id.btn_entrust).performClick();
		waitFor(() -> dialogShows("委托确认"));
		// The submitted notice is one of the screen's texts and is found by its prefix, because
		// the order number varies.
		assertTrue(texts(buy).stream().anyMatch(t -> t.startsWith("委托已提交，委托编号：")));
		confirmDialog();
		// Confirming the notice resets the form, so code and name are empty again.
		assertEquals("", text(buy, R.id.shhk_entrust_code));
		assertEquals("", text(buy, R.id.shhk_entrust_name));

		Activity orders = open(menu, "当日委托");
		TableLayoutTrade table = (TableLayoutTrade) orders.findViewById(R.id.shhk_quiry_table);
		waitFor(() -> table.getRowCount() > 0);
		// The newest order is taken to be the last row of the day's list.
		String[] last = row(table, table.getRowCount() - 1);
		assertEquals("腾讯控股", last[3]);
		assertEquals("买入", last[4]);
		assertEquals("380.20", last[5]);
		assertEquals("200", last[6]);
		// priced through the latest price, it was filled at once
		assertEquals("已成", last[8]);
	}

	@Test
	public void aCorporateActionPickedFromItsListIsDeclaredAndListedInTheResults() {
		TradeMenu menu = TradeLogins.tradeMenu();
		Activity declare = open(menu, "公司行为申报");
		// The search button opens the info list, and picking a row there fills this form.
		declare.findViewById(R.id.behavior_search).performClick();
		Activity info = Screens.follow(declare);
		TableLayoutTrade table = (TableLayoutTrade) info.findViewById(R.id.behaviorInfo_framelayout);
		waitFor(() -> table.getRowCount() == 2);
		assertEquals("706001", row(table, 0)[2]);
		// the H63 tab lists the takeovers
		info.findViewById(R.id.behavior_bt2).performClick();
		waitFor(() -> table.getRowCount() == 1);
		assertEquals("要约收购", row(table, 0)[4]);
		info.findViewById(R.id.behavior_bt1).performClick();
		waitFor(() -> table.getRowCount() == 2);
		// Tapping a row finishes the info screen. returnTo then brings the declaring screen back
		// so its filled fields can be read.
		TradeMenuTest.tap(table, 0);
		assertTrue(info.isFinishing());
		Screens.returnTo(declare, info);

		waitFor(() -> text(declare, R.id.behavior_codeName).equals("腾讯控股"));
		assertEquals("00700", text(declare, R.id.behavior_code));
		assertEquals("706001", text(declare, R.id.behavior_behaviorCode));
		// The business type is preset from the picked action.
		assertEquals("H66-红利现金选择权", ((Spinner) declare.findViewById(R.id.behavior_bussiness_type)).getSelectedItem());
		((EditText) declare.findViewById(R.id.behavior_declareNum)).setText("300");
		declare.findViewById(R.id.behavior_ok).performClick();
		assertTrue(dialogShows("委托确认"));
		confirmDialog();
		// Waits for the notice that confirms the declaration, found by its prefix.
		waitFor(() -> texts(declare).stream().anyMatch(t -> t.startsWith("申报已提交，委托编号：")));

		Activity results = open(menu, "公司行为结果");
		TableLayoutTrade list = (TableLayoutTrade) results.findViewById(R.id.behaviorInfo_framelayout);
		waitFor(() -> list.getRowCount() > 0);
		// The latest declaration, the last row, must show the code, the type and 300 with status
		// 已申报.
		String[] last = row(list, list.getRowCount() - 1);
		assertEquals("00700", last[1]);
		assertEquals("H66", last[3]);
		assertEquals("300", last[6]);
		assertEquals("已申报", last[7]);
		TradeMenuTest.tap(list, list.getRowCount() - 1);
		Activity detail = Screens.follow(results);
		// Tapping that row opens a detail screen whose first text is a multi-line block with the
		// action code on its own line.
		assertTrue(texts(detail).get(0).contains("\n公司行为代码: 706001\n"));
	}

	@Test
	public void aProposalPickedFromTheVoteInfoListIsVotedOnAndListedInTheResults() {
		TradeMenu menu = TradeLogins.tradeMenu();
		Activity vote = open(menu, "投票申报");
		vote.findViewById(R.id.vote_search).performClick();
		Activity info = Screens.follow(vote);
		TableLayoutTrade table = (TableLayoutTrade) info.findViewById(R.id.voteInfo_framelayout);
		// The vote info list has four proposals. Row 1 is picked, and its proposal code is 2, as
		// checked below.
		waitFor(() -> table.getRowCount() == 4);
		assertEquals("批准年度报告", row(table, 1)[4]);
		TradeMenuTest.tap(table, 1);
		Screens.returnTo(vote, info);

		waitFor(() -> text(vote, R.id.vote_codeName).equals("腾讯控股"));
		assertEquals("00700", text(vote, R.id.vote_code));
		assertEquals("2024001", text(vote, R.id.vote_announceCode));
		assertEquals("2", text(vote, R.id.vote_proposalCode));
		((EditText) vote.findViewById(R.id.vote_prosNum)).setText("300");
		((EditText) vote.findViewById(R.id.vote_conNum)).setText("100");
		((EditText) vote.findViewById(R.id.vote_abstentNum)).setText("0");
		vote.findViewById(R.id.vote_ok).performClick();
		assertTrue(dialogShows("委托确认"));
		confirmDialog();
		waitFor(() -> texts(vote).stream().anyMatch(t -> t.startsWith("投票申报已提交，委托编号：")));
		// A successful declaration clears the form.
		assertEquals("", text(vote, R.id.vote_code));

		Activity results = open(menu, "投票结果");
		TableLayoutTrade list = (TableLayoutTrade) results.findViewById(R.id.voteInfo_framelayout);
		waitFor(() -> list.getRowCount() > 0);
		String[] last = row(list, list.getRowCount() - 1);
		assertEquals("腾讯控股", last[2]);
		assertEquals("2", last[4]);
		assertEquals("300", last[5]);
		assertEquals("100", last[6]);
	}

	@Test
	public void theMenuAsAScreenOpensTheEntryTappedAndCloses() {
		TradeLogins.tradeMenu();
		// Started as a screen of its own, the menu lists the same 13 entries as the group in the
		// trade menu.
		Activity menu = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ShAndHkTradeMenu.class));
		ListView list = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
		assertEquals(13, list.getAdapter().getCount());
		// Position 6 opens the stock list, and the menu closes itself after opening it.
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
		assertTrue(Screens.follow(menu) instanceof SubjectMatter);
		assertTrue(menu.isFinishing());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void anOrderOffTheLotsOrAboveTheSharesHeldIsRefusedAndTheFormKept() {
		TradeMenu menu = TradeLogins.tradeMenu();
		Activity sell = open(menu, "沪港通卖出");
		// no stock looked up: the steppers do nothing
		sell.findViewById(R.id.img_price_up).performClick();
		sell.findViewById(R.id.img_count_up).performClick();
		assertEquals("", text(sell, R.id.shhk_entrust_price));
		assertEquals("", text(sell, R.id.shhk_entrust_count));

		((EditText) sell.findViewById(R.id.shhk_entrust_code)).setText("00005");
		waitFor(() -> text(sell, R.id.shhk_entrust_name).equals("汇丰控股"));
		((EditText) sell.findViewById(R.id.shhk_entrust_count)).setText("100");
		// 100 is not a whole number of 400-share lots, so the order is refused, and the count
		// stays as typed.
		assertRefused(sell, "委托数量须为整手（每手400股）");
		assertEquals("100", text(sell, R.id.shhk_entrust_count));

		sell.findViewById(R.id.img_count_up).performClick();
		sell.findViewById(R.id.img_count_down).performClick();
		sell.findViewById(R.id.img_count_down).performClick();
		assertEquals("0", text(sell, R.id.shhk_entrust_count));
		((EditText) sell.findViewById(R.id.shhk_entrust_price)).setText("62.55");
		((EditText) sell.findViewById(R.id.shhk_entrust_count)).setText("4000");
		assertRefused(sell, "可卖数量不足");
		// A refused order keeps the form, unlike a refused vote, which clears it.
		assertEquals("00005", text(sell, R.id.shhk_entrust_code));
	}

	@Test
	public void aVoteAboveTheSharesHeldIsRefused() {
		TradeMenu menu = TradeLogins.tradeMenu();
		Activity vote = open(menu, "投票申报");
		((EditText) vote.findViewById(R.id.vote_code)).setText("0070");
		vote.findViewById(R.id.vote_ok).performClick();
		assertEquals("请输入5位股票代码。", ShadowToast.getTextOfLatestToast());
		((EditText) vote.findViewById(R.id.vote_code)).setText("00700");
		waitFor(() -> text(vote, R.id.vote_codeName).equals("腾讯控股"));
		((EditText) vote.findViewById(R.id.vote_announceCode)).setText("2024001");
		((EditText) vote.findViewById(R.id.vote_proposalCode)).setText("1");
		((EditText) vote.findViewById(R.id.vote_prosNum)).setText("100000");
		((EditText) vote.findViewById(R.id.vote_conNum)).setText("0");
		((EditText) vote.findViewById(R.id.vote_abstentNum)).setText("0");
		vote.findViewById(R.id.vote_ok).performClick();
		confirmDialog();
		waitFor(() -> dialogShows("投票数量超过持股数量"));
		// The vote form is cleared even though the vote was refused.
		assertEquals("", text(vote, R.id.vote_code));
	}

	@Test
	public void tradesOfAPickedDateRangeAreListedAndAWrongRangeIsRefused() {
		TradeMenu menu = TradeLogins.tradeMenu();
		Activity trades = open(menu, "历史成交");
		assertTrue(texts(trades).contains("历史成交"));
		// The end field defaults to today's date, and the test keeps that text to check the reset
		// at the end.
		String today = text(trades, R.id.shhk_quiry_end);
		TableLayoutTrade table = (TableLayoutTrade) trades.findViewById(R.id.shhk_quiry_table);
		// Months count from 0, so month index 5 is the sixth month, as the start field's text
		// shows.
		pickDate(trades, R.id.shhk_quiry_start, 2024, 5, 1);
		pickDate(trades, R.id.shhk_quiry_end, 2024, 5, 30);
		assertEquals("20240601", text(trades, R.id.shhk_quiry_start));
		trades.findViewById(R.id.shhk_quiry_button).performClick();
		// The chosen range holds two trades, and row 0 is the earliest.
		waitFor(() -> table.getRowCount() == 2);
		assertEquals("20240610", row(table, 0)[0]);
		assertEquals("74400.00", row(table, 0)[7]);

		// Month index 6 on day 1 falls after the end date picked above, so the range is refused
		// locally.
		pickDate(trades, R.id.shhk_quiry_start, 2024, 6, 1);
		trades.findViewById(R.id.shhk_quiry_button).performClick();
		assertTrue(dialogShows("　　起始日期,不能比结束日期晚。"));
		((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

		// Month 0 of the year before gives a range of more than a year, so the refusal comes back
		// asynchronously.
		pickDate(trades, R.id.shhk_quiry_start, 2023, 0, 1);
		trades.findViewById(R.id.shhk_quiry_button).performClick();
		waitFor(() -> dialogShows("查询区间不能超过一年"));
		// 取消 puts the default dates back
		((AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle(100);
		// After 取消 the end date is today again and the start date is no longer in the year just
		// picked.
		assertEquals(today, text(trades, R.id.shhk_quiry_end));
		assertFalse(text(trades, R.id.shhk_quiry_start).startsWith("2023"));
	}

	@Test
	public void aCustomerWithoutAShanghaiAccountIsToldSo() {
		// Customer 10003 has no Shanghai shareholder account, so the results screen shows a toast
		// instead of a query.
		TradeMenu menu = login("0201", "深圳营业部", "10003", "444444");
		open(menu, "投票结果");
		assertEquals("没有股东账号，无法完成查询。", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	static TradeMenu login(String depart, String name, String account, String password) {
		// Fails at once if the login did not end on the trade menu.
		Activity a = TradeLogins.login(depart, name, 0, account, password);
		assertTrue(a instanceof TradeMenu);
		return (TradeMenu) a;
	}

	/** Taps entry {@code item} of the trade menu's 沪港通 group; returns the screen it opened. */
	static Activity open(TradeMenu menu, String item) {
		Activity a = TradeLogins.tap(menu, ShAndHkTradeMenu.MENU_TITLE, item);
		// Idles so the opened screen's first request has a chance to start before callers check
		// it.
		Screens.idle(300);
		return a;
	}

	/** Taps 委托 and expects the order refused for {@code reason}; 取消 closes the refusal. */
	static void assertRefused(Activity entrust, String reason) {
		entrust.findViewById(R.id.btn_entrust).performClick();
		waitFor(() -> dialogShows(reason));
		// The refusal is the newest dialog. Its negative button closes it, and the form stays open
		// for the caller's next checks.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle(100);
		assertFalse(d.isShowing());
	}

	/** Taps the date field {@code id} and picks the date in its picker ({@code month} from 0). */
	static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		Screens.idle(100);
		// Clicking the date field shows a DatePickerDialog, the newest dialog; its positive button
		// writes the picked date into the field.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
	}

	static String[] row(TableLayoutTrade table, int i) {
		// Rows are kept as String arrays and indexed by column number.
		return (String[]) table.getRows().get(i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> texts(Activity a) {
		return Screens.texts(a);
	}
}
