package com.zalberio.midev.coordsys.parser.wkt;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses OGC well-known text of coordinate systems into a tree of {@link WKTElement}s, for
 * example GEOGCS["WGS 84",DATUM["WGS_1984",SPHEROID["WGS 84",6378137,298.257223563]],...].
 * Brackets or parentheses may enclose the values.
 */
public final class WKTParser
{

	private final String m_text;
	private int m_pos;

	private WKTParser(String text)
	{
		m_text = text;
	}

	/**
	 * @return the root element
	 * @throws ParseException if the text is not well-formed; the offset is where it failed
	 */
	public static WKTElement parse(String wkt) throws ParseException
	{
		WKTParser parser = new WKTParser(wkt);
		WKTElement result = parser.readElement();
		parser.skipWhitespace();
		if (parser.m_pos != wkt.length())
		{
			throw new ParseException("Unexpected text after the WKT element", parser.m_pos);
		}
		return result;
	}

	private void skipWhitespace()
	{
		while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
		{
			m_pos++;
		}
	}

	private String readWord() throws ParseException
	{
		skipWhitespace();
		int start = m_pos;
		while (m_pos < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_pos)) || m_text.charAt(m_pos) == '_'))
		{
			m_pos++;
		}
		if (start == m_pos)
		{
			throw new ParseException("Keyword expected", m_pos);
		}
		return m_text.substring(start, m_pos);
	}

	private WKTElement readElement() throws ParseException
	{
		String type = readWord();
		skipWhitespace();
		if (m_pos >= m_text.length() || (m_text.charAt(m_pos) != '[' && m_text.charAt(m_pos) != '('))
		{
			throw new ParseException("'[' expected after " + type, m_pos);
		}
		char close = m_text.charAt(m_pos) == '[' ? ']' : ')';
		m_pos++;
		WKTElement element = new WKTElement(type);
		while (true)
		{
			readValue(element);
			skipWhitespace();
			if (m_pos >= m_text.length())
			{
				throw new ParseException("'" + close + "' expected", m_pos);
			}
			char c = m_text.charAt(m_pos++);
			if (c == close)
			{
				return element;
			}
			if (c != ',')
			{
				throw new ParseException("',' or '" + close + "' expected", m_pos - 1);
			}
		}
	}

	private void readValue(WKTElement element) throws ParseException
	{
		skipWhitespace();
		if (m_pos >= m_text.length())
		{
			throw new ParseException("Value expected", m_pos);
		}
		char c = m_text.charAt(m_pos);
		if (c == '"')
		{
			int end = m_text.indexOf('"', m_pos + 1);
			if (end < 0)
			{
				throw new ParseException("Unterminated string", m_pos);
			}
			element.m_valueList.add(m_text.substring(m_pos + 1, end));
			m_pos = end + 1;
		}
		else if (c == '-' || c == '+' || c == '.' || Character.isDigit(c))
		{
			int start = m_pos;
			while (m_pos < m_text.length() && "+-.0123456789eE".indexOf(m_text.charAt(m_pos)) >= 0)
			{
				m_pos++;
			}
			try
			{
				element.m_valueList.add(Double.valueOf(m_text.substring(start, m_pos)));
			}
			catch (NumberFormatException e)
			{
				throw new ParseException("Bad number " + m_text.substring(start, m_pos), start);
			}
		}
		else
		{
			int start = m_pos;
			String word = readWord();
			skipWhitespace();
			if (m_pos < m_text.length() && (m_text.charAt(m_pos) == '[' || m_text.charAt(m_pos) == '('))
			{
				m_pos = start;
				element.m_childList.add(readElement());
			}
			else
			{
				// a bare enumeration value such as EAST in AXIS["Easting",EAST]
				element.m_valueList.add(word);
			}
		}
	}

	/**
	 * One keyword with its values: quoted strings become String, numbers Double and bare words
	 * String, in the value list; nested keywords go in the child list. Both keep their order.
	 */
	public static final class WKTElement
	{
		private final String m_type;
		private final List<Object> m_valueList = new ArrayList<Object>();
		private final List<WKTElement> m_childList = new ArrayList<WKTElement>();

		WKTElement(String type)
		{
			m_type = type;
		}

		public String getType()
		{
			return m_type;
		}

		public List<Object> getValueList()
		{
			return Collections.unmodifiableList(m_valueList);
		}

		public List<WKTElement> getChildList()
		{
			return Collections.unmodifiableList(m_childList);
		}

		@Override
		public String toString()
		{
			return m_type + m_valueList + m_childList;
		}
	}
}
