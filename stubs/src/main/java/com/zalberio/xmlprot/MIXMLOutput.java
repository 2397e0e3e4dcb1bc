/*
 * Stand-in for com.zalberio.xmlprot.MIXMLOutput of the older XML protocol library (not
 * available). Collects elements into a JDOM document as they are opened and closed, and writes
 * the document to the stream when closed.
 */
package com.zalberio.xmlprot;

import com.zalberio.xmlprot.transform.MIXMLTransformException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MIXMLOutput {

    private final OutputStream m_out;

    private final LinkedList m_openElements = new LinkedList();

    private Element m_root;

    private MIXMLOutput(OutputStream out) {
        m_out = out;
    }

    public static MIXMLOutput getInstance(OutputStream out) {
        return new MIXMLOutput(out);
    }

    public void openElement(String name) throws IOException {
        openElement(name, null);
    }

    /**
     * Starts an element, with attributes (name to value; null values are left out), that holds
     * what follows until closeElement.
     */
    public void openElement(String name, Map attributes) throws IOException {
        Element element = createElement(name, attributes);
        if (m_openElements.isEmpty()) {
            if (m_root != null) {
                throw new IOException("A second root element " + name + " follows " + m_root.getName());
            }
            m_root = element;
        } else {
            ((Element) m_openElements.getLast()).addContent(element);
        }
        m_openElements.addLast(element);
    }

    public void closeElement(String name) throws IOException {
        if (m_openElements.isEmpty() || !((Element) m_openElements.getLast()).getName().equals(name)) {
            throw new IOException("Element " + name + " is not the open element");
        }
        m_openElements.removeLast();
    }

    public void element(String name, String text) throws IOException {
        element(name, null, text);
    }

    public void element(String name, int value) throws IOException {
        element(name, null, String.valueOf(value));
    }

    /**
     * Writes a whole element with attributes and text inside the open element.
     */
    public void element(String name, Map attributes, String text) throws IOException {
        openElement(name, attributes);
        if (text != null) {
            ((Element) m_openElements.getLast()).setText(text);
        }
        closeElement(name);
    }

    private static Element createElement(String name, Map attributes) {
        Element element = new Element(name);
        if (attributes != null) {
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (entry.getValue() != null) {
                    element.setAttribute(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return element;
    }

    /**
     * Writes the document to the stream and closes the stream.
     *
     * @throws MIXMLTransformException if no element was written or one is still open
     */
    public void close() throws IOException, MIXMLTransformException {
        if (m_root == null || !m_openElements.isEmpty()) {
            throw new MIXMLTransformException("Incomplete XML document: "
                + (m_root == null ? "no element" : "element " + ((Element) m_openElements.getLast()).getName() + " is not closed"));
        }
        new XMLOutputter().output(new Document(m_root), m_out);
        m_out.close();
    }
}
