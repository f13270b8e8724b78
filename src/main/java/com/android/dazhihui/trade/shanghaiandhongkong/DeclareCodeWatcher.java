/*
 * Watches the declaration code box. Once exactly five characters are present, it stores the code,
 * hides the keyboard and starts a query. Any other length calls clearInputs instead.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

/** 按键事件监听-申报输入股票代码 */
final class DeclareCodeWatcher implements TextWatcher {
    final BehaviorDeclare watchedThis;

    DeclareCodeWatcher(BehaviorDeclare holdTemp) {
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
  	    	// This runs on every change that leaves five characters, so deleting and retyping one
  	    	// digit queries again with the new code.
  	    	watchedThis.currentCode = s.toString();
  	        InputMethodManager imm =(InputMethodManager)watchedThis.getSystemService(Context.INPUT_METHOD_SERVICE);
  	        imm.hideSoftInputFromWindow(watchedThis.codeEdit.getWindowToken(), 0);
  	        BehaviorDeclare.startQuery(watchedThis, false);
  	    }else{
  	    	// This also runs for lengths 0 to 4 and above 5, so each keystroke before the fifth
  	    	// calls clearInputs.
  	    	watchedThis.clearInputs();
  	    }
  	}

}
