/*
 * Holds the GNAF attributes of one street segment while the street data is built: each is stored
 * through its own setter and read back through its getter. Reliability, mesh block and SA1 use 0
 * to mean unset, which the has and hasValid methods test; the locality PID, original point and geo
 * feature stay null until set.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.utils.LongPoint;

/**
 * A segment of a GNAF street: the street locality's reliability, mesh block, SA1, locality PID,
 * original point and geo feature. Reliability, mesh block and SA1 of 0 mean unset.
 */
public class AUS_GNAFMMJSegmentRecord extends MMJSegmentRecord{

    /**
     * 0 means unset, so a reliability of 0 that is set explicitly cannot be told from one never
     * set.
     */
    private byte m_reliability;
    /**
     * A mesh block ID of 0 counts as missing, as hasValidMeshBlock shows.
     */
    private long m_meshBlock;
    /**
     * SA1 also uses 0 as unset; hasSA1 tests it.
     */
    private long m_SA1;
    /**
     * The locality PID is not checked; null means it was never set.
     */
    private String m_localityPID;
    /**
     * The point as GNAF gave it, kept apart from the segment's own geometry; null until set.
     */
    private LongPoint m_originalPoint;
    private boolean m_geoContainment;
    private String m_geoFeature;

    /**
     * The byte is stored as given; there is no range check.
     */
    public void setReliability(byte reliability){
        m_reliability = reliability;
    }
    public boolean hasValidReliability(){
        return m_reliability != 0;
    }
    public byte getReliability(){
        return m_reliability;
    }

    /**
     * Setting 0 makes hasValidMeshBlock false again.
     */
    public void setMeshBlock(long meshBlock){
        m_meshBlock = meshBlock;
    }
    public boolean hasValidMeshBlock(){
        return m_meshBlock != 0;
    }
    public long getMeshBlock(){
        return m_meshBlock;
    }

    public void setSA1(long SA1){
        m_SA1 = SA1;
    }
    public boolean hasSA1(){
        return m_SA1 != 0;
    }
    public long getSA1(){
        return m_SA1;
    }

    public void setLocalityPID(String localityPID){
        m_localityPID = localityPID;
    }
    public String getLocalityPID(){
        return m_localityPID;
    }

    public void setOriginalPoint(LongPoint point){
        m_originalPoint = point;
    }
    public LongPoint getOriginalPoint(){
        return m_originalPoint;
    }

    public void setGeoContainment(boolean flag){
        m_geoContainment = flag;
    }
    public boolean getGeoContainment(){
        return m_geoContainment;
    }

    public void setGeoFeature(String geoFeature){
        m_geoFeature = geoFeature;
    }
    public String getGeoFeature(){
        return m_geoFeature;
    }
}
