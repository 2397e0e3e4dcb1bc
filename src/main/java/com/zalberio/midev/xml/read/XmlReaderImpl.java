/*
 * Wraps a StAX XMLStreamReader in the IXmlReader pull API, so the cursor rests on element starts,
 * element ends and real text, with comments and whitespace-only text skipped. Every advance goes
 * through next(), which pushes a TagInfo for a start tag being passed and pops one for an end tag.
 * That keeps the private XmlStack's depth, its xml:space and xml:lang inheritance and the element
 * path used in error messages in step with the stream. Callers enter an element with
 * readStartElement, read its children or text, then leave with readEndElement, while skip,
 * readElementString, readInnerXml and readOuterXml each consume a whole element. Passing the
 * root's end tag sets the EOF flag.
 */
package com.zalberio.midev.xml.read;

import com.zalberio.midev.xml.XmlSpace;
import com.zalberio.midev.xml.write.XmlEncoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Middleware for standard Java XMLStreamReader -- hides the XML STraX API from the end-user.
 * 
 */
public class XmlReaderImpl implements IXmlReader
{
    /**
     * The StAX cursor; its current event is the reader's current node, and all reads and advances
     * go through it.
     */
    private final XMLStreamReader m_reader;
    /**
     * Elements whose start tags have been passed but not yet their end tags; depth is 0 while
     * sitting on the root's start tag and 1 once inside it.
     */
    private final XmlStack m_stack = new XmlStack();
    /**
     * Set by next() when it passes the root's end tag, that is, an END_ELEMENT met at depth 1.
     */
    private boolean m_isDone = false;

    /**
     * Set use SUN default for using StAX.
     * 
     * @param in
     *            underlying xml file to read
     * @param validate
     *            whether to validate against the schema or not
     * @throws XmlReaderException
     */
    public XmlReaderImpl(final InputStream in, final boolean validate) throws XmlReaderException
    {
        // A null factory class name selects the lookup chain in the other constructor.
        this(in, validate, null);
    }

