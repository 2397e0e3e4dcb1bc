/*
 * Scores German geocoding candidates against a parsed input address and turns the chosen one into
 * a forward or reverse geocoding result. Scoring runs through computeScores: the inherited pass
 * first, then scoreAdditionalParserFields. scoreAddressNumber hands off to
 * localscoreAddressNumber, which fills the house-number counters and the match type that
 * getAddressNumberScore and compare later read. compare orders candidates by match flags, a chain
 * of scores and range offsets. localCandidateAddress sets a matched flag for each exact field,
 * copies or picks ranges and a house number, places the point with setGeocodedPoint, and stores
 * the code from buildPrecisionCode. Address-point candidates (isAPCandidate) follow their own
 * branches throughout.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.DEU.parser.DEU_Abbreviations;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.EMEA.EMEA_InternalCandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Extends the EMEA candidate with German formatting, scoring and ranking rules; an instance also
 * acts as its own comparator through compare and compareTo, where a positive result ranks the
 * first argument higher.
 */
public class DEU_InternalCandidateAddress extends EMEA_InternalCandidateAddress
{
    
    /**
     * Additional-field key under which toCandidateAddress copies the first range's position
     * precision into the output of an address-point candidate.
     */
    public static final String POSITION_PRECISON = "KEY_POSITION_ACCURACY";
    public static final String AP_POINT_ID = "KEY_STREET_POINT_ID";
    
    // Variables that are needed for housenumber scoring
    private int m_numAddrNumberFields = 0;
    /**
     * Holds the matched count, while m_numAddrNumberFields holds the total; both add up across the
     * one or two number passes in localscoreAddressNumber, and getAddressNumberScore divides
     * matched by total.
     */
    private int m_numAddrNumberFieldsMatched = 0;
    /**
     * When non-null, getAddressNumber returns this value instead of the inherited one.
     */
    private String m_addressNumber = null;
    
    // Variables used by the housenumber algorithm
    public static int MATCH_NONE = 0;
    /**
     * Outcome codes of localscoreAddressNumber: only the first number matched, only the second,
     * both in different ranges, or both in the same range and side.
     */
    public static int MATCH_FIRST = 1;
    public static int MATCH_SECOND = 2;
    public static int MATCH_BOTH_DIFFERENT = 3;
    public static int MATCH_BOTH = 4;
    
    /**
     * Written by localscoreAddressNumber and read there to decide which number's input and range
     * stay in place after both passes.
     */
    private int m_matchType = MATCH_NONE;
    /**
     * One scorer shared by all instances, built in the static initializer with a German locale and
     * used for postcode comparison in scorePostalInformation.
     */
    protected static StringScorer plainScorer;
    public static final String PRE_ADDR_COMMON = "pre_addr_common";
    public static final String POST_ADDR_COMMON = "post_addr_common";
    public static final String POST_MAIN_SEPARATOR = "POST_MAIN_SEPARATOR";
    public static final String PRE_MAIN_ADDRESS_COMMON = "pre_main_address_common";
    public static final String POST_STREET_TYPE_COMMON = "post_st_type_common";
    public static final String POST_TT_SEPARATOR = "POST_TT_SEPARATOR";
    public static final String PRE_TT_SEPARATOR = "PRE_TT_SEPARATOR";
    /**
     * Keys for separator text held in the additional fields: getFormattedStreetAddress appends
     * POST_SEP right after the pre-thoroughfare type and PRE_SEP right before the
     * post-thoroughfare type, and scoreAdditionalParserFields compares both between input and
     * candidate.
     */
    public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";
    public static final String POST_SEPARATOR_CHAR ="POST_SEP";
    public static final String PRE_THOROUGHFARE_PREFERRED_NAME =  new String("PRE_NAME");
    public static final String POST_THOROUGHFARE_PREFERRED_NAME =  new String("POST_NAME");
    
    
    protected boolean postcode1Matched = true;
    static
    {              
        plainScorer = new StringScorer(false, new Locale("de","DE"));
      
    } 
    public DEU_InternalCandidateAddress()
    {
    	super();
    }
    
    public DEU_InternalCandidateAddress(Address addr)
    {
    	super(addr);
    }
    
    /**
     * Create a CandidateAddress from this InternalCandidateAddress, a parsed
     * OneLineAddress sentence structure and addional IConstraints settings.
     * 
     * @param input
     * @param constraints
     * @return
     * @throws MapMarkerInternalException
     */

