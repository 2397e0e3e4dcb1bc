package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Locale;

/**
 * A datum with the seven-parameter shift that takes it to WGS 84: shifts in meters, rotations in
 * arc seconds and the scale adjustment in parts per million. All zero means the datum is taken
 * as WGS 84 as it stands.
 */
@PublicAPI
public final class GeodeticDatumOperation implements Serializable {
	private final String m_displayName;
	private final CodeSet m_codeSet;
	private final GeodeticDatum m_geodeticDatum;
	private final double m_shiftX;
	private final double m_shiftY;
	private final double m_shiftZ;
	private final double m_rotateX;
	private final double m_rotateY;
	private final double m_rotateZ;
	private final double m_scaleAdjust;

	public GeodeticDatumOperation(final String displayName, final CodeSet codeSet, final GeodeticDatum geodeticDatum,
			final double shiftX, final double shiftY, final double shiftZ,
			final double rotateX, final double rotateY, final double rotateZ, final double scaleAdjust) {
		ArgumentValidator.assertNotNullReference("geodeticDatum", geodeticDatum);
		m_displayName = displayName;
		m_codeSet = codeSet == null ? new CodeSet() : codeSet;
		m_geodeticDatum = geodeticDatum;
		m_shiftX = shiftX;
		m_shiftY = shiftY;
		m_shiftZ = shiftZ;
		m_rotateX = rotateX;
		m_rotateY = rotateY;
		m_rotateZ = rotateZ;
		m_scaleAdjust = scaleAdjust;
	}

	/**
	 * The locale is ignored; every locale gets the same name.
	 */
	public String getDisplayName(final Locale locale) {
		return m_displayName;
	}

	public CodeSet getCodes() {
		return m_codeSet;
	}

	public GeodeticDatum getGeodeticDatum() {
		return m_geodeticDatum;
	}

	public double getShiftX() { return m_shiftX; }
	public double getShiftY() { return m_shiftY; }
	public double getShiftZ() { return m_shiftZ; }
	public double getRotateX() { return m_rotateX; }
	public double getRotateY() { return m_rotateY; }
	public double getRotateZ() { return m_rotateZ; }
	public double getScaleAdjust() { return m_scaleAdjust; }

	/**
	 * Compares the datum and the seven parameters, not names or codes.
	 */
	public boolean equivalent(final GeodeticDatumOperation op) {
		if (op == null)
			return false;
		return m_geodeticDatum.equivalent(op.m_geodeticDatum)
			&& Math.abs(m_shiftX - op.m_shiftX) <= 1e-6
			&& Math.abs(m_shiftY - op.m_shiftY) <= 1e-6
			&& Math.abs(m_shiftZ - op.m_shiftZ) <= 1e-6
			&& Math.abs(m_rotateX - op.m_rotateX) <= 1e-9
			&& Math.abs(m_rotateY - op.m_rotateY) <= 1e-9
			&& Math.abs(m_rotateZ - op.m_rotateZ) <= 1e-9
			&& Math.abs(m_scaleAdjust - op.m_scaleAdjust) <= 1e-9;
	}

	@Override
	public String toString() {
		return m_displayName + " " + m_codeSet;
	}
}
