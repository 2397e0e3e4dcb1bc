/*
 * Extends the shared house number range with German fields for house number precision, street
 * point id and an address point flag. localToCandidateRange builds the candidate range: low and
 * high numbers, sides, an offset for the input number, and range units limited by constraints.
 * toCandidateRange calls it and, for address point ranges only, replaces the offset using how many
 * number fields match, address suffixes and trailer separators. Inputs whose number contains "-"
 * or "/" are treated as ranged and are not tested against the range.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;

public class DEU_Range extends Range {
	
	
	/**
	 * Plain stored values set only through their setters; m_isAPRange is fixed at construction and
	 * defaults to false with the no-argument constructor.
	 */
	private byte m_houseNumberPrecision;
	private long m_streetPointID;
	private boolean m_isAPRange;
	
	public DEU_Range ()
	{}
	
	
	public DEU_Range (boolean isAPRange)
	{
		m_isAPRange = isAPRange;
	}


	public void sethouseNumberPrecision(byte precision) {
		m_houseNumberPrecision = precision;
		
	}
	
	public byte getHouseNumberPrecesion()
	{
		return m_houseNumberPrecision;
	}


	public void setpointID(long pointID) {
		m_streetPointID = pointID;
		
	}
	
	public long getPointID()
	{
		return m_streetPointID;
	}
	
	@Override
	public CandidateRange toCandidateRange( ParsedNumber inputHouseNumber,
			int side,
			ParsedNumber inputUnitNumber,
			IConstraints constraints)
	{
		// The generic range is built first, so non-AP ranges return exactly what
		// localToCandidateRange produced.
		CandidateRange candRange = localToCandidateRange( inputHouseNumber, side, inputUnitNumber, constraints);
		
		// For address point ranges the offset set by localToCandidateRange is overwritten in every
		// branch except one: a ranged input that fails all the other branches keeps it.
		if(m_isAPRange)
		{
			int numberOfFieldsMatched = 0;
			// an input containing "-" or "/" is not matched against the range
			     
			if(!isInputNumberRanged(inputHouseNumber))
				numberOfFieldsMatched = isNumberInRange(inputHouseNumber);
                        
			// When fields match: both numbers having suffixes and more than one field matching
			// gives -1. Exactly one field matching with no input suffix gives 0 if either side has
			// a trailer separator, else -1. Anything else gives 0.
			if(numberOfFieldsMatched>0){
				if(inputHouseNumber.hasAddressSuffix() && getParsedFrom().hasAddressSuffix() && numberOfFieldsMatched>1){
					candRange.setOffset(-1l);
				} else if(numberOfFieldsMatched == 1 && !inputHouseNumber.hasAddressSuffix()){
					if(getParsedFrom().hasTrailerSeparator() || inputHouseNumber.hasTrailerSeparator())
						candRange.setOffset(0l);
					else	
						candRange.setOffset(-1l);
				} else{
					candRange.setOffset(0);
				}
			}			
			else if (inputHouseNumber != null
	            	 &&
	            	 inputHouseNumber.hasAddressSuffix()
					 &&
					 getParsedFrom().hasAddressSuffix() 
					 &&
					 numberOfFieldsMatched == 0
					 && inputHouseNumber.getAddressNumber() == getParsedFrom().getAddressNumber()){
			// No field matched, but both numbers have suffixes and the same numeric part, as with
			// 12a against 12b, so the offset is 0.
			candRange.setOffset(0);
			}
			else if ( inputHouseNumber != null
	                  &&
	                  ! inputHouseNumber.isEmpty() )
	                {
	            		// Any other non-empty input gets its offset from the address utilities'
	            		// offset difference against this range.
	            		long offset = DEU_AddressUtils.computeOffsetDifference(inputHouseNumber, this);
	
	                    candRange.setOffset(offset);
	                }
	                else
	                {
	                    // default to the range number.
	                    //
	                	candRange.setOffset(Long.MIN_VALUE + this.getParsedRange().getLowEndpoint().getAddressNumber());
	                }
		}
        return candRange;
	}
	
	/**
	 * Returns true when the combined number contains "-" or "/", such as "12-14" or "3/1"; a null
	 * input or a null combined number gives false.
	 */
	private boolean isInputNumberRanged(ParsedNumber inputnumber ) {
		
		boolean isnumberRanged = false;
		if(inputnumber != null)
		{
			String hnr = inputnumber.getCombinedAddressNumber();
			if(hnr != null)
			{
				if(hnr.indexOf("-") > -1 ||hnr.indexOf("/") > -1)
				{
					isnumberRanged = true; 
				}
			}
		}
		
		return isnumberRanged;
	}


	public CandidateRange localToCandidateRange( ParsedNumber inputHouseNumber,
			int side,
			ParsedNumber inputUnitNumber,
			IConstraints constraints)
	{
		CandidateRange candRange = new CandidateRange();
		
        // Must run before the low and high numbers are read just below.
        computeLowHighNumber();
        
        candRange.setLowAddress( getLowNumber().getCombinedAddressNumber() );
        candRange.setHighAddress( getHighNumber().getCombinedAddressNumber() );
        candRange.setOddEvenIndicator( getOddEven() );
        candRange.setLeftRightIndicator( side );
        candRange.setPlaceName( getPlaceName() );
        // an input containing "-" or "/" gets no offset here
    	     
    	if(!isInputNumberRanged(inputHouseNumber))
    	{  
    		// A positive count from isNumberInRange means the input lies in this range, so the
    		// offset is 0.
    		if (isNumberInRange( inputHouseNumber) > 0) // this will get the numeric part
	        {
	            candRange.setOffset(0);
	        }
	        
	        else if ( inputHouseNumber != null && ! inputHouseNumber.isEmpty() )
	        {
	            if(!m_isAPRange){
			        // Odd/even indicator 2 pairs with even numbers and 1 with odd numbers. For
			        // example, input 7 on an indicator-2 range gives 7 & 1 = 1, so the offset is
			        // 1.
			        if ( ( getOddEven() == 2 ) && (inputHouseNumber.getAddressNumber() & 1) == 0 
			              ||
			              ( getOddEven() == 1 ) && (inputHouseNumber.getAddressNumber() & 1) == 1 )
			        {
			            candRange.setOffset(0);
			        }
			        else
			        {
			            candRange.setOffset(1);
			        }		        
	            }
	            else{           	
	            	// Address point ranges take their offset from the inherited range computation
	            	// instead of the parity test.
	            	candRange.setOffset(computeOffsetFromRange( inputHouseNumber) );
	            }
	        }
	        else
	        {
	            // default to the range number.
	            //
	            candRange.setOffset(Long.MIN_VALUE + getParsedRange().getLowEndpoint().getAddressNumber());
	        }
    	}
    	// The address count is set for every input, including ranged inputs that received no
    	// offset above.
    	candRange.setNumberOfAddresses( computeAddressesInRange() );


        // now set the range units.
        // Find out for this range how many of them we want outputted
        //
        int rangeUnitCount = getRangeUnitCount();
        int maxRangeUnits = rangeUnitCount;

        if (constraints != null)
        {
            // Constraints, when present, override the range's own unit count as the returnable
            // limit.
            maxRangeUnits = constraints.getMaxRangeUnits();
        }
        
        candRange.setNumberOfReturnableRangeUnits( maxRangeUnits );

        // A limit of zero adds no units; any other limit still adds all of the range's units, and
        // the limit is only recorded as the returnable count.
        if (maxRangeUnits != 0)
        {
            for (int i = 0; i < rangeUnitCount; i++)                
                candRange.addRangeUnit( getRangeUnitAt(i).toCandidateRangeUnit( inputUnitNumber ) );
        }
        
        
        
        return candRange;
	}


	public int getRangeDivisionFactor() {
		return super.getDivisionFactor();      
	}

}
