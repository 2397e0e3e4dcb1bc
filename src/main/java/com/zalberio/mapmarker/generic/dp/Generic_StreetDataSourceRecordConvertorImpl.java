package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.InvalidRangeStatusDataSourceException;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.generic.GenericScoringHelper;
import com.zalberio.mapmarker.generic.dp.binary.Generic_Geo2SacRecord;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class is responsible for converting street data source records to binary format suitable for
 * searching.  The associated {@link IParser} is used to parse street level data only.
 * @see StreetDataSourceRecordConvertorImpl
 *
 */
public class Generic_StreetDataSourceRecordConvertorImpl extends StreetDataSourceRecordConvertorImpl {

    /**
     * A {@link GenericScoringHelper} used to find the first normal character
     * of browse keys.
     */
     private com.zalberio.mapmarker.core.IScoringHelper m_scoringHelper;

     /**
      * Constructor for the convertor.
      * @param soundexer the soundexer to use.
      * @param soundexerProperties the data properties.
      * @param keyGen  the key generator to use.
      * @param parser the parser used to parse the Address  information.
      * @param parserConstraints  the parser constraints to use.
      * @throws DataCreationException if setup problems are encountered.
      */
      public Generic_StreetDataSourceRecordConvertorImpl(Soundex soundexer, Properties soundexerProperties, CollationKeyGenerator keyGen,IParser parser, Constraints parserConstraints) throws DataCreationException {
          super(soundexer,soundexerProperties, keyGen,parser, parserConstraints);
          // The browse key methods below need the handler's scoring helper to be a
          // GenericScoringHelper; subclasses that override them do not.
          m_scoringHelper = Generic_DataBuildHandler.gethandlerInstance().getScoringHelper();
      }

