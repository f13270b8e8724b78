package com.android.dazhihui.menu;

import java.util.ArrayList;

/**
 * One group of an expandable menu: its title, id and entries. {@code model.ExpandableGroupItem},
 * {@code widget.ExpandableGroupItem} and {@code menu.MenuGroup} point here; {@link #collapse()}
 * (also called onCollapsed) is told when the list folds the group.
 */
public class ExpandableGroupItem {

	private final String title;
	private final int id;
	private final ArrayList<ExpandableChildItem> children = new ArrayList<ExpandableChildItem>();

	public ExpandableGroupItem(String title, int id) {
		this.title = title;
		this.id = id;
	}

	public void addChild(ExpandableChildItem child) {
		children.add(child);
	}

	public ExpandableChildItem getChild(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.size();
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public void collapse() {
		// GAP: issue 6 (trade menus): what the group does when the list folds it.
	}
}
