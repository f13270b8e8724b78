/*
 * Checks the start and end date boxes before a query. Empty boxes, the wrong length and a reversed
 * order each show their own error, and a valid pair clears the records and advances pageIndex.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

/** 按键事件监听-查询按钮 */
final class QuiryQueryListener implements View.OnClickListener {
	
	final ShAndHkQuiry watchedThis;

    QuiryQueryListener(ShAndHkQuiry holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
    	// The checks run in order, so one empty box reports error 0 even if the other box is
    	// malformed. Equal dates pass, since only a positive comparison fails.
    	if(watchedThis.startDateEdit.getText().toString().length() == 0 || watchedThis.endDateEdit.getText().toString().length() == 0){
			watchedThis.showDateError(0);//日期不能为空！
    	}else if(watchedThis.startDateEdit.getText().toString().length() != 8 ||watchedThis.endDateEdit.getText().toString().length() != 8){
    		watchedThis.showDateError(1);//请输入正确日期格式！
    	}else if(watchedThis.startDateEdit.getText().toString().compareTo(watchedThis.endDateEdit.getText().toString()) > 0){
    		watchedThis.showDateError(2);//起始时间要小于终止时间！
    	}else{
			watchedThis.clearRecords();//清空
			watchedThis.pageIndex += 1;
    	}
	}
}
