/*
 * Declares a streaming XML writer: document start and end, a doctype, nested elements, attributes,
 * namespace prefix definitions, text and raw data, plus flush, close and three queries. Every
 * write method can throw XmlWriterException. writeEndElement takes no name, so an implementation
 * must track which element is open, and callers must close elements in the reverse of the order
 * they opened them.
 */
package com.zalberio.midev.xml.write;

import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.xml.XmlSpace;

import java.io.Closeable;

/**
 * Base interface for all XML writers: writes a document element by element.
 */
@PublicAPI
public interface IXmlWriter extends Closeable
{
    String getEncoding();

    /**
     * Redeclared so that closing throws XmlWriterException in place of the IOException declared by
     * Closeable.
     */
    void close() throws XmlWriterException;

    void flush() throws XmlWriterException;

    void writeStartDocument() throws XmlWriterException;

    void writeEndDocument() throws XmlWriterException;

    void writeDocType(String name, String pubid, String sysid, String subset) throws XmlWriterException;

    void writeStartElement(String localName, String ns) throws XmlWriterException;

    void writeStartElement(String prefix, String localName, String ns) throws XmlWriterException;

    /**
     * Closes the innermost open element; it needs a matching writeStartElement before it.
     */
    void writeEndElement() throws XmlWriterException;

    void writeElementString(String localName, String ns, String value) throws XmlWriterException;

    void writeElementString(String prefix, String localName, String ns, String value) throws XmlWriterException;

    void writeAttributeString(String localName, String value) throws XmlWriterException;

    void writeAttributeString(String localName, String ns, String value) throws XmlWriterException;

    void writeAttributeString(String prefix, String localName, String ns, String value) throws XmlWriterException;

    void writeNamespacePrefixDefinition(String prefix, String ns) throws XmlWriterException;

    void writeString(String text) throws XmlWriterException;

    void writeRaw(String data) throws XmlWriterException;

    XmlSpace getXmlSpace();

    String getXmlLang();

}
