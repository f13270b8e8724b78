/*
 * Builds the main menu as a grid of function labels, with a settings list in the same layout that
 * stays hidden until showSettings swaps the two; the back key swaps them back. The settings list's
 * value column is the settingValues array, held by reference by its adapter, so onScreenResume
 * rewrites entries in place and notifies the adapter to redraw. openOption builds a one-checkbox
 * dialog whose listener is handed this screen to change the mode fields. handleResponse passes the
 * three watch-list replies on to SelfStockSync.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.SelfStockSync;
import com.prinelor.R;

import java.util.Arrays;

/**
 * The main menu: a grid of the functions ({@link MainMenuGridClickListener} routes each label) and,
 * under 系统设定, the settings list ({@link SettingsItemClickListener}, rows in its order, each with
 * its present value). The option dialogs of {@link #openOption(int, String)} hold one toggle each:
 * 1 实时解盘弹出 {@link AlertFlagToggleListener}, 2 F10信息 {@link PushModeToggleListener}, 3 默认开机页
 * {@link ProxyModeToggleListener}, 6 刷新频率 {@link AutoRefreshToggleListener} (the code does not
 * say which toggle sits in which dialog); 0 清除数据 asks through {@link WarnActivity} type 2.
 */
public class MainMenuScreen extends WindowsManager {

	/**
	 * A one-element array, so a listener holding it can change the flag; 0 shows the 实时解盘 box
	 * checked.
	 */
	byte[] alertFlags = new byte[1];
	int autoRefreshMode;
	int pushMode;
	int proxyMode;
	GridView grid;
	ListView settings;
	private String[] settingValues;
	private ElementListAdapter settingsAdapter;

	@Override
	public void initScreen() {
		setContentView(R.layout.mainmenu);
		grid = (GridView) findViewById(R.id.mainmenu_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.gridview_ele, R.id.gridview_ele_tx,
				getResources().getStringArray(R.array.mainmenu_items)));
		grid.setOnItemClickListener(new MainMenuGridClickListener(this));
		settings = (ListView) findViewById(R.id.mainmenu_settings);
		String[] titles = getResources().getStringArray(R.array.settings_items);
		// One value per settings title, so the two columns stay the same length; the adapter reads
		// this same array, and onScreenResume fills it.
		settingValues = new String[titles.length];
		settingsAdapter = new ElementListAdapter(this, new String[][] { titles }, new String[][] { settingValues });
		settings.setAdapter(settingsAdapter);
		settings.setOnItemClickListener(new SettingsItemClickListener(this));
	}

	/**
	 * Replies to the watch-list rows of the settings: 13 the query of 自选股同步 (merged, kept and
	 * uploaded again), 13074 that of 自选股下载 (kept), 13080 an upload (its outcome as a toast).
	 */
	@Override
	public void handleResponse(NetworkResponse response) {
		int id = response.getRequestId();
		// Replies to any other request are ignored here.
		if (id != 13 && id != 13074 && id != 13080) {
			return;
		}
		// A reply with no items is taken as a failed connection, whatever the request was.
		if (response.getItems() == null) {
			showMessage("　　连接失败，请重试!");
		} else if (id == 13) {
			SelfStockSync.mergeAndUpload(this, response, screenId);
		} else if (id == 13074) {
			SelfStockSync.downloadSelfStocks(this, response);
		} else {
			SelfStockSync.showResultToast(this, response);
		}
	}

	@Override
	public void onScreenResume() {
		String[] nets = getResources().getStringArray(R.array.net_types);
		int net = prefs.getInt("GPRS_CHOICE");
		// Blanks every row first, so rows not set below show nothing rather than an old value.
		Arrays.fill(settingValues, "");
		// GPRS_CHOICE is 1-based: 2 shows nets[1]. A value of 0 or one past the array's end leaves
		// the row blank.
		settingValues[0] = net > 0 && net <= nets.length ? nets[net - 1] : "";
		settingValues[1] = AppState.hqHost;
		// Row 9 always shows this fixed text.
		settingValues[9] = "6.30";
		settingsAdapter.notifyDataSetChanged();
	}

	/** Shows the settings list in place of the grid. */
	public void showSettings() {
		grid.setVisibility(View.GONE);
		settings.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes the settings list while it is showing; otherwise the base class handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && settings.getVisibility() == View.VISIBLE) {
			settings.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The option dialog {@code id} titled {@code title}. */
	public void openOption(int id, String title) {
		// Option 0 opens no dialog: WarnActivity is prepared first, then started with type 2.
		if (id == 0) {
			WarnActivity.prepare(this);
			startActivity(new Intent(this, WarnActivity.class).putExtra("type", 2));
			return;
		}
		CheckBox box = new CheckBox(this);
		// Any id other than 1, 2 or 3 (such as 6) gets the auto-refresh box.
		if (id == 1) {
			box.setText("弹出实时解盘");
			// The box is checked when the flag is 0, the reverse of the other three options.
			box.setChecked(alertFlags[0] == 0);
			box.setOnCheckedChangeListener(new AlertFlagToggleListener(this));
		} else if (id == 2) {
			box.setText("推送F10信息");
			box.setChecked(pushMode != 0);
			box.setOnCheckedChangeListener(new PushModeToggleListener(this));
		} else if (id == 3) {
			box.setText("开机进入默认页");
			box.setChecked(proxyMode != 0);
			box.setOnCheckedChangeListener(new ProxyModeToggleListener(this));
		} else {
			box.setText("自动刷新");
			box.setChecked(autoRefreshMode != 0);
			box.setOnCheckedChangeListener(new AutoRefreshToggleListener(this));
		}
		// The dialog goes into the inherited field; the null listener means 确定 only closes it,
		// since the box's listener has already applied the change.
		dialog = new AlertDialog.Builder(this).setTitle(title).setView(box).setPositiveButton("确定", null).show();
	}

	/** Drops the server connections, so that every request goes out again on the present settings. */
	public void refreshAll() {
		// Order matters: the connections are dropped first, then onScreenResume reads the settings
		// again, so the rows show the values the new requests will use.
		disconnectAll();
		onScreenResume();
	}

	/** The address of the user's own news page (我的资讯). */
	public static String getNewsUrl() {
		return "http://news.example/wap/news/news/qs/my.html?phone=" + AppState.phoneNumber;
	}
}
