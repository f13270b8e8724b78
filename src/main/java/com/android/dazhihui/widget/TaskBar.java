/*
 * Adds one equal-width label per LABELS entry, tags each with its index, and on a click starts
 * that entry's screen from the hosting WindowsManager. 排行 and 指数 also get a "screenId" extra.
 * setSelectedIndex recolours the labels, yellow for the chosen one, and stores the index that
 * onClick compares against.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;

/**
 * The row of shortcuts at the foot of a screen: 自选, 排行, 指数, 搜索. A tap opens that screen;
 * {@link #setSelectedIndex(int)} marks the entry of the screen showing (-1: none).
 */
public class TaskBar extends LinearLayout implements View.OnClickListener {

	static final String[] LABELS = { "自选", "排行", "指数", "搜索" };

	private int style;
	private int selectedIndex = -1;

	public TaskBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < LABELS.length; i++) {
			TextView item = new TextView(context);
			item.setText(LABELS[i]);
			item.setGravity(Gravity.CENTER);
			// The tag carries the index that onClick reads back.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(this);
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Called after the labels exist, so all start white.
		setSelectedIndex(-1);
	}

	/** The look of the bar (5: the market screens' bar). */
	public void setStyle(int style) {
		this.style = style;
		// Style 5 gets a dark grey background, any other a blue one.
		setBackgroundColor(style == 5 ? 0xFF202020 : 0xFF1E3C78);
	}

	/** The entry that has the focus (-1: none). */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == index ? 0xFFFFFF00 : 0xFFFFFFFF);
		}
	}

	public void onClick(View v) {
		int i = ((Integer) v.getTag()).intValue();
		// A tap on the entry already marked, or outside a WindowsManager, does nothing, so the
		// current screen is not started again.
		if (i == selectedIndex || !(getContext() instanceof WindowsManager)) {
			return;
		}
		WindowsManager screen = (WindowsManager) getContext();
		Bundle extras = new Bundle();
		switch (i) {
		case 0:
			screen.startScreen(StockMineListScreen.class);
			break;
		case 1:
			extras.putInt("screenId", 20000);
			screen.startScreen(CashRankingScreen.class, extras);
			break;
		case 2:
			extras.putInt("screenId", 1200);
			screen.startScreen(StockListScreen.class, extras);
			break;
		// Index 3, the last label, opens search.
		default:
			screen.startScreen(SearchStockScreen.class);
			break;
		}
	}
}
