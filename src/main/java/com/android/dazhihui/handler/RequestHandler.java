/*
 * Builds a dialog list from the labels, with each label's icon on its left, and turns a picked
 * position into the screen's onMenuSelect call through onClick. iconIds and labels are matched by
 * position, so iconIds needs at least as many entries as labels.
 */
package com.android.dazhihui.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;

/**
 * The pop-up menu of a market screen: entries with an icon and a label in {@code columns}
 * columns (shown one under the other here); picking entry i calls the screen's
 * {@code onMenuSelect(i)}.
 */
public final class RequestHandler implements DialogInterface.OnClickListener {

	private final WindowsManager screen;
	private final int columns;
	private final int[] iconIds;
	private final String[] labels;

	public RequestHandler(WindowsManager screen, int columns, int[] iconIds, String[] labels) {
		this.screen = screen;
		this.columns = columns;
		this.iconIds = iconIds;
		this.labels = labels;
	}

	/** Shows the menu, {@code width} wide. */
	public AlertDialog show(int width, int height) {
		ArrayAdapter<String> items = new ArrayAdapter<String>(screen, android.R.layout.select_dialog_item, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setCompoundDrawablesWithIntrinsicBounds(iconIds[position], 0, 0, 0);
				view.setCompoundDrawablePadding(8);
				// Each row gets its share of the height as if laid out in a grid with that many
				// columns. For example, 10 labels in 3 columns make 4 rows, so a height of 400
				// gives each row 100; max(1, ...) covers an empty label list.
				view.setMinHeight(height / Math.max(1, (labels.length + columns - 1) / columns));
				return view;
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(screen).setAdapter(items, this).create();
		dialog.show();
		// Applied after show(): the window takes the requested width, and its height follows the
		// content.
		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		screen.onMenuSelect(which);
	}
}
