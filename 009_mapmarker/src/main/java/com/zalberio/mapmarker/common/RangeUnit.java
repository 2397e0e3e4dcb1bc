package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateRangeUnit;

/**
 * 
 * Class used internally to store and compare range units to a <code>MatchCandidate</code>
 * 
 */
public class RangeUnit
{
    /**
     * lowUnit and highUnit are always paired with parsedLowUnit and parsedHighUnit; the
     * constructors and setters rebuild the parsed form whenever the string changes.
     */
    private String lowUnit;
    protected ParsedNumber parsedLowUnit;
    private String highUnit;
    protected ParsedNumber parsedHighUnit;
    private String unitType = null;
    protected boolean typeMatched;
    /**
     * Long.MAX_VALUE means no distance has been computed yet. isUnitInRange and
     * computeOffsetFromRangeUnit overwrite it.
     */
    protected long offset;

    public RangeUnit()
    {
        lowUnit = new String();
        highUnit = new String();
        unitType = new String();
        parsedLowUnit = new ParsedNumber(lowUnit);
        parsedHighUnit = new ParsedNumber(highUnit);
        typeMatched = false;
        offset = Long.MAX_VALUE;
    }
    
    public RangeUnit(String lowUnit, String highUnit, String unitType)
    {
    	this.lowUnit = lowUnit;
        this.highUnit = highUnit;
        this.unitType = unitType;
        parsedLowUnit = new ParsedNumber(lowUnit);
        parsedHighUnit = new ParsedNumber(highUnit);
        typeMatched = false;
        offset = Long.MAX_VALUE;
    }

    public RangeUnit(RangeUnit otherRangeUnit)
    {
        // Runs the no-argument constructor first, so a null source leaves empty strings rather
        // than null fields.
        this();
        if (otherRangeUnit != null) {
            this.lowUnit = otherRangeUnit.lowUnit;
            this.highUnit = otherRangeUnit.highUnit;
            this.unitType = otherRangeUnit.unitType;
            // Builds new ParsedNumber objects from the source's rather than assigning the source's
            // references.
            this.parsedLowUnit = new ParsedNumber(otherRangeUnit.parsedLowUnit);
            this.parsedHighUnit = new ParsedNumber(otherRangeUnit.parsedHighUnit);
            this.typeMatched = otherRangeUnit.typeMatched;
            this.offset = otherRangeUnit.offset;
        }
    }
    
    public void setLowUnit(String newLowUnit)
    {
        lowUnit = newLowUnit;
        parsedLowUnit = new ParsedNumber(newLowUnit);
    }
    
    public String getLowUnit()
    {
        return lowUnit;
    }
    
    public void setHighUnit(String newHighUnit)
    {
        highUnit = newHighUnit;
        parsedHighUnit = new ParsedNumber(newHighUnit);
    }
    
    public String getHighUnit()
    {
        return highUnit;
    }
    
    /**
     * Sets the unit type of this range unit.
     */
    public void setUnitType(String newType)
    {
        unitType = newType;
    }
        
    /**
     * Gets the unit type of this range unit.
     */
    public String getUnitType()
    {
        return unitType;
    }
    
    /**
     * For internal use only, indicates that this <code>RangeUnit</code> was a good match
     * for a particular range of <code>Unit</code>s on a <code>MatchCandidate</code>'s
     * side.
     */
    public void setTypeMatched()
    {
        typeMatched = true;
    }
    
    /**
     * For internal use only, returns <code>true</code> if this <code>RangeUnit</code>
     * was a good match for a particular range of <code>Unit</code>s on a <code>MatchCandidate</code>'s
     * side.
     */
    public boolean getTypeMatched()
    {
        return typeMatched;
    }
    
    /**
     * For internal use only.
     * @return the absolute distance of this <code>RangeUnit</code> from the given
     * unit.
     */
    public long getOffset()
    {
        return offset;
    }
    
