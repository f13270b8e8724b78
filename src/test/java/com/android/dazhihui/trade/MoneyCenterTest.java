/*
 * Walks the money centre's menus and fund forms with real taps against the trade server, and
 * checks the refusals at each step. The class extends TradeLogins, whose login, tradeMenu, intent,
 * dialog and wait helpers give a logged-in trade session and a way to read and confirm dialogs.
 * tap finds a row by its label in whichever list the screen has, waits until that row exists,
 * clicks it and returns the screen then in front, so each test reads as a path through menus.
 * Server state carries over between the steps of a test, so their order matters: a contract, an
 * evaluation and a company account must each be in place before a subscription goes through.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.AgreedRepurchaseMenu;
import com.android.dazhihui.trade.ui.CapitalandHoldingTable;
import com.android.dazhihui.trade.ui.ElectronSginMenu;
import com.android.dazhihui.trade.ui.ExFundMenu;
import com.android.dazhihui.trade.ui.FundCompanyTable;
import com.android.dazhihui.trade.ui.FundRiskEvaluation2;
import com.android.dazhihui.trade.ui.IFundAtone;
import com.android.dazhihui.trade.ui.IFundEntrust;
import com.android.dazhihui.trade.ui.YuanTianLiMenu;
import com.android.dazhihui.trade.ui.YuanZengLiMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The money centre (理财中心) against the trade stand-in: its entries, electronic signing, the risk
 * evaluation, fund companies, subscriptions and redemptions of funds and products, the agreed
 * repurchase, and the rules the server and the fund prompts hold the customer to.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyCenterTest extends TradeLogins {

	// ---------------------------------------------------------------- jobs

	/** A customer new to the money centre: signs, takes the evaluation, opens a fund account, subscribes and redeems. */
	@Test
	public void aNewCustomerSignsIsEvaluatedAndSubscribesToAFundAndRedeemsIt() {
		// This customer starts with no signed contract, no evaluation and no fund account, so each
		// refusal along the path shows in turn.
		TradeLogins.login("0101", "北京营业部", 0, "10601", "601601");
		MoneyCenterMenu centre = (MoneyCenterMenu) Screens.start(TradeLogins.intent(MoneyCenterMenu.class));

		// signContract opens its own signing screen and returns only once the row reads 已签署, and
		// the centre stays underneath.
		signContract("开放式基金电子合同");

		FundMenu funds = (FundMenu) tap(centre, "开放基金");
		// The risk line reflects the evaluation state when the fund menu opens, which is why the
		// menu is reopened after each step.
		assertEquals("您尚未进行风险测评", ((TextView) funds.findViewById(R.id.fund_risk)).getText().toString());
		tap(funds, "稳健成长混合（F00001）");
		// Item 0 of the fund's action dialog is the subscription; item 1, used further down, is
		// the redemption.
		chooseItem(0);
		// While a check is unmet, choosing subscribe opens WarnActivity, whose dialog offers the
		// next step instead of the form.
		WarnActivity warn = (WarnActivity) Screens.follow(funds);
		assertTrue(TradeLogins.dialogShows("您尚未进行风险测评，是否现在测评？"));
		TradeLogins.confirmDialog();
		FundRiskEvaluation2 evaluation = (FundRiskEvaluation2) Screens.follow(warn);
		ViewGroup questions = (ViewGroup) evaluation.findViewById(R.id.risk_questions);
		// The questions load asynchronously. The odd children among the ten are the answer groups
		// the loop below fills.
		TradeLogins.waitFor(() -> questions.getChildCount() == 10);
		// Submitting with nothing answered is refused at the first question on the form.
		evaluation.findViewById(R.id.risk_submit).performClick();
		assertTrue(TradeLogins.dialogShows("　　请回答第1题。"));
		TradeLogins.confirmDialog();
		for (int i = 1; i < 10; i += 2) {
			RadioGroup answer = (RadioGroup) questions.getChildAt(i);
			// Picks the second option of each of the five groups; these answers come back as 稳健型
			// with 56 points.
			answer.check(answer.getChildAt(1).getId());
		}
		evaluation.findViewById(R.id.risk_submit).performClick();
		waitForDialog("测评完成，您的风险承受能力为稳健型（56分）。");
		TradeLogins.confirmDialog();
		assertTrue(evaluation.isFinishing());

		funds = (FundMenu) tap(centre, "开放基金");
		assertEquals("风险级别：稳健型（56分）", ((TextView) funds.findViewById(R.id.fund_risk)).getText().toString());
		tap(funds, "稳健成长混合（F00001）");
		chooseItem(0);
		warn = (WarnActivity) Screens.follow(funds);
		assertTrue(TradeLogins.dialogShows("您尚未开立该基金公司的基金账户，是否查看基金公司？"));
		TradeLogins.confirmDialog();
		FundCompanyTable companies = (FundCompanyTable) Screens.follow(warn);
		// Each company row carries its account state in the label, so the same company reads 已开户
		// once the account is open.
		tap(companies, "安泰基金管理公司（未开户）");
		assertTrue(TradeLogins.dialogShows("是否在安泰基金管理公司开立基金账户？"));
		TradeLogins.confirmDialog();
		waitForDialog("安泰基金管理公司基金账户开户成功。");
		TradeLogins.confirmDialog();
		// The list refreshes after the dialog closes, so the wait polls for the changed label.
		TradeLogins.waitFor(() -> rows(companies).contains("安泰基金管理公司（已开户）"));

		funds = (FundMenu) tap(centre, "开放基金");
		tap(funds, "稳健成长混合（F00001）");
		chooseItem(0);
		IFundEntrust entrust = (IFundEntrust) Screens.follow(funds);
		// screenId 0 marks this IFundEntrust as the 申购 form, against 2 for 认购 in the exchange-fund
		// test.
		assertEquals(0, entrust.screenId);
		assertEquals("F00001", text(entrust, R.id.fund_code));
		submit(entrust, "10000");
		// A 10000 subscription confirms 8000 shares, which is 1.25 a share; the redemption below
		// uses the same rate: 3000 × 1.25 = 3750.
		waitForDialog("申购成功，稳健成长混合确认份额8000.00份。");
		TradeLogins.confirmDialog();
		assertTrue(entrust.isFinishing());

		FundMenu held = (FundMenu) tap(centre, "开放基金");
		// The held amount is on a later line of the row, which rows() drops, so row() returns the
		// whole text.
		assertTrue(row(held, "稳健成长混合（F00001）").endsWith("持有 8000.00 份"));
		tap(held, "稳健成长混合（F00001）");
		chooseItem(1);
		IFundAtone atone = (IFundAtone) Screens.follow(held);
		submit(atone, "3000");
		waitForDialog("赎回成功，稳健成长混合3000.00份，资金3750.00元已到账。");
		TradeLogins.confirmDialog();
		// 8000 held minus 3000 redeemed leaves 5000.
		assertTrue(row((FundMenu) tap(centre, "开放基金"), "稳健成长混合（F00001）").endsWith("持有 5000.00 份"));
	}

	@Test
	public void theMoneyCentreOpensItsEntriesAndQuitsEitherKindOfLogin() {
		TradeLogins.tradeMenu();
		MoneyCenterMenu centre = (MoneyCenterMenu) Screens.start(TradeLogins.intent(MoneyCenterMenu.class));
		// An ordinary trade login shows all seven entries in this order.
		assertEquals(Arrays.asList("电子签约", "申购宝", "开放基金", "元增利", "元添利", "约定购回", "交易退出"), rows(centre));
		Object[][] routes = { { "电子签约", ElectronSginMenu.class }, { "开放基金", FundMenu.class }, { "元增利", YuanZengLiMenu.class },
				{ "元添利", YuanTianLiMenu.class }, { "约定购回", AgreedRepurchaseMenu.class } };
		for (Object[] r : routes) {
			Activity next = tap(centre, (String) r[0]);
			assertEquals(r[1], next.getClass());
			next.finish();
		}
		// 申购宝 opens another MoneyCenterMenu with its own list, not a different screen class.
		Activity newShares = tap(centre, "申购宝");
		assertTrue(newShares instanceof MoneyCenterMenu);
		assertEquals("申购新股", rows(newShares).get(0));
		newShares.finish();
		tap(centre, "交易退出");
		assertTrue(TradeLogins.dialogShows("是否退出委托交易？"));
		TradeLogins.confirmDialog();
		// Quitting logs the trade session out and closes the centre.
		assertFalse(TradeSession.isLoggedIn());
		assertTrue(centre.isFinishing());

		// Account type 1 gives the login whose quit asks about 融资融券; its centre offers only 申购宝
		// and quit.
		TradeLogins.login("0101", "北京营业部", 1, "20001", "222222");
		MoneyCenterMenu margin = (MoneyCenterMenu) Screens.start(TradeLogins.intent(MoneyCenterMenu.class));
		assertEquals(Arrays.asList("申购宝", "交易退出"), rows(margin));
		tap(margin, "交易退出");
		assertTrue(TradeLogins.dialogShows("是否退出融资融券？"));
		TradeLogins.confirmDialog();
		assertFalse(TradeSession.isLoggedIn());
	}

	@Test
	public void theProductMenusShowSubscribeAndRedeemTheirProduct() {
		TradeLogins.tradeMenu();
		YuanZengLiMenu zeng = (YuanZengLiMenu) Screens.start(TradeLogins.intent(YuanZengLiMenu.class));
		tap(zeng, "份额查询");
		// waitForDialog matches a part of any dialog's text, so the whole three-line text must be
		// contained.
		waitForDialog("元增利（YZL001）\n净值：1.0000\n持有份额：5000.00");
		TradeLogins.confirmDialog();
		Activity next = tap(zeng, "产品赎回");
		assertTrue(next instanceof IFundAtone);
		assertEquals("YZL001", text(next, R.id.fund_code));
		next.finish();
		// The product menu's agreement entry opens the common signing screen.
		assertTrue(tap(zeng, "协议签署") instanceof ElectronSginMenu);

		YuanTianLiMenu tian = (YuanTianLiMenu) Screens.start(TradeLogins.intent(YuanTianLiMenu.class));
		tap(tian, "份额查询");
		waitForDialog("元添利（YTL001）\n净值：1.0000\n持有份额：0.00");
		TradeLogins.confirmDialog();
		IFundEntrust buy = (IFundEntrust) tap(tian, "产品申购");
		assertEquals("YTL001", text(buy, R.id.fund_code));
		submit(buy, "1000");
		// 元添利 checks its own agreement, separate from the fund contract, before a subscription
		// goes through.
		waitForDialog("请先签署《元添利服务协议》");
	}

	@Test
	public void screensLeftOpenOverTheKeepAliveKeepWhatTheyShow() {
		// The capital table's two rows must be loaded before the keep-alives are sent, so there is
		// content for a stray reply to disturb.
		CapitalandHoldingTable capital = (CapitalandHoldingTable) TradeLogins.tap(TradeLogins.tradeMenu(), "委托查询", "资金股份");
		TableLayoutTrade table = (TableLayoutTrade) capital.findViewById(R.id.capital_table);
		TradeLogins.waitFor(() -> table.getRowCount() == 2);
		YuanZengLiMenu zeng = (YuanZengLiMenu) Screens.start(TradeLogins.intent(YuanZengLiMenu.class));
		tap(zeng, "份额查询");
		waitForDialog("元增利（YZL001）");
		TradeLogins.confirmDialog();
		// Both screens send a keep-alive. The checks below show that neither reply changed what
		// the other screen shows.
		capital.sendTradeKeepAlive();
		zeng.sendTradeKeepAlive();
		// Replies come in the order asked: once 元添利's shows, both keep-alives have been answered.
		tap(Screens.start(TradeLogins.intent(YuanTianLiMenu.class)), "份额查询");
		waitForDialog("元添利（YTL001）");
		// No message on the table means the keep-alive reply left its rows alone.
		assertEquals(null, TransfersTest.message(table));
		assertEquals("YZL001", text(tap(zeng, "产品赎回"), R.id.fund_code));
	}

	@Test
	public void exchangeFundsNeedTheLoginAndOpenTheirForms() {
		// Without a trade login, the exchange-fund menu offers to log in and opens TradeLogin when
		// that is confirmed.
		TradeLoginTest.registered();
		IFundMenu loggedOut = (IFundMenu) Screens.start(TradeLogins.intent(IFundMenu.class));
		tap(loggedOut, "基金申购");
		assertTrue(TradeLogins.dialogShows("　　您尚未登录交易，是否现在登录？"));
		TradeLogins.confirmDialog();
		assertTrue(Screens.follow(loggedOut) instanceof TradeLogin);

		TradeMenu menu = TradeLogins.tradeMenu();
		IFundMenu ifund = (IFundMenu) TradeLogins.tap(menu, "其他业务", "场内基金");
		String[] titles = { "基金认购", "基金申购", "基金赎回" };
		for (int i = 0; i < 3; i++) {
			Activity form = tap(ifund, titles[i]);
			assertEquals(i == 2 ? IFundAtone.class : IFundEntrust.class, form.getClass());
			assertEquals(titles[i], text(form, R.id.mainmenu_upbar));
			// screenId separates the forms: 2 for 认购, 0 for 申购; the redemption form also carries
			// 0.
			assertEquals(new int[] { 2, 0, 0 }[i], ((WindowsManager) form).screenId);
			form.finish();
		}

		ExFundMenu ex = (ExFundMenu) TradeLogins.tap(menu, "其他业务", "交易所货币基金");
		// The exchange money fund menu hides the risk line.
		assertEquals(View.GONE, ex.findViewById(R.id.fund_risk).getVisibility());
		tap(ex, "添益货币ETF（511999）");
		chooseItem(0);
		IFundEntrust buy = (IFundEntrust) Screens.follow(ex);
		assertEquals("511999", text(buy, R.id.fund_code));
	}

	@Test
	public void theAgreedRepurchaseLendsOnHeldSharesAndBuysThemBack() {
		// Account 10602 has not signed the repurchase agreement, so the first initial trade is
		// refused.
		TradeLogins.login("0101", "北京营业部", 0, "10602", "602602");
		AgreedRepurchaseMenu menu = (AgreedRepurchaseMenu) Screens.start(TradeLogins.intent(AgreedRepurchaseMenu.class));
		initialTrade(menu, "600000", "1000");
		waitForDialog("请先签署《约定购回式证券交易协议》");
		TradeLogins.confirmDialog();
		signContract("约定购回式证券交易协议");
		initialTrade(menu, "600000", "150");
		// Quantities must be multiples of 100, so 150 is refused even after signing.
		waitForDialog("数量必须是100的整数倍");
		TradeLogins.confirmDialog();
		initialTrade(menu, "600000", "1000");
		// The contract lends 5340.00 on the 1000 shares, and the buy-back listed below owes
		// 5393.40, which is 53.40 more.
		waitForDialog("融得资金5340.00元。");
		TradeLogins.confirmDialog();
		tap(menu, "购回交易");
		// 购回交易 lists the open contracts in a list dialog, and item 0 is the one just made.
		TradeLogins.waitFor(() -> dialogHas("浦发银行 1000股 应还5393.40元"));
		chooseItem(0);
		waitForDialog("购回成功，合约");
		TradeLogins.confirmDialog();
		tap(menu, "购回交易");
		// After the buy-back no contract is left, so the menu reports none.
		waitForDialog("　　您没有可购回的合约。");
	}

	// ---------------------------------------------------------------- rules

	/**
	 * The forms check their inputs; the kind of a subscription reaches the server, which refuses a
	 * 申购 of a fund in its offer and takes its 认购 on to the next check; a signed contract shows
	 * with 确定.
	 */
	@Test
	public void subscriptionsAndRedemptionsKeepToTheRules() {
		TradeLogins.login("0101", "北京营业部", 0, "10602", "602602");
		// F00003 is in its offer period; screenId 0 makes this a 申购.
		IFundEntrust buy = entrust(0, "F00003");
		// The form refuses an empty amount on its own.
		submit(buy, "");
		assertTrue(TradeLogins.dialogShows("　　请输入正确的金额。"));
		TradeLogins.confirmDialog();
		submit(buy, "1000");
		waitForDialog("该基金处于认购期，请选择基金认购");
		TradeLogins.confirmDialog();

		// The redemption opens with a code that is then cleared, so the form's own code check
		// shows.
		IFundAtone atone = (IFundAtone) Screens.start(TradeLogins.intent(IFundAtone.class).putExtra("code", "160999"));
		((EditText) atone.findViewById(R.id.fund_code)).setText("");
		submit(atone, "100");
		assertTrue(TradeLogins.dialogShows("　　请输入基金代码。"));

		// Signing here lets the later 认购 get past the contract check and stop at the fund account
		// check.
		ElectronSginMenu sign = signContract("开放式基金电子合同");
		tap(sign, "开放式基金电子合同（已签署）");
		waitForDialog("开放式基金电子合同：");
		assertEquals("确定", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		TradeLogins.confirmDialog();
		// screenId 2 sends a 认购, which the server takes past the offer-period refusal to the
		// missing company account.
		submit(entrust(2, "F00003"), "1000");
		waitForDialog("您尚未开立该基金公司的基金账户");
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the row labelled {@code label} of the screen's list; the screen then in front. */
	static Activity tap(Activity screen, String label) {
		ListView list = list(screen);
		// Menus fill asynchronously, so the click waits for the adapter and the label; clicking
		// earlier would find no row.
		TradeLogins.waitFor(() -> list.getAdapter() != null && rows(screen).contains(label));
		int i = rows(screen).indexOf(label);
		// The row view is built from the adapter so the click listener gets a view, position and
		// id as a real tap would.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return Screens.follow(screen);
	}

	static ListView list(Activity screen) {
		View fund = screen.findViewById(R.id.fund_list);
		// Fund screens use fund_list and menus use TradeMenu_ListView; fund_list wins when both
		// exist.
		return (ListView) (fund != null ? fund : screen.findViewById(R.id.TradeMenu_ListView));
	}

	/** The rows of the screen's list; of a fund list, the first line of each. */
	static List<String> rows(Activity screen) {
		List<String> out = new ArrayList<String>();
		ListView list = list(screen);
		// With no adapter yet, the result is an empty list rather than an exception.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Fund rows hold several lines; only the first, which is the label tapped, is kept.
			out.add(list.getAdapter().getItem(i).toString().split("\n")[0]);
		}
		return out;
	}

	/** The whole row of the fund list whose first line is {@code first}. */
	static String row(FundMenu funds, String first) {
		TradeLogins.waitFor(() -> rows(funds).contains(first));
		// The row is looked up again after the wait, since the adapter may have been refilled.
		return funds.listView.getAdapter().getItem(rows(funds).indexOf(first)).toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static IFundEntrust entrust(int screenId, String code) {
		Intent i = TradeLogins.intent(IFundEntrust.class).putExtra("screenId", screenId).putExtra("code", code);
		return (IFundEntrust) Screens.start(i);
	}

	/** Types the amount into the fund form and taps 确定. */
	static void submit(IFundEntrust form, String amount) {
		((EditText) form.findViewById(R.id.fund_amount)).setText(amount);
		form.findViewById(R.id.fund_submit).performClick();
	}

	/** Chooses item {@code i} of the list dialog showing. */
	static void chooseItem(int i) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
		// Idling lets the screen the item opens come to the front before the caller follows it.
		Screens.idle(100);
	}

	static void initialTrade(AgreedRepurchaseMenu menu, String code, String quantity) {
		tap(menu, "初始交易");
		// The dialog's form is found through its first EditText; that field's parent holds the
		// code and quantity fields as children 0 and 1.
		LinearLayout form = (LinearLayout) ((EditText) findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getParent();
		((EditText) form.getChildAt(0)).setText(code);
		((EditText) form.getChildAt(1)).setText(quantity);
		TradeLogins.confirmDialog();
	}

	static View findEditText(View v) {
		if (v instanceof EditText) {
			return v;
		}
		// Searches depth first in child order, so the first EditText met wins; returns null when
		// there is none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findEditText(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Signs the electronic contract {@code name} in 电子签约; the screen. */
	static ElectronSginMenu signContract(String name) {
		ElectronSginMenu sign = (ElectronSginMenu) Screens.start(TradeLogins.intent(ElectronSginMenu.class));
		// The row reads 未签署 until the contract is signed; tapping it shows the contract text, and
		// confirming signs it.
		tap(sign, name + "（未签署）");
		waitForDialog(name + "：");
		TradeLogins.confirmDialog();
		waitForDialog("签署成功，权限已开通。");
		TradeLogins.confirmDialog();
		// Returns only once the list shows the signed label, so callers can tap the signed row
		// straight away.
		TradeLogins.waitFor(() -> rows(sign).contains(name + "（已签署）"));
		return sign;
	}

	static void waitForDialog(String part) {
		TradeLogins.waitFor(() -> dialogHas(part));
	}

	/** Whether a dialog shows a text containing {@code part}. */
	static boolean dialogHas(String part) {
		// Looks at every dialog text, not only the latest dialog's.
		return TradeLoginTest.dialogTexts().stream().anyMatch(t -> t.contains(part));
	}
}
