/*
 * Drives the customer-service list and the chat screens end to end in Robolectric against a chat
 * server started for each test. setUp starts the server and clears the static session state: main
 * activity, TCP client, packet params, menu lists and login flags. Each test therefore begins
 * logged out and with no connection, and tearDown disconnects any client left behind. enterChat is
 * the common path: it marks the trade session as logged in with an account, taps the chat row of
 * the service list, and follows screens until the chat menu or the login-failure text appears.
 * Later tests tap menu rows by index, so the row order the menu test checks is what they rely on.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.net.PacketBuilder;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.view.BrowserScreen;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.ChatServer;

/** 客户服务 and 互动交流 (the chat), against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatTest {

	@Before
	public void setUp() throws Exception {
		// The host property is set before the server starts and before any screen connects, so
		// every connection the app opens goes to the local chat server.
		System.setProperty("dzh.server.host", "127.0.0.1");
		ChatServer.start();
		// These statics live for the whole JVM; without clearing them, one test's client, menu
		// lists or login flag would carry into the next.
		AppState.mainActivity = null;
		AppState.tcpClient = null;
		PacketBuilder.params = null;
		TQMenu.sessionList = null;
		TQMenu.messageList = null;
		CustomerService.loggedIn = false;
		TradeSession.isLoggedIn = false;
	}

	@After
	public void tearDown() {
		// The client stays null when a test never reached the chat, and exitLeavesTheChat leaves
		// it null too.
		if (AppState.tcpClient != null) {
			AppState.tcpClient.disconnect();
		}
		TradeSession.isLoggedIn = false;
	}

	/** Idles until the screen shows {@code text}, at most 10 s. */
	static List<String> await(Activity a, String text) {
		// Polls every 50 ms, up to 200 times (about 10 s), and returns the last texts read whether
		// or not the text appeared, so callers assert on the result themselves.
		List<String> t = Screens.texts(a);
		for (int i = 0; i < 200 && !t.contains(text); i++) {
			Screens.idle(50);
			t = Screens.texts(a);
		}
		return t;
	}

	static void click(Activity a, int id, int row) {
		// Going through the shadow runs the list's item-click listener as a real tap would, by row
		// position.
		shadowOf((ListView) a.findViewById(id)).performItemClick(row);
	}

	/** 客户服务, after a trade login with {@code account}: 互动交流. Returns the screen it lands on. */
	static Activity enterChat(String account) {
		// Setting the flag directly skips the trade login, so row 7 goes straight to the chat
		// login with this account.
		TradeSession.isLoggedIn = true;
		TradeLogin.accountNumber = account;
		Activity cs = Screens.start(CustomerService.class);
		click(cs, R.id.cusService_listview, 7);
		Activity a = Screens.follow(cs);
		// Stops on the chat menu or on the failure text, at most 200 × 50 ms; if neither shows,
		// the caller gets whatever screen is then in front.
		for (int i = 0; i < 200 && !(a instanceof TQMenu) && !Screens.texts(a).contains("互动交流登陆失败请重试"); i++) {
			Screens.idle(50);
			a = Screens.follow(a);
		}
		if (a instanceof TQMenu) {
			// The menu fills asynchronously and 退出 is its last row, so once it shows the whole
			// list is there.
			await(a, "退出");
		}
		return a;
	}

	@Test
	public void serviceListAndHotline() {
		Activity cs = Screens.start(CustomerService.class);
		List<String> t = Screens.texts(cs);
		// Other texts can come before the service list, so the eight rows are cut out starting at
		// the first label.
		assertEquals(List.of("热线服务", "使用说明", "快捷键说明", "营业部信息", "风险提示", "关于", "公司业务", "互动交流"),
				t.subList(t.indexOf("热线服务"), t.indexOf("热线服务") + 8));
		click(cs, R.id.cusService_listview, 0);
		Activity hotline = Screens.follow(cs);
		hotline.findViewById(R.id.cs_hotline_cell).performClick();
		// The hotline cell starts a call intent, not a screen, so it is read from the
		// application's queue of started activities.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
	}

	@Test
	public void infoPageOpensInTheBrowser() {
		Activity cs = Screens.start(CustomerService.class);
		click(cs, R.id.cusService_listview, 4);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BrowserScreen.class.getName(), page.getComponent().getClassName());
		assertEquals("http://203.0.113.10:8088/broker/wml/info/fxts.html", page.getStringExtra("nexturl"));
	}

	@Test
	public void chatOpensAfterTheTradeLoginItAskedFor() throws Exception {
		// Unlike enterChat, this leaves the trade session logged out, so the chat row must pass
		// through TradeLogin first. The finally restores the trade fixtures even when an assertion
		// fails.
		TradeLogins.setUp();
		TradeLoginTest.registered();
		try {
			Activity cs = Screens.start(CustomerService.class);
			click(cs, R.id.cusService_listview, 7);
			TradeLogin login = (TradeLogin) Screens.follow(cs);
			// Branch addresses and account types load asynchronously, and submitting earlier would
			// find no branch to pick.
			TradeLoginTest.waitFor(() -> TradeLoginTest.addressKnown() && login.accountTypeSpinner.getCount() > 0);
			Activity a = TradeLoginTest.submit(TradeLoginTest.firstBranch(login), "10001", "111111");
			for (int i = 0; i < 200 && !(a instanceof TQMenu); i++) {
				Screens.idle(50);
				a = Screens.follow(a);
			}
			assertTrue(a instanceof TQMenu);
		} finally {
			TradeLogins.tearDown();
		}
	}

	@Test
	public void menuListsAgentsAdvisersAndTheirState() {
		Activity m = enterChat("10001");
		assertTrue(m instanceof TQMenu);
		List<String> t = Screens.texts(m);
		// Each agent's label and its state are separate rows. That makes the indexes used
		// elsewhere: 0 and 1 are the two agents, 5 is system messages and 6 is exit.
		assertEquals(List.of("总部坐席", "在线", "营业部坐席", "离线", "总部专家", "在线", "投资顾问", "客户经理", "系统消息", "退出"),
				t.subList(t.indexOf("总部坐席"), t.indexOf("总部坐席") + 10));
	}

	@Test
	public void refusedLoginIsReported() {
		// The server refuses account 10003, so enterChat returns the CustomerService screen still
		// in front.
		Activity a = enterChat("10003");
		assertTrue(a instanceof CustomerService);
		List<String> t = await(a, "互动交流登陆失败请重试");
		assertTrue(t.toString(), t.contains("互动交流登陆失败请重试"));
	}

	@Test
	public void chatWithAnAgentGetsTheAnswer() throws Exception {
		Activity m = enterChat("10001");
		click(m, R.id.TradeMenu_ListView, 0);
		Activity talk = Screens.follow(m);
		assertTrue(talk instanceof TQTalk);
		EditText et = (EditText) talk.findViewById(R.id.et1);
		et.setText("请问怎么开户");
		talk.findViewById(R.id.btn).performClick();
		List<String> t = await(talk, "开户请携带本人身份证到任一营业部办理。");
		assertTrue(t.toString(), t.contains("开户请携带本人身份证到任一营业部办理。"));
		assertTrue(t.toString(), t.contains("请问怎么开户"));
		// A sent message empties the input box.
		assertEquals("", et.getText().toString());
		// Back returns to the menu; the conversation stays with the agent.
		talk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m = Screens.follow(talk);
		assertTrue(m instanceof TQMenu);
		await(m, "退出");
		click(m, R.id.TradeMenu_ListView, 0);
		TQTalk again = (TQTalk) Screens.follow(m);
		t = await(again, "请问怎么开户");
		assertTrue(t.toString(), t.contains("开户请携带本人身份证到任一营业部办理。"));
		// The answer to a second question is in the list view as soon as it comes.
		int rows = again.list.size();
		again.et.setText("请问怎么开户");
		again.findViewById(R.id.btn).performClick();
		// Runs the main looper by hand, up to 500 × 20 ms. This checks that the list grows while
		// the screen stays open, without reopening it.
		for (int i = 0; i < 500 && again.list.size() < rows + 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(rows + 2, ((ListView) again.findViewById(R.id.TradeMenu_ListView)).getCount());
	}

	@Test
	public void awayAgentCannotBeWritten() {
		Activity m = enterChat("10001");
		click(m, R.id.TradeMenu_ListView, 1);
		Activity talk = Screens.follow(m);
		// Row 1 is the agent the menu shows as 离线, so its send button is disabled.
		assertFalse(talk.findViewById(R.id.btn).isEnabled());
	}

	@Test
	public void historyPages() {
		// Account 10002 has a history with the branch agent at row 1; menu item 0 of the talk
		// screen opens that history.
		Activity m = enterChat("10002");
		click(m, R.id.TradeMenu_ListView, 1);
		TQTalk talk = (TQTalk) Screens.follow(m);
		shadowOf(talk).clickMenuItem(0);
		Activity h = Screens.follow(talk);
		assertTrue(h instanceof TQTalkHistory);
		List<String> t = await(h, "不客气。");
		assertTrue(t.toString(), t.containsAll(List.of("如何开通创业板？", "请到营业部签署风险揭示书。", "好的，谢谢", "不客气。")));
		Button prev = (Button) h.findViewById(R.id.btn1);
		Button next = (Button) h.findViewById(R.id.btn2);
		// The history opens on its latest page, with no newer page before it and an older one
		// after.
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());
		next.performClick();
		t = await(h, "你好");
		// The older page shows a sender-and-time line for each message, and none of the texts from
		// the first page.
		assertTrue(t.toString(), t.contains("营业部坐席  2026-12-01 09:30:05"));
		assertTrue(t.toString(), t.contains("我  2026-12-01 09:30:01"));
		assertFalse(t.toString(), t.contains("不客气。"));
		assertTrue(prev.isEnabled());
		assertFalse(next.isEnabled());
		prev.performClick();
		t = await(h, "不客气。");
		assertFalse(t.toString(), t.contains("你好"));
	}

	@Test
	public void systemMessages() {
		Activity m = enterChat("10001");
		click(m, R.id.TradeMenu_ListView, 5);
		Activity s = Screens.follow(m);
		assertTrue(s instanceof TQSystemMessage);
		List<String> t = await(s, "您关注的新股明日可申购。");
		assertTrue(t.toString(), t.contains("本周六22:00至次日06:00系统维护，暂停服务。"));
		assertFalse(t.toString(), t.contains("您的风险测评即将到期。"));
	}

	@Test
	public void exitLeavesTheChat() {
		Activity m = enterChat("10001");
		click(m, R.id.TradeMenu_ListView, 6);
		// The exit row asks for confirmation; confirming finishes the menu and drops the client.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted main-looper tasks, so the finish and the disconnect have happened
		// before the checks.
		Screens.idle(0);
		assertTrue(m.isFinishing());
		assertEquals(null, AppState.tcpClient);
	}
}
