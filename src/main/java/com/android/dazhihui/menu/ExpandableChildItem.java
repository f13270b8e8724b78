/*
 * An immutable menu entry: a title and an int id, both set once in the constructor and read by the
 * expandable menu adapter.
 */
package com.android.dazhihui.menu;

/**
 * One entry of an expandable menu: its title and id (group index * 100 + entry index).
 */
public class ExpandableChildItem {

	private final String title;
	private final int id;

	public ExpandableChildItem(String title, int id) {
		this.title = title;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}
}
