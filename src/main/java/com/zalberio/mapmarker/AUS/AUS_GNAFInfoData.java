/*
 * Collects GNAF metadata for one Australian candidate and writes it into the candidate's
 * additional fields. The constructor does all the gathering: it prefers the segment range the
 * candidate matched, then the closest range, and inside a range it prefers the matching or closest
 * range unit. When neither range exists and the segment has no valid reliability, it searches the
 * segment for the first usable range. Segment-level values then fill any remaining gaps.
 * addInfoDataIntoAdditionalFields publishes the strings, and the getters expose the numeric
 * values, which keep the invalid sentinels from init when nothing was found.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_Segment;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *  Gets the GNAF Metadata infos from the candidate, and adds them into additional fields
 */
public class AUS_GNAFInfoData {
    /**
     * Map keys for the candidate's additional fields; some other keys are written as literals
     * where the fields are added.
     */
    private static final String KEY_GNAF_PID = "GNAF_PID";
    private static final String KEY_MESH_BLOCK = "MESH_BLOCK_ID";

    private static final String KEY_GNAF_CONFIDENCE = "GNAF_CONFIDENCE";
    private static final String KEY_GNAF_RELIABILITY = "GNAF_RELIABILITY";
    private static final String KEY_GNAF_GEOCODE_LEVEL = "GNAF_GEOCODE_LEVEL";
    private static final String KEY_LOT_NUMBER = "LOT_NUMBER";
    private static final String KEY_LOT_PREFIX = "LOT_PREFIX";
    private static final String KEY_LOT_SUFFIX = "LOT_SUFFIX";

    private static final int MAX_ABBR_FOR_STATE = 3;

    /**
     * Each numeric value has a string twin; a null string means no source supplied the value, and
     * the number then keeps its sentinel.
     */
    private int m_confidence;
    private int m_reliability;
    private int m_geocodeLevel;
    private String m_confidenceStr;
    private String m_reliabilityStr;
    private String m_geocodeLevelStr;
    private String m_meshBlockIDStr;
    private String m_gnafIDStr;
    private String m_lotNumberStr;
    private String m_lotNumberPrefixStr;
    private String m_lotNumberSuffixStr;
    private String m_primaryPIDStr;
    /**
     * Set only by the fallback range search; both stay -1 when the matched or closest range path
     * is used.
     */
    private int m_segmentSide;
    private int m_rangeIndex;
    private String m_geoContainment;
    private String m_geoFeature;
    private GNAFAddressClass m_addressClass;
    private String m_SA1Str;
    private String m_parcelID;

    /**
     * Constructor - get parameters for AUS candidate
      @param cand the candidate which is a source of information
     */
    public AUS_GNAFInfoData(final AUS_InternalCandidateAddress cand) {
        // The sentinels must be in place before any source can override them.
        init();

        if(cand.getSegment()!=null) {

            final AUS_Segment segment = (AUS_Segment)cand.getSegment();

            if(!StringUtilities.isEmpty(segment.getMeshBlockId())) {
                m_meshBlockIDStr = segment.getMeshBlockId();
            }

            // The candidate's matched range takes priority over its closest range, and both are
            // looked up by index in the range list for the recorded side.
            if(cand.hasMatchingRange()) {
                final List rangeList = segment.getRanges(cand.getSegmentSide());
                final AUS_Range range = (AUS_Range)rangeList.get(cand.getMatchedRangeNumber());
                m_geoContainment = range.getGeoContainment()?"YES":"NO";
                m_geoFeature = range.getGeoFeature();
                setGnafMetaData(range);
            } else if(cand.hasClosestRange()) {
                final List rangeList = segment.getRanges(cand.getClosestSegmentSide());
                final AUS_Range range = (AUS_Range)rangeList.get(cand.getClosestRangeNumber());
                m_geoContainment = range.getGeoContainment()?"YES":"NO";
                m_geoFeature = range.getGeoFeature();
                setGnafMetaData(range);
            } else {
                // search for interpolate candidate with range and range unit
                if(!segment.hasValidReliability()) {
                    // The first pass wants a range with its own confidence and geocode level; the
                    // second accepts a range with a range unit that has them.
                    boolean bFoundValidRange = findFirstValidRangeForGNAFMetadataFromSegment(segment, true);
                    if(!bFoundValidRange) {
                        bFoundValidRange = findFirstValidRangeForGNAFMetadataFromSegment(segment, false);
                    }
                    if(bFoundValidRange) {
                        final AUS_Range range = (AUS_Range)segment.getRangeAt(m_rangeIndex, m_segmentSide);
                        if(range.hasValidReliability()) {
                            m_reliability = range.getReliability();
                            m_reliabilityStr = String.valueOf(m_reliability);
                        }
                        // The fallback copies only reliability and lot parts, not confidence,
                        // geocode level or PIDs.
                        m_lotNumberStr = range.getLotNumber();
                        m_lotNumberPrefixStr = range.getLotPrefix();
                        m_lotNumberSuffixStr = range.getLotSuffix();
                    }
                }
            }

            // Segment reliability is used only when no range supplied one.
            if(m_reliabilityStr==null && segment.hasValidReliability()) {
                m_reliabilityStr = String.valueOf(segment.getReliability());
                m_reliability = segment.getReliability();
            }
            // A "YES" from the range is kept; otherwise the segment decides, so a range "NO" with
            // a segment "YES" ends as "YES".
            if(!"YES".equals(m_geoContainment)) {
                m_geoContainment  = segment.getGeoContainment()?"YES":"NO";
            }
            if(m_geoFeature==null) {
                m_geoFeature  = segment.getGeoFeature();
            }
            if(segment.getSA1()!=null) {
                m_SA1Str = segment.getSA1();
            }
        }
    }

