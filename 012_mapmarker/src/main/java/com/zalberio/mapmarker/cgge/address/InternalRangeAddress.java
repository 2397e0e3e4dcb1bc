package com.zalberio.mapmarker.cgge.address;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.Arrays;
import java.util.List;

/**
 * The dictionary entry of a house number range: the points of its geometry (one for an
 * address point, several for a street range).
 */
public class InternalRangeAddress {

	private final List<DirectPosition> m_points;

	public InternalRangeAddress(DirectPosition[] points) {
		m_points = points == null ? Arrays.<DirectPosition>asList() : Arrays.asList(points);
	}

	public List<DirectPosition> getPoints() {
		return m_points;
	}
}
