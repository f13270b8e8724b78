package com.prinelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.net.PacketBuilder;
import com.android.dazhihui.net.TcpClient;
import com.android.dazhihui.trade.TQMenu;
import com.android.dazhihui.trade.TQSystemMessage;
import com.android.dazhihui.trade.TQTalk;
import com.android.dazhihui.trade.TQTalkHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.ChatServer;

/** 互动交流 against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatTest {

	@Before
	public void setUp() throws Exception {
		System.setProperty("dzh.server.host", "127.0.0.1");
		ChatServer.start();
		AppState.dp = null;
		AppState.tcpClient = null;
		PacketBuilder.params = null;
		TQMenu.sessionList = null;
		TQMenu.messageList = null;
	}

	/** Logs in to the chat as CustomerService does. */
	static void login(String account) {
		AppState.tcpClient = new TcpClient();
		assertTrue(TcpClient.login(account));
		byte[] data = PacketBuilder.buildLogin();
		byte[] prefix = PacketBuilder.buildLengthPrefix(data);
		AppState.tcpClient.send(null, PacketBuilder.swapNibbles(data), prefix);
	}

	/** Idles until the screen shows {@code text}, at most 5 s. */
	static List<String> await(Activity a, String text) {
		List<String> t = Screens.texts(a);
		for (int i = 0; i < 100 && !t.contains(text); i++) {
			Screens.idle(50);
			t = Screens.texts(a);
		}
		return t;
	}

	static TQMenu menu() {
		TQMenu m = (TQMenu) Screens.start(TQMenu.class);
		await(m, "系统消息");
		return m;
	}

	static void click(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.TradeMenu_ListView);
		shadowOf(list).performItemClick(row);
	}

	@Test
	public void menuListsAgentsAdvisersAndTheirState() {
		login("80001001");
		List<String> t = Screens.texts(menu());
		assertTrue(t.toString(), t.containsAll(List.of("总部坐席", "营业部坐席", "总部专家", "投资顾问", "客户经理", "系统消息", "退出")));
		// 总部坐席 on duty, 一营业部 away
		assertEquals(t.toString(), "在线", t.get(t.indexOf("总部坐席") + 1));
		assertEquals(t.toString(), "离线", t.get(t.indexOf("营业部坐席") + 1));
	}

	@Test
	public void chatWithAnAgentGetsTheAnswer() {
		login("80001001");
		TQMenu m = menu();
		click(m, 0);
		Activity talk = Screens.follow(m);
		assertTrue(talk instanceof TQTalk);
		EditText et = (EditText) talk.findViewById(R.id.et1);
		et.setText("请问怎么开户");
		talk.findViewById(R.id.btn).performClick();
		List<String> t = await(talk, "开户请携带本人身份证到任一营业部办理。");
		assertTrue(t.toString(), t.contains("开户请携带本人身份证到任一营业部办理。"));
		assertTrue(t.toString(), t.contains("请问怎么开户"));
		assertEquals("", et.getText().toString());
	}

	@Test
	public void historyPages() {
		login("80001002");
		TQMenu m = menu();
		click(m, 1);
		TQTalk talk = (TQTalk) Screens.follow(m);
		shadowOf(talk).clickMenuItem(0);
		Activity h = Screens.follow(talk);
		assertTrue(h instanceof TQTalkHistory);
		List<String> t = await(h, "不客气。");
		assertTrue(t.toString(), t.contains("不客气。"));
		Button prev = (Button) h.findViewById(R.id.btn1);
		Button next = (Button) h.findViewById(R.id.btn2);
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());
		next.performClick();
		t = await(h, "你好");
		assertTrue(t.toString(), t.contains("你好"));
		assertFalse(t.toString(), t.contains("不客气。"));
		assertTrue(prev.isEnabled());
		assertFalse(next.isEnabled());
	}

	@Test
	public void systemMessages() {
		login("80001001");
		TQMenu m = menu();
		click(m, 5);
		Activity s = Screens.follow(m);
		assertTrue(s instanceof TQSystemMessage);
		List<String> t = await(s, "您关注的新股明日可申购。");
		assertTrue(t.toString(), t.contains("本周六22:00至次日06:00系统维护，暂停服务。"));
		assertFalse(t.toString(), t.contains("您的风险测评即将到期。"));
	}
}
