/*
 * Stand-in for com.zalberio.coordsys.PrimeMeridian of the older geometry library (not available).
 * A prime meridian by its longitude in degrees.
 */
package com.zalberio.coordsys;

import com.zalberio.unit.AngularUnit;

public class PrimeMeridian {

    public static final PrimeMeridian greenwich = new PrimeMeridian(0.0);

    private final double m_longitude;

    public PrimeMeridian(double longitude) {
        m_longitude = longitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public AngularUnit getAngularUnit() {
        return AngularUnit.degree;
    }
}
