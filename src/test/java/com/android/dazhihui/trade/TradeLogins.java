package com.android.dazhihui.trade;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.android.dazhihui.menu.ExpandableGroupItem;
import com.prinelor.Screens;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The trade login for tests of the screens behind it, through {@link TradeLoginTest}'s own steps:
 * a test class extends it, so that {@link #setUp()} and {@link #tearDown()} run around each test,
 * then logs in with {@link #login(String, String, int, String, String)} (or {@link #tradeMenu()}).
 */
public class TradeLogins {

	@Before
	public void loggedOut() throws Exception {
		setUp();
	}

	@After
	public void logOut() {
		tearDown();
	}

	/** The stand-in running, no connection, nobody logged in (as before each login test). */
	public static void setUp() throws Exception {
		// A throwaway instance runs the setup because the state it resets is static.
		new TradeLoginTest().setUp();
	}

	public static void tearDown() {
		new TradeLoginTest().tearDown();
	}

	/** Logs {@code account} in at branch {@code depart} ({@code name}) as kind 0 (trade) or 1 (margin); the screen it opens. */
	public static Activity login(String depart, String name, int kind, String account, String password) {
		// The device is registered again on each call, so a test may log in more than once.
		TradeLoginTest.registered();
		return TradeLoginTest.submit(TradeLoginTest.loginAt(depart, name, kind), account, password);
	}

	/** Customer 10001 (北京营业部, two shareholder accounts) logged in: the trade menu. */
	public static TradeMenu tradeMenu() {
		// The cast fails when the login is refused, since the login screen then stays in front.
		return (TradeMenu) login("0101", "北京营业部", 0, "10001", "111111");
	}

	/** Taps entry {@code title} of the group titled {@code group} of the trade menu; the screen then in front. */
	public static Activity tap(TradeMenu menu, String group, String title) {
		return tap(menu, menu.groups, menu.listView, group, title);
	}

	/** Taps entry {@code title} of the group titled {@code group} of the margin menu; the screen then in front. */
	public static Activity tap(MarginMenu menu, String group, String title) {
		return tap(menu, menu.groups, menu.listView, group, title);
	}

	/**
	 * Group titles must match exactly, including any trailing space such as the one in "综合查询 ". An
	 * unknown group fails the test, and an unknown entry fails it inside clickChild.
	 */
	private static Activity tap(Activity menu, List groups, ExpandableListView list, String group, String title) {
		for (int g = 0; g < groups.size(); g++) {
			if (((ExpandableGroupItem) groups.get(g)).getTitle().equals(group)) {
				TradeLoginTest.clickChild(list, g, title);
				return Screens.follow(menu);
			}
		}
		throw new AssertionError("no group " + group);
	}

	public static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	public static void waitFor(BooleanSupplier condition) {
		TradeLoginTest.waitFor(condition);
	}

	public static boolean dialogShows(String text) {
		return TradeLoginTest.dialogShows(text);
	}

	public static void confirmDialog() {
		TradeLoginTest.confirmDialog();
	}
}
