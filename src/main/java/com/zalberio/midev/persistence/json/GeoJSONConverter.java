/*
 * Converts between feature geometries and GeoJSON text by way of JTS geometries and Jackson trees.
 * Writing copies the geometry to long/lat WGS84, unless it has no coordinate system or already
 * uses that one, then walks the JTS geometry recursively into type and coordinates (or geometries)
 * members. Reading parses the text and takes the coordinate system from a top-level named crs. It
 * then builds a JTS geometry by the type member and converts it with a factory set to that
 * coordinate system.
 */
package com.zalberio.midev.persistence.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.IOException;

/**
 * Converts geometries to and from GeoJSON geometry objects (Point, MultiPoint, LineString,
 * MultiLineString, Polygon, MultiPolygon, GeometryCollection). GeoJSON is written in long/lat
 * WGS84; it is read in WGS84 unless a named "crs" member (such as "EPSG:27700") gives another
 * coordinate system.
 */
public final class GeoJSONConverter
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    /**
     * Builds only intermediate JTS geometries; the coordinate system is attached later, when
     * fromGeoJSON converts the result with its own factory.
     */
    private static final GeometryFactory JTS = new GeometryFactory();

    private GeoJSONConverter()
    {
    }

    /**
     * @return the GeoJSON text of the geometry, transformed to long/lat WGS84
     */
    public static String toGeoJSON(final IFeatureGeometry geometry)
    {
        // A geometry without a coordinate system is written unchanged, its coordinates taken as
        // already long/lat.
        IFeatureGeometry wgs84 = geometry.getCoordSys() == null || geometry.getCoordSys().equals(CoordSysConstants.longLatWGS84)
            ? geometry : geometry.getCopy(CoordSysConstants.longLatWGS84);
        return toJson(JTSGeometryConvertor.convert(wgs84)).toString();
    }

    /**
     * @return the geometry of the GeoJSON text
     * @throws MapInfoRuntimeException if the text is no GeoJSON geometry
     */
    public static IFeatureGeometry fromGeoJSON(final String geoJson)
    {
        JsonNode node;
        try
        {
            node = MAPPER.readTree(geoJson);
        }
        catch (IOException ex)
        {
            // Invalid JSON is rethrown unchecked, carrying the text that failed.
            throw new MapInfoRuntimeException("ComEx_ParseError", ex, geoJson);
        }
        CoordSys coordSys = CoordSysConstants.longLatWGS84;
        // Jackson's path returns a missing node rather than null, so a missing crs, properties or
        // name at any level leaves WGS84 in place.
        JsonNode crsName = node.path("crs").path("properties").path("name");
        if (crsName.isTextual())
        {
            // "EPSG:27700" and "urn:ogc:def:crs:EPSG::27700" both name EPSG code 27700.
            String name = crsName.asText();
            // The authority before the colon is not checked: every name is looked up as EPSG, and
            // a name without a colon is passed whole.
            coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg", name.substring(name.lastIndexOf(':') + 1));
        }
        // Only the top-level crs is read; a crs inside a collection member is ignored.
        return JTSGeometryConvertor.convert(toGeometry(node),
                                            new com.zalberio.midev.geometry.impl.GeometryFactory(new SpatialInfo(coordSys)));
    }

    private static ObjectNode toJson(final Geometry geometry)
    {
        ObjectNode json = NODES.objectNode();
        json.put("type", geometry.getGeometryType());
        // MultiPoint, MultiLineString and MultiPolygon are JTS GeometryCollections too, but
        // GeoJSON gives them coordinates. Only a plain GeometryCollection gets a geometries array,
        // with each member converted recursively.
        if (geometry instanceof GeometryCollection && !isHomogeneous((GeometryCollection) geometry))
        {
            ArrayNode geometries = json.putArray("geometries");
            for (int i = 0; i < geometry.getNumGeometries(); i++)
            {
                geometries.add(toJson(geometry.getGeometryN(i)));
            }
        }
        else
        {
            json.set("coordinates", coordinates(geometry));
        }
        return json;
    }

    private static boolean isHomogeneous(final GeometryCollection collection)
    {
        String type = collection.getGeometryType();
        return type.equals("MultiPoint") || type.equals("MultiLineString") || type.equals("MultiPolygon");
    }

    private static ArrayNode coordinates(final Geometry geometry)
    {
        // Nesting follows the GeoJSON type: a point is one position, a line a list of positions, a
        // polygon a list of rings with the exterior first, and a multi-geometry a list of its
        // members' arrays. For example, a MultiPolygon of one square holds five positions inside
        // three levels of arrays.
        if (geometry instanceof Point)
        {
            return position(geometry.getCoordinate());
        }
        ArrayNode array = NODES.arrayNode();
        if (geometry instanceof LineString)
        {
            for (Coordinate coordinate : geometry.getCoordinates())
            {
                array.add(position(coordinate));
            }
        }
        else if (geometry instanceof Polygon)
        {
            Polygon polygon = (Polygon) geometry;
            // Rings are LinearRings, which JTS makes LineStrings, so each ring comes back as a
            // plain list of positions.
            array.add(coordinates(polygon.getExteriorRing()));
            for (int i = 0; i < polygon.getNumInteriorRing(); i++)
            {
                array.add(coordinates(polygon.getInteriorRingN(i)));
            }
        }
        else
        {
            for (int i = 0; i < geometry.getNumGeometries(); i++)
            {
                array.add(coordinates(geometry.getGeometryN(i)));
            }
        }
        return array;
    }

    private static ArrayNode position(final Coordinate coordinate)
    {
        ArrayNode position = NODES.arrayNode().add(coordinate.x).add(coordinate.y);
        // JTS marks a missing z with NaN, so 2D coordinates give two numbers and 3D coordinates
        // three.
        if (!Double.isNaN(coordinate.z))
        {
            position.add(coordinate.z);
        }
        return position;
    }

    private static Geometry toGeometry(final JsonNode json)
    {
        // asText gives an empty string for a missing type, which falls to the default branch and
        // throws.
        String type = json.path("type").asText();
        JsonNode coordinates = json.path("coordinates");
        switch (type)
        {
            case "Point":
                return JTS.createPoint(coordinate(coordinates));
            case "MultiPoint":
                return JTS.createMultiPoint(coordinateArray(coordinates));
            case "LineString":
                return JTS.createLineString(coordinateArray(coordinates));
            case "MultiLineString":
            {
                LineString[] lines = new LineString[coordinates.size()];
                for (int i = 0; i < lines.length; i++)
                {
                    lines[i] = JTS.createLineString(coordinateArray(coordinates.get(i)));
                }
                return JTS.createMultiLineString(lines);
            }
            case "Polygon":
                return polygon(coordinates);
            case "MultiPolygon":
            {
                Polygon[] polygons = new Polygon[coordinates.size()];
                for (int i = 0; i < polygons.length; i++)
                {
                    polygons[i] = polygon(coordinates.get(i));
                }
                return JTS.createMultiPolygon(polygons);
            }
            case "GeometryCollection":
            {
                // Members are read by this same method, so collections may nest to any depth.
                JsonNode members = json.path("geometries");
                Geometry[] geometries = new Geometry[members.size()];
                for (int i = 0; i < geometries.length; i++)
                {
                    geometries[i] = toGeometry(members.get(i));
                }
                return JTS.createGeometryCollection(geometries);
            }
            default:
                throw new MapInfoRuntimeException("ComEx_ParseError", "GeoJSON type " + type);
        }
    }

    private static Polygon polygon(final JsonNode rings)
    {
        // The first ring is the exterior and any others are holes: three rings give two holes,
        // from rings 1 and 2. The max keeps the array length from going negative for an empty ring
        // list.
        LinearRing[] holes = new LinearRing[Math.max(0, rings.size() - 1)];
        for (int i = 0; i < holes.length; i++)
        {
            holes[i] = JTS.createLinearRing(coordinateArray(rings.get(i + 1)));
        }
        // JTS requires each linear ring to be closed, so a ring whose last position differs from
        // its first is rejected.
        return JTS.createPolygon(JTS.createLinearRing(coordinateArray(rings.get(0))), holes);
    }

    private static Coordinate[] coordinateArray(final JsonNode positions)
    {
        Coordinate[] coordinates = new Coordinate[positions.size()];
        for (int i = 0; i < coordinates.length; i++)
        {
            coordinates[i] = coordinate(positions.get(i));
        }
        return coordinates;
    }

    private static Coordinate coordinate(final JsonNode position)
    {
        // A third number becomes z and any further numbers are dropped; a two-number position
        // leaves z unset, matching what position writes.
        return position.size() > 2
            ? new Coordinate(position.get(0).asDouble(), position.get(1).asDouble(), position.get(2).asDouble())
            : new Coordinate(position.get(0).asDouble(), position.get(1).asDouble());
    }
}
