/*
 * One row of the priority screen, filled from a record keyed by numeric field codes. Each text
 * field falls back to "--" when its key is absent or null, and the priority is parsed and then
 * checked against the number of rows.
 */
package com.android.dazhihui.trade.newshare;

import java.util.Hashtable;

/**
 * 保存优先级设置的界面的一条记录，用来在优先级设置中向用户展示新股的优先级情况
 * */
final class PriorityItem
{
	// 股票名称
	public String stockName;
	// 股票代码
	public String stockCode;
	// 赢号
	public String winNumberCode;
	// 优先级
	public int priority;
	public String extra;
	final NewSharePrioritySetting setting;

	/**
	 * 构造方法
	 */
	public PriorityItem(NewSharePrioritySetting setting, Hashtable data, int count)
	{
		this.setting = setting;
		// 判断是否加入了该股票
		if (data != null)
		{
			// 加入该股票的名字
			stockName = getString(data, "1037", "--");
			// 加入该股票的代码
			stockCode = getString(data, "1036", "--");
			// 加入该股票的赢号
			winNumberCode = getString(data, "1219", "--");
			extra = getString(data, "1800", "--");
			// The only valid priorities are 1..count; with count 4, "3" stays 3, while "0", "5" or
			// the "--" fallback (which throws NumberFormatException) become unsetPriority.
			try
			{
				// 加入该股票的优先级
				priority = Integer.parseInt(getString(data, "3204", "--"));
				// 判断优先级的正确性，当前的优先级必须在1到数量之间
				if (priority <= 0 || priority > count)
					// 将其划入未设置之列
					priority = NewSharePrioritySetting.unsetPriority;
			}
			catch (NumberFormatException e)
			{
				// 如果优先级不正确，同样将其划入未设置之列
				priority = NewSharePrioritySetting.unsetPriority;
			}
		}
	}

	/**
	 * 取得表格数据中的某个项目的值的字符串形式
	 * 
	 * @param data
	 *            表格数据
	 * @param key
	 *            项目键
	 * @param defaultValue
	 *            默认值
	 * @return 字符串
	 */
	private static String getString(Hashtable data, String key, String defaultValue)
	{
		// A missing key and a null value both give defaultValue; any other value is cast to
		// String.
		if (data.containsKey(key))
		{
			Object value = data.get(key);
			if (value != null)
				defaultValue = (String) value;
		}
		return defaultValue;
	}
}
