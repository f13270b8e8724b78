package com.android.dazhihui.util;

/**
 * 用来构造PoolNode对象的工厂
 */
public interface NodeFactory {

	// 创建PoolNode
	public PoolNode create();

	// 节点从池中取出后调用
	public void reclaim(PoolNode node);
}
