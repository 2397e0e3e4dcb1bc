package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.USA.DpvUtilities;
import com.zalberio.mapmarker.USA.LACSDeliveryPointMatch;
import com.zalberio.mapmarker.USA.LACSOutputAddressRecord;
import com.zalberio.mapmarker.USA.USA_CandidateUtils;
import com.zalberio.mapmarker.USA.USA_IConstraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.dpv.DpvInfo;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.USA.parser.USA_UnitTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Use binary data to find LACSLink address, if it exists.
 */
public class LACSLinkInfoFetcher {

  /**
   * Written as LACSLINK_INDICATOR when no unit was dropped.
   */
  public static final char RETURN_CODE_NEW_ADDRESS_RETURNED = 'Y';
  public static final char RETURN_CODE_NEW_ADDRESS_NOT_RETURNED = 'N';
  public static final char DESCRIPTION_DERIVED_BY_DATA = 'D';
  public static final char DESCRIPTION_DERIVED_BY_SOFTWARE = 'S';

  /**
   * Appended to MAP_MARKER_HOME from the USA settings.
   */
  private static final String FALSE_POSITIVE_FILE = "lacsLink_false.txt";

  //low-level LACSLink class
  private LACSConvertedStreetFinder m_streetFinder;
  private LACSLinkTester m_tester;
  private LACSDeliveryPointCodeFetcher m_deliveryPointCodeFetcher;
  private LACSHintFetcher m_hintFetcher;
  private LACSFalsePositiveTester m_falsePositiveTester;
  private LACSOutputAddressReferencesIndex m_outputReferenceIndex;
  private LACSOutputAddressReferencesFetcher m_outputReferenceFetcher;
  private LACSOutputAddressRecordFetcher m_outputAddressFetcher;
  private LACSLCDIndex m_LCDIndex;
  private LACSEMDPTester m_EMDPTester;
  private LACSUrbanizationFetcher m_urbFetcher;
  private LACSLeftRightFetcher m_leftRightFetcher;


  /**
    Build the LACSLink readers for the tables at tablePath.
    @param tablePath the path to the LACSLink table.
    @throws DataDictionaryIntializationException
  */
  public LACSLinkInfoFetcher(String tablePath)
      throws DataDictionaryIntializationException {
    // All readers open the same table path. If any constructor throws, no fetcher is built.
    m_streetFinder = new LACSConvertedStreetFinder(tablePath);
    m_tester = new LACSLinkTester(tablePath);
    m_deliveryPointCodeFetcher = new LACSDeliveryPointCodeFetcher(tablePath);
    m_hintFetcher = new LACSHintFetcher(tablePath);
    m_falsePositiveTester = new LACSFalsePositiveTester(tablePath);
    m_outputReferenceIndex = new LACSOutputAddressReferencesIndex(tablePath);
    m_outputReferenceFetcher =
        new LACSOutputAddressReferencesFetcher(tablePath);
    m_outputAddressFetcher = new LACSOutputAddressRecordFetcher(tablePath);
    m_LCDIndex = new LACSLCDIndex(tablePath);
    m_EMDPTester = new LACSEMDPTester(tablePath);
    m_urbFetcher = new LACSUrbanizationFetcher(tablePath);
    m_leftRightFetcher = new LACSLeftRightFetcher(tablePath);
  }


  /**
   * Should be called after finished with this class.
   * @throws DataAccessException If there is problem closing the table.
   */
  public void close() throws DataAccessException {
  }


