/*
 * Builds the display text of an address suggestion from up to three sources: a street address, a
 * house-number range and a unit within it, any of which may be null. For each requested field the
 * value comes from the street address first, then the range, then the unit, with the
 * address-number field shown as a "from-to" span when a range is present. The field-list overloads
 * join values with fixed rules for range and unit parts and record where matched fields start; the
 * pattern overload reads field keys and "{...}" delimiter tokens instead. That overload and
 * getFormattedFieldValue share currentFieldLevel, so calls on one instance must not overlap.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static com.zalberio.mapmarker.cgge.address.FieldType.ADDRESS_NUMBER_FIELD_TYPE;
import static com.zalberio.mapmarker.cgge.address.FieldType.RANGE_PLACE_NAME_FIELD_TYPE;
import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_RANGE;
import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_UNIT;

public class AddressStringFormatter {

    /**
     * Match details keyed by field type; a field without an entry uses the preferred value and
     * adds no match position.
     */
    private final Map<Integer, FieldMatchInfo> fieldMatchInfos;
    private InternalSimpleAddress streetAddr;
    private SimpleRange range;
    private SimpleUnit rangeUnit;
    /**
     * Level of the last value found by getFormattedFieldValue, cleared per pattern token; only the
     * pattern overload reads it.
     */
    private FieldLevel currentFieldLevel = null;

    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos,
                                  InternalSimpleAddress addr) {
        
        this.fieldMatchInfos = fieldMatchInfos;
        this.streetAddr = addr;
    }

    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos,
                                  SimpleRange range) {
        this.fieldMatchInfos = fieldMatchInfos;
        this.range = range;
    }

    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos,
                                  SimpleUnit rangeUnit) {
        this.fieldMatchInfos = fieldMatchInfos;
        this.rangeUnit = rangeUnit;
    }

    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos,
                                  InternalSimpleAddress addr,
                                  SimpleRange range,
                                  SimpleUnit rangeUnit) {
        this.fieldMatchInfos = fieldMatchInfos;
        this.streetAddr = addr;
        this.range = range;
        this.rangeUnit = rangeUnit;
    }

    /**
     * Copies the varargs keys, in order, into a list for the collection overload.
     */
    public FormattedString getFormattedAddressString(boolean usePrefferedName, int... fields) {

        List<Integer> fieldList = new ArrayList<Integer>(fields.length);
        for(int field : fields) {
            fieldList.add(field);
        }

        return getFormattedAddressString(usePrefferedName, fieldList);
    }

    public FormattedString getFormattedAddressString(boolean usePrefferedName, Collection<Integer> fields) {
        // Collects pairs of start offset and matched length in the built string, one pair per
        // non-empty field that has match info.
        IntArray fieldMatchPositions = new IntArray(10);
        StringBuilder sb = new StringBuilder(100);

        // Set after a range number or a unit number, so the next plain value is preceded by ", "
        // instead of the default delimiter; set for the address-number field even if the range
        // yields no value.
        boolean isLastSpaceAddedForUnits = false;

        for (int field : fields) {
            boolean isRangeFieldValue = false;
            boolean isUnitFieldValue = false;

            String fv = "";
            FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(field);

            if (streetAddr != null) {
                //get range from address number and range place name fields
                if (field == ADDRESS_NUMBER_FIELD_TYPE.getKey() && range != null) { //check if range exists in from and to fields

                    //build the "from-to" address number range value from the range object

                    isRangeFieldValue = true;
                    isLastSpaceAddedForUnits = true;
                    // For from "10" and to "20" the value becomes "10-20"; when to equals from
                    // ignoring case, or either is empty, only from is used.
                    fv = range.getFrom();

                    if (!StringUtilities.isEmpty(fv) && !StringUtilities.isEmpty(range.getTo())) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(fv);

                        if (!range.getTo().equalsIgnoreCase(fv)) {
                            builder.append("-").append(range.getTo());
                            fv = builder.toString();
                        }
                    }

                }


                if (field == RANGE_PLACE_NAME_FIELD_TYPE.getKey() && range != null) { //check if range exists in from and to fields
                    isRangeFieldValue = true;
                    fv = range.getFieldValue(field);
                }

                // Range-derived fields never fall back to the street address, even when empty; the
                // range lookup below still applies to them.
                if (StringUtilities.isEmpty(fv) && !isRangeFieldValue) {
                    // Without the preference, the street value at the matched index is shown, so
                    // the alternate name that matched appears instead of the preferred one.
                    if (usePrefferedName || fieldMatchInfo == null) {
                        fv = streetAddr.getFieldValue(field);
                    }
                    else {
                        fv = streetAddr.getFieldValue(field, fieldMatchInfo.getMatchedValueNdx());
                    }
                }
            }

            // Range and then unit act only as fallbacks, so a value found earlier is never
            // overridden.
            if (range != null && StringUtilities.isEmpty(fv)) {
                fv = range.getFieldValue(field);
            }

            if (StringUtilities.isEmpty(fv) && rangeUnit != null) {
                fv = rangeUnit.getFieldValue(field);

                if (!StringUtilities.isEmpty(fv)) {
                    isUnitFieldValue = true;
                }
            }

            // A unit value of one letter or with a digit is joined by a space, e.g. "12" then unit
            // "B" gives "12 B"; the next other value after such a space gets ", " and clears the
            // flag; everything else uses StringNormalizer.addDelim.
            if (!StringUtilities.isEmpty(fv)) {
                //add the value on the buffer.
                if (!isRangeFieldValue && isUnitFieldValue &&    //if this field is not a range field but a unit field
                    (fv.length() == 1 && Character.isLetter(fv.charAt(0)) || //just a char
                     StringUtilities.hasNumeric(fv))) { //letters and numbers

                    addDelimiter(sb, " "); //add a space between range and unit values.
                    isLastSpaceAddedForUnits = true;
                }
                else if(isLastSpaceAddedForUnits) { //if space is added between range and unit numeric values, and next unit field value is a unit name
                    addDelimiter(sb, ", "); //here "," suggests there is a new unit
                    isLastSpaceAddedForUnits = false; //reset it .
                }
                else {
                    StringNormalizer.addDelim(sb, fv); //rest all cases just add the delimtter default way
                }
                // Offset is taken after the delimiter so it points at the value itself.
                int startPos = sb.length();
                sb.append(fv);

                if (fieldMatchInfo != null) {
                    fieldMatchPositions.add(startPos);
                    fieldMatchPositions.add(fieldMatchInfo.getMatchedLength());
                }
            }
        }

        return new FormattedString(sb.toString().trim(), fieldMatchPositions.asArray());
    }
    
    
    /**
     * Skips the delimiter on an empty builder so the text never starts with one.
     */
    private void addDelimiter(StringBuilder sb, String delimiter) {

    	if(sb.length() == 0) {
    		return;
    	}
    	
    	sb.append(delimiter);    	
    }

    /**
     * Tokens that are empty, start with "[" or end with "]" are skipped; "{x}" sets the delimiter
     * to x; any other token is parsed as a field key and must be an integer, or Integer.valueOf
     * throws NumberFormatException. Negative keys are ignored. No match positions are recorded
     * here.
     */
    public FormattedString getFormattedAddressString(boolean usePrefferedName, String[] formatingPattern) {
        IntArray fieldMatchPositions = new IntArray(10);
        StringBuilder stringBuilder = new StringBuilder();

        if(formatingPattern != null) {
            String currentDelim = null;
            String previousDelim = null;
            String delimPostLastNotNullValue = null;
            FieldLevel previousFieldLevel = null;
            boolean isLevelChanged = false;
            boolean isProcessed = false;

            for(String pattern : formatingPattern) {
                // Cleared for each token so the level comes only from this field's value lookup.
                currentFieldLevel = null;
                int field = -1;
                if(!StringUtilities.isEmpty(pattern) && !pattern.startsWith("[") && !pattern.endsWith("]")) {
                    if(pattern.startsWith("{") && pattern.endsWith("}")) {
                        currentDelim = pattern.substring(pattern.indexOf("{") + 1, pattern.indexOf("}"));
                        // Tracks every delimiter token until the first switch between range and
                        // unit level, then stays fixed and is reused at later switches.
                        if(!isLevelChanged) {
                            delimPostLastNotNullValue = currentDelim;
                        }

                        // After an empty field the delimiter before it is kept: for tokens "1",
                        // "{, }", "2", "{ - }", "3" with field 2 empty and no level switch, field
                        // 3 follows field 1 with ", ".
                        if(!isProcessed && !StringUtilities.isEmpty(previousDelim)) {
                            currentDelim = previousDelim;
                        }
                    }
                    else {
                        field = Integer.valueOf(pattern);

                        if(field > -1) {
                            FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(field);
                            boolean isRangeFieldValue = false;

                            // isRangeFieldValue is passed by value and stays false here; the
                            // callee reports the level through currentFieldLevel.
                            String fv = getFormattedFieldValue(usePrefferedName, field, fieldMatchInfo, isRangeFieldValue);


                            // An empty field inherits the previous level, so a gap alone never
                            // counts as a level change.
                            if(currentFieldLevel == null) {
                                currentFieldLevel = previousFieldLevel;
                            }

                            // A switch between range and unit parts, in either direction, uses the
                            // recorded delimiter instead of the current one.
                            if(currentFieldLevel == LEVEL_UNIT && previousFieldLevel == LEVEL_RANGE || previousFieldLevel == LEVEL_UNIT && currentFieldLevel == LEVEL_RANGE) {
                                currentDelim = delimPostLastNotNullValue;
                                isLevelChanged = true;
                            }

                            // A delimiter is added only between two non-blank pieces, so empty
                            // fields and the start of the text get none.
                            if(!StringUtilities.isEmpty(currentDelim) && !StringUtilities.isEmpty(fv) && !StringUtilities.isEmpty(stringBuilder.toString().trim())){
                                stringBuilder.append(currentDelim);
                                previousDelim = currentDelim;
                            }

                            if(!StringUtilities.isEmpty(fv)) {
                                stringBuilder.append(fv);
                                isProcessed = true;
                                previousFieldLevel = currentFieldLevel;
                            }
                            else {
                                isProcessed = false;
                                // An empty field remembers the delimiter that would have preceded
                                // it, for the next delimiter token to reuse.
                                previousDelim = currentDelim;
                            }
                        }
                    }
                }
            }
        }

        return new FormattedString(stringBuilder.toString().trim(), fieldMatchPositions.asArray());
    }

    /**
     * Same source order as the collection overload, but also sets currentFieldLevel: LEVEL_RANGE
     * for range values, LEVEL_UNIT for unit values, and the predefined field's level, or
     * LEVEL_UNKNOWN, for street values. A negative matched index falls back to the preferred
     * street value.
     */
    private String getFormattedFieldValue(boolean usePrefferedName, int field, FieldMatchInfo fieldMatchInfo, boolean isRangeFieldValue) {
        String fv = "";
        if (streetAddr != null) {

            if (field == ADDRESS_NUMBER_FIELD_TYPE.getKey() && range != null) {

                isRangeFieldValue = true;
                // The level is set as soon as a range exists, even if its from value is empty.
                currentFieldLevel = FieldLevel.LEVEL_RANGE;
                //get from field value
                fv = range.getFrom();

                if (!StringUtilities.isEmpty(fv) && !StringUtilities.isEmpty(range.getTo())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(fv);

                    // appending the from and to field value only when both are different
                    if (!range.getTo().equalsIgnoreCase(fv)) {
                        builder.append("-").append(range.getTo());  // appending the to field value
                        fv = builder.toString();
                    }
                }


            }


            if (field == RANGE_PLACE_NAME_FIELD_TYPE.getKey() && range != null) {
                isRangeFieldValue = true;
                fv = range.getFieldValue(field);
                currentFieldLevel = FieldLevel.LEVEL_RANGE;
            }

            if (StringUtilities.isEmpty(fv) && !isRangeFieldValue) {
                if (usePrefferedName || fieldMatchInfo == null || fieldMatchInfo.getMatchedValueNdx() < 0) {
                    fv = streetAddr.getFieldValue(field);
                }
                else {
                    fv = streetAddr.getFieldValue(field, fieldMatchInfo.getMatchedValueNdx());
                }
                if(!MMUtils.isEmpty(fv)) {
                    FieldType type = FieldType.getPredefinedField(field);
                    if(type != null) {
                        currentFieldLevel = FieldType.getPredefinedField(field).getLevel();
                    }
                    else {
                        currentFieldLevel = FieldLevel.LEVEL_UNKNOWN;
                    }

                }
            }
        }

        if (range != null && StringUtilities.isEmpty(fv)) {
            fv = range.getFieldValue(field);
            if(!MMUtils.isEmpty(fv)) {
                currentFieldLevel = LEVEL_RANGE;
            }
        }

        if (StringUtilities.isEmpty(fv) && rangeUnit != null) {
            fv = rangeUnit.getFieldValue(field);
            if(!MMUtils.isEmpty(fv)) {
                currentFieldLevel = LEVEL_UNIT;
            }
        }
        return fv;
    }
}
