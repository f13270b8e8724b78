/*
 * Builds the margin-trading menu screen as an expandable list. initScreen sets the layout and
 * title, clears the shared expanded-group set, attaches a header view and the adapter, and then
 * fills the group list the adapter was given with groups and their children. The listeners for the
 * header, collapse, expand and child clicks all receive this instance. Two dialogs ask the user to
 * confirm quitting or switching account.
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
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MarginMenu extends WindowsManager implements GroupStateProvider {

	private String[] groupNames = new String[] { "担保品交易",
			"担保品划转 ", "信用交易", "委托撤单", "综合查询 ", "银证转账", "系统设置" };

	/**
	 * Row i holds the children of groupNames[i], so this array needs at least as many rows as
	 * there are group names, or initScreen throws ArrayIndexOutOfBoundsException.
	 */
	private String[][] childNames = new String[][] {
			new String[] { "普通买入", "普通卖出" },
			new String[] { "担保品划转" },
			new String[] { "融资买入", "卖券还款", "现金还款", "融券卖出", "买券还券",
					"现券还券" }, new String[] { "委托撤单" },
			new String[] { "资金股份", "当日委托", "历史委托", "当日成交", "历史成交",
					"资产负债查询", "合约查询 ", "融券券源查询", "标的证券查询 ", "担保品证券查询", "资金流水" },
			new String[] { "银行转证券", "证券转银行", "转账查询", "银行余额" },
			new String[] { "超时保护 ", "修改交易密码", "切换账号", "退出" } };

	private String[][] otherChildNames = new String[][] {
			new String[] { "合约查询 ", "融资情况查询 ", "融券情况查询 " },
			new String[] { "标的证券查询 ", "可融资标的", "可融券标的" } };

	ArrayList groups;
	ExpandableListViewEx listView;
	private View headerView;
	private ExpandableMenuAdapter adapter;

	/**
	 * The lookup in isGroupExpanded boxes its int argument to Integer, so entries must be Integer
	 * values to match.
	 */
	static Set expandedGroups;

	/**
	 * Static so that any Activity can host the dialog; the confirm listener is handed that
	 * activity.
	 */
	public static void showQuitDialog(Activity mActivity) {
		new AlertDialog.Builder(mActivity)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle(R.string.ifwantmgquit)
		.setPositiveButton(R.string.confirm,
				new ExitDialogListener(mActivity))
		.setNegativeButton(R.string.cancel, new NoopDialogListener())
		.show();
	}

	public final void showSwitchAccountDialog() {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle("你确定更换账号？")
		.setPositiveButton(R.string.confirm, new WindowsManagerLogoutListener(this))
		.setNegativeButton(R.string.cancel, new EmptyDialogClickListener())
		.show();
	}

	@Override
	public final void initScreen() {
		this.screenId = 3050;
		setContentView(R.layout.trademenu_expand_layout);
		CustomTitle mTitle = (CustomTitle) super.findViewById(R.id.mainmenu_upbar);
		mTitle.setTitleText("融资融券");
		// expandedGroups is static, so every instance shares it, and it is emptied each time any
		// instance builds its views; isGroupExpanded depends on this having run.
		MarginMenu.expandedGroups = new HashSet();

		this.headerView = View.inflate(this, R.layout.ui_custom_parent, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header fills the width and wraps its
		// content height.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, -2);
		this.headerView.setLayoutParams(lp);

		this.listView = (ExpandableListViewEx) findViewById(R.id.listview);
		this.listView.setHeaderView(this.headerView);

		this.groups = new ArrayList();
		this.adapter = new ExpandableMenuAdapter(this, this, this.groups);

		this.listView.setAdapter(this.adapter);

		// Passing null removes the default expand/collapse arrow drawn beside each group.
		this.listView.setGroupIndicator(null);

		this.listView.setHeaderListener(new MarginCollapseAllListener(this));
		this.listView
		.setOnGroupCollapseListener(new MarginGroupCollapseListener(this));
		this.listView
		.setOnGroupExpandListener(new MarginGroupExpandListener(this));
		this.listView.setOnChildClickListener(new ChildClickListener(this));

		for (int i = 0; i < this.groupNames.length; i++) {
			// The group id is its index, so the first group ("担保品交易") gets id 0.
			ExpandableGroupItem group = new ExpandableGroupItem(
					this.groupNames[i],
					i);
			this.groups.add(group);
			if (this.childNames[i] == null) {
				continue;
			}
			// child ids carry the group index in the hundreds
			for (int j = 0; j < this.childNames[i].length; j++) {
				// For example, "融券卖出" at position 3 in group 2 gets id 2*100+3 = 203. Ids stay
				// distinct only while every group has fewer than 100 children; the largest group
				// here has 11.
				group.addChild(new ExpandableChildItem(this.childNames[i][j], i * 100
						+ j));
			}

		}

		// Runs after the loop, so groups 0 and 1 already exist when they are expanded.
		this.listView.expandGroup(0);
		this.listView.expandGroup(1);
	}

	@Override
	public final void createMenu(Menu menu) {
	}
	
	@Override
	public final void onMenuSelect(int resId) {
	}

	/**
	 * This screen does nothing with network responses.
	 */
	@Override
	public final void handleResponse(NetworkResponse response) {

	}
	
	@Override
	public final boolean isGroupExpanded(int resId) {
		return expandedGroups.contains(resId);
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
}
