/*
 * Holds one house-number range from a dictionary record, keeping the low and high numbers both as
 * raw strings and as ParsedNumber values, with parity choosing a step of 1 or 2.
 * USA_UserCandidateAddress calls computeAddressesInRange and computeOffsetFromRange on each queued
 * range before sorting, then processTempUnits. processTempUnits merges units queued through
 * addTempUnit into this range. It skips queued units that duplicate an existing first unit and
 * overrides the reported unit count.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRange;

import java.util.ArrayList;
import java.util.Collections;

public class USA_UserCandidateRange extends CandidateRange
{
  private ParsedNumber  m_parsedLowNumber = null;
  private ParsedNumber  m_parsedHighNumber = null;
  /**
   * Built from both parsed bounds on first use by getParsedRange and then reused.
   */
  private ParsedRange   m_parsedRange = null;
  /**
   * Set to 2 for odd-only or even-only ranges, so counts and distances step over every other
   * number.
   */
  private int           m_divisionFactor = 1;
  /**
   * Stays -1 until processTempUnits sets it; while negative, the superclass count is reported.
   */
  private int           m_numberRangeUnitsFound = -1;
  // units collected from the dictionary, waiting for processTempUnits
  private ArrayList     m_tempUnitList = new ArrayList();
  
  public USA_UserCandidateRange( CandidateRange baseRange )
  {
    super(baseRange);
  }
  
  public USA_UserCandidateRange()
  {
    super();
  }
  
  public String getLowHouse() { return getLowAddress(); }
  
  public String getHighHouse() { return getHighAddress(); }
  
  public String getOddEven() { return String.valueOf(getOddEvenIndicator()); }
  
  public String getLeftRight() { return String.valueOf(getLeftRightIndicator()); }
  
  public String getZipcode() { return getPostalCode1(); }
  
  public String getZip4() { return getPostalCode2(); }
  
  /**
   * These map-backed getters return null for a missing key, unlike the address class, which
   * returns "".
   */
  public String getRecordType() { return (String)getAdditionalFields().get("REC_TYPE"); }
  
  public String getCarrierRoute() { return (String)getAdditionalFields().get("CARRIER_ROUTE"); }
  
  public String getLACSCode() { return (String)getAdditionalFields().get("LACS"); }
  
  public String getFirm() { return getPlaceName(); }
  
  public String getCity() { return getAreaName3(); }
  
  /**
   * A null value is ignored and keeps any earlier value, while an empty string is stored.
   */
  void setCarrierRoute( String carrierRoute )
  {
    if( carrierRoute != null )
    {
      getAdditionalFields().put("CARRIER_ROUTE",carrierRoute);
    }
  }
  
  void setRecordType( String recType )
  {
    if( recType != null )
    {
      getAdditionalFields().put("REC_TYPE",recType);
    }
  }
  
  void setLowHouse( String lowHouse ) 
  { 
    setLowAddress(lowHouse); 
    // The parsed copy feeds the range math; the raw string stays in the base low address.
    m_parsedLowNumber = new ParsedNumber(lowHouse);
  }
  
  void setHighHouse( String highHouse ) 
  { 
    setHighAddress(highHouse); 
    m_parsedHighNumber = new ParsedNumber(highHouse);
  }
  
  void setParity( String parity )
  {
    // The step resets to 1 first, so a null or unknown parity never keeps an older step. B sets
    // the indicator to 0, O to 1, E to 2, and anything else to -1.
    m_divisionFactor = 1;
    if( parity == null )
      return;
    if( parity.equalsIgnoreCase("B") )
      setOddEvenIndicator(0);
    else if( parity.equalsIgnoreCase("O") )
    {
      setOddEvenIndicator(1);
      m_divisionFactor = 2;
    }
    else if( parity.equalsIgnoreCase("E") )
    {
      setOddEvenIndicator(2);
      m_divisionFactor = 2;
    }
    else
      setOddEvenIndicator(-1);
  }
  
  private ParsedRange getParsedRange()
  {
    if( m_parsedRange == null && m_parsedLowNumber != null && m_parsedHighNumber != null )
      m_parsedRange = new ParsedRange(m_parsedLowNumber,m_parsedHighNumber);
    return m_parsedRange;
  }

  long computeOffsetFromRange( ParsedNumber qry )
  {
    ParsedNumber parsedLowNumber = m_parsedLowNumber;
    ParsedNumber parsedHighNumber = m_parsedHighNumber;
    
    if( qry == null )
    {
      setOffset(0);
      return getOffset();
    }
    if( parsedLowNumber == null || parsedHighNumber == null )
    {
      setOffset(Long.MAX_VALUE);
      return getOffset();
    }
    
    if( getParsedRange().scoreQueryNumber(qry).isInRange() )
    {
      return 0;
    }
    //check the range to see if it's the degenerate case 50-50.  since our range test will be sure to have
    //it return false for this test.  however, if the range is 50 to 51 and the parity is E or O then this
    //will return FALSE as well.  we need to let the test fall thru to determine the offset
    //for the midpoint computation
    else
    {
      // A point range such as 50-50 with parity E or O is not reported as in range. Resetting the
      // step to 1 lets the distance be measured without halving, and the reset stays on the field.
      if( m_divisionFactor != 1 && parsedLowNumber.equals(parsedHighNumber) )
        m_divisionFactor = 1;
    }
    
    // The offset is the smaller of the two distances from the query to the low and high ends, each
    // computed with the current step.
    long distLow = parsedLowNumber.computeDifference(qry,m_divisionFactor);
    long distHigh = parsedHighNumber.computeDifference(qry,m_divisionFactor);
    
    if( distLow < distHigh )
      setOffset(distLow);
    else
      setOffset(distHigh);
    return getOffset();
  }
  
  long computeAddressesInRange()
  {
    long numAddresses = 0;
    if( m_parsedHighNumber == null || m_parsedLowNumber == null )
      return numAddresses;
    
    // A point range counts as one address.
    if( getParsedRange().isPointRange() )
      return 1;
    
    // Odd field indices hold strings and even ones hold numbers. A numeric 100-120 with step 2
    // gives 20/2+1 = 11. A string range uses String.compareTo, so "A" to "D" gives 3/1+1 = 4. Any
    // other index counts as one address.
    int varyingFieldIndex = getParsedRange().getVaryingField();
    if( varyingFieldIndex == 1 ) 
    {
      numAddresses = getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow())/m_divisionFactor + 1; 
    }
    else if( varyingFieldIndex == 2 ) 
    {
      numAddresses = (getParsedRange().getVaryingNumHigh() - getParsedRange().getVaryingNumLow())/m_divisionFactor + 1; 
    }
    else if( varyingFieldIndex == 3 ) 
    {
      numAddresses = getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow())/m_divisionFactor + 1; 
    }
    else if( varyingFieldIndex == 4 ) 
    {
      numAddresses = (getParsedRange().getVaryingNumHigh() - getParsedRange().getVaryingNumLow())/m_divisionFactor + 1; 
    }
    else if( varyingFieldIndex == 5 ) 
    {
      numAddresses = getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow())/m_divisionFactor + 1; 
    }
    else
      numAddresses = 1;
    
    return numAddresses;
  }

  /**
   * Only queues the unit for the next processTempUnits call.
   */
  void addTempUnit( USA_UserCandidateRangeUnit addUnit )
  {
    m_tempUnitList.add(addUnit);
  }

  void processTempUnits( ParsedNumber srcUnitNumber, int numUnitsPerRange )
  {
    // Zero units per range returns at once, leaving the queued units in place.
    if( numUnitsPerRange == 0 )
      return;
    
    int numTmpUnits = m_tempUnitList.size();
    USA_UserCandidateRangeUnit unit2Check, origUnit = null;
    
    for(int i = 0; i < numTmpUnits; ++i)
    {
      unit2Check = (USA_UserCandidateRangeUnit)m_tempUnitList.get(i);
      // Each queued unit gets its distance from the source unit number before being sorted by
      // natural ordering.
      unit2Check.computeOffset(srcUnitNumber);
    }
    Collections.sort(m_tempUnitList);
    
    setNumberOfReturnableRangeUnits(-1);
    // The count starts as all queued units plus one for an existing base unit. Each queued unit
    // that duplicates the base unit then subtracts one, so 4 queued, a base unit and one duplicate
    // give 4.
    m_numberRangeUnitsFound = m_tempUnitList.size();
    if( super.getNumberOfCandidateRangeUnitsFound() > 0 )
    {
      // if the user dictionary didn't find a temp range but the basic matchcode did
      // it will have a base unit
      origUnit = (USA_UserCandidateRangeUnit)getRangeUnitAt(0);
      // The base unit gets the smallest possible offset.
      origUnit.setOffset(Long.MIN_VALUE);
      m_numberRangeUnitsFound += 1;
    }
    for(int i = 0;origUnit != null && i < numTmpUnits; ++i)
    {
      if( unitsMatch(origUnit,(USA_UserCandidateRangeUnit)m_tempUnitList.get(i)) )
      {
        m_numberRangeUnitsFound -= 1;
      }
    }
    
    // The cap counts queued duplicates too, so a skipped duplicate still uses up one of the
    // allowed slots; a negative limit means no cap.
    if( numUnitsPerRange > 0 && numTmpUnits > numUnitsPerRange )
    {
      numTmpUnits = numUnitsPerRange;
    }
    
    for(int i = 0; i < numTmpUnits; ++i)
    {
      USA_UserCandidateRangeUnit addUnit = (USA_UserCandidateRangeUnit)m_tempUnitList.get(i);
      if( origUnit == null || !unitsMatch(origUnit,addUnit) )
        addRangeUnit(addUnit);
    }
    m_tempUnitList.clear();
  }
  
  /**
   * Units are equal when place name, low unit, high unit, ZIP+4 and unit type all agree under
   * stringsMatch.
   */
  private boolean unitsMatch( USA_UserCandidateRangeUnit u1, USA_UserCandidateRangeUnit u2 )
  {
    boolean bMatch = false;
    if( stringsMatch( u1.getPlaceName(), u2.getPlaceName()) &&
        stringsMatch( u1.getLowUnit(), u2.getLowUnit()) &&
        stringsMatch( u1.getHighUnit(), u2.getHighUnit()) &&
        stringsMatch( u1.getZip4(), u2.getZip4()) &&
        stringsMatch( u1.getUnitType(), u2.getUnitType()) )
        
    {
      bMatch = true;
    }
    
    return bMatch;
  }
  
  /**
   * Null and empty are equal, a non-empty value never equals null, and the rest compare ignoring
   * case.
   */
  private boolean stringsMatch( String str1, String str2 )
  {
    boolean bMatch = true;
    if( str1 == null || str1.length() == 0 )
    {
      if( str2 == null || str2.length() == 0 )
      {
        bMatch = true;
      }
      else
      {
        bMatch = false;
      }
    }
    else
    {
      if( str2 == null )
      {
        bMatch = false;
      }
      else
      {
        bMatch = str1.equalsIgnoreCase(str2);
      }
    }
    return bMatch;
  }

  @Override
  public int getNumberOfCandidateRangeUnitsFound()
  {
    // A negative field means processTempUnits has not run, so the base count is used.
    if( m_numberRangeUnitsFound < 0 )
      return super.getNumberOfCandidateRangeUnitsFound();
    return m_numberRangeUnitsFound;
    
  }

}
