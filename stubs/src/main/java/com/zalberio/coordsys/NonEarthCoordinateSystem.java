/*
 * Stand-in for com.zalberio.coordsys.NonEarthCoordinateSystem of the older geometry library (not
 * available). A plane in a linear unit, not tied to the earth (coordinate-system type 0).
 */
package com.zalberio.coordsys;

import com.zalberio.midev.coordsys.parser.LegacyCoordSysParams;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.unit.LinearUnit;

public class NonEarthCoordinateSystem extends SpatialReferenceSystem {

    private final LinearUnit m_unit;

    public NonEarthCoordinateSystem(LinearUnit unit) {
        m_unit = unit;
    }

    void fillParams(LegacyCoordSysParams params) {
        params.setProjectionType(0);
        params.setDatumIndex(-1);
        params.setPrimeMeridian(null);
        params.setLinearUnit(LinearUnitUtil.getFromMetersPerUnit((m_unit != null ? m_unit : LinearUnit.meter).getMetersPerUnit()));
    }
}
