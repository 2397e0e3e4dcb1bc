package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.IConstraints;

/**
 * The options of one geocode as the cgge handler hands them to the matcher and the candidate
 * convertor: whether the input is an intersection, and the constraints of the request.
 */
public class GeocodeOptions {

	private boolean m_intersection;
	private final IConstraints m_constraints;

	public GeocodeOptions(IConstraints constraints) {
		m_constraints = constraints;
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
