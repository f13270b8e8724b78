package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

import com.android.dazhihui.menu.ExpandableGroupItem;

final class MarginGroupCollapseListener implements
		ExpandableListView.OnGroupCollapseListener {

	final MarginMenu menu;

	MarginGroupCollapseListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onGroupCollapse(int groupPosition) {
		// Keeps expandedGroups in step with the expanded groups, then notifies that group's item that
		// it collapsed.
		if (MarginMenu.expandedGroups.contains(groupPosition)) {
			MarginMenu.expandedGroups.remove(groupPosition);
		}
		((ExpandableGroupItem) menu.groups
				.get(groupPosition)).collapse();
	}
}
