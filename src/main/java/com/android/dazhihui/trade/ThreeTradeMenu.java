/*
 * Screen that shows a fixed, numbered list of quote-transfer order types and passes row clicks to
 * ThreeTradeMenuItemClickListener. initScreen builds the list once, the other lifecycle hooks do
 * nothing, and Back finishes the screen.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

public class ThreeTradeMenu extends WindowsManager {
	/**
	 * The rows are shown in this order, so array index 0 is row 1 and its label becomes "1.意向买入".
	 */
	private String[] menuItems = new String[]{"意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出", "意向行情查询"};
	private CustomTitle titleBar;

	@Override
	public final void initScreen() {
		this.screenId = 3130;
		setContentView(R.layout.trademenu_layout);
		
		final ListView trademenulist = (ListView) this
				.findViewById(R.id.TradeMenu_ListView);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("报价转让");
		//标号处理字符串
		for(int i=0;i<menuItems.length;i++){
			// This changes the field array itself, so another initScreen on the same instance would
			// number again, e.g. "1.1.意向买入".
			menuItems[i]=(i+1)+"."+menuItems[i];
		}
		// The adapter receives the labels after numbering, so every row shows its prefix.
		MenuAdapter adapt = new MenuAdapter(this, menuItems);
		
		trademenulist.setAdapter(adapt);
		// 注册菜单项点击事件侦听器
		trademenulist
				.setOnItemClickListener(new ThreeTradeMenuItemClickListener(
						this));

	}

	@Override
	public final void handleEvent(int paramInt) {

	}

	@Override
	public final void createMenu(Menu paramMenu) {

	}

	@Override
	public final void handleResponse(NetworkResponse paramNetworkResponse) {

	}

	@Override
	public final void onScreenResume() {

	}

	@Override
	public final void onScreenPause() {

	}

	@Override
	public final void onScreenDestroy() {

	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// False is returned even for Back, so the key is reported as not consumed.
		if (paramInt == KeyEvent.KEYCODE_BACK)
			this.finish();
		return false;
	}
}
