/*
 * Drives the periodic work of MainActivity's current screen: each message handled is one tick that
 * refreshes the screen. It then sends heartbeats, pings, info requests, syncs and trade
 * keep-alives, each when its own interval has elapsed. Each timer keeps the time of its last send
 * and fires once the gap reaches its interval, so sends are rate-limited, not scheduled exactly.
 * Frame work runs when a per-screen tick counter hits a target computed from the screen and
 * AppState.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.ProtectorForm;
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.Level2RankingScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.StockPondScreen;

public final class MainMessageHandler extends Handler {

	final MainActivity owner;

	public MainMessageHandler(MainActivity c) {
		owner = c;
	}

	/**
	 * Ticks are ignored while the activity is not running or has no current screen. Any exception
	 * in a step silently ends that tick and skips the steps after it.
	 */
	public final void handleMessage(Message msg) {
		if (!owner.running) {
			return;
		}
		AppState.nowMillis = System.currentTimeMillis();
		owner.lastActiveTime = System.currentTimeMillis();
		if (owner.currentScreen == null) {
			return;
		}
		try {
			owner.currentScreen.requestData();
			owner.currentScreen.tick();
			owner.currentScreen.refreshScreen();
			// Heartbeat every 300000 ms (five minutes), except on minute, K-line and browser
			// screens and on screen id 100.
			if (!(owner.currentScreen instanceof MinuteScreen) && !(owner.currentScreen instanceof KlineScreen) && !(owner.currentScreen instanceof BrowserScreen) && owner.currentScreen.screenId != 100) {
				if (AppState.nowMillis - AppState.lastPeriodicTime >= 300000) {
					owner.currentScreen.sendHeartbeat();
					AppState.lastPeriodicTime = AppState.nowMillis;
				}
			}
			// The ping applies only when userId is empty, phoneNumber is not 11 characters long
			// and userRanId is exactly 33 characters long.
			if (AppState.userId.length() == 0 && AppState.phoneNumber.length() != 11 && AppState.userRanId.length() == 33) {
				AppState.checkTime = System.currentTimeMillis();
				if (owner.currentScreen.screenId != 100 && (AppState.checkTime - AppState.lastCheckTime >= 300000)) {
					owner.currentScreen.sendPing();
					AppState.lastCheckTime = AppState.checkTime;
				}
			}
			if (AppState.infoState == 0 && (owner.currentScreen instanceof MinuteScreen || owner.currentScreen instanceof KlineScreen || owner.currentScreen instanceof StockPondScreen || owner.currentScreen instanceof StockListScreen || owner.currentScreen instanceof CashRankingScreen || owner.currentScreen instanceof FutruesScreen || owner.currentScreen instanceof Level2RankingScreen || owner.currentScreen instanceof PartstaticScreen || owner.currentScreen instanceof StockMineListScreen)) {
					AppState.infoTime = System.currentTimeMillis();
					// The first qualifying tick only records the start time, so the first sendInfo
					// comes at least 60000 ms later.
					if(AppState.lastInfoTime == 0) {
						AppState.lastInfoTime = AppState.infoTime;
					}else if(AppState.infoTime - AppState.lastInfoTime >= 60000 ) {
						owner.currentScreen.sendInfo();
						AppState.lastInfoTime = AppState.infoTime;
						AppUtil.log(AppState.lastInfoTime + "handle sendInfo" + AppState.infoTime);
					}
			}
			if ((owner.currentScreen instanceof InitScreen == false) && owner.lastActiveTime - owner.lastSyncTime > 30000) {
				// A zero lastSyncTime marks the first pass: the time is recorded without sending,
				// so sendSync starts one 30000 ms interval later.
				if (owner.lastSyncTime != 0) {
					owner.currentScreen.sendSync();
				}
				owner.lastSyncTime = owner.lastActiveTime;
			}
			if (owner.currentScreen.screenId != 3002) {
				ProtectorForm.checkTimeout(owner.currentScreen);
				if (TradeSession.isLoggedIn() && TradeSession.active && AppState.nowMillis - AppState.lastSessionCheck >= 20000) {
					// The keep-alive is held back while the screen's dialog is showing.
					// lastSessionCheck is not updated then, so the keep-alive is retried on the
					// next tick.
					if (owner.currentScreen.dialog == null || !owner.currentScreen.dialog.isShowing()) {
						owner.currentScreen.sendTradeKeepAlive();
						AppState.lastSessionCheck = AppState.nowMillis;
					}
				}
			}
			owner.currentScreen.frameCount++;
			// The test is for equality. With frameInterval 2 and refreshFactor 5, prepareFrame and
			// then onFrame run when frameCount reaches 10.
			if (owner.currentScreen.frameCount == owner.currentScreen.frameInterval * AppState.refreshFactor) {
				owner.prepareFrame();
				owner.currentScreen.onFrame();
			}
			AppState.tickCount += 1;
			// Restarts the tick count at 0 once it reaches Integer.MAX_VALUE, so the increment
			// never overflows.
			AppState.tickCount = AppState.tickCount >= Integer.MAX_VALUE ? 0 : AppState.tickCount;
		} catch (Exception e) {
		}
	}
}
