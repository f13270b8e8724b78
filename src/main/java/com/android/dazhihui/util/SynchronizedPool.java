/*
 * Serializes access to another pool: each acquire and release is delegated while holding this
 * wrapper's own monitor, so only one thread uses the delegate at a time.
 */
package com.android.dazhihui.util;

/**
 * 经过同步的池
 */
final class SynchronizedPool implements Pool {

	private final Pool delegate;

	private final Object lock;

	public SynchronizedPool(Pool delegate) {
		this.delegate = delegate;
		lock = this;
	}

	public final PoolNode acquire() {
		PoolNode node;
		synchronized (lock) {
			node = delegate.acquire();
		}
		return node;
	}

	public final void release(PoolNode poolnode) {
		synchronized (lock) {
			delegate.release(poolnode);
		}
	}
}
