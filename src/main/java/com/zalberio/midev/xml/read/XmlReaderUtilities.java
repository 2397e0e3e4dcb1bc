package com.zalberio.midev.xml.read;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Common XML reading functionality.
 */
public final class XmlReaderUtilities
{

	// no public constructor
	private XmlReaderUtilities()
	{
	}

	/**
	 * Reads a boolean from an element. For example, for the element below the method returns {@code true}. If the reader is not
	 * positioned on the start of {@code <UseSlayer>}, the method returns {@code defaultValue}.
	 * 
	 * <pre>{@code<UseSlayer> <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;true<br>
	 * </UseSlayer>}</pre>
	 * 
	 * @param r
	 *            the XML reader
	 * @param elementName
	 *            the element to read
	 * @param defaultValue
	 *            value to return if the reader is not at the start of the element
	 * @return Boolean result of parsing the element text content.
	 * @throws XmlReaderException
	 *             if reader throws an exception
	 * @see IXmlReader#readElementString(String)
	 */
	public static boolean readBooleanElement(IXmlReader r, String elementName, boolean defaultValue)
			throws XmlReaderException
	{
		boolean result = defaultValue;
		// Only a start tag with exactly this name is read. Otherwise the reader is not advanced
		// and the default is returned.
		if (r.isStartElement(elementName))
		{
			// Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
			// including "1", "yes" or null, gives false, not the default.
			result = Boolean.parseBoolean(r.readElementString(elementName));
		}
		return result;
	}

	/**
	 * Returns the value of the attribute {@code attributeName} for the current element. Uses {@code defaultValue} if that value is
	 * {@code null}.
	 * 
	 * @param r
	 *            the XML reader
	 * @param attributeName
	 *            the attribute to read
	 * @param defaultValue
	 *            the string to return if the attribute's value is {@code null}
	 * @return the String value of the attribute , or {@code defaultValue} if that value is {@code null}
	 * @throws XmlReaderException
	 *             if reader throws an exception
	 * @see IXmlReader#getAttribute(String)
	 */
	public static String readAttribute(IXmlReader r, String attributeName, String defaultValue)
			throws XmlReaderException
	{
		String result = defaultValue;
		// Only an absent attribute (null) falls back to the default. An empty value is returned as
		// the empty string.
		String val = r.getAttribute(attributeName);
		if (val != null)
		{
			result = val;
		}
		return result;
	}

	/**
	 * Returns the value of the attribute {@code attributeName} for the current element after interpreting it as a boolean. Uses
	 * {@code defaultValue} if that value is {@code null}.
	 * 
	 * @param r
	 *            the XML reader
	 * @param attributeName
	 *            the attribute to read
	 * @param defaultValue
	 *            the boolean to return if the attribute's value is {@code null}
	 * @return the boolean value of the attribute after interpreting it as a boolean, or {@code defaultValue} if that value is {@code null}
	 * @throws XmlReaderException
	 *             if reader throws an exception
	 * @see IXmlReader#getAttribute(String)
	 */
	public static boolean readBooleanAttribute(IXmlReader r, String attributeName, boolean defaultValue)
			throws XmlReaderException
	{
		boolean result = defaultValue;
		String val = r.getAttribute(attributeName);
		if (val != null)
		{
			// Present but unrecognised text such as "yes" or "1" yields false, not the default.
			result = Boolean.parseBoolean(val);
		}
		return result;
	}

	/**
	 * Returns the value of the attribute {@code attributeName} for the current element after interpreting it as a double. Uses
	 * {@code defaultValue} if that value is {@code null}.
	 * 
	 * @param r
	 *            the XML reader
	 * @param attributeName
	 *            the attribute to read
	 * @param defaultValue
	 *            the double to return if the attribute's value is {@code null}
	 * @return the double value of the attribute after interpreting it as a double, or {@code defaultValue} if that value is {@code null}
	 * @throws XmlReaderException
	 *             if reader throws an exception
	 * @see IXmlReader#getAttribute(String)
	 */
	public static double readDoubleAttribute(IXmlReader r, String attributeName, double defaultValue)
			throws XmlReaderException
	{
		double result = defaultValue;
		String val = r.getAttribute(attributeName);
		if (val != null)
		{
			// parseDouble trims surrounding whitespace. Empty or non-numeric text throws an
			// unchecked NumberFormatException, not XmlReaderException.
			result = Double.parseDouble(val);
		}
		return result;
	}

	/**
	 * Creates an {@link IXmlReader} from the XML fragment. This method itself makes no assumptions about the contents of the string, but
	 * the reader will throw an exception if it assumes that the fragment is a document because the fragment consists of more than one
	 * element.
	 * 
	 * @param xmlFragment
	 *            the fragment to be parsed in to an XML representation.
	 * @return a reader over the string.
	 * @throws XmlReaderException
	 *             if the UTF-8 encoding is not supported
	 */
	public static IXmlReader getReader(String xmlFragment) throws XmlReaderException
	{
		try
		{
			// The fragment is turned into UTF-8 bytes before parsing. A null fragment throws
			// NullPointerException here.
			return new XmlReaderImpl(new ByteArrayInputStream(xmlFragment.getBytes("UTF-8")), false);
		}
		catch (UnsupportedEncodingException e)
		{
			// all JVMs should support UTF-8
			throw new XmlReaderException("ComEx_ParsingXML1", e);
		}
	}
}
