package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Range carrying the Canadian LDU, a point block key, route service data and a municipality
 * record.
 */
public class CAN_Range extends Range {

    protected String m_LDU = null;

	/*
	 * This field is used to hold the Point Block key value.
	 */
	private String pbkey = null;
	
	/*
	 * This field is used to hold the route service type for Route Range
	 */
	private String m_routeServiceType;
	/*
	 * This field is used to hold the route service number for Route Range
	 */
	private short m_routeServiceNumber;
	
	/**
	 * This field is used to hold the municipality record for Route Range
	 */
	private MunicipalityRecord m_municipalityRecord;

    public CAN_Range() {
    	// -1 marks an unset route service number. getRouteServiceNumber treats any value of 0 or
    	// below as unset.
    	m_routeServiceNumber = -1;
    }
    
	public CAN_Range(String from, String to) {
		super(from, to);
		m_routeServiceNumber = -1;
	}

    public CAN_Range(Range range) {
        super(range);
        // The municipality record is never copied, even from another CAN_Range. A plain Range
        // leaves LDU and pbkey null.
        if (range instanceof CAN_Range) {
            CAN_Range thatRange = (CAN_Range)range;
            // getLDU prefers the matched unit's LDU, so the copy takes the range's own LDU
            // instead.
            setLDU(thatRange.getRangeLDU());
            setPbkey(thatRange.getPbkey());
            m_routeServiceType = thatRange.m_routeServiceType;
            m_routeServiceNumber = thatRange.m_routeServiceNumber;
        }
        else
        	m_routeServiceNumber = -1;
    }

    public String getLDU() {
        // A matched unit's LDU wins. The range LDU is used when there is no match or the unit's
        // LDU is null or empty. The cast requires every unit to be a CAN_RangeUnit.
        if (hasMatchingRangeUnit()) {
            int matchingUnitIndex = getMatchingRangeUnit();
            CAN_RangeUnit rangeUnit = (CAN_RangeUnit) getRangeUnitAt(matchingUnitIndex);
            String unitLDU = rangeUnit.getLDU();
            if (unitLDU == null || unitLDU.length() == 0) {
            	/** if the matching range unit has no LDU, return the range LDU **/
            	return m_LDU; 
            } else {
            	return unitLDU;
            }            
        }
        else {
            return m_LDU;
        }
    }

    public void setLDU(String ldu) {
        m_LDU = ldu;
    }

	public String getPbkey() {
		return pbkey;
	}
	public void setPbkey(String pbkey) {
		this.pbkey = pbkey;
	}
    
	/**
	 * @return the LDU held directly by this range, ignoring any
	 * matching range unit
	 */
	public String getRangeLDU() {
		return m_LDU;
	}
	
	public void setRouteServiceType(String routeServiceType) {
		m_routeServiceType = routeServiceType;
	}
	
	public String getRouteServiceType() {
		return m_routeServiceType;
	}
	
	public void setRouteServiceNumber(short routeServiceNumber) {
		m_routeServiceNumber = routeServiceNumber;
	}
	
	/**
	 * For example, 12 gives "12", while 0 or -1 gives null.
	 */
	public String getRouteServiceNumber() {
		if (m_routeServiceNumber > 0)
			return String.valueOf(m_routeServiceNumber);
		else
			return null;
	}
    
	public void setMunicipalityRecord(MunicipalityRecord municipalityRecord) {
		m_municipalityRecord = municipalityRecord;
	}
	
	public MunicipalityRecord getMunicipalityRecord() {
		return m_municipalityRecord;
	}

	@Override
	public String getPlaceName() {
		// Same fallback as getLDU: the unit's place name, or the range's when it is null or empty.
		if (hasMatchingRangeUnit()) {
			int matchingUnitIndex = getMatchingRangeUnit();
			RangeUnit rangeUnit =  getRangeUnitAt(matchingUnitIndex);
			String unitPlace = rangeUnit.getPlaceName();
			if (unitPlace == null || unitPlace.length() == 0) 
				return super.getPlaceName();
			else 
				return unitPlace;
		}
		else
			return super.getPlaceName();
	}

