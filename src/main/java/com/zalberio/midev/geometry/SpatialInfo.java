package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.util.CoordSysHashUtilities;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p> The Spatial Information associated with a class implementing {@link IGeometry}.
 *
 * <p> Geometries have an intimate relationship with their {@link com.zalberio.midev.coordsys.CoordSys}.  For this reason, every geometry
 * includes a pointer to a SpatialInfo object which has all the necessary information about the containing geometry
 * and its current status.  The information includes:
 * <ul>
 *  <li>{@link CoordSys}:  A geometry can only use one CoordSys to describe its Position.
 *  <li> Tolerance: A geometry in one object can have only one tolerance.  This may be different than the tolerance
 * for another geometry.
 *  <li> Z-Units:  The units that the Z dimension of the geometry is measured in, if it is even set.
 * </ul>
 *
 * <p> Spatial Info uses the flyweight pattern to deduplicate instances
 * of the same spatial info for multiple geometries that represent the same data.
 */
@PublicAPI
public final class SpatialInfo implements Serializable {

    private final CoordSys m_csys;
    private final LinearUnit m_zUnit;
    /**
     * Both forms of the tolerance are always set. This field is in CoordSys units and
     * m_toleranceLength is the same tolerance as a Length.
     */
    private final double m_tolerance;
    private final Length m_toleranceLength;
    private static final int DEFAULT_CACHE_SIZE = 50;

        /** This fairly complicated chunk of code creates an LRU hashmap.*/
    private static  Map<CoordSys,SpatialInfo> CACHE = Collections.synchronizedMap(
            new LinkedHashMap<CoordSys,SpatialInfo>(DEFAULT_CACHE_SIZE+1,.75f,true){

                @Override
                public boolean removeEldestEntry(Map.Entry eldest){
                    // Access order is on, so a get also refreshes an entry. Once a put takes the
                    // map past 50 entries, the least recently used one is dropped.
                    return size()>DEFAULT_CACHE_SIZE;
                }}
        );

    /**
     * Creates a spatialInfo for the given Coordsys
     * @param coordsys the coordinate system to view Positions in.
     * @return a SpatialInfo appropriate to the coordsys.
     */
    public static SpatialInfo create(CoordSys coordsys){
        // The cache is keyed by CoordSys alone, so a cached instance always has a null Z unit and
        // the default tolerance. The get and the put are separate synchronized calls. Two
        // concurrent callers may each build an instance, and the later put replaces the earlier
        // one, so callers can end up holding distinct but equal instances.
        SpatialInfo spatialInfo = CACHE.get(coordsys);
        if (spatialInfo==null){
            spatialInfo = new SpatialInfo(coordsys);
            CACHE.put(coordsys,spatialInfo);
        }
        return spatialInfo;
    }

     /**
     * The default tolerance length.
     */
    public final static Length DEFAULT_TOLERANCE = new Length(0.04,LinearUnit.METER);

    /**
     * Create a spatial information specification using the provided CoordSys using the default values for the rest of
     * the spatial information.
     * @param csys  The CoordSys that this spatial information block refers to
     */
    @PrivateAPI
    public SpatialInfo(CoordSys csys) {
        this(csys, null, DEFAULT_TOLERANCE);
    }

    /**
     * Create a spatial information specification using the provided CoordSys and zUnit, with the default tolerance
     * @param csys The CoordSys that this spatial information block refers to
     * @param zUnit  The units that the optional Z-value will be specified in
     */
    @PrivateAPI
    public SpatialInfo(CoordSys csys, LinearUnit zUnit) {
        this(csys, zUnit, DEFAULT_TOLERANCE);
    }

