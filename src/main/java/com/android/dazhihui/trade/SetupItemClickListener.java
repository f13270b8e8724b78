/*
 * Opens a settings entry by its position in SetupMenu's list: 0 the timeout form, 1 the password
 * change through SetupMenu.openAccountPass, 2 the confirmation dialog for changing the account.
 * Any other position does nothing.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.ui.ProtectorForm;

/** The entries of the trade settings: 超时保护, 修改交易密码, 更换账号. */
final class SetupItemClickListener implements AdapterView.OnItemClickListener {

	final SetupMenu menu;

	SetupItemClickListener(SetupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			menu.startScreen(ProtectorForm.class);
		} else if (position == 1) {
			SetupMenu.openAccountPass(menu);
		} else if (position == 2) {
			menu.showConfirmDialog();
		}
	}
}