	/**
	 * Does nothing, so this range never picks a closest unit.
	 */
	@Override
	public void findClosestRangeUnit(ScoringAddress parsedInput) {
	}

	public void findMatchingRangeUnit(ParsedNumber unitNumber, String unitType, String inputPost2) {
        // Matches by post code only when there is no unit number and the input LDU differs from
        // the range's own LDU.
        if (unitNumber.isEmpty() && !StringUtilities.isEmpty(inputPost2) && 
                !StringUtilities.equalStringsIgnoreCase(m_LDU, inputPost2)) {
            // find the rangeUnit that matches the input post code, if it is unique
            int numRangeUnits = getRangeUnitCount();
            if (numRangeUnits <= 0) {
                return;
            }
            int matchingRangeUnit = -1;
            for(int i = 0; i < numRangeUnits; i++) {
                CAN_RangeUnit unit = (CAN_RangeUnit)getRangeUnitAt(i);
                if (StringUtilities.equalStringsIgnoreCase(unit.getLDU(), inputPost2)) {
                    // A second unit with the same LDU makes the match ambiguous. For example,
                    // units A, B, A with input A give -1.
                    if (matchingRangeUnit >= 0) {
                        matchingRangeUnit = -1;
                        break;
                    }
                    // A match must cover a single unit or carry a place name. Otherwise the search
                    // stops with no match.
                    if (unit.getNumberOfUnits() == 1 || !StringUtilities.isEmpty(unit.getPlaceName())) {
                        matchingRangeUnit = i;
                    }
                    else {
                        matchingRangeUnit = -1;
                        break;
                    }
                }
            }
            // Always stored, so a result of -1 clears any earlier match.
            setMatchingRangeUnit(matchingRangeUnit);
        }
        else if (!unitNumber.isEmpty()) {
            findMatchingRangeUnit(unitNumber, unitType);            
        }
	}

	@Override
	public String getUnitValue(ParsedNumber inputUnitId) {
		// With no input unit id, the matched unit's low unit value is used.
		if (hasMatchingRangeUnit() && inputUnitId.isEmpty()) {
			return getRangeUnitAt(getMatchingRangeUnit()).getLowUnit();
		}
		return super.getUnitValue(inputUnitId);
	}
	
	public CandidateRange toCandidateRange(ParsedNumber inputHouseNumber, int side, IConstraints constraints, Segment segment) {
		CandidateRange range = super.toCandidateRange(inputHouseNumber, side, null, constraints);
		// Set before the segment fallback, so the segment's LDU is used only when getLDU returns
		// null.
		range.setPostalCode2(getLDU());
		// Set the values that are missing.  These come from the segment
		// side 1 is the left side of the segment
		if (side == 1) {
			if (range.getAreaName1() == null) range.setAreaName1(segment.getLeftAreaName1());
			if (range.getAreaName3() == null) range.setAreaName3(segment.getLeftAreaName3());
			if (range.getAreaName4() == null) range.setAreaName4(segment.getLeftAreaName4());
			if (range.getPostalCode1() == null) range.setPostalCode1(segment.getLeftPostCode1());
			if (range.getPostalCode2() == null) range.setPostalCode2(segment.getLeftPostCode2());
		}
		else {
			if (range.getAreaName1() == null) range.setAreaName1(segment.getRightAreaName1());
			if (range.getAreaName3() == null) range.setAreaName3(segment.getRightAreaName3());
			if (range.getAreaName4() == null) range.setAreaName4(segment.getRightAreaName4());
			if (range.getPostalCode1() == null) range.setPostalCode1(segment.getRightPostCode1());
			if (range.getPostalCode2() == null) range.setPostalCode2(segment.getRightPostCode2());
		}
		return range;
	}
}
