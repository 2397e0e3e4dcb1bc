package com.zalberio.midev.coordsys;

import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Locale;

/**
 * An ellipsoid of revolution given by its semi-major axis and inverse flattening. An inverse
 * flattening of 0 denotes a sphere. The axis is held in meters whatever unit it was given in.
 */
@PublicAPI
public final class Ellipsoid implements Serializable {
	private final String m_displayName;
	private final CodeSet m_codeSet;
	private final double m_semiMajorAxis;
	private final double m_inverseFlattening;

	public Ellipsoid(final String displayName, final CodeSet codeSet, final double semiMajorAxis,
			final double inverseFlattening, final LinearUnit linearUnit) {
		m_displayName = displayName;
		m_codeSet = codeSet == null ? new CodeSet() : codeSet;
		m_semiMajorAxis = LinearUnit.convert(semiMajorAxis, linearUnit == null ? LinearUnit.METER : linearUnit, LinearUnit.METER);
		m_inverseFlattening = inverseFlattening;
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

	/** @return the semi-major axis in meters */
	public double getSemiMajorAxis() {
		return m_semiMajorAxis;
	}

	/** @return the inverse flattening, 0 for a sphere */
	public double getInverseFlattening() {
		return m_inverseFlattening;
	}

	public double getFlattening() {
		return m_inverseFlattening == 0.0 ? 0.0 : 1.0 / m_inverseFlattening;
	}

	/** @return the semi-minor axis in meters */
	public double getSemiMinorAxis() {
		return m_semiMajorAxis * (1.0 - getFlattening());
	}

	/** @return the square of the first eccentricity, 2f - f² */
	public double getEccentricitySquared() {
		final double f = getFlattening();
		return 2.0 * f - f * f;
	}

	public double getEccentricity() {
		return Math.sqrt(getEccentricitySquared());
	}

	public boolean isSphere() {
		return m_inverseFlattening == 0.0;
	}

	/**
	 * Compares the shape only (axis within 0.1 mm, inverse flattening within 1e-8), not names or
	 * codes. GRS 80 and WGS 84 differ by 1.5e-6 in inverse flattening and are not equivalent.
	 */
	public boolean equivalent(final Ellipsoid e) {
		if (e == null)
			return false;
		return Math.abs(m_semiMajorAxis - e.m_semiMajorAxis) <= 1e-4
			&& Math.abs(m_inverseFlattening - e.m_inverseFlattening) <= 1e-8;
	}

	@Override
	public String toString() {
		return m_displayName + " " + m_codeSet;
	}
}
