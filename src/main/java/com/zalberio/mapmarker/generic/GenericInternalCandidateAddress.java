package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoinfoRecord;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Implements InternalCandidateAddress for Generic Client
 */
public abstract class GenericInternalCandidateAddress extends InternalCandidateAddress{
  /**
       * Prelocality Common Key
   */
  public static final String PRE_ADDR_COMMON = "pre.addr.common"; //$NON-NLS-1$
  /**
   * Postlocality Common Key
   */
  public static final String POST_ADDR_COMMON = "post.addr.common"; //$NON-NLS-1$
  /**
   * Postlocality Separator Key
   */
  public static final String POST_MAIN_SEPARATOR = "post.main.separator"; //$NON-NLS-1$
  /**
   * Postlocality Thoroughfare Separator Key
   */
  public static final String POST_TT_SEPARATOR = "post.thoroughfaretype.separator"; //$NON-NLS-1$
  /**
   * Prelocality Thoroughfare Separator Key
   */
  public static final String PRE_TT_SEPARATOR = "pre.thoroughfaretype.separator"; //$NON-NLS-1$
  /**
   * Prelocality Directional Separator Key
   */
  public static final String PRE_DIRECTIONAL_SEPARATOR = "pre.directional.separator"; //$NON-NLS-1$
  /**
   * Postlocality Directional Separator Key
   */
  public static final String POST_DIRECTIONAL_SEPARATOR = "post.directional.separator"; //$NON-NLS-1$
  /**
   * End Of Address Key
   */
  public static final String ADDRESS_END = "address.end"; //$NON-NLS-1$
  /**
   * Start Of Address Key
   */
  public static final String ADDRESS_START = "address.start"; //$NON-NLS-1$
  /**
  * Pre-locality Main Common Key
   */
  public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main"; //$NON-NLS-1$


  /**
   * Major Road Key
   */
  public static final String IS_MAJOR_ROAD = "is.major.road";//$NON-NLS-1$
  /**
   * postlocality common prefix
   */
  public static final String POST_STREET_TYPE_COMMON = "post.st_type.common"; //$NON-NLS-1$
  /**
   * prelocality common prefix
   */
  public static final String PRE_STREET_TYPE_COMMON = "pre.st_type.common"; //$NON-NLS-1$
  /**
   * The Prelocality Separator Char in pre-locality separator Key
   */
  public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP"); //$NON-NLS-1$
  /**
   * The Postlocality Separator Char in post-locality separator Key
   */
  public static final String POST_SEPARATOR_CHAR = new String("POST_SEP"); //$NON-NLS-1$

  // field to hold aliased locality
  private String m_aliasedLocality = null;

  //number assigned
  private String m_addressNumber = null;
  //did we palce match
  private boolean m_houseNumberFromPlace;
  //did input have number
  private boolean m_bInputNumberNull;
  //best offset found so far while scanning segment sides
  private long m_bestOffset = Long.MAX_VALUE;


  /**
   *  Generic Candidate Address constructor
   *
   */
  public GenericInternalCandidateAddress(){
  }


  /*
   * internal constructor
   */
  public GenericInternalCandidateAddress(Address addr){
    super(addr);
  }

  /**
   * Looks in the segment if InternalCandidateAddress doesn't have a PostCode1
   * @return postcode
   */
  public String getPostCode1(){
    String postCode1 = super.getPostCode1();
    if(postCode1 == null){
      Segment segment = getSegment();
      if(segment != null){
        // Only the left side of the segment is consulted.
        postCode1 = segment.getLeftPostCode1();
      }
    }
    return postCode1;
  }

  /**
   * Looks in the segment if CandidateAddress doesn't have a AreaName3
   * @return CandidateAddress areaname3
   */
  public String getAreaName3(){
    String areaName3 = super.getAreaName3();
    if(areaName3 == null){
      Segment segment = getSegment();
      if(segment != null){
        areaName3 = segment.getLeftAreaName3();
      }
    }
    return areaName3;
  }

  /**
   * Looks in the segment if CandidateAddress doesn't have a getAreaName4
   * @return CandidateAddress areaname4
   */
  public String getAreaName4(){
    String areaName4 = super.getAreaName4();
    if(areaName4 == null){
      Segment segment = getSegment();
      if(segment != null){
        areaName4 = segment.getLeftAreaName4();
      }
    }
    return areaName4;
  }

