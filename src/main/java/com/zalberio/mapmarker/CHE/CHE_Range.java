package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;

/**
 * <code>Range</code> for Switzerland. Overrides default implementation to cope with 
 * ranges including house number suffixes.
 * @see com.zalberio.mapmarker.common.Range
 */
public class CHE_Range extends Range {

	/**
	 * Only a setter and getter touch this field here.
	 */
	private byte m_houseNumberPrecision;
	private long m_streetPointID;	
	private boolean m_isAPRange;
	
    public CHE_Range(){
    }

    public CHE_Range(boolean isAPRange){
        m_isAPRange=isAPRange;
    }
    
    public void sethouseNumberPrecision(byte precision) {
        m_houseNumberPrecision=precision;
    }
    public byte getHouseNumberPrecesion() {
        return m_houseNumberPrecision;
    }
    public void setpointID(long pointID) {
       m_streetPointID = pointID;
    }
    public long getPointID() {
       return m_streetPointID;
     }
                                 
    /**
     * For AP ranges every branch below overwrites the offset set by localToCandidateRange. Other
     * ranges keep it.
     */
    public CandidateRange toCandidateRange(ParsedNumber inputHouseNumber, int side, ParsedNumber inputUnitNumber, IConstraints constraints) {         
    

        CandidateRange candRange = localToCandidateRange(inputHouseNumber,side, inputUnitNumber, constraints);

        //if candidateRange is a postal one, compute its offset - or whether it should be reported, as:
        //if =1, then give it to the user
        //if =0, give it ranged after the exact candidate
        //if =-1, don't give it to the user
        if (m_isAPRange){
        	int numberOfFieldsMatched = 0;
        	// Ranged input such as "12-14" skips the range test and stays at 0 fields matched. It
        	// then falls to the later branches.
        	if (!isInputNumberRanged(inputHouseNumber))numberOfFieldsMatched = isNumberInRange(inputHouseNumber);	
            if( numberOfFieldsMatched > 0)
        	{
        	    //The input number is in the range
                if (inputHouseNumber.hasAddressSuffix() && getParsedFrom().hasAddressSuffix() && numberOfFieldsMatched > 1)
                {
                    //2 or more of the fields have matched, with address suffix set.
                    candRange.setOffset(-1);
                }
                else if (numberOfFieldsMatched == 1 && !inputHouseNumber.hasAddressSuffix())
                {
                    //Only one of the suffix/address number has matched, without an input address suffix. 
                    //This case can be ambiguous - 47a could return 47-47b or 39-47a. Use the offset to differentiate
                    if (getParsedFrom().hasTrailerSeparator() || inputHouseNumber.hasTrailerSeparator())
                    {
                        // A trailer separator on either side makes the single-field match count as
                        // exact enough to report, at offset 0.
                        candRange.setOffset(0);
                    }
                    else
                    {
                        candRange.setOffset(-1);
                    }
                }
                else
                {
                    candRange.setOffset(0);
                }
        	}
        	else if (inputHouseNumber != null && inputHouseNumber.hasAddressSuffix() && getParsedFrom().hasAddressSuffix() && numberOfFieldsMatched == 0 &&
                    inputHouseNumber.getAddressNumber() == getParsedFrom().getAddressNumber()){
        		//if input is a street + Suffix (i.e 23a), reported a adress is part ranged (i.e 4-23 3-25) then the offset is 0.
                candRange.setOffset(0);            }
            else if (inputHouseNumber != null && !inputHouseNumber.isEmpty()){
                // Input that is non-empty but outside the range is offset by its distance from
                // this range.
                long offset = CHE_AddressUtils.computeOffsetDifference(inputHouseNumber, this);
        		candRange.setOffset(offset);
        	}else {
        		// With no input number, the offset is very negative but still ordered by low
        		// endpoint. Low 3 gives MIN_VALUE+3, which is less than MIN_VALUE+5 for low 5.
        		candRange.setOffset(Long.MIN_VALUE + getParsedRange().getLowEndpoint().getAddressNumber());
        	}
        }
        return candRange;
        
    }    
    /**
     * Null, or a combined number without "-" or "/", counts as not ranged.
     */
    private boolean isInputNumberRanged(ParsedNumber inputnumber){
    	boolean isnumberRanged = false;
    	if (inputnumber != null){
    		String hnr = inputnumber.getCombinedAddressNumber();
    		if (hnr!=null && (hnr.indexOf("-")>-1 || hnr.indexOf("/")>-1) ){
    			isnumberRanged = true;
    		}
    	}
    	return isnumberRanged;
    }
    
    public CandidateRange localToCandidateRange(ParsedNumber inputHouseNumber, int side, ParsedNumber inputUnitNumber, IConstraints constraints) {
        CandidateRange candRange = new CandidateRange(); 
        // Low and high numbers must be computed before they are read below.
        computeLowHighNumber();
        candRange.setLowAddress(getLowNumber().getCombinedAddressNumber());
        candRange.setHighAddress(getHighNumber().getCombinedAddressNumber());
        candRange.setOddEvenIndicator(getOddEven());
        candRange.setLeftRightIndicator(side);
        candRange.setPlaceName(getPlaceName());              
       
        // For ranged input no offset is set here.
        if (!isInputNumberRanged(inputHouseNumber))
       {
        	if (isNumberInRange(inputHouseNumber) > 0){
        		candRange.setOffset(0);
        	}else if (inputHouseNumber != null && !inputHouseNumber.isEmpty()){
            	//set the offset to be 0 if the input number is odd and the range is odd, or the input number is even and the range is even.
            	//else set it to be 1
            	if (m_isAPRange){
            		// AP ranges take a range-derived offset here, which toCandidateRange later
            		// replaces.
            		candRange.setOffset(computeOffsetFromRange(inputHouseNumber));
            	}
            	else if (getOddEven() == 2 && (inputHouseNumber.getAddressNumber() & 0x1) == 0 ||
                    getOddEven() == 1 && (inputHouseNumber.getAddressNumber() & 0x1) == 1 )
            		candRange.setOffset(0);
            	else{
            		candRange.setOffset(1);
            	}
        	}else {
        		// Same low-endpoint ordering as for AP ranges when there is no input number.
        		candRange.setOffset(Long.MIN_VALUE + getParsedRange().getLowEndpoint().getAddressNumber());
        	}
       } 
        candRange.setNumberOfAddresses(computeAddressesInRange());   
        
        
        
        //add the units to the range
        int rangeUnitCount = getRangeUnitCount();
        //user selects a number of units to return
        int maxRangeUnits = rangeUnitCount;
        // Without constraints every unit is returnable. Otherwise the limit comes from the
        // constraints.
        if (constraints != null) {
            maxRangeUnits = constraints.getMaxRangeUnits();
        }

        candRange.setNumberOfReturnableRangeUnits(maxRangeUnits);
        
        //nothing to do if maxRangeUnits = 0
        if ( maxRangeUnits != 0 ) {
           // Any non-zero limit adds all units. The limit itself is only recorded on the candidate
           // range.
           for (int i=0;  i<rangeUnitCount; i++)
           {
              candRange.addRangeUnit(getRangeUnitAt(i).toCandidateRangeUnit(inputUnitNumber) );
           }
        }
                        
        return candRange;

    }//end of localToCandidateRange
    
    /**
     * Convenience method to get RangeDivisionFactor
     */
    public int getRangeDivisionFactor(){
    	return super.getDivisionFactor();
    }
}
