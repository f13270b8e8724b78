/*
 * Adapts the menu's row list of String arrays to submenulist_ele3 rows with white text. Each row
 * is read at indexes 1 and 2, so it must hold at least three entries.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinelor.R;

import java.util.List;

/**
 * TQMenu's rows: the label ([1]) over the online state of an agent ([2]: "0" away, "" none).
 */
final class TQMenuAdapter extends BaseAdapter {

	final TQMenu menu;
	private final LayoutInflater inflater;
	private final List items;

	TQMenuAdapter(TQMenu menu, Context context, List list) {
		this.menu = menu;
		this.items = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.submenulist_ele3, null);
		}
		String[] row = (String[]) items.get(i);
		TextView title = (TextView) view.findViewById(R.id.TQMenu_TextView);
		TextView state = (TextView) view.findViewById(R.id.TQMenu_TextView2);
		title.setText(row[1]);
		title.setTextColor(-1);
		// For example, "" shows nothing, "0" shows 离线, and any other value, such as "1", shows 在线.
		state.setText(row[2].length() == 0 ? "" : row[2].equals("0") ? "离线" : "在线");
		state.setTextColor(-1);
		view.setBackgroundResource(R.drawable.submenu_list_up);
		return view;
	}
}
