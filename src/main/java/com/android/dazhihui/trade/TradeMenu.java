/*
 * Builds the expandable trading menu and sends two account queries. initScreen takes the fixed
 * group and child titles, drops the third group when transfers are disabled, and fills
 * ExpandableGroupItem objects into the list shown by ExpandableMenuAdapter. It then wires the
 * header, collapse, expand and child-click listeners, each of which receives this screen.
 * Expansion state lives in the static expandedGroups set, which isGroupExpanded reports through
 * GroupStateProvider. requestAccountInfo and requestStockInfo tag their requests 1 and 2, and
 * handleResponse tells the replies apart by that tag.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableMenuAdapter;
import com.android.dazhihui.adapter.GroupStateProvider;
import com.android.dazhihui.menu.ExpandableChildItem;
import com.android.dazhihui.menu.ExpandableGroupItem;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Expandable trading menu. Each child id is group index * 100 + child index, e.g. 资金股份 is 100.
 * <p>
 * 开放基金 is not listed: the money centre lists it (as this menu lists 交易所货币基金, which the
 * money centre's routes know but its list leaves out).
 */
public class TradeMenu extends WindowsManager implements GroupStateProvider{
	/**
	 * Set while requestAccountInfo builds and sends its request, and cleared before that method
	 * returns; onScreenDestroy also resets it.
	 */
	private boolean busy = false;
	/**
	 * Working copies of the titles. initScreen points them at groupTitles and childTitles and may
	 * swap in shorter new arrays, which leaves the originals unchanged.
	 */
	private  String[] groupNames;
	private  String[][] childNames;

	/**
	 * Index 2 (银证转账) is the entry the transfer filter removes from both this array and
	 * childTitles, so the two arrays must stay aligned row for row.
	 */
	private final String[] groupTitles = { "委托下单", "委托查询", "银证转账", "其他业务",
			ShAndHkTradeMenu.MENU_TITLE, "网络投票", "系统设置" };
	/**
	 * Row i lists the children of groupTitles[i]. A child's id depends on its position in the
	 * filtered arrays, so inserting or removing an entry shifts the ids of later items.
	 */
	private final String[][] childTitles = {
			{ "委托买入", "委托卖出", "委托撤单" },
			{ "资金股份", "当日成交", "委托查询", "历史成交", "历史委托", "资金流水", "配号查询", "中签查询", "交割单" },
			{ "银行转证券", "证券转银行", "转账查询", "银行余额", "资金账号明细", "资金归集", "资金调拨",
					"当日调拨流水", "历史调拨流水" },
			{ "股份报价转让","权证行权", "电子签约", "交易所货币基金", "证券账户风险测评", "场内基金", "退市板开通",
					"退市整理板开通", "风险警示板开通" },
			{ShAndHkTradeMenu.ITEM_1,ShAndHkTradeMenu.ITEM_2,ShAndHkTradeMenu.ITEM_3,ShAndHkTradeMenu.ITEM_4,ShAndHkTradeMenu.ITEM_5,ShAndHkTradeMenu.ITEM_6,ShAndHkTradeMenu.ITEM_7,ShAndHkTradeMenu.ITEM_8,ShAndHkTradeMenu.ITEM_9,ShAndHkTradeMenu.ITEM_10,ShAndHkTradeMenu.ITEM_11,ShAndHkTradeMenu.ITEM_12,ShAndHkTradeMenu.ITEM_13},
			{ "网络投票"},
			{"超时保护 ", "修改交易密码", "修改资金密码", "切换账号", "退出" }
			};

	/**
	 * One ExpandableGroupItem per shown group, in display order, each holding its
	 * ExpandableChildItem rows.
	 */
	ArrayList groups;
	private ExpandableMenuAdapter adapter;

	ExpandableListViewEx listView;
	/**
	 * Static and replaced by an empty set in initScreen, so every group starts out not marked as
	 * expanded.
	 */
	static Set expandedGroups;

	private View headerView;
	
	/**
	 * Static, so any screen can reset the shared login state without a TradeMenu instance; the
	 * session is marked inactive before it is cleared.
	 */
	public static void clearLoginState() {
		TradeLogin.pendingScreen = -1;
		TradeSession.active = false;
		TradeSession.clear();
	}

