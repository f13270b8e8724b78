/*
 * Click handler shared by the order screen's price and quantity step buttons, its clear button and
 * its submit button, told apart by view id. Price steps use the screen's priceStep through
 * addPrice and subtractPrice. Quantity steps add or subtract the number shown in countStepView.
 * Each result is written back into its edit box.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

import com.prinelor.R;

/**
 * 按套事件监听-委托交易按钮
 */
final class EntrustButtonListener implements View.OnClickListener {
    final ShAndHkEntrust watchedThis;

    EntrustButtonListener(ShAndHkEntrust holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_price_up:
                // A price unit or step of "0" means no step is known, so the click does nothing.
                // An empty price box counts as 0.
                if(watchedThis.priceUnit.equals("0")||watchedThis.priceStep.equals("0")) break;
                String price = watchedThis.priceEdit.getText().toString().equals("") ? "0" : watchedThis.priceEdit.getText().toString();
                watchedThis.setPriceDirection(1);    //1为向上跳价
                price = ShAndHkEntrust.addPrice(price,watchedThis.priceStep).toString();
                watchedThis.priceEdit.setText(price + "");
                break;
            case R.id.img_price_down:
                if(watchedThis.priceUnit.equals("0")||watchedThis.priceStep.equals("0")) break;
                price = watchedThis.priceEdit.getText().toString().equals("") ? "0" : watchedThis.priceEdit.getText().toString();
                watchedThis.setPriceDirection(2);    //2为向下跳价
                price = ShAndHkEntrust.subtractPrice(price,watchedThis.priceStep).toString();
                // Stepping down from a price smaller than one step would go negative, so the
                // result is clamped to "0".
                if(Float.parseFloat(price) < 0){
                    price = "0";
                }
                watchedThis.priceEdit.setText(price);
                break;
            case R.id.img_count_up:
                int count = 0;
                if(watchedThis.countStepView.getText().toString().equals(""))//若数量步长为空，则不做任何操作
                	break;
                // An empty quantity box counts as 0; for example, an empty box with step 100
                // becomes 100. Non-digit text makes parseInt throw.
                if(!watchedThis.countEdit.getText().toString().equals(""))
                    count = Integer.parseInt(watchedThis.countEdit.getText().toString());
                count += Integer.parseInt(watchedThis.countStepView.getText().toString());
                watchedThis.countEdit.setText(count + "");
                break;
            case R.id.img_count_down:
                if(watchedThis.countStepView.getText().toString().equals(""))//若数量步长为空，则不做任何操作
                	break;
                count = 0;
                if(!watchedThis.countEdit.getText().toString().equals(""))
                    count = Integer.parseInt(watchedThis.countEdit.getText().toString());
                count -= Integer.parseInt(watchedThis.countStepView.getText().toString());
                // For example, quantity 50 with step 100 gives -50, which is clamped to 0.
                if(count < 0){
                    count = 0;
                }
                watchedThis.countEdit.setText(count + "");
                break;
            case R.id.btn_clear:
            	watchedThis.clearInputs();
                break;
            case R.id.btn_entrust://股票委托
            	watchedThis.confirmEntrust();
                break;
        }
    }
}
