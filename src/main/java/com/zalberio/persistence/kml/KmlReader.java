/*
 * Parses a KML string into a namespace-aware DOM and finds the first geometry element by
 * depth-first search. It builds a JTS geometry from that element, then converts it to the
 * library's feature geometry in long/lat WGS84. Names are compared by local name, so a prefix or
 * the KML namespace makes no difference. Polygon boundaries and MultiGeometry members go back
 * through the same helpers. XML that fails to parse, or that holds no geometry element, becomes a
 * MapInfoRuntimeException keyed ComEx_ParseError with the text as argument. Bad coordinates fail
 * later, outside that handling.
 */
package com.zalberio.persistence.kml;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the first KML geometry (Point, LineString, LinearRing, Polygon or MultiGeometry) of a KML
 * text, a bare geometry element or one inside a Placemark or document. KML coordinates are
 * long/lat WGS84.
 */
public final class KmlReader
{
    /**
     * A default JTS factory builds the intermediate geometries; the coordinate system is attached
     * only at conversion.
     */
    private static final GeometryFactory JTS = new GeometryFactory();

    private KmlReader()
    {
    }

    /**
     * @return the geometry, in long/lat WGS84
     * @throws MapInfoRuntimeException if the text holds no KML geometry
     */
    public static IFeatureGeometry readGeometry(final String kml)
    {
        Element geometry;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness makes getLocalName return the name without its prefix, which
            // name() relies on.
            factory.setNamespaceAware(true);
            // Makes the parser reject any DOCTYPE, so such input is reported as a parse error.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            geometry = findGeometry(factory.newDocumentBuilder().parse(new InputSource(new StringReader(kml))).getDocumentElement());
        }
        catch (Exception ex)
        {
            // Covers parser setup as well as parsing, and keeps the cause.
            throw new MapInfoRuntimeException("ComEx_ParseError", ex, kml);
        }
        // The XML was well formed but held no geometry element, for example a Placemark with only
        // a name.
        if (geometry == null)
        {
            throw new MapInfoRuntimeException("ComEx_ParseError", kml);
        }
        // The library factory carries long/lat WGS84 spatial info, so the result is tagged with
        // that coordinate system.
        return JTSGeometryConvertor.convert(toGeometry(geometry),
                                            new com.zalberio.midev.geometry.impl.GeometryFactory(new SpatialInfo(CoordSysConstants.longLatWGS84)));
    }

    private static boolean isGeometry(final String name)
    {
        return name.equals("Point") || name.equals("LineString") || name.equals("LinearRing")
            || name.equals("Polygon") || name.equals("MultiGeometry");
    }

    /** The element itself when it is a geometry, else its first geometry descendant. */
    private static Element findGeometry(final Element element)
    {
        // An element is checked before its children, and the first child subtree holding a
        // geometry wins. For example, a Document with two Placemarks yields the first Placemark's
        // geometry.
        if (isGeometry(name(element)))
        {
            return element;
        }
        for (Element child : children(element))
        {
            Element found = findGeometry(child);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    private static Geometry toGeometry(final Element element)
    {
        String name = name(element);
        if (name.equals("Point"))
        {
            // A Point takes only the first tuple; any further tuples are ignored.
            return JTS.createPoint(coordinates(element)[0]);
        }
        if (name.equals("LineString"))
        {
            return JTS.createLineString(coordinates(element));
        }
        if (name.equals("LinearRing"))
        {
            return JTS.createLinearRing(coordinates(element));
        }
        if (name.equals("Polygon"))
        {
            LinearRing shell = null;
            List<LinearRing> holes = new ArrayList<LinearRing>();
            for (Element boundary : children(element))
            {
                // Finds the LinearRing inside the boundary element; a child without one is
                // skipped.
                Element ring = findGeometry(boundary);
                if (ring == null)
                {
                    continue;
                }
                if (name(boundary).equals("outerBoundaryIs"))
                {
                    // A later outerBoundaryIs replaces an earlier one.
                    shell = JTS.createLinearRing(coordinates(ring));
                }
                else if (name(boundary).equals("innerBoundaryIs"))
                {
                    holes.add(JTS.createLinearRing(coordinates(ring)));
                }
            }
            return JTS.createPolygon(shell, holes.toArray(new LinearRing[holes.size()]));
        }
        // Reached only for MultiGeometry, since findGeometry and the loop below pass only names
        // that isGeometry accepts. buildGeometry picks the narrowest type, so two Points give a
        // MultiPoint and a Point with a LineString gives a GeometryCollection.
        List<Geometry> parts = new ArrayList<Geometry>();
        for (Element child : children(element))
        {
            if (isGeometry(name(child)))
            {
                parts.add(toGeometry(child));
            }
        }
        return JTS.buildGeometry(parts);
    }

    /** The tuples "lon,lat[,alt]" of the coordinates child, separated by white space. */
    private static Coordinate[] coordinates(final Element element)
    {
        for (Element child : children(element))
        {
            if (name(child).equals("coordinates"))
            {
                // Trimming first stops leading white space from producing an empty first tuple, so
                // " 1,2 3,4\n" gives two tuples. Empty text leaves one empty tuple, and
                // parseDouble then throws NumberFormatException.
                String[] tuples = child.getTextContent().trim().split("\\s+");
                Coordinate[] result = new Coordinate[tuples.length];
                for (int i = 0; i < tuples.length; i++)
                {
                    String[] values = tuples[i].split(",");
                    // A third value becomes z and any further values are ignored; with two values,
                    // z keeps the JTS default, NaN.
                    result[i] = values.length > 2
                        ? new Coordinate(Double.parseDouble(values[0]), Double.parseDouble(values[1]), Double.parseDouble(values[2]))
                        : new Coordinate(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
                }
                return result;
            }
        }
        // Only direct children are searched for the coordinates element.
        throw new IllegalArgumentException("No coordinates in " + name(element));
    }

    private static List<Element> children(final Element element)
    {
        List<Element> children = new ArrayList<Element>();
        // Keeps element nodes only, skipping text, comments and other node types.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static String name(final Element element)
    {
        // getLocalName is null for nodes made without namespace support, so the full node name is
        // used then.
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }
}
