/*
 * Click handler for a list of menu rows. It reads the label from the clicked row's own view, so
 * AccountRiskMenu acts on the row's text and ignores the position and id arguments.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinelor.R;

/**
 * Passes the clicked row's child_tv text to AccountRiskMenu.openMenuItem.
 */
final class AccountRiskItemListener implements AdapterView.OnItemClickListener{
    final AccountRiskMenu menu;

    AccountRiskItemListener(AccountRiskMenu activity){
        super();
        menu = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id){
        String str = ((TextView)view.findViewById(R.id.child_tv)).getText().toString();
        menu.openMenuItem(str);
    }
}
