package com.zalberio.midev.xml.write;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.XmlSpace;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of {@link IXmlWriter} to generate XML 1.0 documents. Characters are written using an {@link OutputStreamWriter} for
 * the given encoding. Problems while writing are reported as a {@link XmlWriterException} which has an inner {@link IOException} more
 * specific as to what the problem was.
 */
public class XmlWriterImpl implements IXmlWriter
{
	private final Writer m_writer;
	private final ElementStack m_stack = new ElementStack();
	private final String m_encoding;
	private final PrefixGenerator m_prefixGenerator = new PrefixGenerator();

	/**
	 * Indicates whether the start-tag of the last started element has already been written. While it is {@code false}, attributes and
	 * namespace declarations can still be added to that element; the start-tag is written when any further content is written.
	 */
	private boolean m_startElementTagClosed = true;

	public XmlWriterImpl(OutputStream out, String encoding) throws XmlWriterException
	{
		m_encoding = encoding;
		try
		{
			// Output is buffered, so nothing reaches out until flush() or close(). close() also
			// closes out itself.
			m_writer = new OutputStreamWriter(new BufferedOutputStream(out), encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new XmlWriterException("ComEx_InvalidEncoding", e, encoding);
		}
	}

	/**
	 * Returns the encoding being used for this writer
	 */
	@Override
	public String getEncoding()
	{
		return m_encoding;
	}

	/**
	 * Closes the XML document, after flushing the underlying writer.
	 */
	@Override
	public void close() throws XmlWriterException
	{
		try
		{
			m_writer.flush();
			m_writer.close();
		}
		catch (IOException e)
		{
			throw new XmlWriterException("ComEx_StreamClosing", e);
		}
	}

	/**
	 * Flushes the underlying {@link Writer}.
	 * 
	 * @throws XmlWriterException
	 *             if flushing the {@link Writer} throws an {@link IOException}.
	 */
	@Override
	public void flush() throws XmlWriterException
	{
		try
		{
			m_writer.flush();
		}
		catch (IOException e)
		{
			throw new XmlWriterException("ComEx_StreamFlushing", e);
		}
	}

	/**
	 * Writes a start document, with a XML version-info declaration that specifies an XML version of 1.0 and an EncodingDecl which
	 * contains the encoding used by this writer.
	 */
	@Override
	public void writeStartDocument() throws XmlWriterException
	{
		try
		{
			// Nothing checks the position, so this must come before any element to give a valid
			// document. E.g. encoding "UTF-8" writes <?xml version="1.0" encoding="UTF-8"?>.
			m_writer.write("<?xml version=\"1.0\" encoding=\"");
			m_writer.write(m_encoding);
			m_writer.write("\"?>");
		}
		catch (IOException e)
		{
			throw new XmlWriterException("ComEx_StreamWriting", e);
		}
	}

	/**
	 * Writes the end document and automatically closes any open elements. This does NOT close the underlying
	 * {@link OutputStreamWriter}.
	 */
	@Override
	public void writeEndDocument() throws XmlWriterException
	{
		// Depth 0 is the nameless base entry. The loop writes end tags innermost first and never
		// pops the base.
		while (m_stack.getDepth() > 0)
		{
			writeEndElement();
		}
	}

	/**
	 * Writes the doc type in the document.
	 * 
	 * @param name
	 *            name of the document type
	 * @param pubid
	 *            public id
	 * @param sysid
	 *            system id
	 * @param subset
	 *            internal subset, written between square brackets
	 */
	@Override
	public void writeDocType(String name, String pubid, String sysid, String subset) throws XmlWriterException
	{
		try
		{
			m_writer.write("<!DOCTYPE ");
			m_writer.write(name);
			// A public id is always written together with the system id. With neither, only the
			// name and optional subset follow DOCTYPE. No value is escaped.
			if (pubid != null)
			{
				m_writer.write(" PUBLIC \"");
				m_writer.write(pubid);
				m_writer.write("\" \"");
				m_writer.write(sysid);
				m_writer.write('"');
			}
			else if (sysid != null)
			{
				m_writer.write(" SYSTEM \"");
				m_writer.write(sysid);
				m_writer.write('"');
			}
			if (subset != null)
			{
				m_writer.write(" [");
				m_writer.write(subset);
				m_writer.write(']');
			}
			m_writer.write(">");
		}
		catch (IOException e)
		{
			throw new XmlWriterException("ComEx_StreamWriting", e);
		}
	}

	/**
	 * Starts a new XML element that is associated with the given namespace URI.
	 * 
	 * @param localName
	 *            new element's name
	 * @param ns
	 *            namespace for this element name
	 * @throws XmlWriterException
	 */
	@Override
	public void writeStartElement(String localName, String ns) throws XmlWriterException
	{
		writeStartElement(null, localName, ns);
	}

	/**
	 * Starts a new XML element with the specified prefix and element name , which have this explicitly associated {@code ns} IRI to be
	 * contained by the {@code prefix}. Prefix can be {@code null} when the element should be in the default namespace.
	 * 
	 * @param prefix
	 *            namespace prefix to be associated with {@code ns} IRI
	 * @param localName
	 *            new element's name
	 * @param ns
	 *            namespace for this new element
	 * @throws XmlWriterException
	 */
	@Override
	public void writeStartElement(String prefix, String localName, String ns) throws XmlWriterException
	{
		// The parent's start tag must be written first. ensureStartElementTagClosed pops the top
		// entry and compares it with the one below, so pushing before would compare against the
		// wrong element.
		ensureStartElementTagClosed();
		ArgumentValidator.assertNotEmptyString("localName", localName);

		// add an entry in the stack for this new element
		ElementInfo ti = new ElementInfo(localName, new NamepsaceContext(m_stack.peek().m_namespaceContext));

		// set the namespace URI if specified
		if (ns != null && ns.length() != 0)
		{
			// An empty ns is treated like null: the element gets no namespace URI and no prefix.
			ti.m_namespaceURI = ns;
		}

		// handle namespace prefix
		if (prefix != null && prefix.length() != 0)
		{
			if ("xmlns".equals(prefix))
			{
				// The "xmlns" prefix makes ns the default namespace for this element and its
				// descendants. No prefix mapping is added.
				ti.m_namespaceContext.m_defaultNamespace = ns;
			}
			else
			{
				// its an error for the URL to not be there when the prefix is present
				if (ns == null || ns.length() == 0)
				{
					throw new MapInfoRuntimeException("ComEx_MissingNamespaceForPrefix");
				}
				ti.m_namespaceContext.set(prefix, ns);
			}
		}
		// if the prefix was not specified and the ns is not default, then check
		else if (ns != null && ns.length() != 0 && !ns.equals(m_stack.peek().m_namespaceContext.m_defaultNamespace))
		{
			// if the namespace is there already, get it. This happens when the namespace already exists before the element
			// but without a prefix, or both the prefix and ns are specified for an attribute and then the prefix is not specified
			// for the element itself
			prefix = ti.m_namespaceContext.m_URIToPrefixMap.get(ns);

			// if it doesn't exist, generate a new one
			if (prefix == null || prefix.length() == 0)
			{
				// Reached only when the URI has no prefix in the copied context, which includes
				// the parent's mappings. So a URI already bound higher up reuses that prefix.
				prefix = m_prefixGenerator.getNextPrefix();
				ti.m_namespaceContext.set(prefix, ns);
			}
		}

		// push the new information for this element on to the stack
		m_stack.push(ti);

		// store the fact that this start element tag hasn't been written yet
		m_startElementTagClosed = false;
	}

	/**
	 * Ends the last element that was opened.
	 */
	@Override
	public void writeEndElement() throws XmlWriterException
	{
		// A still pending start tag is written first, so an empty element comes out as "<a></a>",
		// never self-closed.
		ensureStartElementTagClosed();
		ElementInfo ti = m_stack.pop();
		try
		{
			m_writer.write("</");
			// The prefix comes from the element's own context, so it matches the one written in
			// its start tag.
			String prefix = ti.m_namespaceContext.m_URIToPrefixMap.get(ti.m_namespaceURI);
			if (prefix != null)
			{
				m_writer.write(prefix);
				m_writer.write(':');
			}

			m_writer.write(ti.m_localName);
			m_writer.write(">");
		}
		catch (IOException e)
		{
			throw new XmlWriterException("ComEx_StreamWriting", e);
		}
	}

	/**
	 * Writes a full element with text contents.
	 * 
	 * @param localName
	 *            element's local name
	 * @param ns
	 *            namespace URI
	 * @param value
	 *            element's text value
	 * @throws XmlWriterException
	 */
	@Override
	public void writeElementString(String localName, String ns, String value) throws XmlWriterException
	{
		writeElementString(null, localName, ns, value);
	}

	/**
	 * Writes a full element with text contents.
	 * 
	 * @param prefix
	 *            namespace prefix
	 * @param localName
	 *            element's local name
	 * @param ns
	 *            namespace URI
	 * @param value
	 *            element's text value
	 * @throws XmlWriterException
	 */
	@Override
	public void writeElementString(String prefix, String localName, String ns, String value) throws XmlWriterException
	{
		writeStartElement(prefix, localName, ns);
		writeString(value);
		writeEndElement();
	}

	/**
	 * Writes an attribute with no namespace.
	 * 
	 * @param localName
	 *            attribute's local name
	 * @param value
	 *            attribute's value as text
	 * @throws XmlWriterException
	 */
	@Override
	public void writeAttributeString(String localName, String value) throws XmlWriterException
	{
		writeAttributeString(null, localName, null, value);
	}

	/**
	 * Writes an attribute with a namespace URI and no namespace prefix; a new prefix is generated for the namespace.
	 * 
	 * @param localName
	 *            attribute's local name
	 * @param ns
	 *            attribute's namespace URI
	 * @param value
	 *            attribute's value as text
	 * @throws XmlWriterException
	 */
	@Override
	public void writeAttributeString(String localName, String ns, String value) throws XmlWriterException
	{
		writeAttributeString(null, localName, ns, value);
	}

	/**
	 * Writes an attribute with a namespace URI, if the prefix is specified write the declaration before the attribute so it can be used.
	 * 
	 * @param prefix
	 *            attribute's namespace prefix
	 * @param localName
	 *            attribute's local name
	 * @param ns
	 *            attribute's namespace URI
	 * @param value
	 *            attribute's value as text
	 * @throws XmlWriterException
	 */
	@Override
	public void writeAttributeString(String prefix, String localName, String ns, String value) throws XmlWriterException
	{
		// Attributes only reach the output while the element's start tag is pending. Once content
		// or a child has been written, its buffer is not written again.
		ArgumentValidator.assertNotEmptyString("localName", localName);

		// if this attribute is the default namespace, store it - no one else need know about it
		if ("xmlns".equals(localName))
		{
			// The xmlns declaration itself is emitted by ensureStartElementTagClosed, and only
			// when it differs from the parent's default namespace.
			m_stack.peek().m_namespaceContext.m_defaultNamespace = value;
		}
		// otherwise if this is a prefixed default namespace or the xmlns namespace, store that information seperatly
		else if ("xmlns".equals(prefix) || "http://www.w3.org/2000/xmlns/".equals(ns))
		{
			NamepsaceContext context = m_stack.peek().m_namespaceContext;

			// get the value of the previous prefix, we need to check if it is a prefix we generated
			// if it is, we need to remove it's previous value since it would be locking up a value
			String prevPrefix = context.m_URIToPrefixMap.get(value);
			// A generated prefix already bound to this URI is removed from the prefix map. This
			// keeps the URI from being declared under both prefixes.
			if (prevPrefix != null && prevPrefix.startsWith(m_prefixGenerator.getPrefixPrefix()))
			{
				context.m_prefixToURIMap.remove(prevPrefix);
			}

			// Here localName is the declared prefix and value the URI. E.g.
			// writeNamespacePrefixDefinition("ns1", "urn:a") binds ns1 to urn:a.
			m_stack.peek().m_namespaceContext.set(localName, value);
		}
		// if it's an xml attribute, then set the correct attribute on the context
		else if (("xml".equals(prefix)) || "http://www.w3.org/XML/1998/namespace".equals(ns)
				|| "http://www.w3.org/2001/XMLSchema".equals(ns))
		{
			// set the xml space local up the tree
			if ("space".equals(localName))
			{
				// xml:space and xml:lang also update the context, which child contexts copy.
				m_stack.peek().m_namespaceContext.m_xmlSpace = XmlSpace.parse(value);
			}

			// set the xml local up the tree
			if ("lang".equals(localName))
			{
				m_stack.peek().m_namespaceContext.m_xmlLang = value;
			}

			// the xml prefix is predeclared; other prefixes are bound in this element's context
			if ("xml".equals(prefix) || "http://www.w3.org/XML/1998/namespace".equals(ns))
			{
				prefix = "xml";
			}
			else
			{
				if (prefix == null || prefix.length() == 0)
				{
					prefix = m_prefixGenerator.getNextPrefix();
				}
				m_stack.peek().m_namespaceContext.set(prefix, ns);
			}

			StringBuilder sb = m_stack.peek().m_attributeString;
			sb.append(' ').append(prefix).append(':').append(localName).append("=\"");
			sb.append(value == null ? "" : XmlEncoder.encode(value, true));
			sb.append('"');
		}
		// otherwise just write the attribute text - strings are added to a buffer which is written out when the start tag of the
		// element is written
		else
		{
			// register the namespace prefix, if no prefix was given generate a new one
			if (ns == null || ns.length() == 0)
			{
				if (prefix != null && prefix.length() != 0)
				{
					// A prefix without a namespace URI cannot be declared, so it is rejected.
					throw new MapInfoRuntimeException("ComEx_MissingNamespaceForPrefix");
				}
			}
			else
			{
				// generate a new prefix if there wasn't one supplied
				if (prefix == null || prefix.length() == 0)
				{
					// Without a prefix, a fresh one is generated on every call, even if ns is
					// already mapped.
					prefix = m_prefixGenerator.getNextPrefix();
				}

				// Binding the prefix in this element's context makes ensureStartElementTagClosed
				// emit its xmlns declaration.
				m_stack.peek().m_namespaceContext.set(prefix, ns);
			}

			// append, prefix, name, value and close quote
			StringBuilder sb = m_stack.peek().m_attributeString;
			sb.append(' ');

			if (prefix != null && prefix.length() != 0)
			{
				sb.append(prefix);
				sb.append(':');
			}

			sb.append(localName);
			sb.append("=\"");
			// A null value writes an empty attribute. Quotes and line breaks are escaped, e.g. a"b
			// gives a&quot;b.
			sb.append(value == null ? "" : XmlEncoder.encode(value, true));
			sb.append("\"");
		}
	}

	/**
	 * Write a namespace declaration with the attribute "xmlns:&#60;prefix&#62;=&#60;namespace&#62;" where {@code prefix} is the prefix
	 * for the {@code ns} URI. This prefix should be used in future elements and declarations for this element and any of it's children to
	 * be linked to the same namespace.
	 * 
	 * @param prefix
	 *            prefix string for the namespace, e.g. "ns1"
	 * @param ns
	 *            The namespace, e.g. "urn:sampleNamespace"
	 * @throws XmlWriterException
	 */
	@Override
	public void writeNamespacePrefixDefinition(String prefix, String ns) throws XmlWriterException
	{
		// The prefix travels as localName, so the namespace-declaration branch of
		// writeAttributeString handles it.
		writeAttributeString("xmlns", prefix, "http://www.w3.org/2000/xmlns/", ns);
	}

	/**
	 * Writes the given text as content of the current element. The text written has been encoded appropriately.
	 * 
	 * @param text
	 *            The text to write.
	 * @throws XmlWriterException
	 */
	@Override
	public void writeString(String text) throws XmlWriterException
	{
		ensureStartElementTagClosed();
		try
		{
			// Null text writes nothing, but the pending start tag is still closed first.
			m_writer.write(text == null ? "" : XmlEncoder.encode(text, false));
		}
		catch (IOException e)
		{
			throw new XmlWriterException("ComEx_StreamWriting", e);
		}
	}

	/**
	 * Writes raw data without any escape entities.
	 * 
	 * @param data
	 *            the data to write directly to the writer.
	 * @throws XmlWriterException
	 */
	@Override
	public void writeRaw(String data) throws XmlWriterException
	{
		ensureStartElementTagClosed();
		try
		{
			// Data bypasses XmlEncoder, so it is written exactly as given and must already be well
			// formed.
			m_writer.write(data == null ? "" : data);
		}
		catch (IOException e)
		{
			throw new XmlWriterException("ComEx_StreamWriting", e);
		}
	}

	/**
	 * Gets the current {@link XmlSpace} for the element on the top of the stack.
	 * 
	 * @return space preservation
	 */
	@Override
	public XmlSpace getXmlSpace()
	{
		// Before any element is started, the base entry answers, giving XmlSpace.None here and
		// null from getXmlLang.
		return m_stack.peek().m_namespaceContext.m_xmlSpace;
	}

	/**
	 * Gets the current language used for the element on the top of the stack.
	 * 
	 * @return string representation of the lang
	 */
	@Override
	public String getXmlLang()
	{
		return m_stack.peek().m_namespaceContext.m_xmlLang;
	}

	/**
	 * Ensures that the last start element tag is written out, together with its attributes and namespace declarations. This must be
	 * called before any content or end tag is written. This will only write if the start-tag hasn't already been written, so it is safe
	 * to call as often as necessary.
	 */
	private void ensureStartElementTagClosed() throws XmlWriterException
	{
		if (!m_startElementTagClosed)
		{
			// Popping makes peek() return the parent for the namespace comparisons. The element is
			// pushed back once the tag is written.
			ElementInfo curElement = m_stack.pop();

			// get the previous element to compare against for namespace changes
			ElementInfo prevElement = m_stack.peek();

			try
			{
				m_writer.write('<');
				// write the namespace prefix for the current namespace uri, if one is mapped
				String prefix = curElement.m_namespaceContext.m_URIToPrefixMap.get(curElement.m_namespaceURI);
				if (prefix != null)
				{
					m_writer.write(prefix);
					m_writer.write(':');
				}

				// write the element local name
				m_writer.write(curElement.m_localName);

				// write any attributes that were written to the string builder
				m_writer.write(curElement.m_attributeString.toString());

				// get the new default namespace
				String curDefaultNamespace = curElement.m_namespaceContext.m_defaultNamespace;

				// get the previous default namespace
				String prevDefaultNamespace = prevElement.m_namespaceContext.m_defaultNamespace;

				// default namespace has changed, write the attribute declaration
				if (prevElement == null || (curDefaultNamespace != null && !curDefaultNamespace.equals(prevDefaultNamespace)))
				{
					// Declared only when the default namespace differs from the parent's. E.g.
					// parent with none and child "urn:a" writes xmlns="urn:a".
					m_writer.write(' ');
					m_writer.write("xmlns");
					m_writer.write("=\"");
					m_writer.write(curDefaultNamespace);
					m_writer.write("\"");
				}

				// get the current prefix mapping
				Map<String, String> curPrefixToURIMap = curElement.m_namespaceContext.m_prefixToURIMap;

				// get the previous prefix mapping
				Map<String, String> prevPrefixToURIMap = prevElement.m_namespaceContext.m_prefixToURIMap;

				// if the previous prefix mapping does not match this one, iterate over the mappings
				if (prevElement == null || !curPrefixToURIMap.equals(prevPrefixToURIMap))
				{
					// Only prefixes absent from the parent, or bound there to another URI, are
					// declared. Inherited identical bindings are not repeated.
					Iterator<String> prefixIterator = curPrefixToURIMap.keySet().iterator();
					while (prefixIterator.hasNext())
					{
						String curPrefix = prefixIterator.next();
						String curNs = curPrefixToURIMap.get(curPrefix);

						// generate the namespace declaration for prefixes that are new or mapped to a different namespace
						// than on the previous element
						if (!curNs.equals(curDefaultNamespace) && prevElement == null
								|| (!prevPrefixToURIMap.containsKey(curPrefix) || !prevPrefixToURIMap.get(curPrefix).equals(curNs)))
						{
							m_writer.write(' ');
							m_writer.write("xmlns");
							m_writer.write(':');
							m_writer.write(curPrefix);
							m_writer.write("=\"");
							m_writer.write(curNs);
							m_writer.write("\"");
						}
					}
				}

				// close the start element
				m_writer.write('>');
			}
			catch (IOException e)
			{
				throw new XmlWriterException("ComEx_StreamWriting", e);
			}

			// push the current element back on to the element stack
			m_stack.push(curElement);

			// Further calls do nothing until the next writeStartElement clears this flag.
			m_startElementTagClosed = true;
		}
	}

	/**
	 * Element stack which maintains a list of open elements and their associated values. The base of the stack is an entry with no
	 * name that holds the initial namespace context.
	 */
	private static class ElementStack
	{
		/** List of elements and their information */
		private ElementInfo[] m_stack = new ElementInfo[10];
		/** Top of the {@link #m_stack} pointer. */
		private int m_top = 0;

		/**
		 * Slot 0 is the nameless base whose context all elements inherit. getDepth() therefore
		 * counts open elements only.
		 */
		private ElementStack()
		{
			m_stack[0] = new ElementInfo(null, new NamepsaceContext());
		}

		private ElementInfo peek()
		{
			return m_stack[m_top];
		}

		private ElementInfo pop()
		{
			// The popped slot is not cleared. The next push overwrites it.
			return m_stack[m_top--];
		}

		private void push(ElementInfo ti)
		{
			ensureCapacity();
			m_stack[++m_top] = ti;
		}

		private int getDepth()
		{
			return m_top;
		}

		private void ensureCapacity()
		{
			// Grows by 10 when the top reaches the last slot. With length 10, the base plus 9
			// elements fit, and pushing a 10th grows the array to 20.
			if (m_top == m_stack.length - 1)
			{
				ElementInfo[] na = new ElementInfo[m_stack.length + 10];
				if (m_top != 0)
				{
					System.arraycopy(m_stack, 0, na, 0, m_top + 1);
				}
				m_stack = na;
			}
		}
	}

	private static class ElementInfo
	{
		private final NamepsaceContext m_namespaceContext;
		private final String m_localName;
		private String m_namespaceURI;
		/** Text string for the attributes of an element */
		private final StringBuilder m_attributeString = new StringBuilder();

		private ElementInfo(String localName, NamepsaceContext namespaceContext)
		{
			m_localName = localName;
			m_namespaceContext = namespaceContext;
		}
	}

	/**
	 * Element namespace and attribute context information.
	 */
	private static class NamepsaceContext
	{
		private final Map<String, String> m_prefixToURIMap;
		private final Map<String, String> m_URIToPrefixMap;
		private XmlSpace m_xmlSpace = XmlSpace.None;
		private String m_xmlLang = null;
		private String m_defaultNamespace = null;

		private NamepsaceContext()
		{
			m_prefixToURIMap = new HashMap<String, String>();
			m_URIToPrefixMap = new HashMap<String, String>();
		}

		/**
		 * Copying the maps means bindings set on a child stay scoped to it and its descendants and
		 * never leak into the parent.
		 */
		private NamepsaceContext(NamepsaceContext copy)
		{
			m_xmlSpace = copy.m_xmlSpace;
			m_xmlLang = copy.m_xmlLang;
			m_prefixToURIMap = new HashMap<String, String>(copy.m_prefixToURIMap);
			m_URIToPrefixMap = new HashMap<String, String>(copy.m_URIToPrefixMap);
			m_defaultNamespace = copy.m_defaultNamespace;
		}

		/**
		 * Both directions are updated together. For a URI bound to several prefixes, the reverse
		 * map keeps the last one set.
		 */
		private void set(String prefix, String namespaceURI)
		{
			this.m_prefixToURIMap.put(prefix, namespaceURI);
			this.m_URIToPrefixMap.put(namespaceURI, prefix);
		}
	}
}
