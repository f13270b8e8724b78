/*
 * Spinner adapter over a fixed array whose first entry is hidden from the drop-down list while
 * still usable as a value. Passing null as convertView to the superclass keeps a recycled
 * zero-height view from being reused for a visible entry. The parent's vertical scroll bar is
 * turned off on every call.
 */
package com.android.dazhihui.trade.newshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 缴费优先级设置.
 */
final class PriorityAdapter extends ArrayAdapter {
    final NewSharePrioritySetting outer;

    /**
     * 构造函数.
     */
    public PriorityAdapter(final NewSharePrioritySetting prioritySetting, 
            final Context context, final Object[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        outer = prioritySetting;
    }

    /**
     * 第一项在下拉列表中隐藏.
     */
    @Override
    public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        View ans = null;
        if (position == 0) {
            TextView tv = new TextView(getContext());
            tv.setHeight(0);
            tv.setVisibility(View.GONE);
            ans = tv;
        } else {
            ans = super.getDropDownView(position, null, parent);
        }
        parent.setVerticalScrollBarEnabled(false);
        return ans;
    }
}
