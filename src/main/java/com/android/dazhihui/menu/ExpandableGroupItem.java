/*
 * Holds a group's fixed title and id, its entries in insertion order, and an expanded flag that
 * starts out false.
 */
package com.android.dazhihui.menu;

import java.util.ArrayList;

/**
 * One group of an expandable menu: its title, id and entries.
 * {@link #collapse()} is told when the list folds the group. {@link #isExpanded()} tells
 * whether its entries show: the adapter marks the group as it draws it open
 * ({@link #setExpanded(boolean)}) and shows ▼ or ▶ before its title.
 */
public class ExpandableGroupItem {

	private final String title;
	private final int id;
	/**
	 * Entries keep the order of the addChild calls; the adapter reads them by that index.
	 */
	private final ArrayList<ExpandableChildItem> children = new ArrayList<ExpandableChildItem>();
	private boolean expanded;

	public ExpandableGroupItem(String title, int id) {
		this.title = title;
		this.id = id;
	}

	public void addChild(ExpandableChildItem child) {
		children.add(child);
	}

	public ExpandableChildItem getChild(int index) {
		// An index outside 0..getChildCount()-1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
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

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** The list folded the group: its entries no longer show. */
	public void collapse() {
		expanded = false;
	}
}
