/*
 * Keeps released PoolNodes in a stack linked through setNext, holding at most two, and hands them
 * back before asking the factory for new ones. Every non-null node that acquire returns goes
 * through the factory's reclaim.
 */
package com.android.dazhihui.util;

/**
 * 用来构建PoolNode的池。线程不安全
 */
final class LimitedPool implements Pool {
	// 要构造的node类型的工厂
	private final NodeFactory factory;

	// 头部
	private PoolNode head;

	// 最大容量
	private final int maxSize;

	// true创建的node数不限
	private final boolean unbounded;

	// 当前PoolNode的数量
	private int size;

	LimitedPool(NodeFactory factory) {
		this.factory = factory;
		this.maxSize = 2;
		this.unbounded = false;
	}

	public final PoolNode acquire() {
		PoolNode node;
		if (head != null) {
			node = head;
			head = (PoolNode) node.getNext();
			size--;
		} else
			node = factory.create();

		if (node != null) {
			node.setNext(null);
			factory.reclaim(node);
		}
		return node;
	}

	public final void release(PoolNode node) {
		// Once the cap is reached, a released node is not linked in and the pool no longer holds
		// it.
		if (unbounded || size < maxSize) {
			size++;
			node.setNext(head);
			head = node;
		}
	}
}
