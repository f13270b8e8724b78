/*
 * Recomputes the order total after every change to the quantity box.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 按键事件监听-委托输入委托数量
 */
final class EntrustTotalWatcher implements TextWatcher {
    final ShAndHkEntrust watchedThis;

    EntrustTotalWatcher(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}
    
  	//在编辑框中的文字改变之后被调用
  	@Override
  	public void afterTextChanged(Editable s) {
  		// This runs after the edit is applied, so the box already holds the new quantity, possibly
  		// empty, when updateTotal is called.
  		watchedThis.updateTotal();
  	}
  	//在编辑框中的文字改变之前被调用
  	@Override
  	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  	}
  	//在编辑框中的文字改变的的时候被调用
  	@Override
  	public void onTextChanged(CharSequence s, int start, int before, int count) {
  	}

}
