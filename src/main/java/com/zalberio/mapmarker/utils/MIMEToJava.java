package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.utils.xml.parser.IXMLElement;
import com.zalberio.mapmarker.utils.xml.parser.IXMLParser;
import com.zalberio.mapmarker.utils.xml.parser.XMLException;
import com.zalberio.mapmarker.utils.xml.parser.XMLParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Provides an entry point to mappings between MIME encoding names and
 * equivalent Java encoding names.
 */

public class MIMEToJava {
    /**
     * If FileUtilities.getResourceAsStream returns null, the static initializer throws and the
     * class fails to load.
     */
    private static final String ENCODING_MAP_RESOURCE =
        "com.zalberio.mapmarker.utils.EncodingMap.xml";

    /**
     * These are the default mappings used.  They can be over-ridden and
     * added to using the public methods.
     */
    private static final Map defaultJavaToMime = new HashMap(11) ;
    /**
     * The defaults are copied in last by the static block, so they override resource entries with
     * the same key.
     */
    private static final Map defaultMimeToJava = new HashMap(11);

    /**
     * Maps the Java name of a character encoding
     * to the equivalent MIME name that should be used in the XML document.
     */
    private static final Map javaToMime = new HashMap(11);

    /**
     * Maps the MIME character encoding name from the
     * XML document to the equivalent Java name.
     */
    private static final Map mimeToJava = new HashMap(11);

    /**
     * This is the character encoding to use for XML documents.
     */
    private static String xmlEncoding = null;


    static {
        // Defaults are registered here but copied into the live maps only after the resource is
        // read.
        addDefaultMapping("UTF8", "UTF-8");
        addDefaultMapping("UTF-16", "UTF-16");

        InputStream input = null;
        IXMLParser parser = null;
        IXMLElement encodingMapElement = null;

        try {
            input = FileUtilities.getResourceAsStream(ENCODING_MAP_RESOURCE);
            if (input == null) {
                throw new RuntimeException(ENCODING_MAP_RESOURCE
                                           + " not found on the CLASSPATH");
            }

            // Parser creation failures and XML parse errors are swallowed. The maps then hold only
            // the defaults, and xmlEncoding stays null.
            try {
                parser = XMLParserFactory.createDefaultXMLParser(input);
            } catch (ClassNotFoundException e) {
                parser = null;
            } catch (InstantiationException e) {
                parser = null;
            } catch (IllegalAccessException e) {
                parser = null;
            } catch (IOException e) {
                parser = null;
            }

            if (parser != null) {
                try {
                    encodingMapElement = (IXMLElement)parser.parse();
                } catch (XMLException e) {
                    encodingMapElement = null;
                }
            }
        } finally {
            if (input != null) try { input.close(); } catch (IOException e) {}
            if (encodingMapElement != null) {
                xmlEncoding = encodingMapElement
                     .getFirstChildNamed("XmlEncoding").getContentTrim();

                Iterator javaMimeEncodingIt =
                    encodingMapElement.getChildrenNamed("JavaEncoding")
                    .iterator();
                while (javaMimeEncodingIt.hasNext()) {
                    IXMLElement javaMimeEncodingElt =
                        (IXMLElement)javaMimeEncodingIt.next();

                    String javaEncoding = javaMimeEncodingElt
                        .getFirstChildNamed("JavaName").getContentTrim();

                    IXMLElement mimeNameElt = javaMimeEncodingElt
                        .getFirstChildNamed("MimeName");

                    // MIME names and aliases are stored upper-cased so getJavaEncoding can
                    // upper-case its argument and match in any case. Java names are stored as
                    // written.
                    String mimeEncoding = mimeNameElt
                        .getFirstChildNamed("Name").getContentTrim()
                        .toUpperCase();

                    javaToMime.put(javaEncoding, mimeEncoding);
                    mimeToJava.put(mimeEncoding, javaEncoding);

                    Iterator aliasIt = mimeNameElt.getChildrenNamed("Alias")
                        .iterator();
                    while (aliasIt.hasNext()) {
                        String alias = ((IXMLElement)aliasIt.next())
                            .getContentTrim().toUpperCase();

                        // Aliases map only from MIME to Java. javaToMime keeps the primary MIME
                        // name.
                        mimeToJava.put(alias, javaEncoding);
                    }
                }
            }
        }

        // For example, "UTF8" always maps to "UTF-8", whatever the resource says.
        javaToMime.putAll(defaultJavaToMime);
        mimeToJava.putAll(defaultMimeToJava);
    }

    /**
     * put a new mime->java character encoding mapping
     * @param mime the MIME encoding name.
     * @param java the Java encoding name.
     */
    public static void putMime2JavaMapping(String mime, String java) {
        // Both maps are updated. The MIME key is stored upper-cased to match getJavaEncoding,
        // which upper-cases its argument.
        mimeToJava.put(mime.toUpperCase(), java);
        javaToMime.put(java, mime);
    }

    /**
     * put a new java->mime character encoding mapping
     * @param java the Java encoding name.
     * @param mime the MIME encoding name.
     */
    public static void putJava2MimeMapping(String java, String mime) {
        // Same effect as putMime2JavaMapping with the arguments swapped.
        javaToMime.put(java, mime);
        mimeToJava.put(mime.toUpperCase(), java);
    }

    /**
     * put a default java <-> mime mapping.
     * @param java the Java encoding name.
     * @param mime the MIME encoding name.
     */
    private static void addDefaultMapping(String java, String mime) {
        defaultJavaToMime.put(java, mime);
        defaultMimeToJava.put(mime, java);
    }

    /**
     * returns the java character encoding that corresponds to the given MIME
     * encoding.
     * @param mime the MIME encoding to look-up.
     */
    public static String getJavaEncoding(String mime) {
        // A null argument throws NullPointerException. Unknown names return null.
        return (String)mimeToJava.get(mime.toUpperCase());
    }

    /**
     * returns the MIME character encoding that corresponds to the given Java
     * encoding.
     * @param java the Java encoding to look-up.
     */
    public static String getMimeEncoding(String java) {
        // The Java name is looked up as given first, then upper-cased, so names stored as
        // written and names stored in upper case, such as "UTF8", can be found.
        String mime = (String)javaToMime.get(java);
        return mime != null ? mime : (String)javaToMime.get(java.toUpperCase());
    }

    /**
     * returns the character encoding to use in XML documents.
     */
    public static String getXmlEncoding() {
        return xmlEncoding;
    }
}