     /**
      * Factory method to create a {@link MMJGeo2SacRecord} of the correct type.
      * @param sac the identifier to ensure corresponding records can
      * be linked together in binary format.
      * @param geo the Geo information.
      * @return The binary record type.
      */
      protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase geo)
     {
     	// geo must be a Generic_GeoBase; the cast matches the record type built by
     	// makeGeo2SacDataRecordType.
     	return new Generic_Geo2SacRecord(sac, (Generic_GeoBase)geo);
    }

    /**
     * Factory method for the binary record type.
     * Must correspond to the object types create by {@link #makeGeo2SacRecord(int, IGeoBase)}
     * @return a MMJGeo2SacRecord of the correct type.
     * @see #makeGeo2SacRecord(int, IGeoBase)
     */
     protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
     {
         // Empty template with sac 0; its type must match what makeGeo2SacRecord builds.
         return new Generic_Geo2SacRecord(0,new Generic_GeoBase());
    }

    /**
     * Converts an input segment data source record to an output format segment record that can
     * be packaged into binary format.
     * @param input the input data source segment record
     * @param sequence numeric sequence associated with the input street record.  This is required
     * so that the binary street and segment entries can be correcly linked together.
     * @param hasLeftData flag indicating whether there should be left address data in the output record.
     * @param hasRightData flag indicating whether there should be right address data in the output record.
     * @return an output segment record that can be packaged into binary format
     * @exception DataSourceException thrown if data source exceptions occur when accessing data.
     */
     protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sequence , boolean hasLeftData, boolean hasRightData) throws DataSourceException {
        return super.convertSegmentRecord(input, sequence , hasLeftData, hasRightData);
    }


    /**
     * Gets, parses and converts the street information.
     * The range data will be automatically appended to this street data
     * in another step.
     *
     * @param input the data source street record.
     * @param preParsedStreet the data source street information pre-converted to address format. The main address
     * 				field containing the unparsed street in this Address must have a suitable house number appended
     * 				to ensure that the street will parse.
     *
     * @return a parsed street address, or null if parsing failed.
      * @exception DataSourceException if errors occur during data access.
    */
    protected Address getParsedStreet(IStreetDataSourceRecord input, Address preParsedStreet) throws DataSourceException {
        Address parsedAddress =null;
        int parserRetries =0;
        boolean validParse = false;
        boolean alt = input.hasAlternateMainAddress() && stringExists(input.getAlternateMainAddress())
                && makeMainAddressString(input.getAlternateMainAddress(), "100").equals(preParsedStreet.getMainAddress());
        // At most m_maximumParserRetries + 1 attempts, stopping at the first parse validateParse
        // accepts.
        while ((!validParse) && (parserRetries<=m_maximumParserRetries)) {
            parsedAddress = parseStreet(preParsedStreet);
            // "100" is the house number createStreetRecord appends before parsing, so validation
            // sees the same number.
            validParse = validateParse(parsedAddress,preParsedStreet, input, alt, "100");
            parserRetries++;
        }
       // Only a null result or a null main address from the last attempt is rejected here.
       if (parsedAddress == null) {
           DataCreationLogger.getLogger().logInternalError("Generic_StreetDataSourceRecordConvertorImpl:: getParsedAddress(): Unable to parse street address: \n" + preParsedStreet.getMainAddress());
           return null;
       }
        else {
           if (parsedAddress.getMainAddress()==null) {
                DataCreationLogger.getLogger().logInternalError("Generic_StreetDataSourceRecordConvertorImpl:: getParsedAddress(): \n" + preParsedStreet.toString() +" \n did not parse properly.");
                return null;
           }
           else return parsedAddress;
       }
    }

    /**
     * Parses the street using a parser.
     * A dummy town name is set for parsing and removed again afterwards,
     * together with the address number.
     * @param input The pre-parsed address
     * @return the parsed address.
     */
    protected Address parseStreet(Address input) {
    	// The dummy town lets a street-only address parse. Only the returned address is cleared
    	// below; nothing here removes the name from input.
    	input.setAreaName3("DummyTownName");    	
        Address addr = super.parseStreet(input);
        if (addr != null){
            // Drops the house number appended by createStreetRecord so it is not stored with the
            // street.
            addr.setAddressNumber((ParsedNumber)null);
            addr.setAreaName3(null);
        }
        return addr;
    }
   
    /**
     * returns a Main Address String
     * @param street
     * @param housenumber
     * @return a Main Address String
     */
    protected String makeMainAddressString(String street, String houseNumber){
    	String addressString = null;
    	// The number goes after the street, e.g. ("HIGH ST", "100") gives "HIGH ST 100"; a null
    	// number returns the street unchanged.
    	if (houseNumber != null){
    		addressString = street + " " + houseNumber;
    	} else {
    		addressString = street;
    	}    	
    	return addressString;
    }
    
    /**
     * Inspects the status field to determine whether this range
     * is odd only, even only or both.
     * @param input the data source range record.
     * @return an integer value describing the odd/even nature of the range.
     * @throws DataSourceException if the status value is not supported.
     */

    protected int getOddEven(IRangeDataSourceRecord input)throws DataSourceException {
        // A null or non-numeric status throws NumberFormatException here, not DataSourceException.
        int structValue = Integer.parseInt(input.getStatus());
        int result;

        // Maps the status value to the odd/even code of the range
        switch (structValue) {
            // Statuses 0, 1 and 5 all give code 5. Any status outside 0..5 rejects the range with
            // error code 17.
            case 0:
            case 1:
            case 5:
                result = 5;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 1;
                break;
            case 4:
                result = 0;
                break;
            default:
                throw new InvalidRangeStatusDataSourceException(17,
                                                                     "The range will not be added as the range contains an unsupported"
                        + "Struct field " + structValue);
        }
        return result;
    }


 /**
  * Extracts the main address string and a pre- and post- addresses' strings
  * from the input.
  * @param address the input Address, assumed to have a main street field
  * at this stage.
  * @return an ArrayList of upper-case Strings.  The main string search key will be first in the list
  * followed by, in order, the pre-address and post-address keys if present.
  */
  protected ArrayList getKeyBases(Address address) {
     // Throws NullPointerException on a null main address; getParsedStreet never returns such an
     // address.
     String mainKey = address.getMainAddress().toUpperCase();
     // Order matters: main key first, then pre, then post. makeStreetBrowseKeys keeps this order.
     ArrayList keys = new  ArrayList(1);
     keys.add(mainKey);

     String preKey = address.getPreAddress();
     if (preKey!=null) {
         keys.add(preKey.toUpperCase());
     }
     // The variable is reused for the post-address.
     preKey = address.getPostAddress();
     if (preKey!=null) {
         keys.add(preKey.toUpperCase());
     }
     return keys;
 }

 /**
  * Overloads the default behaviour to
  * generate the parsed address from the main address with a
  * house number appended, and to build the street record with its segment data.
  *
  * @see #storeOriginalStreetinAddress(Address, String)
  * @see #canReassembleAddress(String, Address)
  * @see #getParsedStreet(IStreetDataSourceRecord, Address)
  * @param input the input street record
  * @param leftSAC the left SAC
  * @param rightSAC the right SAC
  * @return the complete MMJStreetRecord form of the input record,
  * including the segment data, or null if errors were detected.
   * @exception DataSourceException if data source errors are encountered.
   * @throws DataCreationException if internal errors in the code are detected
  *
  */
  protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input,
                                                   int leftSAC, int rightSAC) throws DataSourceException,
                                                                                     DataCreationException {
        int inputSAC;
        // The left SAC wins; the right SAC is used only when the left is NO_SAC, and may itself be
        // NO_SAC.
        if (leftSAC !=NO_SAC) {
            inputSAC = leftSAC;
        }
        else inputSAC = rightSAC;

        Address preParsed = makePreParsedAddress(input);
        // Appends house number "100" so a bare street name parses; parseStreet removes the number
        // again.
        preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(),"100"));
        Address parsed = getParsedStreet(input, preParsed);
        if (parsed == null) {
        	// Parse failed.
        	return null;
        } else {
        	// Taken from input, not preParsed, whose main address has " 100" appended.
        	String original_street = input.getMainAddress();
        	// With the default canReassembleAddress, the store hook is always called. Both hooks
        	// do nothing here, so subclasses override them as a pair.
        	if (!canReassembleAddress(original_street, parsed)) 
        		storeOriginalStreetinAddress(parsed, original_street);
            MMJStreetRecord record = makeStreetRecordType();
            record.setAddress(parsed);
            record.setSac(inputSAC);
            record.setKey(makeStreetSearchKey(parsed, inputSAC));
            // A street with no search key is skipped: null is returned and no segment is built.
            if (record.getKey()== null) {
                  DataCreationLogger.getLogger().logError("Could not generate a search key for address '"+input.getMainAddress() +"'");
                  return null;
            }
            // Browse keys are built from the address set above, so this must follow setAddress.
            assignBrowseKeys(record);

            ISegmentDataSourceRecord inputSegment = input.getSegment();
            // inputSAC links segment and street. The left/right flags say which sides had a SAC.
            MMJSegmentRecord segment = convertSegmentRecord(inputSegment, inputSAC, leftSAC !=NO_SAC, rightSAC !=NO_SAC);
            if (segment!=null) {
                record.setSegment(segment);
                // Ranges are added only after the segment is attached to the record. A null
                // segment discards the whole street.
                addRangesToSegment(segment, inputSegment, inputSAC, leftSAC !=NO_SAC, rightSAC !=NO_SAC);
                populateAlternateDataItems(record,input,inputSAC);
                return record;
            }
            else return null;
        }
    }

    /**
     * Indicates if the original MAINSTREET value should be stored or whether
     * it can be recreated from the parsed Address.
     * @param original_street the input MAINSTREET_Name value
     * @param parsed the parsed Address
     * @return The default implementation returns false.
     */
     public boolean canReassembleAddress(String original_street, Address parsed) {
		return false;
	}

    /**
     * Hook for storing the original MAINSTREET name value in the address.
     * The default implementation does nothing.
    * @param address the parsed address
    * @param originalStreet the original MAINSTREET_Name field
    */
     protected void storeOriginalStreetinAddress(Address address, String originalStreet) {
		
	}
     
    /**
     * @param alternateBrowseString
     * @param sac
     * @return a MapMarkerBrowseMultiLevelIndexKey
     */
     protected MapMarkerIndexKey makeAlternateTypeBrowseKey (String alternateBrowseString , int sac){
         // Upper-cased to match the keys built by getKeyBases.
         String keyString = alternateBrowseString.toUpperCase();
         int [] collationKey = m_generator.getCollationKey(keyString);
         char c = ((GenericScoringHelper) m_scoringHelper).getFirstNormalCharacter(keyString);
         return new MapMarkerBrowseMultiLevelIndexKey(sac,c,collationKey);
    }
 

    /**
     * Extracts the main address string and a pre- and post- addresses' keys
     * from the input.  The keys will be derived from the
     * Strings returned by getKeyBases(Address).
     * @param address the input Address with all fields parsed correctly.
     * @return an MapMarkerIndexKey[], the array containing the key from
     * the main address string first followed by keys for the the pre-address and post-address,
     * if present.
     * @see #getKeyBases(Address)
     */
     protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac) {
        ArrayList keyBases = getKeyBases(address);
        ArrayList keys = new ArrayList(keyBases.size());
        Iterator iter = keyBases.iterator();
        String keyBase = null;
        while (iter.hasNext()) {
            keyBase = (String) iter.next();
            // Each key holds the sac, the first normal character and the collation key of one
            // base. Input order is kept.
            int [] mainCollationKey = m_generator.getCollationKey(keyBase);
            char c = ((GenericScoringHelper) m_scoringHelper).getFirstNormalCharacter(keyBase);
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac,c,mainCollationKey));
        }
        MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
        // The array is sized exactly, so toArray fills and returns keyArray itself.
        return (MapMarkerIndexKey[]) keys.toArray(keyArray);
    }
 }
