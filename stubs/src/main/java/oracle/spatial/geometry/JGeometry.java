/*
 * Stand-in for Oracle's spatial Java API class oracle.spatial.geometry.JGeometry, which no public
 * registry serves. It holds only what this code base calls: load(STRUCT) decodes an SDO_GEOMETRY
 * object (SDO_GTYPE, SDO_SRID, SDO_POINT, SDO_ORDINATES) read from the database,
 * and the getters give its type, SRID, point and ordinates.
 */
package oracle.spatial.geometry;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;

import oracle.sql.STRUCT;

public class JGeometry
{
    public static final int GTYPE_POINT = 1;
    public static final int GTYPE_CURVE = 2;
    public static final int GTYPE_POLYGON = 3;
    public static final int GTYPE_COLLECTION = 4;
    public static final int GTYPE_MULTIPOINT = 5;
    public static final int GTYPE_MULTICURVE = 6;
    public static final int GTYPE_MULTIPOLYGON = 7;

    private final int m_gtype;
    private final int m_srid;
    private final double[] m_point;
    private final double[] m_ordinates;

    private JGeometry(int gtype, int srid, double[] point, double[] ordinates)
    {
        m_gtype = gtype;
        m_srid = srid;
        m_point = point;
        m_ordinates = ordinates;
    }

    /**
     * Decodes an SDO_GEOMETRY object; returns null for a null STRUCT.
     */
    public static JGeometry load(STRUCT st) throws SQLException
    {
        if (st == null)
        {
            return null;
        }
        Object[] attributes = st.getAttributes();
        if (attributes == null || attributes.length < 5 || attributes[0] == null)
        {
            throw new SQLException("Not an SDO_GEOMETRY object");
        }
        int gtype = ((Number) attributes[0]).intValue();
        int srid = attributes[1] == null ? 0 : ((Number) attributes[1]).intValue();
        double[] point = null;
        if (attributes[2] != null)
        {
            Object[] xyz = ((Struct) attributes[2]).getAttributes();
            int dims = (xyz.length > 2 && xyz[2] != null) ? 3 : 2;
            point = new double[dims];
            for (int i = 0; i < dims; i++)
            {
                point[i] = ((Number) xyz[i]).doubleValue();
            }
        }
        double[] ordinates = toDoubles((Array) attributes[4]);
        return new JGeometry(gtype, srid, point, ordinates);
    }

    private static double[] toDoubles(Array array) throws SQLException
    {
        if (array == null)
        {
            return new double[0];
        }
        Object[] values = (Object[]) array.getArray();
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++)
        {
            result[i] = ((Number) values[i]).doubleValue();
        }
        return result;
    }

    /** The geometry type: the last two digits of SDO_GTYPE (GTYPE_POINT, GTYPE_CURVE ...). */
    public int getType()
    {
        return m_gtype % 100;
    }

    public int getSRID()
    {
        return m_srid;
    }

    /** The number of ordinates a point has: the first digit of SDO_GTYPE, 2 when it is not set. */
    public int getDimensions()
    {
        int dims = m_gtype / 1000;
        return dims == 0 ? 2 : dims;
    }

    /** The point of a point geometry: SDO_POINT, or else its first ordinates; null for others. */
    public double[] getPoint()
    {
        if (m_point != null)
        {
            return m_point;
        }
        if (getType() == GTYPE_POINT && m_ordinates.length >= getDimensions())
        {
            double[] point = new double[getDimensions()];
            System.arraycopy(m_ordinates, 0, point, 0, point.length);
            return point;
        }
        return null;
    }

    public double[] getOrdinatesArray()
    {
        return m_ordinates;
    }

    public int getNumPoints()
    {
        if (m_ordinates.length == 0)
        {
            return m_point != null ? 1 : 0;
        }
        return m_ordinates.length / getDimensions();
    }
}
