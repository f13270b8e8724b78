/*
 * The adapter asks this for each group index as it draws that group, to choose the group's
 * background.
 */
package com.android.dazhihui.adapter;

/**
 * Tells an {@link ExpandableMenuAdapter} whether a group is marked (its index is in the menu's set
 * of expanded groups).
 */
public interface GroupStateProvider {

	boolean isGroupExpanded(int groupPosition);
}
