/*
 * Reacts to each finished edit of the order price box. Once a five-character code has a stock name
 * shown, a changed price can cancel the inquiry and updates the unit label and the total. It then
 * either sends a limit query at once or arms the poll thread's price timer.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 按键事件监听-委托输入委托价格
 */
final class EntrustPriceWatcher implements TextWatcher {
    final ShAndHkEntrust watchedThis;

    EntrustPriceWatcher(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}
  	//在编辑框中的文字改变之后被调用
  	@Override
  	public void afterTextChanged(Editable s) {
  	    // An empty price box stops the pending price timer.
  	    if(watchedThis.priceEdit.getText().toString().length() == 0){
  	    	watchedThis.pollThread.priceTicks = 0;
  	    	watchedThis.pollThread.priceChanged = false;
  	    }
  	    // Nothing below runs until a full code has loaded a stock name.
  	    if(watchedThis.codeEdit.getText().toString().length() == 5 && !watchedThis.stockNameView.getText().equals("")){
  	    	//当前输入价格和询价价格不同，取消询价
  	    	if(!watchedThis.keepInquiry && !watchedThis.inquiryPrice.equals(watchedThis.priceEdit.getText().toString())){
  	    		watchedThis.cancelInquiry();
  	    	}
  			watchedThis.currentPrice = watchedThis.priceEdit.getText().toString();
  			//股价变化后才做查询
  			if(!watchedThis.lastPrice.equals(watchedThis.currentPrice)){
  				// Direction 0 marks a typed price, unlike the 1 and 2 set by the step buttons.
  				watchedThis.setPriceDirection(0);
  				if(watchedThis.priceUnit.equals("0"))
  					watchedThis.priceUnitView.setText(" ");
  				else
  					watchedThis.priceUnitView.setText(watchedThis.priceUnit);
  				if(watchedThis.autoLimitQuery){
  					watchedThis.prepareLimitQuery();
  					watchedThis.sendLimitQuery();
  				}else{
  		    		// Without automatic querying, the poll thread raises priceQueryDue at tick 4
  		    		// if the price still differs from lastPrice.
  		    		watchedThis.pollThread.priceTicks = 0;
  		    		watchedThis.pollThread.priceChanged = true;
  				}
  		    	watchedThis.updateTotal();
  			}
  	    }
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
