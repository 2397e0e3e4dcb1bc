package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateRangeUnit;

/**
 * RangeUnit models a range of units, from a low unit to a high unit, of a given unit type
 * with an optional place name.
 */
public class RangeUnit {
    private String lowUnit;
    private ParsedNumber parsedLowUnit;
    private String highUnit;
    private ParsedNumber parsedHighUnit;
    private ParsedRange parsedRange;
    private ParsedRangeScore parsedRangeScore;
    private String unitType;
    private String placeName;
    private boolean typeMatched;
    private long offset;

    public RangeUnit() {
        lowUnit = "";
        highUnit = "";
        unitType = "";
        placeName = null;
        parsedLowUnit = null;
        parsedHighUnit = null;
        typeMatched = false;
        // Long.MAX_VALUE is the largest possible offset and stands until isUnitInRange sets zero
        // or computeOffsetFromRangeUnit stores a distance.
        offset = Long.MAX_VALUE;
    }

    /**
     * Parsed forms are left null here and are built from the strings on first access.
     */
    public RangeUnit(String lowUnit, String highUnit, String unitType) {
        this.lowUnit = lowUnit;
        this.highUnit = highUnit;
        this.unitType = unitType;
        this.typeMatched = false;
        this.offset = Long.MAX_VALUE;
        this.placeName = null;
    }

    /**
     * Only the text fields, the type flag and the offset are copied. Parsed numbers, range and
     * score are rebuilt lazily from the copied strings. A null argument yields a default unit.
     */
    public RangeUnit(RangeUnit rangeUnit) {
        this();
        if (rangeUnit != null) {
            this.lowUnit = rangeUnit.lowUnit;
            this.highUnit = rangeUnit.highUnit;
            this.unitType = rangeUnit.unitType;
            this.typeMatched = rangeUnit.typeMatched;
            this.offset = rangeUnit.offset;
            this.placeName = rangeUnit.placeName;
        }
    }

    public void setParsedLowUnit(ParsedNumber lowUnit) {
        this.parsedLowUnit = lowUnit;
    }

    public void setParsedHighUnit(ParsedNumber highUnit) {
        this.parsedHighUnit = highUnit;
    }

    /**
     * Only the text changes; a parsed low unit already cached, and any range built from it, keep
     * their old value.
     */
    public void setLowUnit(String lowUnit) {
        this.lowUnit = lowUnit;
    }

    /**
     * The text and the parsed form are set together so that they agree.
     */
    public void setLowUnit(int lowUnit) {
        this.lowUnit = Integer.toString(lowUnit);
        this.parsedLowUnit = new ParsedNumber(lowUnit);
    }

    public String getLowUnit() {
        return lowUnit;
    }

    public void setHighUnit(String highUnit) {
        this.highUnit = highUnit;
    }

    public void setHighUnit(int highUnit) {
        this.highUnit = Integer.toString(highUnit);
        this.parsedHighUnit = new ParsedNumber(highUnit);
    }