  /**
    Use binary data to find the LACSLink output address for this converted record.
    Checks for false positive hits.
    @param converted the converted address
    @param parsed the parsed form of the address with original values, pre
    conversion
    @param rawAddress The raw address
    @param constraints the constraints for this search
    @return LACSLink address output record
    @throws DataAccessException
    @throws LACSConversionException
    @throws LACSHashException
  */
  public CandidateAddress getLACSOutputAddress(LACSConvertedRecord converted,
                               USA_ParsedAddress parsed,
                               Address rawAddress,
                               USA_IConstraints constraints)
      throws DataAccessException,
      LACSConversionException,
      LACSHashException {

    boolean debug = useDebug();
    if (debug) {
      System.out.println("\n\nLooking for LACSLink output for: ");
      System.out.println(converted);
    }

    //first test with the unit type and unit value
    String testString = converted.makePreSHAString(parsed, true);
    if(debug){
      System.out.println("\tTest string: " + testString);
    }
    // The first lookup hashes the string that includes the unit type and value.
    byte[] sha = USPSUtilities.calculateAddressStringSHA(testString);
    //see if this address is LACSLinked
    //if not, try without unit type and unit value

    boolean hit = m_tester.test(sha);
    //if there was no hit, redo without unit info and test again
    if (!hit && (parsed.getUnitType() != null || parsed.getUnitValue() != null)) {
      if (debug) {
        System.out.println("\nTrying again without unit");
      }
      // Retried without the unit only when the parsed address had a unit type or value.
      testString = converted.makePreSHAString(parsed, false);
      if(debug){
        System.out.println("\tTest string: " + testString);
      }
      // Set before the second test and kept even if that test misses. Later, wasUnitDropped picks
      // LACSLINK_INDICATOR "S" with result code "92" instead of 'Y' with "A".
      converted.setDroppedUnit();
      sha = USPSUtilities.calculateAddressStringSHA(testString);
      hit = m_tester.test(sha);
    }

    if (!hit) {
      if (debug) {
        System.out.println("\nNot LACSLink converted.");
      }
      // No hit with or without the unit means the address is not LACSLink converted. The match
      // counter below counts every hash hit, including ones later found to be false positives.
      throw new LACSHashException();
    }
    //record new hit
    LACSMatchCounterProvider.getCounter().increment();

    //there is probably a hit
    //check for false positive
    LACSDeliveryPointCodeResult deliveryPointCodeResult = this.getDeliveryPointCode(sha);
    // The hint may come back null. The tie breakers and the output build treat null as no hint.
    byte hintByte = deliveryPointCodeResult.getHintByte();
    String hint = this.getHint(hintByte);
    if (debug) {
      System.out.println();
    }
    deliveryPointCodeResult.setHint(hint);
    if (debug) {
      System.out.println(deliveryPointCodeResult);
    }
    if (this.isFalsePositive(deliveryPointCodeResult)){
      if (debug) {
        System.err.println("\n\tFALSE POSITIVE!!!\n\n");
      }
      //means that we'll treat this like a non-converted address
      this.handleFalsePositive(parsed, rawAddress);
      // The record is written and the strike reported before this throw, so callers see only
      // LACSFalsePositiveException.
      throw new LACSFalsePositiveException();
    }

    //not a false positive
    List offsets = m_outputReferenceIndex
       .getReferenceOffsets(deliveryPointCodeResult);

    // A TreeSet drops matches that compare equal, so the same delivery point reached through two
    // offsets counts once. Its elements must be mutually comparable.
    Collection deliveryPointMatches = new TreeSet();

    // A null offset list ends in LACSConversionException below.
    if (offsets != null) {
      if(debug){
        System.out.println("\tFound " + offsets.size() + " offset(s)");
      }
      for (int i = 0; i < offsets.size(); i++) {
        if(debug){
          System.out.println("\n\n\t\treference offset # " + i + " : " +
                             offsets.get(i) + "\n\n");
        }
        // Each offset must be an Integer; it locates the references to one output address record.
        LACSOutputAddressRecordReferences references =
            m_outputReferenceFetcher.getReferences( (Integer) offsets.get(i));
        LACSOutputAddressRecord outputRecord =
            m_outputAddressFetcher.getOutputAddress(references);
        if(debug){
          System.out.println();
          System.out.println("LACSOutputAddressRecord: ");
          System.out.println(outputRecord.toString());
          System.out.println();
        }
        // A record with no matches for this delivery point adds nothing.
        List deliveryPointList =
            outputRecord.convertToDeliveryPointMatches(deliveryPointCodeResult);
        if(deliveryPointList != null){
          deliveryPointMatches.addAll(deliveryPointList);
        }
        else if(debug){
          System.out.println("Output Address record: ");
          System.out.println(outputRecord);
          System.out.println("Has no delivery point matches");
        }
      }

      // Several matches go to the tie breakers. If none yields one winner, LACSConversionException
      // is thrown rather than picking one.
      if(deliveryPointMatches.size() > 1){
        if(debug){
          System.out.println(deliveryPointMatches.size() + " delivery point matches");
        }
        LACSDeliveryPointMatch singleRecord = this.getSingleOutputAddressRecord(
            deliveryPointMatches, deliveryPointCodeResult);
        if(singleRecord != null){
          if(debug){
            System.out.println("Able to break tie.");
          }
          CandidateAddress output = this.makeOutputAddress(singleRecord, deliveryPointCodeResult,
                              converted, parsed, constraints);
          if(debug){
            System.out.println(output);
          }
          return output;
        }
        else{
          if(debug){
            System.out.println("Still tied.");
          }
          // Only prints the tied candidates; nothing changes before the throw.
          Iterator it = deliveryPointMatches.iterator();
          while(it.hasNext()){
            LACSDeliveryPointMatch match = (LACSDeliveryPointMatch)it.next();
            if(debug){
              System.out.println(match);
              System.out.println(this.makeOutputAddress(match, deliveryPointCodeResult,
                                                       converted, parsed, constraints));
            }
          }
          throw new LACSConversionException();
        }
      }
      else if(deliveryPointMatches.isEmpty()){
        throw new LACSConversionException();
      }
      else{
        LACSDeliveryPointMatch single = (LACSDeliveryPointMatch)deliveryPointMatches.iterator().next();
        CandidateAddress output = this.makeOutputAddress(single, deliveryPointCodeResult,
                                                         converted, parsed, constraints);
        if(debug){
          System.out.println("Single output address record");
          System.out.println(output);
        }
        return output;
      }
    }
    else {
      if (debug) {
        System.out.println("No offsets found.");
      }
      throw new LACSConversionException();
    }
  }


