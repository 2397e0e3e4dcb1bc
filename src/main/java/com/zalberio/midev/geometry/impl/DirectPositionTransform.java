package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * Moves positions from one SpatialInfo's coordinate system into another's. When both share an
 * equivalent coordinate system the positions are only copied.
 */
final class DirectPositionTransform implements IDirectPositionMutator
{
    /** null when no coordinate change is needed */
    private final CoordTransform m_transform;

    DirectPositionTransform(SpatialInfo source, SpatialInfo destination)
    {
        if (source.getCoordSys().equivalent(destination.getCoordSys()))
            m_transform = null;
        else
            m_transform = source.getCoordSys().createCoordTransform(destination.getCoordSys());
    }

    public DirectPosition transform(DirectPosition source, DirectPosition destination)
    {
        if (m_transform != null)
            return m_transform.transform(source, destination);
        if (destination != source)
            destination.set(source);
        return destination;
    }
}
