/*
 * Handles the three buttons of the batch screen by view id: select all, invert selection and
 * submit. The first two rewrite the checked flag on every item, then refresh the summary and
 * redraw the list. Submit gathers the checked items in list order, builds a confirmation text and
 * hands both to confirmSubmit.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个按钮的监听.
 */
final class ButtonClickListener implements View.OnClickListener {
    final NewShareBatchEntrust outer;

    ButtonClickListener(final NewShareBatchEntrust batchEntrust) {
        outer = batchEntrust;
    }

    /**
     * 按钮监听.
     */
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_checkall:
                // Every item is marked checked, including ones already checked; the adapter redraw
                // then enables each quantity field.
                for (int i = 0; i < outer.items.size(); i++) {
                    outer.items.get(i).checked = true;
                }
                outer.updateSummary();
                // 通知刷新
                outer.adapter.notifyDataSetChanged();
                break;
            case R.id.btn_reverseall:
                for (int i = 0; i < outer.items.size(); i++) {
                    // Each flag is flipped on its own, so with items [checked, unchecked] the
                    // result is [unchecked, checked].
                    outer.items.get(i).checked = !outer.items.get(i).checked;
                }
                outer.updateSummary();
                // 通知刷新
                outer.adapter.notifyDataSetChanged();
                break;
            case R.id.btn_submit:
                if (outer.items != null && outer.items.size() != 0) {

                    // 将选中的股票信息存放于表中
                    List<BatchItem> checkedItems = new ArrayList<BatchItem>();
                    for (int index = 0; index < outer.items.size(); index++) {
                        if (outer.items.get(index).checked) {
                            checkedItems.add(outer.items.get(index));
                        }
                    }

                    // 检查是否已选中
                    if (checkedItems.size() == 0) {
                        // With nothing checked the click ends here with no message and no request.
                        break;
                    }

                    // 生成确认摘要
                    List<String> summaryList = new ArrayList<String>();
                    for (int i = 0; i < checkedItems.size(); i++) {
                        final BatchItem b = checkedItems.get(i);
                        // String.valueOf turns a null name into the text "null"; for name A, code
                        // 123 and quantity 500 this gives "A    123    500", with four spaces
                        // between the fields.
                        String summary = new StringBuilder(String.valueOf(b.name)).append("    ").append(b.code)
                                .append("    ").append(b.quantity).toString();
                        summaryList.add(summary);
                    }

                    // 显示
                    StringBuffer sb = new StringBuffer();
                    for (String s : summaryList) {
                        sb.append(new StringBuilder(String.valueOf(s)).append("\n").toString());
                    }
                    // The confirmation ends with a blank line and the question, after one line per
                    // selected item.
                    sb.append("\n确认是否申购?");
                    NewShareBatchEntrust.confirmSubmit(outer, sb.toString(), checkedItems);
                }
                break;
            default:
                break;
        }
    }
}
