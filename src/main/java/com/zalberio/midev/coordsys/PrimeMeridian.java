package com.zalberio.midev.coordsys;

import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Locale;

/**
 * A meridian from which longitudes are counted, given by its longitude east of Greenwich.
 */
@PublicAPI
public final class PrimeMeridian implements Serializable {
	public static final PrimeMeridian GREENWICH = new PrimeMeridian("Greenwich", 0.0, AngularUnit.DEGREE);
	/** Paris, 2°20'14.025" east of Greenwich. */
	public static final PrimeMeridian PARIS = new PrimeMeridian("Paris", 2.337229166666667, AngularUnit.DEGREE);
	/** Ferro, 17°40' west of Greenwich. */
	public static final PrimeMeridian FERRO = new PrimeMeridian("Ferro", -17.666666666666668, AngularUnit.DEGREE);

	private final String m_displayName;
	private final double m_longitude;
	private final AngularUnit m_angularUnit;

	public PrimeMeridian(final String displayName, final double longitude, final AngularUnit angularUnit) {
		m_displayName = displayName;
		m_longitude = longitude;
		m_angularUnit = angularUnit == null ? AngularUnit.DEGREE : angularUnit;
	}

	/**
	 * The locale is ignored; every locale gets the same name.
	 */
	public String getDisplayName(final Locale locale) {
		return m_displayName;
	}

	/** @return the longitude east of Greenwich, in {@link #getAngularUnit()} */
	public double getLongitude() {
		return m_longitude;
	}

	public AngularUnit getAngularUnit() {
		return m_angularUnit;
	}

	/** @return the longitude east of Greenwich in degrees */
	public double getLongitudeInDegrees() {
		return AngularUnit.convert(m_longitude, m_angularUnit, AngularUnit.DEGREE);
	}

	/**
	 * Meridians are equal when they lie at the same longitude; the name does not count.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof PrimeMeridian)) return false;
		return Math.abs(getLongitudeInDegrees() - ((PrimeMeridian) o).getLongitudeInDegrees()) < 1e-9;
	}

	@Override
	public int hashCode() {
		return (int) Math.round(getLongitudeInDegrees() * 1e6);
	}

	@Override
	public String toString() {
		return m_displayName + " (" + m_longitude + " " + m_angularUnit + ")";
	}
}
