package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.dp.PointList;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.tab.RecordCursor;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.geom.Point;
import com.zalberio.tab.geom.Polyline;
import com.zalberio.tab.TableDefinition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Properties;

/**
 * A base class for providing concreate implementations of the
 * interfaces extending IDataSourceRecord for a mapinfo tab file.
 *
 */
public class TabDataSourceRecord implements IDataSourceRecord {
    /**
     * Each getter reads from recordSet at the time of the call, so values follow its current row.
     */
    private RecordCursor recordSet;
    private TableDefinition metaData;
    private Properties properties;
    /**
     * Set by the first successful convertGeometryToPoints and never cleared here, so later calls
     * return these points without reading the geometry again.
     */
    private ArrayList cachedPoints;
    
    public TabDataSourceRecord(TabDataSourceRecordObjects recordObjects) {
        recordSet = recordObjects.getRecordSet();
        metaData = recordObjects.getMetaData();
        properties = recordObjects.getProperties();
        
        cachedPoints = null;
    }

    /**
     * Get the value of columnName from the mapinfo file as a string.
     *
     * @param columnName the name of the column in the file.
     * @return the column value as a string value.
     * @exception DataSourceException if an error occurs.
     */
    protected String getFieldStringValue(String columnName) throws DataSourceException {
        try {
            // Integer columns are read as a double and cast to long so the text has no fraction: a
            // stored 42 gives "42", not "42.0". The cast truncates toward zero.
            if (isIntegerField(columnName)) {
                return String.valueOf((long)recordSet.getColumnValue(columnName).getDouble());
            } else {
                return recordSet.getColumnValue(columnName).getString();
            }
        } catch (Exception e) {
            DataCreationLogger.getLogger().logInternalError("TabSourceRecord:: Unable to get String value for field: " + columnName);
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            // Every failure, including one inside isIntegerField, is logged and rethrown with the
            // column name; each getter passes its own numeric code.
            throw new DataSourceException(7, columnName, e);
        }
    }
    
    /**
     * Get the value of columnName from the mapinfo file as a integer.
     *
     * @param columnName the name of the column in the file.
     * @return the column value as a integer value.
     * @exception DataSourceException if an error occurs.
     */
    protected int getFieldIntValue(String columnName) throws DataSourceException {
        try {
            return recordSet.getColumnValue(columnName).getInt();
        } catch (Exception e) {
            DataCreationLogger.getLogger().logInternalError("TabSourceRecord:: Unable to get int value for field: " + columnName);
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataSourceException(5, columnName, e);
        }
    }
    
    /**
     * Get the value of columnName from the mapinfo file as a double.
     *
     * @param columnName the name of the column in the file.
     * @return the column value as a double value.
     * @exception DataSourceException if an error occurs.
     */
    protected double getFieldDoubleValue(String columnName) throws DataSourceException {
        try {
            return recordSet.getColumnValue(columnName).getDouble();
        } catch (Exception e) {
            DataCreationLogger.getLogger().logInternalError("TabSourceRecord:: Unable to get double value for field: " + columnName);
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataSourceException(3, columnName, e);
        }
    }
    
    /**
     * Get the value of columnName from the mapinfo file as a boolean.
     *
     * @param columnName the name of the column in the file.
     * @return the column value as a boolean value.
     * @exception DataSourceException if an error occurs.
     */
    protected boolean getFieldBooleanValue(String columnName) throws DataSourceException {
        try {
            return recordSet.getColumnValue(columnName).getBoolean();
        } catch (Exception e) {
            DataCreationLogger.getLogger().logInternalError("TabSourceRecord:: Unable to get boolean value for field: " + columnName);
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataSourceException(0, columnName, e);
        }
    }
    
    /**
     * Get the value of columnName from the mapinfo file as a short.
     *
     * @param columnName the name of the column in the file.
     * @return the column value as a short value.
     * @exception DataSourceException if an error occurs.
     */
    protected short getFieldShortValue(String columnName) throws DataSourceException {
        try {
            return recordSet.getColumnValue(columnName).getShort();
        } catch (Exception e) {
            DataCreationLogger.getLogger().logInternalError("TabSourceRecord:: Unable to get short value for field: " + columnName);
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataSourceException(6, columnName, e);
        }
    }

    /**
     * Get the value of columnName from the mapinfo file as a float.
     *
     * @param columnName the name of the column in the file.
     * @return the column value as a float value.
     * @exception DataSourceException if an error occurs.
     */
    protected float getFieldFloatValue(String columnName) throws DataSourceException {
        try {
            return recordSet.getColumnValue(columnName).getFloat();
        } catch (Exception e) {
            DataCreationLogger.getLogger().logInternalError("TabSourceRecord:: Unable to get float value for field: " + columnName);
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataSourceException(4, columnName, e);
        }
    }
    
