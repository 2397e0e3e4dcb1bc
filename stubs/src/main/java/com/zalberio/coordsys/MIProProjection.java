/*
 * Stand-in for com.zalberio.coordsys.MIProProjection of the older geometry library (not
 * available). A projection by its projection type number and parameters (angles in degrees,
 * distances in the projection's linear unit).
 */
package com.zalberio.coordsys;

import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;

public class MIProProjection extends Projection {

    private final int m_type;

    private final double[] m_params;

    private final LinearUnit m_unit;

    public MIProProjection(int type, double[] params, LinearUnit unit) {
        m_type = type;
        m_params = params == null ? new double[0] : params.clone();
        m_unit = unit;
    }

    public int getType() {
        return m_type;
    }

    public LinearUnit getLinearUnit() {
        return m_unit;
    }

    /**
     * @return the parameters; they are held in degrees and in the projection's unit, and only
     *         those units are given back
     */
    public double[] getParamArray(AngularUnit angularUnit, LinearUnit linearUnit) {
        if (!AngularUnit.degree.equals(angularUnit) || (m_unit != null && !m_unit.equals(linearUnit))) {
            throw new IllegalArgumentException("Projection parameters are held in degrees and " + m_unit);
        }
        return m_params.clone();
    }
}