  /**
   * Returns the alternative language names held in the geoinfo record of the segment.
   * @return the alternative language names, or null if there are none
   */
  public String getForeignLanguageAreaNames(){
    if(getSegment() != null){
      // The record must be a Generic_GeoinfoRecord, or the cast throws ClassCastException.
      Generic_GeoinfoRecord geoinfoRecord = (Generic_GeoinfoRecord) getSegment().getGeoInfoRecord();
      if(geoinfoRecord != null){
        String aliases = geoinfoRecord.getAltLanguageNames();
        if(aliases != null){
          return aliases;
        }
      }
    }
    return null;
  }

  /**
   * Looks in the segment if InternalCandidateAddress doesn't have a AreaName2
   * @return areaname2
   */
  public String getAreaName2(){
    String areaName2 = super.getAreaName2();
    if(areaName2 == null && getSegment() != null){
       GeoInfoRecord geoinfoRecord = getSegment().getGeoInfoRecord();
       // With no geoinfo record the segment's left value is used; with one, only the record's
       // value is used.
       if(geoinfoRecord == null){
         String an2 = getSegment().getLeftAreaName2();
         if(an2 != null) {
           return an2;
         }
       }else{
         String an2 = geoinfoRecord.getAreaName2();
         if(an2 != null) {
           return an2;
         }
       }
     }
    return areaName2;
  }

  /**
   * Looks in the segment if CandidateAddress doesn't have a AreaName1
   * @return CandidateAddress areaname1
   */
  public String getAreaName1(){
    String areaName1 = super.getAreaName1();
    if(areaName1 == null){
      Segment segment = getSegment();
      if(segment != null){
        String left = segment.getLeftAreaName1();
        String right;
        // Left is preferred; right is read only when left is null.
        if(left != null){
          areaName1 = left;
        }else{
          right = segment.getRightAreaName1();
          areaName1 = right;
        }
      }
    }
    return  areaName1;
  }

  /**
   * Sets the address number returned by getAddressNumber
   */
  public void writeAddressNumber(String addrNum){
    m_addressNumber = addrNum;
  }




  /**
   *
   * Turns null values into empty string.
   */
  protected static String noNulls(String in) {
    return in == null ? "" : in; //$NON-NLS-1$
  }



  /**
   * Returns the alt area name of the segment when both sides agree on it,
   * otherwise null.
   *
   */
  public String getAltAreaName3() {
    Segment segment = getSegment();
    if(segment != null){
      String left = segment.getLeftAltAreaName();
      String right = segment.getRightAltAreaName();
      // A value is returned only when both sides are non-null and equal.
      if(left != null && right != null && left.equals(right) ){
        return left;
      }
    }
    return null;
  }

  /**
   * During ranking with Parsedinput and create from candidate the address number
   * is cloned and the flags are copied or address number set.
   */
  protected void setAddressNumberFlags( Address input, CandidateAddress candidate ){
    //get numbers
    String number = input.getAddressNumber();
    //get ParsedNumber
    ParsedNumber num = new ParsedNumber(this.getAddressNumber());
    // If  ParsedNumber is empty then check if the address number is also null.
    // If we have allready found an address number from a matching place the number will not be empty.
    if (!num.isEmpty()) {
      // if we have a good number
      if( this.getAddressNumberScore() == 1 ){
        // The input number goes to the candidate only when this number is non-empty and scored
        // exactly 1; with no number on either side the candidate is still marked matched.
        candidate.setAddressNumberMatched( );
        candidate.setAddressNumber( number );
      }
    } else if( input.getAddressNumber() == null ) {
       // if number = null and number was not assigned
       candidate.setAddressNumberMatched();
    }
  }

  /**
   * This method will tell us which Range is the closest in the Segment.
   *
   */
  public void findClosestRange(){
    // Side 0 is scanned before side 1.
    m_bestOffset = Long.MAX_VALUE;
    calculateSegmentOffset(0);
    calculateSegmentOffset(1);
  }

