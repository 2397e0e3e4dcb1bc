package com.zalberio.mapmarker.utils;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.DoublePoint;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.jdom.Element;

/**
 * Utility class containing methods to parse GML into objects or vice versa.
 * <P>
 * It does NOT check for validty against a schema.
 * <P>
 * 
 */
public final class GMLUtil
{
    private GMLUtil()
    {}

    /**
     * Given a GML representation of coordinates, parses the coord
     * and returns the GML coordinate.
     * 
     * @param pointElement The element in the parsed XML tree containing a geometry.
     * @return The <code>DoublePoint</code> representation of the GML coordinate.
     */
    public static DoublePoint parsePoint(Element pointElement)
    {
        // JDOM's getChild returns null when the coord child is missing, and parseCoords then
        // throws NullPointerException.
        return parseCoords(pointElement.getChild(GMLTags.COORD));
    }

    /**
     * Given a GML representation of coordinates, parses the coord.
     * <P>
     * This does NOT work for 3D coordinates at this time.
     * 
     * @param coordElement The element in the parsed XML tree containing the coord.
     * @return The <code>DoublePoint</code> representation of the GML coordinate.
     */
    public static DoublePoint parseCoords(Element coordElement)
    {
        // Only X and Y are read, and a Z child is ignored. A missing X or Y throws
        // NullPointerException. Double.parseDouble expects a '.' decimal mark, which matches the
        // Locale.US output of createX and createY.
        return new DoublePoint(Double.parseDouble(coordElement.getChildText(GMLTags.X)),
                               Double.parseDouble(coordElement.getChildText(GMLTags.Y)));    
    }


    /**
     * Parses the srs name from the GML.
     * <P>
     * The srs name tag is an attribute of the geometry tag. For example:
     * <code>&lt;Point srsName="EPSG:s24900"&gt;</code>
     * <P>
     * NOTE: It is possible this method may return <code>null</code> if the srsName
     * is missing in the XML.
     * 
     * @param geoElement The element in the parsed XML tree containing the geometry.
     * @return The name of the srs as a string. 
     */
    public static String parseSRS(Element geoElement)
    {
        // Returns null when the srsName attribute is absent.
        return geoElement.getAttributeValue(GMLTags.SRS_NAME);
    }

    /*
     * Create Methods
     */
    /**
     * Create GML representation of point
     * @param point GML Point
     * @param featureID The feature id to attach to this geometry.
     * @param coordSysNow The new <code>CoordSys</code> of this geometry.
     * @return GML as JDOM element
     * @throws Exception 
     */
    public final static Element createPoint(DoublePoint point, String featureID, CoordSys coordSysNow)
            throws Exception
    {
        // Delegates with a null locale; the output is the same either way.
        return createPoint(point, featureID, coordSysNow, null);
    }
    
    /**
     * Create GML representation of point
     * @param point GML Point
     * @param featureID The feature id to attach to this geometry.
     * @param coordSysNow The new <code>CoordSys</code> of this geometry.
     * @param locale Not used; coordinates are always formatted with <code>Locale.US</code>
     * @return GML as JDOM element
     * @throws Exception 
     */
    public final static Element createPoint(DoublePoint point, String featureID, CoordSys coordSysNow, Locale locale)
            throws Exception
    {
        Element geoElement = new Element(GMLTags.POINT);
        // Adds gid and srsName only when their values are non-null. The CoordSys is first turned
        // into an srs name.
        setAttributes(geoElement, featureID, coordSysNow);
        geoElement.addContent(createCoord(point, locale));
        return geoElement;
    }
    
    /**
     * Create GML representation of point
     * @param point GML Point
     * @param featureID The feature id to attach to this geometry.
     * @param coordSysNow The srs name of this geometry.
     * @return GML as JDOM element
     * @throws Exception 
     */
    public final static Element createPoint(DoublePoint point, String featureID, String coordSysNow)
            throws Exception
    {
        return createPoint(point, featureID, coordSysNow, null);
    }
    
    /**
     * Create GML representation of point
     * @param point GML Point
     * @param featureID The feature id to attach to this geometry.
     * @param coordSysNow The srs name of this geometry.
     * @param locale Not used; coordinates are always formatted with <code>Locale.US</code>
     * @return GML as JDOM element
     * @throws Exception 
     */
    public final static Element createPoint(DoublePoint point, String featureID, String coordSysNow, Locale locale)
            throws Exception
    {
        Element geoElement = new Element(GMLTags.POINT);
        // This overload writes the given srs name unchanged.
        setAttributes(geoElement, featureID, coordSysNow);
        geoElement.addContent(createCoord(point, locale));
        return geoElement;
    }
    
