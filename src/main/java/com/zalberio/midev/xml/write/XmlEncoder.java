package com.zalberio.midev.xml.write;

/**
 * A utility class that provides an encoding algorithm for producing a string that conforms to the XML 1.0 spec.
 */
public class XmlEncoder
{
	private XmlEncoder()
	{
	}

	/**
	 * Translates a string so that it can be used as the value of an element or attribute within an XML document, ensuring that legal
	 * characters and entities are used.
	 */
	public static String encode(String str, boolean inAttributeValue)
	{
		// A null str throws NullPointerException. An empty str returns "".
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			encode(ch, result, inAttributeValue);
		}
		return result.toString();
	}

	/**
	 * Works on UTF-16 chars, so surrogate halves pass the range test and are copied unchanged,
	 * keeping supplementary characters intact. Other controls below 0x20, and 0xFFFE/0xFFFF,
	 * become references, e.g. 0x01 gives "&#x1;".
	 */
	private static void encode(char ch, StringBuilder sb, boolean inAttributeValue)
	{
		// if the character is XML Char (i.e. we are in the range of 0x09, 0x0A, 0x0D, 0x20 - 0xD7FF, 0xE000 - 0xFFFD,
		// 0x10000-0x10FFFF
		// of the Unicode character set), write the character appropriately escaped
		// XML spec 2.2
		if ((ch >= 0x20 || ch == 0x09 || ch == 0x0D || ch == 0x0A) && ch <= 0xFFFD)
		{
			// some characters need special treatment
			// 2.4 Character Data and Markup
			// XML spec states that the following characters must be escaped:
			// > " ' < &
			switch (ch)
			{
				// newlines and carriage returns must be escaped in attribute values.
				case 0x0A:
				case 0x0D:
					// Parsers normalise raw line breaks in attribute values to spaces. Keeping
					// them as references preserves them, e.g. '\n' gives "&#xa;".
					if (inAttributeValue)
					{
						writeCharEntity(ch, sb);
						break;
					}
					sb.append(ch);
					break;
				case ('\''):
					// Quotes need escaping only inside attribute values. In element text they are
					// copied unchanged.
					if (inAttributeValue)
					{
						sb.append("&apos;");
						break;
					}
					sb.append(ch);
					break;
				case ('"'):
					if (inAttributeValue)
					{
						sb.append("&quot;");
						break;
					}
					sb.append(ch);
					break;
				case ('<'):
					sb.append("&lt;");
					break;
				case ('&'):
					sb.append("&amp;");
					break;
				// '>' is always escaped, so text containing "]]>" cannot end up in the output as
				// written.
				case ('>'):
					sb.append("&gt;");
					break;
				default:
					sb.append(ch);
					break;
			}
		}
		// not a legal XML character, write it as a character entity
		else
		{
			writeCharEntity(ch, sb);
		}
	}

	/**
	 * Write the character as a hexadecimal character entity (e.g. &#xE42f;)
	 * 
	 * @param ch
	 *            The character to write
	 * @param sb
	 *            The buffer to write to.
	 */
	private static void writeCharEntity(char ch, StringBuilder sb)
	{
		sb.append('&');
		sb.append('#');
		sb.append('x');
		// toHexString is lowercase and unpadded, e.g. 0x1F gives "&#x1f;".
		sb.append(Integer.toHexString(ch));
		sb.append(';');
	}
}
