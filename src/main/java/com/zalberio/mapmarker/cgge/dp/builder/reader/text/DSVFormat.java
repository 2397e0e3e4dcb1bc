package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.util.ArrayList;
import java.util.List;

/**
 * A delimiter-separated values format: the delimiter, the quote character (a quote inside a
 * quoted value is doubled), the character set, and whether the first line names the columns.
 */
public class DSVFormat {

	/** Comma separated, double quotes, UTF-8, with a header line. */
	public static final DSVFormat CSV = new DSVFormat(',', '"', "UTF-8", true);

	private final char m_delimiter;
	private final char m_quote;
	private final String m_charset;
	private final boolean m_header;

	public DSVFormat(char delimiter, char quote, String charset, boolean header) {
		m_delimiter = delimiter;
		m_quote = quote;
		m_charset = charset;
		m_header = header;
	}

	public char getDelimiter() {
		return m_delimiter;
	}

	public String getCharset() {
		return m_charset;
	}

	public boolean hasHeader() {
		return m_header;
	}

	/**
	 * Splits one line into its values; an empty value is null.
	 */
	public String[] split(String line) {
		List<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		boolean wasQuoted = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (quoted) {
				if (ch == m_quote && i + 1 < line.length() && line.charAt(i + 1) == m_quote) {
					value.append(ch);
					i++;
				}
				else if (ch == m_quote) {
					quoted = false;
				}
				else {
					value.append(ch);
				}
			}
			else if (ch == m_quote) {
				quoted = true;
				wasQuoted = true;
			}
			else if (ch == m_delimiter) {
				values.add(toValue(value, wasQuoted));
				value.setLength(0);
				wasQuoted = false;
			}
			else {
				value.append(ch);
			}
		}
		values.add(toValue(value, wasQuoted));
		return values.toArray(new String[values.size()]);
	}

	private static String toValue(StringBuilder value, boolean wasQuoted) {
		return (value.length() == 0 && !wasQuoted) ? null : value.toString();
	}

	/**
	 * Joins values into one line, quoting those that hold the delimiter, a quote or a line break;
	 * null is written as nothing.
	 */
	public String format(String[] values) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				line.append(m_delimiter);
			}
			String value = values[i];
			if (value == null) {
				continue;
			}
			if (value.indexOf(m_delimiter) >= 0 || value.indexOf(m_quote) >= 0
					|| value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
				String q = String.valueOf(m_quote);
				line.append(m_quote).append(value.replace(q, q + q)).append(m_quote);
			}
			else {
				line.append(value);
			}
		}
		return line.toString();
	}
}
