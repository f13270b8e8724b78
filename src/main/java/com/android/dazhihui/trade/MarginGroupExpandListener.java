/*
 * Adds each expanded group position to the shared static MarginMenu.expandedGroups, which
 * MarginGroupCollapseListener removes it from again.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

final class MarginGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final MarginMenu menu;

	MarginGroupExpandListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onGroupExpand(int groupPosition) {
		MarginMenu.expandedGroups.add(groupPosition);
	}
}
