/*
 * Callbacks through which a SocketHandler reports to its owner: a finished connect, each reply,
 * timeouts, and connects or transfers that failed.
 */
package com.android.dazhihui.net;


public interface SocketListener {

	/**
	 * 已成功连接
	 */
	void onConnected(SocketHandler context);

	/**
	 * 服务器相应返回数据
	 * 
	 * @param response
	 */
	void onResponse(NetworkResponse response);

	/**
	 * 超时处理,当连接已经成功,但在网络质量不好或网络发生变化或请求过多时,容易出现超时
	 * 
	 * @param context
	 */
	void onTimeout(SocketHandler context);

	/**
	 * 异常处理,当当前连接状态不是很好,会不断重试,当达到指定重试次数后.仍然无法链接,会导出错误事件
	 * 
	 * @param context
	 */
	void onError(SocketHandler context);
}
