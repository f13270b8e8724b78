package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 证券账户风险测评: the risk evaluation (extra eval_type).
 */
public class FundRiskEvaluation2 extends WindowsManager {
	/** The login's 1350 and 1671. */
	public static int value1350;
	public static int value1671;

	@Override
	public void initScreen() {
		// GAP: issue 11 (money centre): 证券账户风险测评: the risk questionnaire (extra eval_type).
	}
}
