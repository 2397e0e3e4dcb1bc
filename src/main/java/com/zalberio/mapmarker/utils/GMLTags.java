/*
 * Shared string constants naming GML elements and attributes. Interface fields are implicitly
 * public static final, so the code that parses and builds points refers to the same tag names.
 */
package com.zalberio.mapmarker.utils;

/**
 * Interface that holds all the XML tags for GML.
 * <P>
 * It does NOT check for validity against a schema.
 * 
 */
public interface GMLTags
{
    /*
     * GML geometry tags
     */
    String NAME = "name";
    String DESCRIPTION = "description";
    String CODE = "code";    
    String IDENTIFIER = "Identifier";
    String BOUNDED_BY = "boundedBy";
    /**
     * The geometry element carries this as an attribute rather than as a child element.
     */
    String SRS_NAME = "srsName";
    String POINT = "Point";
    String POINT_MEMBER = "pointMember";
    /**
     * The coord element holds X and Y children. Z is declared, but the shown parsing and building
     * code reads and writes only X and Y.
     */
    String COORD = "coord";
    String X = "X";    
    String Y = "Y";    
    String Z = "Z";    
    String LINE_STRING = "LineString";
    String LINE_STRING_MEMBER = "lineStringMember";
    String POLYGON = "Polygon";
    String POLYGON_MEMBER = "polygonMember";
    String LINEAR_RING = "LinearRing";
    String OUTER_BOUNDARY_IS = "outerBoundaryIs";
    String INNER_BOUNDARY_IS = "innerBoundaryIs";
    String MULTI_POINT = "MultiPoint";
    String MULTI_GEOMETRY = "MultiGeometry";
    String MULTI_LINE_STRING = "MultiLineString";
    String MULTI_POLYGON = "MultiPolygon";
    String GEOMETRY_SET = "GeometrySet";
    String GEOMETRY_MEMBER = "GeometryMember";
    String BOX = "Box";
    String GEOMETRY_LIST = "GeometryList";
    
}
