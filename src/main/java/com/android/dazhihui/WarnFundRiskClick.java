/*
 * On confirmation, opens the FundRiskEvaluation2 screen through ActivityNav and then closes the
 * warning activity that showed the dialog.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.ui.FundRiskEvaluation2;
import com.android.dazhihui.util.ActivityNav;

final class WarnFundRiskClick implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	WarnFundRiskClick(WarnActivity warnActivity) { activity = warnActivity; }

	public final void onClick(DialogInterface dialog, int which) {
		ActivityNav.open(activity, FundRiskEvaluation2.class);
		activity.finish();
	}
}
