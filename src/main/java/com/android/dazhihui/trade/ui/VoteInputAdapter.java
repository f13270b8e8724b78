/*
 * Adapter that renders VoteScreen's items as vote input rows and keeps each row's typed text in
 * its item rather than in the view. Each new row gets one VoteInputWatcher, stored in the row's
 * tags next to the holder, and each bind points that watcher at the current position so edits land
 * in the right item. Rows whose order number passes isCodeVotable show rule text instead of an
 * input.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelor.R;

final class VoteInputAdapter extends BaseAdapter {
    private final VoteScreen screen;

    VoteInputAdapter(VoteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final int getCount() {
        return this.screen.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.screen.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VoteInputViewHolder viewHolder;
        VoteInputWatcher watcher;
        if (convertView == null) {
            convertView = this.screen.inflater.inflate(R.layout.vote2_item, null);
            viewHolder = new VoteInputViewHolder(this.screen);
            viewHolder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.rule = (TextView) convertView.findViewById(R.id.tv_vote_rule);
            viewHolder.voteInput = (EditText) convertView.findViewById(R.id.et_vote);
            watcher = new VoteInputWatcher(this.screen);
            viewHolder.voteInput.addTextChangedListener(watcher);
            convertView.setTag(viewHolder);
            // The watcher is tagged under the input's view id, so a recycled row finds its own
            // watcher again instead of adding another.
            convertView.setTag(viewHolder.voteInput.getId(), watcher);
        } else {
            viewHolder = (VoteInputViewHolder) convertView.getTag();
            watcher = (VoteInputWatcher) convertView.getTag(viewHolder.voteInput.getId());
        }
        // When position is beyond items, the row keeps whatever it showed before.
        if (this.screen.items != null && this.screen.items.size() > position) {
            viewHolder.orderNum.setText(this.screen.items.get(position).orderNum);
            viewHolder.name.setText(this.screen.items.get(position).name);
            // The watcher must be repointed before setText below, because setText fires
            // afterTextChanged, which writes into the item at the watcher's position; with a stale
            // position, the previous item would receive this item's text.
            watcher.setPosition(position);
            // When isCodeVotable holds, the rule and its detail are shown and the input is hidden. A
            // null part prints as "null".
            if (VoteScreen.isCodeVotable(this.screen.items.get(position).orderNum)) {
                viewHolder.rule.setVisibility(0);
                viewHolder.voteInput.setVisibility(8);
                viewHolder.rule.setText(new StringBuilder(String.valueOf(this.screen.items.get(position).rule)).append("\n").append(this.screen.items.get(position).ruleDetail).toString());
            } else {
                viewHolder.rule.setVisibility(8);
                viewHolder.voteInput.setVisibility(0);
                // The input is enabled first and disabled again once submitted, so a recycled row
                // never carries over the enabled state of its previous item.
                viewHolder.voteInput.setEnabled(true);
                viewHolder.voteInput.setText(this.screen.items.get(position).inputText);
                if (this.screen.submitted) {
                    viewHolder.voteInput.setEnabled(false);
                }
            }
        }
        return convertView;
    }
}
