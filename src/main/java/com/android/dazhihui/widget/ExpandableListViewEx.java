package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list with a header row above it ({@link #setHeaderView(View)}); a tap on the
 * header goes to {@link #setHeaderListener(View.OnClickListener)}.
 */
public class ExpandableListViewEx extends ExpandableListView {

	private View header;

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View view) {
		if (header != null) {
			removeHeaderView(header);
		}
		header = view;
		addHeaderView(view);
	}

	public void setHeaderListener(View.OnClickListener listener) {
		header.setOnClickListener(listener);
	}
}
