/*
 * Switches the inquiry screen between four business types by button id. Each click highlights the
 * tab, restarts paging and sends a query. H63 uses its own columns and a query without a business
 * type, while the other three share the H66 layout.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.view.View;

import com.prinelor.R;

/** 按键事件监听-询价类型切换 */
public final class InfoTabClickListener implements View.OnClickListener {
   final BehaviorInfo watchedThis;

    public InfoTabClickListener(BehaviorInfo holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onClick(View v) {
		BehaviorInfo.selectTab(watchedThis, v);
		watchedThis.resetPaging();
		// H66 columns are the default, so only the H63 case switches them. An unknown id
		// highlights its tab but sends no query.
		watchedThis.showH66Columns();
        switch (v.getId()) {
            case R.id.behavior_bt1:
            	watchedThis.bussType = "H66";
            	watchedThis.queryWithBussType();
                break;
            case R.id.behavior_bt2:
            	watchedThis.bussType = "H63";
            	watchedThis.showH63Columns();
            	watchedThis.queryWithoutBussType();
                break;
            case R.id.behavior_bt3:
            	watchedThis.bussType = "H65";
            	watchedThis.queryWithBussType();
                break;
            case R.id.behavior_bt4:
            	watchedThis.bussType = "H64";
            	watchedThis.queryWithBussType();
                break;
        }
	}

}