    /**
     * Create a spatial information specification using the provided CoordSys, zUnit and tolerance value, which is
     * expressed in the units of the CoordSys
     * @param csys The CoordSys that this spatial information block refers to
     * @param zUnit  The units that the optional Z-value will be specified in
     * @param tol  The tolerance value
     */
    @PrivateAPI
    public SpatialInfo(CoordSys csys, LinearUnit zUnit, double tol) {
        // A null CoordSys is rejected before any field is assigned.
        ArgumentValidator.assertNotNullReference("csys", csys);
        m_csys = csys;
        m_zUnit = zUnit;
        m_tolerance = tol;
        // For long/lat systems the double tolerance is an angle in the system's angular unit, and
        // the stored Length is derived from that angle by Angle.convert.
        if(CoordSysUtilities.isLongLat(m_csys)) {
            GeographicCoordSys gcs = (GeographicCoordSys) m_csys;
            Angle ll = new Angle(tol, gcs.getAngularUnit());
            m_toleranceLength = Angle.convert(ll);
        } else {
            // Any system that is neither long/lat nor engineering is cast to a projected
            // GeographicCoordSys. Any other CoordSys type fails here with a ClassCastException.
            LinearUnit lu;
            if(CoordSysUtilities.isEngineering(m_csys)) {
               lu = ((EngineeringCoordSys) m_csys).getLinearUnit();
            } else {
                lu = ((GeographicCoordSys) m_csys).getProjection().getProjectionParams().getLinearUnit();
            }
            m_toleranceLength = new Length(tol, lu);
        }
    }

    /**
     * Create a spatial information specification using the provided CoordSys, zUnit and tolerance length.
     * @param csys The CoordSys that this spatial information block refers to
     * @param zUnit  The units that the optional Z-value will be specified in
     * @param tolerance The tolerance length
     */
    @PrivateAPI
    public SpatialInfo(CoordSys csys, LinearUnit zUnit, Length tolerance) {
        ArgumentValidator.assertNotNullReference("csys", csys);
        m_csys = csys;
        m_zUnit = zUnit;
        m_toleranceLength = tolerance;
        // This is the inverse of the double constructor. The Length is kept as given, and the
        // double is derived in the system's angular or linear unit.
        if(CoordSysUtilities.isLongLat(m_csys)) {
            GeographicCoordSys gcs = (GeographicCoordSys) m_csys;
            Angle ll = Length.convert(tolerance);
            m_tolerance = ll.getValue(gcs.getAngularUnit());
        } else {
            LinearUnit lu;
            if(CoordSysUtilities.isEngineering(m_csys)) {
               lu = ((EngineeringCoordSys) m_csys).getLinearUnit();
            } else {
                lu = ((GeographicCoordSys) m_csys).getProjection().getProjectionParams().getLinearUnit();
            }
            m_tolerance = m_toleranceLength.getValue(lu);
        }
    }
    /**
     * @return the CoordSys that this spatial information block refers to
     */
    public CoordSys getCoordSys() {
        return m_csys;
    }

    /**
     * @return the units that the optional Z-value will be specified in
     */
    public LinearUnit getZUnit() {
        return m_zUnit;
    }

    /**
     * @return the tolerance value
     */
    public double getTolerance() {
        return m_tolerance;
    }

    /**
     * Returns the tolerance as a length measure.
     * @return the tolerance
     */
    public Length getToleranceLength() {
        return m_toleranceLength;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        final SpatialInfo si = (SpatialInfo) o;
        // Equality uses equivalent() for the CoordSys, identity for the Z unit and Length.equals
        // for the tolerance. hashCode must stay consistent with these three tests.
        return m_csys.equivalent(si.getCoordSys()) &&
               m_toleranceLength.equals(si.getToleranceLength()) &&
               (m_zUnit == si.getZUnit());
    }

    @Override
    public int hashCode() {
        // CoordSysHashUtilities.calcHash is used so that equivalent CoordSys values hash alike, as
        // equals requires.
        int result = CoordSysHashUtilities.calcHash(m_csys);
        // A null Z unit contributes 0 to the hash.
        result = 29 * result + (m_zUnit != null ? m_zUnit.hashCode() : 0);
        result = 29 * result + m_toleranceLength.hashCode();
        return result;
    }
}