  /*
   * Internal method
   */
  private void calculateSegmentOffset(int side){
    // sanity check on if inputnumber is null
    ParsedNumber parsedNumber = getInputNumber();
    if(parsedNumber == null){
      return;
    }

    // Check for offset
    Segment segment = getSegment();
    // The segment is used without a null check, so callers must have one set.
    int numRanges = segment.getRangeCount(side);
    List theseRanges = segment.getRanges(side);
    int inputOddEven = parsedNumber.isRangeOddEvenBoth();
    long bestOffset = m_bestOffset;
    for(int i = 0; i < numRanges; i++){
      Range range = (Range) theseRanges.get(i);
      int oddEven = range.getOddEven();
      // Weed out incompatible ranges by odd-even
      if(oddEven != 0 && inputOddEven != oddEven){
        continue;
      }
      long offset = range.computeOffsetFromRange(parsedNumber);
      // Ranges spanning more than one number count double, so single-number ranges win close
      // calls: offset 3 on 10-20 counts 6 and loses to offset 4 on a single-number range.
      if (!range.getParsedFrom().equals(range.getParsedTo())){
        offset *= 2;
      }
      // Strict less-than keeps the earliest range when offsets tie.
      if(offset < bestOffset){
        setClosestRange(i);
        setClosestSegmentSide(side);
        bestOffset = offset;
        m_bestOffset = offset;
      }
    }
  }

  /**
   * Called from ScoreAddress. Returns the offset of the closest range,
   * doubled when the range spans more than a single number.
   * @return adjusted offset
   */
  public long getAdjustedOffset(){
    Range range = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
    long offset = range.getRangeOffset();

    // Double the offset for ranges spanning more than a single number
    if(!range.getParsedFrom().equals(range.getParsedTo())){
      // Matches the doubling used in calculateSegmentOffset; an offset of 5 on range 10-20 returns
      // 10.
      offset *= 2L ;
    }
    return offset;
  }

  /**
   * This method will find the range containing the best fuzzy match between the
   * place name contained in the input address and the place name in the ranges
   * contained in this segment.
   *
   * @param inputAddress
   **/
  protected void findBestPlaceNameMatch(ScoringAddress inputAddress) {
    Segment segment = getSegment();
    String placeName = null;
    double bestRangeScore = 0.0;
    double placeMinimum = getPlaceMinimum();
    double currentRangeScore;
    List rangeList;

    // nothing to match without a segment
    if (segment == null ){
      return;
    }

    // For each side of the segment pick off the ranges in succession
    // and score each against the input Address
    int side;
    for(side = 0; side < 2; side++){
      rangeList = segment.getRanges(side);
      int rangeCount = rangeList.size();
      for(int i = 0; i < rangeCount; i++){
        Range range = (Range) rangeList.get(i);

        // Only ranges holding a single number are scored
        if (! range.getParsedFrom().equals(range.getParsedTo())){
          continue;
        }
        // Score the place name of the range
        String currentPlaceName = range.getPlaceName();
        currentRangeScore = inputAddress.scorePlaceName(currentPlaceName);

        // Scores under the minimum become 0.0 and so can never beat the starting best of 0.0.
        if(currentRangeScore < placeMinimum ){
          currentRangeScore = 0.0;
        }
        if(currentRangeScore > bestRangeScore){
          bestRangeScore = currentRangeScore;
          // The side is only changed when the range has non-zero from and to numbers; the range
          // index is set regardless.
          maybeSetSegmentSide(side, range);
          setMatchedRangeNumber(i);
          setNumberFromPlaceMatch(true);
          // A place match supplies a number, so the candidate no longer counts as having no input
          // number.
          m_bInputNumberNull = false;
          placeName = currentPlaceName;
        }
      }
     }
    // Runs even when nothing matched, leaving the score 0.0 and the place name null.
    setPlaceNameScore(bestRangeScore);
    StreetCandidateAddress address = getStreetCandidateAddress();
    address.setPlaceName(placeName);
 }//end method

