/*
 * List adapter over VoteCodeChoice's voteCodes array: one vote3_item row per code, whose text view
 * shows that code, with the position as the item id.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinelor.R;

final class VoteCodeAdapter extends BaseAdapter {
    private final VoteCodeChoice choice;

    VoteCodeAdapter(VoteCodeChoice choice) {
        this.choice = choice;
    }

    @Override
    public final int getCount() {
        return this.choice.voteCodes.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.choice.voteCodes[position];
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VoteCodeViewHolder viewHolder;
        // A row is inflated and given a holder only when convertView is null; recycled rows reuse
        // the holder kept in their tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = this.choice.inflater.inflate(R.layout.vote3_item, null);
            viewHolder = new VoteCodeViewHolder(this);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VoteCodeViewHolder) convertView.getTag();
        }
        // The text is set on every bind, because a recycled row still shows the code of its
        // previous item.
        viewHolder.label.setText(this.choice.voteCodes[position]);
        return convertView;
    }
}
