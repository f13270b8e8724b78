package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

// GAP: issue 11 (money centre): the table of fund companies (opened from WarnActivity type 5)
public class FundCompanyTable extends WindowsManager {
}