  /**
   * Use the binary info to attempt to convert the address to a LACSLink
   * converted record.
   * Returns null if no converted record is found.
   * Does not check if address is hashed in LACSLink hash table.
   * @param address The address to convert
   * @return The LACSConvertedRecord for this address.
   *    Null if a converted record is not found.
   * @throws com.zalberio.mapmarker.common.dp.DataAccessException If error
   *    accessing the converted tables.
   */
  public LACSConvertedRecord findLACSConvertedRecord(USA_ParsedAddress address)
      throws DataAccessException {
    // Only looks up the converted street; the hash test happens in getLACSOutputAddress.
    boolean debug = useDebug();
    if (debug) {
      System.out.println("\n\nLooking for converted record for:");
      System.out.println(address);
    }
    LACSConvertedRecord convertedRecord =
        m_streetFinder.getLACSConvertedRecord(address);
    if (convertedRecord != null) {
      if (debug) {
        System.out.println("Found match:");
        System.out.println(convertedRecord);
      }
    }
    return convertedRecord;
  }


/* private methods ------------------------------------------------------- */


  private boolean useDebug() {
    // Every debug print in this class depends on this, and it returns false.
    return false;
  }


  private LACSDeliveryPointCodeResult getDeliveryPointCode(byte[] sha)
      throws DataAccessException {
    return this.m_deliveryPointCodeFetcher.getDeliveryPointCodeResult(sha);
  }


  private String getHint(byte hintByte){
    return m_hintFetcher.getHint(hintByte);
  }


  private boolean isFalsePositive(LACSDeliveryPointCodeResult result){
    return m_falsePositiveTester.isFalsePositive(result);
  }


  //if the matches are all po boxes, return the one with the highest box number
  private LACSDeliveryPointMatch checkPOBoxes(LACSDeliveryPointMatch[] matches){

    // Any match whose record type is not 'P' ends this rule with null.
    for(int i = 0; i < matches.length; i++){
      if(matches[i].getAddressRecord().getRecordType() != 'P'){
        if(this.useDebug()){
          System.out.println("Not all are PO BOXes.");
        }
        return null;
      }
    }

    if(this.useDebug()){
      System.out.println("All PO BOXes");
    }
    // Compares parsed numbers, not strings: of "9", "10" and "100" the pick is "100". Equal
    // numbers keep the earlier match. Every box number must parse as an int, or
    // NumberFormatException leaves this method.
    int maxIndex = 0;
    for(int i = 0; i < matches.length; i++){
      if(Integer.parseInt(matches[i].getAddressNumber()) > Integer.parseInt(matches[maxIndex].getAddressNumber())){
        maxIndex = i;
      }
    }
    return matches[maxIndex];
  }


