/*
 * Keeps a datum's ellipsoid and prime meridian with its display name and codes; a null code set
 * becomes empty, a null meridian becomes Greenwich, and the ellipsoid goes through a not-null
 * check first.
 */
package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Locale;

/**
 * A geodetic datum: an ellipsoid and the prime meridian longitudes are counted from.
 */
@PublicAPI
public final class GeodeticDatum implements Serializable {
	private final String m_displayName;
	private final CodeSet m_codeSet;
	private final Ellipsoid m_ellipsoid;
	private final PrimeMeridian m_primeMeridian;

	public GeodeticDatum(final String displayName, final CodeSet codeSet, final Ellipsoid ellipsoid,
			final PrimeMeridian primeMeridian) {
		ArgumentValidator.assertNotNullReference("ellipsoid", ellipsoid);
		m_displayName = displayName;
		m_codeSet = codeSet == null ? new CodeSet() : codeSet;
		m_ellipsoid = ellipsoid;
		// Defaulting here keeps m_primeMeridian non-null, which equivalent relies on when it calls
		// equals.
		m_primeMeridian = primeMeridian == null ? PrimeMeridian.GREENWICH : primeMeridian;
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

	public Ellipsoid getEllipsoid() {
		return m_ellipsoid;
	}

	public PrimeMeridian getPrimeMeridian() {
		return m_primeMeridian;
	}

	/**
	 * Compares the ellipsoid shape and the prime meridian, not names or codes.
	 */
	public boolean equivalent(final GeodeticDatum d) {
		if (d == null)
			return false;
		// PrimeMeridian.equals compares longitudes in degrees within 1e-9, so the same meridian
		// given in another angular unit still matches.
		return m_ellipsoid.equivalent(d.m_ellipsoid) && m_primeMeridian.equals(d.m_primeMeridian);
	}

	@Override
	public String toString() {
		return m_displayName + " " + m_codeSet;
	}
}