	// 显示是否退出交易的确认对话框
	public static void showQuitDialog(Activity activity) {
		// Works for any Activity: confirm goes to ActivityExitListener for that activity, and
		// cancel goes to EmptyDialogClickListener.
		new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantwtquit)
				.setPositiveButton(R.string.confirm,
						new ActivityExitListener(activity))
				.setNegativeButton(R.string.cancel,
						new EmptyDialogClickListener()).show();
	}

	// 显示是否退出交易的确认对话框
	public final void showExitDialog() {
		// Shows the same dialog bound to this screen, with TradeMenuExitListener and
		// TradeMenuNoOpListener as the handlers.
		new AlertDialog.Builder(TradeMenu.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantwtquit)
				.setPositiveButton(R.string.confirm,
						new TradeMenuExitListener(this))
				.setNegativeButton(R.string.cancel,
						new TradeMenuNoOpListener(this)).show();
	}

	/**
	 * Sends function 12332 under request id 1; the reply comes back through handleResponse.
	 */
	public final void requestAccountInfo() {
		if (!busy) {
			busy = true;
			// On success, handleResponse shows the reply's field "1208" in the "退市板开通" dialog
			// under status 1.
			ResponseData req = TradeSession.createRequest("12332");
			ArrayList requests = new ArrayList();
			RequestItem ri = new RequestItem(req.toBytes());
			requests.add(ri);
			NetworkRequest nr = new NetworkRequest(
					(RequestItem[]) requests.toArray(new RequestItem[] {}),
					21000, screenId);
			sendRequest(nr, 1);
			// busy is cleared as soon as sendRequest returns, not when the reply arrives.
			busy = false;
		}
	}

	/**
	 * Queries function 12334 for stockCode, sent as field 1026, under request id 2. Unlike
	 * requestAccountInfo, it does not check busy.
	 */
	public final void requestStockInfo(String stockCode) {
			ResponseData req = TradeSession.createRequest("12334");
			req.put("1026", stockCode);
			ArrayList requests = new ArrayList();
			requests.add(new RequestItem(req.toBytes()));
			NetworkRequest nr = new NetworkRequest(
					(RequestItem[]) requests.toArray(new RequestItem[] {}),
					21000, screenId);
			sendRequest(nr, 2);
	}

	@Override
	public final void initScreen() {
		this.screenId = 3050;
		setContentView(R.layout.trademenu_expand_layout);

		CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("普通交易");

		groupNames =	groupTitles;

		childNames =childTitles;

		// 不支持银证转账时去掉该分组
		if (!TransferMenu.isTransferEnabled()) {
			// groupNames has 7 entries, so the copy gets 6. Indices 0-1 are copied as they are,
			// then source entries 3-6 fill target slots 2-5, which drops index 2. Later groups
			// move up by one, so 其他业务 becomes group 2 and 股份报价转让 gets id 200 instead of 300.
			String[] arrayOfString1 = new String[-1 + groupNames.length];
			System.arraycopy(groupNames, 0, arrayOfString1, 0, 2);
			System.arraycopy(groupNames, 3, arrayOfString1, 2,
					-2 + arrayOfString1.length);
			groupNames = arrayOfString1;
			// childNames gets the same cut, so row i still belongs to groupNames[i].
			String[][] arrayOfString = new String[-1 + childNames.length][];
			System.arraycopy(childNames, 0, arrayOfString, 0, 2);
			System.arraycopy(childNames, 3, arrayOfString, 2,
					-2 + arrayOfString.length);
			childNames = arrayOfString;
		}

		expandedGroups = new HashSet();

		headerView = View.inflate(this, R.layout.ui_custom_parent, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(params);
		listView = (ExpandableListViewEx) findViewById(R.id.listview);
		listView.setHeaderView(headerView);
		groups = new ArrayList();
		adapter = new ExpandableMenuAdapter(this, this, groups);
		listView.setAdapter(adapter);

		listView.setGroupIndicator(null);

		listView.setHeaderListener(new TradeMenuCollapseClickListener(this));
		listView.setOnGroupCollapseListener(new TradeMenuGroupCollapseListener(
				this));
		listView.setOnGroupExpandListener(new TradeMenuGroupExpandListener(
				this));

		listView.setOnChildClickListener(new TradeMenuChildClickListener(this));

		for (int i = 0; i < groupNames.length; i++) {
			ExpandableGroupItem localExpandableGroupItem = new ExpandableGroupItem(
					groupNames[i], i);
			groups.add(localExpandableGroupItem);

			// A null child row leaves the group empty instead of failing.
			if (childNames[i] != null)
				for (int i2 = 0; i2 < childNames[i].length; i2++) {
					ExpandableChildItem localExpandableChildItem = new ExpandableChildItem(
							childNames[i][i2], i * 100 + i2
							);
					localExpandableGroupItem.addChild(localExpandableChildItem);
				}
		}
		// Expands 委托下单 and 委托查询, which stay at indices 0 and 1 whether or not the transfer group
		// is removed.
		listView.expandGroup(0);
		listView.expandGroup(1);
		ShAndHkTradeMenu.init();
	}

	@Override
	public final void handleEvent(int paramInt) {
	}

	@Override
	public final void createMenu(Menu paramMenu) {
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		// A null item array ends handling without a message; when the array is not null, at least
		// one item is assumed and only the first is read.
		RequestItem[] requests = response.getItems();
		if (requests != null) {
			RequestItem ri = requests[0];
			// Id 1 comes from requestAccountInfo and id 2 from requestStockInfo; any other id is
			// ignored.
			if (response.getRequestId() == 1) {
				ResponseData reseponse = ResponseData
						.parse(ri.getData());
				if (!reseponse.isSuccess()) {
					showMessage(reseponse.getMessage());
				}else{
					String substr=reseponse.getString(0, "1208");
					// 签署 goes to TradeMenuDisconnectListener, and cancel goes to
					// TradeMenuDialogCancelListener.
					new AlertDialog.Builder(TradeMenu.this).setMessage(substr).setTitle("退市板开通").setPositiveButton("签署",new TradeMenuDisconnectListener(this)).setNegativeButton(R.string.cancel,new TradeMenuDialogCancelListener(this)).show();
				}
			} else if (response.getRequestId() == 2) {
				ResponseData reseponse = ResponseData
						.parse(ri.getData());
				if (!reseponse.isSuccess()) {
					showMessage(reseponse.getMessage());
				} else {
					// Field 1208 at index 0 of the reply is shown as a plain message.
					String str = reseponse.getString(0, "1208");
					showMessage(str);
				}
			}
		}
	}

	@Override
	public final void onScreenResume() {
	}

	@Override
	public final boolean isGroupExpanded(int position) {
		// Looks up the position in the static set, so the state is shared by all TradeMenu
		// instances and reset only by initScreen.
		return expandedGroups.contains(position);
	}

	@Override
	public final void onScreenPause() {
	}

	@Override
	public final void onScreenDestroy() {
		// Clears busy so that a later requestAccountInfo is not skipped.
		busy = false;
	}
	
	
}
