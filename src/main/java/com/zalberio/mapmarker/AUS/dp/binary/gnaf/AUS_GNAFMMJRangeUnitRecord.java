/*
 * Extends the common range unit record with GNAF data for a single unit: confidence, geocode
 * level, PIDs, level type, number, prefix and suffix, address class and parcel ID. It follows the
 * same conventions as the range record: byte fields start at the sentinels -2 and -1, strings are
 * normalised so that absence is null, and PID values are parsed from the text after a
 * five-character prefix. The level has methods combine into hasLevelInfo, which decides whether
 * any level detail exists.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

public class AUS_GNAFMMJRangeUnitRecord extends MMJRangeUnitRecord{

    private byte m_confidence;
    private byte m_geocodeLevel;
    private String m_PID;
    private String m_levelType;
    private int m_levelNumber;
    private String m_levelPrefix;
    private String m_levelSuffix;

    private String m_primaryPID;

    private GNAFAddressClass m_addressClass;
    private String m_parcelID;

    /**
     * The values -2 and -1 mean "not set" for hasValidConfidence and hasValidGeocodeLevel.
     * m_levelNumber starts at 0, which hasLevelNumber treats as absent.
     */
    public AUS_GNAFMMJRangeUnitRecord(){
        m_confidence = -2;
        m_geocodeLevel = -1;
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
     * Example: "ABCDE7" gives 7. A null, short or non-numeric PID throws.
     */
    public int getUniquePIDValue() throws NumberFormatException {
        // the numeric part follows a five-character prefix
        return Integer.parseInt(m_PID.substring(5));
    }

    public void setLevelType(String levelType){
        m_levelType = emptyToNull(levelType);
    }
    public boolean hasLevelType(){
        return m_levelType != null;
    }
    public String getLevelType(){
        return m_levelType;
    }

    public void setLevelNumber(int levelNumber){
        m_levelNumber = levelNumber;
    }
    /**
     * A level numbered 0 cannot be told apart from having no level number.
     */
    public boolean hasLevelNumber(){
        return m_levelNumber != 0;
    }
    public int getLevelNumber(){
        return m_levelNumber;
    }

    public void setLevelPrefix(String levelPrefix){
        m_levelPrefix = emptyToNull(levelPrefix);
    }
    public boolean hasLevelPrefix(){
        return m_levelPrefix != null;
    }
    public String getLevelPrefix(){
        return m_levelPrefix;
    }

    public void setLevelSuffix(String levelSuffix){
        m_levelSuffix = emptyToNull(levelSuffix);
    }
    public boolean hasLevelSuffix(){
        return m_levelSuffix != null;
    }
    public String getLevelSuffix(){
        return m_levelSuffix;
    }

    /**
     * True if any of type, number, prefix or suffix is present; for example, a prefix on its own
     * still counts.
     */
    public boolean hasLevelInfo(){
        return hasLevelType() || hasLevelNumberInfo();
    }

    public boolean hasLevelNumberInfo(){
        return hasLevelNumber() || hasLevelPrefix() || hasLevelSuffix();
    }

    /**
     * Trims and maps blank values to null, for example "  G " to "G" and "  " to null.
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
     * Not trimmed; only a value that StringUtilities.isEmpty reports as empty becomes null.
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
    public int getUniquePrimaryPIDValue() throws NumberFormatException {
        // the numeric part follows a five-character prefix
        return Integer.parseInt(m_primaryPID.substring(5));
    }

    public void setAddressClass(GNAFAddressClass addressClass){
        m_addressClass = addressClass;
    }
    public GNAFAddressClass getAddressClass(){
        return m_addressClass;
    }

    /**
     * Follows the same empty-to-null rule as setPrimaryPID.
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
