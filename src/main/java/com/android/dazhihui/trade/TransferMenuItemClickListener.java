/*
 * Handles taps on the transfer menu's list: the tapped row's text, minus any numbering prefix, is
 * matched against transfer item names to open the matching screen. Bank and securities transfers
 * and bank balance share Transfer2, told apart by the screenId in a Bundle; most others open their
 * screens without extras. Text that matches no item does nothing.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.trade.ui.CapitalMerge;
import com.android.dazhihui.trade.ui.CapitalMergeTable;
import com.android.dazhihui.trade.ui.CapitalTransfer;
import com.android.dazhihui.trade.ui.CapitalTransferTable;
import com.android.dazhihui.trade.ui.CapitalTransferTableH;
import com.android.dazhihui.trade.ui.Transfer2;
import com.android.dazhihui.trade.ui.TransferQuiry;

final class TransferMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TransferMenu menu;

    TransferMenuItemClickListener(TransferMenu m) {
        menu = m;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView,
            int paramInt, long paramLong) {
    	// The row view is cast straight to TextView, so the adapter must supply plain TextView
    	// rows.
    	TextView tv = (TextView)paramView;
    	
    	String strMenu = tv.getText().toString();
    	// Drop the numbering prefix before the '.'
    	strMenu = strMenu.substring(strMenu.indexOf(".")+1);
    	// For example "2.证券转银行" has its '.' at index 1, so substring(2) gives "证券转银行"; text
    	// without a '.' gives indexOf -1 and stays whole.
    	if(strMenu.equals("银行转证券"))
    	{
			Bundle b1 = new Bundle();
			b1.putInt("screenId", 0);
			menu.startScreen(Transfer2.class, b1);
    	}
    	else if(strMenu.equals("证券转银行"))
    	{
			Bundle b1 = new Bundle();
			b1.putInt("screenId", 1);
			menu.startScreen(Transfer2.class, b1);
    	}
    	else if(strMenu.equals("转账查询"))
    	{
    		menu.startScreen(TransferQuiry.class);
    	}
    	else if(strMenu.equals("银行余额"))
    	{
    		Bundle b1 = new Bundle();
			b1.putInt("screenId", 2);
			menu.startScreen(Transfer2.class, b1);	
    	}
    	else  if(strMenu.equals("资金账号明细"))
    	{
    		menu.startScreen(CapitalMergeTable.class);	
    	}
    	else if(strMenu.equals("资金归集"))
    	{
    		menu.startScreen(CapitalMerge.class);	
    	}
    	else if(strMenu.equals("资金调拨"))
    	{
    		menu.startScreen(CapitalTransfer.class);
    	}
    	else if(strMenu.equals("当日调拨流水"))
    	{
    		menu.startScreen(CapitalTransferTable.class);	
    	}
    	else if(strMenu.equals("历史调拨流水"))
    	{
    		// Unlike the other items, this one builds an explicit Intent and calls startActivity
    		// directly, carrying the same screenId 3123 that TradeMenuChildClickListener sends.
    		Intent intent = new Intent();
			Bundle b1 = new Bundle();
			b1.putInt("screenId",3123);
			intent.putExtras(b1);
			intent.setClass(menu, CapitalTransferTableH.class);
			menu.startActivity(intent);	
    	}
    }
}
