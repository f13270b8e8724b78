/*
 * Watches the inquiry screen's code box. When exactly five characters are present, it stores the
 * code, hides the keyboard, restarts paging and sends a query. Shorter or longer text does
 * nothing, so earlier results stay in place.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

/** 按键事件监听-查询输入股票代码 */
final class InfoCodeWatcher implements TextWatcher {
    final BehaviorInfo watchedThis;

    InfoCodeWatcher(BehaviorInfo holdTemp) {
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
  		//输入满5位代码后自动查询
  	    if(s.length() == 5){
  	    	watchedThis.code = s.toString();
  	        InputMethodManager imm =(InputMethodManager)watchedThis.getSystemService(Context.INPUT_METHOD_SERVICE);
  	        imm.hideSoftInputFromWindow(watchedThis.codeEdit.getWindowToken(), 0);
  	        watchedThis.resetPaging();
  	      // H63 has its own columns and is queried without a business type. Every other type shows
  	      // the H66 columns and sends bussType.
  	      if(watchedThis.bussType.equals("H63")){
  	    	  watchedThis.showH63Columns();
  	    	  watchedThis.queryWithoutBussType();
  	      }else{
	    	  watchedThis.showH66Columns();
	    	  watchedThis.queryWithBussType();
  	      }
  	    }
  	}

}
