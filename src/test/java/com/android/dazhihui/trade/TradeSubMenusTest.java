/*
 * Drives the trade sub-menus under Robolectric: each test logs in through the TradeLogins helpers,
 * taps a menu entry or clicks a list row, follows the started activity with Screens.follow and
 * checks its class and screenId. The tests share the global TradeSession login state and AppState,
 * so every test that ends a session (switching account, the timeout) asserts the logout itself.
 * The timeout test restores the protection setting in a finally block, so the change does not
 * outlive a failing assertion. Steps that wait on a server reply use TradeLogins.waitFor before
 * the dialog is confirmed.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.AccountPass;
import com.android.dazhihui.trade.ui.CapitalTransferTableH;
import com.android.dazhihui.trade.ui.EntrustNew;
import com.android.dazhihui.trade.ui.EntrustTable;
import com.android.dazhihui.trade.ui.FundRiskEvaluation2;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.ProtectorForm;
import com.android.dazhihui.trade.ui.ThreeEntrust;
import com.android.dazhihui.trade.ui.ThreeMarketTable;
import com.android.dazhihui.trade.ui.Transfer2;
import com.android.dazhihui.trade.ui.TransferQuiry;
import com.android.dazhihui.view.MainMenuScreen;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The margin menu and the list menus behind the trade menu (报价转让, 风险测评, 历史查询, 银证转账,
 * 委托设置) against the trade stand-in: each entry opens its screen; the password change, the
 * switch of account and the timeout protection.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSubMenusTest extends TradeLogins {

	// ---------------------------------------------------------------- jobs

	@Test
	public void theMarginEntriesOpenTheirScreensAndSwitchingAccountLogsOut() {
		// Unlike the logins below that pass 0 and get a TradeMenu, passing 1 here yields a
		// MarginMenu, which the cast requires; any other screen fails with ClassCastException
		// before a route is checked.
		MarginMenu menu = (MarginMenu) TradeLogins.login("0101", "北京营业部", 1, "20001", "222222");
		// Each route is group label, entry label, expected screen class and expected screenId,
		// with -1 marking screens whose id is not checked; some labels carry a trailing space
		// ("综合查询 ", "超时保护 ") and must match the menu text exactly.
		Object[][] routes = { { "担保品交易", "普通买入", EntrustNew.class, 0 }, { "担保品交易", "普通卖出", EntrustNew.class, 1 },
				{ "综合查询 ", "当日委托", EntrustTable.class, 11132 }, { "综合查询 ", "历史成交", HistoryQuiry.class, 11142 },
				{ "综合查询 ", "资金流水", HistoryQuiry.class, 11150 }, { "银证转账", "银行余额", Transfer2.class, 3100 },
				{ "银证转账", "转账查询", TransferQuiry.class, -1 }, { "系统设置", "超时保护 ", ProtectorForm.class, -1 },
				{ "系统设置", "修改交易密码", AccountPass.class, 3086 } };
		for (Object[] r : routes) {
			Activity next = TradeLogins.tap(menu, (String) r[0], (String) r[1]);
			assertEquals(r[1].toString(), r[2], next.getClass());
			// For example the 当日委托 route expects screenId 11132, while 转账查询 with -1 skips this
			// check.
			if ((Integer) r[3] >= 0) {
				assertEquals(r[1].toString(), r[3], ((WindowsManager) next).screenId);
			}
			// Each opened screen is finished before the next route, so only the menu stays open
			// between taps.
			next.finish();
		}
		// 切换账号 starts no new screen: tap returns the menu itself, and nothing is logged out until
		// the confirmation dialog is accepted.
		assertSame(menu, TradeLogins.tap(menu, "系统设置", "切换账号"));
		TradeLogins.confirmDialog();
		assertTrue(Screens.follow(menu) instanceof TradeLogin);
		assertFalse(TradeSession.isLoggedIn());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void theQuoteTransferMenuOpensItsEntries() {
		TradeMenu menu = TradeLogins.tradeMenu();
		// The quote-transfer list is reached through the 其他业务 group of the trade menu.
		ThreeTradeMenu three = (ThreeTradeMenu) TradeLogins.tap(menu, "其他业务", "股份报价转让");
		ListView list = (ListView) three.findViewById(R.id.TradeMenu_ListView);
		// The adapter items carry their number prefix, so the first item reads "1.意向买入" rather
		// than the bare label.
		assertEquals("1.意向买入", list.getAdapter().getItem(0));
		// Rows 0 to 5 open ThreeEntrust with a screenId equal to the row index, e.g. row 3 gives
		// screenId 3; row 6 opens ThreeMarketTable, whose screenId is not checked.
		for (int i = 0; i < 7; i++) {
			list.performItemClick(null, i, i);
			Activity next = Screens.follow(three);
			assertEquals(i < 6 ? ThreeEntrust.class : ThreeMarketTable.class, next.getClass());
			if (i < 6) {
				assertEquals(i, ((WindowsManager) next).screenId);
			}
			next.finish();
		}
	}

	@Test
	public void theRiskMenuShowsTheRiskLevelAndOpensTheEvaluation() {
		AccountRiskMenu risk = (AccountRiskMenu) TradeLogins.tap(TradeLogins.tradeMenu(), "其他业务", "证券账户风险测评");
		ListView list = (ListView) risk.findViewById(R.id.TradeMenu_ListView);
		// Row 1 asks the server for the risk level, and the reply is shown in a dialog carrying
		// the level name and score.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("您的基金风险承受能力调查结果如下：\n\t\t风险级别：稳健型,60"));
		TradeLogins.confirmDialog();
		// Row 0 opens FundRiskEvaluation2; because getIntExtra falls back to 0, a missing
		// eval_type extra fails the check against 1.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity evaluation = Screens.follow(risk);
		assertTrue(evaluation instanceof FundRiskEvaluation2);
		assertEquals(1, evaluation.getIntent().getIntExtra("eval_type", 0));
	}

	@Test
	public void theHistoryAndTransferMenusOpenTheirEntries() {
		// The login is needed only for its session; the history and transfer menus are then
		// started straight from intents, not through menu taps.
		TradeLogins.tradeMenu();
		HistoryMenu history = (HistoryMenu) Screens.start(TradeLogins.intent(HistoryMenu.class));
		ListView list = (ListView) history.findViewById(R.id.TradeMenu_ListView);
		// ids[i] is the screenId row i must give HistoryQuiry, e.g. row 2 must open 11150; the
		// count check first makes sure the list has exactly these five rows.
		int[] ids = { 11142, 11136, 11150, 11148, 12024 };
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < ids.length; i++) {
			list.performItemClick(null, i, i);
			HistoryQuiry quiry = (HistoryQuiry) Screens.follow(history);
			assertEquals(ids[i], quiry.screenId);
			quiry.finish();
		}
		TransferMenu transfer = (TransferMenu) Screens.start(TradeLogins.intent(TransferMenu.class));
		list = (ListView) transfer.findViewById(R.id.TradeMenu_ListView);
		// Row 2 of the transfer list opens TransferQuiry, and row 8, labelled 9.历史调拨流水, opens
		// CapitalTransferTableH with screenId 3123.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(Screens.follow(transfer) instanceof TransferQuiry);
		list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);
		Activity last = Screens.follow(transfer);
		assertEquals("9.历史调拨流水", list.getAdapter().getItem(8));
		assertTrue(last instanceof CapitalTransferTableH);
		assertEquals(3123, ((WindowsManager) last).screenId);
	}

	@Test
	public void changingTheTradePasswordTakesEffectAtTheNextLogin() {
		// This test changes the password of customer 10005 and does not restore it, so the account
		// ends the run with 666666.
		TradeMenu menu = (TradeMenu) TradeLogins.login("0101", "北京营业部", 0, "10005", "777777");
		AccountPass pass = (AccountPass) TradeLogins.tap(menu, "系统设置", "修改交易密码");
		EditText old = (EditText) pass.findViewById(R.id.pass_old);
		EditText fresh = (EditText) pass.findViewById(R.id.pass_new);
		EditText confirm = (EditText) pass.findViewById(R.id.pass_confirm);
		old.setText("777777");
		fresh.setText("666666");
		// New and confirmation differ (666666 vs 666667), so the form refuses at once and the
		// dialog is asserted without waiting.
		confirm.setText("666667");
		pass.findViewById(R.id.pass_submit).performClick();
		assertTrue(TradeLogins.dialogShows("　　两次输入的新密码不一致。"));
		TradeLogins.confirmDialog();
		// With matching new passwords but a wrong old one the request reaches the server, whose
		// refusal arrives later and is awaited.
		old.setText("000000");
		confirm.setText("666666");
		pass.findViewById(R.id.pass_submit).performClick();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("原交易密码错误"));
		TradeLogins.confirmDialog();
		old.setText("777777");
		pass.findViewById(R.id.pass_submit).performClick();
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("交易密码修改成功。"));
		TradeLogins.confirmDialog();
		// On success AccountPass finishes with result code 4097, the same code SetupMenu is seen
		// to pass on in the next test.
		assertTrue(pass.isFinishing());
		assertEquals(4097, shadowOf(pass).getResultCode());

		assertSame(menu, TradeLogins.tap(menu, "系统设置", "切换账号"));
		TradeLogins.confirmDialog();
		assertTrue(Screens.follow(menu) instanceof TradeLogin);
		// loginAt reopens the login screen at branch 0101; the old password is now refused and
		// only the new one reaches TradeMenu.
		TradeLogin login = TradeLoginTest.loginAt("0101", "北京营业部", 0);
		TradeLoginTest.submit(login, "10005", "777777");
		TradeLogins.waitFor(() -> TradeLogins.dialogShows("交易密码错误"));
		assertTrue(TradeLoginTest.submit(login, "10005", "666666") instanceof TradeMenu);
	}

	@Test
	public void theSettingsMenuOpensItsEntriesAndHandsTheChangedPasswordOn() {
		TradeLogins.tradeMenu();
		// SetupMenu is started directly from an intent; the earlier login supplies the session it
		// needs.
		SetupMenu setup = (SetupMenu) Screens.start(TradeLogins.intent(SetupMenu.class));
		ListView list = (ListView) setup.findViewById(R.id.TradeMenu_ListView);
		// Row 0 opens ProtectorForm, row 1 AccountPass with screenId 3086, and row 2 the
		// switch-account dialog.
		list.performItemClick(null, 0, 0);
		assertTrue(Screens.follow(setup) instanceof ProtectorForm);
		list.performItemClick(null, 1, 1);
		AccountPass pass = (AccountPass) Screens.follow(setup);
		assertEquals(3086, pass.screenId);
		// Feeding the AccountPass result back with code 4097 makes SetupMenu finish with the same
		// code, handing the change on to its caller.
		shadowOf(setup).receiveResult(pass.getIntent(), 4097, null);
		assertTrue(setup.isFinishing());
		assertEquals(4097, shadowOf(setup).getResultCode());

		// A fresh SetupMenu is started because the first one has already finished.
		SetupMenu again = (SetupMenu) Screens.start(TradeLogins.intent(SetupMenu.class));
		list = (ListView) again.findViewById(R.id.TradeMenu_ListView);
		list.performItemClick(null, 2, 2);
		assertTrue(TradeLogins.dialogShows("你确定更换账号？"));
		TradeLogins.confirmDialog();
		assertTrue(Screens.follow(again) instanceof TradeLogin);
		assertFalse(TradeSession.isLoggedIn());
	}

	@Test
	public void theTimeoutProtectionEndsAnIdleSession() {
		// MainMenuScreen is started before the trade menu so it is the screen left open once the
		// timeout closes the menu; the notice is expected in its dialog.
		MainMenuScreen main = (MainMenuScreen) Screens.start(TradeLogins.intent(MainMenuScreen.class));
		TradeMenu menu = TradeLogins.tradeMenu();
		ProtectorForm form = (ProtectorForm) TradeLogins.tap(menu, "系统设置", "超时保护 ");
		Spinner time = (Spinner) form.findViewById(R.id.protect_time);
		// The default is the 30-minute choice; index 0 is chosen for the test and index 2 is
		// selected again in the finally block.
		assertEquals("30分钟无操作后退出交易", time.getSelectedItem());
		time.setSelection(0);
		// Idling lets the new selection be processed before submit reads it.
		Screens.idle(100);
		form.findViewById(R.id.protect_submit).performClick();
		assertTrue(form.isFinishing());
		try {
			// Four minutes without a touch: still in.
			AppState.lastActiveTime = System.currentTimeMillis() - 4 * 60000L;
			// Idling 1.5 seconds gives any pending timeout check the chance to run; the session
			// must survive four idle minutes.
			Screens.idle(1500);
			assertTrue(TradeSession.isLoggedIn());
			// Six idle minutes must end the session, so the limit behind index 0 lies between four
			// and six minutes; the logout happens asynchronously and is awaited.
			AppState.lastActiveTime = System.currentTimeMillis() - 6 * 60000L;
			TradeLogins.waitFor(() -> !TradeSession.isLoggedIn());
			assertTrue(menu.isFinishing());
			// The word goes to the screen the user is left on.
			assertTrue(main.dialog != null && main.dialog.isShowing());
		} finally {
			// The finally block reselects index 2 even when an assertion above fails.
			ProtectorForm back = (ProtectorForm) Screens.start(TradeLogins.intent(ProtectorForm.class));
			((Spinner) back.findViewById(R.id.protect_time)).setSelection(2);
			Screens.idle(100);
			back.findViewById(R.id.protect_submit).performClick();
		}
	}
}
