/*
 * Reads the spatial geometry column of the current Oracle result row and turns it into
 * DirectPosition points. The column name comes from the geomColumn field mapping. The STRUCT is
 * loaded into a JGeometry, and each x/y pair becomes a point through createPoint with the
 * geometry's SRID. SQL errors and unreadable geometries are reported as DataSourceException code
 * 8.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.OracleResultSet;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

public class OracleDataSourceRecord extends JDBCDataSourceRecord {

    public OracleDataSourceRecord(JDBCDataSourceRecordObjects dataSourceObjects) {
        super(dataSourceObjects);
    }

    /**
     * Returns null when the row's geometry column is null, a one-element list for a point, and one
     * entry per point for type 2.
     */
    public ArrayList<DirectPosition> getRecordPoints() throws DataSourceException {
        JGeometry geometry = getGeometry();
        if (geometry == null) {
            return null;
        }
        switch (geometry.getType()) {
            case JGeometry.GTYPE_POINT:
                ArrayList<DirectPosition> singlePoint = new ArrayList<DirectPosition>(1);
                singlePoint.add(createPoint(geometry.getSRID(), geometry.getPoint()[0], geometry.getPoint()[1]));
                return singlePoint;

            // Ordinates are read as flat x/y pairs, so point i uses indices 2i and 2i+1; with
            // three points the pairs are (0,1), (2,3) and (4,5).
            case 2:
                ArrayList<DirectPosition> multiPoint = new ArrayList<DirectPosition>(geometry.getNumPoints());
                double[] ordinates = geometry.getOrdinatesArray();
                for (int i = 0; i < geometry.getNumPoints(); i++) {
                    multiPoint.add(createPoint(geometry.getSRID(), ordinates[2*i], ordinates[2*i + 1]));
                }
                return multiPoint;

            // Any other geometry type fails with code 8, and the type number is put in the
            // message.
            default:
                throw new DataSourceException(8, "Unknown geometry type: " + geometry.getType());
        }
    }

    /**
     * Unlike getRecordPoints, a geometry that is not a point gives null here instead of an
     * exception.
     */
    public DirectPosition getRecordPoint() throws DataSourceException {
        JGeometry geometry = getGeometry();
        if (geometry == null) {
            return null;
        }
        if (geometry.getType() == JGeometry.GTYPE_POINT) {
            return createPoint(geometry.getSRID(), geometry.getPoint()[0], geometry.getPoint()[1]);
        }
        return null;
    }

    /**
     * Null means the column held SQL NULL; a missing mapping, a load failure and any SQLException
     * all become DataSourceException code 8.
     */
    private JGeometry getGeometry() throws com.zalberio.mapmarker.common.dp.DataSourceException {
        try {
            // do check up front if field name in present in data processing properties
            // it avoids reporting misleading message ('Unable to load JGeometry from STRUCT') to user
            String geomField = getFieldName("geomColumn");
            if (StringUtilities.isEmpty(geomField)) {
                throw new DataSourceException(8, "No 'geomColumn' mapping present in data processing properties");
            }
            // The cast needs the underlying result set to be an OracleResultSet, or a
            // ClassCastException follows.
            STRUCT struct = ((OracleResultSet) getResultSet()).getSTRUCT(getFieldName("geomColumn"));
            if (struct == null) {
                return null;
            }
            JGeometry geom = JGeometry.load(struct);
            if (geom == null) {
                throw new DataSourceException(8, "Unable to load JGeometry from STRUCT");
            }
            return geom;
        }
        catch (SQLException e) {
            throw new DataSourceException(8, e);
        }
    }
}
