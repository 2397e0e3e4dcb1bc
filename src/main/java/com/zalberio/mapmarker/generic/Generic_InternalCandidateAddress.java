package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoinfoRecord;
import com.zalberio.mapmarker.generic.util.AddressUtilities;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.List;
import java.util.ResourceBundle;

public class Generic_InternalCandidateAddress extends InternalCandidateAddress
{

    // keys to additionalFields, pre and post address info
    public static final String PRE_ADDR_COMMON = "pre.addr.common";
    public static final String POST_ADDR_COMMON = "post.addr.common";
    public static final String POST_MAIN_SEPARATOR = "post.main.separator";
    public static final String POST_TT_SEPARATOR = "post.thoroughfaretype.separator";
    public static final String PRE_TT_SEPARATOR = "pre.thoroughfaretype.separator";
    public static final String PRE_DIRECTIONAL_SEPARATOR = "pre.directional.separator";
    public static final String POST_DIRECTIONAL_SEPARATOR = "post.directional.separator";
    public static final String ADDRESS_END = "address.end";
    public static final String ADDRESS_START = "address.start";
    public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";
    public static final String POST_MAIN_ADDRESS_COMMON = "address.common.post.main";
    public static final String IS_MAJOR_ROAD = "is.major.road";

    // Fields to build PreAddress and PostAddress, if absent
    public static final String POST_STREET_TYPE_COMMON = "post.st_type.common";
    public static final String PRE_STREET_TYPE_COMMON = "pre.st_type.common";
    public static final String POST_STREET_TYPE_SEPARATOR = "address.separator.post.st_type";

    // select values for PRE_ADDR_COMMON and POST_ADDR_COMMON
    public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");
    public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");

    public static int MATCH_NONE = 0;
    public static int MATCH_FIRST = 1;
    public static int MATCH_SECOND = 2;
    public static int MATCH_BOTH_DIFFERENT = 3;
    public static int MATCH_BOTH = 4;

    /**
     * score assigned in a EXACT_MATCH_CLOSE situation
     */
    public static final double EXACT_CLOSE_MATCH_SCORE = 1.0;

    /**
     * store relaxed locality
     */
    private String m_aliasedLocality = null; 
    private String m_addressNumber = null;

    /**
     * controls whether or not this instance does proper case conversion (not the same as match to case) of the result.
     */
    private boolean m_toProperCase = false;

    /**
     * Starts at the largest long so the first range offset computed always becomes the best.
     * Nothing in this class resets it, so a second findClosestRange call only replaces the closest
     * range with a strictly smaller offset.
     */
    protected long bestOffset = Long.MAX_VALUE;

    /**
     * Holds the delimiters to use when generating proper case strings.
     */
    private String m_delimiters = " \t\n\r\f";

    /**
     * if true, indicates that a range was selected "by place name"; such a range has equal "from" and "to" numbers
     */
    private boolean m_houseNumberFromPlace;

    private boolean m_bInputNumberNull;


    public Generic_InternalCandidateAddress()
    {
    }

    public Generic_InternalCandidateAddress(Address addr)
    {
        super(addr);
    }
    /**
     * return a CandidateAddress. Front end for constructCandidateAddress
     */
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException
    {

        // Proper case formatting, when on, applies to the finished candidate.
        CandidateAddress candidate = constructCandidateAddress(input, constraints);
        return formatCandidate(candidate);
    }
    /**
     * Setter method for the m_toProperCase data member. Turns on or off proper case formatting of the strings in this instance.
     */
    protected void setToProperCase(boolean convertToProperCase)
    {
        m_toProperCase = convertToProperCase;
    }
    /**
     * Setter method for the m_delimiters data member used when formatting the candidate.
     */
    protected void setDelimitersForFormat(String delimiters)
    {
        m_delimiters = delimiters;
    }
    /**
     * Method to format the input CandidateAddress if the m_toProperCase data member is true.
     */
    private CandidateAddress formatCandidate(CandidateAddress candidate)
    {
        if (m_toProperCase)
        {
            // The delimiters default to ASCII whitespace and can be replaced through
            // setDelimitersForFormat.
            candidate = (CandidateAddress) (AddressUtilities.getProperAddress(candidate, m_delimiters));
        }
        return candidate;
    }
    /**
     * fills up fields of Candidate address from this instance
     */
    private CandidateAddress constructCandidateAddress(Address input, IConstraints constraints)
    {

        int debugLevel = DebugLevel.getDebugLevel(1);
        ResourceBundle errorBundle = loadResourceBundleForLocale(constraints.getClientLocale());

        CandidateAddress candidate = new CandidateAddress(this);

        // getFormattedStreetAddress in this class always returns null, so this stores null.
        candidate.setFormattedStreetAddress(getFormattedStreetAddress());

        candidate.setFormattedLocationAddress(getFormattedLocationAddress());

        candidate.setSourceStreetID(getStreetOffset());

        if (fromUserDictionary())
            candidate.setFromUserDictionary();

        // The priority is zero-based and the candidate's number one-based: priority 0 is stored as
        // 1.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

        setCloseMatchFlag(candidate);
        setCountryMatchFlag(candidate);

        ParsedNumber num = new ParsedNumber(input.getAddressNumber());

        ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());

