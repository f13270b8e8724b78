/*
 * Builds a vertical screen with a title bar over a plain list of ENTRIES, and a tap on a row
 * starts the screen for that row. Where the target needs it, the screen id goes in a "screenId"
 * extra. The row's position is the index into ENTRIES, so reordering the array also changes which
 * case of onItemClick each row reaches.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 全球市场 (screen 1002): the markets beyond the A shares, one a line: 环球市场 (right 1), 香港市场,
 * 期货行情, 基金净值, 债券 and 股票池, which opens once its disclaimer has been accepted
 * ({@link WarnActivity} type 3).
 */
public class SubMenuScreen extends WindowsManager implements AdapterView.OnItemClickListener {

	/**
	 * Order matters: onItemClick's cases are positions in this array, and the last entry falls to
	 * the default case.
	 */
	static final String[] ENTRIES = { "环球市场", "香港市场", "期货行情", "基金净值", "债券", "股票池" };

	@Override
	public void initScreen() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		CustomTitle title = new CustomTitle(this, null);
		title.setTitleText("全球市场");
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ENTRIES));
		list.setOnItemClickListener(this);
		root.addView(title);
		root.addView(list);
		setContentView(root);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle extras = new Bundle();
		switch (position) {
		case 0:
			// Opens nothing when AppUtil.checkPermission(1, this) returns false.
			if (AppUtil.checkPermission(1, this)) {
				extras.putInt("screenId", 5002);
				startScreen(WorldMarketScreen.class, extras);
			}
			break;
		case 1:
			startScreen(HKMarketScreen.class);
			break;
		case 2:
			extras.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, extras);
			break;
		case 3:
			extras.putInt("screenId", 2601);
			startScreen(FundListScreen.class, extras);
			break;
		case 4:
			extras.putInt("screenId", 20013);
			startScreen(BondScreen.class, extras);
			break;
		default:
			// A value of 1 means the disclaimer was accepted before, so the pool opens straight
			// away. Otherwise this screen is handed to WarnActivity.prepare and the type 3 warning
			// is started over it.
			if (AppState.stockPondWarn == 1) {
				startScreen(StockPondScreen.class);
			} else {
				WarnActivity.prepare(this);
				startActivity(new Intent(this, WarnActivity.class).putExtra("type", 3));
			}
			break;
		}
	}
}