    public String getHighUnit() {
        return highUnit;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceName() {
        return placeName;
    }

    /**
     * Set typeMatched to true.
     */
    public void setTypeMatched() {
        typeMatched = true;
    }

    public boolean getTypeMatched() {
        return typeMatched;
    }

    /**
     * Get the offset of the identified address number from this range unit.
     *
     * @return The offset for matching the identified address number to this range unit.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * This method should only be called by logic that builds and compares RangeUnits.
     * Set offset.  The offset is the distance of the identified address number from this range unit.
     *
     * @param offset the offset
     */
    protected void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * The number of units from this range unit: one if the low and high units are equal,
     * otherwise the difference between them plus one.
     *
     * @return the number of units from this range unit.
     */
    public long getNumberOfUnits() {
        ParsedNumber parsedLowUnit = getParsedLowUnit();
        ParsedNumber parsedHighUnit = getParsedHighUnit();
        if (parsedHighUnit != null && parsedLowUnit != null) {
            if (parsedHighUnit.equals(parsedLowUnit)) {
                return 1;
            } else {
                // Equal bounds are handled above. Otherwise a difference of 4, as between low 5
                // and high 9, gives 5 units.
                return parsedLowUnit.computeDifference(parsedHighUnit, 1) + 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Identify if the passed in parsedNumber is in the range defined by this RangeUnit.  If the parsedNumber is in the
     * range then return true and set the offset of this rangeUnit to zero.
     *
     * @param queryNumber the query number to be compared
     * @return true if the parsed query number is within the range for this rangeUnit
     */
    public boolean isUnitInRange(ParsedNumber queryNumber, ParsedRangeScore parsedRangeScore) {
        boolean isInRange = false;

        // The range is built once from the parsed bounds and then reused, so bounds changed
        // afterwards do not reach it.
        if (getParsedRange() == null)
            setParsedRange(new ParsedRange(getParsedLowUnit(), getParsedHighUnit()));

        setParsedRangeScore(getParsedRange().scoreQueryNumber(queryNumber));

        // A match that needs a swapped prefix does not count as in range. On a miss the offset
        // keeps whatever value it had before.
        if (getParsedRangeScore().isInRange() && !getParsedRangeScore().isCheckSwappedPrefix()) {
            isInRange = true;
            offset = 0;
        }
        return isInRange;
    }

    /**
     * Computes and stores the distance between the input query number
     * and the parsed range defined by this RangeUnit.
     *
     * @param queryNumber the queryNumber to be compared
     * @param scoringAddress not used. Can be null.
     * @param rangeScore not used. Can also be null.
     * @return the offset between the query number and the range
     */
    public long computeOffsetFromRangeUnit(ParsedNumber queryNumber, ScoringAddress scoringAddress, ParsedRangeScore rangeScore) {

        if (getParsedRange() == null)
            setParsedRange(new ParsedRange(getParsedLowUnit(), getParsedHighUnit()));

        setParsedRangeScore(getParsedRange().scoreQueryNumber(queryNumber));
        // This overwrites the offset even when the number lies inside the range, and it also
        // stores the score.
        offset = getParsedRange().computeQueryDistance(queryNumber);
        return getOffset();
    }

    public String toString() {
        StringBuffer sbf = new StringBuffer();
        sbf.append("\n\tRangeUnit:\n");
        sbf.append("\t\tLow Unit: " + getLowUnit() + "\n");
        sbf.append("\t\tHigh Unit: " + getHighUnit() + "\n");
        sbf.append("\t\tUnit Type: " + getUnitType() + "\n");
        sbf.append("\t\tUnit PlaceName: " + getPlaceName() + "\n");
        sbf.append("\t\tOffset from input Unit: " + offset + "\n");

        return sbf.toString();
    }

    /**
     *
     * Utility for converting the range unit in a form
     * more suitable for presentation to the user. 
     * @param queryNumber an optional query number from which to compute range offsets. Can be null. 
     * @return a suitable CandidateRangeUnit object
     */
    public CandidateRangeUnit toCandidateRangeUnit(ParsedNumber queryNumber) {  
        CandidateRangeUnit cru = new CandidateRangeUnit();
        cru.setLowUnitNumber(getParsedLowUnit() == null ? null : getParsedLowUnit().getCombinedAddressNumber());
        cru.setHighUnitNumber(getParsedHighUnit() == null ? null : getParsedHighUnit().getCombinedAddressNumber());
        cru.setUnitType(getUnitType());
        cru.setPlaceName(getPlaceName());
        // On a match isUnitInRange also sets this unit's own offset to zero.
        if (queryNumber != null && isUnitInRange(queryNumber, null)) {
            cru.setOffset(0);
        } else {
            if (queryNumber == null || queryNumber.isEmpty()) {
                // With no query number the offset sits just above Long.MIN_VALUE and follows the
                // low unit's number. For example, low unit 12 gives Long.MIN_VALUE + 12.
                cru.setOffset(Long.MIN_VALUE + getParsedLowUnit().getAddressNumber());
            } else {
                // we need to be able to identify the offset of the supplied
                //rangeUnits against what the user has entered for the address number
                cru.setOffset(computeOffsetFromRangeUnit(queryNumber, null, null));
            }
        }
        cru.setUnitCount(getNumberOfUnits());

        return cru;
    }


    public ParsedNumber getParsedLowUnit() {
        // The number is parsed from the current text on first access and then cached.
        if (parsedLowUnit == null) {
            parsedLowUnit = new ParsedNumber(lowUnit);
        }
        return parsedLowUnit;
    }

    public ParsedNumber getParsedHighUnit() {
        if (parsedHighUnit == null) {
            parsedHighUnit = new ParsedNumber(highUnit);
        }
        return parsedHighUnit;

    }

    public ParsedRange getParsedRange() {
        return parsedRange;
    }

    public void setParsedRange(ParsedRange parsedRange) {
        this.parsedRange = parsedRange;
    }

    public ParsedRangeScore getParsedRangeScore() {
        return parsedRangeScore;
    }

    public void setParsedRangeScore(ParsedRangeScore parsedRangeScore) {
        this.parsedRangeScore = parsedRangeScore;
    }
}
