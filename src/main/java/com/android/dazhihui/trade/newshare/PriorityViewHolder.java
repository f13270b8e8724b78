package com.android.dazhihui.trade.newshare;

import android.widget.Spinner;
import android.widget.TextView;

/**
 * 优先级某条记录的各View的引用
 * */
final class PriorityViewHolder
{
  // 显示股票名称的TextView
  TextView nameView;
  // 显示股票代码的TextView
  TextView codeView;
  // 显示赢号的TextView
  TextView winNumberView;
  // 用于选择优先级的Spinner
  Spinner prioritySpinner;
}