    /**
     * find and set registers with the first valid range value to fill out GNAF metadata if we just have interpolated candidate
     * so all attempts that re-use this method should be restricted only to the need of interpolation
     *
     * @param segment AUS_segment
     * @param bRangeOnly search in range items only
     * return true if found
     */
    private boolean findFirstValidRangeForGNAFMetadataFromSegment(final Segment segment, final boolean bRangeOnly) {

        // Side 0 is searched before side 1; if both fail, m_rangeIndex ends as -1 and
        // m_segmentSide is left unchanged.
        m_rangeIndex= findFirstValidRangeForGNAFMetadata(segment.getRanges(0), bRangeOnly);
        if (m_rangeIndex!=-1){
            m_segmentSide = 0;
            return true;
        }

        m_rangeIndex = findFirstValidRangeForGNAFMetadata(segment.getRanges(1), bRangeOnly);
        if(m_rangeIndex!=-1) {
            m_segmentSide = 1;
            return true;
        }

        return false;
    }

    /**
     * find and set registers with the first valid range value to fill out GNAF metadata at range items
     *
     * @param ranges range list
     * @param bRangeOnly search in range items only
     * return index of found range
     */
    private int findFirstValidRangeForGNAFMetadata(final List ranges, final boolean bRangeOnly) {

        // Returns the index of the first range with valid reliability that also meets the mode's
        // test, or -1 for a null or empty list or no match.
        if(ranges==null || ranges.size()==0) {
            return (-1);
        }
        for (int index=0; index<ranges.size(); ++index) {
            final AUS_Range range = (AUS_Range) ranges.get(index);
            if (!range.hasValidReliability())
                continue;

            if(bRangeOnly) {
                if(!range.hasValidConfidence() || !range.hasValidGeocodeLevel()) {
                    continue;
                }
                return (index);
            } else {

                final List rangeUnits = range.getRangeUnits();
                if(rangeUnits==null || rangeUnits.size()==0) {
                    continue;
                }
                // One qualifying range unit is enough for the range's index to be returned.
                for(Iterator iter = rangeUnits.iterator();iter.hasNext();) {
                    final AUS_RangeUnit rangeUnit = (AUS_RangeUnit)iter.next();
                    if(!rangeUnit.hasValidConfidence() || !rangeUnit.hasValidGeocodeLevel()) {
                        continue;
                    }
                    return (index);
                }
            }
        }
        return (-1);
    }


