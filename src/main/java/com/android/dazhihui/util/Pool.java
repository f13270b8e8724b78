package com.android.dazhihui.util;

/**
 * Pool的接口
 */
public interface Pool {

	// 从池中获取PoolNode
	public PoolNode acquire();

	// 释放PoolNode,可以被缓存在Pool中直到被再次使用
	public void release(PoolNode node);
}
