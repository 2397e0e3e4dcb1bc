/*
 * Stand-in for com.zalberio.coordsys.ProjectedCoordinateSystem of the older geometry library (not
 * available). A projection of a geographic system, in a linear unit.
 */
package com.zalberio.coordsys;

import com.zalberio.midev.coordsys.parser.LegacyCoordSysParams;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.unit.LinearUnit;

public class ProjectedCoordinateSystem extends SpatialReferenceSystem {

    private final GeographicCoordinateSystem m_geographic;

    private final MIProProjection m_projection;

    private final LinearUnit m_unit;

    public ProjectedCoordinateSystem(GeographicCoordinateSystem geographic, MIProProjection projection, LinearUnit unit) {
        m_geographic = geographic;
        m_projection = projection;
        m_unit = unit;
    }

    public Projection getProjection() {
        return m_projection;
    }

    void fillParams(LegacyCoordSysParams params) {
        m_geographic.fillDatum(params);
        params.setProjectionType(m_projection.getType());
        params.setLinearUnit(LinearUnitUtil.getFromMetersPerUnit((m_unit != null ? m_unit : LinearUnit.meter).getMetersPerUnit()));
        params.setProjectionParams(m_projection.getParamArray(com.zalberio.unit.AngularUnit.degree, m_unit));
    }
}
