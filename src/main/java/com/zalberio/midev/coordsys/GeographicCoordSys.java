/*
 * Geographic coordinate system carrying a required datum operation, an angular unit and an
 * optional projection. getMBR computes bounds once and caches them: without a projection they are
 * the degree world, with one each EARTH_BOUNDS point is projected and merged. equivalent adds
 * unit, datum and projection to the base check.
 */
package com.zalberio.midev.coordsys;

import com.zalberio.midev.coordsys.projection.Projection;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;

public class GeographicCoordSys extends CoordSys implements ICoordSys, Serializable {
	//the following describe the bounds of the earth but at a higher resolution than the whole world
	private static final double EARTH_BOUNDS[] = new double[720];
	static{
		// Fills the outline clockwise in long, lat pairs: left edge at -180 with 91 latitudes from
		// -90 to 90 step 2, top edge at 90 with 90 longitudes from -176 to 180 step 4, right edge
		// at 180 with 90 latitudes from 88 to -90, bottom edge at -90 with 89 longitudes from 176
		// to -176, so 360 points fill exactly 720 slots.
		int count = 0;
		for(int n = -90; n <= 90; n+=2){
			EARTH_BOUNDS[count++] = -180;
			EARTH_BOUNDS[count++] = n;
		}
		for(int n = -176; n <= 180; n+=4){
			EARTH_BOUNDS[count++] = n;
			EARTH_BOUNDS[count++] = 90;
		}
		for(int n = 88; n >= -90; n-=2){
			EARTH_BOUNDS[count++] = 180;
			EARTH_BOUNDS[count++] = n;
		}
		for(int n = 176; n >= -176; n-=4){
			EARTH_BOUNDS[count++] = n;
			EARTH_BOUNDS[count++] = -90;
		}
	}
	private final GeodeticDatumOperation m_geodeticDatumOperation;
	private final AngularUnit m_angularUnit;
	private final Projection m_projection;
	/**
	 * Cached bounds, null until the first getMBR call; getMBR is synchronized so the null check
	 * and fill happen together.
	 */
	private DoubleRect m_bounds;

	public GeographicCoordSys(final String displayName, final CodeSet codeSet,
			final AffineTransform affineTransform,
			final GeodeticDatumOperation geodeticDatumOperation,
			final AngularUnit angularUnit, final Projection projection) {
		super(displayName, codeSet, affineTransform);
		ArgumentValidator.assertNotNullReference("geodeticDatumOperation", geodeticDatumOperation);
		m_geodeticDatumOperation = geodeticDatumOperation;
		m_angularUnit = angularUnit;
		m_projection = projection;
	}

	public GeodeticDatumOperation getGeodeticDatumOperation() { return m_geodeticDatumOperation; }
	public AngularUnit getAngularUnit() { return m_angularUnit; }
	public Projection getProjection() { return m_projection; }

	@Override
    public CoordSysType getType() { return CoordSysType.GEOGRAPHIC; }

	@Override
    public synchronized DoubleRect getMBR(){
		if(m_bounds == null){
			if(m_projection == null){//if there's no projection we assume degrees
				m_bounds = new DoubleRect(-180,-90,180,90);
			}else{//calculate the bounds
				m_bounds = new DoubleRect();
				m_bounds.initBounds();
				final DirectPosition tmp = new DirectPosition();
				// Each pair is projected in place in tmp and merged into the running bounds.
				for(int n = 0; n < EARTH_BOUNDS.length; n+=2){
					tmp.setXY(EARTH_BOUNDS[n], EARTH_BOUNDS[n + 1]); //long lat
					m_projection.fromLongLat(tmp, tmp);
					m_bounds.merge(tmp.getX(), tmp.getY());
				}
			}
		}
		return new DoubleRect(m_bounds);
	}

	@Override
    public boolean equivalent(final CoordSys coordSys) {
		if(this == coordSys)
			return true;
		if(!super.equivalent(coordSys))
			return false;

		final GeographicCoordSys geographicCoordSys = (GeographicCoordSys)coordSys;
		if(!(m_angularUnit.equals(geographicCoordSys.m_angularUnit)))
			return false;
		if(!(m_geodeticDatumOperation.equivalent(geographicCoordSys.m_geodeticDatumOperation)))
			return false;
		// Two null projections count as equivalent; a null on only one side does not.
		if(m_projection == null) {
			if(geographicCoordSys.m_projection != null)
				return false;
		}else{
			if(!(m_projection.equivalent(geographicCoordSys.m_projection)))
				return false;
		}
		return true;
	}
}