    /**
     * Create GML representation of a double point
     * @param point DoublePoint
     * @return coord element
     */
    public final static Element createCoord(DoublePoint point)
    {
        return createCoord(point.x, point.y, null);
    }
    
    /**
     * Create GML representation of a double point
     * @param point DoublePoint
     * @param locale Not used; coordinates are always formatted with <code>Locale.US</code>
     * @return coord element
     */
    public final static Element createCoord(DoublePoint point, Locale locale)
    {
        return createCoord(point.x, point.y, locale);
    }
    
    /**
     * Create GML representation of a double point
     * @param x double x value
     * @param y double y value
     * @return coord element
     */
    public final static Element createCoord(double x, double y)
    {
        return createCoord(x, y, null);
    }
    
    /**
     * Create GML representation of a double point
     * @param x double x value
     * @param y double y value
     * @param locale Not used; coordinates are always formatted with <code>Locale.US</code>
     * @return coord element
     */
    public final static Element createCoord(double x, double y, Locale locale)
    {
        Element coordElement = new Element(GMLTags.COORD);
        // X precedes Y, but parseCoords finds them by name, not by position.
        coordElement.
            addContent(createX(x, locale)).
            addContent(createY(y, locale));
        return coordElement;
    }
    
    /**
     * Create GML representation of a double point
     * @param x double x value
     * @return x element
     */
    public final static Element createX(double x)
    {
        return createX(x, null);
    }
    
    /**
     * Create GML representation of a double point
     * @param x double x value
     * @param locale Not used; the value is always formatted with <code>Locale.US</code>
     * @return x element
     */
    public final static Element createX(double x, Locale locale)
    {
        NumberFormat nf;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Locale.US fixes the decimal mark to '.' whatever the default locale. Values get at most
        // six fraction digits and no grouping: 12.0 gives "12", 1234567.1234567 gives
        // "1234567.123457" and 1e-7 gives "0".
        nf = NumberFormat.getInstance(Locale.US);
        ((DecimalFormat)nf).setMaximumFractionDigits(6);
        ((DecimalFormat)nf).setDecimalSeparatorAlwaysShown(false);
        ((DecimalFormat)nf).setGroupingUsed(false);
        return new Element(GMLTags.X).addContent(nf.format(x));
    }
    
    /**
     * Create GML representation of a double point
     * @param y double y value
     * @return y element
     */
    public final static Element createY(double y)
    {
        return createY(y, null);
    }
    
    /**
     * Create GML representation of a double point
     * @param y double y value
     * @param locale Not used; the value is always formatted with <code>Locale.US</code>
     * @return y element
     */
    public final static Element createY(double y, Locale locale)
    {
        NumberFormat nf;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Same format as createX. Whole numbers show no separator by default, so 12.0 gives "12".
        nf = NumberFormat.getInstance(Locale.US);
        ((DecimalFormat)nf).setMaximumFractionDigits(6);
        ((DecimalFormat)nf).setGroupingUsed(false);
        return new Element(GMLTags.Y).addContent(nf.format(y));
    }
    
    private final static void setAttributes(Element element, String featureID, CoordSys coordSysNow)
    {
        if (featureID != null)
        {
            // The feature id attribute name "gid" is a literal here, not a GMLTags constant.
            element.setAttribute("gid", featureID);
        }
        if (coordSysNow != null)
        {
            element.setAttribute(GMLTags.SRS_NAME, CoordSysXMLCreator.constructSrsName(coordSysNow));
        }
    }
    
    private final static void setAttributes(Element element, String featureID, String coordSysNow)
    {
        if (featureID != null)
        {
            element.setAttribute("gid", featureID);
        }
        if (coordSysNow != null)
        {
            element.setAttribute(GMLTags.SRS_NAME, coordSysNow);
        }
    }
        
    private final static CoordSys selectChangedSys(CoordSys previousSys, CoordSys currentSys)
    {
        CoordSys setSys = null;
        
        if (previousSys == null || !currentSys.equals(previousSys))
        {
            setSys = currentSys;
        }
        
        return setSys;
    }

}