    public CandidateAddress toCandidateAddress (Address input , IConstraints constraints) throws MapMarkerInternalException
    {
        // The base conversion sets the match flags, ranges, location and result code; everything
        // after this call only adjusts that output.
        CandidateAddress output = localCandidateAddress(input , constraints);
        
        // May be null when no range was added, for example when the constraints allow zero ranges;
        // the address-point branch below checks for that.
        CandidateRange range = output.getRangeAt(0);
        // Thoroughfare types may arrive in capitals, so both are put in proper case for display.
        output.setPreThoroughfareType(StringUtilities.toProperCase(output.getPreThoroughfareType()));
        output.setPostThoroughfareType(StringUtilities.toProperCase(output.getPostThoroughfareType()));
        // A parser-only key (separators, street common term) is removed from the output map when
        // this candidate holds a non-empty value for it, so those keys stay internal.
        HashMap internalCdAdditionalFields = getAdditionalFields ();
        HashMap outputCdAdditionalFields = output.getAdditionalFields ();
        if(internalCdAdditionalFields == null)
        	internalCdAdditionalFields = new HashMap();
        if(internalCdAdditionalFields != null )
        {   
            String postSep = (String)internalCdAdditionalFields.get(POST_SEPARATOR_CHAR);
            if(!StringUtilities.isEmpty(postSep))
                outputCdAdditionalFields.remove(POST_SEPARATOR_CHAR);
            String preSep = (String)internalCdAdditionalFields.get(PRE_SEPARATOR_CHAR);
            if(!StringUtilities.isEmpty(preSep))
                outputCdAdditionalFields.remove(PRE_SEPARATOR_CHAR);
            String commonTerm = (String)internalCdAdditionalFields.get("input_street_commonterm");
            if(!StringUtilities.isEmpty(commonTerm))
                outputCdAdditionalFields.remove("input_street_commonterm");
        }
        // For address points, the point ID of the first left range becomes the segment ID. That ID
        // and the range's position precision are also published as output fields.
        if(range != null && isAPCandidate())
        {
            outputCdAdditionalFields.put(POSITION_PRECISON, (String) range.getAdditionalField(POSITION_PRECISON));
            
            Segment segment = getSegment();
            DEU_Range deurange=(DEU_Range)segment.getRangeAt(0,0);
            
            segment.setSegmentId(Long.toString(deurange.getPointID()));
            outputCdAdditionalFields.put("SEGMENT_ID",Long.toString(deurange.getPointID()));
            
        }
        // The house number is appended to the formatted street after one space; for example
        // "Hauptstraße" with number "12" gives "Hauptstraße 12".
        StringBuffer buf =new StringBuffer(); 
        String foramttedMainAddressString = output.getFormattedStreetAddress() ;
        buf.append(foramttedMainAddressString);
        // For S4 results without an address number, fall back to the input house number
        if(output.getPrecisionCode().startsWith("S4") && StringUtilities.isEmpty(output.getAddressNumber()) && getInputNumber() != null  && !StringUtilities.isEmpty(getInputNumber().getCombinedAddressNumber()))
        {
            // The input's combined number goes into both the street string and the output number,
            // so the two stay consistent.
            buf.append(" " + getInputNumber().getCombinedAddressNumber());
            output.setAddressNumber(getInputNumber().getCombinedAddressNumber());
        }
        else if ( (output.getAddressNumber() != null) && (output.getAddressNumber().length() != 0) )
            buf.append(" " + output.getAddressNumber());
        output.setFormattedStreetAddress(buf.toString());
        
        /*
         * Delete some input fields from the output result
         */
        output.setPreAddress(null);
        output.setPostAddress(null);
        output.setGenericField1(null);
        output.setGenericField4(null);
        // Vendor code and the input match score are passed on as extra key-value pairs.
        output.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode()); 
        output.addKeyValueToAdditionalFields("INPUT_MATCH_SCORE" , String.valueOf(inputMatchScore));
        return output;
    }
    
    
    /**
     * Builds a reverse result by running the forward conversion with zero ranges, so its texts
     * match geocoding output. From the inherited reverse result it then takes the precision code,
     * location, location precision, coordinate system and at most the first range. The distance is
     * reported in metres.
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress (ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)throws MapMarkerInternalException
    {
    
        // The address-point segment ID is set before both conversions so each of them sees the
        // point ID.
        if(isAPCandidate())
        {
            Segment segment = getSegment();
           
            DEU_Range range=(DEU_Range)segment.getRangeAt(0,0);
           
            segment.setSegmentId(Long.toString(range.getPointID()));
            
        }
        ReverseGeocodeCandidateAddress originalRGOutput = super.toCandidateAddress(location, constraints);
        DEU_Constraints constr = new DEU_Constraints();
        // Zero ranges makes localCandidateAddress skip copying ranges; for address points it
        // instead picks the house number from the sorted left ranges.
        constr.setMaxRanges(0);
        CandidateAddress geocodeOutput = toCandidateAddress(new AddressImpl(), constr);
        // Dictionary numbers are one-based in output, the same as setConfiguredDictionaryNumber in
        // localCandidateAddress.
        ReverseGeocodeCandidateAddress newRGOutput = new ReverseGeocodeCandidateAddress  (geocodeOutput , getDictionaryPriority()+1,  new Length(getDistance(), LinearUnit.METER) );
        newRGOutput.setFormattedStreetAddress (geocodeOutput.getFormattedStreetAddress());
        newRGOutput.setFormattedLocationAddress (geocodeOutput.getFormattedLocationAddress());
        if(fromUserDictionary())
            newRGOutput.setFromUserDictionary();
        newRGOutput.setPrecisionCode(originalRGOutput.getPrecisionCode());
        newRGOutput.setLocation(originalRGOutput.getLocation() );
        newRGOutput.setLocationPrecision(originalRGOutput.getLocationPrecision());
        newRGOutput.setCoordSysString(originalRGOutput.getCoordSysString());
        // Only one range is carried over, so the returnable count is set to 1 only when the
        // inherited result has a range.
        ICandidateRangeIterator rngItr = originalRGOutput.rangeIterator();  
        if( rngItr.hasNext() )
        {
            newRGOutput.addCandidateRange(rngItr.next());
            newRGOutput.setNumberOfReturnableRanges(1);
        }
        return newRGOutput;
    }
    
    /**
     * Generic field 4 holds a ready-made street text; when it is non-empty,
     * getFormattedStreetAddress returns it unchanged.
     */
    private String getProperMainAddress() {
		
	String tabMainAddress= getGenericField4();//tab address
	return tabMainAddress;
    }
    
    /**
     * Converts this candidate into a CandidateAddress. Each flag is set only when the input
     * supplied the field and its score is exactly 1.0. The method then fills ranges and the house
     * number, sets the geocoded point, and adds RESULT_CODE, which is built from those flags and
     * the location precision.
     */
    public CandidateAddress localCandidateAddress (Address input , IConstraints constraints) throws MapMarkerInternalException
    {
        int debugLevel = DebugLevel.getDebugLevel(1);        
        // The error bundle for the client locale is only passed on to setGeocodedPoint.
        ResourceBundle errorBundle = loadResourceBundleForLocale(constraints.getClientLocale());
        CandidateAddress candidate = new CandidateAddress(this);
        candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        candidate.setFormattedLocationAddress(getFormattedLocationAddress());
        candidate.setSourceStreetID (getStreetOffset() );
        // When a post-thoroughfare type exists, it is cut from the upper-cased street and the rest
        // is put in proper case; for example "LINDENSTRASSE" with type "STRASSE" leaves "Linden".
        String properStreet = candidate.getFormattedStreetAddress();
        if (properStreet != null && properStreet.length() != 0)
        {
            if(!StringUtilities.isEmpty(candidate.getPostThoroughfareType()))
                candidate.setMainAddress(StringUtilities.toProperCase(properStreet.toUpperCase().replace(candidate.getPostThoroughfareType().toUpperCase(), "")).trim());
            else
                candidate.setMainAddress(properStreet);
        }
        
        if (fromUserDictionary())
            candidate.setFromUserDictionary();
        // Stored one-based, so dictionary priority 0 appears as number 1.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);
        if (isCloseMatch())
            candidate.setCloseMatch();


        // Only an exact 1.0 raises a flag; a partial score leaves it unset, which shows as '-' in
        // the result code.
        if ( getCountryScore() == 1.0 )
            candidate.setCountryMatched();

        if ( getPostAddressScore() == 1.0 && getPreAddressScore() == 1.0)
            candidate.setStreetPrefixAndSuffixMatched();

        // Field flags are checked only when the input actually supplied that field, so a field
        // missing from the input is never marked as matched.
        if ( fieldExists(input.getMainAddress()) )
        {
            if ( getMainAddressScore() == 1.0 )
                candidate.setStreetNameMatched();
        }
            
        if ( getPreDirectionalScore() == 1.0 )
            candidate.setPreDirectionalMatched(); 

        if ( getPostDirectionalScore() == 1.0 )
            candidate.setPostDirectionalMatched(); 

        if ( ( getPreThoroughfareTypeScore() == 1.0 ) && ( getPostThoroughfareTypeScore() == 1.0 ) )
            candidate.setThoroughfareTypeMatched();

        if ( fieldExists (input.getPostCode1() ) )
        {
            if ( getPostCode1Score() == 1.0 )
                candidate.setPostalCode1Matched();
        }

        if ( fieldExists (input.getPostCode2() ) )
        {
            if ( getPostCode2Score() == 1.0 )
                candidate.setPostalCode2Matched();
        }

        if ( fieldExists (input.getAreaName1() ) )
        {
            if ( getAreaName1Score() == 1.0 )
                candidate.setAreaName1Matched();
        }

        if ( fieldExists (input.getAreaName2() )  )
        {
            if ( getAreaName2Score() == 1.0)
                candidate.setAreaName2Matched();
        }

        if ( fieldExists (input.getAreaName3()) )
        {
            if ( getAreaName3Score() == 1.0 )
                candidate.setAreaName3Matched();
        }

        if ( fieldExists (input.getAreaName4() )  )
        {
            if ( getAreaName4Score() == 1.0 )
                candidate.setAreaName4Matched();
        }

        if ( fieldExists (input.getPlaceName() )  )
        {
            if ( getPlaceNameScore() == 1.0 )
                candidate.setPlaceNameMatched();
        }
        int maxRanges = constraints.getMaxRanges();
        candidate.setNumberOfReturnableRanges (maxRanges);
        // Both the house number and the unit are parsed even when the input lacks them; isEmpty
        // then tells whether a number was given.
        ParsedNumber num = new ParsedNumber (input.getAddressNumber() );
        ParsedNumber unitNum = new ParsedNumber (input.getUnitValue() );
        if ( !num.isEmpty() )
        {
            if ( getAddressNumberScore() == 1.0 )
            {
                candidate.setAddressNumberMatched();
                // Address-point candidates take their number from the first range further down,
                // not from the input.
                if(!isAPCandidate())
                    candidate.setAddressNumber(num);
            }
        }

        // If all ranges are to be returned add these first
        if ( maxRanges != 0 )
        {
            // Left ranges are added with side 1 and right ranges with side 2, each in segment
            // order, so index 0 is the first left range when the left side has one.
            Segment segment = getSegment();
            int numLeftRanges = segment.getRangeCount(0);
            int numRightRanges = segment.getRangeCount(1);
            for ( int i = 0; i < numLeftRanges; i++ )
            {
                DEU_Range range = (DEU_Range) segment.getRangeAt(i,0);
                CandidateRange candRange = range.toCandidateRange(num, 1, unitNum, constraints);
                candidate.addCandidateRange(candRange);
            }
            for ( int i = 0; i < numRightRanges; i++ )
            {
                DEU_Range range = (DEU_Range) segment.getRangeAt(i,1);
                CandidateRange candRange = range.toCandidateRange(num, 2, unitNum, constraints);
                candidate.addCandidateRange(candRange);
            }
            // For address points the output number becomes the low address of the first added
            // range.
            if(!num.isEmpty())
            {
                CandidateRange candidateRange = candidate.getRangeAt(0);
                if(candidateRange != null)
                {
                    if (isAPCandidate())
                        candidate.setAddressNumber(candidateRange.getLowAddress());
                }
            }
        }
        else
        {
            if(isAPCandidate())
            {
                Segment segment = getSegment();
                // This is a copy of the left ranges, sorted so the range nearest the input number
                // comes first. The address number is taken when there is at least one range.
                List<Range> rangeList = new ArrayList<Range>(segment.getRanges(0));
                Collections.sort(rangeList,new DEU_RangeComparator(num));
                if (rangeList.size() >0)
                    candidate.setAddressNumber(rangeList.get(0).getParsedFrom());
               
            }
        }
        // Without an input house number, a non-address-point candidate counts as number-matched in
        // two cases. With an input place name, that name must have scored 1.0. Without one, the
        // candidate must have no number or a number score of 1.0. An address point instead takes
        // its number and place name from its first range.
        if(input.getAddressNumber() == null)
        {
        	if(!isAPCandidate())
        	{
        	    if( fieldExists(input.getPlaceName()))
                {
                    if ( getPlaceNameScore() == 1.0 )
                        candidate.setAddressNumberMatched();
                }
                else
                    if (candidate.getAddressNumber()==null || getAddressNumberScore() == 1.0)
        	            candidate.setAddressNumberMatched();
        	}
        	else
        	{
        		CandidateRange range = candidate.getRangeAt(0);
        		if (range != null)
        		{
        			candidate.setAddressNumber(range.getLowAddress());
        			candidate.setPlaceName( range.getPlaceName()) ;
        			
        			//If address number is populated then the address number field has been matched
        			if ( getAddressNumberScore() == 1.0 )
        	            candidate.setAddressNumberMatched();
        			else if ( fieldExists(input.getPlaceName()) )
               		{
        				if ( getPlaceNameScore() == 1.0 )
        	                candidate.setAddressNumberMatched();
               		}
        			
        		}
        			
        	}
        }
        /*
         * Set the geocoded point of the CandidateAddress
         */
        
        setGeocodedPoint (candidate , debugLevel , constraints , errorBundle);
        /*
         * Built the geo result string
         */
        String geores = buildPrecisionCode(candidate);
        // Built after setGeocodedPoint because the code's prefix and its H flag depend on the
        // location precision set there.
        candidate.addKeyValueToAdditionalFields ("RESULT_CODE", geores);
        // The segment ID is added last, after the location and the code.
        populateSegmentId(candidate);
        return candidate;
        
        
    }
    
    /**
     * Returns the ratio of matched address number fields to all address
     * number fields. Address point candidates with a ratio of at least 0.5
     * score 1.0.
     * @return The address number score.
     */
    public double getAddressNumberScore()
    {
        // Zero when there is no input number or no counted fields. Otherwise matched divided by
        // total: 1 of 2 gives 0.5, which an address point raises to 1.0 while a street-range
        // candidate keeps 0.5.
        if(getInputNumber() == null || m_numAddrNumberFields == 0)
        {
            return 0.0;
        }
        else
        {
            double hnrScore =  (double) m_numAddrNumberFieldsMatched / m_numAddrNumberFields;
            if(hnrScore >= 0.5 && isAPCandidate())
            {
            	return 1.0;
            }
            else
            {
            	return hnrScore;
            }
        }
    }
    
    
    @Override
    public String getAddressNumber() {
    	// The local number, when set, takes priority over the inherited one.
    	String addressNumber = null;
    	if (m_addressNumber != null) {
    		addressNumber = m_addressNumber;
    	} else {
    		addressNumber = super.getAddressNumber();
    	}
    	return addressNumber;
    }
    
     /**
     * Returns a string con cantenating passed components in the following order with a 
     * single space between them, though only if they are not null-blank.
     * <p>Pre-Address, Prethroughfare type, main-address and  postthoroughfare type</p>
     * @return
     */
    public String getFormattedStreetAddress()
    {
    	/**
    	 * If tab data already populated main address return it
    	 */
    	StringBuffer str = new StringBuffer(); 
    	// A non-empty generic field 4 skips all assembly below.
    	String properStreet= getProperMainAddress();
    	if (properStreet != null && properStreet.length() != 0)
        {
            str.append(properStreet);
            return str.toString();
        }
    	
        HashMap adFields = getAdditionalFields ();
        // Pre-threthroughfare types can be all capital and hence they need to be converted to proper case.
        if(getPreThoroughfareType() != null)
        {
            // The pre-type appears through its proper-name lookup; when the lookup returns null,
            // nothing is added for it.
            String type = DEU_ThoroughfareTypes.lookupProperName(getPreThoroughfareType());
            if(type != null)
            {
                type = StringUtilities.toProperCase(type);
                str.append(type);
            }
        }
        // POST_SEP is placed right after the pre-type and before any pre-address or name.
        if(adFields != null && !adFields.isEmpty())
        {	
        	String postSep = (String)adFields.get(POST_SEPARATOR_CHAR);
        	if(postSep != null && postSep.length() > 0)
        	{
       	        str.append(postSep);
        	}
        }
       
        // A pre-address ending in a hyphen joins the name directly, as in "Bad-" and "Ems";
        // otherwise one space separates them.
        String tempStr = getPreAddress();
        
        if ( tempStr != null )
        {
            str.append ( tempStr );
            int len = tempStr.length();
            if(len > 0)
                if(tempStr.charAt(len-1) != '-')
                    str.append(' ');
        }    
        
        if ( getMainAddress() != null )
            str.append ( getMainAddress() );
        
        // With a PRE_SEP present, the post-type's first letter is upper-cased. If the lookup
        // returns "straße", name "Linden" with separator " " gives "Linden Straße", while no
        // separator gives "Lindenstraße".
        boolean upperCasePostType = false;
        if(adFields != null && !adFields.isEmpty())
        {	
        	String preSep = (String)adFields.get(PRE_SEPARATOR_CHAR);
        	if(preSep != null && preSep.length() > 0)
        	{
        		upperCasePostType = true;
        		str.append(preSep);
        	}
        }
        if( getPostThoroughfareType() != null )
        {
        	 String postType = DEU_ThoroughfareTypes.lookupProperName(getPostThoroughfareType());
        	 
        	 if(upperCasePostType == true && postType != null)
        	 {	 
        		 str.append(postType.substring(0, 1).toUpperCase());
        		 str.append(postType.substring(1));
        	 }
        	 else if(postType != null)
        	 {
        		 str.append(postType);
        	 }
        }
        
        // The post-address gets a leading space only when text already exists and the post-address
        // does not start with a space or hyphen.
        tempStr = getPostAddress();
        
        if ( getPostAddress() != null && tempStr.length() > 0) 
        {
            if(str.length() > 0 )
                if(tempStr.charAt(0) != ' ' && tempStr.charAt(0) != '-')
                    str.append ( ' ' );
            str.append(tempStr);
        }
        
     
        
        return str.toString();
    }

    
    /**
     * Sets the additional-parser-fields score and the common-word flag. It compares the fields the
     * parser added (the two separators and the street common term) between the parsed input and
     * this candidate. compare reads both values as tie-breakers.
     */
    public void scoreAdditionalParserFields( ScoringAddress parsedAddress )
    {
    	// Neither side has extras: score 1. Only the candidate has extras: score 0.
    	if ( parsedAddress.hasAdditionalFields() == false )
        {
    		if( hasAdditionalFields() == false)
            {
                setAdditionalParserFieldsScore( 1 );
            }
            else
                setAdditionalParserFieldsScore( 0 );                
        }
        
        else
        {
        	// For DEU, additional parser fields store data that help us classify the addresses.
            // The following code compares the additional fields of
            // each candidate with the additional fields of the parsed address.  If matching finds that some field in
            // this candidate address doesn't have the corresponding element coming from our parser, then that candidate
            // address will have low score
        	setAdditionalParserFieldsScore( 0 );
        	if ( hasAdditionalFields())
            {
            	
            	// A separator or common term may be null on either side; the null checks below
            	// decide which rule applies.
            	String parsedPreSep = (String)parsedAddress.getAdditionalFields().get(PRE_SEPARATOR_CHAR);
            	String parsedPostSep = (String)parsedAddress.getAdditionalFields().get(POST_SEPARATOR_CHAR);
            	
            	String candidatePreSep = (String)getAdditionalFields().get(PRE_SEPARATOR_CHAR);
            	String candidatePostSep = (String)getAdditionalFields().get(POST_SEPARATOR_CHAR);
                String candiateCommanWord=(String)getAdditionalFields().get("input_street_commonterm");
                String parsedCommanWord=(String)parsedAddress.getAdditionalFields().get("input_street_commonterm");
                double highscore=0.0;
                // When either side has a common term, the common-term rules alone set the score
                // and the method returns before the separator rules.
                if(candiateCommanWord!=null|| parsedCommanWord!=null)
                {
                    setCountCommonWord(true);
                    EMEA_ScoringAddress scorer = (EMEA_ScoringAddress) parsedAddress;
                
                    highscore=scorer.scoreItems(parsedCommanWord,candiateCommanWord);
                    setAdditionalParserFieldsScore( highscore);
                    if(highscore==1.0)
                    {
                        setCountCommonWord(true);
                    }
                     // A term missing from the input still counts fully when the candidate's term
                     // appears inside the input pre-address and the pre-address score is below
                     // 1.0.
                     if(StringUtilities.isEmpty(parsedCommanWord) && getPreAddressScore()!=1.0 && !StringUtilities.isEmpty(parsedAddress.getPreAddress())&& 
                             parsedAddress.getPreAddress().toUpperCase().indexOf(candiateCommanWord.toUpperCase())>-1)
                     {
                         setCountCommonWord(true);
                         setAdditionalParserFieldsScore(1.0);
                         highscore=1.0;
                     }
                     // When the term is a known abbreviation and the pre-address already matched
                     // exactly, the common word stops counting and the score set so far stands.
                     if(!StringUtilities.isEmpty(parsedAddress.getPreAddress()) && DEU_Abbreviations.hasAbbreviation(candiateCommanWord) && getPreAddressScore()==1.0 )
                     {
                       setCountCommonWord(false);
                       return;
                     }
               
                     
                     // A zero common-term score is raised to 0.01 when the house number matched,
                     // so it is no longer the lowest value in compare.
                     if(highscore==0.0 && getAddressNumberScore()==1.0)
                     {
                     	setAdditionalParserFieldsScore( 0.01);
                     }
                    return;
                }
                
            	// Equal PRE_SEP values score 1 and different ones 0.5. POST_SEP is checked the
            	// same way only when PRE_SEP is missing on a side. A candidate PRE_SEP of a single
            	// space with nothing else to compare gives 0.01.
            	if ( parsedPreSep != null && candidatePreSep != null)
            		if ( parsedPreSep.equals(candidatePreSep))
            		setAdditionalParserFieldsScore( 1 );
            		else
            			setAdditionalParserFieldsScore( 0.5);
                else if ( parsedPostSep != null && candidatePostSep != null)
            		if ( parsedPostSep.equals(candidatePostSep))
            		setAdditionalParserFieldsScore( 1 );
            		else
            			 setAdditionalParserFieldsScore( 0.5 );
               else if(candiateCommanWord!=null&& parsedCommanWord!=null )
               {
                   
                   if ( candiateCommanWord.equalsIgnoreCase(parsedCommanWord))
                   setAdditionalParserFieldsScore(getAdditionalParserFieldsScore()+0.5 );
                   else
                   setAdditionalParserFieldsScore(getAdditionalParserFieldsScore());
               }
               else if(candidatePreSep!=null && candidatePreSep.equals(" "))
               {
            	   setAdditionalParserFieldsScore( 0.01 );
               }
           }
            else
            {
            	//Put a small scoring for the additional fields which were not returned by our parser
            	double tempPCScore = 0;
            	// The candidate has extras the parser did not return. It scores 1.0 only if the
            	// number and main address matched exactly, and the postcode and city also matched
            	// where the input gave them; otherwise it scores 0.01.
            	if( fieldExists(parsedAddress.getPostCode1()) )
            	{                
            		tempPCScore = getPostCode1Score();
            	}
            	else
            	{
            		tempPCScore = 1.0;
            	}
            	double tempAN3Score = 0.0;
            	if( fieldExists(parsedAddress.getAreaName3()) )
            	{
            		tempAN3Score = getAreaName3Score();            	
            	}
            	else
            	{
            		tempAN3Score = 1.0;
            	}
            	
            	if(getAddressNumberScore() == 1.0 && 
            			getMainAddressScore() == 1.0 
            			&& tempAN3Score == 1.0 
            			&& tempPCScore == 1.0)
            	{
					setAdditionalParserFieldsScore( 1.00 );
            	}
				else            	
				{
					setAdditionalParserFieldsScore( 0.01 );
				}
            }
        }
    }
   
    /**
     * Candidates that are equal by equals are split by the common-word flag and, at equal
     * house-number scores, by the address-point alphanumeric rule and then the dictionary source.
     * Other pairs are ranked by close match, perfect match, then the main score and a fixed chain
     * of tie-breakers that ends with range offsets.
     */
    public int compare (Object o1 , Object o2)
    {
        DEU_InternalCandidateAddress cand1 = (DEU_InternalCandidateAddress)o1;
        DEU_InternalCandidateAddress cand2 = (DEU_InternalCandidateAddress)o2;
        // We typically want to return the cand1 larger or higher ranking so return 1
        // if that is the case.  We want to return numbers < or ranking lower so
        // return -1 if that is the case
        
        if (cand1.equals(cand2))
        {
            
            if (!cand1.doesCountCommonWord() && cand2.doesCountCommonWord())
            {
               return -1;
            } 
            if(cand1.doesCountCommonWord() && !cand2.doesCountCommonWord())
            {
                return 1;
            }
            // When the house-number scores differ, equal candidates stay tied at 0. When they are
            // equal and the dictionary bonuses agree, a user-dictionary candidate ranks below a
            // non-user one.
            if(cand1.getAddressNumberScore() == cand2.getAddressNumberScore())     
            {
                int retValue=chkAlphaNumericAPAddrNumber(cand1,cand2);

                if (retValue==0)
                {
                    if( cand1.hasDictionaryBonus() == cand2.hasDictionaryBonus())
                    {
                        if (cand1.fromUserDictionary() && !cand2.fromUserDictionary())
                            retValue = -1;
                        else if (!cand1.fromUserDictionary() && cand2.fromUserDictionary())
                            retValue = 1;
                    }
                
                }
                return retValue;
            }
            
            return 0;
                
        }

        // Close match outranks everything below, then perfect match.
        boolean bCand1Match = cand1.isCloseMatch();
        boolean bCand2Match = cand2.isCloseMatch();

        if ( (bCand1Match == false) && (bCand2Match == true) )
            return -1;
        if ( (bCand1Match == true) && (bCand2Match == false) )
            return 1;

        bCand1Match = cand1.isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();

        if ( (bCand1Match == false) && (bCand2Match == true) )
            return -1;
        if ( (bCand1Match == true) && (bCand2Match == false) )
            return 1;

        double score1, score2;
        
        /*
         * pick up score of combined address, or the place name score
         * when neither candidate has a main address score.
         */
        
        if ( (cand1.getMainAddressScore() == 0 ) && (cand2.getMainAddressScore() == 0) )
        {
                score1 = cand1.getPlaceNameScore();
                score2 = cand2.getPlaceNameScore();
        }
        else 
        {
            score1 = cand1.getCombinedAddressScore();
            score2 = cand2.getCombinedAddressScore();
        }
        
        // When the main scores are equal, the first difference in this order decides:
        // additional-field score, postcode, place name, main address, parser-field score, then
        // house-number score.
        if ( score1 == score2 )
        {
        	score1 = cand1.getCombinedAdditionalFieldScore();
        	score2 = cand2.getCombinedAdditionalFieldScore();
        	if ( score1 < score2 )
            {
                return -1;
            }
            else if ( score1 > score2 )
            {
                return 1;
            }
        	
	
        
            score1 = cand1.getPostCode1Score();
            score2 = cand2.getPostCode1Score();
           
            if ( score1 < score2 ) {
                return -1;
            }
            else if ( score1 > score2 ) {
                return 1;
            }
            
            score1 = cand1.getPlaceNameScore();
            score2 = cand2.getPlaceNameScore();
           
            if ( score1 < score2 ) {
                return -1;
            }
            else if ( score1 > score2 ) {
                return 1;
            }
            score1=cand1.getMainAddressScore();
            score2=cand2.getMainAddressScore();
           
            if ( score1 < score2 ) {
                return -1;
            }
            else if ( score1 > score2 ) {
                return 1;
            }
            score1 = cand1.getAdditionalParserFieldsScore();
            score2 = cand2.getAdditionalParserFieldsScore();
           
            if ( score1 < score2 ) {
                return -1;
            }
            else if ( score1 > score2 ) {
                return 1;
            }
            
            score1 = cand1.getAddressNumberScore(); 
            score2 = cand2.getAddressNumberScore();

            // At equal house-number scores, the common-word flag, then the dictionary bonus, then
            // isHackedCandidate decide, each ranking the flagged candidate higher.
            if(score1== score2)
            {
                if (!cand1.doesCountCommonWord() && cand2.doesCountCommonWord())
                {
                   return -1;
                }
                if (cand1.doesCountCommonWord() && !cand2.doesCountCommonWord())
                    return 1;
                if ( cand1.hasDictionaryBonus() != cand2.hasDictionaryBonus())
                {
                    if (cand1.hasDictionaryBonus())
                        return 1;
                    else
                        return -1;
                }
                
                if ( cand1.isHackedCandidate() != cand2.isHackedCandidate())
                {
                    if(cand1.isHackedCandidate())
                        return 1;
                    else
                        return -1;
                }
            }
            

            

            
            if ( score1 < score2 )
            {
                return -1;
            }
            else if ( score1 > score2 )
            {
                return 1;
            }
            
            
            if ((score1 == 1.0) || (score2 == 1.0))
            {
                /*
                 * If the address number matched, 
                 * then we don't want to do the following churn. Return
                 * zero.
                 */
                return 0;
            }
            
            // When neither number matched fully, the smaller closest-range offset ranks higher:
            // offsets 2 and 6 return 1 for cand1. A candidate with a closest range beats one
            // without.
            if(cand1.hasClosestRange() && cand2.hasClosestRange())
            {
                Range cand1Closest = cand1.getSegment().getRangeAt(cand1.getClosestRangeNumber(), cand1.getClosestSegmentSide());
                Range cand2Closest = cand2.getSegment().getRangeAt(cand2.getClosestRangeNumber(), cand2.getClosestSegmentSide());
    
                    long cand1Offset = cand1Closest.getRangeOffset();
                long cand2Offset = cand2Closest.getRangeOffset();
                if (cand1Offset < cand2Offset)
                {
                    return 1;
                }
                else if (cand1Offset > cand2Offset)
                {
                    return -1;
                }
                else
                    return 0;
            }
            else
            {
                if ( cand1.hasClosestRange() )
                {
                    return 1;
                }
                else if ( cand2.hasClosestRange() )
                {
                    return -1;
                }
                else
                {
                    return 0;
                }
            }
        }

        // Reached only with different main scores, so it never returns 0; the higher score ranks
        // higher.
        if ( score1 < score2 )
        {
            return -1;
        }
        else
        {
            return 1;
        }
    }
    
    /**
     * Casts the street candidate to the German type; any other type throws a ClassCastException.
     */
    private boolean isHackedCandidate()
    {
        return ((DEU_StreetCandidateAddress)(this.getStreetCandidateAddress())).isCandidateHacked();
    }
    /**
     * Beyond the inherited equality, two candidates are equal in two cases. If both have a
     * pre-type score of 0.0 and a non-null pre-type, the pre-types must match ignoring case.
     * Otherwise both must agree on isAPCandidate.
     */
    public boolean equals(Object obj)
    {
    	DEU_InternalCandidateAddress cand = (DEU_InternalCandidateAddress)obj;
    	if(super.equals(obj))
    	{
            if (getPreThoroughfareTypeScore() ==0.0 && cand.getPreThoroughfareTypeScore()==0.0 &&
    	    		
                    getPreThoroughfareType()!=null && cand.getPreThoroughfareType()!=null )
            {
            	if(getPreThoroughfareType().equalsIgnoreCase(cand.getPreThoroughfareType()))
    	    		return true;
            }
            else
            {
            	if(  isAPCandidate() == cand.isAPCandidate())
                    return true;
            }
    	    return false;
    	}
    	return false;
    }

    /**
     * Scores area names 1 to 4 after turning hyphens into spaces and upper-casing. The city (area
     * name 3) tries several comparisons in turn, each only while the best is below 1.0, and keeps
     * the highest. Area name 4 is compared with the candidate's areas 4 and 3. Areas 1 and 2 are
     * scored directly.
     */
    public void scoreAreaNames ( ScoringAddress parsedAddress ) 
    {
        DEU_ScoringAddress scorer = (DEU_ScoringAddress) parsedAddress;
        
        String pAreaName3 = null;
        String cAreaName3 = null;
        String pAreaName4 = null;
        String cAreaName4 = null;
        // The geo record supplies alternative-language names; it may be null, and then that step
        // is skipped.
        EMEA_GeoInfoRecord emeaGeoRecord=(EMEA_GeoInfoRecord) getSegment().getGeoInfoRecord();
        double highScore = 0;
        pAreaName3 = removeHyphens ( parsedAddress.getAreaName3() );
        cAreaName3 = removeHyphens ( this.getAreaName3() );
        pAreaName4 = removeHyphens ( parsedAddress.getAreaName4() );
        cAreaName4 = removeHyphens ( this.getAreaName4() );
        // Without an input city, city scoring is skipped entirely and its score is left as it was.
        if ( pAreaName3 != null )
        {
            highScore = scorer.scoreItems(pAreaName3, cAreaName3);
            // When the input has no area name 4, the input city is also tried against the
            // candidate's area name 4.
            if ( (highScore != 1.0 /* no need to repeat matching logic */)
                    && (pAreaName4 == null /* AN4 treated as AN3 */))
            {
                double score = scorer.scoreItems(pAreaName3, cAreaName4);  
                highScore = ( score > highScore ) ? score : highScore;    
            }
            // Alternative names are slash-separated; each is scored in turn, stopping at the first
            // perfect score.
            if ( highScore != 1.0 && emeaGeoRecord!=null )
            {
                String altAreaName=emeaGeoRecord.getAltLanguageNames();
                if(altAreaName != null)
                {
                    StringTokenizer st= new StringTokenizer(altAreaName,"/");
                    while( st.hasMoreTokens() )
                    {
                        String altArea = st.nextToken();
                        double score = scorer.scoreItems( pAreaName3,altArea  );                
                        highScore = ( score > highScore ) ? score : highScore;   
                        if ( highScore == 1.0 /* no need to repeat matching logic */)
                        {
                            break;
                        }
                    }
                }
            }
            
            
            if(highScore != 1.0 )
            {
            	highScore = scoreAreaNamesTokens(scorer, pAreaName3, cAreaName3, highScore);
            }
            
            // Digits are stripped from the input city and the comparison repeated; whenever digits
            // were removed, 0.01 is subtracted from the best, even if the stripped score did not
            // improve it. A stripped perfect match gives 0.99.
            if(highScore != 1.0 && pAreaName3 != null && pAreaName3.length() > 0)
            {
            	String numberSeperatedAN3 = pAreaName3.replaceAll("\\d","");
            	if(!pAreaName3.equalsIgnoreCase(numberSeperatedAN3))
            	{
            		double score = scorer.scoreItems( numberSeperatedAN3,  cAreaName3  );                
                    highScore = ( score > highScore ) ? score : highScore;
                    //Subtract penalization for number removal
                    highScore -= 0.01;
            	}
            }

            // Common words are removed from both cities; only a better result is kept, minus 0.01.
            if(highScore != 1.0 )
            {
                 String candidateAn3 = DEU_ParsePostAddressRule.removeCommonWords(cAreaName3); 
                 String ParsedAn3 = DEU_ParsePostAddressRule.removeCommonWords(pAreaName3); 
                 double score = scorer.scoreStrings(ParsedAn3,candidateAn3);
                 if(highScore < score)
                 {
                     highScore = score;
                     highScore -= 0.01;
                 }
            }
            // With generic field 2 set, a multi-word input city is compared by its first word with
            // a single-word candidate city, with no penalty. The parsed address's generic field 3
            // is then cleared.
            if ( highScore != 1.0 && parsedAddress.getGenericField2() != null )
            {
                // Remove hyphens
                String paAN3 = removeHyphens ( parsedAddress.getAreaName3() );
                String caAN3 = removeHyphens ( this.getAreaName3() );
                
                if ( paAN3.indexOf(" ") > -1
                        && caAN3.indexOf(" ") == -1 )
                {
                    // Can have multiple words in the parsed city name but only a 
                    // single word in the candidate city name
                    String[] paSplit = paAN3.split(" ");
                    String[] caSplit = caAN3.split(" ");
    
                    double score = scorer.scoreStrings(paSplit[0], caSplit[0]);
                    if(highScore < score)
                    {
                        highScore = score;
                        //No need for the penalization, since , it is possible that we lose felexibility here.
                    }
                }
                parsedAddress.setGenericField3(null);
            }
            setAreaName3Score(highScore);
        }
        
        /*
         * Compare pAreaNam4 against cAreaNam4.
         * Compare pAreaNam4 against cAreaNam3.
         */
        
        
        highScore = 0.0;
        // The area-4 score restarts at 0.0, so an input without area name 4 stores 0.0;
        // scoreStrings is tried first, then scoreItems against candidate area 3.
        if ( pAreaName4 != null )
        {
            highScore = scorer.scoreStrings(pAreaName4, cAreaName4);
            if ( highScore != 1.0 
                    /*no point in doing an exact string match*/)
            {
                double score = scorer.scoreItems(pAreaName4, cAreaName3);
                highScore = ( score > highScore ) ? score : highScore;    
            }
        }
        setAreaName4Score( highScore );
        highScore = 0.0;
        // Areas 1 and 2 are scored once each, with hyphens treated as spaces.
        highScore = scorer.scoreItems( removeHyphens (parsedAddress.getAreaName1() ), removeHyphens(this.getAreaName1()) );
        setAreaName1Score( highScore );
        
        highScore = 0.0;
        highScore = scorer.scoreItems( removeHyphens (parsedAddress.getAreaName2() ), removeHyphens(this.getAreaName2()) );
        setAreaName2Score( highScore );
        
    }
