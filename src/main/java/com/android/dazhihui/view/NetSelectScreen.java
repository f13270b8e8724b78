/*
 * Sets up the network choice page: the radio group starts on the chosen network, and the proxy box
 * shows or hides the host and port fields. The choice comes from the type and gprs extras in
 * savedState, falling back to AppState.netType; the proxy comes from the WIFI_PROXY and WIFI_PORT
 * preferences. The listeners receive this screen and read or change its fields (netChoice,
 * proxyEnabled, the inputs) until the confirm listener acts on them.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.prinelor.R;

/**
 * Choice of the network (1 WIFI, 2 CMNET, 3 CMWAP: radio ids from 0x7f0c0136 on) and of a proxy.
 * Opened at the first start (no extras: {@link #fromStartup} 0, confirming starts the app again) or
 * from the settings with {@code type} 1 and the saved choice under {@code gprs}.
 */
public class NetSelectScreen extends WindowsManager {

	int netChoice;
	boolean proxyEnabled;
	CheckBox proxyCheckBox;
	EditText proxyHostInput;
	EditText proxyPortInput;
	int fromStartup;

	@Override
	public void initScreen() {
		setContentView(R.layout.net_select);
		// Without the extra this is 0, which the confirm listener reads as the first start.
		fromStartup = savedState.getInt("type");
		netChoice = savedState.getInt("gprs", AppState.netType);
		// A choice of 0 (none made yet) is treated as 1, WIFI.
		if (netChoice == 0) {
			netChoice = 1;
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.net_group);
		// The radio ids must be consecutive: choice 2 checks netRadio1 + 1.
		group.check(R.id.netRadio1 + netChoice - 1);
		group.setOnCheckedChangeListener(new NetSelectRadioListener(this));
		proxyCheckBox = (CheckBox) findViewById(R.id.net_proxy);
		proxyHostInput = (EditText) findViewById(R.id.net_proxy_host);
		proxyPortInput = (EditText) findViewById(R.id.net_proxy_port);
		String host = prefs.getString("WIFI_PROXY");
		// A proxy counts as set only when a non-empty host is saved, and only then is the port
		// filled in.
		proxyEnabled = host != null && host.length() > 0;
		if (proxyEnabled) {
			proxyHostInput.setText(host);
			proxyPortInput.setText(String.valueOf(prefs.getInt("WIFI_PORT")));
		}
		proxyCheckBox.setChecked(proxyEnabled);
		proxyHostInput.setVisibility(proxyEnabled ? View.VISIBLE : View.GONE);
		proxyPortInput.setVisibility(proxyEnabled ? View.VISIBLE : View.GONE);
		proxyCheckBox.setOnClickListener(new ProxyToggleListener(this));
		findViewById(R.id.net_confirm).setOnClickListener(new NetSelectConfirmListener(this));
	}
}
