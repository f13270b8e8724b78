package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.menu.ExpandableGroupItem;
import com.android.dazhihui.trade.ui.AccountPass2;
import com.android.dazhihui.trade.ui.BargainTable;
import com.android.dazhihui.trade.ui.CancelTable;
import com.android.dazhihui.trade.ui.CapitalMerge;
import com.android.dazhihui.trade.ui.CapitalMergeTable;
import com.android.dazhihui.trade.ui.CapitalTransfer;
import com.android.dazhihui.trade.ui.CapitalTransferTable;
import com.android.dazhihui.trade.ui.CapitalTransferTableH;
import com.android.dazhihui.trade.ui.CapitalandHoldingTable;
import com.android.dazhihui.trade.ui.ElectronSginMenu;
import com.android.dazhihui.trade.ui.EntrustNew;
import com.android.dazhihui.trade.ui.EntrustTable;
import com.android.dazhihui.trade.ui.ExFundMenu;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.ProtectorForm;
import com.android.dazhihui.trade.ui.SignProtocol;
import com.android.dazhihui.trade.ui.TradeText;
import com.android.dazhihui.trade.ui.Transfer2;
import com.android.dazhihui.trade.ui.TransferQuiry;
import com.android.dazhihui.trade.ui.VoteShareholderMeeting;
import com.android.dazhihui.trade.ui.Warrant;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The trade menu against the trade stand-in: each entry opens its screen, the queries show what
 * the stand-in holds, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMenuTest extends TradeLogins {

	// ---------------------------------------------------------------- jobs

	@Test
	public void everyEntryOpensItsScreenWithItsExtras() {
		TradeMenu menu = TradeLogins.tradeMenu();
		// Each route gives group, entry, expected screen class and expected screen id, with -1
		// meaning the id is not checked.
		Object[][] routes = { { "委托下单", "委托买入", EntrustNew.class, 0 }, { "委托下单", "委托卖出", EntrustNew.class, 1 },
				{ "委托下单", "委托撤单", CancelTable.class, -1 }, { "委托查询", "资金股份", CapitalandHoldingTable.class, -1 },
				{ "委托查询", "当日成交", BargainTable.class, 11134 }, { "委托查询", "委托查询", EntrustTable.class, 11132 },
				{ "委托查询", "历史成交", HistoryQuiry.class, 11142 }, { "委托查询", "历史委托", HistoryQuiry.class, 11136 },
				{ "委托查询", "资金流水", HistoryQuiry.class, 11150 }, { "委托查询", "配号查询", HistoryQuiry.class, 11148 },
				{ "委托查询", "中签查询", HistoryQuiry.class, 12024 }, { "委托查询", "交割单", HistoryQuiry.class, 11152 },
				{ "银证转账", "银行转证券", Transfer2.class, 0 }, { "银证转账", "证券转银行", Transfer2.class, 1 },
				{ "银证转账", "转账查询", TransferQuiry.class, -1 }, { "银证转账", "银行余额", Transfer2.class, 3100 },
				{ "银证转账", "资金账号明细", CapitalMergeTable.class, -1 }, { "银证转账", "资金归集", CapitalMerge.class, -1 },
				{ "银证转账", "资金调拨", CapitalTransfer.class, -1 }, { "银证转账", "当日调拨流水", CapitalTransferTable.class, -1 },
				{ "银证转账", "历史调拨流水", CapitalTransferTableH.class, 3123 }, { "其他业务", "股份报价转让", ThreeTradeMenu.class, 3130 },
				{ "其他业务", "权证行权", Warrant.class, -1 }, { "其他业务", "电子签约", ElectronSginMenu.class, -1 },
				{ "其他业务", "交易所货币基金", ExFundMenu.class, -1 }, { "其他业务", "证券账户风险测评", AccountRiskMenu.class, -1 },
				{ "其他业务", "场内基金", IFundMenu.class, -1 }, { "其他业务", "退市整理板开通", SignProtocol.class, -1 },
				{ "其他业务", "风险警示板开通", SignProtocol.class, -1 }, { "网络投票", "网络投票", VoteShareholderMeeting.class, -1 },
				{ "系统设置", "超时保护 ", ProtectorForm.class, -1 }, { "系统设置", "修改交易密码", com.android.dazhihui.trade.ui.AccountPass.class, 3086 },
				{ "系统设置", "修改资金密码", AccountPass2.class, 3153 } };
		for (Object[] r : routes) {
			Activity next = TradeLogins.tap(menu, (String) r[0], (String) r[1]);
			assertEquals(r[1].toString(), r[2], next.getClass());
			if ((Integer) r[3] >= 0) {
				assertEquals(r[1].toString(), r[3], ((com.android.dazhihui.WindowsManager) next).screenId);
			}
			// Finishing each screen keeps the menu in front, so the next tap follows from the
			// menu.
			next.finish();
		}
		Activity risk = TradeLogins.tap(menu, "其他业务", "风险警示板开通");
		// Both agreement entries open SignProtocol; the risk-warning board one carries Protocol 1.
		assertEquals(1, risk.getIntent().getIntExtra("Protocol", -1));
	}

	@Test
	public void moneyAndHoldingsShowAndARowOpensItsFields() {
		CapitalandHoldingTable screen = (CapitalandHoldingTable) TradeLogins.tap(TradeLogins.tradeMenu(), "委托查询", "资金股份");
		TableLayoutTrade table = (TableLayoutTrade) screen.findViewById(R.id.capital_table);
		TradeLogins.waitFor(() -> table.getRowCount() == 2);
		String money = ((TextView) screen.findViewById(R.id.capital_money)).getText().toString();
		assertTrue(money, money.contains("资金余额: 100000.00") && money.contains("可用资金: 95000.00"));
		// 1000 浦发银行 at the market stand-in's 10.68 and 500 平安银行 at 11.39.
		assertTrue(money, money.contains("市值: 16375.00"));
		String[] first = (String[]) table.getRows().get(0);
		assertEquals("浦发银行", first[1]);
		assertEquals("10680.00", first[6]);
		assertEquals("880.00", first[7]);
		tap(table, 0);
		TradeText text = (TradeText) Screens.follow(screen);
		assertTrue(Screens.texts(text).get(0).contains("\n证券代码: 600000\n证券名称: 浦发银行"));
	}

	@Test
	public void todaysOrdersAndTradesShow() {
		TradeMenu menu = TradeLogins.tradeMenu();
		List<?> orders = rows(TradeLogins.tap(menu, "委托查询", "委托查询"), 3);
		assertEquals("1002", ((String[]) orders.get(1))[1]);
		assertEquals("已报", ((String[]) orders.get(1))[8]);
		List<?> trades = rows(TradeLogins.tap(menu, "委托查询", "当日成交"), 1);
		assertEquals("5300.00", ((String[]) trades.get(0))[6]);
		// The money centre's 委托查询 asks for new-share orders only.
		android.content.Intent i = TradeLogins.intent(EntrustTable.class);
		i.putExtra("type", "23");
		// The type extra 23 limits the query to new-share orders.
		List<?> subscriptions = rows(Screens.start(i), 1);
		assertEquals("780001", ((String[]) subscriptions.get(0))[2]);
	}

	@Test
	public void aHistoryQueryRunsOverTheDateRangeChosen() {
		HistoryQuiry quiry = (HistoryQuiry) TradeLogins.tap(TradeLogins.tradeMenu(), "委托查询", "历史成交");
		// The last 30 days by default: three trades; the fourth is 45 days old.
		rows(quiry, 3);
		quiry.findViewById(R.id.historysearch_et1).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, -60);
		// Moves the start date 60 days back, far enough to take in the trade 45 days old.
		picker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(0);
		// dateOffset(-60) gives the date 60 days back in the form the field shows.
		assertEquals(com.android.dazhihui.trade.protocol.TradeSession.dateOffset(-60),
				((TextView) quiry.findViewById(R.id.historysearch_et1)).getText().toString());
		quiry.findViewById(R.id.historysearch_button1).performClick();
		List<?> all = rows(quiry, 4);
		assertEquals(com.android.dazhihui.trade.protocol.TradeSession.dateOffset(-45), ((String[]) all.get(3))[0]);
	}

	@Test
	public void draggingPastTheLastRowLoadsTheNextPage() {
		HistoryQuiry quiry = (HistoryQuiry) TradeLogins.tap(TradeLogins.tradeMenu(), "委托查询", "历史委托");
		TableLayoutTrade table = (TableLayoutTrade) quiry.findViewById(R.id.entrustable_tableLayout_h);
		TradeLogins.waitFor(() -> table.getRowCount() == 10);
		assertTrue(table.hasMoreRows());
		// Drags upward from 400 to 40 past the last loaded row, which asks for the next page.
		drag(table, 400, 40);
		TradeLogins.waitFor(() -> table.getRowCount() == 11);
		assertEquals("0891", ((String[]) table.getRows().get(10))[1]);
		assertFalse(table.hasMoreRows());
	}

	@Test
	public void settlementNotesAreAskedInTheCurrencyChosen() {
		HistoryQuiry quiry = (HistoryQuiry) TradeLogins.tap(TradeLogins.tradeMenu(), "委托查询", "交割单");
		assertEquals(View.VISIBLE, quiry.findViewById(R.id.selectCurrency).getVisibility());
		List<?> notes = rows(quiry, 3);
		// A sale of 100 at 10.70: commission 5 at least, stamp duty 0.1%.
		assertEquals("5.00", ((String[]) notes.get(0))[7]);
		assertEquals("1.07", ((String[]) notes.get(0))[8]);
		// None in 美元; back in 人民币 they come again.
		Spinner currency = (Spinner) quiry.findViewById(R.id.currencySpinner);
		currency.setSelection(1);
		// A fixed wait is used because a zero row count already holds before the new reply
		// arrives.
		Screens.idle(1000);
		assertEquals(0, ((TableLayoutTrade) quiry.findViewById(R.id.entrustable_tableLayout_h)).getRowCount());
		currency.setSelection(0);
		rows(quiry, 3);
	}

	@Test
	public void theDelistingBoardAgreementIsShownAndSigned() {
		TradeMenu menu = TradeLogins.tradeMenu();
		TradeLogins.tap(menu, "其他业务", "退市板开通");
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("退市板开通"));
		assertTrue(Screens.texts(menu).toString().contains("退市整理板股票风险揭示书"));
		TradeLogins.confirmDialog();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("签署成功，权限已开通。"));

		android.content.Intent i = TradeLogins.intent(SignProtocol.class);
		i.putExtra("Protocol", 1);
		SignProtocol sign = (SignProtocol) Screens.start(i);
		// The sign button becomes enabled only once the agreement has loaded.
		TradeLogins.waitFor(() -> sign.findViewById(R.id.protocol_sign).isEnabled());
		assertTrue(Screens.texts(sign).contains("风险警示板开通"));
		sign.findViewById(R.id.protocol_sign).performClick();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("签署成功，权限已开通。"));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void anAccountWithoutShareholderAccountCannotOrder() {
		TradeMenu menu = (TradeMenu) TradeLogins.login("0101", "北京营业部", 0, "10004", "555555");
		// With no shareholder account, the order entries open nothing, and the menu stays in front
		// with the refusal.
		assertSame(menu, TradeLogins.tap(menu, "委托下单", "委托买入"));
		assertTrue(TradeLogins.dialogShows("　　您没有可用的股东帐号，不能委托买卖。"));
		TradeLogins.confirmDialog();
		assertSame(menu, TradeLogins.tap(menu, "委托下单", "委托卖出"));
		assertTrue(TradeLogins.dialogShows("　　您没有可用的股东帐号，不能委托买卖。"));
	}

	@Test
	public void wrongDatesAreRefusedBeforeAnyQuery() {
		HistoryQuiry quiry = (HistoryQuiry) TradeLogins.tap(TradeLogins.tradeMenu(), "委托查询", "资金流水");
		rows(quiry, 3);
		TextView start = (TextView) quiry.findViewById(R.id.historysearch_et1);
		TextView end = (TextView) quiry.findViewById(R.id.historysearch_et2);
		View search = quiry.findViewById(R.id.historysearch_button1);
		start.setText("");
		end.setText("");
		// No idle follows the clicks, so each dialog appears as soon as the click is handled,
		// before any query is sent.
		search.performClick();
		assertTrue(TradeLogins.dialogShows("　　起始日期和结束日期都必须填写。"));
		// "2024" has too few digits for a date, so the range counts as incomplete.
		start.setText("2024");
		end.setText("20240301");
		search.performClick();
		assertTrue(TradeLogins.dialogShows("　　起始日期、结束日期未填写完整。"));
		// A start of 20240302 after an end of 20240301 is refused.
		start.setText("20240302");
		search.performClick();
		assertTrue(TradeLogins.dialogShows("　　起始日期,不能比结束日期晚。"));
	}

	@Test
	public void withoutBankTransfersTheMenuHasNoTransferGroup() {
		TradeMenu menu = TradeLogins.tradeMenu();
		// With bank transfers on, the menu has seven groups; turning them off removes only the
		// transfer group.
		assertEquals(7, menu.groups.size());
		TransferMenu.transferEnabled = false;
		try {
			TradeMenu again = (TradeMenu) Screens.start(TradeLogins.intent(TradeMenu.class));
			assertEquals(6, again.groups.size());
			for (Object g : again.groups) {
				assertFalse("银证转账".equals(((ExpandableGroupItem) g).getTitle()));
			}
			// The group after it moves up to third place.
			assertEquals("其他业务", ((ExpandableGroupItem) again.groups.get(2)).getTitle());
		} finally {
			// Restored in finally because the flag is static and later tests expect transfers on.
			TransferMenu.transferEnabled = true;
		}
	}

	@Test
	public void theHeaderFoldsTheGroupOnTopAndItsMarkTurns() {
		TradeMenu menu = TradeLogins.tradeMenu();
		ExpandableGroupItem first = (ExpandableGroupItem) menu.groups.get(0);
		assertTrue(first.isExpanded() && menu.isGroupExpanded(0));
		assertTrue(Screens.texts(menu).contains("▼ 委托下单"));
		// A touch at y = 5 lands on the header of the group on top, which folds it and turns its
		// mark from ▼ to ▶ while group 1 stays open.
		touch(menu.listView, MotionEvent.ACTION_DOWN, 5);
		touch(menu.listView, MotionEvent.ACTION_UP, 5);
		assertFalse(menu.listView.isGroupExpanded(0));
		assertFalse(first.isExpanded() || menu.isGroupExpanded(0));
		assertTrue(menu.isGroupExpanded(1));
		assertTrue(Screens.texts(menu).contains("▶ 委托下单"));
	}

	// ---------------------------------------------------------------- helpers

	/** Waits for the table of a query screen to hold {@code n} rows; its rows. */
	static List<?> rows(Activity screen, int n) {
		// Query screens use the history table id, and the money-and-holdings screen uses the
		// capital table id.
		TableLayoutTrade table = screen.findViewById(R.id.entrustable_tableLayout_h) != null
				? (TableLayoutTrade) screen.findViewById(R.id.entrustable_tableLayout_h)
				: (TableLayoutTrade) screen.findViewById(R.id.capital_table);
		TradeLogins.waitFor(() -> table.getRowCount() == n);
		return table.getRows();
	}

	/** A tap on row {@code row} of the table. */
	static void tap(TableLayoutTrade table, int row) {
		// Assumes data rows start one row height below the table's top; row 0 gives 1.5 ×
		// rowHeight, the middle of the first data row.
		float y = (row + 1.5f) * com.android.dazhihui.AppState.rowHeight;
		touch(table, MotionEvent.ACTION_DOWN, y);
		touch(table, MotionEvent.ACTION_UP, y);
	}

	/** A drag from {@code fromY} to {@code toY}. */
	static void drag(TableLayoutTrade table, float fromY, float toY) {
		touch(table, MotionEvent.ACTION_DOWN, fromY);
		// A move at the midpoint gives the table a drag between the down and the up.
		touch(table, MotionEvent.ACTION_MOVE, (fromY + toY) / 2);
		touch(table, MotionEvent.ACTION_UP, toY);
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 20, inside the view's left edge; the event is recycled after dispatch, and
		// the short idle lets the screen react.
		MotionEvent e = MotionEvent.obtain(now, now, action, 20, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		Screens.idle(50);
	}
}
