/*
 * Opens the inquiry screen for the code now in the declaration code box. It passes that code and,
 * when accounts exist, the selected account's type and number, and uses request code 100 to mark
 * the result.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** 按键事件监听-询价点击 */
final class DeclareOpenInfoListener implements View.OnClickListener {
	final BehaviorDeclare watchedThis;

    DeclareOpenInfoListener(BehaviorDeclare holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(watchedThis, BehaviorInfo.class);
		Bundle bundle = new Bundle();
		watchedThis.currentCode = watchedThis.codeEdit.getText().toString();
		bundle.putString("code", watchedThis.currentCode);
    	// Account extras are skipped when the account list is null or empty. The spinner position
    	// indexes a row whose column 0 holds the account type and column 1 the account code.
    	if(ShAndHkTradeMenu.accounts!=null&&ShAndHkTradeMenu.accounts.length>0){
			bundle.putString("AccountType", ShAndHkTradeMenu.accounts[watchedThis.accountSpinner.getSelectedItemPosition()][0]);//交易账户类型
    		bundle.putString("AccountCode", ShAndHkTradeMenu.accounts[watchedThis.accountSpinner.getSelectedItemPosition()][1]);//交易账户
    	}
		intent.putExtras(bundle);
		watchedThis.startActivityForResult(intent, 100);
	}

}
