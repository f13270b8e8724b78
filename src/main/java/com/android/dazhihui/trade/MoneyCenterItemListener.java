/*
 * Routes by the label text read from the row's child_tv, not by position. The menu's jumpToken
 * picks the list: "mc_jump_newstock" means the 申购宝 entries, and any other token, null included,
 * means the money-centre entries.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinelor.R;

/** Opens the entry of the row tapped: of the 申购宝 list, or of the money-centre list. */
final class MoneyCenterItemListener implements AdapterView.OnItemClickListener {

	final MoneyCenterMenu menu;

	MoneyCenterItemListener(MoneyCenterMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String label = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
		if ("mc_jump_newstock".equals(menu.jumpToken)) {
			MoneyCenterMenu.openNewShareItem(menu, label);
		} else {
			MoneyCenterMenu.openMoneyCenterItem(menu, label);
		}
	}
}