    /**
     * Range-unit values are set first and win; range values then fill only gaps for confidence,
     * geocode level, PIDs and address class, but range reliability and lot parts are always taken
     * from the range.
     */
    private void setGnafMetaData(final AUS_Range range) {
        if(range.hasMatchingRangeUnit()) {
            final RangeUnit rangeUnit = range.getRangeUnitAt(range.getMatchingRangeUnit());
            setGnafMetaData((AUS_RangeUnit)rangeUnit);
        } else if (range.hasClosestRangeUnit()) {
            final RangeUnit rangeUnit = range.getRangeUnitAt(range.getClosestRangeUnit());
            setGnafMetaData((AUS_RangeUnit)rangeUnit);
        } else {
            // The range's parcel ID is used only when no range unit was chosen.
            m_parcelID = range.getParcelID();
        }
        if(m_confidenceStr==null && range.hasValidConfidence()) {
            m_confidenceStr = String.valueOf(range.getConfidence());
            m_confidence = range.getConfidence();
        }
        if(m_geocodeLevelStr==null && range.hasValidGeocodeLevel()) {
            m_geocodeLevelStr = String.valueOf(range.getGeocodeLevel());
            m_geocodeLevel = range.getGeocodeLevel();
        }
        if(range.hasValidReliability()) {
            m_reliabilityStr = String.valueOf(range.getReliability());
            m_reliability = range.getReliability();
        }
        // A PID of 0 counts as absent; non-zero PIDs are formatted by intToLeadingZeroString with
        // width 9.
        if(m_gnafIDStr==null && range.getPID()!=0) {
            m_gnafIDStr = StringUtilities.intToLeadingZeroString(9, range.getPID());
        }
        if(m_primaryPIDStr==null && range.getPrimaryPID()!=0) {
            m_primaryPIDStr = StringUtilities.intToLeadingZeroString(9, range.getPrimaryPID());
        }
        m_lotNumberStr = range.getLotNumber();
        m_lotNumberPrefixStr = range.getLotPrefix();
        m_lotNumberSuffixStr = range.getLotSuffix();
        if(m_addressClass==null) {
            m_addressClass = range.getAddressClass();
        }
    }
    
    /**
     * Overwrites each value the unit has as valid or non-zero, and always takes the unit's parcel
     * ID, even when it is null.
     */
    private void setGnafMetaData(final AUS_RangeUnit rangeUnit) {
        if(rangeUnit.hasValidConfidence()) {
            m_confidenceStr = String.valueOf(rangeUnit.getConfidence());
            m_confidence = rangeUnit.getConfidence();
        }
        if(rangeUnit.hasValidGeocodeLevel()) {
            m_geocodeLevelStr = String.valueOf(rangeUnit.getGeocodeLevel());
            m_geocodeLevel = rangeUnit.getGeocodeLevel();
        }
        if(rangeUnit.getPID()!=0) {
            m_gnafIDStr = StringUtilities.intToLeadingZeroString(9, rangeUnit.getPID());
        }
        if(rangeUnit.getPrimaryPID()!=0) {
            m_primaryPIDStr = StringUtilities.intToLeadingZeroString(9, rangeUnit.getPrimaryPID());
        }
        if(rangeUnit.getAddressClass()!=null) {
            m_addressClass = rangeUnit.getAddressClass();
        }
        m_parcelID = rangeUnit.getParcelID();
    }

    /**
     * Add info about GNAF Metadata into additional field of candidate
     *
     * @param cand the candidate to add information to
     */
	 