  /**
   * Get ParsedNumber Address number.
   * @return ParsedNumber
   */
  public ParsedNumber getParsedAddressNumber(){
    Segment segment = getSegment();
    ParsedNumber inputNumber = getInputNumber();

    //If we found a matching range
    if(hasMatchingRange()){
        Range range = null;
        List rangeList = segment.getRanges(getSegmentSide());
        if(rangeList != null && rangeList.size() > 0){
          // The index was stored during ranking against the same side's range list.
          range = (Range)rangeList.get(getMatchedRangeNumber());
        }
        if(range != null){
          // A place match only comes from single-number ranges, so the from number is the whole
          // range.
          if(isHouseNumberFromPlaceMatch()){
            return range.getParsedFrom();
          }else{
            return range.getMatchedRangeNumber();
          }
        }

    //If no matching range was found, but closest range found
    } else {
      //If we found the best closest range
      if(!m_bInputNumberNull && inputNumber!=null && hasClosestRange() ){
        Range range = null;
        List rangeList = segment.getRanges(getClosestSegmentSide());
        if(rangeList != null && rangeList.size() > 0){
          range = (Range)rangeList.get(getClosestRangeNumber());
        }
        if(range != null){
          return range.getClosestAddressNumber(inputNumber);
        }
      }
    }

    //if place match without a range and no closest range
    StreetCandidateAddress address = getStreetCandidateAddress();
    // Used when no range yields a number.
    return address.getParsedAddressNumber();

  }

  /*
   * calculates the output address number from the structures stored during Ranking
   */
  public String getAddressNumber( ) {
        //If the Address Number has allready been assigned the return it
        if (m_addressNumber != null){
            // A value set through writeAddressNumber overrides everything derived from ranking.
            return m_addressNumber;
       }
       Segment segment = getSegment();
       ParsedNumber inputNumber = getInputNumber();
       String addr = null;
       //Get the street CandidateAddress
       StreetCandidateAddress address = getStreetCandidateAddress();
       //If the inputNumber is Null
       if( m_bInputNumberNull || inputNumber == null){
          addr = address.getAddressNumber();
          return addr;
       }
       //If we found a matching range
       if(hasMatchingRange()){
           Range range = null;
           List rangeList = segment.getRanges(getSegmentSide());
           if(rangeList != null && rangeList.size() > 0){
             range = (Range)rangeList.get(getMatchedRangeNumber());
           }
           if(range!=null){
             if(isHouseNumberFromPlaceMatch()){
               addr = range.getParsedFrom().getCombinedAddressNumber();
             }else{
               addr = range.getMatchedRangeNumber().getCombinedAddressNumber();
             }
           }else{
             addr = address.getAddressNumber();
           }

         //If no matching range was found, but closest range found
       }else if(hasClosestRange() ){
           Range range = null;
           List rangeList = segment.getRanges(getClosestSegmentSide());
           if(rangeList != null && rangeList.size() > 0){
             range = (Range)rangeList.get(getClosestRangeNumber());
           }
           if(range!=null){

             // The output number is derived from the closest range relative to the input number,
             // not copied from the input.
             addr = range.getClosestAddressNumber(inputNumber).getCombinedAddressNumber() ;
           }else{
             addr = address.getAddressNumber();
           }
       }else {
        addr = address.getAddressNumber();
       }
       return addr;
  }

