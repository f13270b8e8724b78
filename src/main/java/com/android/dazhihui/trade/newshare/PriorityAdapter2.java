/*
 * Turns the rows of a ResponseData table into an ordered list of PriorityItem objects and shows
 * each one as a list row with name, code, winNumberCode and a Spinner for choosing its priority.
 * Items that already have a valid priority are placed ahead of unset ones, in ascending priority
 * order; unset items stay at the end in arrival order. Each Spinner reports its choice through a
 * PrioritySelectionListener, which writes the chosen index back into the item. All rows share one
 * choices adapter kept in the static NewSharePrioritySetting.sharedAdapter, and it is built on the
 * first getView after construction.
 */
package com.android.dazhihui.trade.newshare;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.trade.protocol.ResponseData;
import com.prinelor.R;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 保存优先级设置的界面的一个适配器
 * 用于在列表中显示一行记录，这里包括一个Spinner ，可以在这里进行优先级设置
 * */
final class PriorityAdapter2 extends BaseAdapter
{

  /**
   * Stays null when the constructor gets null data; getCount then reports 0 rows.
   */
  private LinkedList items;
  final NewSharePrioritySetting setting;
  
  /**
   * 构造方法
   * @param setting 优先级设置界面
   * @param data 新股列表数据
   */
  public PriorityAdapter2(NewSharePrioritySetting setting, ResponseData data)
  {
    this.setting = setting;
    if(data != null)
    {
      items	= new LinkedList();
      
      //取得股票数量
      int count	= data.getRowCount();
      //取得股票的列表
      Hashtable[] rows	= data.getRows();
      
      //把股票列表添加进items
      for(int i = 0; i < count; ++i)
      {
        //根据原始数据建立Item类型的对象
        PriorityItem item = new PriorityItem(setting, rows[i], count);
        //默认插入到末尾
        int num	= items.size();
        //如果该Item已经有优先级设置
        if(item.priority != NewSharePrioritySetting.unsetPriority)
        {
          // Insertion scan: for priorities [1, 3, unset] and a new item with priority 2, j=0 fails
          // (2 < 1 is false), j=1 matches (2 < 3), so the result is [1, 2, 3, unset]; because the
          // test is a strict <, an equal priority goes after the items already there.
          for(int j = 0; j != items.size(); ++j)
          {
            //取得列表中的Item
            PriorityItem thatItem = (PriorityItem) items.get(j);
            //如果列表中的Item没有优先级设置，或者优先级比当前项靠后，那么设置插入位置为该项前面
            if(thatItem.priority == NewSharePrioritySetting.unsetPriority
                || item.priority < thatItem.priority)
            {
              num = j;
              break;
            }
          }
        }
        //将该Item定位插入
        items.add(num, item);
      }
    }
    // Clearing the shared choices adapter makes the next getView rebuild it, so the number of
    // choices matches this data's row count.
    NewSharePrioritySetting.sharedAdapter = null;
  }
  
  /**
   * 返回items
   */
  public final LinkedList getItems()
  {
    return items;
  }
  
  /**
   * 返回items大小
   */
  public int getCount()
  {
    return items != null ? items.size() : 0;
  }
  
  /**
   * 返回入参位置的item对象
   * @param position
   */
  public Object getItem(int position)
  {
    return (position >= 0 && position < items.size()) ? items.get(position) : null;
  }
  
  /**
   * 返回入参position
   * @param position
   */
  public long getItemId(int position)
  {
    return position;
  }
  
  /**
   * Recycled rows keep their view holder in the default tag and their listener in a tag keyed by
   * the Spinner's id, so the listener is created once per inflated view and is only moved to the
   * new position on each bind.
   */
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    PriorityItem item;
    LayoutInflater factory	= LayoutInflater.from(setting);
    PriorityViewHolder priorityViewHolder=null;
    PrioritySelectionListener listener	= null;

    //如果当前view是空
    if(convertView == null)
    {
      //建立convertView
      
      convertView	= factory.inflate(R.layout.trade_newshare_prioritysetting_item, null);
      
      //初始化当前类
      priorityViewHolder = new PriorityViewHolder();
      
      //初始化当前类里显示股票名字的TextView
      priorityViewHolder.nameView	= (TextView) convertView.findViewById(
          R.id.stockNameTextView);
      //初始化当前类里显示股票代码的TextView
      priorityViewHolder.codeView	= (TextView) convertView.findViewById(
          R.id.stockCodeTextView);
      //初始化当前类里显示赢号的TextView
      priorityViewHolder.winNumberView = (TextView) convertView.findViewById(
          R.id.winNumberCodeTextView);
      //初始化当前类里用来选择优先级的Spinner
      priorityViewHolder.prioritySpinner	= (Spinner) convertView.findViewById(
          R.id.prioritySpinner);
      
      //给当前Spinner设置一个事件监听器
      listener = new PrioritySelectionListener(setting);
      priorityViewHolder.prioritySpinner.setOnItemSelectedListener(listener);
      //将当前类对象设置为convertView的Tag
      convertView.setTag(priorityViewHolder);
      //将自定义的选择监听器加入到convertView的Tag中
      convertView.setTag(priorityViewHolder.prioritySpinner.getId(), listener);
    }
    else
    {
      //直接取出tag中的当前类对象
      priorityViewHolder = (PriorityViewHolder) convertView.getTag();
      //取出tag中的Spinner事件监听器
      listener = (PrioritySelectionListener) convertView.getTag(
          priorityViewHolder.prioritySpinner.getId());
    }

    //如果显示的数量大于当前位置，那么就开始显示
    if(getCount() > position)
    {
      //设置当前Spinner事件监听器的Spinner位置
      listener.setPosition(position);
      //取得当前对象
      item	= (PriorityItem) getItem(position);
      // The listener was already moved to this position above, so if setSelection fires
      // onItemSelected, the index is written to this row's item and not to the one a recycled view
      // showed before.
      if(item != null)
      {
        //在相关的View中设置相应的字符串
        priorityViewHolder.nameView.setText(item.stockName);
        priorityViewHolder.codeView.setText(item.stockCode);
        priorityViewHolder.winNumberView.setText(item.winNumberCode);
        //如果没有adapter
        if(NewSharePrioritySetting.sharedAdapter == null)
        {
          //设置一个优先级数量的数组
          int num	= getCount() + 1;
          // There is one more entry than there are rows: index 0 is blank and indexes 1..count
          // hold the numbers, so 3 rows give ["", "1", "2", "3"], and a priority value is used
          // directly as a Spinner index.
          setting.priorityNames = new String[num];
          //第0个优先级初始化为空
          setting.priorityNames[0] = "";
          //循环设置优先级的名称
          for(int i = 1; i < num; ++i)
            setting.priorityNames[i] = String.valueOf(i);
          //添加adapter
          NewSharePrioritySetting.sharedAdapter = new PriorityAdapter(setting, setting,
              setting.priorityNames);
          //设置下拉样式
          NewSharePrioritySetting.sharedAdapter.setDropDownViewResource(
              android.R.layout.simple_spinner_dropdown_item);
        }
        //添加adapter
        priorityViewHolder.prioritySpinner.setAdapter(NewSharePrioritySetting.sharedAdapter);
        //设置Spinner选中的内容
        priorityViewHolder.prioritySpinner.setSelection(item.priority);
      }
    }
    return convertView;
  }
}
