/*
 * Builds a horizontal row of equal-width text entries inside a host layout, one per name, and
 * forwards a tap on an entry to the screen as that entry's index. attachTo must come before build,
 * because build adds to the host. setArea may come before or after, since build re-applies a saved
 * area. select only recolours entries that are already built.
 */
package com.android.dazhihui.ctrl;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.HitArea;
import com.android.dazhihui.WindowsManager;

/**
 * The row of sub-types under a market table (for bonds: 上证国债, 深证国债). A tap on one asks the
 * screen to show it ({@code openTypeScreen(index)}); {@link #select(int)} marks the one showing.
 */
public final class ListController implements View.OnClickListener {

	private final WindowsManager screen;
	private final String[] names;
	private LinearLayout host;
	private HitArea area;
	private LinearLayout row;

	public ListController(WindowsManager screen, String[] names) {
		this.screen = screen;
		this.names = names;
	}

	/** The layout the row goes into. */
	public void attachTo(LinearLayout host) {
		this.host = host;
	}

	/** Where the list sits: its height is the area's. */
	public void setArea(HitArea area) {
		this.area = area;
		if (host != null) {
			host.setMinimumHeight(area.height);
		}
	}

	/** Puts one entry per name into the layout. */
	public void build() {
		// Rebuilding removes the old row first, so repeated build calls never leave two rows in
		// the host.
		if (row != null) {
			host.removeView(row);
		}
		row = new LinearLayout(screen);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < names.length; i++) {
			TextView item = new TextView(screen);
			item.setText(names[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(4, 12, 4, 12);
			// The index travels in the tag so onClick can tell which entry was tapped.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(this);
			// Width 0 with weight 1 gives each entry an equal share of the row.
			row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		host.addView(row);
		if (area != null) {
			setArea(area);
		}
	}

	public void select(int index) {
		for (int i = 0; row != null && i < row.getChildCount(); i++) {
			TextView item = (TextView) row.getChildAt(i);
			// An index outside 0..count-1, such as -1, leaves every entry in its unselected
			// colours.
			item.setTextColor(i == index ? 0xFF000000 : 0xFFFFFFFF);
			item.setBackgroundColor(i == index ? 0xFFFFC000 : 0xFF303030);
		}
	}

	public void onClick(View v) {
		screen.openTypeScreen(((Integer) v.getTag()).intValue());
	}
}
