package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * <code>Range</code> for Australia. Besides the numbers it holds the GNAF attributes of the
 * address (PIDs, reliability, confidence, geocode level, lot number, address class), and the
 * original coordinates of a user dictionary range. Reliability 0, confidence -2 and geocode
 * level -1 mean unset, as in the GNAF range records; a PID of 0 means none. The dictionaries of
 * AUS_DataDictionary carry no GNAF attributes, so their ranges keep these unset values.
 */
public class AUS_Range extends Range {

    private int m_PID;
    private int m_primaryPID;
    private byte m_reliability = 0;
    private byte m_confidence = -2;
    private byte m_geocodeLevel = -1;
    private String m_lotNumber;
    private String m_lotPrefix;
    private String m_lotSuffix;
    private boolean m_bHouseFromLotNumber;
    private boolean m_geoContainment;
    private String m_geoFeature;
    private GNAFAddressClass m_addressClass;
    private String m_parcelID;
    private String m_UDOriginalLatitude;
    private String m_UDOriginalLongitude;
    private boolean m_bGNAFMatch;

    public AUS_Range() {
    }

    public int getPID() {
        return m_PID;
    }

    public int getPrimaryPID() {
        return m_primaryPID;
    }

    public boolean hasValidReliability() {
        return m_reliability != 0;
    }

    public byte getReliability() {
        return m_reliability;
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

    public String getLotNumber() {
        return m_lotNumber;
    }

    public String getLotPrefix() {
        return m_lotPrefix;
    }

    public String getLotSuffix() {
        return m_lotSuffix;
    }

    /**
     * @return true when the house number of this range was taken from the GNAF lot number
     */
    public boolean isHouseFromLotNumber() {
        return m_bHouseFromLotNumber;
    }

    public boolean getGeoContainment() {
        return m_geoContainment;
    }

    public String getGeoFeature() {
        return m_geoFeature;
    }

    public GNAFAddressClass getAddressClass() {
        return m_addressClass;
    }

    public String getParcelID() {
        return m_parcelID;
    }

    public String getUDOriginalLatitude() {
        return m_UDOriginalLatitude;
    }

    public String getUDOriginalLongitude() {
        return m_UDOriginalLongitude;
    }

    /**
     * A GNAF range holds one address. The last isNumberInRange call was a GNAF match when it
     * matched such a range and the input number, all its fields combined, is that address.
     */
    public int isNumberInRange(ParsedNumber qn) {
        int fieldsMatched = super.isNumberInRange(qn);
        m_bGNAFMatch = m_PID != 0 && fieldsMatched > 0 && qn != null && getParsedFrom() != null
                && StringUtilities.equalStrings(qn.getCombinedAddressNumber(), getParsedFrom().getCombinedAddressNumber());
        return fieldsMatched;
    }

    public boolean wasGNAFMatch() {
        return m_bGNAFMatch;
    }

    /**
     * Finds the range unit matching the unit value and type of the scoring address.
     */
    public void findMatchingRangeUnit(ScoringAddress scoringAddress) {
        findMatchingRangeUnit(scoringAddress.getParsedUnitValue(), scoringAddress.getUnitType());
    }

    /**
     * Converts the range as the base class does, returning at most maxRangeUnits units, and adds
     * the GNAF PID (built with the state, areaName1) and the GNAF original point when given.
     */
    public CandidateRange toCandidateRange(ParsedNumber normalizedAddress, int leftRightIndicator,
            ParsedNumber normalizedMultiunitAddress, IConstraints constraints, LongPoint originalPoint,
            String areaName1, int maxRangeUnits) {
        CandidateRange candRange = toCandidateRange(normalizedAddress, leftRightIndicator, normalizedMultiunitAddress, constraints);
        candRange.setNumberOfReturnableRangeUnits(maxRangeUnits);
        if (m_PID != 0) {
            candRange.setAdditionalField("GNAF_PID", AUS_AddressUtils.buildGnafPIDString(
                    StringUtilities.intToLeadingZeroString(9, m_PID), areaName1));
        }
        if (originalPoint != null) {
            AUS_AddressUtils.OriginalCoordinatesStrings strings = AUS_AddressUtils.createOriginalCoordinatesStrings(originalPoint);
            candRange.setAdditionalField("ORIGINAL_LONGITUDE", strings.getLongitude());
            candRange.setAdditionalField("ORIGINAL_LATITUDE", strings.getLatitude());
        }
        return candRange;
    }
}