    /**
     * Get DoublePoint from the Point Geometry of the current recordSet.
     *
     * @return the point from the Geometry.
     * @exception DataSourceException if an error occurs.
     */
    protected DoublePoint getRecordPoint() throws DataSourceException{
        // Returns null when there is no geometry (logged) or when the type is not 1 (not logged).
        // The point is converted to WGS84 from the geometry's own coordinate system.
        Geometry geometry = recordSet.getGeometry();
        if (geometry == null) {
            DataCreationLogger.getLogger().logError("No geometry for record: " + recordSet.getRowId());
            return null;
        } else if (geometry.getType() == Geometry.TYPE_POINT) {
            // type 1 is a point geometry
            return CoordConvertor.transformPointToWGS84(recordSet.getGeometry().getCoordSys(), ((Point)geometry).getPoint());
        } else {
            return null;
        }
    }
    
    /**
     * Get and store the points from the Geometry of the current recordSet.
     *
     * @return the points from the Geometry.
     * @exception DataSourceException if an error occurs.
     */
    protected ArrayList getRecordPoints() throws DataSourceException{
        // we currently only support lines and points from a tab file
        return convertGeometryToPoints();
    }
    
    /**
     * Get and store the points from the Geometry of the current recordSet.
     *
     * @return the points from the Geometry.
     * @exception DataSourceException if an error occurs.
     */
    protected ArrayList convertGeometryToPoints() throws DataSourceException {
        // check for a stored set of points first
        if (cachedPoints != null) {
            return cachedPoints;
        }
        
        // check for a point first
        ArrayList points = new ArrayList();
        // Any exception from the reads or conversions is wrapped in a DataSourceException, and the
        // cache stays unset.
        try {
            Geometry geometry = recordSet.getGeometry();
            // Null results are not cached, so a record with no geometry is read and logged again
            // on every call.
            if (geometry == null) {
                DataCreationLogger.getLogger().logError("No geometry for record: " + recordSet.getRowId());
                return null;
            } else if (geometry.getType() == Geometry.TYPE_POINT) {
                Point point = (Point)geometry;
                points.add(CoordConvertor.transformPointToWGS84(recordSet.getGeometry().getCoordSys(), point.getPoint()));
            } else if (geometry.getType() == Geometry.TYPE_LINE) {
                // a line: its start and end points
                Line line = (Line)geometry;
                // Type 4 contributes exactly two points, getPoint1 first and then getPoint2.
                points.add(CoordConvertor.transformPointToWGS84(recordSet.getGeometry().getCoordSys(), line.getPoint1()));
                points.add(CoordConvertor.transformPointToWGS84(recordSet.getGeometry().getCoordSys(), line.getPoint2()));
            } else if (geometry.getType() == Geometry.TYPE_POLYLINE) {
                Polyline lineString = (Polyline)geometry;
                // Rewinding makes reading start at the first point list even if the geometry was
                // read before.
                lineString.rewind();
                int kk = 0;
                // Points from all point lists go into one flat list; the boundaries between lists
                // are not kept.
                for(int i = 0; i < lineString.getPointListCount(); i++) {
                    PointList pl = lineString.getNextPointList();
                    int pointCount = pl.getPointCount();
                    // Coordinates come as interleaved pairs: 3 points fill 6 doubles as
                    // x0,y0,x1,y1,x2,y2, which the loop reads in steps of two.
                    double[] currentPoints = new double[pointCount*2];
                    pl.getNextPoints(currentPoints, kk , pointCount);
                    for(int j = 0; j < pointCount * 2; j += 2) {
                        points.add(CoordConvertor.transformPointToWGS84(recordSet.getGeometry().getCoordSys(), new DoublePoint(currentPoints[j], currentPoints[j+1])));
                    }
                }
            } else {
                // Other types give null, which is also not cached.
                DataCreationLogger.getLogger().logError("Geometry is not point or line.");
                return null;
            }
        } catch (Exception e) {
            DataCreationLogger.getLogger().logInternalError("TabDataSourceRecord:: Problem getting points from Geometry.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(8, e);
        }
        
        // Only a complete result is cached.
        cachedPoints = points;
        return points;
    }
    
    /**
     * Return true if this TabDataSourceRecord object has the field data
     * mapped property.
     *
     * @property the property.
     * @return true if this TabDataSourceRecord object has the field data.
     */
    protected boolean hasField(String property) {
        // Properties.getProperty throws on a null key, so a null property is answered here.
        if (property == null) {
            return false;
        }
       
        String field = getFieldName(property);
        // A mapping to "NONE" counts as no field.
        if (field != null && !field.equals("NONE")) {
            return true;
        }
        return false;
    }
    
    /**
     * Get the actual field name associated with the field data mapped property
     * set.
     *
     * @property the property.
     * @return the field name for this field data mapped property.
     */
    protected  String getFieldName(String property) {
        // Null when the property has no mapping; the value is used as the tab column name.
        return properties.getProperty(property);
    }
    
    /**
     * Determines if the specified field is an integer type field.
     *
     * @param fieldName the name of the field.
     *
     * @return <code>true</code> if the field is an integer type field; otherwise
     *         <code>false</code>.
     */
    private boolean isIntegerField(String fieldName) {
        ColumnDefinition column = metaData.getColumnMetaData(fieldName);
        // Type 1 with a zero second precision value counts as integer; every other column is read
        // as text by getFieldStringValue.
        if (column.getType() == ColumnDefinition.TYPE_DECIMAL && column.getPrecision()[1] == 0) {
            return true;   // integer
        } else {
            return false;  // requires some other type of handling
        }
    }
}