  /**
   * Determine which of multiple possibles is really the right address.
   * @param matches The possible matches.
   * @param result The delivery point information
   * @return LACSDeliveryPointMatch of match
   * @throws DataAccessException If error accessing EMDP table.
   */
  private LACSDeliveryPointMatch getSingleOutputAddressRecord(Collection matches,
                                                              LACSDeliveryPointCodeResult result)
      throws DataAccessException {
    // The tie breakers run in a fixed order: the only numeric address number, all PO boxes, the
    // hint, EMDP without the hint, then EMDP with the hint. Each step accepts only a single
    // winner. A second candidate voids that step and the next one runs.
    LACSDeliveryPointMatch[] thisList =
        (LACSDeliveryPointMatch[])matches.toArray(new LACSDeliveryPointMatch[matches.size()]);

    //with no hint or a single digit hint, use the only match
    //whose address number is numeric
    if(result.getHint() == null
       || (result.getHint().length()== 1 && Character.isDigit(result.getHint().charAt(0)))){
      // With no hint or a one-digit hint, the choice is the only match whose address number parses
      // as an int. For "12" and "12A" that is "12"; for "12" and "14" there is none. The used-hint
      // flag is set here even when the hint is null.
      LACSDeliveryPointMatch match = null;
      for(int i = 0; i < thisList.length; i++){
        LACSDeliveryPointMatch currentMatch = thisList[i];
        //a non-numeric address number is skipped
        try{
          Integer.parseInt(currentMatch.getAddressNumber());
          //if there are multiple, then you can't use the hint
          if(match != null){
            match = null;
            break;
          }
          match = currentMatch;
        }
        catch(NumberFormatException nfe){}
      }
      if(match != null){
        result.setUsedHint();
        return match;
      }
    }

    //all PO BOXes
    LACSDeliveryPointMatch poMatch = checkPOBoxes(thisList);
    if(poMatch != null){
      return poMatch;
    }


    //use the hint
    if(result.getHint() != null){
      // checkHint marks the hint used on every hit, so the flag stays set even when a second hit
      // clears the choice.
      LACSDeliveryPointMatch match = null;
      for(int i = 0; i < thisList.length; i++){
        LACSDeliveryPointMatch currentMatch = thisList[i];
        if(checkHint(result, currentMatch)){
          //too many matches
          if(match != null){
            match = null;
            break;
          }
          else{
            match = currentMatch;
          }
        }
      }
      if(match != null){
        return match;
      }
    }


    //match to the only one that is an emdp
    boolean debug = this.useDebug();
    if(debug){
      System.out.println("Looking at EMDP");
    }
    // The first pass builds the EMDP strings from the matches as they are.
    LACSDeliveryPointMatch emdpMatch = null;
    //first look without the hint
    for(int i = 0; i < thisList.length; i++){
      if(checkEMDP(thisList[i], result, false)){
        if(debug){
          System.out.println("Valid EMDP -- no hint");
        }
        if(emdpMatch != null){
          if(debug){
            System.out.println("Multiple valid EMDPs");
          }
          emdpMatch = null;
          break;
        }
        emdpMatch = thisList[i];
    }
    else if(debug){
      System.out.println("Invalid EMDP -- no hint");
    }

  }
    //if we didn't get a match, try it with the hint
    if(emdpMatch == null){
      // Runs only when the no-hint pass found no single EMDP. The used-hint flag is set only if
      // this pass finds exactly one.
      for(int i = 0; i < thisList.length; i++){
        if(checkEMDP(thisList[i], result, true)){
          if(debug){
            System.out.println("Valid EMDP -- with hint");
          }
          if(emdpMatch != null){
            if(debug){
              System.out.println("Multiple valid EMDPs");
            }
            emdpMatch = null;
            break;
          }
          emdpMatch = thisList[i];
        }
        else if(debug){
          System.out.println("Invalid EMDP -- with hint");
        }
      }
      if(emdpMatch != null){
        if(debug){
          System.out.println("Used hint to get EMDP match");
        }
        result.setUsedHint();
      }
      return emdpMatch;
    }
    else{//use this match
      return emdpMatch;
    }
  }


  /**
   * The hint must be a suffix of the unit value, e.g. unit "12B" with hint "B". Without a unit
   * value, a numeric hint never matches and a non-numeric one must end the address number. A hit
   * also sets the used-hint flag on result.
   */
  private boolean checkHint(LACSDeliveryPointCodeResult result, LACSDeliveryPointMatch match){
    if(result.getHint() != null){
      if(match.getUnitValue() != null){
        if(match.getUnitValue().endsWith(result.getHint())){
          //no need to update description
          result.setUsedHint();
          return true;
        }//unit value ends with
      }//if there's a unit value
      else{//there's not a unit value
        //definitely not a unit value
        if(StringUtilities.isNumeric(result.getHint())){
          ;//fail
        }
        else if(match.getAddressNumber() != null){
          if(match.getAddressNumber().endsWith(result.getHint())){
              //no need to update description
            result.setUsedHint();
              return true;
          }
        }
      }
    }
    return false;

  }

