package com.zalberio.midev.xml.read;

import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.xml.XmlSpace;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Base interface for all XML readers.
 * 
 */
@PublicAPI
public interface IXmlReader extends Closeable
{
    /**
     * Gets the local part of the current element.
     * 
     * @return the local name of the current element
     */
    String getLocalName();

    /**
     * Gets the namespace of the current element.
     * 
     * @return the namespace URI of the current element
     */
    String getNamespaceURI();

    /**
     * Gets the prefix of the current element.
     * 
     * @return the prefix of the current element
     */
    String getPrefix();

    /**
     * Gets the depth in the tree of the current element.
     * 
     * @return the depth
     */
    int getDepth();

    /**
     * Gets the xml:space of the current element. If the current attribute is not defined, the innermost parent element with an xml:space is used; otherwise the
     * default is XmlSpace.None.
     * 
     * @return xml:space of the current element
     */
    XmlSpace getXmlSpace();

    /**
     * Gets the xml:lang of the current element. If the xml:lang is no defined on the current element, the innermost parent element with xml:lang is used; if none
     * found then null is return.
     * 
     * @return null if there is none
     */
    String getXmlLang();

    /**
     * Number of attributes on the current node.
     * 
     * @return may be zero
     */
    int getAttributeCount();

    /**
     * Gets the value of a attribute. Provided for convience; same as getAttribute(localName, null).
     * 
     * @param localName
     *            may not be null
     * @return the value or null if does not exist
     */
    String getAttribute(String localName);

    /**
     * Gets the value of a attribute.
     * 
     * @param localName
     *            may not be null
     * @param namespaceURI
     *            may be null meaning none
     * @return the value or null if does not exist
     */
    String getAttribute(String localName, String namespaceURI);

    /**
     * Return an iterator over the attribute of the current element. No particular order is guaranteed.
     * 
     * @return an iterator
     */
    Iterator<Attribute> getAttributeIterator();

    /**
     * Checks to see if the reader has a current element
     * 
     * @return true if no more nodes can be read
     */
    boolean isEOF();

    /**
     * Closes the reader and all underlying streams.
     * 
     * @throws XmlReaderException
     */
    @Override
    void close() throws XmlReaderException;

    /**
     * Gets the encoding of the DOC if known.
     * 
     * @return The encoding to be used while serializing this object
     */
    String getEncoding();

    /**
     * Skips to beyond the end element of the current start element or immediately after an empty element tag.
     */
    void skip() throws XmlReaderException;

    /**
     * Moves past the current start element with no local and namespace URI requirements.
     * 
     * @throws XmlReaderException
     *             if any one of the requirement is not met.
     */
    void readStartElement() throws XmlReaderException;

    /**
     * Moves past the current start element, which must have a particular local name and any namespace.
     * 
     * @param localName
     *            may not be null
     * @throws XmlReaderException
     *             if any one of the requirement is not met.
     */
    void readStartElement(String localName) throws XmlReaderException;

    /**
     * Moves past the current start element, which must have the particular local and namespace URI requirements.
     * 
     * @param localName
     *            may not be null
     * @param namespaceURI
     *            may be null meaning none
     * @throws XmlReaderException
     *             if any one of the requirement is not met.
     */
    void readStartElement(String localName, String namespaceURI) throws XmlReaderException;

    /**
     * Reads the current element that has simple type content. Note that the element must have no children elements.
     * 
     * @return the element content as a string
     * @throws XmlReaderException
     *             if any one of the requirement is not met.
     */
    String readElementString() throws XmlReaderException;

    /**
     * Reads the current element that has simple type content. Note that the element must have no children elements and must match the localName requirement.
     * 
     * @return the element content as a string
     * @throws XmlReaderException
     *             if any one of the requirement is not met.
     */
    String readElementString(String localName) throws XmlReaderException;

    /**
     * Reads the current element that has simple type content. Note that the element must have no children elements and must match the localName and
     * namespaceURI requirements.
     * 
     * @return the element content as a string
     * @throws XmlReaderException
     *             if any one of the requirement is not met.
     */
    String readElementString(String localName, String namespaceURI) throws XmlReaderException;

    /**
     * Moves to the end of a (non empty) element.
     * 
     * @throws XmlReaderException
     *             if not at a end element tag or parsing issue.
     */
    void readEndElement() throws XmlReaderException;

    /**
     * Checks is the current node is like &lt;foo&gt; or &lt;foo /&gt;.
     * 
     * @return true if it is a start element
     */
    boolean isStartElement();

    /**
     * Checks is the current node is start element with a particular local name. See {@link #isStartElement()} for more details.
     * 
     * @param localName
     *            may not be null
     * @return true if it is a start element and matches the requirement
     */
    boolean isStartElement(String localName) throws XmlReaderException;

    /**
     * Checks is the current node is start element with a particular local name and namespace. See {@link #isStartElement()} for more details.
     * 
     * @param localName
     *            may not be null
     * @param namespaceURI
     *            may be null meaning none
     * @return true if it is a start element and matches the requirements
     */
    boolean isStartElement(String localName, String namespaceURI) throws XmlReaderException;

    /**
     * Reads the current element as an inner XML string.
     * 
     * @return non-null (but can be empty)
     */
    String readInnerXml() throws XmlReaderException;

    /**
     * Reads the current element as an outer XML string.
     * 
     * @return non-null (but can be empty)
     */
    String readOuterXml() throws XmlReaderException;

    /**
     * Lookup namespaces URI.
     * 
     * @param prefix
     * @return the namespace URI bound to the prefix, or null if the prefix is null or empty
     */
    String lookupNamespace(String prefix);
}
