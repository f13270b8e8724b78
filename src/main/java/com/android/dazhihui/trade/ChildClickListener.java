package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.menu.ExpandableGroupItem;
import com.android.dazhihui.trade.ui.ProtectorForm;

/** Opens the screen of the margin menu entry tapped, by its group and entry titles. */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final MarginMenu menu;

	ChildClickListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ExpandableGroupItem group = (ExpandableGroupItem) menu.groups.get(groupPosition);
		String item = group.getChild(childPosition).getTitle();
		if (group.getTitle().equals("系统设置")) {
			if (item.equals("超时保护 ")) {
				menu.startScreen(ProtectorForm.class);
			} else if (item.equals("修改交易密码")) {
				SetupMenu.openAccountPass(menu);
			} else if (item.equals("切换账号")) {
				menu.showSwitchAccountDialog();
			} else if (item.equals("退出")) {
				MarginMenu.showQuitDialog(menu);
			}
		} else {
			// GAP: issue 6 (trade menus): open the screens of the other margin entries.
		}
		return false;
	}
}
