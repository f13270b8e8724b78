/*
 * Exits the app from a warning dialog. It resets the recent-code and temp lists, clears local
 * data, app state, the stored account and the trade session, and stops services. It then closes
 * the activity and kills its own process.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Process;

import com.android.dazhihui.trade.AccountStorage;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtil;

import java.util.Vector;

final class WarnExitClick implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnExitClick(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onClick(DialogInterface dialog, int which) {
		// A failure in any step skips all the steps after it, the process kill included.
		try {
			AppState.recentCodes = new Vector<>();
			AppState.tempListB = new Vector<>();
			AppUtil.clearLocalData();
			AppUtil.resetState();
			AccountStorage storage = new AccountStorage(activity.getApplication());
			storage.clear();
			TradeSession.clear();
			AppUtil.stopServices();
			activity.finish();
			Process.killProcess(Process.myPid());
		} catch (Exception e) {
		}
	}
}
