package com.android.dazhihui.adapter;

/**
 * Tells an {@link ExpandableMenuAdapter} whether a group is marked (its index is in the menu's set
 * of expanded groups). {@code MenuCallback} ({@code isChecked(int)}) points here.
 */
public interface GroupStateProvider {

	boolean isGroupCollapsed(int groupPosition);
}
