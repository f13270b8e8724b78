/*
 * Click handler that collapses the group holding the first visible row of the margin menu's list.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

final class MarginCollapseAllListener implements View.OnClickListener {

	final MarginMenu menu;

	MarginCollapseAllListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		// Turns the first visible flat position into a packed position and takes its group, so
		// exactly one group collapses.
		int groupPos = ExpandableListView
				.getPackedPositionGroup(menu.listView
						.getExpandableListPosition(menu.listView
								.getFirstVisiblePosition()));
		menu.listView.collapseGroup(groupPos);
	}
}