    /**
     * Use the given classname for XMLInputFactory.
     * 
     * @param in
     *            underlying xml file to read
     * @param validate
     *            whether to validate against the schema or not
     * @param XMLInputFactoryClassName
     *            fully-qulified classname of XMLInputFactory to be used. Could be null which means look up system property
     *            "com.zalberio.midev.xml.stream.XMLInputFactory" or "javax.xml.stream.XMLInputFactory" and Sun internal default
     *            "com.sun.xml.internal.stream.XMLInputFactoryImpl".
     * 
     * @throws XmlReaderException
     */
    public XmlReaderImpl(final InputStream in, final boolean validate, final String XMLInputFactoryClassName) throws XmlReaderException
    {
        // Picks the factory class in this order: the explicit argument, the project system
        // property, the standard StAX system property, then the JDK internal implementation if it
        // can be instantiated; if none applies, the name stays null.
        String factoryClassName = XMLInputFactoryClassName;
        if (factoryClassName == null)
        {
            if (System.getProperty("com.zalberio.midev.xml.stream.XMLInputFactory") != null)
            {
                factoryClassName = System.getProperty("com.zalberio.midev.xml.stream.XMLInputFactory");
            }
            else if (System.getProperty("javax.xml.stream.XMLInputFactory") != null)
            {
                factoryClassName = System.getProperty("javax.xml.stream.XMLInputFactory");
            }
            else
            {
                try
                {
                    // This probes for the class and whether it may be instantiated (the module
                    // system forbids it on newer JDKs). If not, the name stays null and the
                    // standard lookup is used.
                    XmlReaderImpl.class.getClassLoader().loadClass("com.sun.xml.internal.stream.XMLInputFactoryImpl").newInstance();
                    /* found SUN internal class, so use it as default */
                    factoryClassName = "com.sun.xml.internal.stream.XMLInputFactoryImpl";
                }
                catch (Exception exp)
                {
                    /* SUN internal class does not exist, so keep factoryClassName null to use java default */
                }
            }
        }

        try
        {
            XMLInputFactory factory = null;
            if (factoryClassName != null)
            {
                // Any failure here, such as a class that is not found, cannot be instantiated or
                // is not an XMLInputFactory so the cast fails, lands in the generic catch below
                // and becomes an XmlReaderException.
                Class<?> cls = XmlReaderImpl.class.getClassLoader().loadClass(factoryClassName);
                factory = (XMLInputFactory) cls.newInstance();
            }
            else
            {
                factory = XMLInputFactory.newInstance();
            }

            // Coalescing merges adjacent text and CDATA into one CHARACTERS event, so each run of
            // text reaches moveToContent and appendText as a single event; entity references are
            // left unreplaced and DTD processing is off.
            factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            factory.setProperty(XMLInputFactory.IS_VALIDATING, validate);
            factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);

            m_reader = factory.createXMLStreamReader(in);

            // Advances past the prolog directly on the StAX reader, not through next(), so nothing
            // is pushed and the reader ends on the root start tag at depth 0. A document without
            // any element runs off the end, and that exception is wrapped below.
            int eventType = m_reader.getEventType();
            while (eventType != XMLEvent.START_ELEMENT)
            {
                eventType = m_reader.next();
            }
        }
        catch (final XMLStreamException e)
        {
            throw new XmlReaderException("ComEx_ParsingXML1", e);
        }
        catch (Exception e)
        {
            throw new XmlReaderException("ComEx_ParsingXML1", e);
        }
    }

    @Override
    public void close() throws XmlReaderException
    {
        try
        {
            m_reader.close();
        }
        catch (final XMLStreamException e)
        {
            throw new XmlReaderException("ComEx_StreamClosing", e);
        }
    }

    @Override
    public String getEncoding()
    {
        return m_reader.getCharacterEncodingScheme();
    }

    @Override
    public String getLocalName()
    {
        return m_reader.getLocalName();
    }

    @Override
    public String getNamespaceURI()
    {
        // StAX gives null for an element with no namespace; this maps it to the empty string,
        // matching Attribute's convention.
        String result = m_reader.getNamespaceURI();
        if (result == null)
        {
            result = "";
        }
        return result;
    }

    @Override
    public String getPrefix()
    {
        // An empty prefix becomes null, as in Attribute.getPrefix.
        final String result = m_reader.getName().getPrefix();
        return ("".equals(result)) ? null : result;
    }

    @Override
    public int getDepth()
    {
        return m_stack.getDepth();
    }

    @Override
    public XmlSpace getXmlSpace()
    {
        // On a start tag the element's own attribute wins, because the stack does not yet hold the
        // current element; it is pushed only when next() moves past it. Otherwise the innermost
        // enclosing element whose xml:space is not None decides.
        final String xmlSpace = getXmlSpaceCurrentAttributeValue();
        XmlSpace result;
        if (xmlSpace == null)
        {
            result = m_stack.getXmlSpace();
        }
        else
        {
            result = XmlSpace.parse(xmlSpace);
        }
        return result;
    }

    @Override
    public String getXmlLang()
    {
        // Same precedence as getXmlSpace: the element's own xml:lang, then the innermost ancestor
        // that declared one, else null.
        String result = getXmlLangCurrentAttributeValue();
        if (result == null)
        {
            result = m_stack.getXmlLang();
        }
        return result;
    }

    @Override
    public int getAttributeCount()
    {
        return m_reader.getAttributeCount();
    }

    @Override
    public String getAttribute(final String localName)
    {
        return getAttribute(localName, null);
    }

    @Override
    public String getAttribute(final String localName, final String namespaceURI)
    {
        // Matches on local name, then on namespace: an attribute with no namespace matches only a
        // null namespaceURI, and a namespaced one matches only an equal URI. For example, with
        // attribute x in no namespace, getAttribute("x", null) returns its value but
        // getAttribute("x", "") returns null. The first match in StAX attribute order wins.
        for (int n = 0; n < m_reader.getAttributeCount(); n++)
        {
            if (m_reader.getAttributeLocalName(n).equals(localName))
            {
                final String ns = m_reader.getAttributeNamespace(n);
                if (StringUtils.isEmpty(ns))
                {
                    if (namespaceURI == null)
                    {
                        return m_reader.getAttributeValue(n);
                    }
                }
                else if (ns.equals(namespaceURI))
                {
                    return m_reader.getAttributeValue(n);
                }
            }
        }

        return null;
    }

    @Override
    public Iterator<Attribute> getAttributeIterator()
    {
        // Builds a snapshot list, so the iterator keeps its values after the reader moves on;
        // Attribute turns a null namespace into the empty string and an empty prefix into null.
        final int attrCount = m_reader.getAttributeCount();
        final List<Attribute> result = new ArrayList<Attribute>(attrCount);

        for (int n = 0; n < attrCount; n++)
        {
            result.add(new Attribute(m_reader.getAttributeLocalName(n), m_reader.getAttributeNamespace(n), m_reader.getAttributePrefix(n), m_reader
                    .getAttributeValue(n)));
        }

        return result.iterator();
    }

    @Override
    public boolean isEOF()
    {
        return m_isDone;
    }

    @Override
    public void skip() throws XmlReaderException
    {
        // Advances until the depth is back where it started and the current event is not text.
        // Example on <a><b/>t</a>u from depth d: passing <a> gives d+1 and <b> gives d+2, its end
        // brings d+1, t and </a> return to d, and the trailing text u is consumed as well because
        // CHARACTERS keeps the loop going.
        final int depth = m_stack.getDepth();
        do
        {
            next();
        }
        while (depth < m_stack.getDepth() || m_reader.getEventType() == XMLEvent.CHARACTERS);
    }

    @Override
    public void readStartElement() throws XmlReaderException
    {
        readStartElement(null, null);
    }

    @Override
    public void readStartElement(final String localName) throws XmlReaderException
    {
        readStartElement(localName, null);
    }

    @Override
    public void readStartElement(final String localName, final String namespaceURI) throws XmlReaderException
    {
        // A null localName or namespaceURI accepts anything; on a mismatch the exception carries
        // the path of open elements from getStackTrace.
        if (!m_reader.isStartElement())
        {
            throw new XmlReaderException("ComEx_ReaderNotAtElementStart", m_stack.getStackTrace());
        }

        if (!checkLocalName(localName))
        {
            throw new XmlReaderException("ComEx_InvalidLocalName", localName, m_stack.getStackTrace());
        }
        else if (!checkNamespaceURI(namespaceURI))
        {
            throw new XmlReaderException("ComEx_InvalidNamespaceURI", namespaceURI, m_stack.getStackTrace());
        }

        // Passing the start tag pushes it, so the depth grows by one.
        next();
    }

    @Override
    public String readElementString() throws XmlReaderException
    {
        return readElementString(null, null);
    }

    @Override
    public String readElementString(final String localName) throws XmlReaderException
    {
        return readElementString(localName, null);
    }

    @Override
    public String readElementString(final String localName, final String namespaceURI) throws XmlReaderException
    {
        if (!m_reader.isStartElement())
        {
            throw new XmlReaderException("ComEx_ReaderNotAtElementStart", m_stack.getStackTrace());
        }

        if (!checkLocalName(localName))
        {
            throw new XmlReaderException("ComEx_InvalidLocalName", localName, m_stack.getStackTrace());
        }
        else if (!checkNamespaceURI(namespaceURI))
        {
            throw new XmlReaderException("ComEx_InvalidNamespaceURI", namespaceURI, m_stack.getStackTrace());
        }

        final String result;
        try
        {
            // getElementText reads all text up to the matching end tag, fails on child elements
            // and leaves StAX on that end tag. The following next() is called on StAX directly, so
            // the element is never pushed or popped and the depth is unchanged afterwards.
            result = m_reader.getElementText();
            m_reader.next();
        }
        catch (final XMLStreamException e)
        {
            throw new XmlReaderException("ComEx_ParsingXML2", e, new Object[] { m_stack.getStackTrace() });
        }

        // Lands on the next meaningful node, skipping comments and whitespace-only text the same
        // way next() does.
        moveToContent();

        return result;
    }

    @Override
    public void readEndElement() throws XmlReaderException
    {
        // Only valid on an end tag; next() then pops its entry and, if it was the root, sets
        // isEOF.
        if (m_reader.getEventType() != XMLEvent.END_ELEMENT)
        {
            throw new XmlReaderException("ComEx_ReaderNotAtElementEnd", m_stack.getStackTrace());
        }

        next();
    }

    @Override
    public boolean isStartElement()
    {
        return m_reader.isStartElement();
    }

    @Override
    public boolean isStartElement(final String localName)
    {
        return m_reader.isStartElement() && checkLocalName(localName);
    }

    @Override
    public boolean isStartElement(final String localName, final String namespaceURI)
    {
        if (!isStartElement(localName))
        {
            return false;
        }

        if (!checkNamespaceURI(namespaceURI))
        {
            return false;
        }

        return true;
    }

    private boolean checkLocalName(final String localName)
    {
        // A null name or namespace means no requirement.
        return localName == null || localName.equals(m_reader.getLocalName());
    }

    private boolean checkNamespaceURI(final String namespaceURI)
    {
        return namespaceURI == null || namespaceURI.equals(m_reader.getNamespaceURI());
    }

    @Override
    public String readInnerXml() throws XmlReaderException
    {
        final StringBuilder result = new StringBuilder();
        // Expects to start on a start tag: the first next() pushes it to depth+1, and the loop
        // appends each event until passing the matching end tag brings the depth back. oldLength
        // is taken before each append, so truncating to it drops the last piece appended, which is
        // the element's own closing tag.
        final int depth = m_stack.getDepth();

        next();
        int oldLength;
        do
        {
            oldLength = result.length();
            appendText(m_reader, result);
            next();
        }
        while (depth != m_stack.getDepth());

        // Example <a>x<b/></a>: the pieces appended are x, <b xmlns="">, </b> and </a>; cutting
        // the last gives x<b xmlns=""></b>. For an empty <a/> only </a> is appended, so the result
        // is empty.
        result.setLength(oldLength);

        return result.toString();
    }

    @Override
    public String readOuterXml() throws XmlReaderException
    {
        final StringBuilder result = new StringBuilder();
        // Unlike readInnerXml, the current event is appended before advancing, so the element's
        // start and end tags are included; the loop runs while inside the element and stops at
        // END_DOCUMENT. Called on an event that is not a start tag, it appends just that event and
        // moves one step.
        final int depth = m_stack.getDepth();

        int eventType = m_reader.getEventType();
        do
        {
            appendText(m_reader, result);

            if (eventType != XMLEvent.END_DOCUMENT)
            {
                eventType = next();
            }

        }
        while (depth < m_stack.getDepth() && eventType != XMLEvent.END_DOCUMENT);

        return result.toString();
    }

    /**
     * Serializes only the current event; events other than start tag, end tag, text and entity
     * reference add nothing.
     */
    private static void appendText(final XMLStreamReader reader, final StringBuilder sb)
    {
        final int eventType = reader.getEventType();
        if (eventType == XMLEvent.START_ELEMENT)
        {
            // Element prefixes are dropped: each start tag is written unprefixed with an explicit
            // default namespace declaration, empty when it has none, so the fragment carries its
            // namespace without the outer context.
            final String ns = reader.getNamespaceURI();
            sb.append('<');
            sb.append(reader.getLocalName());
            sb.append(" xmlns=\"");
            sb.append(ns == null ? "" : ns);
            sb.append('"');

            final int attributeCount = reader.getAttributeCount();
            if (attributeCount != 0)
            {
                // Collects one xmlns:prefix declaration per prefixed attribute, written after all
                // attributes; a repeated prefix keeps its last URI, and the HashMap gives no set
                // order.
                final Map<String, String> nsMaps = new HashMap<String, String>();

                for (int n = 0; n < attributeCount; n++)
                {
                    final String prefix = reader.getAttributePrefix(n);

                    sb.append(' ');
                    if (prefix != null && prefix.length() != 0)
                    {
                        nsMaps.put(prefix, reader.getAttributeNamespace(n));
                        sb.append(prefix);
                        sb.append(':');
                    }
                    sb.append(reader.getAttributeLocalName(n));
                    sb.append('=');
                    sb.append('"');
                    sb.append(XmlEncoder.encode(reader.getAttributeValue(n), true));
                    sb.append('"');
                }

                for (final Map.Entry<String, String> prefix: nsMaps.entrySet())
                {
                    sb.append(" xmlns:");
                    sb.append(prefix.getKey());
                    sb.append('=');
                    sb.append('"');
                    sb.append(prefix.getValue());
                    sb.append('"');
                }
            }

            sb.append('>');
        }
        else if (eventType == XMLEvent.END_ELEMENT)
        {
            sb.append('<');
            sb.append('/');
            sb.append(reader.getLocalName());
            sb.append('>');
        }
        else if (eventType == XMLEvent.CHARACTERS || eventType == XMLEvent.ENTITY_REFERENCE)
        {
            sb.append(XmlEncoder.encode(reader.getText(), false));
        }
    }

    @Override
    public String lookupNamespace(String prefix)
    {
        // A null or empty prefix returns null rather than the default namespace; any other prefix
        // resolves in the scope of the current event.
        if (prefix == null || prefix.length() == 0)
        {
            return null;
        }
        return m_reader.getNamespaceURI(prefix);
    }

    private String getXmlSpaceCurrentAttributeValue()
    {
        if (!m_reader.isStartElement())
        {
            return null;
        }
        // Tries the XML namespace first, then also accepts the attribute in the XML Schema
        // namespace; returns null when the current event is not a start tag.
        String result = m_reader.getAttributeValue("http://www.w3.org/XML/1998/namespace", "space");
        if (result == null)
        {
            result = m_reader.getAttributeValue("http://www.w3.org/2001/XMLSchema", "space");
        }
        return result;
    }

    private String getXmlLangCurrentAttributeValue()
    {
        if (!m_reader.isStartElement())
        {
            return null;
        }
        // Same lookup as for xml:space, applied to lang.
        String result = m_reader.getAttributeValue("http://www.w3.org/XML/1998/namespace", "lang");
        if (result == null)
        {
            result = m_reader.getAttributeValue("http://www.w3.org/2001/XMLSchema", "lang");
        }
        return result;
    }

    /**
     * Leaves the cursor on the first event that is not a comment or whitespace-only text and
     * returns its type; text with any non-whitespace character stops the loop.
     */
    private int moveToContent() throws XmlReaderException
    {
        int result = m_reader.getEventType();
        try
        {
            while (
            // skip over comments and whitespace-only text
            result == XMLEvent.COMMENT
                    || (result == XMLEvent.CHARACTERS && m_reader.getText().trim().length() == 0))
            {
                result = m_reader.next();
            }
        }
        catch (XMLStreamException e)
        {
            throw new XmlReaderException("ComEx_ParsingXML2", e, new Object[] { m_stack.getStackTrace() });
        }
        return result;
    }

    private int next() throws XmlReaderException
    {
        // Records the event being left before advancing: passing an end tag pops, and at depth 1
        // that is the root closing, which sets EOF; passing a start tag pushes its name, its
        // xml:space (None when absent or empty) and its xml:lang.
        int result = m_reader.getEventType();
        if (result == XMLEvent.END_ELEMENT)
        {
            if (m_stack.getDepth() == 1)
            {
                m_isDone = true;
            }

            m_stack.pop();
        }
        else if (result == XMLEvent.START_ELEMENT)
        {
            final String space = getXmlSpaceCurrentAttributeValue();
            final String lang = getXmlLangCurrentAttributeValue();
            m_stack.push(new XmlStack.TagInfo(m_reader.getName(), (space == null || space.length() == 0) ? XmlSpace.None : XmlSpace.parse(space), lang));
        }

        try
        {
            result = m_reader.next();
        }
        catch (XMLStreamException e)
        {
            throw new XmlReaderException("ComEx_ParsingXML2", e, new Object[] { m_stack.getStackTrace() });
        }
        // Every advance ends on content, so callers never see comments or blank text between
        // elements.
        result = moveToContent();

        return result;
    }

    /**
     * Array-backed stack with slot 0 unused: entries live at 1..m_top, so m_top is the depth.
     */
    private static class XmlStack
    {
        private TagInfo[] m_stack = new TagInfo[10];
        private int m_top = 0;

        private TagInfo pop()
        {
            // Returns the top entry, then lowers the depth by one.
            return m_stack[m_top--];
        }

        private void push(final TagInfo ti)
        {
            ensureCapacity();
            m_stack[++m_top] = ti;
        }

        private void ensureCapacity()
        {
            // Grows by ten when the last slot is taken: with length 10 and m_top 9, slots 0..9 are
            // copied into a 20-slot array and the push goes to slot 10.
            if (m_top == m_stack.length - 1)
            {
                final TagInfo[] na = new TagInfo[m_stack.length + 10];
                if (m_top != 0)
                {
                    System.arraycopy(m_stack, 0, na, 0, m_top + 1);
                }

                m_stack = na;
            }
        }

        private XmlSpace getXmlSpace()
        {
            // Searches from the innermost element outward, stopping before the unused slot 0.
            for (int i = m_top; i > 0; i--)
            {
                XmlSpace xs = (m_stack[i]).m_xmlSpace;
                if (!xs.equals(XmlSpace.None))
                {
                    return xs;
                }
            }
            return XmlSpace.None;
        }

        private String getXmlLang()
        {
            for (int i = m_top; i > 0; i--)
            {
                String xlang = (m_stack[i]).m_xmlLang;
                if (xlang != null)
                {
                    return xlang;
                }
            }
            return null;
        }

        private int getDepth()
        {
            return m_top;
        }

        /**
         * Builds the open-element path outermost first, such as <root>:<child>, for exception
         * messages; it is empty at depth 0.
         */
        private String getStackTrace()
        {
            final StringBuilder sb = new StringBuilder();
            for (int n = 1; n <= m_top; n++)
            {
                sb.append('<');
                sb.append(m_stack[n].m_name.getLocalPart());
                sb.append('>');
                sb.append(':');
            }
            if (sb.length() > 0)
            {
                sb.setLength(sb.length() - 1); // remove the last colon
            }
            return sb.toString();
        }

        /**
         * Holds one entry per open element; xml:space is None when the attribute is absent or
         * empty, and xml:lang is null when absent.
         */
        private static class TagInfo
        {
            private final QName m_name;
            private final XmlSpace m_xmlSpace;
            private final String m_xmlLang;

            private TagInfo(QName name, XmlSpace xmlSpace, String xmlLang)
            {
                m_name = name;
                m_xmlSpace = xmlSpace;
                m_xmlLang = xmlLang;
            }
        }
    }
}
