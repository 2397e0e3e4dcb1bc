package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.RangeUnit;

/**
 * Range unit of a GNAF range: the unit's own GNAF attributes and its level. Confidence -2 and
 * geocode level -1 mean unset, as in the GNAF range unit records; a PID of 0 means none. The
 * dictionaries of AUS_DataDictionary carry no GNAF attributes, so their units keep these values.
 */
public class AUS_RangeUnit extends RangeUnit {

    private byte m_confidence = -2;
    private byte m_geocodeLevel = -1;
    private int m_PID;
    private int m_primaryPID;
    private String m_levelType;
    private ParsedNumber m_levelNumber;
    private GNAFAddressClass m_addressClass;
    private String m_parcelID;

    public AUS_RangeUnit() {
    }

    public boolean hasValidConfidence() {
        return m_confidence != -2;
    }

    public byte getConfidence() {
        return m_confidence;
    }

    public boolean hasValidGeocodeLevel() {
        return m_geocodeLevel != -1;
    }

    public byte getGeocodeLevel() {
        return m_geocodeLevel;
    }

    public int getPID() {
        return m_PID;
    }

    public int getPrimaryPID() {
        return m_primaryPID;
    }

    public GNAFAddressClass getAddressClass() {
        return m_addressClass;
    }

    public String getParcelID() {
        return m_parcelID;
    }

    public String getLevelType() {
        return m_levelType;
    }

    public ParsedNumber getLevelNumber() {
        return m_levelNumber;
    }
}
