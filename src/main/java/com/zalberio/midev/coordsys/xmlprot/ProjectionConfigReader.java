package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.projection.IProjectionFactory;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;

/**
 * Class to read a set of {@link IProjectionFactory} objects from an XML
 * representation of a ProjectionConfig document and add them to the
 * {@link CoordSysFactory} passed into the {@link #read} method.
 * @see CoordSysFactory
 * @see IProjectionFactory
 */
public class ProjectionConfigReader {

    // not constructible
    private ProjectionConfigReader() {
    }

    /**
     * Reads a set of {@link IProjectionFactory} objects from the XML
     * representation of a ProjectionConfig document from the supplied
     * IXmlReader and adds the resulting IProjectionFactory objects to the
     * supplied CoordSysFactory.
     * @param r The IXmlReader from which to read.
     * @param factory The CoordSysFactory to which to add the read
     * IProjectionFactory objects.
     * @throws XmlReaderException If a problem is encountered reading or parsing
     * the XML document.
     */
    public static void read(IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        // The reader expects the fixed nesting ProjectionConfig, then ProjectionSet, then zero or
        // more Projection elements.
        r.readStartElement("ProjectionConfig", "http://www.csys.example/mxp/csys");
        r.readStartElement("ProjectionSet", "http://www.csys.example/mxp/csys");
        while (r.isStartElement("Projection", "http://www.csys.example/mxp/csys")) {
            factory.add(readProjection(r));
        }
        r.readEndElement();
        r.readEndElement();
    }

    /**
     * The element names a class, which is instantiated through its public no-argument constructor.
     */
    private static IProjectionFactory readProjection(IXmlReader r) throws XmlReaderException {
        IProjectionFactory result = null;
        r.readStartElement("Projection", "http://www.csys.example/mxp/csys");
        String projectionFactoryString = r.readElementString("ProjectionFactoryString", "http://www.csys.example/mxp/csys");

        try {
            result = (IProjectionFactory)Class.forName(projectionFactoryString).newInstance();
        } catch (Exception e) {
            Log.getInstance(ProjectionConfigReader.class).error("Unable to load projection.", e);
            throw new IllegalArgumentException("Unable to load projection: " + projectionFactoryString, e);
        }

        r.readEndElement();
        return result;
    }
}
