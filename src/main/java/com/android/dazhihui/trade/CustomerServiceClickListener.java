/*
 * Click handler for the customer service screen: a tap on the hotline cell calls
 * CustomerService.callHotline, and taps on any other view are ignored.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.prinelor.R;

final class CustomerServiceClickListener implements View.OnClickListener {
    final CustomerService service;

    CustomerServiceClickListener(CustomerService cs) {
        service = cs;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 客服热线
            case R.id.cs_hotline_cell:
                service.callHotline();
                break;

            default:
                break;
        }
    }
}
