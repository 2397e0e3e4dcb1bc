package com.zalberio.midev.xml.read;

import com.zalberio.midev.util.PublicAPI;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Ignores any DTD specification by resolving every entity to a dummy DTD.
 * 
 * <p>
 * It can be used with a DocumentBuilder as follows:
 * 
 * <pre>
 * final DocumentBuilder d = DocumentBuilderFactory.newInstance().newDocumentBuilder();
 * d.setEntityResolver(ENTITY_RESOLVER);
 * </pre>
 * 
 */
@PublicAPI
public final class NonValidatingEntityResolver implements EntityResolver
{
    /**
     * The text is pure ASCII, so the platform charset used by getBytes does not change the bytes.
     */
    private static byte[] DUMMY_DTD = "<!ELEMENT d (ANY)>".getBytes();

    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException, IOException
    {

        // Both ids are ignored. A fresh stream is built per call because reading consumes a
        // ByteArrayInputStream.
        return new InputSource(new ByteArrayInputStream(DUMMY_DTD));
    }
}
