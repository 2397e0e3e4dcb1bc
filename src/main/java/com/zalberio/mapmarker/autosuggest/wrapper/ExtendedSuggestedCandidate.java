/*
 * Builds the display form of a suggested candidate from its ranges and units. rollupRangeUnitInfo
 * acts only on a candidate with exactly one range: it merges that range's place name and,
 * depending on the lowest matched field level, its first unit into the candidate's formatted text
 * and additional fields. When the whole result has been absorbed, it drops the range list.
 * trimRangesUnits caps the ranges and units per range to the limits in the constraints.
 * isEmptyUnitsRemoved removes units that have no unit string and keeps their extra fields on the
 * parent range.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.google.common.collect.Maps;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ExtendedSuggestedCandidate extends SuggestedCandidate
{
    public ExtendedSuggestedCandidate(Address inputAddress, SimpleAddress suggestedAddress, IAutoSuggestConstraints iConstraints, int type)
    {
        super(inputAddress, suggestedAddress, iConstraints, type);
    }

    /**
     * Constructor to populate the additional fields
     *
     * @param inputAddress
     * @param suggestedAddress
     * @param iConstraints
     * @param type
     * @param additionalFieldInfo
     */
    public ExtendedSuggestedCandidate(Address inputAddress, SimpleAddress suggestedAddress, IAutoSuggestConstraints iConstraints, int type, String country, AdditionalFieldInfo additionalFieldInfo, String dictName, int dictPriority, boolean isCustomData, TokenStandardiser tokenStandardiser)
    {
        super(inputAddress, suggestedAddress, iConstraints, type, country, additionalFieldInfo, dictName, dictPriority, isCustomData, tokenStandardiser);
    }

    /**
     * A candidate with two or more ranges is left unchanged, because only a single range can be
     * folded into the candidate's own text.
     */
    protected void rollupRangeUnitInfo()
    {
        int unitCount;
        FieldType.FieldLevel fieldLevel;
        final int rangeCount = this.getRangeCount();
        if (rangeCount == 0)
        {
            return;
        }
        if (rangeCount == 1)
        {
            //single range with zero, one or many units
            ISuggestedCandidateRange range = this.getSuggestedRange(0);
            unitCount = range.getUnitCount();
            fieldLevel = address.getLowestMatchedFieldInAddrHierarchy();
            //at most one unit: roll up when the lowest match is a unit or a range
            if (unitCount < 2)
            {

                // With at most one unit, the roll-up happens only when the match went down to a
                // unit or a range; a higher match leaves the range in place.
                if ((fieldLevel == FieldType.FieldLevel.LEVEL_UNIT) || (fieldLevel == FieldType.FieldLevel.LEVEL_RANGE))
                {
                    rollOverRangeAndUnits(range, fieldLevel);
                }
            }
            //several units: roll up only the range when the lowest match is a range
            else if (unitCount > 1 && fieldLevel == FieldType.FieldLevel.LEVEL_RANGE)
            {
                // With several units, only the range text is rolled up and the units are left on
                // the range, since no single unit can stand for the match.
                rollOverSingleMatchingRangesOnly(range);
            }
        }
    }

    private void rollOverSingleMatchingRangesOnly(ISuggestedCandidateRange range)
    {
        // The range's fields are copied into a new map, so the removal of FORMATTED_STRING later
        // does not change the range's own map.
        StringBuilder builder = new StringBuilder();
        Map<String, String> emptyMap = Maps.newHashMap();

        emptyMap.putAll(getRangeAdditionalFields(range));

        if(!StringUtilities.isEmpty(getRangeString(range)))
        {
            builder.append(getRangeString(range));
        }

        rollOverCandidateAdditionalFields(emptyMap,builder, ", ");
    }

    private void rollOverRangeAndUnits(ISuggestedCandidateRange range, FieldType.FieldLevel fieldLevel)
    {
        StringBuilder builder = new StringBuilder();
        Map<String, String> emptyMap = Maps.newHashMap();

        emptyMap.putAll(getRangeAdditionalFields(range));

        // Only the first unit is used; the callers reach this method only when the range has fewer
        // than two units.
        SuggestedCandidateRangeUnit unit = (SuggestedCandidateRangeUnit) range.getUnitAt(0);

        boolean isEmptyUnitString = StringUtilities.isEmpty(getUnitString(unit));
        boolean isEmptyRangeString = StringUtilities.isEmpty(getRangeString(range));



        // Unit fields are merged when the match is at unit level, or when the unit has no text of
        // its own. They are put after the range fields, so a unit value replaces a range value
        // under the same key.
        if(fieldLevel == FieldType.FieldLevel.LEVEL_UNIT || isEmptyUnitString)
        {
            emptyMap.putAll(getUnitAdditionalFields(unit));

            if(!isEmptyUnitString)
            {
                builder.append(getUnitString(unit));
            }
        }

        // For example, unit "Apt 4", range "12" and place name "Springfield" give "Apt 4, 12,
        // Springfield"; at range level with a non-empty unit string, the unit part is left out.
        if(!isEmptyRangeString)
        {
            if(!StringUtilities.isEmpty(builder.toString()))
            {
                builder.append(", ");
            }
            builder.append(getRangeString(range));
        }

        rollOverCandidateAdditionalFields(emptyMap, builder, ", ");

        // The range list is cleared only when all of its content has been rolled into the
        // candidate. At range level with a non-empty unit string, the range and its unit are kept.
        if(fieldLevel == FieldType.FieldLevel.LEVEL_UNIT || (fieldLevel == FieldType.FieldLevel.LEVEL_RANGE && isEmptyUnitString))
        {
            this.getSuggestedRangeList().clear();
        }
    }

    /**
     * Appends the candidate's place name to the built string, stores the result as the candidate's formatted
     * string and moves the collected additional fields (except the formatted string) into the candidate's
     * additional fields.
     *
     * @param emptyMap
     * @param builder
     */
    private void rollOverCandidateAdditionalFields(Map<String, String> emptyMap, StringBuilder builder, String seperator)
    {
        // The separator goes in only when text already precedes the place name, so the result
        // never starts with a separator.
        String placeName = this.getAdditionalFieldValue(FieldType.PLACE_NAME_FIELD_TYPE.toString());
        if (!StringUtilities.isEmpty(placeName))
        {
            if (!StringUtilities.isEmpty(builder.toString()))
            {
                builder.append(seperator);
            }
            builder.append(placeName);
        }

        String appendedPlaceName = builder.toString().trim();
        // Trimmed empty text adds no field, so an empty roll-up leaves the address unchanged.
        if (!StringUtilities.isEmpty(appendedPlaceName))
        {
            this.address.addField(7, appendedPlaceName);
        }
            //add units and range place names into Additional Fields array
            if (emptyMap != null && emptyMap.containsKey("FORMATTED_STRING"))
                emptyMap.remove("FORMATTED_STRING");
        this.getAdditionalFields().putAll(emptyMap);
    }



    private String getRangeString(ISuggestedCandidateRange range)
    {
        // A null range and a missing place-name entry both become the empty string, so callers
        // need to check only for emptiness.
        String rangeString = range != null ? range.getAdditionalFields().get(FieldType.RANGE_PLACE_NAME_FIELD_TYPE.getName()) : "";
        return StringUtilities.isEmpty(rangeString)? "":rangeString;
    }

    private Map<String,String> getRangeAdditionalFields(ISuggestedCandidateRange range)
    {
        // Returns the range's own map, not a copy; both callers copy it into a fresh map before
        // changing anything.
        return range != null? range.getAdditionalFields(): Maps.newHashMap();
    }

    private Map<String,String> getUnitAdditionalFields(SuggestedCandidateRangeUnit unit)
    {
        return unit != null? unit.getAdditionalFields(): Maps.newHashMap();
    }

    private String getUnitString(SuggestedCandidateRangeUnit unit)
    {
        String unitString = unit != null? unit.getUnitString():"";
        return  StringUtilities.isEmpty(unitString) ? "" : unitString;
    }

    protected void trimRangesUnits(IAutoSuggestConstraints constraints)
    {
        // A value of -1 means no limit; when both are -1, nothing is trimmed.
        if (constraints.getMaxRanges() == -1
                && constraints.getMaxRangeUnits() == -1)
        {
            return;
        }

        final int rangeCount = getRangeCount();
        if (rangeCount == 0)
        {
            return;
        }

        // First get the list of ranges in this candidate
        List<ISuggestedCandidateRange> rangeList = this.getSuggestedRangeList();

        // Trim down to maxRanges if required
        if ((rangeCount > constraints.getMaxRanges()) && ((constraints.getMaxRanges() >= 0)))
        {
            // retainAll keeps every element equal to one of the first maxRanges entries. For
            // example, 5 ranges with maxRanges 2 keep the first two, and maxRanges 0 removes them
            // all.
            getSuggestedRangeList().retainAll(rangeList.subList(0, constraints.getMaxRanges()));
        }

        // The unit trimming below still runs when only maxRangeUnits is limited and the ranges
        // were left untouched.
        if (rangeList == null || rangeList.isEmpty())
        {
            return;
        }

        // Cycle through ranges to see if units are too numerous
        Iterator<ISuggestedCandidateRange> rangeIterator = rangeList.iterator();
        while (rangeIterator.hasNext())
        {
            ISuggestedCandidateRange iSuggestedCandidateRange = rangeIterator.next();
            int unitCount = iSuggestedCandidateRange.getUnitCount();
            if (unitCount == 0)
            {
                continue;
            }

            // Each range's unit list is cut to its first maxRangeUnits entries by the same
            // retainAll rule; ranges with no units are skipped.
            if (constraints.getMaxRangeUnits() >= 0 && unitCount > constraints.getMaxRangeUnits())
            {
                // Trim down the units to meet requested limit:
                iSuggestedCandidateRange.getRangeUnits().retainAll(iSuggestedCandidateRange.getRangeUnits().subList(0, constraints.getMaxRangeUnits()));
            }
        }
    }

    /**
     * Changes the candidate as well as reporting on it: every unit with an empty unit string is
     * taken out of its range, and the result is true if at least one unit was removed.
     */
    protected boolean isEmptyUnitsRemoved()
    {
        boolean isEmptyUnitRemoved = false;
        List<ISuggestedCandidateRange> rangeList = this.getSuggestedRangeList();

        if (rangeList != null && !rangeList.isEmpty())
        {

            Iterator<ISuggestedCandidateRange> rangeIterator = rangeList.iterator();
            while (rangeIterator.hasNext())
            {
                ISuggestedCandidateRange iSuggestedCandidateRange = rangeIterator.next();
                List<ISuggestedRangeUnit> unitsList = iSuggestedCandidateRange.getRangeUnits();

                if (unitsList != null && !unitsList.isEmpty())
                {
                    Iterator<ISuggestedRangeUnit> unitIterator = unitsList.iterator();
                    while (unitIterator.hasNext())
                    {
                        SuggestedCandidateRangeUnit unit = (SuggestedCandidateRangeUnit) unitIterator.next();
                        if (StringUtilities.isEmpty(unit.getUnitString()))
                        {
                            // The removed unit's fields are written into the range's own map, so
                            // they stay available after the unit is gone; a unit value replaces a
                            // range value under the same key.
                            iSuggestedCandidateRange.getAdditionalFields().putAll(getUnitAdditionalFields(unit));
                            unitIterator.remove();
                            isEmptyUnitRemoved = true;
                        }
                    }
                }
            }
        }
        return isEmptyUnitRemoved;
    }


}
