/*
 * Downloads an XML document with HTTP GET and pull-parses it into UpdateInfo objects, one per
 * update element, storing each nested info element's text on the current one. A socket timeout is
 * rethrown to the caller. Other I/O and parse errors are printed, and the method returns the list
 * built so far, or null. The stream and connection are closed in finally.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.UpdateInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseXml {

	public List<UpdateInfo> PullParseInfoXML(String path)
			throws SocketTimeoutException {
		List<UpdateInfo> updateinfos = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			// Gives up after 4 seconds when connecting, and again after 4 seconds without data
			// while reading.
			conn.setConnectTimeout(4000);
			conn.setReadTimeout(4000);
			in = conn.getInputStream();
			// 使用Pull解析数据
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 初始化解析策略和流
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			UpdateInfo updateinfo = null;

			while (event != XmlPullParser.END_DOCUMENT) {

				try {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						// The list exists only after START_DOCUMENT, so a failure before that
						// point returns null.
						updateinfos = new ArrayList<UpdateInfo>();
						break;
					case XmlPullParser.START_TAG:
						if ("update".equals(name)) {
							updateinfo = new UpdateInfo();
						} else if ("info".equals(name)) {
							updateinfo.setInfo(parser.nextText());
						}
						break;

					case XmlPullParser.END_TAG:
						if ("update".equals(name)) {
							// An entry joins the list only at its closing tag, so a truncated
							// document leaves out the unfinished entry.
							updateinfos.add(updateinfo);
							updateinfo = null;
						}
						break;
					default:
						break;
					}
					event = parser.next();

				} catch (NumberFormatException e) {
					e.printStackTrace();
					return updateinfos;
				} catch (SocketTimeoutException e) {
					throw e;
				} catch (IOException e) {
					e.printStackTrace();
					return updateinfos;
				}

			}

		} catch (SocketTimeoutException e) {
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return updateinfos;
	}
}
