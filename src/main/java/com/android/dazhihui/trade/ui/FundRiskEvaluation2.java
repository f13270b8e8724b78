package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

// GAP: screen body
public class FundRiskEvaluation2 extends WindowsManager {
}
