package com.zalberio.mapmarker.user;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

/**
 * The point to reverse geocode, its coordinate system, and how far from it to search.
 * A null coordinate system or distance lets the country's handler use its default.
 */
public class ReverseGeocodeLocation {

    private DirectPosition m_position;

    private CoordSys m_coordSys;

    private Length m_distance;

    public ReverseGeocodeLocation(DirectPosition position) {
        this(position, null, null);
    }

    public ReverseGeocodeLocation(DirectPosition position, CoordSys coordSys, Length distance) {
        m_position = position;
        m_coordSys = coordSys;
        m_distance = distance;
    }

    public DirectPosition getPositionPoint() {
        return m_position;
    }

    public CoordSys getCoordSysObject() {
        return m_coordSys;
    }

    public void setCoordSys(CoordSys coordSys) {
        m_coordSys = coordSys;
    }

    public Length getDistanceAsLength() {
        return m_distance;
    }

    public void setDistance(Length distance) {
        m_distance = distance;
    }
}
