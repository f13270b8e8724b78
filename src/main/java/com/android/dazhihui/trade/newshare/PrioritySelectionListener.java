/*
 * Writes the Spinner's selected index into the priority of the row the listener is currently bound
 * to. The adapter calls setPosition on every bind, and the item is looked up through
 * setting.adapter when a selection happens, not when the row is bound.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner的选择事件检测器，当选择的内容发生变化时进行响应
 * */
final class PrioritySelectionListener implements AdapterView.OnItemSelectedListener
{
  final NewSharePrioritySetting setting;
  
  PrioritySelectionListener(NewSharePrioritySetting setting)
  {
    this.setting = setting;
  }

  int position;
  
  public final void setPosition(int position)
  {
    this.position	= position;
  }
  
  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    PriorityItem item = (PriorityItem) setting.adapter.getItem(this.position);
    if(item != null)
      item.priority	= position;
  }

  public final void onNothingSelected(AdapterView parent)
  {
  }

}
