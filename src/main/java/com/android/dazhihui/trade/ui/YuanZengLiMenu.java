/*
 * Keeps one product reply that both the menu taps and the share display read, and every 12600
 * reply replaces it, whichever request it answers. The hooks kind(), title() and listener() are
 * read in initScreen and query, so a subclass changes the product by overriding them alone.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

/**
 * 元增利: a money-centre product menu. The product is the one of kind 1093 "3" of function 12600
 * (asked when the screen opens); {@link #selectItem(String)} opens the row tapped: 产品申购
 * ({@link IFundEntrust} with the product's code), 产品赎回 ({@link IFundAtone}), 份额查询 (asks
 * 12600 again and shows the net value and shares held) and 协议签署 ({@link ElectronSginMenu}).
 * {@link YuanTianLiMenu} is the same menu for 元添利.
 */
public class YuanZengLiMenu extends WindowsManager {

	/**
	 * selectItem matches these labels by their text, so a row renamed here must be renamed there
	 * as well.
	 */
	private final String[] menuItems = { "产品申购", "产品赎回", "份额查询", "协议签署" };
	/** The product's row of the last 12600 reply. */
	ResponseData product;

	/** The product's kind (field 1093). */
	String kind() {
		return "3";
	}

	String title() {
		return "元增利";
	}

	AdapterView.OnItemClickListener listener() {
		return new YuanZengLiItemClickListener(this);
	}

	@Override
	public void initScreen() {
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(title());
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new MenuAdapter(this, menuItems));
		listView.setOnItemClickListener(listener());
		// Request id 0 only refreshes the stored product; id 1 also shows it.
		query(0);
	}

	private void query(int id) {
		ResponseData request = TradeSession.createRequest("12600").put("1093", kind());
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(request.toBytes()) }, 21000, screenId), id);
	}

	/** Opens the entry of the row labelled {@code label}. */
	void selectItem(String label) {
		Bundle extras = new Bundle();
		// With no product known yet, the purchase and redemption screens open without a "code"
		// extra.
		if (product != null) {
			extras.putString("code", product.getString(0, "1036"));
		}
		if (label.equals("产品申购")) {
			startScreen(IFundEntrust.class, extras);
		} else if (label.equals("产品赎回")) {
			startScreen(IFundAtone.class, extras);
		} else if (label.equals("份额查询")) {
			query(1);
		} else if (label.equals("协议签署")) {
			ElectronSginMenu.start(this);
		}
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		// A null from tradeReply leaves the stored product as it was.
		ResponseData reply = tradeReply(response);
		if (reply == null) {
			return;
		}
		// A reply with no rows clears the product, so later purchase and redemption taps carry no
		// code. The share message is shown only for id 1 with a row.
		product = reply.getRowCount() > 0 ? reply : null;
		if (response.getRequestId() == 1 && product != null) {
			showMessage(title(), reply.getString(0, "1037") + "（" + reply.getString(0, "1036") + "）\n净值：" + reply.getString(0, "1094")
					+ "\n持有份额：" + reply.getString(0, "1060"));
		}
	}
}
