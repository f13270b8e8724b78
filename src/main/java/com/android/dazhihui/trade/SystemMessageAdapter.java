/*
 * Adapts a list of NewsItem to submenulist_ele3 rows and reuses a row view when the list hands one
 * back. The list reference is held rather than rebuilt, so items added to it show after a notify.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.util.NewsItem;
import com.prinelor.R;

import java.util.List;

/**
 * TQSystemMessage's rows: the time of each system message over its text.
 */
final class SystemMessageAdapter extends BaseAdapter {

	final TQSystemMessage screen;
	private final LayoutInflater inflater;
	private final List<NewsItem> items;

	SystemMessageAdapter(TQSystemMessage screen, Context context, List<NewsItem> list) {
		this.screen = screen;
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
			// Inflated without a parent; the row is created once, and every call fills it anew.
			view = inflater.inflate(R.layout.submenulist_ele3, null);
		}
		NewsItem item = items.get(i);
		TextView title = (TextView) view.findViewById(R.id.TQMenu_TextView);
		TextView body = (TextView) view.findViewById(R.id.TQMenu_TextView2);
		title.setText(item.getCreateTime());
		// -1 is the colour int 0xFFFFFFFF, opaque white, used for both texts.
		title.setTextColor(-1);
		body.setText(item.getBody());
		body.setTextColor(-1);
		view.setBackgroundResource(R.drawable.submenu_list_up);
		return view;
	}
}