  /**
   * EMDP = delivery point match + 5/4.  This is checked against the EMDP table.
   * @param match The possible delivery point match.
   * @param result The delivery point result for this address.
   * @param withHint If you should use the hint for this.
   * @return If this address is a valid delivery point.
   * @throws DataAccessException If there is an error accessing the EMDP table.
   */
  private boolean checkEMDP(LACSDeliveryPointMatch match,
                            LACSDeliveryPointCodeResult result,
                            boolean withHint) throws DataAccessException{
    // The EMDP string is built from the address number, unit value, ZIP and ZIP+4, then hashed and
    // looked up in the EMDP table. A hit means the combination is a valid delivery point.
    boolean debug = this.useDebug();
    if(debug){
      System.out.println(match);
    }
    String zip = result.getZipCode();
    String zip4 = result.getZip4();
    // A ZIP+4 found in the LCD index replaces the one from the delivery point record before the
    // EMDP string is built.
    String updatedZip4 = m_LCDIndex.getUpdatedZip4(zip, zip4);
    if(updatedZip4 != null){
      if(debug){
        System.out.println("Updated EMDP zip4 == " + updatedZip4);
      }
      zip4 = updatedZip4;
    }

    String addressNumber = match.getAddressNumber();
    String unitValue = match.getUnitValue();

    if(withHint){
      if(result.getHint() != null){
        String hint = result.getHint();
        //is a letter
        if(hint.length() == 1 && !Character.isDigit(hint.charAt(0))){
          //have to find out if it's left or right
          if(m_leftRightFetcher.getLeftRight(zip, zip4) == 'L'){
            // A single-letter hint goes on the address number when the left/right table gives 'L'
            // for this ZIP and ZIP+4, e.g. "100" with "A" gives "100A". Any other answer puts it
            // on the unit value.
            addressNumber = addressNumber + result.getHint();
          }
          else{
            if(unitValue != null){
              unitValue = unitValue + result.getHint();
            }
            else{
              unitValue = result.getHint();
            }
          }
        }
        else if("1/2".equals(hint)){
          // A "1/2" hint is appended after a space, e.g. "100 1/2".
          addressNumber = addressNumber + " " + hint;
        }
        else if(USA_UnitTypes.getUnitType(hint) != null){
          // A hint that names a unit type changes nothing in the EMDP string.
          if(debug){
            System.out.println("EMDP no need for hint as descriptor.");
          }
        }
        else{
          // Any other hint fills the unit value only when the match has none.
          if(unitValue == null){
            if(debug){
              System.out.println("Using hint as secondary.");
            }
            unitValue = hint;
          }
          else{//unit value exists
            if(debug){
              System.out.println("No use for hint: " + hint);
            }
          }
        }
      }
    }
    String emdpString = USPSUtilities.getEMDP(addressNumber, unitValue, zip, zip4);
    if(debug){
      System.out.println("EMDP == " + emdpString);
    }
    byte[] sha = USPSUtilities.calculateEMDPSHA(emdpString);
    return m_EMDPTester.test(sha);
  }


  /**
   * create a false positive file so that we don't give this address a
   * converted address
   */
  private void handleFalsePositive(USA_ParsedAddress parsed, Address rawAddress){
    // With no raw address, a blank one carrying only the parsed ZIP is used to build the record.
    if(rawAddress == null){
      rawAddress = new AddressImpl();
      rawAddress.setPostCode1(parsed.getPostCode1());
    }
    String falsePositiveRecord = USPSUtilities.getFalsePositiveOutputFileRecord(parsed, rawAddress);
    if(this.useDebug()){
      System.out.println("FALSE POSITIVE output file record: " + falsePositiveRecord);
    }
    // The record is appended to the false positive file, then the engine is told of a LACSLink
    // strike.
    this.writeFalsePositiveRecord(falsePositiveRecord);
    //inform the engine tasks
    USPSEngineTasks.lacsLinkStrike("LACSEMDP");
  }


