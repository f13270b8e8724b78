/*
 * Watches the order code box. Exactly five characters trigger a quote query and start the poll
 * thread's code timer. Any other length forgets the code, stops that timer and clears the shown
 * stock details.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

/**
 * 按键事件监听-委托输入股票代码
 */
final class EntrustCodeWatcher implements TextWatcher {
    final ShAndHkEntrust watchedThis;

    EntrustCodeWatcher(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}
    
  	//在编辑框中的文字改变之后被调用
  	@Override
  	public void afterTextChanged(Editable s) {
  	}
  	//在编辑框中的文字改变之前被调用
  	@Override
  	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  	}
  	//在编辑框中的文字改变的的时候被调用
  	@Override
  	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    //获取代码后自动查询
	    if(s.length() == 5){
	    	watchedThis.stockCode = s.toString();
	        InputMethodManager imm =(InputMethodManager)watchedThis.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(watchedThis.codeEdit.getWindowToken(), 0);
	        watchedThis.sendQuery(false);
	        // The counter is zeroed before codeEntered is set, so the poll thread's ten-tick check
	        // counts from this moment, about five seconds.
	        watchedThis.pollThread.codeTicks = 0;
	        watchedThis.pollThread.codeEntered = true;
	    }else{
	    	// A null stockCode marks that no full code is entered. Zeroing the ticks with
	    	// codeEntered false keeps codeExpired from being raised.
	    	watchedThis.stockCode = null;
	    	watchedThis.pollThread.codeTicks = 0;
	    	watchedThis.pollThread.codeEntered = false;
	    	watchedThis.clearStockInfo();
	    }
  	}
}
