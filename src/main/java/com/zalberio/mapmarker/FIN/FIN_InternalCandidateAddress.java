/*
 * Scores a Finnish geocoding candidate against a parsed input address and turns the scored
 * candidate into the output CandidateAddress. computeScores runs the inherited EMEA scoring and
 * then scores the parser's extra street fields. The overridden steps handle two-part house numbers
 * such as "12-14", area names with alternative-name and alias lookups, and post codes that lose a
 * leading zero. scoreAddressNumber leaves m_matchType, m_addressNumber and the matched range and
 * side behind, and toCandidateAddress, getAddressNumber and compareTo later read them, so scoring
 * must run before conversion. Post-code scores are cached in a static 20-slot array that every
 * instance shares.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.EMEA.EMEA_InternalCandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class FIN_InternalCandidateAddress extends EMEA_InternalCandidateAddress
{

    /**
     * Total house-number fields seen across both parts of the input number; the denominator of the
     * address number score.
     */
    private int m_numAddrNumberFields = 0;

    /**
     * House-number fields that matched a range across both parts; the numerator of the address
     * number score.
     */
    private int m_numAddrNumberFieldsMatched =  0;

    /**
     * The part of a two-part input number that matched. When non-null it takes precedence over the
     * inherited number in getAddressNumber.
     */
    private String m_addressNumber = null;

    /**
     * Which part of a two-part input number matched a range. MATCH_BOTH means both parts hit the
     * same range on the same side, and MATCH_BOTH_DIFFERENT means both matched but not in the same
     * place.
     */
    public static int MATCH_NONE = 0;
    public static int MATCH_FIRST = 1;
    public static int MATCH_SECOND = 2;
    public static int MATCH_BOTH_DIFFERENT = 3;
    public static int MATCH_BOTH = 4;

    /**
     * Compared for equality with the post code score in constructCandidateAddress.
     */
    private static final double EXACT_CLOSE_MATCH_SCORE = 1.0;

    /**
     * Set by scoreAddressNumber and stays MATCH_NONE when no part of the number matched.
     */
    private int m_matchType = MATCH_NONE;

    // set when an S4 candidate takes the input house number
    private boolean m_adjustS4 = false;
    
    /**
     * Plain Finnish-locale scorer, used only for post code scoring in scorePostalInformation.
     */
    protected static StringScorer plainScorer;
    
   
    /**
     * Most-recent-first cache of scored string pairs, shared by all instances. Index 0 holds the
     * newest entry, and inserting a new entry drops the one in the last slot.
     */
    private static ItemsCachedScore m_scoreCache[];

    private static final int  MAX_SCORE_CACHE = 20;

    /**
     * Keys for extra street parts that the parser stores in the additional-fields maps of both the
     * input and the candidate. performCandidateFieldCleanUp strips the first four from output, but
     * POST_STREET_TYPE_SEPARATOR is left in place.
     */
    public static final String ADDRESS_START    = "address.start";
    public static final String ADDRESS_END      = "address.end";
    public static final String PRE_MAIN_ADDRESS_COMMON  = "address.common.pre.main";
    public static final String POST_STREET_TYPE_COMMON  = "address.common.post.st_type";    
    public static final String POST_STREET_TYPE_SEPARATOR = "address.separator.post.st_type";

    static {
        plainScorer = new StringScorer(false, new Locale("fi", "FI"));
        // All slots start null, and findCachedScore relies on this to stop at the first empty
        // slot.
        m_scoreCache = new ItemsCachedScore[MAX_SCORE_CACHE];
    }
    
    public FIN_InternalCandidateAddress()
    {
        super();
    }

    public FIN_InternalCandidateAddress(Address addr)
    {
        super(addr);
    }

    /**
     * Builds the output candidate from the scores and match state set by earlier scoring calls,
     * then overrides its main address, locality and house number and strips internal parser
     * fields.
     */
    public CandidateAddress toCandidateAddress(Address input,
                                               IConstraints constraints)
            throws MapMarkerInternalException
    {
        CandidateAddress candidate = constructCandidateAddress(input, constraints);

        String matchedNumber = input.getAddressNumber();
        if(matchedNumber != null && matchedNumber.length() > 0)
        {
            StringTokenizer st = new StringTokenizer(matchedNumber, "-/");
            if(st != null && st.countTokens() > 1)
            {
                if (m_matchType == MATCH_BOTH || m_matchType == MATCH_BOTH_DIFFERENT || m_matchType == MATCH_FIRST)
                    matchedNumber = st.nextToken();
                else if (m_matchType ==  MATCH_SECOND)
                    if(st.hasMoreTokens())
                        matchedNumber = st.nextToken();
            }

            Range range = null;
            if (hasMatchingRange())
                range = ((Range)getSegment().getRanges(getSegmentSide()).get(getMatchedRangeNumber()));
        }
        // Replaces the main address with the number-free street text, which is built from this
        // object's own fields and so is unaffected by the cleanup below.
        candidate.setMainAddress(getFormattedStreetAddressWithoutType());

        // Non-null only when scoreAreaNames found a better-scoring alias town; it then replaces
        // area name 4 on the output.
        String alisedLocality = getAliasedLocality();
        if ( alisedLocality != null )
            candidate.setAreaName4( alisedLocality );

        performCandidateFieldCleanUp(candidate);
        
        //Here, we are checking for S4 precision and address number and if necessary, replacing the address number with input number
        if(candidate.getPrecisionCode().startsWith("S4") && StringUtilities.isEmpty(candidate.getAddressNumber()) &&
        		    getInputNumber() != null && !StringUtilities.isEmpty(getInputNumber().getCombinedAddressNumber())){
        	// The flag must be set before the street is reformatted, because
        	// getFormattedStreetAddress appends the input's combined number only while it is true.
        	this.m_adjustS4 = true;
        	candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        	candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
        }
        
        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

        // The segment id and input match score go into the additional fields after cleanup, so the
        // cleanup cannot remove them.
        populateSegmentId(candidate);

        candidate.addKeyValueToAdditionalFields("INPUT_MATCH_SCORE", String.valueOf(inputMatchScore));

        return candidate;
    }

    /**
     * Returns the inherited post code, or else the segment's post code when both sides carry the
     * same value. For example, left "12345" with right "12346" stays null.
     */
    public String getPostCode1()
    {
        String postCode1 = super.getPostCode1();
        // Fall back to the segment's post code when both sides agree

        if(postCode1 == null)
        {
            Segment segment = getSegment();
            if(segment != null)
            {
                String left = segment.getLeftPostCode1();
                String right = segment.getRightPostCode1();
                if(left != null && right != null && left.equals(right))
                {
                    postCode1 = left;
                }
            }
        }
        return postCode1;
    }

    /**
     * Same fallback as getPostCode1: the segment value is used only when the left and right values
     * are equal and non-null.
     */
    public String getAreaName3()
    {
        String areaName3 = super.getAreaName3();
        if(areaName3 == null)
        {
            Segment segment = getSegment();
            if(segment != null)
            {
                String left = segment.getLeftAreaName3();
                String right = segment.getRightAreaName3();
                if(left != null && right != null && left.equals(right))
                {
                    areaName3 = left;
                }
            }
        }
        return areaName3;
        
    }
    
    /**
     * Unlike the other area getters, this one never consults the inherited value and reads only
     * the segment's two sides, returning null when they differ.
     */
    public String getAreaName2()
    {
    	String areaName2 = null;
    	Segment segment = getSegment();
    	if (segment != null)
    	{
        	String left = segment.getLeftAreaName2();
        	String right = segment.getRightAreaName2();
        	if (left != null && right != null && left.equals(right))
        		areaName2 = left;
    	}
    	
    	return areaName2;
    }

    /**
     * Reads the alternative town names from the segment's geo info record. A blank value becomes
     * null and anything else is trimmed, and scoreAltAreaName3 later splits it on '/'.
     */
    public String getAltAreaName3()
    {
        String result = null;
        Segment segment = getSegment();

        if(segment!= null)
        {
            GeoInfoRecord record = segment.getGeoInfoRecord();
            if(record != null)
            {
                result = record.getAltAreaName3();
            }
        }        
        if (result != null && (result.trim().length()==0))
            	result = null;
            else if (result != null)
            	result = result.trim();
        return result;
    }

    /**
     * Same left/right fallback as getAreaName3, applied to area name 1.
     */
    public String getAreaName1()
    {
        String areaName1 = super.getAreaName1();
        if(areaName1 == null)
        {
            Segment segment = getSegment();
            if(segment != null)
            {
                String left = segment.getLeftAreaName1();
                String right = segment.getRightAreaName1();
                if(left != null && right != null && left.equals(right))
                {
                    areaName1 = left;
                }
            }
        }
        return areaName1;
    }

    /**
     * Order matters: the inherited scores must exist before the extra parser fields are scored and
     * summed separately.
     */
    public void computeScores(ScoringAddress parsedAddress, String charsToIgnore)
    {
        // Set overall scores for each candidate component...
        super.computeScores(parsedAddress, charsToIgnore);
        //score only additional fields...
        scoreAdditionalParserFields(parsedAddress);
    }

    

    /**
     * Scores one or two house numbers. The input is split on '-', '/' or space; for example
     * "12-14" gives first "12" and second "14". The second part is the first later token in which
     * ParsedNumber finds a number. The second part is scored first, and its range, side and number
     * are saved in locals. The shared state is then reset and the first part is scored. The final
     * score is matched fields divided by total fields over both passes.
     */
    public void scoreAddressNumber(ScoringAddress parsedAddress)
    {
        int secondMatchedRange = -1;
        int secondSegmentSide = -1;
        ParsedNumber secondNumber = null;
        String addressNumber = parsedAddress.getAddressNumber();
        String secondAddressNumber = null;
        String firstAddressNumber = addressNumber;        
        if(addressNumber != null)
        {
            StringTokenizer st = new StringTokenizer(addressNumber, "-/ ");
            if(st.countTokens() > 1)
            {

                firstAddressNumber = st.nextToken();
                // When ParsedNumber finds a number, the token is replaced by its numeric value in
                // decimal form.
                ParsedNumber parsedNumber = new ParsedNumber(firstAddressNumber);
                if(parsedNumber.getAddressNumberExists())
                    firstAddressNumber = Long.toString( parsedNumber.getAddressNumber() );
                
                while(st.hasMoreTokens()){
                    secondAddressNumber = st.nextToken();
                    if ( secondAddressNumber == null)
                        break;
                    
                    parsedNumber = new ParsedNumber(secondAddressNumber);
                    if(parsedNumber.getAddressNumberExists()){
                        secondAddressNumber = Long.toString( parsedNumber.getAddressNumber() );
                        break;
                    }
                    secondAddressNumber = null;
                }                
            }

            
            if(secondAddressNumber != null)
            {
                // The inherited scorer reads the number from the parsed address, so the part being
                // scored is written into it temporarily.
                parsedAddress.setAddressNumber(secondAddressNumber);
                super.scoreAddressNumber(parsedAddress);
                // Assignment rather than addition, so this pass restarts the counters; the
                // first-number pass below then adds to them.
                m_numAddrNumberFields = super.getInputNumber().getNumFields();
                m_numAddrNumberFieldsMatched = getCntAddressNumberFieldsMatched();

                if(getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0)
                {
                    m_matchType = MATCH_SECOND;
                    secondMatchedRange = getMatchedRangeNumber();
                    secondSegmentSide = getSegmentSide();
                    secondNumber = getInputNumber();
                    // A match of the second part is remembered in the locals, and its
                    // matched-field count is cleared before the first part is scored.
                    setCntAddressNumberFieldsMatched(0);
                }
                // Clears every piece of match state the inherited scorer sets, so the first-number
                // pass cannot inherit the second part's range or side.
                setInputNumber(null);
                setMatchedRangeNumber(-1);
                setSegmentSide(-1);
                setClosestRange(-1);
                super.setClosestSegmentSide(-1);
                setMatchingFlag(0);
            }
        }
        
        parsedAddress.setAddressNumber(firstAddressNumber);
        //score for the first address number
        super.scoreAddressNumber(parsedAddress);
        if(getInputNumber() != null)
        {
            m_numAddrNumberFields += getInputNumber().getNumFields();
            m_numAddrNumberFieldsMatched += getCntAddressNumberFieldsMatched();

            // Example: "12-14" where both numbers fall in range 2 on side 0 gives MATCH_BOTH and
            // reports "12". If "14" had fallen in another range, the result would be
            // MATCH_BOTH_DIFFERENT.
            if(getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0)
            {
                if(m_matchType == MATCH_SECOND){
                    if(secondMatchedRange == getMatchedRangeNumber() && secondSegmentSide == getSegmentSide()){
                        m_matchType = MATCH_BOTH;
                        m_addressNumber = firstAddressNumber;                        
                    }else
                    {
                        m_matchType = MATCH_BOTH_DIFFERENT;
                        m_addressNumber = firstAddressNumber;
                        //This number(2nd number) will be used to compute final address number score
                        m_numAddrNumberFields++;
                    }
                }
                else
                    m_matchType = MATCH_FIRST;
            }
            // When only the second part matched, the saved state is restored so the candidate
            // reports the second number's range, side and number.
            if(m_matchType == MATCH_SECOND){
                setInputNumber(secondNumber);
                setMatchedRangeNumber(secondMatchedRange);
                setSegmentSide(secondSegmentSide);
                m_addressNumber = secondAddressNumber;
            }
            // Puts the original unsplit number back into the parsed address.
            parsedAddress.setAddressNumber(addressNumber);
        }

        // A zero denominator gives 0.0 instead of dividing by zero. Otherwise, for example, 2
        // matched fields out of 3 gives about 0.667.
        if(getInputNumber() == null || m_numAddrNumberFields == 0)
        {
            setAddressNumberScore(0.0);
        } else
        {
            setAddressNumberScore((double)m_numAddrNumberFieldsMatched / (double)m_numAddrNumberFields);
        }
    }
 
    /**
     * Returns the matched part of a two-part number when scoreAddressNumber stored one.
     */
    public String getAddressNumber()
    {
        if(m_addressNumber != null)
            return m_addressNumber;
        else
            return super.getAddressNumber();
    }

    //this method returns only number-free formatted streetaddress
    public String getFormattedStreetAddressWithoutType()
    {
        // Generic field 1 holds the unparsed street; when present it is returned as is and the
        // parts are not assembled.
        String unparsedAddress = getGenericField1();
        if (unparsedAddress != null && unparsedAddress.length() > 0) {
                return unparsedAddress;
        }
        InternalCandidateAddress cand = this;
        StringBuffer buff = new StringBuffer();
        // Parts are joined in a fixed order: address start, post street type common, pre address,
        // pre main common, then main address. Each non-empty part except the main address is
        // followed by one space.
        String tmp = noNulls((String)(cand.getAdditionalFields()).get(ADDRESS_START));
        if (tmp.length() > 0)
                buff.append(tmp + " ");
        
        tmp = noNulls((String)(cand.getAdditionalFields()).get(POST_STREET_TYPE_COMMON));
        if (tmp.length() > 0)
                buff.append(tmp + " ");

        tmp = noNulls(cand.getPreAddress());
        if (tmp.length() > 0)
            buff.append(tmp + " ");

        tmp = noNulls((String)(cand.getAdditionalFields()).get(PRE_MAIN_ADDRESS_COMMON));
        if (tmp.length() > 0)
                buff.append(tmp + " ");

        tmp = noNulls(cand.getMainAddress());
        if (tmp.length() > 0)
            buff.append(tmp);

        tmp = noNulls((String)(cand.getAdditionalFields()).get(POST_STREET_TYPE_SEPARATOR));
        // When the separator flag is exactly "true", ignoring case, a trailing space is added
        // unless the text already ends in '-'.
        if (tmp.equalsIgnoreCase("true") && buff.charAt(buff.length()-1) != '-')
                buff.append(" ");
        return buff.toString();
        
    }
    
    public String getFormattedStreetAddress()
    {
        // Generic field 1 wins over everything. Next comes generic field 4, which holds the full
        // proper street name, and only then are the separate parts assembled.
        String unparsedAddress = getGenericField1();
        if (unparsedAddress != null && unparsedAddress.length() > 0) {
                return unparsedAddress;
        }

        HashMap fields = getAdditionalFields();
        StringBuffer buf = new StringBuffer(100);

        // Skip normalizing last token (post type) for new index
        String properStreet = getGenericField4();
        if (properStreet != null && properStreet.length() != 0) {
            String postTT = getPostThoroughfareType();
            if(postTT != null && postTT.length() != 0) {
                // The post type is searched in an uppercased copy with extended characters
                // replaced, but the index is applied to the original. The two strings must
                // therefore line up character for character.
                String properStreetNoExChar = FIN_AddressTerm.replaceExtendedChars(properStreet);
                properStreetNoExChar = properStreetNoExChar.toUpperCase();
                int index = properStreetNoExChar.lastIndexOf(postTT.toUpperCase());
                // A post type found after a single space is joined to the name; for example "Koulu
                // katu" with post type "katu" becomes "Koulukatu". A match at index 0 or no match
                // leaves the street unchanged.
                if(index > 0) {
                    char c = properStreet.charAt(index-1);
                    if (c == ' ')
                        buf.append(properStreet.substring(0, index-1));
                    else
                        buf.append(properStreet.substring(0,index));
                    buf.append(properStreet.substring(index));
                }
                else
                    buf.append(properStreet);
            } else
                buf.append(properStreet);
            if( this.getAddressNumber() != null && this.getAddressNumber().length() != 0)
                buf.append(" " + this.getAddressNumber());
            // toProperCase is applied to the whole string, number included.
            return StringUtilities.toProperCase(buf.toString());
        }

       String addrStart = (String)fields.get(ADDRESS_START);
       if (addrStart == null) addrStart = " ";

       String postStrTypeCommon = (String)fields.get(POST_STREET_TYPE_COMMON);
       if (postStrTypeCommon == null) postStrTypeCommon = " ";

       String preAddress = getPreAddress();
       //Pre address should always appear before pre street address
       if (preAddress !=null && preAddress.length() !=0){
           buf.append(preAddress);
           // No space follows a part ending in '-', so a hyphenated prefix joins directly onto the
           // next part.
           if (buf.charAt(buf.length() -1) != '-')
               buf.append(' ');
       }
       String preMainAddrCommon = (String)fields.get(PRE_MAIN_ADDRESS_COMMON);
       if (preMainAddrCommon != null && preMainAddrCommon.length() != 0){
           buf.append(preMainAddrCommon);
           if (buf.charAt(buf.length() -1) != '-')
               buf.append(' ');
       }

       String newMainAddress = getMainAddress();
       if (newMainAddress != null && newMainAddress.length() != 0) {
           buf.append(newMainAddress);
       }

       // The post type is appended with no space, so main address "Koulu" and type "katu" give
       // "Koulukatu".
       String postTT = getPostThoroughfareType();
       if(postTT != null && postTT.length() != 0){
           buf.append(postTT);
       }
       
       if (buf.length() > 0 && buf.charAt(buf.length() -1) != '-')
           buf.append(' ');

       String postAddr = getPostAddress();
       if (postAddr !=null && postAddr.length() !=0){
           buf.append(postAddr);
           if (buf.charAt(buf.length() -1) != '-')
               buf.append(' ');
       }
       // With the S4 adjustment the input's combined number is used, because the candidate itself
       // carried no house number.
       if (m_adjustS4)
           buf.append(getInputNumber().getCombinedAddressNumber());
       else if( this.getAddressNumber() != null && this.getAddressNumber().length() != 0)
           buf.append(this.getAddressNumber());


       // Trimming removes the trailing space left by the last separator step.
       return StringUtilities.toProperCase(buf.toString().trim());
    }

    /**
     * Static form of the street text for any candidate. Generic field 4 is returned untouched, and
     * the house number is appended only when asked, after a single space.
     */
    public static String reconstructAddress(InternalCandidateAddress addr, boolean bAppendAddressNumber)
    {
        HashMap fields = addr.getAdditionalFields();
        StringBuffer buf = new StringBuffer(100);

        // Skip normalizing last token (post type) for new index
        String properStreet = addr.getGenericField4();
        if (properStreet != null && properStreet.length() != 0) {
            return properStreet;
        }

       String addrStart = (String)fields.get(ADDRESS_START);
       if (addrStart == null) addrStart = " ";

       String postStrTypeCommon = (String)fields.get(POST_STREET_TYPE_COMMON);
       if (postStrTypeCommon == null) postStrTypeCommon = " ";

       String preAddress = addr.getPreAddress();
       if (preAddress !=null && preAddress.length() !=0){
           buf.append(preAddress);
           if (buf.charAt(buf.length() -1) != '-')
               buf.append(' ');
       }
       String preMainAddrCommon = (String)fields.get(PRE_MAIN_ADDRESS_COMMON);
       if (preMainAddrCommon != null && preMainAddrCommon.length() != 0){
           buf.append(preMainAddrCommon);
           if (buf.charAt(buf.length() -1) != '-')
               buf.append(' ');
       }

       String newMainAddress = addr.getMainAddress();
       if (newMainAddress != null && newMainAddress.length() != 0) {
           buf.append(newMainAddress);
       }

       // Here the separator key only has to be present, whatever its value, to add a space between
       // main address and post type. getFormattedStreetAddressWithoutType instead requires the
       // value "true".
       String postStrTypeSep = (String)fields.get(POST_STREET_TYPE_SEPARATOR);
       if (postStrTypeSep != null && buf.length() > 0 && buf.charAt(buf.length()-1) != '-' )
           buf.append(' ');

       String postTT = addr.getPostThoroughfareType();
       if(postTT != null && postTT.length() != 0){
           buf.append(postTT);
       }
       if (buf.length() > 0 && buf.charAt(buf.length() -1) != '-')
           buf.append(' ');

       String postAddr = addr.getPostAddress();
       if (postAddr !=null && postAddr.length() !=0){
           buf.append(postAddr);
           if (buf.charAt(buf.length() -1) != '-')
               buf.append(' ');
       }
       if(bAppendAddressNumber){
           String addrNum = addr.getAddressNumber();
           if(addrNum != null && addrNum.length() != 0){
               if(buf.length() > 0 && buf.charAt(buf.length()-1) != ' ')
                   buf.append(' ');
               buf.append(addrNum);
           }
       }

       return buf.toString().trim();
    }


    /**
     * Each candidate part is scored against the same parser part of the input. The sum of the four
     * is stored, and constructCandidateAddress treats a total of exactly 4 as directional match.
     */
    public void scoreAdditionalParserFields(ScoringAddress parsedAddress)
    {
        String cand_pre_main_addr_common  = (String)getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
        String cand_address_start        = (String)getAdditionalFields().get(ADDRESS_START);
        String cand_address_end          = (String)getAdditionalFields().get(ADDRESS_END);
        String cand_post_street_type_common = (String)getAdditionalFields().get(POST_STREET_TYPE_COMMON); 
        
        
        EMEA_ScoringAddress input = (EMEA_ScoringAddress)parsedAddress;
        String input_pre_main_addr = (String)input.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
        String input_post_street_type_common = (String)input.getAdditionalFields().get(POST_STREET_TYPE_COMMON);        
        String input_address_start = (String)input.getAdditionalFields().get(ADDRESS_START);
        String input_address_end = (String)input.getAdditionalFields().get(ADDRESS_END);
        double pre_main_addr_score = input.scoreItems(cand_pre_main_addr_common, input_pre_main_addr);        
        double post_street_type_common_score =  input.scoreItems(cand_post_street_type_common, input_post_street_type_common);
        double address_start_score = input.scoreItems(cand_address_start, input_address_start);
        double address_end_score = input.scoreItems(cand_address_end, input_address_end);
        double score = pre_main_addr_score + post_street_type_common_score+ address_start_score + address_end_score;
        setAdditionalParserFieldsScore(score);
    }

    /**
     * A higher result means this candidate is better, since 1 is returned when this wins. Close
     * match decides first, then perfect match, then the combined address score. On a tie,
     * component scores are compared in a fixed order and range distance comes last.
     */
    public int compareTo(Object o2)
    {
        double score1, score2;
        FIN_InternalCandidateAddress cand2 = (FIN_InternalCandidateAddress) o2;
        //if cand1 equal to cand2, just return 0
        if (this.equals(cand2))
            return 0;

        // check for close match and perfect match __________________

        boolean bthisMatch = this.isCloseMatch();
        boolean bCand2Match = cand2.isCloseMatch();

        if (bthisMatch == false && bCand2Match == true)
        {
            return -1;
        }
        else if (bthisMatch == true && bCand2Match == false)
        {
            return  1;
        }
        bthisMatch = this.isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();
        if (bthisMatch == false && bCand2Match == true)
        {
            return -1;
        }
        else if (bthisMatch == true && bCand2Match == false)
        {
            return  1;
        }

        // check scores in the following order _____________________
        score1 = this.getCombinedAddressScore();
        score2 = cand2.getCombinedAddressScore();
        // Example: combined scores 0.9 against 0.8 skip this block and return 1. Only exactly
        // equal scores reach the tie-breakers.
        if(score1 == score2)
        {
            score1 = this.getMainAddressScore();
            score2 = cand2.getMainAddressScore();
            if (score1 < score2)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }

            score1 = this.getPreThoroughfareTypeScore();
            score2 = cand2.getPreThoroughfareTypeScore();
            if (score2 > score1)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }

            score1 = this.getPostThoroughfareTypeScore();
            score2 = cand2.getPostThoroughfareTypeScore();
            if (score2  > score1)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }

            score1 = this.getPostAddressScore();
            score2 = cand2.getPostAddressScore();
            if (score1 < score2)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }

            score1 = this.getCombinedAdditionalFieldScore();
            score2 = cand2.getCombinedAdditionalFieldScore();
            if (score1 < score2)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }

            score1 = this.getAreaName3Score();
            score2 = cand2.getAreaName3Score();
            if (score1 < score2)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }

            score1 = this.getPostCode1Score();
            score2 = cand2.getPostCode1Score();
            if (score1 < score2)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }

            score1 = this.getAddressNumberScore();
            score2 = cand2.getAddressNumberScore();
            if (score1 < score2)
            {
                return  -1;
            }
            else if (score1 > score2)
            {
                return  1;
            }
            //only when neither candidate has an exact address number match,
            //compare the distance to the closest range
            if(score1 == 1.0 || score2 == 1.0)
                return 0;
            if(this.hasClosestRange() && cand2.hasClosestRange())
            {
                Range thisClosest = this.getSegment().getRangeAt(this.getClosestRangeNumber(),
                                                                this.getClosestSegmentSide());
                Range cand2Closest = cand2.getSegment().getRangeAt(cand2.getClosestRangeNumber(),
                                                                    cand2.getClosestSegmentSide());

                //the shortest distance is the best
                long thisOffset = thisClosest.getRangeOffset();
                // A smaller offset to the closest range is better, which is why the less-than case
                // returns 1. A candidate with a closest range beats one without.
                long cand2Offset = cand2Closest.getRangeOffset();
                if(thisOffset < cand2Offset)
                    return 1;
                else
                if ( thisOffset > cand2Offset )
                    return -1;

            }else if(this.hasClosestRange())
            {
                return 1;
            }else if(cand2.hasClosestRange())
            {
                return -1;
            }
            return 0;//just incase we don't have that much information to distinguish between the
                    //two address candidates
        }
        else if (score1 < score2)
        {
            return -1;
        } else
        {
            return 1;
        }
    }

    /**
     * Maps area level 1 to 4 onto the matching setter; any other value is ignored.
     */
    public void setAreaNameScore(int area, double score)
    {
        switch(area)
        {
            case 1:
                setAreaName1Score(score);
                break;
            case 2:
                setAreaName2Score(score);
                break;
            case 3:
                setAreaName3Score(score);
                break;
            case 4:
                setAreaName4Score(score);
                break;
        }
    }
    
    public void scoreAreaNames(ScoringAddress parsedAddress)
    {
        // Score Area Names with StringEdit.

        double score = 0.0;

        // Index 0 is unused, so each array index equals its area level.
        String parsedAreas[] = new String [5];
        parsedAreas[0] = null;
        parsedAreas[1] = parsedAddress.getAreaName1();
        parsedAreas[2] = parsedAddress.getAreaName2();
        parsedAreas[3] = parsedAddress.getAreaName3();
        parsedAreas[4] = parsedAddress.getAreaName4();

        int numOfParsedAreas = 0;
        double scores[] = { 0.0, 0.0, 0.0, 0.0, 0.0 };
        double highScore = 0.0;

        // Uppercase values and count number of areas that were parsed ______
        for (int i = 1; i <= 4; i++)
        {
            if ( parsedAreas[i] != null && parsedAreas[i].trim().length() > 0 )
            {
                parsedAreas[i] = parsedAreas[i].toUpperCase();
                numOfParsedAreas++;
            }
        }
        // Score all Areas using StringEdit (this is expensive!) _________________
        EMEA_ScoringAddress scorer = (EMEA_ScoringAddress) parsedAddress;
        String areaName3 = getAreaName3();
        if (areaName3 != null)
        {
            areaName3 = areaName3.toUpperCase();
        }
        // Area 3 is first scored against the candidate's area 3 and then, when that is not exact,
        // against area 4. An exact area 4 match replaces the area 3 score.
        highScore = scorer.scoreItems(parsedAreas[3], areaName3);
        String pStr = null;
        if(parsedAreas[3] != null)
            pStr = FIN_AddressTerm.replaceExtendedChars(parsedAreas[3].toString());

        // Test first char of cand and parsed localities
        String cStr = (getAreaName3() != null) ? FIN_AddressTerm.replaceExtendedChars(getAreaName3()) : null;

        // A differing first letter after extended characters are replaced costs 0.01. For example
        // 0.90 becomes 0.89, so a same-initial candidate with an equal string score ranks higher.
        if(parsedAreas[3] != null && pStr != null && pStr.length() > 0 && cStr != null && cStr.length() > 0
                && (pStr.charAt(0) != cStr.charAt(0)))
            highScore -= 0.01;

        if (highScore != 1.0)
        {
            score = scorer.scoreItems(parsedAreas[3], (getAreaName4() != null) ? getAreaName4().toUpperCase() : null);
            if (score == 1.0)
            {
                highScore = score;
            }
        }
        // Java passes highScore by value, so a better alternative-name score reaches
        // setAreaName3Score but not the local highScore or scores[3].
        scoreAltAreaName3(parsedAreas[3], 3, highScore, scorer);
        scores[3] = highScore;

        setAreaName1Score(scorer.scoreItems(parsedAreas[1],(getAreaName1() != null) ? getAreaName1().toUpperCase() : null));
        scores[1] = getAreaName1Score();
        setAreaName2Score(scorer.scoreItems(parsedAreas[2],(getAreaName2() != null) ? getAreaName2().toUpperCase() : null));
        scores[2] = getAreaName2Score();
        // Add 1 to areas that matched exactly
        int exactMatchedAreas = getNumberExactMatchedAreas(parsedAreas);
        // Find additionalMatches
        // We lookup aliases if all input areas were not exactly described.
        
        boolean alternativeLookup=false;
        // The alias lookup runs only when no alias was chosen yet, fewer input areas matched
        // exactly than were given, and the candidate has an area 3.
        if ((this.getAliasedLocality() == null || this.getAliasedLocality().length() == 0) &&
        		exactMatchedAreas < numOfParsedAreas && getAreaName3() != null){
        	alternativeLookup=true;
        }
                              

        if (alternativeLookup)
        {
            EMEA_GeoInfoRecord geoRecord = null;
            double geoInfoHighScore = scores[3];
            String bestArea = null;
            // Aliases are looked up by the diacritic-free uppercased area 3 together with the
            // outward sorting code of the candidate's post code.
            ArrayList geoInfoRecordArray = FIN_DataManager.getGeoInfoAlias(
                    FIN_AddressTerm.removeDiacritics(getAreaName3().toUpperCase()), FIN_ParsePostAddressRule.getOutwardSortingCode(getPostCode1()), 0);

                String recordTown = null;
                for (int n=0; n<geoInfoRecordArray.size(); n++)
                {
                    geoRecord = (EMEA_GeoInfoRecord)geoInfoRecordArray.get(n);
                    recordTown = getGeoInfoAreaName(4, geoRecord);
                    double geoInfoScore = scorer.scoreItems(parsedAreas[3], (recordTown != null) ? recordTown.toUpperCase() : null);
                    // Keeps the first record that scores strictly higher than the best so far and
                    // stops early on an exact 1.0. If no record beats the current area 3 score,
                    // both the alias and the score stay unchanged.
                    if (geoInfoScore > geoInfoHighScore)
                    {
                        geoInfoHighScore = geoInfoScore;
                        bestArea = recordTown;
                        if (geoInfoScore == 1.0)
                        {
                            break;
                        }
                    }
                }
                if (bestArea != null && bestArea.length()>0){//use aliasedLocality iff there's an actual aliase
                    setAliasedLocality(bestArea);
                    setAreaName3Score(geoInfoHighScore);
                }
        }        
    }




    /**
     * Scores each '/'-separated alternative name against the parsed area and keeps the highest
     * score. The score is written even when there are no alternative names or the incoming score
     * was already 1.0.
     */
    public void scoreAltAreaName3(String parsedAreaName, int AreaNameToScore, double highscore, ScoringAddress scorer)
    {
        String altAreaName3 = getAltAreaName3();
        if(highscore != 1.0 && altAreaName3 != null)
        {
            StringTokenizer tokens = new StringTokenizer(altAreaName3,"/",false);
            String altAreaName3Tokens = null;
            while(tokens.hasMoreTokens())
            {
                altAreaName3Tokens = tokens.nextToken().toUpperCase();
                double tempScore = ((EMEA_ScoringAddress)scorer).scoreItems(altAreaName3Tokens, parsedAreaName);
                if(tempScore > highscore)
                    highscore = tempScore;
            }
        }
        setAreaNameScore(AreaNameToScore, highscore);
    }
    
    // Counts the parsed area names that matched exactly

    protected int getNumberExactMatchedAreas(String[] parsedAreaNames)
    {
        // Only levels that the input actually supplied are counted; an exact score on an absent
        // input area does not count.
        int matches = 0;
        if (getAreaName1Score() == 1.0 && parsedAreaNames[1] != null) matches ++;
        if (getAreaName2Score() == 1.0 && parsedAreaNames[2] != null) matches ++;
        if (getAreaName3Score() == 1.0 && parsedAreaNames[3] != null) matches ++;
        if (getAreaName4Score() == 1.0 && parsedAreaNames[4] != null) matches ++;
        return matches;
    }

    /**
     * Returns the record's name for area level 1 to 4, and null for any other level.
     */
    public String getGeoInfoAreaName(int area, GeoInfoRecord geoRecord)
    {
            switch(area)
            {
                    case 1:
                            return geoRecord.getAreaName1();
                    case 2:
                            return geoRecord.getAreaName2();
                    case 3:
                            return geoRecord.getAreaName3();
                    case 4:
                            return geoRecord.getAreaName4();
            }
            return null;
    }
    
    /**
     * One cached score for an ordered pair of strings. equalItems never matches a null item, so
     * pairs containing null are never found.
     */
    class ItemsCachedScore {
    	
    	private double score; 
    	private String firstItem;
    	private String secondItem;
    	
    	public ItemsCachedScore(String item1, String item2, double score) {
    		this.firstItem = item1;
    		this.secondItem = item2;
    		this.score = score;
    	}
 
        public double getScore(){
        	return score;
        }
       
        public boolean equalItems(String item1, String item2) {
        	if (item1 != null && item1.equals(firstItem)) {
        		if (item2 != null && item2.equals(secondItem)) {
        			return true;
        		}
        	}
        	return false;        			
        }
    }
    
       /**
        * Creates the output candidate and sets its match flags from the component scores. It then
        * computes the geocoded point, adds every left and right range, and records the precision
        * code.
        */
       private CandidateAddress constructCandidateAddress(Address input,
                                                       IConstraints constraints)
    {
        //used for point adjustment
        int debugLevel = DebugLevel.getDebugLevel(1);
        ResourceBundle errorBundle = loadResourceBundleForLocale(constraints.getClientLocale());

        // With an exact post code match and a constraint requiring input or post code match, a
        // numeric generic field 1 ending in "1" clears the close match flag before it is copied to
        // the candidate.
        if (fieldExists( input.getPostCode1()) && getPostCode1Score() == EXACT_CLOSE_MATCH_SCORE && 
        		(constraints.isMustMatchInput() || constraints.isMustMatchPostalCode())) {

        	if (input.getGenericField1() != null && StringUtilities.isNumeric(input.getGenericField1())
        			&& input.getGenericField1().endsWith("1")) {
        		setCloseMatchFlag(false);
        	}
        }

        CandidateAddress candidate = new CandidateAddress(this);
        candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        candidate.setFormattedLocationAddress(getFormattedLocationAddress());
        candidate.setSourceStreetID(getStreetOffset());

        if (fromUserDictionary())
        {
            candidate.setFromUserDictionary();
        }

        // This is dictionary number that this candidate came from.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

        if (isCloseMatch())
        {
            candidate.setCloseMatch();
        }

        if (getCountryScore() == 1.0)
        {
            candidate.setCountryMatched();
        }

        ParsedNumber num = new ParsedNumber(input.getAddressNumber());
        ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());

        // The address number counts as matched when the input has no number, or when the number
        // scored exactly 1.0.
        if ((!num.isEmpty() && getAddressNumberScore() == 1.0)
             || num.isEmpty())
        {
            candidate.setAddressNumberMatched();
        }

        if (getPostAddressScore() == 1.0 && getPreAddressScore() == 1.0)
        {
            candidate.setStreetPrefixAndSuffixMatched();
        }
        
        // Both directional flags come from the same test: all four additional parser field scores
        // summing to 4.
        boolean bPreDirMatched = (getAdditionalParserFieldsScore() == 4);
        boolean bPostDirMatched = (getAdditionalParserFieldsScore() == 4);

        if (bPreDirMatched)
        {
            candidate.setPreDirectionalMatched();
        }
        if (bPostDirMatched)
        {
            candidate.setPostDirectionalMatched();
        }

        boolean bPreTypeMatched = (getPreThoroughfareTypeScore() == 1.0);
        boolean bPostTypeMatched = (getPostThoroughfareTypeScore() == 1.0);

        if (bPreTypeMatched && bPostTypeMatched)
        {
            candidate.setThoroughfareTypeMatched();
        }

        // The post code 1 flag is withheld when generic field 1 is numeric, even if the post code
        // itself scored 1.0.
        if (fieldExists(input.getPostCode1())
            && getPostCode1Score() == 1.0 &&
                (input.getGenericField1() == null || !StringUtilities.isNumeric(input.getGenericField1()))
                )
        {
            candidate.setPostalCode1Matched();
        }

        if (fieldExists(input.getPostCode2())
            && getPostCode2Score() == 1.0)
        {
            candidate.setPostalCode2Matched();
        }

        if (fieldExists(input.getAreaName1())
            && getAreaName1Score() == 1.0)
        {
            candidate.setAreaName1Matched();
        }

        if (fieldExists(input.getAreaName2())
            && getAreaName2Score() == 1.0)
        {
            candidate.setAreaName2Matched();
        }

        if (fieldExists(input.getAreaName3())
            && getAreaName3Score() == 1.0)
        {
            candidate.setAreaName3Matched();
        }

        if (fieldExists(input.getAreaName4())
            && getAreaName4Score() == 1.0)
        {
            candidate.setAreaName4Matched();
        }

        if (fieldExists(input.getPlaceName())
            && getPlaceNameScore() == 1.0)
        {
            candidate.setPlaceNameMatched();
        }

        if(fieldExists(input.getMainAddress()) && getMainAddressScore() == 1.0)
            candidate.setStreetNameMatched();

        setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);

        // Must set this sooner than later.
        int maxRanges = constraints.getMaxRanges();
        candidate.setNumberOfReturnableRanges(maxRanges);

        // With maxRanges 0 no ranges are added. Otherwise every range on both sides is added, side
        // 0 as 1 and side 1 as 2, and a segment must be present.
        if (maxRanges != 0)
        {
            Range range = null;
            CandidateRange candRange;

            Segment segment = getSegment();
            int numLeftRanges = segment.getRangeCount(0);
            int numRightRanges = segment.getRangeCount(1);

            for (int i = 0; i < numLeftRanges; i++)
            {
                range = segment.getRangeAt(i, 0);
                // Pass in parsed number, because we don't know matched
                // number yet.
                candRange = range.toCandidateRange(num, 1,
                                                   unitNum, constraints);
                
                candidate.addCandidateRange(candRange);
            }

            for (int i = 0; i < numRightRanges; i++)
            {
                range = segment.getRangeAt(i, 1);
                // Pass in parsed number, because we don't know matched
                // number yet.
                candRange = range.toCandidateRange(num, 2,
                                                   unitNum, constraints);
                candidate.addCandidateRange(candRange);
            }
        }

        // The precision code is built after the ranges and point are set and is stored as
        // RESULT_CODE.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        return candidate;
    }

    /**
     * Post code 1 is scored with the plain Finnish scorer. A non-exact input that the parser
     * classes as type 4 is retried with a leading zero, so input "2100" is rescored as "02100".
     * Post code 2 is always given 1.0.
     */
    public void scorePostalInformation(ScoringAddress parsedAddress)
    {

        //because EMEA scorePostalInformation will give a reduced score to 
                //Fin postcodes which are variable length.
        double score = scoreItems(getPostCode1(), parsedAddress.getPostCode1(), plainScorer);
        if ( score != 1.0 && parsedAddress.getPostCode1() != null)
        {
           //FIN expects 5 digits which can sometimes appears as 4digits 
            //assume a zero has been removed and adjust score accordingly
            if (FIN_ParsePostAddressRule.getPostCodeType(parsedAddress.getPostCode1()) == 4)
            {
                String pc = parsedAddress.getPostCode1();
                if (pc != null && pc.length() < 5)
                {
                    if (pc.charAt(0) != '0')
                        pc = '0' + pc;
                }
                score = scoreItems(getPostCode1(), pc, plainScorer);
            }
        }
        setPostCode1Score( score );
        setPostCode2Score( 1.0 );
    }
    
    /**
     * Joins post code 1 and post code 2, each followed by two spaces, then area 3 followed by one
     * space, and finally removes the last character. For example "12345" and "Town" give "12345
     * Town".
     */
    public String getFormattedLocationAddress()
    {
        StringBuffer str = new StringBuffer();
        String tmp = getPostCode1();
        if (tmp != null)
        {
           str.append(tmp);
           str.append("  ");
        }
        tmp = getPostCode2();
        if (tmp != null)
        {
           str.append(tmp);
           str.append("  ");
        }
        tmp = getAreaName3();
        if (tmp != null)
        {
           str.append(tmp);
           str.append(" ");
        }

        int len = str.length();

        if (len != 0)
        {
           str.deleteCharAt(len - 1);
        }
        return str.toString();
    }

   
    /**
     * Scans the slots from newest to oldest and stops at the first empty one, since slots fill
     * from index 0 upward.
     */
    private ItemsCachedScore findCachedScore(String item1, String item2)
	{
    	
    	for (int i =0; i < MAX_SCORE_CACHE; ++i) {
    		ItemsCachedScore cachedScore = m_scoreCache[i];
    		// the array is not full
    		if (cachedScore == null)
    		    return null;
    		if (cachedScore.equalItems(item1, item2))
    			return cachedScore;	    			
    	}
    	return null;
    }
    
    /**
     * Shifts every entry down one slot, which discards the entry in slot 19, and puts the new
     * entry at index 0. The caller adds an entry only after a lookup miss.
     */
    private void addIntoScoreCache(String item1, String item2, double score) {
    	ItemsCachedScore cachedScore = new ItemsCachedScore(item1, item2, score);
 	    
    	for (int i = MAX_SCORE_CACHE-2; i >= 0; --i) {
    		m_scoreCache[i+1] = m_scoreCache[i];
    	}
       	m_scoreCache[0] = cachedScore;
    }


    /**
     * The cache key is only the two strings, so a hit returns the stored score whatever scorer or
     * ignored characters were used. Only the post code scoring in this class reaches the cache.
     */
    private double scoreItems(String item1, String item2, StringScorer scorer)
    {
    	return scoreItems(item1, item2, getCharsToIgnore(), scorer);
    }
    
	private double scoreItems(String item1, String item2, String charsToIgnore, StringScorer scorer) {
		double score = 0.0;
		// Pairs with a null item bypass the cache and are scored directly every time.
		if ((item1 != null) && (item2 != null)) 
		{
			ItemsCachedScore cachedScore = findCachedScore(item1, item2);
			if (cachedScore != null) {
				score = cachedScore.getScore();
			} else {
				score = scorer.scoreString(item1, item2, charsToIgnore);
				addIntoScoreCache(item1, item2, score);
			}
		} else {		
		    score = scorer.scoreString(item1, item2, charsToIgnore);
		}
		return score;
	}

    /**
     * Removes parser-internal values from an output candidate: the four generic fields, pre
     * thoroughfare type, pre address, and the parser keys from its additional fields.
     */
    private void performCandidateFieldCleanUp(IResponseCandidate candidateAddress)
    {
        HashMap map = candidateAddress.getAdditionalFields();

        candidateAddress.setGenericField1( null );
        candidateAddress.setGenericField2( null );
        candidateAddress.setGenericField3( null );
        candidateAddress.setGenericField4( null );
        candidateAddress.setPreThoroughfareType( null );        
        candidateAddress.setPreAddress( null );

        if (map != null)
        {
            map.remove( ADDRESS_START );
            map.remove( ADDRESS_END );
            map.remove( PRE_MAIN_ADDRESS_COMMON );
            map.remove( POST_STREET_TYPE_COMMON );
            map.remove( "input_house_number" );
            map.remove( "unparsed_input_street" );
        }
    }
	/**
	 * Reverse geocode results go through the same cleanup as forward geocode results.
	 */
	public ReverseGeocodeCandidateAddress toCandidateAddress(
			ReverseGeocodeLocation location,
			IReverseGeocodeConstraints constraints)
			throws MapMarkerInternalException {
		
		ReverseGeocodeCandidateAddress cand = super.toCandidateAddress(location, constraints);
		
		performCandidateFieldCleanUp(cand);
		
		return cand;
	}
}
