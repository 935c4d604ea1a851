package com.belrofen.OfficeJerk.util.xml.plist;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads XML property lists. A dict becomes a HashMap (keys in file order), an array an ArrayList,
 * string a String, integer an Integer, real a Float, true/false a Boolean. The stream is closed
 * when parsing ends.
 */
public class PListParser
{
	public static HashMap<String, Object> parseDict(InputStream in) throws XmlPullParserException, IOException
	{
		Object root = parse(in);
		if (!(root instanceof HashMap))
		{
			throw new XmlPullParserException("The plist's root is not a dict");
		}
		return (HashMap<String, Object>) root;
	}

	public static ArrayList<Object> parseArray(InputStream in) throws XmlPullParserException, IOException
	{
		Object root = parse(in);
		if (!(root instanceof ArrayList))
		{
			throw new XmlPullParserException("The plist's root is not an array");
		}
		return (ArrayList<Object>) root;
	}

	private static Object parse(InputStream in) throws XmlPullParserException, IOException
	{
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "plist");
			parser.nextTag();
			return readValue(parser);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Reads the value whose start tag the parser is on, and leaves the parser on its end tag.
	 */
	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		String tag = parser.getName();
		if (tag.equals("dict"))
		{
			HashMap<String, Object> dict = new LinkedHashMap<String, Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG)
			{
				parser.require(XmlPullParser.START_TAG, null, "key");
				String key = parser.nextText();
				parser.nextTag();
				dict.put(key, readValue(parser));
			}
			return dict;
		}
		else if (tag.equals("array"))
		{
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG)
			{
				array.add(readValue(parser));
			}
			return array;
		}
		else if (tag.equals("true") || tag.equals("false"))
		{
			parser.nextTag();
			return Boolean.valueOf(tag.equals("true"));
		}
		else if (tag.equals("string"))
		{
			return parser.nextText();
		}
		else if (tag.equals("integer"))
		{
			return Integer.valueOf(parser.nextText().trim());
		}
		else if (tag.equals("real"))
		{
			return Float.valueOf(parser.nextText().trim());
		}
		throw new XmlPullParserException("Unknown plist element <" + tag + ">", parser, null);
	}
}
