/*
 * Reacts to a host radio button being checked. It stores the index through AccountStorage and
 * writes "0" under UPDATEIP in the cache. When the activity's keepCurrentHost is false, it also
 * copies the matching HostList entry into AppState. AppUtil.parseHostEntry splits that entry into
 * a host at position 0 and a port string at position 1.
 */
package com.android.dazhihui;

import android.widget.RadioGroup;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.trade.AccountStorage;
import com.android.dazhihui.util.AppUtil;
import com.prinelor.R;

/**
 * Persists the chosen host index and, unless the activity keeps its current host, makes that host
 * entry the market address and port ({@link AppState#hqHost}/{@link AppState#hqPort}).
 */
final class HostRadioListener implements RadioGroup.OnCheckedChangeListener {
	final SelectHostActivity activity;
	HostRadioListener(SelectHostActivity activity) { this.activity = activity; }

	/**
	 * Example: checking the third button gives checkedId - hostRadio1 = 2, so entries[2] becomes
	 * selectedHost, and its parsed host and port become hqHost and hqPort. An index outside 0..5
	 * matches no case and leaves the AppState host fields unchanged, but the index is still saved
	 * and UPDATEIP is still written.
	 */
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// the radio button ids are consecutive, so the offset is the host index
		int index = checkedId - R.id.hostRadio1;
		AccountStorage storage = new AccountStorage(activity);
		// The static index is assigned before save(28) runs.
		AccountStorage.hostIndex = index;
		storage.save(28);
		storage.close();
		CacheDatabase cache = new CacheDatabase(activity);
		cache.putString("UPDATEIP", "0");
		cache.close();
		if(!activity.keepCurrentHost) {
			switch (index) {
			case 0:
				AppState.selectedHost = HostList.entries[0];
				AppState.hqHost = AppUtil.parseHostEntry(AppState.selectedHost)[0];
				// The port string is parsed with Integer.parseInt, which throws
				// NumberFormatException if the entry's second part is not a decimal integer. By
				// then hqHost and selectedHost have already been changed.
				AppState.hqPort = Integer.parseInt(AppUtil.parseHostEntry(AppState.selectedHost)[1]);
				break;
			case 1:
				AppState.selectedHost = HostList.entries[1];
				AppState.hqHost = AppUtil.parseHostEntry(AppState.selectedHost)[0];
				AppState.hqPort = Integer.parseInt(AppUtil.parseHostEntry(AppState.selectedHost)[1]);
				break;
			case 2:
				AppState.selectedHost = HostList.entries[2];
				AppState.hqHost = AppUtil.parseHostEntry(AppState.selectedHost)[0];
				AppState.hqPort = Integer.parseInt(AppUtil.parseHostEntry(AppState.selectedHost)[1]);
				break;
			case 3:
				AppState.selectedHost = HostList.entries[3];
				AppState.hqHost = AppUtil.parseHostEntry(AppState.selectedHost)[0];
				AppState.hqPort = Integer.parseInt(AppUtil.parseHostEntry(AppState.selectedHost)[1]);
				break;
			case 4:
				AppState.selectedHost = HostList.entries[4];
				AppState.hqHost = AppUtil.parseHostEntry(AppState.selectedHost)[0];
				AppState.hqPort = Integer.parseInt(AppUtil.parseHostEntry(AppState.selectedHost)[1]);
				break;
			case 5:
				AppState.selectedHost = HostList.entries[5];
				AppState.hqHost = AppUtil.parseHostEntry(AppState.selectedHost)[0];
				AppState.hqPort = Integer.parseInt(AppUtil.parseHostEntry(AppState.selectedHost)[1]);
				break;

			}
		}
	}
}