/**
 * Helper for scoreAreaNames that scores the first and last tokens of a
 * multi-word area name against the other area name.
 * @param scorer
 * @param pAreaName3
 * @param cAreaName3
 * @param highScore
 */

    private double scoreAreaNamesTokens(DEU_ScoringAddress scorer, String pAreaName3,
			String cAreaName3, double highScore) {
		// Returns the given best score, raised only if a token comparison beats it after its
		// penalty.
		LinkedList<String> listOfTokens = null;
        String lastToken = null;
        String firstToken = null;
		// if the parsed value has spaces / dashes 1st & last token matched with CandidateName3
        if(pAreaName3 != null)
        {
            // Splits on space, hyphen, slash, backslash, parentheses and period; callers pass
            // names whose hyphens are already spaces.
            StringTokenizer st = new StringTokenizer(pAreaName3," -/\\().");	    	 
	    	listOfTokens = StringUtilities.tokensToList(st);  	    	 
        }
		// For a multi-token input, the last token is tried, then the first only if the last did
		// not improve. The penalty is 0.01 per input token: three tokens and a 1.0 match give
		// 0.97.
		if (listOfTokens != null && listOfTokens.size() > 1) {
			// has spaces / dashes in parsed address
			lastToken = listOfTokens.getLast();
			firstToken = listOfTokens.getFirst();
			double score = scorer.scoreItems(lastToken, cAreaName3);
			if (highScore < score) {
				// penalty per token
				highScore = score - 0.01
						* listOfTokens.size();
			} else {
				score = scorer.scoreItems(firstToken, cAreaName3);
				if (highScore < score) {
					highScore = score - 0.01
							* listOfTokens.size();
				}
			}
		} else if(cAreaName3 != null){
			// if candidate name has spaces / dashes
			StringTokenizer st1 = new StringTokenizer(cAreaName3," -/\\().");								
			LinkedList<String> listOfCandTokens = StringUtilities.tokensToList(st1);
			// For a multi-token candidate, the first token is tried before the last, with a
			// heavier penalty of 0.04 per candidate token: two tokens and a 1.0 match give 0.92.
			if(listOfCandTokens.size() > 1)
			{
				lastToken = listOfCandTokens.getLast();
				firstToken = listOfCandTokens.getFirst();
				double score = scorer.scoreItems(firstToken, pAreaName3);
				if (highScore < score) {
					highScore = score - 0.04 * listOfCandTokens.size();
				} else {
					score = scorer.scoreItems(lastToken, pAreaName3);
					if (highScore < score) {
						highScore = score - 0.04 * listOfCandTokens.size();
					}
				}
			}
		}
		return highScore;
	
	}    
    public void scorePostalInformation ( ScoringAddress parsedAddress )
    {
        /* If the input postcode is less than 5 characters, it is padded
         * with leading zeroes before the comparison is performed.
         */
        String parsedpc = parsedAddress.getPostCode1();
        String candpc = this.getPostCode1();
        // Shorter input postcodes are left-padded, so "123" becomes "00123"; a null postcode is
        // left as null.
        if (parsedpc!= null && parsedpc.length() < 5 )
        {
            for ( int i = parsedpc.length() ; i < 5 ; i++) 
	            parsedpc = "0" + parsedpc;

            }

        // A score other than 1 is scaled by prefix agreement. It becomes 0.65 times when the first
        // three characters differ, 0.921 times when four agree, and 0.95 times when exactly three
        // agree. Input "80331" against "80339" shares four characters, so a raw score s becomes
        // 0.921·s.
        double score= plainScorer.scoreString( parsedpc, candpc );
        //If the first 3 characters of PC1 don't match.
        //Then reduce the score
        if(score != 1 && parsedpc!=null && parsedpc.length() > 2 && candpc !=null) 
        {
            if( !candpc.startsWith(parsedpc.substring(0,3)))
            {
                score = 0.65 * score;
            }
            else if(candpc.startsWith(parsedpc.substring(0,4)))
            {
                score = 0.921 * score;
            }
            else if(candpc.startsWith(parsedpc.substring(0,3)))
            {
                score = 0.95 * score;
            }
        }
        setPostCode1Score( score  );

        // Postcode 2 gets the plain comparison with no prefix scaling.
        setPostCode2Score( plainScorer.scoreString( parsedAddress.getPostCode2() , getPostCode2() ) );
    }
    
    /**
     * Computes score for all address fields
     * overridden in country specific subclass to mark score of additional
     * translated areaName3 or areaName4 fields
     * 
     * @param parsedAddress
     * @param charsToIgnore
     * @return
     */

    @Override
    public void computeScores( ScoringAddress parsedAddress , String charsToIgnore )
    {
        // Additional-field scoring reads scores such as pre-address, house number, main address,
        // postcode and city, so it runs after the inherited pass.
        super.computeScores(parsedAddress, charsToIgnore);
        // hook for score additional parser fields
        // most countries just fall through to default score method
        scoreAdditionalParserFields ( parsedAddress );
    }

    @Override
    public String getAreaName4() {
        // Area name 4 prefers the segment's left-side value and falls back to the street
        // candidate; getAreaName3 below uses the opposite order.
        String areaName = getSegment() == null ? null : getSegment().getLeftAreaName4();
        if(areaName == null)
            areaName = getStreetCandidateAddress().getAreaName4();
        return areaName;
    }
    
    @Override
    public String getAreaName3() {
        // Area name 3 prefers the street candidate and falls back to the segment's left side; it
        // is null only when both lack it.
        String areaName3 = getStreetCandidateAddress().getAreaName3();
        if(areaName3 == null)
            areaName3 = getSegment() == null ? null : getSegment().getLeftAreaName3();
        return areaName3;
    }

    /**
     * Set the areaName4 as the segment locality
     * @param segmentLocality - segment's locality name
     */
    @Override
    public void setAreaName4(String segmentLocality)
    {
    	// Writes the locality to both sides of the segment rather than to this candidate, so a
    	// segment must exist.
    	Segment privateSegment = getSegment();
    	privateSegment.setLeftAreaName4(segmentLocality);
    	privateSegment.setRightAreaName4(segmentLocality);
    } 
    
    /**
     * Returns the best score of areaName against each slash-separated alternative area name 3,
     * returning early at 1.0; it returns 0.0 when either value is missing.
     */
    public double getForeignLanguageAreaNameScores(String areaName ,EMEA_ScoringAddress input )
    {
        double highscore=0.0;
        if(areaName==null || getAltAreaName3()==null)
        return highscore;
        StringTokenizer tokens=new StringTokenizer(getAltAreaName3(),"/",false);
        while(tokens.hasMoreTokens())            
        {
            String s=tokens.nextToken();
            double score=input.scoreItems(s,areaName);
            if(score>highscore)
            {
                highscore=score;
                if(score==1.0)
                    return highscore;
            }
        }
        return highscore;
        
    }
    
    /**
     * scoreMainAddress of ScoringAddress object, this method overrides the method which is to compare ScoringAddress against itself within
     */
    public void scoreMainAddress( ScoringAddress parsedAddress )
    {
        // Compares the input main address with this candidate's directly through the EMEA scorer;
        // the parsed address must be an EMEA scoring address.
        EMEA_ScoringAddress scorer = (EMEA_ScoringAddress) parsedAddress;
        String strParsed = parsedAddress.getMainAddress();
        String strCandidate = this.getMainAddress();
        double score = scorer.scoreItems( strParsed, strCandidate );
        setMainAddressScore( score );
    }
    
    /**
     * Returns generic field 4 when present. Otherwise it joins address.start, the pre-type, the
     * formatted pre-address, the reconstructed main address and the house number, adding a space
     * only after non-empty parts.
     */
    public static String reconstructAddress( InternalCandidateAddress cand )
    {
    	String original_address = cand.getGenericField4();
    	
    	if ( original_address != null )
    	{
    		return original_address;
    	}
    	else
    	{
	        StringBuffer buff = new StringBuffer();
	        String tmp;

	        tmp = noNulls( (String) (cand.getAdditionalFields().get("address.start")));
	        if ( tmp.length() > 0 )
	        {
	            buff.append( tmp + " ");
	        }
			tmp = noNulls( cand.getPreThoroughfareType() );
			if ( tmp.length() > 0 )
			{
				buff.append( tmp + " " );
			}

	        // The pre-address gets a trailing space only if it does not already end with one, so
	        // the main address follows after exactly one space.
	        tmp = noNulls( getFormattedPreAddress(cand) );
	        if ( tmp.length() > 0 )
	        {
	            buff.append( tmp );
	            if ( !tmp.endsWith(" ") )
	            {
	                buff.append( ' ' );
	            }
	        }
	        tmp = noNulls( reconstructMainAddress(cand) );
	        if ( tmp.length() > 0 )
	        {
	            buff.append( tmp );
	        }
	 
	        tmp = noNulls( cand.getAddressNumber() );
	
	        if ( tmp.length() > 0)
	        {
	            buff.append(' ');
	            buff.append( tmp );
	        
	        }
	
	        return buff.toString();
    	}
    }

    
    
    /**
     * Adds one matched field for a non-address-point candidate when only some fields matched and
     * the input suffix is a single letter A to Z in either case. If an input like "12a" has two
     * fields and one matched, this returns 2.
     */
    public int getCntAddressNumberFieldsMatched()
    {
    	// Get the address number fields matched returned from the EMEA internal candidate address
    	int fieldsMatched = super.getCntAddressNumberFieldsMatched();    
    	ParsedNumber inputNumber = getInputNumber();
    	if ( inputNumber != null )
    	{

    		/*
    		 * Return directly when either all HN fields
    		 * or none of them matched.
    		 */
    		
    		int numFields = inputNumber.getNumFields();
    		if ( (fieldsMatched == numFields)
    				|| (fieldsMatched == 0) )
    		{
    			return fieldsMatched;
    		}

    		if ( !isAPCandidate() )
    		{
    			String addrSuffix = getInputNumber().getAddressSuffix().trim();

                if(addrSuffix != null && addrSuffix.length() == 1)
    	        {
                    int c = addrSuffix.toUpperCase().charAt(0);
    		        if(c >= 'A' && c <= 'Z')
        			{
    		        	//Added address suffix increment
    		        	fieldsMatched++;
    				}
    			}
    		}
        }
    	
        return fieldsMatched;
    }
    
    /**
     * Converts only ASCII a to z; every other character, umlauts included, is returned unchanged.
     */
    private static char toUpper( char ch )
    {
        if ( ch >= 'a' && ch <= 'z' )
        {
            return (char) (ch - 'a' + 'A');
        }
        return ch;
    }        
    /**
     * Hyphens become spaces and the text is upper-cased in the default locale, so "Halle-Saale"
     * gives "HALLE SAALE"; null stays null.
     */
    private static String removeHyphens( String word )
    {
        if ( word != null )
        {
            return word.replace('-',' ').toUpperCase();
        }
        return null;
    }

    /**
     * Area name 2 falls back to the segment's left value, then its right value, when the inherited
     * value is null.
     */
    @Override
    public String getAreaName2() {
        String areaName2 = super.getAreaName2();
        if(areaName2 == null)
        {
            Segment segment = getSegment();
            if(segment != null)
            {
                String left = segment.getLeftAreaName2();
                if(left != null)
                    areaName2 = left;
                else
                {
                    String right = segment.getRightAreaName2(); 
                    areaName2 = right;
                }
            }
        }
        return areaName2;
    }

    /**
     * Delegates to compare with this as the first argument, so a positive result ranks this
     * candidate higher.
     */
    public int compareTo(Object o1)
    {
        return compare (this , o1);
    }
    
   
    /**
     * Scores for address number 
     */
    
    public void scoreAddressNumber( ScoringAddress parsedAddress )
    {    
    	// Tries to recover the house number from the raw input street by cutting the formatted
    	// candidate street out of it. From "Hauptstraße 12" and "Hauptstraße", the rest is "12",
    	// which is numeric. Then input_house_number, or failing that the rest, replaces the parsed
    	// number for scoring. The original is restored when the score is not 1.0.
    	String originalHNR = parsedAddress.getAddressNumber();
    	String unformattedStreetAddress = (String) parsedAddress.getAdditionalFields().get("unparsed_input_street");
    	String inputHouseNumber = (String) parsedAddress.getAdditionalFields().get("input_house_number");
		String originalAddress = getFormattedStreetAddress();
    	String tempHouseNumber = getAddressString(unformattedStreetAddress,originalAddress);

		tempHouseNumber = tempHouseNumber == null ? "" : tempHouseNumber.trim();
		
		if(StringUtilities.isNumeric(tempHouseNumber.trim()) || tempHouseNumber.equalsIgnoreCase(" ")) {
			if (inputHouseNumber != null)
				parsedAddress.setAddressNumber(inputHouseNumber);
			else
				parsedAddress.setAddressNumber(tempHouseNumber);
		}

    	localscoreAddressNumber(parsedAddress);

    	if(getAddressNumberScore() != 1.0)
    		parsedAddress.setAddressNumber(originalHNR);

    	// Records that the number kept after scoring is alphanumeric; chkAlphaNumericAPAddrNumber
    	// reads this flag from the first candidate.
    	if(DEU_AddressUtils.isAlphaNumeric(parsedAddress.getAddressNumber()))
    		chkInputAddressSuffix = 1;
    }
    
    /**
     * Turns commas, slashes and semicolons into spaces and collapses space runs. Each
     * case-insensitive occurrence of the formatted street is then replaced by one space, and the
     * result is lower-cased. When the street is not found, the text keeps its case.
     */
    public String getAddressString(String unformattedStreetAddress , String originalAddress)
    {
       if(unformattedStreetAddress == null || originalAddress == null)
    	   return unformattedStreetAddress;

       unformattedStreetAddress = unformattedStreetAddress.replaceAll(","," ");
       unformattedStreetAddress = unformattedStreetAddress.replaceAll("/"," ");
       unformattedStreetAddress = unformattedStreetAddress.replaceAll(";"," "); 
    
       unformattedStreetAddress = removeSpaces(unformattedStreetAddress); 
       int unformattedStreetAddressLen = unformattedStreetAddress.toLowerCase().indexOf(originalAddress.toLowerCase());

       if (unformattedStreetAddressLen != -1)
       {
    	   unformattedStreetAddress = unformattedStreetAddress.toLowerCase().replace(originalAddress.toLowerCase(), " ");
       }

       return unformattedStreetAddress;
    }
    	
    /**
     * Splits on single spaces and rejoins the non-empty pieces with one space, so "a   b" becomes
     * "a b"; other whitespace such as tabs is kept.
     */
    public String removeSpaces(String str)
    {
	    StringBuffer strbuf = new StringBuffer();
	    String[] strarr = str.split(" ");
	
	    for(int i=0; i<strarr.length; i++)
	    {
	        if(!strarr[i].toString().equals(""))
	        	strbuf.append(" " + strarr[i]);
	    }
	
	    return strbuf.toString().trim();
	}

    
    /**
     * The address-point flag lives on the street candidate, which must be the German type.
     */
    public boolean isAPCandidate()
    {
        return ((DEU_StreetCandidateAddress)(this.getStreetCandidateAddress())).isAPCandidate();
    }
      

    
    
    /**
     * Scores an input that may hold two house numbers, such as "12-14" or "3/5". The second valid
     * number is scored first through the inherited scorer, and its match or closest range is
     * saved. Inherited state is then reset and the first number scored. m_matchType then decides
     * which number, range and side stay in place.
     */
    public void localscoreAddressNumber( ScoringAddress address )
    {
        int firstMatchedRange = -1;
        int firstClosestMatchedRange = -1;
        int firstClosestSegmentSide = -1;
        int firstSegmentSide = -1;
        boolean hasFirstClosestRange = false;
        ParsedNumber firstNumber = null;

        // Run the scoring once for each valid address number that the
        // address contains.
        String addressNumber = address.getAddressNumber();
        // A null number is replaced by one space so the tokenising and the final equality check
        // work; the input number is cleared again at the end.
        if(addressNumber == null)
        {
        	  addressNumber = " ";
        }
        String firstAddressNumber = addressNumber;
        String secondAddressNumber = null;
        
        if(addressNumber != null)
        {
        	// A second number is looked for only with two or more tokens split on space, hyphen or
        	// slash. The first token is replaced by its parsed numeric value when it has one; the
        	// first later token with a number becomes the second.
        	StringTokenizer st = new StringTokenizer(addressNumber, " -/");

        	if(st.countTokens() > 1)
        	{
        		firstAddressNumber = st.nextToken();
        		// Check to see if this is a valid address number in DEU
        		ParsedNumber parsedNumber = new ParsedNumber(firstAddressNumber);
        		if(parsedNumber.getAddressNumberExists())
        		{
        			firstAddressNumber = Long.toString(parsedNumber.getAddressNumber());
        		}
        		//multiple tokens
        		while(st.hasMoreTokens())
        		{
        			secondAddressNumber = st.nextToken();
        			if(secondAddressNumber == null)
        			{
        				break;
        			}
        			else
        			{
        				parsedNumber = new ParsedNumber(secondAddressNumber.toLowerCase());
        				if(parsedNumber.getAddressNumberExists())
        				{
        					secondAddressNumber = Long.toString(parsedNumber.getAddressNumber());
        					break;
        				}
        				else
        				{
        					secondAddressNumber = null;
        				}
        			}
        		}
        	}
        	// The second number's field counts start the totals; the first number's counts are
        	// added after its pass.
        	if(secondAddressNumber != null)
        	{
        		address.setAddressNumber(secondAddressNumber);
        		super.scoreAddressNumber(address);
        		
        		//Save the score of the second address number
        		m_numAddrNumberFields = super.getInputNumber().getNumFields();
        		m_numAddrNumberFieldsMatched = getCntAddressNumberFieldsMatched();

        		//Save the match information about the second address number
        		if(getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0)
        		{
        			m_matchType = MATCH_SECOND;
        			firstMatchedRange = getMatchedRangeNumber();
        			firstSegmentSide = getSegmentSide();
        			firstNumber = getInputNumber();

        			// The inherited matched-field count is cleared after a second-number match so
        			// the first number's pass starts from zero.
        			setCntAddressNumberFieldsMatched(0);
        		}
        		else if(getClosestSegmentSide() >= 0 && getClosestRangeNumber() >= 0)
        		{
        			hasFirstClosestRange = true;
        			firstClosestMatchedRange = getClosestRangeNumber();
        			firstClosestSegmentSide = getClosestSegmentSide();
        			firstNumber = getInputNumber();
        		}

        		// Input number, matched range, side, closest range and matching flag are reset so
        		// the first number's pass is not affected by the second's.
        		setInputNumber(null);
        		setMatchedRangeNumber(-1);
        		setSegmentSide(-1);
        		setClosestRange(-1);
        		
        		//Default Scoring Reset methods
        		super.setClosestSegmentSide(-1);
        		setMatchingFlag(0);
        	}	
        }

		// Address-point candidates score a number built from the whole input string; other
		// candidates score the lower-cased first token.
		ParsedNumber tempAddressNumber = DEU_AddressUtils.prepareParsedHnrfromString(addressNumber);
    	if(isAPCandidate() && tempAddressNumber != null)
		{
			address.setAddressNumber(tempAddressNumber);
		}
		else
		{
			address.setAddressNumber(firstAddressNumber.toLowerCase());
		}
        
        super.scoreAddressNumber(address);

        if(getInputNumber() != null)
        {
        	//Add in the score from the first address number
        	m_numAddrNumberFields += super.getInputNumber().getNumFields();
        	m_numAddrNumberFieldsMatched += getCntAddressNumberFieldsMatched();
        	
        	//Save 
        	if(getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0)
        	{
        		// When both numbers match, the same range and side give MATCH_BOTH, and different
        		// ones give MATCH_BOTH_DIFFERENT with one extra field in the total. If each number
        		// counts one field and both match, the ratio drops from 2/2 to 2/3.
        		if(m_matchType == MATCH_SECOND)
        		{
        			
        			if(firstMatchedRange == getMatchedRangeNumber() 
        	        		&& firstSegmentSide == getSegmentSide())
        			{
        				
        				m_matchType = MATCH_BOTH;
        			}
        			else
        			{
        				m_matchType = MATCH_BOTH_DIFFERENT;
        				//This assumes that the input number was bigger, take the address number field
        				m_numAddrNumberFields++;
        			}
        		}
        		else
        		{
        			m_matchType = MATCH_FIRST;
        		}
        	}

        	// When only the second number matched, its input number, range and side are restored,
        	// and that range is marked with the number.
        	if(m_matchType == MATCH_SECOND)
        	{
        		//if only the second address number produced a match, use that match
        		setInputNumber(firstNumber);
        		setMatchedRangeNumber(firstMatchedRange);
        		setSegmentSide(firstSegmentSide);
        		Range matchingRange = getMatchingOrClosestRange();  
                if(matchingRange != null)
                    matchingRange.setMatchedRangeNumber(firstNumber);
        	}
        	else if(m_matchType == MATCH_FIRST)
        	{
        		//First address is fine
        		if(hasMatchingRange())
        		{
        			if(hasFirstClosestRange)
        			{
        				//Keep the closest range of the second address number (for geocoding its position)
        				setClosestRange(firstClosestMatchedRange);
        				setClosestSegmentSide(firstClosestSegmentSide);
        			}
        		}
        	}
        	else if(m_matchType == MATCH_NONE)
        	{
        		if(!hasClosestRange() && hasFirstClosestRange)
        		{
        			//Fall back to the closest range of the second address number
                    setInputNumber (firstNumber);
                    setClosestRange(firstClosestMatchedRange);
                    setClosestSegmentSide(firstClosestSegmentSide);
        		}
        	}

            // A blank input leaves no input number; otherwise the original string is written back
            // into the parsed address.
            if(addressNumber.equalsIgnoreCase(" "))
            {
                setInputNumber(null);
            }
            else
			{
            	//Set address number back
            	address.setAddressNumber(addressNumber);
		}
    	}
    }

    /**
     * Checks the left side, then the right; the right side wins only when strictly closer, since
     * calculateSegmentOffset keeps the smallest offset seen.
     */
    public void findClosestRange()
    {
    	calculateSegmentOffset(0);
    	calculateSegmentOffset(1);
    }
    
    /**
     * Kept on the instance and compared against on every calculateSegmentOffset call, so the
     * smallest offset found persists across calls.
     */
    private long bestOffset = Long.MAX_VALUE;
    
   private byte chkInputAddressSuffix = 0;
    
    private void calculateSegmentOffset(int side)
    {
	        ParsedNumber parsedNumber = getInputNumber();
	        
	        if (parsedNumber == null)
	        {
	            return;
	        }
	        
	        // Only inputs with a numeric part are measured; otherwise no closest range is set
	        // here.
	        if(parsedNumber.getAddressNumberExists())
	        {
	            Segment segment = getSegment();
	            int numRanges = segment.getRangeCount(side);
	            List theseRanges = segment.getRanges(side);
	            long offset;
	            // The input's odd/even class, compared below with each range's flag.
	            int inputOddEven = parsedNumber.isRangeOddEvenBoth();
	
	            for (int i = 0; i < numRanges; i++) 
	            {
	                Range range = (Range) theseRanges.get(i);
	                int oddEven = range.getOddEven();
	            
	                /*
	                 * Check the offset if the range is not restricted, if its
	                 * odd/even flag matches the input, or if it is flagged 5
	                 * and has intermediate records.
	                 */
	                if ( (oddEven == 0)
	                        || (inputOddEven == oddEven) 
	                        || ((oddEven == 5)
	                                && (range.getIntermediateRecordArray() != null)
	                                && (getInputNumber() != null)
	                                && (getInputNumber().getAddressNumberExists())) )
	                {
	                    offset = range.computeOffsetFromRange ( parsedNumber );
	                    
	                    // Offsets on ranges spanning several numbers are doubled. Offset 3 on a
	                    // 10–20 range counts as 6 and loses to offset 4 on a single-number range.
	                    if( !((range.getParsedFrom()).equals(range.getParsedTo())))
	                        offset = offset*2;
	                    
	                    
	                    // Strict comparison keeps the earlier range when offsets are equal.
	                    if ( offset < bestOffset )
	                    {
	                        setClosestRange ( i );
	                        setClosestSegmentSide( side );
	                        bestOffset = offset;
	                    }
	                }
	            }
	         
	        }
    }

    /**
     * Joins postcode 1, postcode 2 and area name 3 with single spaces, skipping nulls and dropping
     * the final space, for example "80331 München".
     */
    public String getFormattedLocationAddress()
    {
        StringBuffer str = new StringBuffer();
        String tmp;

        tmp = getPostCode1();
        if ( tmp != null )
        {
            str.append ( tmp );
            str.append ( " " );
        }
        
        tmp = getPostCode2();
        if ( tmp != null )
        {
            str.append ( tmp );
            str.append ( " " );
        }

        tmp = getAreaName3();
        if ( tmp != null )
        {
            str.append ( tmp );
            str.append ( " " );
        }
        int len= str.length();
        if(len!=0)
        str.deleteCharAt(str.length()-1);
        return str.toString();
    }

       
        
        
    /**
     * Builds a prefix from the location precision: 16 gives S8 and 17 gives S7; for non-address
     * points, 1 gives S5 and 2 gives S4. Eight flag characters follow: house number,
     * pre-directional, name, type, post-directional, city, postcode, and U or A for the source. A
     * non-address point at precision 1 with every flag set from the main dictionary gives
     * "S5HPNTSCZA".
     */
    public String buildPrecisionCode(CandidateAddress cand)
    {
        boolean isAPCandidate = isAPCandidate();
    
        StringBuffer tempGeoResult = new StringBuffer();

        if(cand.getLocationPrecision() == 16)
        {
            tempGeoResult.append("S8");
        }
        else if(cand.getLocationPrecision() == 17)
        {
            tempGeoResult.append("S7");
        }

        if(!isAPCandidate)
        {
            if(cand.getLocationPrecision() == 1)
            {
                tempGeoResult.append("S5");
            }
            else if(cand.getLocationPrecision() == 2)
            {
                tempGeoResult.append("S4");
            }
        }
        else
        {
        	
            // For address points, precisions 3 to 6 and 8 to 11 return a bare two-character code
            // with no flags.
            if(cand.getLocationPrecision() == 6)
            {
                return("SX");
            }
            else if(cand.getLocationPrecision() == 3)
            {
                return ("Z1");
            }

            else if(cand.getLocationPrecision() == 4)
            {
                return ("Z2");
            }
            else if(cand.getLocationPrecision() == 5)
            {
                return ("Z3");
            }
            else if(cand.getLocationPrecision() == 8)
            {
                return ("G1");
            }
            else if(cand.getLocationPrecision() == 9)
            {
                return ("G2");
            }
            else if(cand.getLocationPrecision() == 10)
            {
                return ("G3");
            }
            else if(cand.getLocationPrecision() == 11)
            {
                return ("G4");
            }
           
        }
        // H needs both a matched number and location precision 1 or 16.
        if(cand.doesAddressNumberMatch() && 
        		(cand.getLocationPrecision() == 1
			||	cand.getLocationPrecision() == 16)
			)
		{
            tempGeoResult.append('H');
		}
		else
		{
		    tempGeoResult.append('-');
		}

        if(cand.doesPreDirectionalMatch())
		{
            tempGeoResult.append('P');
		}
		else
		{
            tempGeoResult.append('-');
		}

        // N needs both the street name and its prefix and suffix to match.
        if(cand.doesStreetNameMatch() && cand.doStreetPrefixAndSuffixMatch())
		{
            tempGeoResult.append('N');
		}
		else
		{
            tempGeoResult.append('-');
		}

        if(cand.doesThoroughfareTypeMatch())
		{
            tempGeoResult.append('T');
		}
		else
		{
            tempGeoResult.append('-');
		}

        if(cand.doesPostDirectionalMatch())
		{
            tempGeoResult.append('S');
		}
		else
		{
            tempGeoResult.append('-');
		}
        if(cand.doesAreaName3Match())
		{
            tempGeoResult.append("C");
		}
		else
		{
            tempGeoResult.append("-");
		}
        
		if( cand.doesPostalCode1Match() )
		{
			tempGeoResult.append("Z");
		}
		else
		{
			tempGeoResult.append("-");
		}
        
        if(cand.fromUserDictionary())
		{
            tempGeoResult.append("U");
		}
		else
		{
            tempGeoResult.append ("A");
		}
		
        return tempGeoResult.toString();
    }
    
    
    /** 
     * Extracts the matched/closest housePoint of a segment associated with
     * this DEU address.
     * @return The matched/closest housePoint of a segment associated with
     * this DEU address.
     */
    protected DirectPosition getAddressNumberHousePoint()
    {
    	DirectPosition addresNumberPoint = super.getAddressNumberHousePoint();
    	
    	/*
    	 * In the case of APs, if we didn't get a matched hnr for whatever
    	 * reason, we just grab the 0th range for the point.
    	 */
    	
    	if((addresNumberPoint == null) && (isAPCandidate()))
    	{
        	Segment segment = getSegment();
            // Needs at least one left range; the house point is looked up by that range's number.
            addresNumberPoint = segment.getHousePoint(segment.getRangeAt (0, 0).getRangeNumber ());
    	}
    	return addresNumberPoint;
    }

    /**
     * Picks the location and precision by segment kind. House segments use the matched house point
     * (16). Point-house candidates use the first segment point (16, or 2 with no matched or
     * closest range). A one-point segment uses that point (1), and a zero-point segment an exact
     * point house (16). Other segments use interpolation or point houses. A location is converted
     * from WGS84 to the client system only when a precision was set.
     */
    public void setGeocodedPoint (CandidateAddress candidate, int debugLevel , IConstraints constraints , ResourceBundle errorBundle)
    {
    	Segment segment = getSegment();
    	int segmentPointCount = segment.getSegmentPointCount();
        if(segment.isHouseSegment())
        {
            DirectPosition housePoint = getAddressNumberHousePoint();
            if(housePoint != null)
            {
                candidate.setLocation(housePoint);
                candidate.setLocationPrecision(16);
            }
        }
        else if(isPointHouseCandidate(constraints))
        {
            candidate.setLocation(segment.getSegmentPointAt(0));
            if (!hasMatchingRange() && !hasClosestRange())
            {
            	candidate.setLocationPrecision(2);
            }
            else
            {
            candidate.setLocationPrecision(16);
        }
        }
        else if(segmentPointCount == 1)
        {
            candidate.setLocation(segment.getSegmentPointAt(0));
            candidate.setLocationPrecision(1);
        }
        else if(segmentPointCount == 0 )
        {
            List pointCandidates = findAllPointHouseCandidates(constraints);
            if(pointCandidates != null)
            {
                DirectPosition exactPointHouse = findExactPointHouse(pointCandidates);
                if(exactPointHouse != null)
                {
                    candidate.setLocation(exactPointHouse);
                    candidate.setLocationPrecision(16);
                }

            }
        }
        else
        {
            // The exactly matched side and range come first; the closest ones stand in when there
            // is no exact match.
            int segmentSide = getSegmentSide();
            if(segmentSide < 0)
            {
                segmentSide = getClosestSegmentSide();
            }

            int rangeNumber = getMatchedRangeNumber();
            if(rangeNumber < 0)
            {
                rangeNumber = getClosestRangeNumber();
            }
            
            if ((segmentSide >= 0) && (rangeNumber >= 0))
            {
                List pointHouseCandidates = findAllPointHouseCandidates(constraints);
                if(pointHouseCandidates == null)
                {
                    // With a ranged second number, the two positions are averaged: 20% and 40%
                    // give 30%.
                    double percentage = getHouseNumberPercentage(segmentSide , rangeNumber, getParsedAddressNumber() );
                    if (getSecondHNRangedAddress() != null)
                    {
                        double percentage2 = getHouseNumberPercentage(segmentSide, rangeNumber, getSecondHNRangedAddress() );
                        percentage = (percentage + percentage2) / 2;
                    }
                   // Interpolates along the segment shape on side 0 or 1 using the corner and
                   // street offsets; precision 1 is set only if a point results.
                   candidate.setLocation (
                        Interpolator.interpolate(
                            segment.getSegmentPoints(),
                                (segmentSide == 0) ? true : false,
                            percentage, 
                            constraints.getCornerOffsetAsLength(),
                            constraints.getStreetOffsetAsLength()
                            )
                        );
                    if ( candidate.getLocation () != null )
                    {                
                        candidate.setLocationPrecision(1);
                    }
                }
                else
                {
                    DirectPosition exactPointHouse = findExactPointHouse(pointHouseCandidates);
                    if(exactPointHouse != null)
                    {
                        candidate.setLocation(exactPointHouse);
                        candidate.setLocationPrecision(16);
                    }
                    else
                    {
                        // Point houses are filtered to the matched side before interpolating
                        // between them.
                        filterPointCandidates(pointHouseCandidates, segmentSide);  
                        interpolateUsingPointHouses(candidate,pointHouseCandidates, constraints, segmentSide, rangeNumber);
                    }
                }
            }
            else
            {
                // With neither a matched nor a closest range, a point is taken from the whole
                // shape at precision 2.
                candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));
                if(candidate.getLocation() != null)
                {
                    candidate.setLocationPrecision(2);
                }
            }
        }
        
        /*
         * If a geocoded point was set then transform it to the client coord sys.
         */
        if(candidate.getLocationPrecision() != 0)
        {
        	CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
        	candidate.setLocation( CoordConvertor.transformPointFromWGS84( clientCoordSys, candidate.getLocationPoint()));
        	candidate.setCoordSysString( CoordSysUtilities.getSRSName(clientCoordSys) );
        }
    }
    /**
     * Prefers the exactly matched range and falls back to the closest; it returns null when there
     * is neither.
     */
    private Range getMatchingOrClosestRange()
    {
        if(hasMatchingRange())
        {
            return getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
        }
        else if(hasClosestRange())
        {
            return getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
        }
        return null;
    }
    
    /**
     * Ignores closest ranges, so chkAlphaNumericAPAddrNumber compares only exact matches.
     */
    private Range getOnlyMatchingRange()
    {
        if(hasMatchingRange())
        {
            return getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
        }
        return null;
    }
    /**
     * Set during scoreAdditionalParserFields and read by compare, where true ranks a candidate
     * higher.
     */
    private boolean m_iscommonWord=false;
    private void setCountCommonWord(boolean flag)
    {
        m_iscommonWord=flag;
    }    
    protected boolean doesCountCommonWord()
    {
        return m_iscommonWord;
    }
    
    /**
     * Sorts ranges by DEU_AddressUtils.computeOffsetDifference to the input number, smaller first.
     * Equal distances are broken by string comparison of the input's combined number with each
     * range's start number.
     */
    private class DEU_RangeComparator implements Comparator<Range>{

    	private ParsedNumber m_InputNumber;
    	public DEU_RangeComparator(ParsedNumber inputnumber)
    	{
    		m_InputNumber = inputnumber;
    	}
		public int compare(Range range1, Range range2) {
			int value = 0; //range1 is equal to range 2
			
			//Check offset difference of range1
			if(DEU_AddressUtils.computeOffsetDifference(m_InputNumber, range1) < DEU_AddressUtils.computeOffsetDifference(m_InputNumber, range2))
			{
				value = -1;
			}
			//Check offset difference of range2 
			else if(DEU_AddressUtils.computeOffsetDifference(m_InputNumber, range2) < DEU_AddressUtils.computeOffsetDifference(m_InputNumber, range1))
			{
				value = 1;
			}
			//If offset difference is same
			else if(DEU_AddressUtils.computeOffsetDifference(m_InputNumber, range2) == DEU_AddressUtils.computeOffsetDifference(m_InputNumber, range1))
			{
				String inputNumber = m_InputNumber.getCombinedAddressNumber();
				String range1number = range1.getParsedFrom().getCombinedAddressNumber();
				String range2number = range2.getParsedFrom().getCombinedAddressNumber();
				//Determine string closest per character
				if(inputNumber != null)
				{	
					// The range with the larger compareTo value sorts first. For input "5" with
					// starts "3" and "7", compareTo gives 2 and -2, so "3" comes first.
					if(inputNumber.compareTo(range1number) < inputNumber.compareTo(range2number))
					{
						value = 1;
					}
					else if(inputNumber.compareTo(range1number) > inputNumber.compareTo(range2number))
					{
						value = -1;
					}
				}
			}
			return value;
		}
    	
    	
    }
    /**
     * Acts only when both are address points with an exact matching range and exactly one range
     * start is alphanumeric. cand1's chkInputAddressSuffix alone decides: 1 favours the
     * alphanumeric range, and any other value favours the plain one. Otherwise it returns 0.
     */
    private int chkAlphaNumericAPAddrNumber(DEU_InternalCandidateAddress cand1,DEU_InternalCandidateAddress cand2)
    {
        int retValue=0;
    	if ( cand1.isAPCandidate() 
                && cand2.isAPCandidate() 
                )
		{
			Range candidateRange1 = cand1.getOnlyMatchingRange();
			Range candidateRange2 = cand2.getOnlyMatchingRange();
			if ( candidateRange1 != null
					&& candidateRange2 != null)
			{
				if ( DEU_AddressUtils.isAlphaNumeric(candidateRange1.getParsedFrom().getCombinedAddressNumber())
						&& !DEU_AddressUtils.isAlphaNumeric(candidateRange2.getParsedFrom().getCombinedAddressNumber()) )
				{
					retValue = ( cand1.chkInputAddressSuffix==1) ?  1 : -1;
					
				}
				else if ( !DEU_AddressUtils.isAlphaNumeric(candidateRange1.getParsedFrom().getCombinedAddressNumber())
						&& DEU_AddressUtils.isAlphaNumeric(candidateRange2.getParsedFrom().getCombinedAddressNumber()) )
				{
					
					retValue = ( cand1.chkInputAddressSuffix==1) ? -1 : 1;
				}
			}
		}
        return retValue;
    }
    
    /**
     * Returns the closest range's offset, doubled unless the range holds a single number or has
     * odd/even flag 0. calculateSegmentOffset, by contrast, doubles every multi-number range. A
     * closest range must exist.
     */
    public long getAdjustedOffset()
    {
       
        Range range = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());   
        long offset = range.getRangeOffset();
        
        if( (range.getParsedFrom().equals(range.getParsedTo() ))  || (range.getOddEven() == 0))
            return offset;
    
        return offset*2;
    }
    
}
