/*
 * Coordinate system of type ENGINEERING with a linear unit and fixed bounds spanning the whole
 * finite double range; getMBR returns a new rectangle built from those bounds on each call.
 */
package com.zalberio.midev.coordsys;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;

public class EngineeringCoordSys extends CoordSys implements ICoordSys, Serializable {
	private final LinearUnit m_linearUnit;
	private final DoubleRect m_bounds =
		new DoubleRect(-Double.MAX_VALUE,-Double.MAX_VALUE,Double.MAX_VALUE,Double.MAX_VALUE);

	public EngineeringCoordSys(final String displayName, final CodeSet codeSet,
			final AffineTransform affineTransform, final LinearUnit linearUnit) {
		super(displayName, codeSet, affineTransform);
		m_linearUnit = linearUnit;
	}

	public LinearUnit getLinearUnit() { return m_linearUnit; }

	@Override
    public CoordSysType getType() { return CoordSysType.ENGINEERING; }

	@Override
    public DoubleRect getMBR() { return new DoubleRect(m_bounds); }

	/**
	 * Beyond the base check of type and transform, the linear units must be equal; the cast comes
	 * only after super.equivalent returned true, which rules out null and any other type.
	 */
	@Override
    public boolean equivalent(final CoordSys coordSys) {	
		if(this == coordSys)
			return true;
		return
			super.equivalent(coordSys) &&
			m_linearUnit.equals(((EngineeringCoordSys)coordSys).m_linearUnit);
	}
}
