/*
 * Holds one row of the batch subscription list: its display strings, the entered quantity and
 * whether the row is selected for submission.
 */
package com.android.dazhihui.trade.newshare;

/**
 * 自定义批量申购实体.
 */
public final class BatchItem {
    final NewShareBatchEntrust outer;
    String name;
    String code;
    String price;
    String avaNum; // 可申购数量

    /** 申购数量. */
    String quantity;

    /** 是否已选，列表项时，选中申购, 默认不选中. */
    boolean checked; 

    int rowIndex;

    public BatchItem(final NewShareBatchEntrust batchEntrust) {
        this.outer = batchEntrust;
    }
}
