/*
 * Transforms a library geometry to long/lat WGS84 when needed, converts it to JTS, then walks it
 * recursively and appends KML markup to one StringBuilder. Points and line strings write their
 * coordinate list directly. A polygon writes its exterior ring as outerBoundaryIs and each
 * interior ring as innerBoundaryIs. Any other geometry is treated as a collection: a single member
 * is written alone and several are wrapped in MultiGeometry. No XML declaration or namespace is
 * written, so the output is a bare element of the kind KmlReader.readGeometry accepts.
 */
package com.zalberio.persistence.kml;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;

/**
 * Writes a geometry as a KML geometry element (Point, LineString, Polygon or MultiGeometry),
 * in long/lat WGS84 as KML requires.
 */
public final class KmlWriter
{
    private KmlWriter()
    {
    }

    /**
     * @return the KML geometry element of the geometry, transformed to long/lat WGS84
     */
    public static String writeGeometry(final IGeometry geometry)
    {
        // A geometry with no coordinate system, or one already in long/lat WGS84, is written
        // unchanged. Any other is copied into WGS84.
        IGeometry wgs84 = geometry.getCoordSys() == null || geometry.getCoordSys().equals(CoordSysConstants.longLatWGS84)
            ? geometry : geometry.getCopy(CoordSysConstants.longLatWGS84);
        StringBuilder kml = new StringBuilder();
        write(JTSGeometryConvertor.convert(wgs84), kml);
        return kml.toString();
    }

    private static void write(final Geometry geometry, final StringBuilder kml)
    {
        if (geometry instanceof Point)
        {
            kml.append("<Point>");
            coordinates(geometry.getCoordinates(), kml);
            kml.append("</Point>");
        }
        else if (geometry instanceof LineString)
        {
            // A JTS LinearRing is a LineString, so a standalone ring is also written here as
            // LineString.
            kml.append("<LineString>");
            coordinates(geometry.getCoordinates(), kml);
            kml.append("</LineString>");
        }
        else if (geometry instanceof Polygon)
        {
            Polygon polygon = (Polygon) geometry;
            kml.append("<Polygon><outerBoundaryIs><LinearRing>");
            coordinates(polygon.getExteriorRing().getCoordinates(), kml);
            kml.append("</LinearRing></outerBoundaryIs>");
            for (int i = 0; i < polygon.getNumInteriorRing(); i++)
            {
                kml.append("<innerBoundaryIs><LinearRing>");
                coordinates(polygon.getInteriorRingN(i).getCoordinates(), kml);
                kml.append("</LinearRing></innerBoundaryIs>");
            }
            kml.append("</Polygon>");
        }
        else if (geometry.getNumGeometries() == 1)
        {
            // A one-member collection is unwrapped, so a MultiPoint of one point becomes a plain
            // Point element.
            write(geometry.getGeometryN(0), kml);
        }
        else
        {
            // Also reached by an empty collection, which yields an empty MultiGeometry element.
            kml.append("<MultiGeometry>");
            for (int i = 0; i < geometry.getNumGeometries(); i++)
            {
                write(geometry.getGeometryN(i), kml);
            }
            kml.append("</MultiGeometry>");
        }
    }

    /** Tuples "lon,lat[,alt]" separated by a space. */
    private static void coordinates(final Coordinate[] coordinates, final StringBuilder kml)
    {
        kml.append("<coordinates>");
        for (int i = 0; i < coordinates.length; i++)
        {
            if (i > 0)
            {
                kml.append(' ');
            }
            // Uses Java's text form of a double, so a coordinate of 3 is written as "3.0".
            kml.append(coordinates[i].x).append(',').append(coordinates[i].y);
            // A NaN z is left out, so the 2D coordinate (10, 20) becomes "10.0,20.0".
            if (!Double.isNaN(coordinates[i].z))
            {
                kml.append(',').append(coordinates[i].z);
            }
        }
        kml.append("</coordinates>");
    }
}
