package com.android.dazhihui.util;

/**
 * 池中的接口
 */
public interface PoolNode {

	/*
	 * 提供下个结点
	 */
	public Object getNext();

	/**
	 * 设置当前接点的下个节点（下个接点不存在为空）
	 */
	public void setNext(Object nextNode);
}
