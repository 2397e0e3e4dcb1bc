package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.IConstraints;

import java.util.Properties;

/**
 * The options of one geocode as the cgge handler hands them to the matcher and the candidate
 * convertor: whether the input is an intersection, and the constraints of the request; as
 * properties, the flags a helper's tries leave for its later tries.
 */
public class GeocodeOptions extends Properties {

	private static final long serialVersionUID = 1L;

	private boolean m_intersection;
	private final IConstraints m_constraints;
	private boolean m_mustMatchAreaName3;
	private int m_geocodeType;
	private boolean m_mustMatchAreaName4;

	public GeocodeOptions(IConstraints constraints) {
		m_constraints = constraints;
	}

	/** A copy that a helper may change for one try. */
	public GeocodeOptions(GeocodeOptions other) {
		m_constraints = other.m_constraints;
		m_intersection = other.m_intersection;
		m_mustMatchAreaName3 = other.m_mustMatchAreaName3;
		m_mustMatchAreaName4 = other.m_mustMatchAreaName4;
		m_geocodeType = other.m_geocodeType;
		putAll(other);
	}

	/** 1 street, 3 geographic (as the helpers). */
	public int getGeocodeType() {
		return m_geocodeType;
	}

	public void setGeocodeType(int geocodeType) {
		m_geocodeType = geocodeType;
	}

	/** Whether AreaName3 must match: the helpers then try no weak area match on it. */
	public boolean isMustMatchAreaName3() {
		return m_mustMatchAreaName3;
	}

	public void setMustMatchAreaName3(boolean mustMatch) {
		m_mustMatchAreaName3 = mustMatch;
	}

	public boolean isMustMatchAreaName4() {
		return m_mustMatchAreaName4;
	}

	public void setMustMatchAreaName4(boolean mustMatch) {
		m_mustMatchAreaName4 = mustMatch;
	}

	/** The constraints of the request, with its must match settings. */
	public IConstraints getGeocodeConstraints() {
		return m_constraints;
	}

	public IConstraints getConstraints() {
		return m_constraints;
	}

	public boolean isIntersection() {
		return m_intersection;
	}

	public void setIntersection(boolean intersection) {
		m_intersection = intersection;
	}
}
