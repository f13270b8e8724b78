/*
 * Builds and fills the rows of the batch subscription list, one row per entry in the screen's
 * items list. Each row is inflated once and then reused. Its views sit in a ViewHolder, and its
 * QuantityWatcher and CheckListener are kept as view tags keyed by the checkbox and quantity field
 * ids, so a recycled row keeps the same listener objects and only moves their position. Each fill
 * points the listeners at the new position, then writes the item into the views. The quantity
 * field is enabled only for checked rows, and edits and checks flow back into the shared items
 * through the listeners.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelor.R;

/**
 * 批量申购列表项的视图.
 */
final class BatchEntrustAdapter extends BaseAdapter {
    /**
     * Owning screen whose items list backs every row and whose inflater builds new rows.
     */
    final NewShareBatchEntrust outer;

    /**
     * 构造函数.
     */
    BatchEntrustAdapter(final NewShareBatchEntrust batchEntrust) {
        this.outer = batchEntrust;
    }

    @Override
    public final int getCount() {
        return outer.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return outer.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so ids follow row order and change whenever the list
        // changes.
        return position;
    }

    /**
     * 申购列表的视图.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        QuantityWatcher quantityWatcher;
        CheckListener checkListener;
        if (v == null) {
            v = outer.inflater.inflate(R.layout.trade_newshare_batchentrust_item, null);
            holder = new ViewHolder(outer);

            holder.checkBox = (CheckBox) v.findViewById(R.id.checkItem);
            holder.nameView = (TextView) v.findViewById(R.id.tv_name);
            holder.codeView = (TextView) v.findViewById(R.id.tv_code);
            holder.priceView = (TextView) v.findViewById(R.id.tv_price);
            holder.avaNumView = (TextView) v.findViewById(R.id.tv_avanum);
            holder.quantityEdit = (EditText) v.findViewById(R.id.et_num);

            // 申购数量修改监听
            quantityWatcher = new QuantityWatcher(outer);
            holder.quantityEdit.addTextChangedListener(quantityWatcher);

            // 复选框改变监听
            checkListener = new CheckListener(outer);
            holder.checkBox.setOnCheckedChangeListener(checkListener);

            // 把各种监听和自定义类,放入view中
            v.setTag(holder);
            // key = R.id.checkItem
            v.setTag(holder.checkBox.getId(), checkListener);
            // key = R.id.et_num
            v.setTag(holder.quantityEdit.getId(), quantityWatcher);
        } else {
            holder = (ViewHolder) v.getTag();
            // A recycled row returns its own listeners from the tags stored under the same two
            // view ids used when it was made.
            checkListener = (CheckListener) v.getTag(holder.checkBox.getId());
            quantityWatcher = (QuantityWatcher) v.getTag(holder.quantityEdit.getId());
        }

        if (outer.items == null || outer.items.size() <= position) {
            return v;
        }

        holder.nameView.setText(outer.items.get(position).name);
        holder.codeView.setText(outer.items.get(position).code);
        holder.priceView.setText(outer.items.get(position).price);
        holder.avaNumView.setText(outer.items.get(position).avaNum);

        // 设置数据
        quantityWatcher.setPosition(position);
        // The position is set before the text because setText fires afterTextChanged, which stores
        // the text into the item at the watcher's position; in the other order this item's
        // quantity would be copied into whichever item the row showed before.
        holder.quantityEdit.setText(outer.items.get(position).quantity);

        checkListener.setPosition(position);
        // setChecked calls the listener only when the state really changes, and by then the
        // listener already points at this item.
        holder.checkBox.setChecked(outer.items.get(position).checked);
        holder.quantityEdit.setEnabled(outer.items.get(position).checked);
        return v;
    }
}