  private void writeFalsePositiveRecord(String falsePositiveRecord){
    Properties props = null;
    try{
      props = DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA");
    }
    catch(IOException ex){
      //can't find props
    }
    // If the USA settings cannot be read, the home directory stays null and is still passed to
    // appendToPath.
    String mapMarkerHome = null;
    if(props != null){
      mapMarkerHome = props.getProperty("MAP_MARKER_HOME");
    }
    String filePath = StringUtilities.appendToPath(mapMarkerHome, this.FALSE_POSITIVE_FILE);
    try{
      // Append mode, so each false positive adds one line. A failure to open the file is ignored,
      // and the false positive is still reported.
      PrintStream outputStream = new PrintStream(new FileOutputStream(filePath, true));
      outputStream.println(falsePositiveRecord);
      outputStream.flush();
      outputStream.close();
    }
    catch(IOException ex){
      //what can you do...
    }
  }


  /**
   * @param result the delivery point code result
   * @return The CADDRESS for a converted address.
   */
  private CandidateAddress makeOutputAddress(LACSDeliveryPointMatch match, LACSDeliveryPointCodeResult result,
                         LACSConvertedRecord converted, Address originalAddress,
                         USA_IConstraints constraints) {
    boolean debug = useDebug();
    CandidateAddress outputAddress = new CandidateAddress(); //CADDRESS

    // Re-checks the hint against the chosen match. Its only effect is the used-hint flag; the
    // returned value is ignored.
    if(result.useHint()){
      this.checkHint(result, match);
    }

    LACSOutputAddressRecord addressRecord = match.getAddressRecord();

    //replace output items
    outputAddress.setCountry("USA");
    outputAddress.setCloseMatch();
    outputAddress.setAreaName1(addressRecord.getState());
    outputAddress.setAreaName3(addressRecord.getCity());
    outputAddress.setPlaceName(originalAddress.getPlaceName());
    outputAddress.setAddressNumber(match.getAddressNumber());
    outputAddress.setPreDirectional(addressRecord.getPreDir());
    outputAddress.setMainAddress(addressRecord.getName());
    outputAddress.setPostThoroughfareType(addressRecord.getSuffix());
    outputAddress.setPostDirectional(addressRecord.getPostDir());

    outputAddress.setPostCode1(result.getZipCode());
      outputAddress.setPostCode2(result.getZip4());
    outputAddress.setUnitValue(match.getUnitValue());
    if(debug){
      System.out.println("unitType: --" + addressRecord.getDescriptor() + "--");
    }
    // A unit value with no descriptor gets the unit type "#".
    if(addressRecord.getDescriptor() == null){
      if(match.getUnitValue() != null){
        if(debug){
          System.out.println("setting unit type to #");
        }
        outputAddress.setUnitType("#");
      }
    }
    else{
      outputAddress.setUnitType(addressRecord.getDescriptor());
    }

    //check if it's a puerto rico
    if(outputAddress.getPostCode1().startsWith("006") ||
       outputAddress.getPostCode1().startsWith("007") ||
       outputAddress.getPostCode1().startsWith("009")){
      // ZIPs starting with 006, 007 or 009 get an urbanization looked up by the nine digits of ZIP
      // plus ZIP+4. A lookup error leaves it unset.
      try {
        String urbString = m_urbFetcher.getUrbString(outputAddress.getPostCode1() +
            outputAddress.getPostCode2());
        if(urbString != null) {
          if(debug){
            System.out.println("Output urb: " + urbString);
          }
          outputAddress.setAreaName4(urbString);
        }
        else if(debug){
          System.out.println("No output urb for: " + outputAddress.getPostCode1() + outputAddress.getPostCode2());
        }
      }
      catch(DataAccessException ex) {
        //don't bother
        if(debug){
          System.err.println("Error accessing urb for: " + outputAddress.getPostCode1() + outputAddress.getPostCode2());
        }
      }
    }

    //apply the hint to the number, unit value or unit type
    if(result.useHint()){
      String hint = result.getHint();
      // The hint is applied much as checkEMDP used it, with two differences. A unit type hint
      // becomes the unit type. Any other hint replaces the unit value and sets type "#", even when
      // a unit value exists.
      if("1/2".equals(hint)){
        StringBuffer newAddressNumber = new StringBuffer(outputAddress.getAddressNumber());
        newAddressNumber.append(" 1/2");
        outputAddress.setAddressNumber(newAddressNumber.toString());
      }
      else if(hint.length() == 1 && !Character.isDigit(hint.charAt(0))){
        if(debug){
          System.out.println("\n\n\thint left/right lookup value: " +
                             result.getReverseNineDigits() + "\n\n");
        }
        try{
          // If the left/right table cannot be read, the address keeps no letter.
          if(m_leftRightFetcher.getLeftRight(outputAddress.getPostCode1(), outputAddress.getPostCode2()) == 'L'){
            outputAddress.setAddressNumber(outputAddress.getAddressNumber() + hint);
          }
          else{
            if(outputAddress.getUnitValue() != null){
              outputAddress.setUnitValue(outputAddress.getUnitValue() + hint);
            }
            else{
              outputAddress.setUnitValue(hint);
            }
            if(outputAddress.getUnitType() == null){
              outputAddress.setUnitType("#");
            }
          }
        }
        catch(DataAccessException ex){
          if(debug){
            System.err.println("Error accessing left/right table.");
            ex.printStackTrace(System.err);
          }
        }
      }
      else if(USA_UnitTypes.getUnitType(hint) != null){
        //use it as a descriptor
        if(debug){
          System.out.println("Using hint as descriptor.");
        }
        outputAddress.setUnitType(hint);
      }
      else{ //use it as a secondary
        if(debug){
          System.out.println("Using hint as secondary.");
        }
        outputAddress.setUnitType("#");
        outputAddress.setUnitValue(hint);
      }
    }


    //set the formatted addresses
    outputAddress.setFormattedStreetAddress(USA_CandidateUtils.getFormattedStreetAddress(
        outputAddress,
        addressRecord.getRecordType(),
        null,
        false,
        null,
        false,
        null,
        null,
        false,
        new ParsedNumber(match.getAddressNumber()),
        false));
    // Both formatted addresses include the hint changes above, but the street formatter's
    // ParsedNumber holds the match's own address number.
    outputAddress.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(outputAddress));

