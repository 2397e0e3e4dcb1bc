/*
 * Extends the common range record with GNAF data: reliability, confidence and geocode level,
 * identifiers, lot number parts, an original point, geographic containment and feature, address
 * class and parcel ID. The three byte fields start at sentinel values (0, -2, -1), which the
 * hasValid methods test for. Lot strings are trimmed and blank ones stored as null, and primary
 * PID and parcel ID store empty as null, so those has methods are plain null checks.
 * removeRangeAttributes resets a subset of fields to these defaults. A sorted flag records whether
 * the inherited range units may be treated as ordered.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;

public class AUS_GNAFMMJRangeRecord extends MMJRangeRecord{

    private byte m_reliability;
    private byte m_confidence;
    private byte m_geocodeLevel;

    private String m_PID;
    private String m_lotNumber;
    private String m_lotPrefix;
    private String m_lotSuffix;

    private boolean m_bUsedLotForHouse = false;

    private boolean m_bUnitsSorted;

    private LongPoint m_originalPoint;

    private String m_primaryPID;
    private boolean m_geoContainment;
    private String m_geoFeature;

    private GNAFAddressClass m_addressClass;
    private String m_parcelID;

    /**
     * The values 0, -2 and -1 mean "not set"; a real value equal to one of these sentinels reads
     * as invalid.
     */
    public AUS_GNAFMMJRangeRecord(){
        super();
        m_reliability = 0;
        m_confidence = -2;
        m_geocodeLevel = -1;
    }

    public void setReliability(byte reliability){
        m_reliability = reliability;
    }
    public boolean hasValidReliability(){
        return m_reliability != 0;
    }
    public byte getReliability(){
        return m_reliability;
    }

    public void setConfidence(byte confidence){
        m_confidence = confidence;
    }
    public boolean hasValidConfidence(){
        return m_confidence != -2;
    }
    public byte getConfidence(){
        return m_confidence;
    }

    public void setGeocodeLevel(byte level){
        m_geocodeLevel = level;
    }
    public boolean hasValidGeocodeLevel(){
        return m_geocodeLevel != -1;
    }
    public byte getGeocodeLevel(){
        return m_geocodeLevel;
    }

    public void setPID(String PID){
        m_PID = PID;
    }
    public String getPID(){
        return m_PID;
    }
    public boolean hasPID(){
        return m_PID != null;
    }
    /**
     * Example: a PID of "ABCDE42" parses to 42. A null PID, one shorter than five characters, or a
     * non-integer remainder throws instead.
     */
    public int getUniquePIDValue() throws NumberFormatException {
        // the numeric part follows a five-character prefix
        return Integer.parseInt(m_PID.substring(5));
    }

    /**
     * Resets confidence, geocode level, both PIDs, address class, parcel ID and the inherited
     * alternate data, place name and additional fields. Reliability, lot fields, original point,
     * geo containment and feature, and the sorted flag are kept.
     */
    public void removeRangeAttributes(){
        m_confidence = -2;
        m_geocodeLevel = -1;
        m_PID = null;
        setAlternateDataItems(null);
        setPlaceName(null);
        setAdditionalFields(Collections.emptyMap());
        m_primaryPID = null;
        m_addressClass = null;
        m_parcelID = null;
    }

    /**
     * Adding the first unit keeps the sorted flag, but adding to a list that already holds one or
     * more units clears it, since the new unit may be out of order. Example: the flag is true and
     * one unit is present, so the flag becomes false. The check runs before super.addRangeUnit so
     * that it sees the size before the addition.
     */
    public void addRangeUnit(MMJRangeUnitRecord unit) {
        if (m_bUnitsSorted && getRangeUnits() != null && getRangeUnits().size() >= 1){
            m_bUnitsSorted = false;
        }
        super.addRangeUnit(unit);
    }
    public boolean areUnitsSorted(){
        return m_bUnitsSorted;
    }

    /**
     * Nothing in this class sorts the units; this setter only records the state the caller
     * reports.
     */
    public void setUnitsAreSorted(boolean bUnitsSorted){
        m_bUnitsSorted = bUnitsSorted;
    }

    public void setOriginalPoint(LongPoint point){
        m_originalPoint = point;
    }
    public LongPoint getOriginalPoint(){
        return m_originalPoint;
    }

    public boolean hasLotNumber(){
        return m_lotNumber != null;
    }
    public void setLotNumber(String lotNumber){
        m_lotNumber = emptyToNull(lotNumber);
    }
    public String getLotNumber(){
        return m_lotNumber;
    }

    public boolean hasLotPrefix(){
        return m_lotPrefix != null;
    }
    public void setLotPrefix(String lotPrefix){
        m_lotPrefix = emptyToNull(lotPrefix);
    }
    public String getLotPrefix(){
        return m_lotPrefix;
    }

    public boolean hasLotSuffix(){
        return m_lotSuffix != null;
    }
    public void setLotSuffix(String lotSuffix){
        m_lotSuffix = emptyToNull(lotSuffix);
    }
    public String getLotSuffix(){
        return m_lotSuffix;
    }

    public boolean isUsedLotForHouse(){
        return m_bUsedLotForHouse;
    }
    public void setUsedLotForHouse(boolean b){
        m_bUsedLotForHouse = b;
    }

    /**
     * Examples: null stays null, "" and "   " become null, and " 12A " becomes "12A".
     */
    private String emptyToNull(String str){
        if (str != null){
            if (str.length() == 0){
                str = null;
            }else{
                str = str.trim();
                if (str.length() == 0){
                    str = null;
                }
            }
        }
        return str;
    }

    /**
     * Stored as null when StringUtilities.isEmpty reports it empty, so hasPrimaryPID reports
     * presence. Unlike the lot setters, the value is not trimmed.
     */
    public void setPrimaryPID(String primaryPID){
        if (!StringUtilities.isEmpty(primaryPID)){
            m_primaryPID = primaryPID;
        }else{
            m_primaryPID = null;
        }
    }
    public boolean hasPrimaryPID(){
        return m_primaryPID != null;
    }
    public String getPrimaryPID(){
        return m_primaryPID;
    }
    /**
     * Throws on a null primary PID as well as on a malformed one.
     */
    public int getUniquePrimaryPIDValue() throws NumberFormatException {
        // the numeric part follows a five-character prefix
        return Integer.parseInt(m_primaryPID.substring(5));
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

    public void setAddressClass(GNAFAddressClass addressClass){
        m_addressClass = addressClass;
    }
    public GNAFAddressClass getAddressClass(){
        return m_addressClass;
    }

    /**
     * Follows the same empty-to-null rule as setPrimaryPID, again without trimming.
     */
    public void setParcelID(String parcelID){
        if (StringUtilities.isEmpty(parcelID)){
            m_parcelID = null;
        }else{
            m_parcelID = parcelID;
        }
    }
    public String getParcelID(){
        return m_parcelID;
    }

}
