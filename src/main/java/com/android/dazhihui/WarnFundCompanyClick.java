/*
 * On confirmation, opens the fund company table through ActivityNav and then closes the warning
 * activity that showed the dialog.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.ui.FundCompanyTable;
import com.android.dazhihui.util.ActivityNav;

final class WarnFundCompanyClick implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnFundCompanyClick(WarnActivity warnActivity) { activity = warnActivity; }
	
	public final void onClick(DialogInterface dialog, int which) {
		ActivityNav.open(activity, FundCompanyTable.class);
		activity.finish();
	}
}