    /**
     * Called from ScoreAddress. Scans all the ranges on a segment side trying
     * to find the best range to use on that side.
     * @param parsedAddress
     * @param side
     */
    public void checkSegmentSides(ScoringAddress parsedAddress, int side) {
        /*If no inputnumber provided */
        if (this.m_bInputNumberNull || getInputNumber() == null ) {
            return ;
        }
        Segment segment = getSegment();
        Range bestRange = null;
        double bestRangePlaceNameScore = 0.0;
        double placeMinimum = getPlaceInRangeMinimum();
         if (segment == null ){
            return;
         }
         ParsedNumber unitNumber = new ParsedNumber(parsedAddress.getUnitValue());
         String unitType = parsedAddress.getUnitType();
        //Get the ranges for this segment side
        List rangeList = segment.getRanges(side);
        ///Get the Odd Even status for the inputted address number
        int inputOddEven = getInputNumber().isRangeOddEvenBoth();
        //Get the size of the ranges
        final int count = rangeList.size();

        double rangePlaceNameScore;
        //Number of address number fields matched by the range
        int fieldsMatched;
         //For each Range in the range list
        for ( int i = 0;  i < count; i++ ){
            Range range = (Range)rangeList.get(i);
            //Compare the Range Odd Even and the inputNumber Odd Even
            int oddEven = range.getOddEven();
            //Skip ranges whose odd/even status does not fit the input number
            if (!(oddEven == 0   || (oddEven == 2 && inputOddEven != 1 )  ||  (oddEven == 1 && inputOddEven != 2) ))
               continue;
           //Test if the inputNumber is in the given range
            fieldsMatched = range.isNumberInRange(this.getInputNumber());
            if(fieldsMatched > 0  && unitNumber!=null) {
                //Compare the unit no and type with those in the range
                range.findMatchingRangeUnit(unitNumber,unitType);
            } //End unitnumber not null
            rangePlaceNameScore = parsedAddress.scorePlaceName(range.getPlaceName());
            // Place-name scores below the minimum are treated as no match, the same way as in
            // findBestPlaceNameMatch.
            if(rangePlaceNameScore < placeMinimum ){
              rangePlaceNameScore = 0.0;
            }
            //If the range is better
            if (fieldsMatched > getCntAddressNumberFieldsMatched() )  {
                //Set new best range
                setCntAddressNumberFieldsMatched(fieldsMatched);
                setMatchedRangeNumber( i );
                bestRange = range;
                bestRangePlaceNameScore = rangePlaceNameScore;
                //Set the best side
                setSegmentSide(side);
            } else if (fieldsMatched > 0 && fieldsMatched == getCntAddressNumberFieldsMatched())  {
               // Values are the same , then
               //So compare the number of addresses in each range
               if (bestRange == null) {

                    bestRange = (Range)segment.getRanges(getSegmentSide()).get(getMatchedRangeNumber());
                    bestRangePlaceNameScore = parsedAddress.scorePlaceName(bestRange.getPlaceName());
               }
               // Ties are broken in turn by fewer addresses in the range, then a matching unit,
               // then a matching unit type, then a higher place-name score.
               if(range.computeAddressesInRange() < bestRange.computeAddressesInRange()) {
                    setMatchedRangeNumber( i );
                    bestRange = range;
                    bestRangePlaceNameScore = rangePlaceNameScore;
                    setSegmentSide(side);
            } else if(range.hasMatchingRangeUnit() && !bestRange.hasMatchingRangeUnit() ) {
                 //prefer the range with a matching unit
                 setMatchedRangeNumber( i );
                 bestRange = range;
                 bestRangePlaceNameScore = rangePlaceNameScore;
                 setSegmentSide(side);

            } else if(range.hasMatchingRangeUnit() && bestRange.hasMatchingRangeUnit() &&
                      range.getRangeUnitAt(range.getMatchingRangeUnit()).getTypeMatched() && !bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched() ) {
                 //if new range Matching unit type first
                 setMatchedRangeNumber( i );
                 bestRange = range;
                 bestRangePlaceNameScore = rangePlaceNameScore;
                 setSegmentSide(side);

            }else if(rangePlaceNameScore  > bestRangePlaceNameScore  ){
                  setMatchedRangeNumber( i );
                  bestRange = range;
                  setSegmentSide(side);
                  bestRangePlaceNameScore = rangePlaceNameScore;
            }

            }
        }// for each range

    }// End method

  public void setInputNumber(ParsedNumber inputNumber) {
    super.setInputNumber(inputNumber);
    // A new input number clears any earlier no-input flag.
    m_bInputNumberNull = false;
  }///----------------------------------------------------------------


  /**
   * get the Formatted Street Address
   *
   * @return String
   */
  public String getFormattedStreetAddress() {
    StringBuffer str = new StringBuffer();
    String tmp;
    // Use the combined address number if we are not using the place match.
    if (this.getAddressNumberScore() == 1 && m_bInputNumberNull == false){
      str.append(getInputNumber().getCombinedAddressNumber());
      str.append(" ");
    } else {
      tmp = getAddressNumber();
      if (tmp != null) {
        str.append(tmp);
        str.append(" ");
      }
    }

    // Parts follow this order: number, pre address, pre type, main, post type, post address, unit
    // value, unit type, so "12", "Main", "St" gives "12 Main St".
    tmp = getPreAddress();
    if (tmp != null) {
      str.append(tmp);
      str.append(" ");
    }
    tmp = getPreThoroughfareType();
    if (tmp != null) {
      str.append(tmp);
      str.append(" ");
    }
    tmp = getMainAddress();
    if (tmp != null) {
      str.append(tmp);
      str.append(" ");
    }
    tmp = getPostThoroughfareType();
    if (tmp != null) {
      str.append(tmp);
      str.append(" ");
    }
    tmp = getPostAddress();
    if (tmp != null) {
      str.append(tmp);
      str.append(" ");
    }
    tmp = getUnitValue();
    if (tmp != null) {
      str.append(tmp);
      str.append(" ");
    }
    tmp = getUnitType();
    if (tmp != null) {
    str.append(tmp);
      str.append(" ");
    }
    // Every part adds a trailing space, so the last one is dropped; when every part is null the
    // result is "".
    int len = str.length();
    if (len != 0) {
      str.deleteCharAt(len - 1);
    }
    return str.toString();
  }///----------------------------------------------------------------