    public void addInfoDataIntoAdditionalFields(final CandidateAddress cand) {
        // Nothing is written when the candidate or its field map is null.
        if (cand == null) return;

        final HashMap fields = cand.getAdditionalFields();
        if (fields == null) return;

        // Both PID fields are built from the stored PID string and the candidate's first area
        // name.
        final String gnafString = AUS_AddressUtils.buildGnafPIDString(m_gnafIDStr, cand.getAreaName1());
        addKeyValuePairIntoMap(fields, KEY_GNAF_PID, gnafString);
        addKeyValuePairIntoMap(fields, KEY_MESH_BLOCK, m_meshBlockIDStr);
        addKeyValuePairIntoMap(fields, KEY_GNAF_CONFIDENCE, m_confidenceStr);
        addKeyValuePairIntoMap(fields, KEY_GNAF_RELIABILITY, m_reliabilityStr);
        addKeyValuePairIntoMap(fields, KEY_GNAF_GEOCODE_LEVEL, m_geocodeLevelStr);
        addKeyValuePairIntoMap(fields, "GNAF_PRINCIPAL_PID",
                AUS_AddressUtils.buildGnafPIDString(m_primaryPIDStr, cand.getAreaName1()));

        // Lot parts are joined as prefix, number, suffix, and the key is set only when the join
        // gives non-null text.
        final String lotstr = AUS_AddressUtils.combineNonNullStrings(m_lotNumberPrefixStr, m_lotNumberStr, m_lotNumberSuffixStr);
        if (lotstr != null) {
            addKeyValuePairIntoMap(fields, KEY_LOT_NUMBER, lotstr);
        }

		// GEOCONTAINMENT is always passed, so when no segment was seen the null value removes any
		// earlier entry; keys behind null checks are left as they were.
		addKeyValuePairIntoMap(fields, "GEOCONTAINMENT", m_geoContainment);
        if(m_geoFeature!=null) {
            addKeyValuePairIntoMap(fields, "GEOFEATURE", m_geoFeature);
        }

        if(m_addressClass != null) {
            addKeyValuePairIntoMap(fields, "GNAF_ADDRESS_CLASS", m_addressClass.getAddressClass());
        }
        if(m_SA1Str != null) {
            addKeyValuePairIntoMap(fields, "GNAF_SA1", m_SA1Str);
        }
        if(m_parcelID != null) {
            addKeyValuePairIntoMap(fields, "GNAF_PARCEL_ID", m_parcelID);
        }
    }


    public int getConfidence() {
        return m_confidence;
    }

    public int getReliability() {
        return m_reliability;
    }

    public int getGeocodeLevel() {
        return m_geocodeLevel;
    }

    public int getSegmentSide() {
        return m_segmentSide;
    }

    public int getRangeIndex() {
        return m_rangeIndex;
    }

    private void init() {
        // Sentinels are taken from AUS_CandidateConstants, and side and index use -1 for "not
        // found".
        m_confidence = AUS_CandidateConstants.INVALID_CONFIDENCE;
        m_reliability = AUS_CandidateConstants.INVALID_RELIABILITY;
        m_geocodeLevel = AUS_CandidateConstants.INVALID_GEOCODE_LEVEL;
        m_segmentSide = -1;
        m_rangeIndex = -1;
    }

    /**
     * Add keyname and value into map table. Modifies the map to not contain keyname when the value is null.
     *
     * @param map the map + information collection to be modified
     * @param key the field name
     * @param value the string value
     */
    private static void addKeyValuePairIntoMap(final HashMap map, final String key, final String value) {
        // An empty key leaves the map unchanged.
        if (StringUtilities.isEmpty(key)) {
            return;
        }
        // The old entry is removed before the value is checked, so an empty or null value removes
        // the key: for value "" the key ends absent.
        if (map.containsKey(key)) {
            map.remove(key);
        }
        if (StringUtilities.isEmpty(value)) {
            return;
        }
        map.put(key, value);
    }

    /**
     * Overloads rather than overrides Object.equals, so only calls whose argument has the static
     * type AUS_GNAFInfoData use it. It compares numeric values, PID, mesh block, containment,
     * feature, address class, SA1 and parcel ID, but not the lot parts, confidence or
     * geocode-level strings, segment side or range index, and other must be non-null.
     */
    public boolean equals(final AUS_GNAFInfoData other) {
        return m_confidence == other.m_confidence
                && m_reliability == other.m_reliability
                && m_geocodeLevel == other.m_geocodeLevel
                && StringUtilities.equalStrings(m_gnafIDStr,other.m_gnafIDStr)
                && StringUtilities.equalStrings(m_meshBlockIDStr,other.m_meshBlockIDStr)
                && StringUtilities.equalStrings(m_primaryPIDStr,other.m_primaryPIDStr)
                && StringUtilities.equalStrings(m_geoContainment,other.m_geoContainment)
                && StringUtilities.equalStrings(m_geoFeature,other.m_geoFeature)
                && m_addressClass == other.m_addressClass
                && StringUtilities.equalStrings(m_SA1Str,other.m_SA1Str)
                && StringUtilities.equalStrings(m_parcelID,other.m_parcelID);
    }
}