    //add additional fields
    outputAddress.addKeyValueToAdditionalFields("CARRIER_ROUTE", addressRecord.getCarrierRoute());
    outputAddress.addKeyValueToAdditionalFields("LACS", "L");
    outputAddress.addKeyValueToAdditionalFields("REC_TYPE", String.valueOf(addressRecord.getRecordType()));
    // The delivery point is derived from the finished address and written as two digits, 7 as
    // "07". The check digit comes from the same value.
    int deliveryPoint = USA_CandidateUtils.computeDeliveryPoint(outputAddress, addressRecord.getRecordType(), false);
    outputAddress.addKeyValueToAdditionalFields("DELIVERY_POINT", StringUtilities.intToLeadingZeroString(2, deliveryPoint));
    outputAddress.addKeyValueToAdditionalFields("CHECK_DIGIT", USA_CandidateUtils.computeCheckDigit(outputAddress, deliveryPoint));

    //we'll put an indicator in to show what happened
    if(converted.wasUnitDropped()) {
      // The unit was dropped to get a hash hit.
      outputAddress.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "S");
      outputAddress.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "92");
    }
    else {
      // Hit with the unit kept: indicator 'Y' with result code "A".
      outputAddress.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", String.valueOf(this.RETURN_CODE_NEW_ADDRESS_RETURNED));
      outputAddress.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "A");
    }

    //do DPV if necessary
    if(USPSEngineTasks.canUseDpv() && constraints.isDpvMode()){
      // DPV fields are added only when DPV can be used and the constraints ask for it. A null
      // DpvInfo adds none.
      DpvInfo dpvInfo = DpvUtilities.getDPVInfoForLACSLink(outputAddress, constraints, addressRecord.getRecordType());
      if(dpvInfo != null){
        outputAddress.addKeyValueToAdditionalFields("DPV_CONF", String.valueOf(dpvInfo.getDpvCode()));
        outputAddress.addKeyValueToAdditionalFields("DPV_CMRA", String.valueOf(dpvInfo.getCmra()));
        outputAddress.addKeyValueToAdditionalFields("DPV_FP", String.valueOf(dpvInfo.getFalsePositive()));
        outputAddress.addKeyValueToAdditionalFields("DPV_FN1", dpvInfo.getFootnote1());
        outputAddress.addKeyValueToAdditionalFields("DPV_FN2", dpvInfo.getFootnote2());
      }
    }

    //test if it was from a unique zip
    USA_DataManager dictMgr = (USA_DataManager)constraints
               .getHandler().getDataManager();
    USA_ParsedAddress outputParsed = new USA_ParsedAddress(outputAddress);
    // Errors from the unique ZIP lookup are ignored.
    try{
      dictMgr.getUniqueZipInfo(outputParsed);
    }
    catch(DataAccessException ex){}
    // Runs after the DPV block, so for a unique ZIP DPV_CMRA is overwritten with a blank and
    // DPV_FN2 with "U1", under the same DPV conditions.
    if(outputParsed.isUniqueZip() && USPSEngineTasks.canUseDpv() && constraints.isDpvMode()){
      outputAddress.getAdditionalFields().put("DPV_CMRA", " ");
      outputAddress.getAdditionalFields().put("DPV_FN2", "U1");
    }

    //set the location and location precision.
    IRetrievedCandidates retrievedCentroids = null;
    try {
      retrievedCentroids = dictMgr.retrievePostalCentroids(outputAddress, constraints);
    }
    catch (DataAccessException ex){
      if(debug){
        ex.printStackTrace(System.err);
      }
    }
    catch(FatalDataAccessException ex){
      if(debug){
        ex.printStackTrace(System.err);
      }
    }

    if(retrievedCentroids != null && retrievedCentroids.getCandidates() != null){
      List postalCandidates = retrievedCentroids.getCandidates();
      //set the value
      if(postalCandidates.size() > 0){
        // A single centroid is used even if it comes from a user dictionary.
        if(postalCandidates.size() == 1){
          InternalPostalCandidate postal = (InternalPostalCandidate)postalCandidates.get(0);
          outputAddress.setLocation(postal.getPoint());
          outputAddress.setLocationPrecision(postal.getMatchLevel());
        }//just one
        else{
          // With several centroids, the one with the highest match level that is not from a user
          // dictionary wins, and ties keep the first. If all come from user dictionaries, no
          // location is set.
          int maxCode = -1;
          int maxIndex = -1;
          for(int i = 0; i < postalCandidates.size(); i++){
            if(debug){
              System.out.println("candidate # : i");
              System.out.println(postalCandidates.get(i));
            }
            InternalPostalCandidate postal = (InternalPostalCandidate)postalCandidates.get(i);
            if(!postal.fromUserDictionary()){
              if(postal.getMatchLevel() > maxCode){
                maxCode = postal.getMatchLevel();
                maxIndex = i;
              }
            }//not from the user dictionary
          }//go through all of them
          if(maxIndex >= 0){
            InternalPostalCandidate postal = (InternalPostalCandidate)postalCandidates.get(maxIndex);
            outputAddress.setLocation(postal.getPoint());
            outputAddress.setLocationPrecision(postal.getMatchLevel());
          }
        }//more than one
      }//at least one
    }//good retrieved candidates
    else if(debug && retrievedCentroids == null){
      System.out.println("No retrievedCandidates");
    }
    else if(debug) {
      System.out.println("No candidates returned");
    }



    //convert the centroid
    if(outputAddress.getLocationPrecision() != 0){
      // Centroids are WGS84. A nonzero precision means a location was set, and it is transformed
      // to the client coordinate system.
      CoordSys coordSys = constraints.getClientCoordinateSystemObject();
      outputAddress.setLocation(CoordConvertor.transformPointFromWGS84(
          coordSys, outputAddress.getLocationPoint()));
      outputAddress.setCoordSysString(CoordSysUtilities.getSRSName(coordSys));
    }

    //set the result code for the centroid precision
    if(outputAddress.getLocationPrecision() == 3){
      // Precision maps to RESULT_CODE: 3 to L1, 12 to L6, 4 to L2, 5 to L3 and 0 to L0. Any other
      // value sets none.
      outputAddress.addKeyValueToAdditionalFields("RESULT_CODE", "L1");
    }
    else if(outputAddress.getLocationPrecision() == 12){
      outputAddress.addKeyValueToAdditionalFields("RESULT_CODE", "L6");
    }
    else if(outputAddress.getLocationPrecision() == 4){
      outputAddress.addKeyValueToAdditionalFields("RESULT_CODE", "L2");
    }
    else if(outputAddress.getLocationPrecision() == 5){
      outputAddress.addKeyValueToAdditionalFields("RESULT_CODE", "L3");
    }
    //no match at all
    else if(outputAddress.getLocationPrecision() == 0){
      outputAddress.addKeyValueToAdditionalFields("RESULT_CODE", "L0");
    }

    return outputAddress;
  }


}
