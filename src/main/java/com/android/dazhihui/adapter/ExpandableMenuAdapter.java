/*
 * Feeds an expandable list from a list of ExpandableGroupItem objects. Counts, items and ids are
 * read straight from the group at each position and from its entries. Every row is a plain
 * TextView that line() builds or recycles. A group row takes its arrow from the group's own
 * expanded flag and its background from the GroupStateProvider, so the two marks come from
 * separate state.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.dazhihui.menu.ExpandableGroupItem;

import java.util.ArrayList;

/**
 * Shows the groups ({@link ExpandableGroupItem}) and entries of an expandable menu, one line of
 * text each; a group the {@link GroupStateProvider} marks is shown highlighted, and each group's
 * title is led by ▼ while it is open, ▶ while it is folded.
 */
public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final GroupStateProvider state;
	/**
	 * Raw list: every element must be an ExpandableGroupItem, because group() casts each one it
	 * reads.
	 */
	private final ArrayList groups;

	public ExpandableMenuAdapter(Context context, GroupStateProvider state, ArrayList groups) {
		this.context = context;
		this.state = state;
		this.groups = groups;
	}

	private ExpandableGroupItem group(int position) {
		return (ExpandableGroupItem) groups.get(position);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return group(groupPosition).getChildCount();
	}

	public Object getGroup(int groupPosition) {
		return group(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return group(groupPosition).getChild(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return group(groupPosition).getId();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return group(groupPosition).getChild(childPosition).getId();
	}

	/**
	 * Ids are the items' own group and entry ids, not their positions.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView v = line(convertView, 24);
		ExpandableGroupItem group = group(groupPosition);
		// Only an open group is written back. A group drawn closed keeps its flag, which only
		// collapse() or setExpanded(false) clear.
		if (isExpanded) {
			group.setExpanded(true);
		}
		v.setText((group.isExpanded() ? "▼ " : "▶ ") + group.getTitle());
		// The background follows the provider's answer for this index, whatever isExpanded says.
		v.setBackgroundColor(state.isGroupExpanded(groupPosition) ? 0xFF2A5298 : 0xFF1E3C78);
		return v;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView v = line(convertView, 48);
		v.setText(group(groupPosition).getChild(childPosition).getTitle());
		v.setBackgroundColor(0xFF000000);
		return v;
	}

	private TextView line(View convertView, int indent) {
		TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		v.setTextColor(0xFFFFFFFF);
		// The left padding is the indent: 24 for groups and 48 for entries, so entries sit further
		// in.
		v.setPadding(indent, 16, 16, 16);
		return v;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
