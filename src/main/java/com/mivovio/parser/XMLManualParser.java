package com.mivovio.parser;

import java.util.ArrayList;

/**
 * Reads the server's XML by its tags, without a DOM. A tag matches only by its whole name, so
 * "title" does not match short_title nor "location" locations. A value wrapped in CDATA (the HTML
 * of criteria and summaries) is returned without the wrapper.
 */
public class XMLManualParser {

	private static final String CDATA_START = "<![CDATA[";
	private static final String CDATA_END = "]]>";

	/** The contents of every element named tag, in the order they stand in xml. */
	public static ArrayList<String> getMultipleTagList(String tag, String xml) {
		ArrayList<String> values = new ArrayList<String>();
		String open = "<" + tag + ">";
		String close = "</" + tag + ">";
		int start = xml.indexOf(open);
		while (start >= 0) {
			// The first close tag after the open one ends the value. A tag with attributes, such
			// as <tag id="1">, is never found.
			int end = xml.indexOf(close, start + open.length());
			if (end < 0)
				break;
			String value = xml.substring(start + open.length(), end);
			// Unwrapped only when CDATA fills the whole value. Whitespace around it leaves the
			// wrapper in place, and entities are never decoded.
			if (value.startsWith(CDATA_START) && value.endsWith(CDATA_END))
				value = value.substring(CDATA_START.length(), value.length() - CDATA_END.length());
			values.add(value);
			// The search goes on after this close tag, so "<a>1</a><a>2</a>" gives [1, 2].
			start = xml.indexOf(open, end + close.length());
		}
		return values;
	}

	/** The contents of the first element named tag, or "" when there is none. */
	public static String getTagValue(String tag, String xml) {
		ArrayList<String> values = getMultipleTagList(tag, xml);
		return values.isEmpty() ? "" : values.get(0);
	}
}
