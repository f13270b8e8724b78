/*
 * Reads the tapped row from menu.menuRows and acts on its code.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * A TQMenu row by its code ([0]): "4" system messages, "5" exit (after the question), any other
 * a contact, whose chat (TQTalk) takes the menu's place; TQTalk's Back reopens the menu.
 */
final class TQItemClickListener implements AdapterView.OnItemClickListener {

	final TQMenu menu;

	TQItemClickListener(TQMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are String arrays indexed by position: [0] code, [1] name, [2] online state, [3]
		// uin.
		String[] row = (String[]) menu.menuRows.get(position);
		if (row[0].equals("4")) {
			menu.startScreen(TQSystemMessage.class);
		} else if (row[0].equals("5")) {
			menu.showMessageDialog("确定退出互动交流吗？");
		} else {
			// The contact's position, online state, uin and name go to TQTalk as extras, and the
			// menu finishes right after starting it.
			Bundle bundle = new Bundle();
			bundle.putInt("id", position);
			bundle.putString("online", row[2]);
			bundle.putString("uin", row[3]);
			bundle.putString("usename", row[1]);
			menu.startScreen(TQTalk.class, bundle);
			menu.finish();
		}
	}
}
