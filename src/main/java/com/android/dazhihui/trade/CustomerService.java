/*
 * Runs the customer-service screen and the login to 互动交流, which is spread over three methods and
 * shared static flags. initScreen only sets loginRequested. The next refreshScreen either reopens
 * TQMenu for a live session on the same account, or creates a new TcpClient and runs
 * TcpClient.login off the main thread. On success, sendLogin shows a wait dialog and sends the
 * login packet on the main thread. handlePacket then opens TQMenu on cmd 90 or sets loginFailed on
 * cmd 100, which the following refresh reports once.
 */
package com.android.dazhihui.trade;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketBuilder;
import com.android.dazhihui.net.PacketHeader;
import com.android.dazhihui.net.TcpClient;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.view.BrowserScreen;
import com.prinelor.R;

/**
 * Shows either the service menu or the hotline layout, depending on the "cs_token" extra; with
 * "cs_interaction" it logs in to 互动交流 (the chat) and opens TQMenu.
 */
public class CustomerService extends WindowsManager {

	/**
	 * Both listeners are built once in the constructor and reused by whichever layout initScreen
	 * picks.
	 */
	private AdapterView.OnItemClickListener onItemClickListener;
	private ProgressDialog progressDialog;

	private View.OnClickListener onClickListener;
	/**
	 * Account the current session belongs to; refreshScreen compares it with
	 * TradeLogin.accountNumber so that switching accounts forces a new login.
	 */
	public static String accountId = "";
	public static boolean loginRequested = false;
	public static boolean loggedIn = false;
	public static boolean loginFailed = false;

	public CustomerService() {
		this.onItemClickListener = new CustomerServiceItemClickListener(this);
		this.onClickListener = new CustomerServiceClickListener(this);
	}

	/** Dials the customer service hotline. */
	void callHotline() {
		// The CALL action dials at once instead of opening the dialer, which Android allows only
		// with the call-phone permission.
		startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:5550100")));
	}

	/** Opens the given address in the built-in browser screen. */
	void openBrowser(String url) {
		Bundle bundle = new Bundle();
		// The address travels under the "nexturl" extra key.
		bundle.putString("nexturl", url);
		Intent intent = new Intent(this, BrowserScreen.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public final void initScreen() {

		// The screen id is fixed before the layout is chosen.
		screenId = 3155;
		Bundle bundle = getIntent().getExtras();
		String csToken = null;
		if (bundle == null) {
			showServiceMenu();
		} else
			csToken = bundle.getString("cs_token");

		// A token other than the three handled values sets no layout here.
		if (csToken == null) {
			showServiceMenu();
		} else if ("cs_interaction".equals(csToken)) {
			// refreshScreen (the tick) logs in.
			loginRequested = true;
		} else if ("cs_hotline".equals(csToken)) {
			setContentView(R.layout.customer_service_hotline);

			Button hotlineButton = (Button) this
					.findViewById(R.id.cs_hotline_cell);
			hotlineButton.setOnClickListener(this.onClickListener);
		}
	}

	@Override
	public final void handleEvent(int ctrlID) {

	}

	@Override
	public final void handleResponse(NetworkResponse response) {

	}

	@Override
	public final void handlePacket(PacketHeader packetHeader) {
		// The dialog is dismissed before the packet is checked, so any reply, even a null one,
		// closes it.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (packetHeader != null) {
			// The !loggedIn check keeps a repeated cmd 90 from opening TQMenu a second time.
			if (packetHeader.cmd == 90 && !loggedIn) {
				loggedIn = true;
				this.startScreen(TQMenu.class);
			} else if (packetHeader.cmd == 100) {
				loginFailed = true;
			}
		}

	}

	@Override
	public final void createMenu(Menu menu) {

	}

	@Override
	public final void refreshScreen() {
		if (loginRequested) {
			// A session is reused only if a client exists, the last login succeeded and it was
			// made for the current account.
			if (AppState.tcpClient != null && loggedIn
					&& accountId.equals(TradeLogin.accountNumber)) {
				this.startScreen(TQMenu.class);
			} else {
				// Reset before the new attempt, so a stale true cannot let a later refresh skip
				// the login.
				loggedIn = false;
				accountId = TradeLogin.accountNumber;
				AppState.tcpClient = new TcpClient();

				// The HTTP login runs on its own thread, as Android refuses network use on the main
				// thread; the dialog and the TCP login follow on the main thread.
				new Thread() {
					public void run() {
						// If login returns false, nothing follows: no dialog, no packet and no
						// loginFailed, and the request stays cleared.
						if (TcpClient.login(TradeLogin.accountNumber)) {
							runOnUiThread(new Runnable() {
								public void run() {
									sendLogin();
								}
							});
						}
					}
				}.start();
			}
			// Cleared on both paths, so one request triggers at most one attempt.
			loginRequested = false;
		}

		// Set by handlePacket on cmd 100 and cleared right after, so the message shows once per
		// failure.
		if (loginFailed) {
			showMessage("提示", "互动交流登陆失败请重试");
			loginFailed = false;
		}
	}

	/** Shows the wait dialog and sends the TCP login (1000); handlePacket gets the answer. */
	private void sendLogin() {
		// Created once per screen and reused on later logins; it can be cancelled by the user.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle(null);
			progressDialog
					.setMessage("正在连接网络请等待...");
		}
		progressDialog.show();

		new PacketBuilder();
		byte[] data = PacketBuilder.buildLogin();
		// Both forms come from the same buildLogin payload and are handed to send with this
		// screen, whose handlePacket receives the answer.
		byte[] newData = PacketBuilder.buildLengthPrefix(data);
		byte[] reversedData = PacketBuilder.swapNibbles(data);

		AppState.tcpClient.send(this, reversedData, newData);
	}

	@Override
	public final void onScreenPause() {

	}

	@Override
	public final void onScreenDestroy() {

	}

	/**
	 * Builds the eight-entry menu; clicks go to the listener made in the constructor, and the last
	 * entry is 互动交流.
	 */
	private void showServiceMenu() {
		setContentView(R.layout.customer_service);
		String[] itemNames = { "热线服务", "使用说明", "快捷键说明", "营业部信息", "风险提示",
				"关于", "公司业务", "互动交流" };
		ListView list = (ListView) this.findViewById(R.id.cusService_listview);
		list.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, itemNames));
		list.setOnItemClickListener(this.onItemClickListener);
	}
}
