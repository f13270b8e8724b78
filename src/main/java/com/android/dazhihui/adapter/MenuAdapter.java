/*
 * Binds an array of strings to rows of the menu_list_item layout, putting each string into that
 * layout's child_tv text view.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.prinelor.R;

/** A list of menu labels, one row each with its label in {@code R.id.child_tv}. */
public class MenuAdapter extends ArrayAdapter<String> {

	public MenuAdapter(Context context, String[] labels) {
		super(context, R.layout.menu_list_item, R.id.child_tv, labels);
	}
}