  /**
   * @return boolean
   */
  public boolean isHouseNumberFromPlaceMatch() {
      return m_houseNumberFromPlace;
  }

  /**
   * Set NumberFromPlaceMatch
   */
  protected void setNumberFromPlaceMatch(boolean value) {
      m_houseNumberFromPlace = value;
  }

  /**
   * Sets the side of the segment we are on, but only if the range
   * has non-zero from and to numbers.
   */
  private void maybeSetSegmentSide(int side, Range range){
    ParsedNumber from = range.getParsedFrom();
    long from_value = from.getAddressNumber();
    // A zero from or to number leaves the current side unchanged.
    if(from_value == 0){
      return;
    }
    ParsedNumber to = range.getParsedTo();
    long to_value = to.getAddressNumber();
    if(to_value == 0){
      return;
    }
    // OK, we can set segment side...
    setSegmentSide(side);
  }

  /**
   * Set the GeocodedPoint. Lowers the location precision when the candidate
   * has a location point but no address number.
   * */
  public void setGeocodedPoint(CandidateAddress candidate, int debugLevel, IConstraints constraints, ResourceBundle errorBundle){
    super.setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);
    // A point with no address number is lowered to location precision 2.
    if(candidate.getLocationPoint() != null && candidate.getAddressNumber() == null ){
      candidate.setLocationPrecision(2);
    }
    return;
  }

   /**
    * creates main address from addr and post parts
    * @return constructed main address
    */
   public static String reconstructMainAddress(Address pa){
     String unparsedAddress = pa.getGenericField1();
     // A non-empty generic field 1 is returned whole; otherwise main and post are joined by one
     // space.
     if (unparsedAddress != null && unparsedAddress.length() > 0) {
       return unparsedAddress;
     }
     StringBuffer buff = new StringBuffer();
     String tmp = noNulls(pa.getMainAddress());
     if (tmp.length() > 0) {
       buff.append(tmp);
     }
     tmp = noNulls(pa.getPostAddress());
     if (tmp.length() > 0) {
       // An empty main address with post "X" still yields " X", with a leading space.
       buff.append(' ');
       buff.append(tmp);
     }
     return buff.toString();
   }

   /**
    * Creates and formats the preaddress using additional fields
    * @param cand
    * @return the formatted preaddress
    */
   public static String getFormattedPreAddress(Address cand) {
     StringBuffer buff = new StringBuffer();
     //create prebuff out of post.st_type.common, preaddress and address.common.pre.main
     String tmp = noNulls ( (String)cand.getAdditionalFields().
                          get(POST_STREET_TYPE_COMMON));
     // Each part gets one trailing space unless it already ends with one, so "de", "la" and ""
     // give "de la".
     if (tmp.length() > 0) {
       buff.append(tmp);
       if (!tmp.endsWith(" "))
         buff.append(" ");
     }
     tmp = noNulls(cand.getPreAddress());
     if(tmp.length() > 0){
       buff.append(tmp);
       if (!tmp.endsWith(" "))
        buff.append(" ");
     }
     tmp = noNulls( (String)cand.getAdditionalFields().
                    get(PRE_MAIN_ADDRESS_COMMON));
     if (tmp.length() > 0) {
       buff.append(tmp);
     }
     // The trim drops the trailing space left when the last part is empty.
     return buff.toString().trim();
   }

    /**
     * @return getAliasedLocality
     */
    public String getAliasedLocality(){
      return m_aliasedLocality;
    }


    /**
     * @param loc Sets the aliased locality field
     */
     public void setAliasedLocality (String loc){
       m_aliasedLocality = loc;
     }


}// end of GenericInternalCandidateAddress

// end of file
