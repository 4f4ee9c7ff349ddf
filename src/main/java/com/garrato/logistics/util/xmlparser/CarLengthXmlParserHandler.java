/*
 * SAX handler that collects the trimmed text of each item element into a list, which is rebuilt at
 * every document start.
 */
package com.garrato.logistics.util.xmlparser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** 读取 <item>文字</item> 列表 */
public class CarLengthXmlParserHandler extends DefaultHandler {
	private List<String> dataList;
	private StringBuilder text;

	public List<String> getDataList() {
		return dataList;
	}

	@Override
	public void startDocument() {
		dataList = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if ("item".equals(qName)) {
			// A fresh buffer for each item; text outside items is skipped because the buffer is
			// null then.
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			// SAX may deliver one text node in several chunks, so they are appended rather than
			// assigned.
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("item".equals(qName)) {
			dataList.add(text.toString().trim());
			// Clearing the buffer stops whitespace between items from being collected.
			text = null;
		}
	}
}
