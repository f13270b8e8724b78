/*
 * Keeps the idle limit of the trade session and enforces it. The form offers the four choices and
 * writes the pick both to the cache and to the static field. minutes() reads the cache once and
 * keeps the result for later calls. checkTimeout, run by the tick, compares the idle time against
 * that limit.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 超时保护: how many minutes without a touch end the trade session (kept in the cache as
 * PROTECT_TIME; 30 until chosen). The tick calls {@link #checkTimeout(WindowsManager)}: once the
 * time has passed since {@link AppState#lastActiveTime} (the login, then each touch), a live session
 * ends as on 退出 and the trade menus close.
 */
public class ProtectorForm extends WindowsManager implements View.OnClickListener {

	/**
	 * These are the only choices; a cached value not in this list leaves the spinner on the first
	 * one, 5 minutes.
	 */
	static final int[] MINUTES = { 5, 10, 30, 60 };
	/** Minutes of the protection; 0 until read from the cache. */
	static int minutes;

	Spinner timeSpinner;

	@Override
	public void initScreen() {
		setContentView(R.layout.protector_form);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("超时保护");
		String[] labels = new String[MINUTES.length];
		int chosen = 0;
		for (int i = 0; i < MINUTES.length; i++) {
			labels[i] = MINUTES[i] + "分钟无操作后退出交易";
			// A limit of 30 matches index 2, so the spinner opens on the third label.
			if (MINUTES[i] == minutes(this)) {
				chosen = i;
			}
		}
		timeSpinner = (Spinner) findViewById(R.id.protect_time);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter);
		timeSpinner.setSelection(chosen);
		findViewById(R.id.protect_submit).setOnClickListener(this);
	}

	/** 确定: keeps the time chosen and goes back. */
	@Override
	public void onClick(View v) {
		// Setting the static field too lets checkTimeout use the new limit at once, without
		// reading the cache again.
		minutes = MINUTES[timeSpinner.getSelectedItemPosition()];
		prefs.putInt("PROTECT_TIME", minutes);
		finish();
	}

	static int minutes(WindowsManager screen) {
		// 0 marks "not yet read"; a 0 coming from the cache falls back to 30.
		if (minutes == 0) {
			minutes = screen.prefs.getInt("PROTECT_TIME");
			if (minutes == 0) {
				minutes = 30;
			}
		}
		return minutes;
	}

	/** Ends the trade session when nothing was touched for the protection time. */
	public static void checkTimeout(WindowsManager screen) {
		// With 10 minutes, more than 600000 ms since the last touch ends the session. The call to
		// minutes(screen) here also fills the field the message below reads; it runs only when
		// logged in and active, the only case that reaches the message.
		if (TradeSession.isLoggedIn() && TradeSession.active
				&& System.currentTimeMillis() - AppState.lastActiveTime > minutes(screen) * 60000L) {
			TradeMenu.clearLoginState();
			screen.closeScreen(3050);
			// When the trade menu itself was in front, the message goes to the screen left in front.
			WindowsManager front = screen.isFinishing() ? WindowsManager.frontScreen() : screen;
			if (front != null) {
				front.showMessage("　　您已超过" + minutes + "分钟未操作，交易已退出，请重新登录。");
			}
		}
	}
}