    /**
     * For internal use only.
     * @return the number of <code>Unit</code>s represented by this <code>RangeUnit</code>
     * (that is, the difference between the low and high <code>Unit</code>s)
     */
    public long getNumberOfUnits()
    {
        // Endpoints that are equal as strings count as one unit, and the parsed numbers are not
        // consulted.
        if (highUnit.equals(lowUnit))
        {
            return 1;
        }          
        else
        {
            return parsedLowUnit.computeDifference(parsedHighUnit, 1);
        }
    }
    
    /**
     * For internal use only. Returns <code>true</code> if the given
     * value of the number of <code>Unit</code> is in range of this 
     * of the provided range of <code>Unit</code>s.
     */
    public boolean isUnitInRange(String unit)
    {
        // An exact string match with either endpoint is accepted before any parsing. This method
        // sets offset as a side effect, and a null unit throws NullPointerException here.
        if (unit.equals(lowUnit) || unit.equals(highUnit))
        {
            // Full match
            offset = 0;
            return true;
        }

        ParsedNumber testUnit = new ParsedNumber(unit);

        if (parsedLowUnit.compare(parsedHighUnit) < 0)
        {
            if (parsedLowUnit.compare(testUnit) > 0)
            {
                return false;   // Make sure low unit is less than or equal to input unit
            }
            if (parsedHighUnit.compare(testUnit) < 0)
            {
                return false;   // Make sure high unit is greater than or equal to input unit
            }
        }
        else
        {
            if (parsedLowUnit.compare(testUnit) < 0)
            {
                return false;   // Make sure low unit is greater than or equal to input unit
            }
            if (parsedHighUnit.compare(testUnit) > 0)
            {
                return false;   // Make sure high unit is lesser than or equal to input unit
            }
        }

        offset = 0;
        return true;
    }
    
    /**
     * For internal use only. Returns the distance between the endpoints
     * of this range unit and a given input number.
     */
     public long computeOffsetFromRangeUnit(String unit)
    {
        ParsedNumber testUnit = new ParsedNumber(unit);
        long lowOffset = parsedLowUnit.computeDifference(testUnit, 1);
        long highOffset = parsedHighUnit.computeDifference(testUnit, 1);
        // Keeps the smaller of the two endpoint distances; on a tie the high endpoint's value is
        // kept. Distances 3 and 7 give 3.
        if (lowOffset < highOffset)
        {
            offset = lowOffset;
        }
        else
        {
            offset = highOffset;
        }
        
        return getOffset();
    }

    public String toString()
    {
     	StringBuffer buffer = new StringBuffer();
    	buffer.append("\n\tRangeUnit:\n");
    	buffer.append("\t\tLow Unit: " + getLowUnit() + "\n");
    	buffer.append("\t\tHigh Unit: " + getHighUnit() + "\n");
    	buffer.append("\t\tUnit Type: " + getUnitType() + "\n");
    	buffer.append("\t\tOffset from input Unit: " + offset + "\n");
    	return buffer.toString();
    }
    
    public CandidateRangeUnit toCandidateRangeUnit(String unitNumber)
    {
    	CandidateRangeUnit candidateRangeUnit = new CandidateRangeUnit();
    	candidateRangeUnit.setLowUnitNumber(getLowUnit());
    	candidateRangeUnit.setHighUnitNumber(getHighUnit());
    	candidateRangeUnit.setUnitType(getUnitType());
    
		// isUnitInRange runs first and sets this object's offset to 0 when it accepts the unit.
		if (unitNumber != null && isUnitInRange(unitNumber))
		{
			candidateRangeUnit.setOffset(0);
		}
		else if (unitNumber == null || unitNumber.length() == 0)
		{
			// An empty unit number gets an offset just above Long.MIN_VALUE, shifted by the low
			// endpoint's address number.
			candidateRangeUnit.setOffset(Long.MIN_VALUE + parsedLowUnit.getAddressNumber());
		}
		else
		{
			candidateRangeUnit.setOffset(computeOffsetFromRangeUnit(unitNumber));
		}
		// The unit count is filled in on every path, whichever offset branch ran.
		candidateRangeUnit.setUnitCount(getNumberOfUnits());
    	return candidateRangeUnit;
    }
}