        // The number is flagged as matched only when its score is exactly 1.0.
        if (!num.isEmpty())
        {
            if (getAddressNumberScore() == 1.0)
            {
                candidate.setAddressNumberMatched();
                candidate.setAddressNumber(num);
            }
        }
        else
        {
            // An input number that parses empty but is not null leaves the flag unset. Only a null
            // number counts as matched.
            if (input.getAddressNumber() == null)
            {
                candidate.setAddressNumberMatched();
            }
        }

        setStreetPrefixAndSuffixMatchFlag(candidate);
        setDirectionalMatchFlags(candidate);
        setThroughFareTypeMatchFlags(candidate);

        setStreetNameMatchFlag(input, candidate);
        setPostalMatchFlags(input, candidate);

        setAN1MatchFlag(input, candidate);
        setAN2MatchFlag(input, candidate);
        setAN3MatchFlag(input, candidate);
        setAN4MatchFlag(input, candidate);

        setPlaceNameMatchFlag(input, candidate);

        // This must stay after the address number is set above. The override lowers the precision
        // to 2 when the candidate has a point but no address number.
        setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);

        // The ranges come after every flag and the point, and the RESULT_CODE is built after them.
        calculateRangesAndAddToCandidate(constraints, candidate, num, unitNum);
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);

        return candidate;
    }
    protected void setCountryMatchFlag(CandidateAddress candidate)
    {
        if (getCountryScore() == 1.0)
            candidate.setCountryMatched();
    }
    protected void setCloseMatchFlag(CandidateAddress candidate)
    {
        if (this.isCloseMatch())
            candidate.setCloseMatch();
    }

    protected void setAN2MatchFlag(Address input, CandidateAddress candidate)
    {
        if (fieldExists(input.getAreaName2()))
        {
            if (getAreaName2Score() == 1.0)
                candidate.setAreaName2Matched();
        }
    }

    protected void setAN1MatchFlag(Address input, CandidateAddress candidate)
    {
        if (fieldExists(input.getAreaName1()))
        {
            if (getAreaName1Score() == 1.0)
                candidate.setAreaName1Matched();
        }
    }//end setAN1

    protected void setStreetPrefixAndSuffixMatchFlag(CandidateAddress candidate)
    {

        // Both prefix and suffix must score exactly 1.0. One perfect side alone sets nothing.
        if ((getPostAddressScore() == 1.0) && (getPreAddressScore() == 1.0))// preaddr=prefix postaddr=suffix
            candidate.setStreetPrefixAndSuffixMatched();

    }//end setstrPrefixAndsufMatchFlag

    // fills up candidate
    protected void calculateRangesAndAddToCandidate(IConstraints constraints, CandidateAddress candidate, ParsedNumber num, ParsedNumber unitNum)
    {

        // The limit is recorded even when it is 0, in which case no ranges are added.
        int maxRanges = constraints.getMaxRanges();
        candidate.setNumberOfReturnableRanges(maxRanges);
        if (maxRanges == 0)
            return;
        
        Segment segment = getSegment();

        int numLeftRanges = segment.getRangeCount(0);
        int numRightRanges = segment.getRangeCount(1);

        // loops through LEFT ranges
        for (int i = 0; i < numLeftRanges; i++)
        {

            Range range = segment.getRangeAt(i, 0);
            // Segment side 0 (left) is passed as side 1, and segment side 1 (right) as side 2.
            CandidateRange candRange = range.toCandidateRange(num, 1, unitNum, constraints);
            candidate.addCandidateRange(candRange);

        } // end for numLeftRanges

        // loops through RIGHT ranges
        for (int i = 0; i < numRightRanges; i++)
        {

            Range range = segment.getRangeAt(i, 1);

            CandidateRange candRange = range.toCandidateRange(num, 2, unitNum, constraints);
            candidate.addCandidateRange(candRange);

        } // end for numRightRanges

    }//end calculateRangesAndAddToCandidate

    protected void setPlaceNameMatchFlag(Address input, CandidateAddress candidate)
    {
        if (fieldExists(input.getPlaceName()))
            if (getPlaceNameScore() == 1.0)
                candidate.setPlaceNameMatched();
    }//end setPlaceNameMatchFlag

    protected void setAN4MatchFlag(Address input, CandidateAddress candidate)
    {
        if (fieldExists(input.getAreaName4()))
        {
            if (getAreaName4Score() == 1.0)
                candidate.setAreaName4Matched();
        }
    }//end setAN4MatchFlag

    protected void setAN3MatchFlag(Address input, CandidateAddress candidate)
    {
        if (fieldExists(input.getAreaName3()))
        {
            if (getAreaName3Score() == 1.0)
                candidate.setAreaName3Matched();
        }
    }//end setAN3MatchFlag

    protected void setPostalMatchFlags(Address input, CandidateAddress candidate)
    {
        if (fieldExists(input.getPostCode1()))
        {
            if (getPostCode1Score() == 1.0)
                candidate.setPostalCode1Matched();
        }

        if (fieldExists(input.getPostCode2()))
        {
            if (getPostCode2Score() == 1.0)
                candidate.setPostalCode2Matched();
        }
    }//end setPostalMatchFlags

    /**
     * @see setAN2MatchFlag
     */
    protected void setStreetNameMatchFlag(Address input, CandidateAddress candidate)
    {
        if (fieldExists(input.getMainAddress()))
        {
            if (getMainAddressScore() == 1.0)
                candidate.setStreetNameMatched();
        }
    }//end setStreetNameMatchFlag

    protected void setThroughFareTypeMatchFlags(CandidateAddress candidate)
    {
        // Both pre and post thoroughfare types must score exactly 1.0 to set the single flag.
        if ((getPreThoroughfareTypeScore() == 1.0) && (getPostThoroughfareTypeScore() == 1.0))
            candidate.setThoroughfareTypeMatched();
    }//end setThroughFareTypeMatchFlags

    protected void setDirectionalMatchFlags(CandidateAddress candidate)
    {
        if (getPreDirectionalScore() == 1.0)
            candidate.setPreDirectionalMatched();

        if (getPostDirectionalScore() == 1.0)
            candidate.setPostDirectionalMatched();

    }//end setDirectionalMatchFlags

    public String getFormattedStreetAddressWithoutType()
    {

        // A non-empty unparsed address in generic field 1 is returned as is, and nothing below is
        // built.
        String unparsedAddress = getGenericField1();
        if (unparsedAddress != null && unparsedAddress.length() > 0)
        {
            return unparsedAddress;
        }

        // build mainAddress with pre and post street type
        // reconstruct main address

        InternalCandidateAddress addr = this;

        StringBuffer buff = new StringBuffer();
        String tmp = noNulls((String) (addr.getAdditionalFields().get(ADDRESS_START)));
        if (tmp.length() > 0)
            buff.append(tmp + " ");

        tmp = noNulls((String) (addr.getAdditionalFields().get(POST_STREET_TYPE_COMMON)));
        if (tmp.length() > 0)
            buff.append(tmp + " ");

        // No space is added after the pre address, so it runs straight into the pre-main text or
        // the main address.
        tmp = noNulls(getPreAddress());
        if (tmp.length() > 0)
            buff.append(tmp);
        // The pre-main text is followed by a space unless it ends in '-'. Example: "Saint-" and
        // main "Denis" give "Saint-Denis".
        tmp = noNulls((String) (addr.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON)));
        if (tmp.length() > 0)
        {
            buff.append(tmp);
            if (buff.charAt(buff.length() - 1) != '-')
                buff.append(' ');
        }

        tmp = noNulls(addr.getMainAddress());
        if (tmp.length() > 0)
            buff.append(tmp);

        // The post-main text is preceded by a space and followed by one unless it ends in '-'. The
        // result is not trimmed and may end in a space.
        tmp = noNulls((String) (addr.getAdditionalFields().get(POST_MAIN_ADDRESS_COMMON)));
        if (tmp.length() > 0)
        {
            buff.append(' ');
            buff.append(tmp);
            if (buff.charAt(buff.length() - 1) != '-')
                buff.append(' ');
        }

        tmp = noNulls(addr.getGenericField2());
        if (tmp.length() > 0)
            buff.append(tmp + " ");

        tmp = noNulls((String) (addr.getAdditionalFields().get(POST_STREET_TYPE_SEPARATOR)));
        // Only the text "true", in any case, adds the trailing separator space.
        if (tmp.equalsIgnoreCase("true"))
        {
            if (buff.charAt(buff.length() - 1) != '-')
                buff.append(" ");
        }

        return buff.toString();

    }//getFormattedStreetAddressWithoutType

    public String getPostCode1()
    {

        // When the address itself has no postcode, the left side of the segment supplies it. The
        // right side is never used here.
        String postCode1 = super.getPostCode1();
        if (postCode1 == null)
        {
            Segment segment = getSegment();
            if (segment != null)
            {
                postCode1 = segment.getLeftPostCode1();
            }
        }
        return postCode1;

    }//end getPostCode1

    public String getAreaName3()
    {
        String areaName3 = super.getAreaName3();
        // Falls back to the left side of the segment only.
        if (areaName3 == null)
        {
            Segment segment = getSegment();
            if (segment != null)
            {
                areaName3 = segment.getLeftAreaName3();
            }
        }
        return areaName3;
    }//end getAreaNam3

    public String getAreaName4()
    {
        String areaName4 = super.getAreaName4();
        if (areaName4 == null)
        {
            Segment segment = getSegment();
            if (segment != null)
            {
                areaName4 = segment.getLeftAreaName4();
            }
        }
        return areaName4;
    }//end getAreaNam4

    public String getForeignLanguageAreaNames()
    {
        if (getSegment() != null)
        {
            // The cast throws ClassCastException if the segment holds any other GeoInfoRecord
            // type.
            Generic_GeoinfoRecord geoinfoRecord = (Generic_GeoinfoRecord) getSegment().getGeoInfoRecord();
            if (geoinfoRecord != null)
            {
                String aliases = geoinfoRecord.getAltLanguageNames();
                if (aliases != null)
                    return aliases;
            }
        }
        return null;
    }// getForeignLanguageAreaNames

    public String getAreaName2()
    {
        String areaName2 = super.getAreaName2();
        if (areaName2 == null)
        {
            if (getSegment() != null)
            {
                GeoInfoRecord geoinfoRecord = getSegment().getGeoInfoRecord();
    
                // A geoinfo record, when present, replaces the segment's left value. If the chosen
                // source gives null, null is returned.
                if (geoinfoRecord == null)
                {
                    String an2 = getSegment().getLeftAreaName2();
                    if (an2 != null)
                        return an2;
                }
                else
                {
                    String an2 = geoinfoRecord.getAreaName2();
                    if (an2 != null)
                        return an2;
                }
            }
        }
        return areaName2;
    }//end getAreaName2

    public String getAreaName1()
    {
        String areaName1 = super.getAreaName1();
        if (areaName1 == null)
        {
            Segment segment = getSegment();
            if (segment != null)
            {
                // Left side first, then right. The result can still be null.
                String left = segment.getLeftAreaName1();
                if (left != null)
                {
                    areaName1 = left;
                }
                else
                {
                    String right = segment.getRightAreaName1();
                    areaName1 = right;
                }

            }
        }

        return areaName1;
    }//end getAreaName1

    public void writeAddressNumber(String addrNum)
    {
        m_addressNumber = addrNum;
    }

    protected static String noNulls(String in)
    {
        return (in == null) ? "" : in;
    }

    public String getAltAreaName3()
    {
        Segment segment = getSegment();
        if (segment != null)
        {
            String left = segment.getLeftAltAreaName();
            String right = segment.getRightAltAreaName();
            // An alternate name is returned only when both sides have one and they are equal.
            if (left != null && right != null)
            {
                if (left.equals(right))
                    return left;
            }
        }
        return null;
    }//end getAltAreaName3

    protected void setAddressNumberFlags(Address input, CandidateAddress candidate)
    {
        // The match test reads this instance's number, while the stored value is the raw input
        // text.
        String number = input.getAddressNumber();
        ParsedNumber num = new ParsedNumber(this.getAddressNumber());
        if (!num.isEmpty())
        {
            if (this.getAddressNumberScore() == 1.0)
            {
                candidate.setAddressNumberMatched();

                candidate.setAddressNumber(number);
            }
        }
        else
        {
            if (input.getAddressNumber() == null)
                candidate.setAddressNumberMatched();
        }
    }//end setAddressNumberFlags

    /**
     * Looks on both sides of the segment for the range closest to the input number and remembers that range and its
     * side as the closest range.
     */
    public void findClosestRange()
    {
        calculateSegmentOffset(0);
        calculateSegmentOffset(1);
    }

    /**
     * Calculates the offset of the input number from each range on the given side and keeps the closest range and
     * its side. A range is only considered when its odd/even type is 0, equals the input's odd/even type, or is 5 with
     * intermediate records. The offset of a range whose "from" and "to" numbers differ is doubled; for type 5 it is
     * then quartered and stored on the range.
     * 
     * @param side the side to calculate against
     */
    private void calculateSegmentOffset(int side)
    {
        long offset;

        // Get some local copies of data
        ParsedNumber parsedNumber = getInputNumber();
        // Without an input number no closest range is chosen on this side.
        if (parsedNumber == null)
            return;

        Segment segment = getSegment();
        // The count comes from getRangeCount but the ranges from getRanges, so the two must agree
        // for the get below.
        int numRanges = segment.getRangeCount(side);
        List theseRanges = segment.getRanges(side);

        int inputOddEven = parsedNumber.isRangeOddEvenBoth();

        for (int i = 0; i < numRanges; i++)
        {
            Range range = (Range) theseRanges.get(i);

            int oddEven = range.getOddEven();
            // Kept only when the range type is 0, equals the input's odd/even type, or is 5 with
            // intermediate records.
            if (oddEven == 0 || inputOddEven == oddEven
                    || (oddEven == 5 && range.getIntermediateRecordArray() != null))
            {
                offset = range.computeOffsetFromRange(parsedNumber);
                // A single-number range keeps its raw offset. Other ranges are doubled, and type 5
                // is then quartered and stored on the range. Example: a raw offset of 10 becomes
                // 20, or 5 for type 5.
                if (!range.getParsedFrom().equals(range.getParsedTo()))
                {
                    offset *= 2;
                    if (oddEven == 5)
                    {
                        offset /= 4;
                        range.setRangeOffset(offset);
                    }
                }
                // Strict comparison keeps the earlier range on ties. Side 0 is scanned before side
                // 1, so the left side wins equal offsets.
                if (offset < bestOffset)
                {
                    setClosestRange(i);
                    setClosestSegmentSide(side);
                    bestOffset = offset;
                }
            }
        }
    }
    /**
     * @return the offset of the closest range, doubled when its "from" and "to" numbers differ
     */
    public long getAdjustedOffset()
    {
        Segment seg = this.getSegment();
        // Needs a closest range to have been found. For type 5 the stored offset was already
        // halved, so raw 10 is stored as 5 and returned as 10. Raw 11 gives 22 / 4 = 5, also
        // returned as 10.
        Range range = seg.getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
        long offset = range.getRangeOffset();
        if (!range.getParsedFrom().equals(range.getParsedTo()))
            offset *= 2;
        return offset;
    }
    // end getAdjusteOffset

    /**
     * Scores the place names of the single-number ranges on both sides against the input place name and keeps the
     * best scoring range as the matched range. The best score is stored as the place name score.
     */
    protected void findBestPlaceNameMatch(ScoringAddress inputAddress)
    {

        Segment segment = this.getSegment();
        double bestRangeScore = 0.0;
        double currentRangeScore;
        double placeMinimum = this.getPlaceMinimum();

        if (segment == null)
            return;

        String placeName = null;
        String currentPlaceName;

        for (int side = 0; side < 2; side++)
        {

            List rangeList = segment.getRanges(side);
            int rangeCount = rangeList.size();
            for (int i = 0; i < rangeCount; ++i)
            {
                Range range = (Range) rangeList.get(i);

                // Only ranges whose from and to numbers are equal can carry a place name match
                // here.
                if (!range.getParsedFrom().equals(range.getParsedTo()))
                {
                    continue;
                }

                currentPlaceName = range.getPlaceName();

                currentRangeScore = inputAddress.scorePlaceName(currentPlaceName);

                // Scores below the place minimum count as 0, and the best starts at 0, so such
                // ranges never win.
                if (currentRangeScore < placeMinimum)
                    currentRangeScore = 0.0;

                // Strictly greater only, so the first range at the best score is kept.
                if (currentRangeScore > bestRangeScore)
                {
                    bestRangeScore = currentRangeScore;

                    // The side only moves when both from and to numbers are nonzero. Otherwise the
                    // range index is recorded against the previous side.
                    maybeSetSegmentSide(side, range);
                    this.setMatchedRangeNumber(i);
                    this.setNumberFromPlaceMatch(true);
                    m_bInputNumberNull = false;
                    placeName = currentPlaceName;
                }
            }
        }

        // Always written, so with no single-number range above the minimum the place name score
        // becomes 0.
        this.setPlaceNameScore(bestRangeScore);
    }//end findBestPlaceNameMatch

    public ParsedNumber getParsedAddressNumber()
    {
        Segment segment = this.getSegment();
        ParsedNumber inputNumber = getInputNumber();
        // A matched range takes priority. A place match returns the range's from number, since
        // such ranges have equal from and to.
        if (hasMatchingRange())
        {
            Range range = null;
            List rangeList = segment.getRanges(this.getSegmentSide());

            if (rangeList != null && rangeList.size() > 0)
                range = (Range) rangeList.get(this.getMatchedRangeNumber());

            if (range != null)
            {
                // the range is used because it is used also in
                // CandidateRange attributes
                if (this.isHouseNumberFromPlaceMatch())
                    return range.getParsedFrom();

                return range.getMatchedRangeNumber();
            }

        }//end if hasMatchingRange
        else
        // SINGLE SIDE
        {
            // Without an input number the closest range is not consulted, even if one is set.
            if (m_bInputNumberNull == false && inputNumber != null)
            {
                if (hasClosestRange())
                {
                    Range range = null;
                    List rangeList = segment.getRanges(this.getClosestSegmentSide());

                    if (rangeList != null && rangeList.size() > 0)
                        range = (Range) rangeList.get(this.getClosestRangeNumber());
                    if (range != null)
                        return range.getClosestAddressNumber(inputNumber);
                }
            }
            // single side without input number, just return segment to
            // candidateadress
        }

        return this.getStreetCandidateAddress().getParsedAddressNumber();

    }//end getParseAddressNumber

    public String getAddressNumber()
    {
        // A number given to writeAddressNumber overrides every range-based answer below.
        if (m_addressNumber != null)
            return m_addressNumber;

        Segment segment = this.getSegment();
        ParsedNumber inputNumber = this.getInputNumber();
        StreetCandidateAddress street = this.getStreetCandidateAddress();
        // Unlike getParsedAddressNumber, a missing input number returns the street number even
        // when a range was matched, for example by place name.
        if (m_bInputNumberNull || inputNumber == null)
        {
            // StreetCandidateAddress
            return street.getAddressNumber();
        }//bInputNumber

        if (this.hasMatchingRange())
        {
            Range range = null;
            List rangeList = segment.getRanges(this.getSegmentSide());
            if (rangeList != null && rangeList.size() > 0)
                range = (Range) rangeList.get(this.getMatchedRangeNumber());
            if (range != null)
            {
                // the range is used because it is used also in
                // CandidateRange attributes
                if (this.isHouseNumberFromPlaceMatch())
                    return range.getParsedFrom().getCombinedAddressNumber();
                else
                    return range.getMatchedRangeNumber().getCombinedAddressNumber();

            }
        }//end if hasMatchingRange
        else
        // SINGLE SIDE
        {
            if (!this.hasClosestRange())
                return street.getAddressNumber();
            Range range = null;
            List rangeList = segment.getRanges(this.getClosestSegmentSide());
            if (rangeList != null && rangeList.size() > 0)
                range = (Range) rangeList.get(this.getClosestRangeNumber());
            if (range != null)
                return range.getClosestAddressNumber(inputNumber).getCombinedAddressNumber();
        }
        return street.getAddressNumber();
    }//end getAddressNumber

    /**
     * Goes through the ranges on the given side and locates the range containing the input house number. The range
     * matching the most fields of the input number is kept as the matched range. Between ranges matching equally well
     * the smaller range wins, then the one with a matching unit, then the one whose matching unit type matched, then
     * the one with the higher place name score.
     * 
     * @param parsedAddress the instance of ScoringAddress that contains the address that we are comparing with
     * @param side the side of the road
     */
    public void checkSegmentSides(ScoringAddress parsedAddress, int side)
    {
        if (m_bInputNumberNull || this.getInputNumber() == null){
        	return;
        }

        Range bestRange = null;//BEST: most matched fields from input number
        double bestRangePlaceNameScore = 0;
        double placeMinimum = this.getPlaceInRangeMinimum();

        Segment segment = this.getSegment();
        if (segment == null)
        {
            return;// found no best address
        }

        ParsedNumber unitNumber = new ParsedNumber(parsedAddress.getUnitValue());
        String unitType = parsedAddress.getUnitType();

        List rangeList = segment.getRanges(side);
        int inputOddEven = getInputNumber().isRangeOddEvenBoth();

        // goes through each range for a side
        int count = rangeList.size();

        for (int i = 0; i < count; i++)
        {
            Range range = (Range) rangeList.get(i);

            // skip ranges whose odd/even type cannot hold the input number

            int oddEven = range.getOddEven();

            // A range is skipped unless its odd/even type is 0, or 2 with input type other than 1,
            // or 1 with input type other than 2, or 5 with intermediate records. This is looser
            // than calculateSegmentOffset, which needs the two types to be equal.
            if ((oddEven != 0) && (!(oddEven == 2) || inputOddEven == 1) && 
            	(!(oddEven == 1) || inputOddEven == 2)
                    && (!(oddEven == 5 && range.getIntermediateRecordArray() != null)))
                continue;

            int fieldsMatched = range.isNumberInRange(getInputNumber());
            // Only ranges that hold the input number look up a matching unit. Their
            // hasMatchingRangeUnit is what the tie-breaks below read.
            if (fieldsMatched > 0 && unitNumber != null)
            {
                range.findMatchingRangeUnit(unitNumber, unitType);
            }
            
            double rangePlaceNameScore = parsedAddress.scorePlaceName(range.getPlaceName());
            // Place scores below the in-range minimum count as 0, so they cannot decide a tie
            // against a range scoring 0.
            if(rangePlaceNameScore < placeMinimum){
            	rangePlaceNameScore = 0;
            }

            /**
             * If we found a better range on this side keep that one and its score information. If we found an equal range then we have to
             * negotiate further, starting with the range size: the smallest range is closest to the input.
             */
            if (fieldsMatched > getCntAddressNumberFieldsMatched())
            {
                setCntAddressNumberFieldsMatched(fieldsMatched);//overwritten for new one
                setMatchedRangeNumber(i);
                bestRange = range;
                bestRangePlaceNameScore = rangePlaceNameScore;
                setSegmentSide(side);
            }
            else if (fieldsMatched > 0 && fieldsMatched == getCntAddressNumberFieldsMatched())
            {
                // A tie with no bestRange yet means the count was set by an earlier call, for
                // example on the other side. The stored side and index give back that range, and
                // its place score is recomputed without the placeMinimum cut.
                if (bestRange == null)
                {
                    bestRange = (Range) segment.getRanges(getSegmentSide()).get(getMatchedRangeNumber());
                    bestRangePlaceNameScore = parsedAddress.scorePlaceName(bestRange.getPlaceName());
                }

                // The size test comes first. When this range is not smaller, a matching unit, then
                // a matched unit type, then a higher place score can still make it win over a
                // smaller best range.
                if ( range.computeAddressesInRange() < bestRange.computeAddressesInRange() )
                {
                    setMatchedRangeNumber(i);
                    bestRange = range;
                    bestRangePlaceNameScore = rangePlaceNameScore;
                    setSegmentSide(side);
                } //compute size of ranges
                else if ( range.hasMatchingRangeUnit() && !bestRange.hasMatchingRangeUnit() )
                {
                    setMatchedRangeNumber(i);
                    bestRange = range;
                    bestRangePlaceNameScore = rangePlaceNameScore;
                    setSegmentSide(side);
                }
                else if ( range.hasMatchingRangeUnit() && bestRange.hasMatchingRangeUnit() && 
                    range.getRangeUnitAt(range.getMatchingRangeUnit()).getTypeMatched() && 
                    !bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched() ){
                	setMatchedRangeNumber(i);
                    bestRange = range;
                    bestRangePlaceNameScore = rangePlaceNameScore;
                    setSegmentSide(side);
                }
                else if (rangePlaceNameScore > bestRangePlaceNameScore){
               		setMatchedRangeNumber(i);
                    bestRange = range;
                    setSegmentSide(side);
                    bestRangePlaceNameScore = rangePlaceNameScore;
                }
                // using the place match score - if equal choose the first one
            }//m.p

        }//end i<range
    }//end chencksidewithnumbermatch

    public void setInputNumber(ParsedNumber inputNumber)
    {
        super.setInputNumber(inputNumber);
        // Setting an input number always clears the null-number marker.
        m_bInputNumberNull = false;
    }//end setInputNumber

    public String getFormattedStreetAddress()
    {
        return null;
    }//end getFormattedStreetAddress

    public boolean isHouseNumberFromPlaceMatch()
    {
        return this.m_houseNumberFromPlace;
    }//end houseNumber
    protected void setNumberFromPlaceMatch(boolean value)
    {
        this.m_houseNumberFromPlace = value;
    }//end

    private void maybeSetSegmentSide(int side, Range range)
    {
        ParsedNumber from = range.getParsedFrom();
        long from_value = from.getAddressNumber();
        // A zero from or to number leaves the segment side unchanged.
        if (from_value == 0)
            return;

        ParsedNumber to = range.getParsedTo();
        long to_value = to.getAddressNumber();
        if (to_value == 0)
            return;

        setSegmentSide(side);
        return;
    }//end MaybeSetSide

    public void setGeocodedPoint(CandidateAddress candidate, int debugLevel, IConstraints constraints, ResourceBundle errorBundle)
    {
        super.setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);
        // A located candidate without an address number gets precision 2, whatever the superclass
        // set.
        if (candidate.getLocationPoint() != null && candidate.getAddressNumber() == null)
        {
            candidate.setLocationPrecision(2);
        }
    }//end setGeocodedPoint

    public static String reconstructMainAddress(Address addr)
    {
        String unparsedAddress = addr.getGenericField1();
        if (unparsedAddress != null && unparsedAddress.length() > 0)
        {
            return unparsedAddress;
        }

        StringBuffer buff = new StringBuffer();

        // The main and post address are joined by one space only when the post address is
        // non-empty.
        String tmp = noNulls(addr.getMainAddress());
        if (tmp.length() > 0)
            buff.append(tmp);
        tmp = noNulls(addr.getPostAddress());
        if (tmp.length() > 0)
        {
            buff.append(' ');
            buff.append(tmp);
        }

        return buff.toString();
    }//end reconstructMainAddress

    public static String getFormattedPreAddress(Address cand)
    {
        StringBuffer buff = new StringBuffer();

        // Each part is followed by a single space unless it already ends in one. The final trim
        // drops any outer spaces. Example: "rue", "de" and "la" give "rue de la".
        String tmp = noNulls(((String) (cand.getAdditionalFields().get(POST_STREET_TYPE_COMMON))));
        if (tmp.length() > 0)
        {
            buff.append(tmp);
            if (!tmp.endsWith(" "))
                buff.append(" ");
        }

        tmp = noNulls(cand.getPreAddress());
        if (tmp.length() > 0)
        {
            buff.append(tmp);
            if (!tmp.endsWith(" "))
                buff.append(" ");
        }

        tmp = noNulls(((String) (cand.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON))));
        if (tmp.length() > 0)
            buff.append(tmp);

        return buff.toString().trim();

    }//end getFormattedPreAddress
    
    /**
     * Get locality aliased
     */
    public String	getAliasedLocality(){
    	return m_aliasedLocality;
    }
   
    /**
     * Set locality aliased
     * @param loc
     */
    public void	setAliasedLocality( String loc ){
    	m_aliasedLocality = loc;
    }
    
}
