/*
 * Pull-parses XML held in memory as byte arrays. PullParseInfoXML builds a month list. Each month
 * element starts a fresh date list, and each date element a PullMessageInfoOfDate whose numbers
 * come from its number child's text. Closing tags attach dates to their month and months to the
 * result. PullParseMessageInfoXML flattens messageInfo id attributes and title and webUrl texts
 * into one string list in document order.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.MyPullException;
import com.raltazo.iweight.entity.PullMessageInfoOfDate;
import com.raltazo.iweight.entity.PullMessageInfoOfMonth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseXmlForRemotePullMessage {
	
	public ArrayList<PullMessageInfoOfMonth> PullParseInfoXML(byte[] xmlData)
			throws MyPullException {

		ArrayList<PullMessageInfoOfMonth> pullMessageInfoOfMonths = null;

		try {
			InputStream in = new ByteArrayInputStream(xmlData);

			// 使用Pull解析数据
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 初始化解析策略和流
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			
			PullMessageInfoOfMonth pullMessageOfDB = null;
			ArrayList<PullMessageInfoOfDate> date = null;
			PullMessageInfoOfDate pullMessageInfoOfDate = null;

			while (event != XmlPullParser.END_DOCUMENT) {

				try {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:

						// Created on START_DOCUMENT; both methods return null if parsing fails
						// before this point.
						pullMessageInfoOfMonths = new ArrayList<PullMessageInfoOfMonth>();
						break;
					case XmlPullParser.START_TAG:

						if ("month".equals(name)) {
							date = new ArrayList<PullMessageInfoOfDate>();
							pullMessageOfDB = new PullMessageInfoOfMonth();
							// The month key comes from the id attribute, not from element text.
							pullMessageOfDB.setMonth(parser.getAttributeValue(
									null, "id"));
						} else if ("date".equals(name)) {
							pullMessageInfoOfDate = new PullMessageInfoOfDate();
							pullMessageInfoOfDate.setDate(parser
									.getAttributeValue(null, "id"));
						} else if ("number".equals(name)) {
							// A number element outside any date element is ignored.
							if (pullMessageInfoOfDate != null) {
								pullMessageInfoOfDate.setNumbers(parser
										.nextText());
							}
						}
						break;

					case XmlPullParser.END_TAG:

						if ("date".equals(name)) {
							// A date joins the current month's list only at its closing tag, and
							// is then cleared so a stray number cannot attach to it.
							date.add(pullMessageInfoOfDate);
							pullMessageInfoOfDate = null;

						} else if ("month".equals(name)) {
							// The month takes the date list built since its opening tag, then
							// joins the result.
							pullMessageOfDB.setPullMessageInfoOfDates(date);
							pullMessageInfoOfMonths.add(pullMessageOfDB);
							pullMessageOfDB = null;
						}
						break;
					default:
						break;
					}
					event = parser.next();

				} catch (NumberFormatException e) {
					e.printStackTrace();
					// NumberFormatException and I/O errors become MyPullException, as does
					// XmlPullParserException below, so callers handle a single exception type.
					throw new MyPullException();
				} catch (IOException e) {
					e.printStackTrace();
					throw new MyPullException();
				}

			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new MyPullException();
		}
		return pullMessageInfoOfMonths;
	}

	public ArrayList<String> PullParseMessageInfoXML(byte[] xmlData) throws Exception
			 {
		ArrayList<String> strings = null;
		try {
			InputStream in = new ByteArrayInputStream(xmlData);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			L.i("bczpull", "解析器：" + "0");
			while (event != XmlPullParser.END_DOCUMENT) {

				try {
					String name = parser.getName();
					L.i("bczpull", "解析器：" + "1");
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						strings = new ArrayList<String>();
						break;
					case XmlPullParser.START_TAG:
						if ("messageInfo".equals(name)) {
							String id = parser.getAttributeValue(null, "id");
							L.i("bczpull", "解析的id=" + id);
							// Values are appended in document order with no grouping, so a message
							// that lacks a child shifts the positions of every later value.
							strings.add(id);
						} else if ("title".equals(name)) {
							String title = parser.nextText();
							L.i("bczpull", "解析的title=" + title);
							strings.add(title);
						} else if ("webUrl".equals(name)) {
							String webUrl = parser.nextText();
							L.i("bczpull", "解析的webUrl=" + webUrl);
							strings.add(webUrl);
						}
						break;
					default:
						break;
					}
					event = parser.next();

				} catch (Exception e) {
					e.printStackTrace();
					L.i("bczpullerror", "e0=" + e.toString());
					// The exception is printed and rethrown here, then caught, printed and
					// rethrown again by the outer handler.
					throw e;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			L.i("bczpullerror", "e1=" + e.toString());
			throw e;
		}
		return strings;
	}

}
