/*
 * Builds Oracle geometry values without a database and checks how OracleDataSourceRecord decodes
 * them. A STRUCT subclass is allocated without running any constructor and given an SDO_GEOMETRY
 * attribute list. Reflection proxies implement the java.sql.Array of ordinates, the Struct of a
 * point and the OracleResultSet whose getSTRUCT returns the geometry. Points and lines decode to
 * positions; a polygon or a missing geomColumn mapping gives DataSourceException code 8, and a
 * null geometry gives null.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.midev.geometry.DirectPosition;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Struct;
import java.util.List;
import java.util.Properties;
import oracle.jdbc.OracleResultSet;
import oracle.sql.STRUCT;
import org.junit.Test;

/**
 * Oracle records decode the SDO_GEOMETRY of their geometry column (no Oracle server runs here:
 * the result set hands over STRUCTs built by the test, as the driver would).
 */
public class OracleDataSourceRecordTest {

    /** An SDO_GEOMETRY value: the attributes the driver's STRUCT gives. */
    static class GeometryStruct extends STRUCT {
        /**
         * Returned as is by getAttributes; it is set after allocation because no constructor runs.
         */
        Object[] attributes;

        GeometryStruct() throws java.sql.SQLException {
            // Not run on the path sdoGeometry takes, since that method allocates the object
            // through allocateInstance.
            super(null, (java.sql.Connection) null, (Object[]) null);
        }

        @Override
        public Object[] getAttributes() {
            return attributes;
        }
    }

    private static STRUCT sdoGeometry(int gtype, Object point, double[] ordinates) throws Exception {
        // The Unsafe instance is read from its private theUnsafe field so that allocateInstance
        // can create a GeometryStruct without calling its constructor or STRUCT's.
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
        GeometryStruct st = (GeometryStruct) unsafe.allocateInstance(GeometryStruct.class);
        // Attributes follow SDO_GEOMETRY order: gtype, SRID, point, element info (left null) and
        // ordinates; the tests use gtype 2001 for a point, 2002 for a line and 2003 for a polygon.
        st.attributes = new Object[] {new BigDecimal(gtype), new BigDecimal(8307), point, null,
            ordinates == null ? null : array(ordinates)};
        return st;
    }

    /**
     * A proxy whose getArray returns the ordinates as BigDecimals; every other method returns
     * null.
     */
    private static Array array(double[] values) {
        final BigDecimal[] numbers = new BigDecimal[values.length];
        for (int i = 0; i < values.length; i++) {
            numbers[i] = BigDecimal.valueOf(values[i]);
        }
        return (Array) Proxy.newProxyInstance(Array.class.getClassLoader(), new Class[] {Array.class},
            (proxy, method, args) -> "getArray".equals(method.getName()) ? numbers : null);
    }

    /**
     * A point Struct whose attributes are x, y and a null third value.
     */
    private static Struct point(final double x, final double y) {
        return (Struct) Proxy.newProxyInstance(Struct.class.getClassLoader(), new Class[] {Struct.class},
            (proxy, method, args) -> "getAttributes".equals(method.getName())
                ? new Object[] {BigDecimal.valueOf(x), BigDecimal.valueOf(y), null} : null);
    }

    /**
     * Every getSTRUCT call gets the given geometry, whatever column it names; geomColumn is set
     * only when it is non-null, so the missing-mapping case can be built.
     */
    private static OracleDataSourceRecord record(final STRUCT geometry, String geomColumn) {
        OracleResultSet rs = (OracleResultSet) Proxy.newProxyInstance(OracleResultSet.class.getClassLoader(),
            new Class[] {OracleResultSet.class},
            (proxy, method, args) -> "getSTRUCT".equals(method.getName()) ? geometry : null);
        Properties props = new Properties();
        if (geomColumn != null) {
            props.setProperty("geomColumn", geomColumn);
        }
        return new OracleDataSourceRecord(new JDBCDataSourceRecordObjects(rs, props));
    }

    @Test
    public void pointAndLineGeometriesAreDecoded() throws Exception {
        OracleDataSourceRecord pointRecord = record(sdoGeometry(2001, point(8.5, 47.25), null), "GEOM");
        DirectPosition p = pointRecord.getRecordPoint();
        assertEquals(8.5, p.getX(), 1e-9);
        assertEquals(47.25, p.getY(), 1e-9);
        assertEquals(1, pointRecord.getRecordPoints().size());

        OracleDataSourceRecord lineRecord = record(
            sdoGeometry(2002, null, new double[] {7.0, 46.0, 7.5, 46.5, 8.0, 46.25}), "GEOM");
        List<DirectPosition> line = lineRecord.getRecordPoints();
        assertEquals(3, line.size());
        assertEquals(7.5, line.get(1).getX(), 1e-9);
        assertEquals(46.25, line.get(2).getY(), 1e-9);
        // a line is no single point
        assertNull(lineRecord.getRecordPoint());
    }

    @Test
    public void otherGeometriesAndAMissingMappingAreErrors() throws Exception {
        try {
            // A polygon gtype is refused with code 8 rather than decoded.
            record(sdoGeometry(2003, null, new double[] {0, 0, 1, 0, 1, 1, 0, 0}), "GEOM").getRecordPoints();
            fail("polygon");
        } catch (DataSourceException e) {
            assertEquals(8, e.getExceptionCode());
        }
        try {
            record(sdoGeometry(2001, point(1, 2), null), null).getRecordPoint();
            fail("no geomColumn mapping");
        } catch (DataSourceException e) {
            assertEquals(8, e.getExceptionCode());
        }
        // A null STRUCT gives null points, not an error.
        assertNull(record(null, "GEOM").getRecordPoints());
    }
}
