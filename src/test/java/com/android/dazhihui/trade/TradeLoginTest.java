package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.CapitalandHoldingTable;
import com.android.dazhihui.trade.ui.RegionTable;
import com.android.dazhihui.view.MainMenuScreen;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trade login against the trade stand-in: registration, branch choice, login and logout of
 * both kinds, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	@Before
	public void setUp() throws Exception {
		System.setProperty("dzh.server.host", "127.0.0.1");
		// Spinners tell their listener after layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The static fields reset below are left behind by earlier logins; without the reset, a
		// test could find itself logged in or sent to a stale pending screen.
		stubs.TradeServer.start();
		WindowsManager.disconnectAll();
		AppState.mainActivity = null;
		AppState.unifiedDepartFlag = null;
		TradeLogin.accountKind = 0;
		TradeLogin.loginType = 0;
		TradeLogin.registerMode = false;
		TradeLogin.pendingScreen = -1;
		TradeLogin.lastDepart = null;
		TradeSession.clear();
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		WindowsManager.disconnectAll();
		// No login stays behind for the tests that follow (the main menu routes by it).
		TradeSession.clear();
		TradeLogin.pendingScreen = -1;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void registeringTheDeviceOpensTheLoginThatLandsWhereItWasGoing() {
		Activity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainMenuScreen.class));
		// With a device that is not yet registered, the money centre entry leads to the activation
		// screen instead of a login.
		Activity screen = tapGrid(main, "理财中心");
		assertTrue(screen instanceof InitVerifed);
		InitVerifed verify = (InitVerifed) screen;
		verify.findViewById(R.id.activation_request).performClick();
		waitFor(() -> verify.activationCode != null);
		String code = verify.activationCode;
		View[] letters = { verify.firstButton, verify.secondButton, verify.thirdButton };
		View right = null;
		View wrong = null;
		// Of the three letter buttons, the ones whose text appears in the activation code count as
		// right and any other as wrong; the test assumes both kinds are present.
		for (View b : letters) {
			if (code.contains(((Button) b).getText())) {
				right = b;
			} else {
				wrong = b;
			}
		}
		wrong.performClick();
		waitFor(() -> dialogShows("激活码校验失败，请重新获取。"));
		// Dismissed because waitForScreen stops as soon as any dialog shows, which would hide the
		// login opened by the next click.
		ShadowDialog.getLatestDialog().dismiss();

		right.performClick();
		TradeLogin login = (TradeLogin) waitForScreen(verify);
		waitFor(() -> login.accountTypeSpinner.getCount() > 0);
		assertEquals("资金帐户", login.accountTypeSpinner.getSelectedItem());
		// A new storage is built so the assertion reads what was persisted, not only what the
		// screen set in memory.
		new AccountStorage(RuntimeEnvironment.getApplication());
		assertEquals(code, AccountStorage.registerInfo[0]);

		// The money centre asked for the login: once the branch is chosen, the login lands there.
		assertTrue(submit(firstBranch(login), "10601", "601601") instanceof MoneyCenterMenu);
	}

	@Test
	public void choosingABranchFillsTheLogin() {
		registered();
		TradeLogin login = (TradeLogin) Screens.start(new Intent(RuntimeEnvironment.getApplication(), TradeLogin.class));
		// Waits until the trade address is known and the account types have loaded, so the branch
		// list has a server to ask.
		waitFor(() -> addressKnown() && login.accountTypeSpinner.getCount() > 0);
		login.departEdit.performClick();
		RegionTable regions = (RegionTable) Screens.follow(login);
		ListView list = (ListView) regions.findViewById(R.id.region_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("上海营业部", list.getAdapter().getItem(1));
		// Position 1 is the second branch, the one with code 0102.
		list.performItemClick(null, 1, 1);
		TradeLogin again = (TradeLogin) Screens.follow(regions);
		waitFor(() -> again.accountTypeSpinner.getCount() > 0);
		assertEquals("上海营业部", again.departEdit.getText().toString());
		assertEquals("0102", again.depart);
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneOpensTheTradeMenu() {
		registered();
		TradeLogin login = loginAt("0101", "北京营业部", 0);
		submit(login, "10001", "123456");
		// A refused password leaves the login screen in front with the server's message in a
		// dialog.
		waitFor(() -> dialogShows("交易密码错误"));
		assertFalse(TradeSession.isLoggedIn());

		Activity menu = submit(login, "10001", "111111");
		assertTrue(menu instanceof TradeMenu);
		assertTrue(Screens.texts(menu).contains("普通交易"));
		assertTrue(TradeSession.isLoggedIn());
		assertEquals(2, TradeSession.shareholderAccounts.length);
		assertEquals("A100000001", TradeSession.shareholderAccounts[0][1]);

		// The tick's keep-alive goes out; its reply (id -1369) never reaches the screen.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		// Clearing the last check makes the keep-alive due at the next tick; a later non-zero
		// value shows it ran, and an unchanged latest dialog shows its reply stayed off the
		// screen.
		AppState.lastSessionCheck = 0;
		Screens.idle(1500);
		assertTrue(AppState.lastSessionCheck > 0);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void switchingAccountLogsOutAndReturnsToTheLogin() {
		registered();
		TradeMenu menu = (TradeMenu) submit(loginAt("0101", "北京营业部", 0), "10001", "111111");
		// The account switch sits in the menu's last group.
		clickChild(menu.listView, menu.groups.size() - 1, "切换账号");
		confirmDialog();
		Activity next = Screens.follow(menu);
		assertTrue(next instanceof TradeLogin);
		assertFalse(TradeSession.isLoggedIn());
		assertNull(TradeLogin.accountNumber);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void marginLoginOpensTheMarginMenuAndItsExitEndsTheSession() throws Exception {
		registered();
		// On a fresh device no ordinary login has filled the columns of the queries the margin menu opens.
		String[] shared = { "11105", "11133", "11135", "11137", "11143", "11147", "11151", "11907" };
		for (String id : shared) {
			TradeLogin.class.getField("values" + id).set(null, null);
		}
		TradeLogin login = loginAt("0101", "北京营业部", 1);
		MarginMenu menu = (MarginMenu) submit(login, "20001", "222222");
		assertTrue(Screens.texts(menu).contains("融资融券"));
		for (String id : shared) {
			assertNotNull(id, TradeLogin.class.getField("values" + id).get(null));
		}
		CapitalandHoldingTable capital = (CapitalandHoldingTable) TradeLogins.tap(menu, "综合查询 ", "资金股份");
		waitFor(() -> ((TextView) capital.findViewById(R.id.capital_money)).getText().toString().contains("资金余额: 300000.00"));
		capital.finish();
		// Closing the query screen leaves the pending screen at 1 while the margin menu is open;
		// its exit sets it back to -1.
		assertEquals(1, TradeLogin.pendingScreen);
		clickChild(menu.listView, menu.groups.size() - 1, "退出");
		confirmDialog();
		assertFalse(TradeSession.active);
		assertEquals(-1, TradeLogin.pendingScreen);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void theMainMenuOpensTheTradeScreensDirectlyOnceLoggedIn() {
		registered();
		Activity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainMenuScreen.class));
		TradeLogin login = (TradeLogin) tapGrid(main, "委托交易");
		waitFor(() -> addressKnown() && login.accountTypeSpinner.getCount() > 0);
		assertTrue(submit(firstBranch(login), "10001", "111111") instanceof TradeMenu);

		// Once logged in, the grid opens the trade menu and the money centre without asking again.
		// Margin trading still leads to a login, now of kind 1, because the ordinary login does
		// not cover it.
		assertTrue(tapGrid(main, "委托交易") instanceof TradeMenu);
		assertTrue(tapGrid(main, "理财中心") instanceof MoneyCenterMenu);
		Activity margin = tapGrid(main, "融资融券");
		assertTrue(margin instanceof TradeLogin);
		assertEquals(1, TradeLogin.accountKind);
	}

	// ---------------------------------------------------------------- rules and slips

	@Test
	public void aSavedAccountLogsInAtItsOwnBranch() {
		registered();
		AccountStorage storage = new AccountStorage(RuntimeEnvironment.getApplication());
		// Each row holds kind, branch code, account, account type, branch name and type label, in
		// the order the assertions of these tests read them.
		AccountStorage.savedAccounts = new String[][] { { "0", "0101", "10001", "0", "北京营业部", "资金帐户" },
				{ "0", "0102", "10002", "0", "上海营业部", "资金帐户" } };
		storage.save(39);
		// The login opens at the Shanghai branch, so the branch field changing to Beijing shows
		// that choosing the saved account switches the branch as well.
		TradeLogin login = loginAt("0102", "上海营业部", 0);
		login.findViewById(R.id.down_ctrl).performClick();
		Screens.idle(200);
		// The saved-account list is a popup window, so it is found through the application's
		// latest popup instead of the screen's views.
		ListView list = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("10001", ((TextView) row.findViewById(R.id.account_text)).getText().toString());
		row.findViewById(R.id.account_text).performClick();
		Screens.idle(200);
		assertEquals("北京营业部", login.departEdit.getText().toString());
		login.passwordEdit.setText("111111");
		// Copies the shown verification code into its field, as a user would type it.
		login.verifyEdit.setText(login.verifyText.getText());
		login.findViewById(R.id.login).performClick();
		assertTrue(waitForScreen(login) instanceof TradeMenu);
	}

	@Test
	public void deletingASavedAccountKeepsTheSameNumberOfTheOtherKind() {
		registered();
		AccountStorage storage = new AccountStorage(RuntimeEnvironment.getApplication());
		// Two rows with the same account number that differ only in the first column.
		AccountStorage.savedAccounts = new String[][] { { "0", "0101", "C0001", "1", "北京营业部", "客户号" },
				{ "1", "0101", "C0001", "1", "北京营业部", "客户号" } };
		storage.save(39);
		TradeLogin login = loginAt("0101", "北京营业部", 0);
		login.findViewById(R.id.down_ctrl).performClick();
		Screens.idle(200);
		ListView list = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.account_delete).performClick();
		waitFor(() -> dialogShows("是否删除客户号--C0001"));
		confirmDialog();
		new AccountStorage(RuntimeEnvironment.getApplication());
		// Only the kind-0 row is removed. The popup, which lists only the login's kind, ends up
		// empty while the kind-1 row stays stored.
		assertEquals(1, AccountStorage.savedAccounts.length);
		assertEquals("1", AccountStorage.savedAccounts[0][0]);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aBranchWithoutDictionariesInTheLoginStillLogsIn() {
		registered();
		// Cleared so that its values after the login show what this branch's login filled in.
		TradeLogin.values11105 = null;
		Activity menu = submit(loginAt("0201", "深圳营业部", 0), "10003", "444444");
		assertTrue(menu instanceof TradeMenu);
		assertEquals("证券代码", TradeLogin.values11105[0]);
		assertEquals("1036", TradeLogin.keys11105[0]);
		assertEquals("0100000003", TradeSession.shareholderAccounts[0][1]);
	}

	@Test
	public void anUnknownDeviceIsSentToRegistration() {
		AccountStorage storage = new AccountStorage(RuntimeEnvironment.getApplication());
		AccountStorage.registerInfo = new String[] { "NOPE01", "secret" };
		storage.save(27);
		TradeLogin login = (TradeLogin) Screens.start(new Intent(RuntimeEnvironment.getApplication(), TradeLogin.class));
		waitFor(() -> dialogShows("　　验证失败，请重新注册。"));
		confirmDialog();
		assertTrue(Screens.follow(login) instanceof InitVerifed);
	}

	@Test
	public void aLoginReplyLostOrDamagedEndsInAConnectionFailureAndOneInPiecesIsReadWhole() throws Exception {
		registered();
		// Try-with-resources closes the proxy even when an assertion fails, which restores the
		// trade address and the reply timeout for later tests.
		try (TamperingProxy proxy = TamperingProxy.inFrontOfTrade()) {
			TradeLogin login = loginAt("0101", "北京营业部", 0);

			// A dropped reply shows the connection failure after the proxy's 1.5 s timeout, well
			// within waitFor's 10 s.
			proxy.mode = TamperingProxy.DROP;
			submit(login, "10001", "111111");
			waitFor(() -> dialogShows("　　连接失败，请重试!"));
			ShadowDialog.getLatestDialog().dismiss();

			proxy.mode = TamperingProxy.CORRUPT;
			submit(login, "10001", "111111");
			waitFor(() -> dialogShows("　　连接失败，请重试!"));
			// An altered reply is refused as a whole: no login and no active session remain.
			assertFalse(TradeSession.isLoggedIn());
			assertFalse(TradeSession.active);
			ShadowDialog.getLatestDialog().dismiss();

			// A reply whose header comes in two pieces is read whole.
			proxy.mode = TamperingProxy.SPLIT;
			// The same proxy and login screen are reused. Only the mode changes, and every login
			// request sets the proxy's flag again.
			assertTrue(submit(login, "10001", "111111") instanceof TradeMenu);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the main menu's grid entry {@code label}; returns the screen it opened. */
	static Activity tapGrid(Activity main, String label) {
		GridView grid = (GridView) main.findViewById(R.id.mainmenu_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Grid items are compared with the label by equals, so the label must match an adapter
			// item exactly.
			if (label.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				// Screens.follow gives the activity the click opened, or main itself when nothing
				// opened.
				return Screens.follow(main);
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/** Chooses the first branch of the list the login's branch field opens; the login at that branch. */
	static TradeLogin firstBranch(TradeLogin login) {
		login.departEdit.performClick();
		RegionTable regions = (RegionTable) Screens.follow(login);
		ListView list = (ListView) regions.findViewById(R.id.region_list);
		waitFor(() -> list.getAdapter() != null);
		// Position 0 is the first branch; RegionTable then opens a new login for it.
		list.performItemClick(null, 0, 0);
		TradeLogin atBranch = (TradeLogin) Screens.follow(regions);
		waitFor(() -> atBranch.accountTypeSpinner.getCount() > 0);
		// Lets the spinner report its selection after layout before the caller types anything.
		Screens.idle(100);
		return atBranch;
	}

	/** A device the stand-in knows (stubs/data/trade/devices.txt). */
	static void registered() {
		// Constructing a storage before the static info is set and saved gives save the
		// application it writes through.
		AccountStorage storage = new AccountStorage(RuntimeEnvironment.getApplication());
		AccountStorage.registerInfo = new String[] { "DEV001", "s3cr3t01" };
		storage.save(27);
	}

	static boolean addressKnown() {
		return com.android.dazhihui.trade.protocol.RequestItem.address != null;
	}

	/** The login as RegionTable opens it for a branch, ready for input. */
	static TradeLogin loginAt(String depart, String name, int kind) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TradeLogin.class);
		i.putExtra("depart", depart);
		i.putExtra("depart_hz", name);
		i.putExtra("login_state", kind);
		// The extras are the ones RegionTable passes, so the login opens as if a branch had just
		// been chosen.
		i.putExtra("register", true);
		TradeLogin login = (TradeLogin) Screens.start(i);
		waitFor(() -> login.accountTypeSpinner.getCount() > 0);
		Screens.idle(100);
		return login;
	}

	/** Types account, password and the shown code, taps 登录; returns the screen then in front. */
	static Activity submit(TradeLogin login, String account, String password) {
		login.accountEdit.setText(account);
		login.passwordEdit.setText(password);
		// The shown verification code is copied into its field, so the login always passes that
		// check.
		login.verifyEdit.setText(login.verifyText.getText());
		login.findViewById(R.id.login).performClick();
		// A short idle lets the click's request go out before polling for its outcome.
		Screens.idle(300);
		return waitForScreen(login);
	}

	/** Waits until {@code from} has opened another screen or shows a dialog; returns the front one. */
	static Activity waitForScreen(Activity from) {
		// On timeout it returns from rather than failing, so the caller's check of the screen type
		// fails instead.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Activity next = Screens.follow(from);
			if (next != from) {
				return next;
			}
			// A showing dialog means the login was answered without a new screen, for instance
			// with a refusal or a connection failure.
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
				return from;
			}
			Screens.idle(50);
		}
		return from;
	}

	static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked first, so one that already holds returns at once; otherwise the
		// test fails with "timed out" after 10 s.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Screens.idle(50);
		}
	}

	static boolean dialogShows(String text) {
		return dialogTexts().contains(text);
	}

	/** The texts of the dialog showing; none when no dialog shows. */
	static java.util.List<String> dialogTexts() {
		java.util.List<String> out = new java.util.ArrayList<String>();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			// Walks the dialog's whole view tree, so buttons, titles and messages all count, since
			// Button is a TextView.
			collect(d.getWindow().getDecorView(), out);
		}
		return out;
	}

	/**
	 * Depth-first: the view's own text comes before the texts of its children.
	 */
	private static void collect(View v, java.util.List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static void confirmDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
	}

	/** Taps entry {@code title} of group {@code group} of an expandable menu. */
	static void clickChild(ExpandableListView list, int group, String title) {
		// The group is expanded first because a child of a collapsed group has no flat list
		// position to click.
		list.expandGroup(group);
		Screens.idle(100);
		for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
			if (title.equals(((com.android.dazhihui.menu.ExpandableChildItem) list.getExpandableListAdapter()
					.getChild(group, c)).getTitle())) {
				int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c));
				// The row view is a fresh View, since only the position and the child index c
				// matter to the click handling here.
				list.performItemClick(new View(list.getContext()), flat, c);
				Screens.idle(100);
				return;
			}
		}
		throw new AssertionError("no entry " + title);
	}
}
