/*
 * Presents a generic candidate address under US postal names, keeping other US attributes as
 * string entries in the additional-fields map. Setting the geo result code also decodes it into a
 * location precision and match flags. Ranges from a trial user dictionary are queued with
 * addTempRange and then merged by processTempRanges, which scores, sorts and adds them as
 * candidate ranges and may override the reported range count. The queue is cleared only at the end
 * of processTempRanges. findMatchingTempRange looks a range up among the queued ranges and the
 * first existing candidate range.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.ArrayList;
import java.util.Collections;

public final class USA_UserCandidateAddress extends CandidateAddress
{
  /**
   * Holds ranges queued by addTempRange until processTempRanges adds some of them as candidate
   * ranges and then empties the list.
   */
  private ArrayList m_tempRangeList = new ArrayList();  // support for temp ranges in dictionary
  /**
   * Stays -1 until processTempRanges overrides the count; while it is negative,
   * getNumberOfCandidateRangesFound defers to the superclass.
   */
  private int       m_numRangesFound = -1;              // dictionary support for adhoc ranges
  
  public USA_UserCandidateAddress()
  {
    // Delegates with a null seed, so both constructors set the country the same way.
    this(null);
  }
  
  public USA_UserCandidateAddress( Address seedAddress )
  {
    super(seedAddress);
    // Runs after super(seedAddress), so every instance reports "USA" whatever the seed held.
    setCountry("USA");
  }
  
  public String getStreet() { return getMainAddress(); }
  
  public void setStreet( String street ) { setMainAddress(street); }
  
  public String getZipcode() { return getPostCode1(); }
  
  public void setZipcode( String zipCode ) { setPostCode1(zipCode); }
  
  public String getZip4() { return getPostCode2(); }
  
  public void setZip4( String zip4 ) { setPostCode2(zip4); }
  
  public String getCity() { return getAreaName3(); }
  
  public void setCity( String city ) { setAreaName3(city); }
  
  public String getState() { return getAreaName1(); }
  
  public void setState( String state ) { setAreaName1(state); }
  
  public String getCounty() { return getAreaName2(); }
  
  public void setCounty( String county ) { setAreaName2(county); }
  
  public String getUrbanization() { return getAreaName4(); }
  
  public void setUrbanization( String urbanization ) { setAreaName4(urbanization); }
  
  public String getFirm() { return getPlaceName(); }
  
  public void setFirm( String firm ) { setPlaceName(firm); }
  
  //set this up as the APT or SUITE field
  public String getStreet2() { return getGenericField1(); }
  
  /**
   * GenericField1 is also used by setDpvStatusCode and getDpvStatusCode, so writing the street-2
   * value and the DPV status code overwrites the same field.
   */
  public void setStreet2( String street2 ) { setGenericField1(street2);  }
  
  public String getLastLine() { return getFormattedLocationAddress(); }
  
  public void setLastLine( String lastLine ) { setFormattedLocationAddress(lastLine); }
  
  /**
   * Census block and the keys below live in the additional-fields map; a missing key reads back as
   * "" rather than null.
   */
  public String getCensusBlock() { return returnValueOrEmptyString("CENSUS_BLOCK"); }
  
  public void setCensusBlock( String censusBlock ) { addValueIfExists("CENSUS_BLOCK",censusBlock); }
  
  //read-only: there is no setter for this field
  public String getGeographicRank() { return returnValueOrEmptyString("GEOGRAPHIC_RANK"); }
  
  /**
   * GenericField3 is shared with the DPV expiry date accessors further down, so each overwrites
   * the other.
   */
  public String getPMBDesignator() { return getGenericField3(); }
  
  public void setPMBDesignator( String designator ) { setGenericField3(designator); }
  
  public String getPMBRange() { return getGenericField4(); }
  
  public void setPMBRange( String range ) { setGenericField4(range); }
  
  public boolean doesStreetMatch() { return doesStreetNameMatch(); }
  
  public boolean doesZipcodeMatch() { return doesPostalCode1Match(); }
  
  public boolean doesZip4Match() { return doesPostalCode2Match(); }
  
  public boolean doesCityMatch() { return doesAreaName3Match(); }
  
  public boolean doesStateMatch() { return doesAreaName1Match(); }
  
  public boolean doesUrbanizationMatch() { return doesAreaName4Match(); }
  
  public boolean doesFirmMatch() { return doesPlaceNameMatch(); }
  
  public boolean doesStreet2Match() { return doesGenericField1Match(); }
  
  public boolean doesPMBDesignatorMatch() { return doesGenericField3Match(); }
  
  public boolean doesPMBRangeMatch() { return doesGenericField4Match(); }
  
  public String getGeoResult() { return getPrecisionCode(); }
  
  public void setGeoResult( String geoResult )
  {
    // Stores the raw code, or removes the key when it is null or empty, then decodes the same
    // string into precision and match flags.
    addValueIfExists("RESULT_CODE",geoResult);
    setMatchesFromGeoResult(geoResult);
  }
  
  public void setCarrierRoute( String carrierRoute ) { addValueIfExists("CARRIER_ROUTE",carrierRoute); }
  
  public String getCarrierRoute() { return returnValueOrEmptyString("CARRIER_ROUTE"); }
  
  
  
  public void setCheckDigit( String checkDigit ) { addValueIfExists("CHECK_DIGIT",checkDigit); }
  
  public String getCheckDigit() { return returnValueOrEmptyString("CHECK_DIGIT"); }
  
  public void setDeliveryPoint( String deliveryPoint ) { addValueIfExists("DELIVERY_POINT",deliveryPoint); }
  
  public String getDeliveryPoint() { return returnValueOrEmptyString("DELIVERY_POINT"); }
  
  public void setLACS( String lacs ) { addValueIfExists("LACS_INDICATOR",lacs); }
  
  public String getLACS() { return returnValueOrEmptyString("LACS_INDICATOR"); }
  
  public void setMultiUnitFlag( String flag ) { addValueIfExists("MULTI_UNIT",flag); }
  /**
   * True only for "Y" in either case; a missing key reads as "" and gives false. processTempRanges
   * sets this flag when an added range has more than one unit.
   */
  public boolean isMultiUnit() { return "Y".equalsIgnoreCase(returnValueOrEmptyString("MULTI_UNIT")); }
  private String getMultiUnitFlag() { return returnValueOrEmptyString("MULTI_UNIT"); }
  
  public void setRecordType( String recType ) { addValueIfExists("REC_TYPE",recType); }
  
  public String getRecordType() { return returnValueOrEmptyString("REC_TYPE"); }
  
  public String getDpvConf() { return returnValueOrEmptyString("DPV_CONF"); }
  public void setDpvConf( String val ) { addValueIfExists("DPV_CONF", val); }
  
  public String getDpvCmra() { return returnValueOrEmptyString("DPV_CMRA"); }
  public void setDpvCmra( String val ) { addValueIfExists("DPV_CMRA", val); }
  
  public String getDpvFp() { return returnValueOrEmptyString("DPV_FP"); }
  public void setDpvFp( String val ) { addValueIfExists("DPV_FP", val); }
  
  public String getDpvFootnote1() { return returnValueOrEmptyString("DPV_FN1"); }
  public void setDpvFootnote1( String val ) { addValueIfExists("DPV_FN1", val); }
  
  public String getDpvFootnote2() { return returnValueOrEmptyString("DPV_FN2"); }
  public void setDpvFootnote2( String val ) { addValueIfExists("DPV_FN2", val); }
  
  public String getDpvFootnote3() { return returnValueOrEmptyString("DPV_FN3"); }
  public void setDpvFootnote3( String val ) { addValueIfExists("DPV_FN3", val); }
  
  public String getDefaultFlag() { return returnValueOrEmptyString("DEFAULT_FLAG"); }
  public void setDefaultFlag( String val ) { addValueIfExists("DEFAULT_FLAG", val); }
  /**
   * Same rule as isMultiUnit: only "Y" or "y" counts as set.
   */
  public boolean isDefaultFlagSet() { return "Y".equalsIgnoreCase(returnValueOrEmptyString("DEFAULT_FLAG")); }
  
  public String getLACSLinkIndicator() { return returnValueOrEmptyString("LACSLINK_INDICATOR"); }
  public void setLACSLinkIndicator( String val ) { addValueIfExists("LACSLINK_INDICATOR", val); }
  
  public String getLACSLinkResultCode() { return returnValueOrEmptyString("LACSLINK_RESULT_CODE"); }
  public void setLACSLinkResultCode( String val ) { addValueIfExists("LACSLINK_RESULT_CODE", val); }
  
  /**
   * Shares GenericField1 with setStreet2 and getStreet2.
   */
  public String getDpvStatusCode() { return getGenericField1(); }
  public void setDpvStatusCode( String val ) { setGenericField1(val); }
  
  public String getDpvStatusMsg() { return getGenericField2(); }
  public void setDpvStatusMsg( String val ) { setGenericField2(val); }
  
  /**
   * Shares GenericField3 with the PMB designator accessors.
   */
  public String getDpvExpDate() { return getGenericField3(); }
  public void setDpvExpDate( String val ) { setGenericField3(val); }
  
  public String getShortCityName() { return returnValueOrEmptyString("USA_SHORT_CITYNAME"); }
  public void setShortCityName( String val ) { addValueIfExists("USA_SHORT_CITYNAME", val); }
  
  public String getShortStreetName() { return returnValueOrEmptyString("USA_SHORT_STREETNAME"); }
  public void setShortStreetName( String val ) { addValueIfExists("USA_SHORT_STREETNAME", val); }
  
  public String getShortStreetType() { return returnValueOrEmptyString("USA_SHORT_STREETTYPE"); }
  public void setShortStreetType( String val ) { addValueIfExists("USA_SHORT_STREETTYPE", val); }
  
  public String getShortPreDir() { return returnValueOrEmptyString("USA_SHORT_PREDIR"); }
  public void setShortPreDir( String val ) { addValueIfExists("USA_SHORT_PREDIR", val); }
  
  public String getShortPostDir() { return returnValueOrEmptyString("USA_SHORT_POSTDIR"); }
  public void setShortPostDir( String val ) { addValueIfExists("USA_SHORT_POSTDIR", val); }
  
  public String getShortAddressLine() { return returnValueOrEmptyString("USA_SHORT_ADDRESSLINE"); }
  public void setShortAddressLine( String val ) { addValueIfExists("USA_SHORT_ADDRESSLINE", val); }
  
  public String getHiRiseDefaultFlag() { return returnValueOrEmptyString("GEOSTAN_HIGHRISE_DEFAULT"); }
  public void setHiRiseDefaultFlag( String val ) { addValueIfExists("GEOSTAN_HIGHRISE_DEFAULT", val); }
  
  public String getRuralRouteDefaultFlag() { return returnValueOrEmptyString("GEOSTAN_RR_DEFAULT"); }
  public void setRuralRouteDefaultFlag( String val ) { addValueIfExists("GEOSTAN_RR_DEFAULT", val); }
  
  public String getDpvVacant() { return returnValueOrEmptyString("DPV_VACANT"); }
  public void setDpvVacant( String val ) { addValueIfExists("DPV_VACANT", val); }
  
  public String getDpvNoStat() { return returnValueOrEmptyString("DPV_NO_STAT"); }
  public void setDpvNoStat( String val ) { addValueIfExists("DPV_NO_STAT", val); }
  
  public String getSuitelinkRetcode() { return returnValueOrEmptyString("SUITELINK_RETCODE"); }
  public void setSuitelinkRetcode( String val ) { addValueIfExists("SUITELINK_RETCODE", val); }
  
  public String getMatchCode() { return returnValueOrEmptyString("USA_MATCH_CODE"); }
  public void setMatchCode( String val ) { addValueIfExists("USA_MATCH_CODE", val); }
  
  public String getLocationCode() { return returnValueOrEmptyString("USA_LOCATION_CODE"); }
  public void setLocationCode( String val ) { addValueIfExists("USA_LOCATION_CODE", val); }
  
  public String getDBType()  { return returnValueOrEmptyString("USA_DB_TYPE"); }
  public void setDBType( String val ) { addValueIfExists("USA_DB_TYPE", val); }
  
  
  /**
   * A null or empty value removes the key instead of storing "", so passing "" is how a caller
   * clears any of these fields.
   */
  private void addValueIfExists( String fieldName, String value )
  {
    if( value == null || value.length() == 0 )
      getAdditionalFields().remove(fieldName);
    else
      getAdditionalFields().put(fieldName, value);
  }
  
  /**
   * The cast assumes every value under these keys is a String; because absence maps to "", none of
   * the map-backed getters returns null.
   */
  private String returnValueOrEmptyString( String fieldName )
  {
    String fieldValue = (String)getAdditionalFields().get(fieldName);
    if( fieldValue == null )
    {
      fieldValue = "";
    }
    return fieldValue;
  }
  

  
  /////////////////////////////////////////////////////////
  //
  // Support for the USA Trial Dictionaries
  //
  /////////////////////////////////////////////////////////
  
  private void setMatchesFromGeoResult( String geoResult )
  {
    // An absent code leaves the precision and match flags untouched.
    if( geoResult == null || geoResult.length() == 0 )
      return;
    
    char chFirst = geoResult.charAt(0);
    
    // Codes starting with S or M carry the precision in the second character and flags at fixed
    // positions; anything other than S, M, Z or G changes nothing.
    if( chFirst == 'S' || chFirst == 'M' )
    {
      // position #3 is H when the house number matched
      // position #10 is U for results from the user dictionary
      
      if( geoResult.length() < 2 )
        return;

      // The second character selects the precision, e.g. '5' gives 1 and '1' gives 3. A character
      // not listed leaves the precision unchanged but still falls through to the flag checks.
      char chSecond = geoResult.charAt(1);
      switch( chSecond )
      {
      case '0':
        setLocationPrecision(0);
        break;
      case '1':
        setLocationPrecision(3);
        break;
      case '2':
        setLocationPrecision(4);
        break;
      case '3':
        setLocationPrecision(5);
        break;
      case '4':
        setLocationPrecision(2);
        break;
      case '5':
        setLocationPrecision(1);
        break;
      case '6':
        setLocationPrecision(12);
        break;
      case '7':
        setLocationPrecision(17);
        break;
      case '8':
        setLocationPrecision(16);
        break;
      case 'C':
        setLocationPrecision(18);
        break;
      case 'X':
        setLocationPrecision(6);
        // Unlike the other cases this returns, so the flag positions are never read for an X code,
        // even a 10-character one.
        return;
      }    
      
      // The flags are read only from codes of exactly 10 characters: the third character H marks a
      // matched house number and the tenth character U marks a user-dictionary result.
      if( geoResult.length() != 10 )
        return;
      if( (geoResult.charAt(2)) == 'H' )
        setAddressNumberMatched();

      
      if( geoResult.charAt(9) == 'U' )
        setFromUserDictionary();
    }
    else if( chFirst == 'Z' )
    {
      // Z codes must be exactly two characters: Z0, Z1 and Z6 all map to precision 3, Z2 to 4, Z3
      // to 5, and any other digit changes nothing.
      if( geoResult.length() != 2 )
        return;
      
      char chSecond = geoResult.charAt(1);
      switch( chSecond )
      {
      case '0':
        setLocationPrecision(3);
        break;
      case '1':
        setLocationPrecision(3);
        break;
      case '2':
        setLocationPrecision(4);
        break;
      case '3':
        setLocationPrecision(5);
        break;
      case '6':
        setLocationPrecision(3);
        break;
      }
    }
    else if( chFirst == 'G' )
    {
      // G codes must be exactly two characters: G1, G2 and G3 map to precisions 8, 9 and 10.
      if( geoResult.length() != 2 )
        return;
      switch( geoResult.charAt(1) )
      {
      case '1':
        setLocationPrecision(8);
        break;
      case '2':
        setLocationPrecision(9);
        break;
      case '3':
        setLocationPrecision(10);
        break;
      }
    }
  }
  
  /**
   * Only queues the range; nothing is scored or added until processTempRanges runs.
   */
  void addTempRange( USA_UserCandidateRange rangeAdd )
  {
    m_tempRangeList.add(rangeAdd);
  }
  
  //in this case there should only be one range found to start with and 
  //we are just trying to find out if it falls into any range in the trial dictionary
  USA_UserCandidateRange findMatchingTempRange( USA_UserCandidateRange rangeMatch )
  {
    // Returns the first queued range that rangesMatch accepts, in list order, or else the existing
    // candidate range at index 0 if it matches, or else null. After processTempRanges has cleared
    // the queue, only index 0 is checked.
    USA_UserCandidateRange rangeReturn = null, range2Check;
    int numRanges = m_tempRangeList.size();
    
    for(int i = 0; i < numRanges; ++i)
    {
      range2Check = (USA_UserCandidateRange)m_tempRangeList.get(i);
      if( rangesMatch(range2Check,rangeMatch) )
      {
        rangeReturn = range2Check;
        break;
      }
    }
    
    // The count comes from the override, so it can be the dictionary-adjusted value rather than
    // the superclass count.
    if( rangeReturn == null && getNumberOfCandidateRangesFound() > 0 )
    {
      //normally, the range we will be looking for was the first and best match for the query point
      //it might not be but we'll check anyway
      //any cast exception would indicate the API was being misused
      // in this case we are dealing with USA ranges
      range2Check = (USA_UserCandidateRange)getRangeAt(0);
      if( rangesMatch(range2Check,rangeMatch) )
        rangeReturn = range2Check;
    }

    return rangeReturn;
  }
  
  @Override
  public int getNumberOfCandidateRangesFound()
  {
    // A negative field means processTempRanges has not set a count, so the base matcher's count is
    // used.
    if( m_numRangesFound < 0 )
      return super.getNumberOfCandidateRangesFound();
    return m_numRangesFound;
  }
  
  void processTempRanges( ParsedNumber houseNumber, ParsedNumber unitNumber, 
                          int numRangesToReturn, int numUnitsPerRange,
                          boolean iterationLevelSingle )
  {
    // Zero means no ranges are wanted. It returns before scoring, and the queue is left as it is.
    if( numRangesToReturn == 0 )
      return;
    
    // Single iteration forces a limit of one, which caps the loop below at zero queued ranges.
    numRangesToReturn = iterationLevelSingle ? 1 : numRangesToReturn;
    int numTempRanges = m_tempRangeList.size();
    USA_UserCandidateRange range2Check, tmpRange, origRange = null;
    
    for(int i = 0; i < numTempRanges; ++i)
    {
      range2Check = (USA_UserCandidateRange)m_tempRangeList.get(i);
      // Each queued range gets its address count and its distance from the queried house number
      // before sorting. Collections.sort then orders them by their natural ordering.
      range2Check.setNumberOfAddresses(range2Check.computeAddressesInRange());
      range2Check.computeOffsetFromRange(houseNumber);
    }
    
    Collections.sort(m_tempRangeList);
    
    if( getNumberOfCandidateRangesFound() > 0 )
    {
      // An existing first range from the base match gets the smallest possible offset. Its own
      // queued units are processed before any dictionary range is added.
      origRange = (USA_UserCandidateRange)getRangeAt(0);
      origRange.setOffset(Long.MIN_VALUE);
      origRange.processTempUnits(unitNumber, numUnitsPerRange);
    }
    
    // One slot of the limit is held back, so a limit of 3 with 5 queued ranges adds only the first
    // 2 after sorting. A negative limit adds them all.
    if( numRangesToReturn > 0 && numTempRanges > numRangesToReturn - 1 )
    {
      numTempRanges = numRangesToReturn - 1;
    }
    
    for(int i = 0; i < numTempRanges; ++i)
    {
      tmpRange = (USA_UserCandidateRange)m_tempRangeList.get(i);
      tmpRange.processTempUnits(unitNumber, numUnitsPerRange);
      // The range's units are merged before it is added. More than one unit on any added range
      // sets MULTI_UNIT to "Y".
      addCandidateRange(tmpRange);
      if( tmpRange.getNumberOfCandidateRangeUnitsFound() > 1 )
        setMultiUnitFlag("Y");
    }
    
    // The reported count uses the full queue size, not the capped number. With 5 queued, a cap of
    // 2 and an existing range, the override becomes 6 while the superclass holds 3.
    numTempRanges = m_tempRangeList.size();
    if( !iterationLevelSingle && numTempRanges != 0 )
    {
      m_numRangesFound = numTempRanges;
      if( origRange != null )
        m_numRangesFound += 1;
    }
    
    //it is possible that we didn't add all the ranges to the total set, but this is what we want to 
    //return as numberOfReturnableRanges
    setNumberOfReturnableRanges(super.getNumberOfCandidateRangesFound());
    
    // Emptied so that the next query starts with no leftover dictionary ranges.
    m_tempRangeList.clear();
  }
  
  /**
   * The first rule requires low, high, city, side, parity and carrier route to agree. The second
   * accepts a point range, e.g. 50-50 on both sides, even when the other fields differ.
   */
  private boolean rangesMatch( USA_UserCandidateRange r1, USA_UserCandidateRange r2 )
  {
    boolean bMatch = false;
    //if the received and returned have the same key fields then it's a match
    //HOWEVER, we need to special case the block centroids that have the same 
    //low and high values but were loaded to the dictionary with a range.  So
    //if none of the other fields match we will return a an overall match if
    //the low and high are the same
    if( stringsMatch( r1.getLowHouse(), r2.getLowHouse()) &&
        stringsMatch( r1.getHighHouse(), r2.getHighHouse()) &&
        stringsMatch( r1.getAreaName3(), r2.getAreaName3()) &&
        stringsMatch( r1.getLeftRight(), r2.getLeftRight()) &&
        stringsMatch( r1.getOddEven(), r2.getOddEven()) &&
        stringsMatch( r1.getCarrierRoute(), r2.getCarrierRoute()) )
    {
      bMatch = true;
    }
    else if( stringsMatch( r1.getLowHouse(), r2.getLowHouse()) &&
        stringsMatch( r1.getHighHouse(), r2.getHighHouse()) &&
        stringsMatch( r1.getLowHouse(), r1.getHighHouse()) )
    {
      bMatch = true;
    }
    
    return bMatch;
  }
  
  /**
   * Null and empty count as equal, a non-empty string never equals null, and other pairs compare
   * ignoring case, so "Main" matches "MAIN".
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
  
}
