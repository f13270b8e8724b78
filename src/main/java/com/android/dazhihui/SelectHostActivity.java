/*
 * Shows the bundled market hosts as radio buttons and checks the stored choice. Later changes go
 * to HostRadioListener, which receives this activity and reads keepCurrentHost to decide whether
 * the switch takes effect now.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.trade.AccountStorage;
import com.prinelor.R;

/**
 * Choice of the market host: one radio button per {@link HostList} entry ({@code hostRadio1} to
 * {@code hostRadio6}, consecutive ids), the saved choice checked. Opened from the settings with
 * {@code host_setting} true, which switches the host at once; otherwise only the choice is stored
 * ({@link #keepCurrentHost}).
 */
public class SelectHostActivity extends Activity {

	boolean keepCurrentHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_host);
		// A missing extra counts as false, which makes keepCurrentHost true.
		keepCurrentHost = !getIntent().getBooleanExtra("host_setting", false);
		// The store is opened and closed before hostIndex is read below; nothing else of it is
		// used here.
		new AccountStorage(this).close();
		RadioGroup group = (RadioGroup) findViewById(R.id.hostGroup);
		// The buttons are found by adding i to hostRadio1, which needs the six button ids to be
		// consecutive and in list order.
		for (int i = 0; i < HostList.entries.length; i++) {
			((RadioButton) findViewById(R.id.hostRadio1 + i)).setText(HostList.entries[i]);
		}
		// hostIndex is used as an offset from hostRadio1, so it must lie between 0 and
		// entries.length - 1.
		group.check(R.id.hostRadio1 + AccountStorage.hostIndex);
		// The listener is attached after the initial check, so restoring the saved choice does not
		// reach HostRadioListener.
		group.setOnCheckedChangeListener(new HostRadioListener(this));
	}
}
