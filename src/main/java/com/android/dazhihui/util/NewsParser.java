/*
 * Reads news XML with a pull parser into a list of NewsItem objects. Items must appear in order as
 * ITEM0, ITEM1 and so on. The counter i names the only tag that starts or ends an item, and it
 * advances only when that item closes. Child tags in between fill the current item through its
 * setters.
 */
package com.android.dazhihui.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 新闻解析
 */
public final class NewsParser {
	public static List parse(InputStream inputStream, String charset) throws IOException,
			XmlPullParserException {
		List<NewsItem> items = null;
		NewsItem item = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, charset);
		int eventType = parser.getEventType();
		// Indexes the next expected item tag, e.g. after ITEM0 closes, i is 1 and only ITEM1 opens
		// a new item.
		int i = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// 当前条目的标签名：ITEM0、ITEM1……
			String itemTag = "ITEM" + i;
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				items = new ArrayList<NewsItem>();
				break;
			case XmlPullParser.START_TAG:
				if ("ITEMNUM".equals(tagName)) {
					// A count of zero or less makes the whole parse return null rather than an
					// empty list. A non-numeric first attribute throws NumberFormatException.
					int count = Integer.valueOf(parser.getAttributeValue(0));
					if (count <= 0)
						return null;
				} else if (itemTag.equals(tagName))
					item = new NewsItem();
				else if ("ID".equals(tagName))
					item.setId(parser.nextText());
				else if ("TITLE".equals(tagName))
					item.setTitle(parser.nextText());
				else if ("DIGEST".equals(tagName))
					item.setDigest(parser.nextText());
				else if ("CREATE_AUTHER".equals(tagName))
					item.setCreateAuthor(parser.nextText());
				else if ("CREATE_TIME".equals(tagName))
					item.setCreateTime(parser.nextText());
				else if ("BODY".equals(tagName))
					item.setBody(parser.nextText());
				else if ("REFRESH_TIME".equals(tagName))
					item.setRefreshTime(parser.nextText());
				else if ("SMESS_TYPE".equals(tagName))
					item.setMessageType(parser.nextText());
				else if ("SHOW_TYPE".equals(tagName))
					item.setShowType(parser.nextText());
				else if ("SMESS_URL".equals(tagName))
					item.setUrl(parser.nextText());
				else if ("SMESS_UIN".equals(tagName))
					item.setUin(parser.nextText());
				else if ("SMESS_START_UIN".equals(tagName))
					item.setStartUin(parser.nextText());
				else if ("SMESS_END_UIN".equals(tagName))
					item.setEndUin(parser.nextText());
				break;
			case XmlPullParser.END_TAG:
				if (itemTag.equals(tagName)) {
					// Items are added only on their end tag, so an item whose ITEMn tag never
					// closes is not returned.
					items.add(item);
					item = null;
					i++;
				}
			}
			eventType = parser.next();
		}
		return items;
	}
}
