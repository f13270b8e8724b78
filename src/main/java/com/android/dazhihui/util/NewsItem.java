/*
 * Holds the fields of one news entry, all as strings, as NewsParser fills them from XML. Every
 * field can be set, but only the creation time and the body can be read back.
 */
package com.android.dazhihui.util;

/**
 * 新闻item
 */
public final class NewsItem {
	// 新闻id
	private String id;

	// 新闻标题
	private String title;

	// 摘要
	private String digest;

	// 新闻创建者
	private String createAuthor;

	// 新闻创建时间
	private String createTime;

	// 正文
	private String body;

	// 刷新时间
	private String refreshTime;

	// 消息类型
	private String messageType;

	// 显示方式
	private String showType;

	// 链接
	private String url;

	// 消息uin
	private String uin;

	// 开始uin
	private String startUin;

	// 结束uin
	private String endUin;

	/**
	 * Returns null until setCreateTime is called, e.g. when the parsed item had no CREATE_TIME
	 * tag.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Likewise null when no BODY tag was parsed for this item.
	 */
	public String getBody() {
		return body;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setCreateAuthor(String createAuthor) {
		this.createAuthor = createAuthor;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setStartUin(String startUin) {
		this.startUin = startUin;
	}

	public void setEndUin(String endUin) {
		this.endUin = endUin;
	}

}
