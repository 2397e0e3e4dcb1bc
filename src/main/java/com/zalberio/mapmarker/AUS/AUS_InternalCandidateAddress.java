/*
 * Holds one Australian candidate address while it is scored, ranked and turned into forward or
 * reverse geocoding output, layering local rules over InternalCandidateAddress. The overridden
 * scorers for area names, postal code, address number and unit values write per-field scores and
 * matching flags. Address number scoring records a matched or closest range on the candidate's
 * segment, and later getters, buildPrecisionCode, compareTo and both output conversions read that
 * choice back through getMatchingOrClosestRange. GNAF results get extra handling: level data from
 * the matched range unit, tie breaking between equal ranges, original points, precision from
 * reliability, and a GNAF output street address swapped in during conversion and restored
 * afterwards.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GeoInfoRecord;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_Segment;
import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRangeScore;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class AUS_InternalCandidateAddress extends InternalCandidateAddress
{
    
    /**
     * Bit values passed to setMatchingFlag and tested with isMatchingFlagSet; each is a distinct
     * power of two.
     */
    public static final int PRE_POST_TYPE_SWAP = 0x01;
    public static final int PERFECT_AREANAME3_SCORE_FROM_OTHERS = 0x02;
    public static final int PRE_POST_DIRECTIONAL_SWAP = 0x04;
    public static final int PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR = 0x08;
    public static final int PERFECT_HOUSE_NUMBER_WITH_PARTIAL_RANGE = 0x10;
    public static final int SHIFT_DIRECTIONAL_TO_AREANAME3 = 0x20;
    public static final int AREANAME3_SCORE_FROM_OTHERS = 0x40;
    /**
     * Score that the candidate's area name 2, scored as an area name 3 against the input, must
     * exceed before scoreAreaNames takes it over; e.g. 0.8 qualifies, 0.75 does not.
     */
    private static final double AREA_NAME_3B_SCORE_FLOOR = 0.75;
    /**
     * Coordinate system the GNAF original points are read in; setGeocodedPoint converts from it
     * through WGS84 into the client system.
     */
    private static CoordSys ORIGINAL_POINTS_COORDSYS = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4283");

    /**
     * Written by scoreUnitNumber and used as a tie breaker in compareTo; it keeps its previous
     * value (0.0 unless set) when only one of the two unit values holds a number.
     */
    private double unitNumberScore;

    /**
     * Built lazily by getGNAFInfoData, only for GNAF results that have a segment.
     */
    private AUS_GNAFInfoData m_gnafInfoData;

    /**
     * Input level value and lot marker, refreshed on each scoreAddressNumberNormally call and read
     * by newRangeIsBetter and compareTo when choosing among range units.
     */
    private ParsedNumber m_inputLevelNumber;
    private boolean m_bInputContainedLotNumber;
    /**
     * Level number and full level type name copied from the matched range unit by
     * populateLevelInformation for GNAF results, then written as LEVEL_NUMBER and LEVEL_TYPE by
     * toCandidateAddress.
     */
    private String m_levelNumber;
    private String m_levelType;

    /**
     * whether getFormattedStreetAddress() returns abbreviated street types
     */
    private boolean m_bUseTypeAbbrevs;
    
    // adjust return value of S4 results to include the house number
    private boolean m_adjustS4;
    
    public AUS_InternalCandidateAddress()
    {
        super();
    }

    public AUS_InternalCandidateAddress(Address addr)
    {
        super(addr);
    }
    
    

    /**
     * For GNAF results with a chosen range the number comes from that range's from value, and is
     * withheld (null) when the range is a house number derived from a lot number. Otherwise the
     * base number is used, replaced by the combined parsed number when one exists.
     */
    public String getAddressNumber()
    {
        Range range = getMatchingOrClosestRange();
        if (range != null && fromGNAFDictionary())
        {
            if (((AUS_Range) range).isHouseFromLotNumber())
                return null;
            return range.getParsedFrom().getCombinedAddressNumber();
        }
        String addrnumber = super.getAddressNumber();
        ParsedNumber pn = super.getParsedAddressNumber();
        if (pn != null)
        {
            addrnumber = pn.getCombinedAddressNumber();
        }
        // A value that passes the numeric check and holds a '.' after its first character is cut
        // at the dot, e.g. '12.0' becomes '12'; a leading '.' is left alone because indexOf then
        // returns 0.
        if (addrnumber != null && addrnumber.length() > 0
                && StringUtilities.isNumeric(addrnumber))
        {
            int num = addrnumber.indexOf('.');
            if (num > 0)
            {
                addrnumber = addrnumber.substring(0, num);
            }
        }
        return addrnumber;
    }

    /**
     * Area name 1, taken from the segment if not set
     * 
     */
    public String getAreaName1()
    {
        // An explicitly set value wins; only a null one falls back to the segment, whose left and
        // right values are merged by checkLeftRight, so a segment with differing sides reports its
        // right side.
        String areaName1 = super.getAreaName1();
        if (areaName1 == null)
        {
            Segment segment = this.getSegment();
            if (segment != null)
                return checkLeftRight(
                        segment.getLeftAreaName1(),
                        segment.getRightAreaName1());

        }
        return areaName1;
    }

    /**
     * Area name 2, taken from the segment if not set
     * 
     */
    public String getAreaName2()
    {
        // Same fallback as area name 1: the set value first, then the segment's sides through
        // checkLeftRight.
        String areaName2 = super.getAreaName2();
        if (areaName2 == null)
        {
            Segment segment = this.getSegment();
            if (segment != null)
                return checkLeftRight(
                        segment.getLeftAreaName2(),
                        segment.getRightAreaName2());

        }
        return areaName2;
    }

    /**
     * Area name 3, taken from the segment if not set
     * 
     */
    public String getAreaName3()
    {
        // Same fallback as area name 1; scoreAreaNames reads this value when splitting off a
        // directional, so a segment-supplied name can be split too.
        String areaName3 = super.getAreaName3();
        if (areaName3 == null)
        {
            Segment segment = this.getSegment();
            if (segment != null)
                return checkLeftRight(
                        segment.getLeftAreaName3(),
                        segment.getRightAreaName3());

        }
        return areaName3;
    }

    /**
     * Post code
     * 
     */
    public String getPostCode1()
    {
        // The segment fallback happens before padding, so a three-character segment code is padded
        // as well, e.g. '800' becomes '0800'; codes of any other length are returned unchanged.
        String postCode1 = super.getPostCode1();
        if (postCode1 == null)
        {
            Segment segment = this.getSegment();
            if (segment != null)
                postCode1 = checkLeftRight(
                        segment.getLeftPostCode1(),
                        segment.getRightPostCode1());
        }

        // Add leading '0' to make it 4 digit postcode
        if (postCode1 != null && postCode1.length() == 3)
        {
            postCode1 = "0" + postCode1;
        }

        return postCode1;
    }

    /**
     * score postal information
     */
    public void scorePostalInformation(ScoringAddress scoringAddress)
    {
        // The candidate code comes through getPostCode1 and is already padded; the input is padded
        // below in the same way before any comparison.
        String inputPostCode = scoringAddress.getPostCode1();
        String candidatePostCode = getPostCode1();

        // Base score for two codes that differ; the position bonuses below add 0.3 for the first
        // character and 0.2 for each of the next three.
        double totalScore = 0.1;
        // Missing on exactly one side scores 0.0, and the padding and position checks are skipped.
        if (inputPostCode == null || candidatePostCode == null)
        {
            // both null => perfect match
            if (inputPostCode == null && candidatePostCode == null)
                totalScore = 1.0;
            else
                totalScore = 0.0;
            setPostCode1Score(totalScore);
            return;
        }
        // Add leading '0' to the input the same way getPostCode1 does for the candidate
        if (inputPostCode.length() == 3)
            inputPostCode = "0" + inputPostCode;
        // Example: input '2000' against candidate '2010' matches positions 0, 1 and 3, giving 0.1
        // + 0.3 + 0.2 + 0.2 = 0.8; '3000' against '2000' gets only the last three positions, 0.7.
        if (inputPostCode.equals(candidatePostCode))
        {
            setPostCode1Score(1.0);
        }
        else
        {
            // Four positions are compared. A three-character code on either side is padded to
            // four, and a position missing from either code does not match.
            if (samePostCodeChar(inputPostCode, candidatePostCode, 0))
                totalScore += 0.3;
            if (samePostCodeChar(inputPostCode, candidatePostCode, 1))
                totalScore += 0.2;
            if (samePostCodeChar(inputPostCode, candidatePostCode, 2))
                totalScore += 0.2;
            if (samePostCodeChar(inputPostCode, candidatePostCode, 3))
                totalScore += 0.2;
            setPostCode1Score(totalScore);
        }
    }

    /**
     * Bounds checks come first, so charAt is never called past the end of either string.
     */
    private static boolean samePostCodeChar(String a, String b, int i)
    {
        return i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i);
    }

    /**
     * After the base scoring, up to four steps may overwrite the area name 3 score: a 'CITY' input
     * against a Brisbane candidate, the segment's alternate names, a post directional folded into
     * the candidate's area name, and the candidate's area name 2. A perfect base score skips all
     * of them.
     */
    public void scoreAreaNames(ScoringAddress scoringAddress)
    {
        super.scoreAreaNames(scoringAddress);

        double areaName3Score = getAreaName3Score();
        if (areaName3Score == 1.0)
            return; // perfect score

        // A 'CITY' input, in any case, against a candidate area name 3 containing 'BRISBANE' is
        // set to 0.98, just short of perfect; the alternates below can still raise it.
        if ("CITY".equalsIgnoreCase(scoringAddress.getAreaName3())
                && !StringUtilities.isEmpty(getAreaName3())
                && getAreaName3().contains("BRISBANE"))
            setAreaName3Score(0.98);

        scoreAltAreaName3(scoringAddress);
        // Re-read after the alternates, which may have raised the score and set a flag; this is
        // the value the area name 2 step compares against.
        areaName3Score = getAreaName3Score();
        
        // The split below runs only when the input has a post directional that did not score 1.0.
        if (getPostDirectionalScore() == 1.0 || StringUtilities.isEmpty(scoringAddress.getPostDirectional())) // checking if post directional has perfect score
            ; //score not updated
        else // post directional not perfect, but present
        {
            String an3Orig = getAreaName3();
            if (!StringUtilities.isEmpty(an3Orig))
            {
                // Example: candidate area name 3 'N HOBART' with input post directional 'N' and
                // input area name 3 'HOBART' splits into 'N' and 'HOBART', and scores 1.0 only if
                // AUS_Directionals accepts 'N' as a direction. A name without a space, or starting
                // with one, is not split because tokIdx must be above 0.
                int tokIdx = an3Orig.indexOf(' ');
                if (tokIdx > 0)
                {
                    // splitting areaName 3 as direction and city and compare
                    // with scoringAddress using exact match
                    String dirString = an3Orig.substring(0, tokIdx);
                    String cityString = an3Orig.substring(tokIdx + 1);
                    if (StringUtilities.equalStrings(scoringAddress.getPostDirectional(), dirString)
                            && AUS_Directionals.isDirection(dirString)
                            && StringUtilities.equalStrings(scoringAddress.getAreaName3(), cityString))
                    {
                        setAreaName3Score(1.0);
                        // This flag later turns on both the S and C letters in buildPrecisionCode
                        // and ranks the candidate below an otherwise equal unflagged one in
                        // compareTo.
                        setMatchingFlag(SHIFT_DIRECTIONAL_TO_AREANAME3);
                    }
                    
                    
                }
            }
        }
        
        if (areaName3Score == 1.0) 
            ; // perfect score already
        else if (StringUtilities.isEmpty(getAreaName2()))
            ; // no alt areaname3
        else
        {
            // The candidate's area name 2 is scored as if it were an area name 3 and replaces the
            // score only when it beats both the score read above and the 0.75 floor; e.g. 0.9 over
            // 0.6 is taken, 0.7 over 0.5 is not.
            double m_areaName3bScore = scoringAddress.scoreAreaName3(getAreaName2());

            if (m_areaName3bScore > areaName3Score
                    && m_areaName3bScore > AREA_NAME_3B_SCORE_FLOOR)
            {
                if (m_areaName3bScore == 1.0)
                    setMatchingFlag(PERFECT_AREANAME3_SCORE_FROM_OTHERS);
                setAreaName3Score(m_areaName3bScore);
            }
        }
    }

    /**
     * An input number containing a '-' is interpreted as a range (unless the
     * candidate comes from the GNAF dictionary)
     */
    public void scoreAddressNumber(ScoringAddress scoringAddress)
    {
        String fullAddressNumber = scoringAddress.getAddressNumber();

        if (fullAddressNumber == null
                || fullAddressNumber.indexOf('-') < 0
                || fromGNAFDictionary()) // GNAF candidates match
                                         // normally and are allowed to
                                         // hyphenate the address number
        {
            scoreAddressNumberNormally(scoringAddress);
        }
        else
        { // input contains a '-' and is interpreted as a range
            scoreAddressNumberAsRanged(scoringAddress);
        }

        // Level data is filled in after either scoring path, so it reflects whichever range ended
        // up matched.
        if (fromGNAFDictionary())
            // populate the level information.
            populateLevelInformation();

    }

    /**
     * Leaves the level fields untouched unless a range matched. A range with PID 0 that holds
     * units, none of them matched, gets unit 0 marked as its matching unit on the range itself,
     * and the level data is read from that unit.
     */
    private void populateLevelInformation()
    {
        if (hasMatchingRange())
        {
            int segSide = getSegmentSide();
            int rngNum = getMatchedRangeNumber();

            AUS_Range range = (AUS_Range) getSegment().getRangeAt(rngNum,
                    segSide);

            if (range.hasMatchingRangeUnit()
                    || (range.getPID() == 0 && range.getRangeUnitCount() != 0))
            {
                if (!range.hasMatchingRangeUnit())
                    range.setMatchingRangeUnit(0);

                // level information is only taken from a single
                // matched unit, default to the first one
                int unitNum = range.getMatchingRangeUnit();
                AUS_RangeUnit unit = (AUS_RangeUnit) range
                        .getRangeUnitAt(unitNum);

                if (!StringUtilities.isEmpty(unit.getLevelType()))
                {
                    // The level type is stored as the full name from AUS_AddressUtils rather than
                    // the value held on the unit; either field keeps an earlier value when the
                    // unit has none.
                    m_levelType = AUS_AddressUtils.getFullLevelName(unit
                            .getLevelType());
                }

                if (unit.getLevelNumber() != null)
                {
                    String levelNumber = unit.getLevelNumber()
                            .getCombinedAddressNumber();
                    if (!StringUtilities.isEmpty(levelNumber))
                        m_levelNumber = levelNumber;
                }
            }
        }
    }

    /*
     * for address numbers that use '-': score the first address number on
     * its own, then the second one on its own, and combine the results
     * depending on whether both matched the same range
     */
    private void scoreAddressNumberAsRanged(ScoringAddress scoringAddress)
    {
        // The scoring address is used as scratch space: its address number is replaced by each
        // half in turn and set back to the full value before any result is stored, so callers see
        // it unchanged.
        String fullNumber = scoringAddress.getAddressNumber();
        if (fullNumber == null)
        {
            scoreAddressNumberNormally(scoringAddress);
            return;
        }

        int indexOfDash = fullNumber.indexOf('-');
        if (indexOfDash >= 0)
        {
            String firstPart = fullNumber.substring(0, indexOfDash);
            String secondPart = fullNumber
                    .substring(indexOfDash + 1, fullNumber.length());

            // score the first part
            scoringAddress.setAddressNumber(firstPart);
            scoreAddressNumberNormally(scoringAddress);

            // The first half's field counts and chosen range are saved now because the reset below
            // wipes the candidate's matching state.
            int firstNumFlds = getInputNumber().getNumFields();
            int firstNumFldsMatched = getCntAddressNumberFieldsMatched();
            Range firstRange = null;
            String firstPartMatched = null;
            int firstMatchedSegmentSide = -1;
            int firstMatchedRangeNumber = -1;
            if (getMatchedRangeNumber() >= 0)
            {
                firstRange = getMatchingOrClosestRange();
                firstPartMatched = firstRange.getMatchedRangeNumber()
                        .getCombinedAddressNumber();
                firstMatchedSegmentSide = getSegmentSide();
                firstMatchedRangeNumber = getMatchedRangeNumber();
            }

            // reset and score the second part
            setInputNumber(null);
            // Clearing the counters matters: checkSegmentSides accepts a range only when it
            // matches more fields than the current count, so leftover state from the first half
            // could keep the second half from matching.
            setMatchedRangeNumber(-1);
            setSegmentSide(-1);
            setClosestRange(-1);
            setClosestSegmentSide(-1);
            setMatchingFlag(0);
            setCntAddressNumberFieldsMatched(0);
            scoringAddress.setAddressNumber(secondPart);
            scoreAddressNumberNormally(scoringAddress);

            // The second half's counts and range are captured the same way; its side and range
            // number are not kept because the first half's are restored.
            int secondNumFlds = getInputNumber().getNumFields();
            int secondNumFldsMatched = getCntAddressNumberFieldsMatched();
            Range secondRange = null;
            String secondPartMatched = null;
            if (getMatchedRangeNumber() >= 0)
            {
                secondRange = getMatchingOrClosestRange();
                secondPartMatched = secondRange.getMatchedRangeNumber()
                        .getCombinedAddressNumber();
            }

            // reset and restore the full number
            setInputNumber(null);
            setMatchedRangeNumber(-1);
            setSegmentSide(-1);
            setClosestRange(-1);
            setClosestSegmentSide(-1);
            setMatchingFlag(0);
            setCntAddressNumberFieldsMatched(0);
            scoringAddress.setAddressNumber(fullNumber);

            // both parts matched the same range
            if (firstRange != null && firstRange == secondRange)
            {
                // Both halves landed on the same range object: the score pools the fields, e.g.
                // '10-12' with 1 of 1 and 1 of 1 matched gives 2/2 = 1.0, while 1 of 2 and 2 of 2
                // gives 3/4 = 0.75. The matched number becomes 'first-second', unless the first
                // match already was a hyphenated number equal to the second, which is kept once.
                setAddressNumberScore((double) (firstNumFldsMatched + secondNumFldsMatched)
                        / (double) (firstNumFlds + secondNumFlds));
                setInputNumber(scoringAddress.getParsedAddressNumber());

                if (firstPartMatched.indexOf('-') >= 0
                        && firstPartMatched.equals(secondPartMatched))
                    firstRange.setMatchedRangeNumber(new ParsedNumber(
                            firstPartMatched));
                else
                    firstRange.setMatchedRangeNumber(new ParsedNumber(
                            firstPartMatched + '-' + secondPartMatched));

                setSegmentSide(firstMatchedSegmentSide);
                setMatchedRangeNumber(firstMatchedRangeNumber);

            }
            // only the first part matched a range
            else if (firstRange != null)
            {
                // Only the first half matched: it counts as a perfect match on that half alone,
                // the input number is narrowed to it, and the partial range flag records the
                // shortcut.
                setAddressNumberScore(1.0);
                setInputNumber(new ParsedNumber(firstPart));
                firstRange.setMatchedRangeNumber(new ParsedNumber(
                        firstPartMatched));
                setSegmentSide(firstMatchedSegmentSide);
                setMatchedRangeNumber(firstMatchedRangeNumber);
                setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_PARTIAL_RANGE);
            }
            else
            {
                // Neither half matched, or only the second did: the full hyphenated value, already
                // restored above, is scored the ordinary way.
                scoreAddressNumberNormally(scoringAddress);
            }
        }
        // no '-' in the fullNumber
        else
        {
            scoreAddressNumberNormally(scoringAddress);
        }
    }

    /**
     * Parses the input number, lets findBestRange pick a matching or closest range, settles the
     * unit within that range, then turns the matched field count into the address number score.
     * Several cases lift the score to 1.0, a discarded prefix or suffix lowers it by 5%, and flags
     * record imperfect but accepted matches.
     */
    private void scoreAddressNumberNormally(ScoringAddress scoringAddress)
    {

        ParsedNumber addrNum = scoringAddress.getParsedAddressNumber();

        // fall back to the unit value if there is no address number
        if (addrNum == null)
        {
            ParsedNumber uNum = scoringAddress.getParsedUnitValue();
            if (uNum != null && !uNum.isEmpty())
                addrNum = uNum;
        }
        // With neither an address number nor a unit value the input is marked null, which later
        // yields a score of 1.0 and makes the closest range searches return early.
        setInputNumber(addrNum);
        if (getInputNumber() == null)
            setInputNumberNull(true);

        // The cast assumes an AUS_ScoringAddress; the level value and lot marker are set before
        // findBestRange so the range tie breakers see the current input.
        m_inputLevelNumber = ((AUS_ScoringAddress) scoringAddress)
                .getLevelValue();

        // A unit type of 'LOT', or 'LOT' in generic field 4, marks the input as a lot number,
        // which decides between house-from-lot and ordinary ranges in newRangeIsBetter.
        m_bInputContainedLotNumber = StringUtilities.equalStrings(
                scoringAddress.getUnitType(), "LOT");
        if (!m_bInputContainedLotNumber)
        {
            m_bInputContainedLotNumber = StringUtilities.equalStrings(
                    scoringAddress.getGenericField4(), "LOT");
        }

        setInputUnitId(scoringAddress.getParsedUnitValue());
        findBestRange(scoringAddress);
        
        // For a closest range a matching unit is tried first, then the closest unit; a matched
        // range only looks for a closest unit when it has no matching one.
        if ( !hasMatchingRange() )
        {
            if (hasClosestRange())
            {
                AUS_Range range = (AUS_Range) getSegment().getRangeAt(
                        getClosestRangeNumber(), getClosestSegmentSide());
                range.findMatchingRangeUnit(scoringAddress);
                if ( !range.hasMatchingRangeUnit() )
                    range.findClosestRangeUnit(scoringAddress);
            }
        }
        else
        {
            Range range = getSegment().getRangeAt(getMatchedRangeNumber(),
                    getSegmentSide());
            if ( range != null )
            {
                if ( !range.hasMatchingRangeUnit() )
                    range.findClosestRangeUnit(scoringAddress);
            }
        }

        

        int numFieldsMatched = getCntAddressNumberFieldsMatched();


        // input was null
        if (isInputNumberNull() || getInputNumber() == null)
        {
            setAddressNumberScore(1.0);
            return;
        }
        // Score cases in order: no fields, or more fields matched than exist, count as perfect; so
        // does a three-field hyphenated non-GNAF number with one field matched and some range
        // chosen, and a number with a separator missing just one field.
        int numFields = getInputNumber().getNumFields();

        //
        // score the field.
        //
        if (numFields == 0)
            setAddressNumberScore(1.0);
        else if (numFieldsMatched > numFields)
            setAddressNumberScore(1.0);
        else if (numFields == 3 && getInputNumber().isHyphenatedNumber()
                && numFieldsMatched == 1 && (getMatchingOrClosestRange() != null 
                && !fromGNAFDictionary()))
        {
            setAddressNumberScore(1.0);
        }
        else if (getInputNumber().hasSeparator()
                && numFieldsMatched == getInputNumber().getNumFields() - 1)
        {
            setAddressNumberScore(1.0);
        }
        else
        {
            // Plain ratio otherwise, e.g. 1 of 2 fields gives 0.5; a GNAF range flagged as a GNAF
            // match overrides it with 1.0.
            setAddressNumberScore((double) numFieldsMatched / (double) numFields);
            // for GNAF results a GNAF match on the range is a perfect match
            if ( fromGNAFDictionary() && hasMatchingRange() )
            {
                AUS_Range range = (AUS_Range) getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
                if ( range.wasGNAFMatch())
                    setAddressNumberScore(1.0);
            }

            if (numFieldsMatched == numFields && hasMatchingRange())
            {

                Range range = getSegment().getRangeAt(getMatchedRangeNumber(),
                        getSegmentSide());
                if (range != null && !fromGNAFDictionary())
                {
                    // For non-GNAF ranges a full field match still loses 5% when the range score
                    // reports that the input's prefix or suffix was absent, e.g. 1.0 becomes 0.95.
                    ParsedRangeScore prScore = range.getParsedRangeScore();

                    if (prScore != null
                            && !StringUtilities.isEmpty(prScore
                                    .getAbsentStringForInputNumber()))
                    {
                        if (prScore.isPrefixAbsentFromInputNumber()
                                || prScore.isSuffixAbsentFromInputNumber())
                            // slightly imperfect since a suffix or a prefix
                            // was thrown away
                            setAddressNumberScore(getAddressNumberScore() * 0.95);
                    }
                }
            }
        }

        // An empty input number against a candidate with no number is a perfect score, overriding
        // anything set above.
        if (scoringAddress.getParsedAddressNumber() == null
                && StringUtilities.isEmpty(getAddressNumber()))
        {
            // AddressNumber in scoring address was empty,
            // so return score 1.0
            setAddressNumberScore(1.0);
        }

        // if the input number has a suffix, count it as a matched field
        // (not for GNAF results)
        ParsedNumber inputNumber = scoringAddress.getParsedAddressNumber();
        // For non-GNAF results an input suffix counts as one more matched field and the score is
        // recomputed from the count, e.g. two fields with one matched become 2/2 = 1.0, which also
        // sets the missing-character flag. The count is raised on the candidate, so later readers
        // of it see the extra field.
        if (!fromGNAFDictionary()
                && inputNumber != null
                && inputNumber.getAddressSuffix() != null
                && inputNumber.getAddressSuffix().length() > 0)
        {
            setCntAddressNumberFieldsMatched(getCntAddressNumberFieldsMatched() + 1);
            setAddressNumberScore((double) getCntAddressNumberFieldsMatched() / numFields);
            if (getAddressNumberScore() == 1.0)
            {
                setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR);
            }
        }

        // For GNAF results the flag marks a prefix or suffix that differs between the input and
        // the chosen range's from number, without changing the score.
        if (fromGNAFDictionary())
        {
            Range range = getMatchingOrClosestRange();
            if (range != null && inputNumber != null)
            {
                ParsedNumber candNumber = range.getParsedFrom();
                ParsedNumber scoringNumber = scoringAddress
                        .getParsedAddressNumber();
                if (candNumber != null && scoringNumber != null)
                {
                    String inputSuffix = scoringNumber.getAddressSuffix();
                    String candSuffix = candNumber.getAddressSuffix();
                    if (!StringUtilities.equalStrings(inputSuffix, candSuffix))
                        // suffixes differ
                        setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR);

                    String candPrefix = candNumber.getAddressPrefix();
                    String inputPrefix = scoringNumber.getAddressPrefix();
                    if (!StringUtilities.equalStrings(inputPrefix, candPrefix))
                        // prefixes differ
                        setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR);
                }
            }
        }
    }

    // ranges whose odd/even parity does not fit the input number are skipped.
    // the place name score is zeroed below the place minimum.
    public void checkSegmentSides(ScoringAddress parsedAddress, int side)
    {
        // Scans one side's ranges, recording the one matching most input fields as the matched
        // range number and side. The matched field count is not reset here, so a range on a second
        // side must beat the count left by the first to win.
        if (isInputNumberNull() || getInputNumber() == null)
            return;

        Segment segment = getSegment();
        Range bestRange = null;
        double bestRangePlaceNameScore = 0.0;
        double placeMinimum = getPlaceInRangeMinimum();

        if (segment == null)
            return;

        ParsedNumber parsedUnit = new ParsedNumber(parsedAddress
                .getUnitValue());
        String unitType = parsedAddress.getUnitType();

        List rangeList = segment.getRanges(side);
        int inputOddEven = getInputNumber().isRangeOddEvenBoth();
        int count = rangeList.size();

        for (int i = 0; i < count; i++)
        {
            AUS_Range range = (AUS_Range) rangeList.get(i);

            // Odd/even value 0 is always scanned, value 2 is skipped only for an input of 1, value
            // 1 only for an input of 2, so an input of 0 scans every range.
            int oddEven = range.getOddEven();
            // only look at ranges whose parity fits the input number
            if ((oddEven == 0) || (oddEven == 2 && inputOddEven != 1)
                    || (oddEven == 1 && inputOddEven != 2))
            {
                // isNumberInRange populates matchedRangeNumber.
                int fieldsMatched = range.isNumberInRange(getInputNumber());

                // Find the matching range unit
                range.findMatchingRangeUnit(parsedAddress);
                // Each scanned range has its matching unit looked up before the comparisons, so
                // newRangeIsBetter can weigh unit matches; e.g. a place score of 0.4 with a 0.5
                // minimum counts as 0.0.
                double rangePlaceNameScore = parsedAddress.scorePlaceName(range
                        .getPlaceName());

                if (rangePlaceNameScore < placeMinimum)
                    rangePlaceNameScore = 0.0;

                // A strictly higher field count always wins; ties need at least one matched field
                // plus either the tie breaker or a better place name score on a range that has a
                // place name.
                if (fieldsMatched > getCntAddressNumberFieldsMatched())
                {
                    setCntAddressNumberFieldsMatched(fieldsMatched);
                    setMatchedRangeNumber(i);
                    bestRange = range;
                    bestRangePlaceNameScore = rangePlaceNameScore;
                    setSegmentSide(side);
                }
                // on an equal number of matched fields, take a better range
                // or a better place name match
                else if (fieldsMatched > 0
                        && fieldsMatched == getCntAddressNumberFieldsMatched()
                        && (newRangeIsBetter(bestRange, range)
                                || (!StringUtilities.isEmpty(range.getPlaceName()) && rangePlaceNameScore > bestRangePlaceNameScore)))
                {
                    setMatchedRangeNumber(i);
                    bestRange = range;
                    bestRangePlaceNameScore = rangePlaceNameScore;
                    setSegmentSide(side);
                }

            } // endif
        } // endfor
    }

    // tie breaker between two ranges matching the same number of fields
    private boolean newRangeIsBetter(Range bestRange, Range newRange)
    {
        // Checks run in a fixed order and the first decisive one answers: no current best, a
        // matching unit on the new range only, a type-matched unit, then for GNAF results an exact
        // from number, lot status, level number and unit field count, and last the range covering
        // fewer addresses. Equal on everything keeps the current best.
        if (bestRange == null)
            return true;


        boolean newRangeHasMatchingUnit = newRange.hasMatchingRangeUnit() ? true
                : false;
        boolean bestRangeHasMatchingUnit = bestRange.hasMatchingRangeUnit() ? true
                : false;

        // prefer a range with a matching unit
        if (newRangeHasMatchingUnit && !bestRangeHasMatchingUnit)
            return true;

        // prefer the range type match if the ranges are both units
        if (newRangeHasMatchingUnit && bestRangeHasMatchingUnit)
        {
            RangeUnit newR = newRange
                    .getRangeUnitAt(newRange.getMatchingRangeUnit());
            RangeUnit bestR = bestRange
                    .getRangeUnitAt(bestRange.getMatchingRangeUnit());

            if (newR.getTypeMatched() && !bestR.getTypeMatched())
                return true;
        }

        if (fromGNAFDictionary())
        {
            ParsedNumber inputNumber = getInputNumber();

            // if inputnumber == newrangefrom != bestrangefrom then newrange is
            // winner
            if (inputNumber.compareTo(newRange.getParsedFrom()) == 0
                    && inputNumber.compareTo(bestRange.getParsedFrom()) != 0)
            {
                return true;
            }

            {
                boolean bestRangeIsHouseFromLot = ((AUS_Range) bestRange)
                        .isHouseFromLotNumber();
                boolean newRangeIsHouseFromLot = ((AUS_Range) newRange)
                        .isHouseFromLotNumber();

                // if exactly one is house-from-lot, prefer the one that fits
                // whether the input was a lot number
                if (bestRangeIsHouseFromLot != newRangeIsHouseFromLot)
                {
                    // When exactly one range is house-from-lot, the answer is whether the new
                    // range's lot status equals the input's: a 'LOT' input prefers the
                    // house-from-lot range, any other input the ordinary one.
                    return m_bInputContainedLotNumber == ((AUS_Range) newRange)
                            .isHouseFromLotNumber();
                }

                if (newRangeHasMatchingUnit && bestRangeHasMatchingUnit)
                {
                    AUS_RangeUnit newUnit = (AUS_RangeUnit) newRange
                            .getRangeUnitAt(newRange.getMatchingRangeUnit());
                    AUS_RangeUnit bestUnit = (AUS_RangeUnit) bestRange
                            .getRangeUnitAt(bestRange.getMatchingRangeUnit());

                    // deal with existance first
                    ParsedNumber newUnitLevel = newUnit.getLevelNumber();
                    ParsedNumber bestUnitLevel = bestUnit.getLevelNumber();

                    // With an input level, a unit that has a level beats one without, and between
                    // two different levels the one equal to the input wins; if neither equals it,
                    // the decision falls through to the field counts.
                    if (m_inputLevelNumber != null
                            && !m_inputLevelNumber.isEmpty())
                    {
                        if (newUnitLevel == null && bestUnitLevel != null)
                        {
                            return false;
                        }
                        else if (bestUnitLevel == null && newUnitLevel != null)
                        {
                            return true;
                        }

                        if (newUnitLevel != null && bestUnitLevel != null)
                        {
                            if (!newUnitLevel.equals(bestUnitLevel))
                            {
                                if (m_inputLevelNumber.equals(newUnit
                                        .getLevelNumber()))
                                {
                                    return true;
                                }
                                else if (m_inputLevelNumber.equals(bestUnit
                                        .getLevelNumber()))
                                {
                                    return false;
                                }
                            }
                        }
                    }
                    // no input level, prefer units without a level
                    else
                    {
                        if (newUnitLevel == null && bestUnitLevel != null)
                        {
                            return true;
                        }
                        else if (bestUnitLevel == null && newUnitLevel != null)
                        {
                            return false;
                        }
                    }

                    // OK go for the numbers
                    ParsedRangeScore score1 = bestUnit.getParsedRangeScore();
                    ParsedRangeScore score2 = newUnit.getParsedRangeScore();
                    // Between two units the one whose parsed range score matched more number
                    // fields wins; equal counts fall through to the address count test.
                    if (score1 != null && score2 != null)
                    {
                        if (score2.getNumberFieldsMatched() > score1
                                .getNumberFieldsMatched())
                        {
                            return true;
                        }
                    }
                }
            }
        }

        // prefer the range covering fewer addresses
        if (newRange.computeAddressesInRange() < bestRange
                .computeAddressesInRange())
        {
            return true;
        }

        return false;
    }

    /**
     * Finds the range that is closest to the input number, ignoring the
     * odd/even parity of the ranges.
     * 
     */
    public void findClosestRangeIgnoreParity()
    {
        // Left side first, then right, with no parity filter. On the left an ordinary range beats
        // a house-from-lot one whatever the offset: once an ordinary range is closest later
        // house-from-lot ranges are skipped, and an ordinary range after a house-from-lot closest
        // replaces it even if farther. The right side compares offsets only, and equal offsets
        // matter only for GNAF results.
        if (isInputNumberNull() || getInputNumber() == null)
            return;

        // Long.MAX_VALUE stands for no range yet; a range whose offset is itself Long.MAX_VALUE
        // never wins on offset, and ties at that value are ignored.
        long bestOffset = Long.MAX_VALUE;
        Segment segment = getSegment();
        int numRanges = segment.getRangeCount(0);
        List theseRanges = segment.getRanges(0);
        AUS_Range range;
        long offset;
        boolean curClosestHouseFromLotNumber = false;

        // Iterate through the left side
        for (int i = 0; i < numRanges; ++i)
        {
            range = (AUS_Range) theseRanges.get(i);

            offset = range.computeOffsetFromRange(getInputNumber());

            // Example: range 0 house-from-lot at offset 2 and range 1 ordinary at offset 6 leave
            // range 1 closest with best offset 6, even though range 0 was nearer.
            if (curClosestHouseFromLotNumber && !range.isHouseFromLotNumber())
            {
                // we prefer a real housenumber over an hfl-number
                setClosestRange(i);
                curClosestHouseFromLotNumber = false;
                setClosestSegmentSide(0);
                bestOffset = offset;
            }
            else if (!curClosestHouseFromLotNumber
                    && getClosestRangeNumber() >= 0
                    && range.isHouseFromLotNumber())
            {
                continue;
            }

            if (offset < bestOffset)
            {
                setClosestRange(i);
                curClosestHouseFromLotNumber = range.isHouseFromLotNumber();
                setClosestSegmentSide(0);
                bestOffset = offset;
            }
            else if (offset == bestOffset)
            {
                if (offset != Long.MAX_VALUE && fromGNAFDictionary())
                {
                    // The current best is read through getMatchingOrClosestRange, so when a range
                    // already matched, the tie is judged against the matched range rather than the
                    // closest one.
                    if (newRangeIsBetter(getMatchingOrClosestRange(), range))
                    {
                        setClosestRange(i);
                        curClosestHouseFromLotNumber = range
                                .isHouseFromLotNumber();
                        setClosestSegmentSide(0);
                        bestOffset = offset;
                    }
                }
            }
        }

        // iterate right side
        numRanges = segment.getRangeCount(1);
        // Unlike the left side, the right side has no house-from-lot preference and ignores the
        // left side's lot state.
        theseRanges = segment.getRanges(1);

        for (int i = 0; i < numRanges; ++i)
        {
            range = (AUS_Range) theseRanges.get(i);

            offset = range.computeOffsetFromRange(getInputNumber());

            if (offset < bestOffset)
            {
                setClosestRange(i);
                setClosestSegmentSide(1);
                bestOffset = offset;
            }
            else if (offset == bestOffset)
            {
                if (offset != Long.MAX_VALUE && fromGNAFDictionary())
                {
                    if (newRangeIsBetter(getMatchingOrClosestRange(), range))
                    {
                        setClosestRange(i);
                        setClosestSegmentSide(1);
                        bestOffset = offset;
                    }
                }
            }
        }
    }

    /**
     * Without an input number, the house point nearest to the middle of all the house points of
     * the segment gives the closest range, so the result stands for the whole street.
     */
    private void findClosestPointHouseRangeForNoInputNumber()
    {
        // Two passes over both sides: the first sums every range's house point to get their mean,
        // the second keeps the range whose point has the smallest squared distance to that mean.
        // Example: points (0,0), (2,0) and (10,0) have mean (4,0), so (2,0) with squared distance
        // 4 wins. A segment with no ranges sets nothing because the second pass never runs.
        Segment segment = getSegment();
        double sumX = 0, sumY = 0;
        int count = 0;
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < segment.getRangeCount(side); i++)
            {
                // The house point is looked up by the range's own range number, not by its
                // position in the side's list.
                DirectPosition p = segment.getHousePoint(segment.getRangeAt(i, side).getRangeNumber());
                sumX += p.getX();
                sumY += p.getY();
                count++;
            }
        double best = Double.MAX_VALUE;
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < segment.getRangeCount(side); i++)
            {
                DirectPosition p = segment.getHousePoint(segment.getRangeAt(i, side).getRangeNumber());
                // A strict less-than keeps the first range found at equal distance, left side
                // before right.
                double dx = p.getX() - sumX / count, dy = p.getY() - sumY / count;
                if (dx * dx + dy * dy < best)
                {
                    best = dx * dx + dy * dy;
                    setClosestRange(i);
                    setClosestSegmentSide(side);
                }
            }
    }

    /**
     * Finds the range that is closest to the input number.
     * 
     */
    public void findClosestRange()
    {
        // Without an input number only non-GNAF house segments get a closest range, chosen
        // geometrically; everything else leaves the closest range as it was.
        Segment segment = getSegment();
        if (isInputNumberNull() || getInputNumber() == null)
        {
            if (!fromGNAFDictionary())
                if (segment.isHouseSegment())
                    findClosestPointHouseRangeForNoInputNumber();

            return;
        }

        long bestOffset = Long.MAX_VALUE;
        int numRanges = segment.getRangeCount(0);
        List theseRanges = segment.getRanges(0);
        AUS_Range range;
        long offset;
        int oddEven;

        // Iterate through the left side

        int inputOddEven = getInputNumber().isRangeOddEvenBoth();

        // Parity is stricter than in checkSegmentSides: a range is scanned only if its odd/even
        // value is 0 or equals the input's, so an input of 0 sees only ranges of 0. The
        // house-from-lot state carries from the left loop into the right one, so an ordinary
        // closest range on the left keeps right-side house-from-lot ranges out.
        boolean curClosestHouseFromLotNumber = false;

        for (int i = 0; i < numRanges; ++i)
        {
            range = (AUS_Range) theseRanges.get(i);
            oddEven = range.getOddEven();

            // only look at ranges whose parity fits the input number
            if ((oddEven == 0) || (inputOddEven == oddEven))
            {
                offset = range.computeOffsetFromRange(getInputNumber());

                // Same house-from-lot preference as findClosestRangeIgnoreParity: an ordinary
                // range replaces a house-from-lot closest one even when farther, and
                // house-from-lot ranges are skipped once an ordinary one is closest.
                if (curClosestHouseFromLotNumber
                        && !range.isHouseFromLotNumber())
                {
                    // we prefer a real housenumber over an hfl-number
                    setClosestRange(i);
                    curClosestHouseFromLotNumber = false;
                    setClosestSegmentSide(0);
                    bestOffset = offset;
                }
                else if (!curClosestHouseFromLotNumber
                        && getClosestRangeNumber() >= 0
                        && range.isHouseFromLotNumber())
                {
                    continue;
                }

                if (offset < bestOffset)
                {
                    setClosestRange(i);
                    curClosestHouseFromLotNumber = range
                            .isHouseFromLotNumber();
                    setClosestSegmentSide(0);
                    bestOffset = offset;
                }
                else if (offset == bestOffset)
                {
                    if (offset != Long.MAX_VALUE && fromGNAFDictionary())
                    {
                        if (newRangeIsBetter(getMatchingOrClosestRange(),
                                range))
                        {
                            setClosestRange(i);
                            curClosestHouseFromLotNumber = range
                                    .isHouseFromLotNumber();
                            setClosestSegmentSide(0);
                            bestOffset = offset;

                        }
                    }
                }
            }
        }

        // iterate right side
        numRanges = segment.getRangeCount(1);
        theseRanges = segment.getRanges(1);

        for (int i = 0; i < numRanges; ++i)
        {
            range = (AUS_Range) theseRanges.get(i);
            oddEven = range.getOddEven();

            // only look at ranges whose parity fits the input number
            if ((oddEven == 0) || (inputOddEven == oddEven))
            {
                offset = range.computeOffsetFromRange(getInputNumber());

                if (curClosestHouseFromLotNumber
                        && !range.isHouseFromLotNumber())
                {
                    // we prefer a real housenumber over an hfl-number
                    setClosestRange(i);
                    curClosestHouseFromLotNumber = false;
                    setClosestSegmentSide(1);
                    bestOffset = offset;
                }
                else if (!curClosestHouseFromLotNumber
                        && getClosestRangeNumber() >= 0
                        && range.isHouseFromLotNumber())
                {
                    continue;
                }

                if (offset < bestOffset)
                {
                    setClosestRange(i);
                    curClosestHouseFromLotNumber = range
                            .isHouseFromLotNumber();
                    setClosestSegmentSide(1);
                    bestOffset = offset;
                }
                else if (offset == bestOffset)
                {
                    if (offset != Long.MAX_VALUE && fromGNAFDictionary())
                    {
                        if (newRangeIsBetter(getMatchingOrClosestRange(),
                                range))
                        {
                            setClosestRange(i);
                            curClosestHouseFromLotNumber = range
                                    .isHouseFromLotNumber();
                            setClosestSegmentSide(1);
                            bestOffset = offset;

                        }
                    }
                }
            }
        }

        // nothing found for GNAF, retry without parity
        if (fromGNAFDictionary() && getClosestRangeNumber() < 0)
        {
            // Reached only when no range of fitting parity exists on either side; non-GNAF results
            // keep no closest range in that case.
            findClosestRangeIgnoreParity();
        }
    }

    /**
     * Score the input against the alternate area names supplied from
     * the segment record and set the score to the highest match.
     */
    private void scoreAltAreaName3(ScoringAddress scoringAddress)
    {
        // The alternates come from the segment's geo info record, cast to AUS_GeoInfoRecord; with
        // no segment or record the score stays as it was.
        Segment segment = getSegment();
        if (segment != null && segment.getGeoInfoRecord() != null)
        {
            AUS_GeoInfoRecord record = (AUS_GeoInfoRecord) segment
                    .getGeoInfoRecord();
            setHighestAreaName3Score(scoringAddress,
                    record.getAreaName3Alternates());
        }
    }

    private void setHighestAreaName3Score(ScoringAddress scoringAddress,
            String[] altAreaName3)
    {
        if (altAreaName3 != null)
        {
            // Starts from the current score, so an alternate must strictly beat it, and the loop
            // stops at a perfect one. Example: current 0.6 with alternates scoring 0.8 then 1.0
            // sets 0.8 with AREANAME3_SCORE_FROM_OTHERS, then 1.0 with
            // PERFECT_AREANAME3_SCORE_FROM_OTHERS.
            double bestScore = getAreaName3Score();
            double areaName3bScore;
            for (int i = 0; i < altAreaName3.length && bestScore != 1.0; i++)
            {
                areaName3bScore = scoringAddress
                        .scoreAreaName3(altAreaName3[i]);
                if (areaName3bScore > bestScore)
                {
                    bestScore = areaName3bScore;
                    setAreaName3Score(areaName3bScore);
                    if (areaName3bScore == 1.0)
                        setMatchingFlag(PERFECT_AREANAME3_SCORE_FROM_OTHERS);
                    else
                        setMatchingFlag(AREANAME3_SCORE_FROM_OTHERS);
                }
            }
        }
    }

    /**
     * gets a formatted street address with street types properly expanded
     * 
     */
    public String getFormattedStreetAddress()
    {
        // The S4 path prints the input number as the address number and then sets the stored
        // number to null; toCandidateAddress turns this path on for non-GNAF S4 results that lack
        // a number.
        if ( m_adjustS4 )
        {
            setAddressNumber(getInputNumber());
            String newFIA = AUS_AddressUtils.getFormattedStreetAddress(this,
                false, true, fromGNAFDictionary(), getUseTypeAbbrevs());
            setAddressNumber((String)null);
            return newFIA;
        }
        else
        {
            // Otherwise a house-from-lot range clears the stored address number before formatting,
            // so such a number never appears in the street address.
            AUS_Range range = (AUS_Range) getMatchingOrClosestRange();
            if ( range != null && range.isHouseFromLotNumber())
                setAddressNumber((ParsedNumber)null);
            return AUS_AddressUtils.getFormattedStreetAddress(
               this, false, true, fromGNAFDictionary(), getUseTypeAbbrevs());
        }
    }

    /**
     * Check both left and right get
     * 
     * @param left
     *            String
     * @param right
     *            String
     * @return String
     */
    private String checkLeftRight(String left, String right)
    {
        // Equal sides give that value, differing sides give the right one, a single non-null side
        // gives itself, and two nulls give null.
        if (left != null && right != null)
        {
            if (left.equals(right))
                return left;
            else
                // sides differ: take the right side
                return right;
        }
        else if (left == null)
            return right;
        else
            return left;
    }

    /**
     * Builds the ten-character result code: two characters for the location precision, seven match
     * letters in the fixed order H, P, N, T, S, C, Z with '-' for no match, and a source letter U,
     * G or A. For example precision 0 with every field matched outside both dictionaries gives
     * 'S0HPNTSCZA'. adjustCandidateAddress patches positions 3 and 6, so this order must stay
     * fixed.
     */
    public String buildPrecisionCode(CandidateAddress cand)
    {
        StringBuffer tempGeoResult = new StringBuffer();

        switch (cand.getLocationPrecision())
        {
            case 0: // ie Street Only
                tempGeoResult.append("S0");
                break;
            case 1:
                tempGeoResult.append("S5");
                break;
            case 2:
                tempGeoResult.append("S4");
                break;
            case 10:
                tempGeoResult.append("SG");
                break;
            case 16:
                tempGeoResult.append("S8");
                break;
            case 17:
                tempGeoResult.append("S7");
                break;
            case 18:
                tempGeoResult.append("SC");
                break;
            // Unlisted precision values give '--', keeping the code at ten characters.
            default:
                tempGeoResult.append("--");
                break;
        }

        // H needs a non-empty input number and a matched number that did not come from a lot; a
        // house-from-lot range also clears the output candidate's number so it is not returned.
        AUS_Range range = (AUS_Range) getMatchingOrClosestRange();
        boolean bHouseFromLot = range != null
                && range.isHouseFromLotNumber();

        if (cand.doesAddressNumberMatch()
                && getInputNumber() != null && !getInputNumber().isEmpty()
                && !bHouseFromLot)
            tempGeoResult.append("H");
        else
        {
            tempGeoResult.append("-");
            
            if ( bHouseFromLot ) 
                cand.setAddressNumber( (ParsedNumber) null );
        }

        if (cand.doesPreDirectionalMatch())
            tempGeoResult.append("P");
        else
            tempGeoResult.append("-");

        // N reflects this candidate's own main address score being exactly 1.0, not a match test
        // on the output candidate.
        if (getMainAddressScore() == 1.0)
            tempGeoResult.append("N");
        else
            tempGeoResult.append("-");

        if (cand.doesThoroughfareTypeMatch())
            tempGeoResult.append("T");
        else
            tempGeoResult.append("-");

        // if the post directional was shifted into the area name 3,
        // treat both the post directional and the area name 3 as matched
        if (cand.doesPostDirectionalMatch() || isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3))
            tempGeoResult.append("S");
        else
            tempGeoResult.append("-");

        if (cand.doesAreaName3Match() || isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3))
            tempGeoResult.append("C");
        else
            tempGeoResult.append("-");

        if (cand.doesPostalCode1Match())
            tempGeoResult.append("Z");
        else
            tempGeoResult.append("-");

        // U takes priority over G when the output candidate reports a user dictionary source.
        if (cand.fromUserDictionary())
        {
            tempGeoResult.append("U");
        }
        else if (fromGNAFDictionary())
        {
            tempGeoResult.append("G");
        }
        else
        {
            tempGeoResult.append("A");
        }
        return tempGeoResult.toString();
    }

    /**
     * Wraps the base conversion in this order: store the abbreviation choice and clear a
     * house-from-lot number, suspend range packing, swap in the GNAF output street, convert, then
     * adjust types, place name, ranges, result code and extra fields, restore the street, and last
     * patch S4 results. The casts assume AUS constraints are passed.
     */
    public CandidateAddress toCandidateAddress(Address input,
            IConstraints constraints) throws MapMarkerInternalException
    {
        // Stored so the getFormattedStreetAddress override, called during and after conversion,
        // uses the same abbreviation choice as the type adjustment below.
        setUseTypeAbbrevs(((AUS_IConstraints) constraints)
                .isReturnStreetTypeAbbrevs());

        int originalRangeRequest = 0;
        AUS_Range range = (AUS_Range) getMatchingOrClosestRange();
        if (range != null && range.isHouseFromLotNumber())
            setAddressNumber((ParsedNumber)null);
        
        // turn off the packing of the range list and hold on to it for later
        if (constraints.getMaxRanges() != 0)
        {
            // The base conversion runs with max ranges at 0; the requested count is restored
            // afterwards and populateCandidateRanges then builds the list for both sides. A
            // request of 0 skips both steps.
            originalRangeRequest = constraints.getMaxRanges();
            constraints.setMaxRanges(0);
        }

        // save this for later and set the matching street candidate address
        // to the gnaf one
        AUS_StreetCandidateAddress savedStreet = null;
        // Matching flags are read before the swap and set again after it, so the base conversion
        // works from the flags scoring produced.
        int currentMatchFlags = getMatchingFlags();
        if (fromGNAFDictionary())
        {
            savedStreet = (AUS_StreetCandidateAddress) getStreetCandidateAddress();
            // The original street candidate is kept in savedStreet and put back near the end of
            // the method.
            setStreetCandidateAddress(savedStreet.createGNAFOutputAddress());
            setMatchingFlags(currentMatchFlags);
        }

        // we run the base class to make the input address
        CandidateAddress newAddr = super.toCandidateAddress(input, constraints);

        // Street types are set to abbreviations or full names following the constraints, with the
        // GNAF source passed to the helper.
        AUS_AddressUtils.adjustCandidateStreetTypes(newAddr,
                fromGNAFDictionary(),
                ((AUS_IConstraints) constraints).isReturnStreetTypeAbbrevs());

        // preserve the placename from the input address if the output address
        // placename is empty
        if (!StringUtilities.isEmpty(input.getPlaceName())
                && StringUtilities.isEmpty(newAddr.getPlaceName()))
        {
            newAddr.setPlaceName(input.getPlaceName());
        }

        // pack the rangelist
        if (originalRangeRequest != 0)
        {
            newAddr.setNumberOfReturnableRanges(originalRangeRequest);
            constraints.setMaxRanges(originalRangeRequest);
            populateCandidateRanges(newAddr, input, (AUS_IConstraints) constraints);
        }
        
        // adjust the result code
        adjustCandidateAddress(input, newAddr);

        // add the GNAF information if the result came from gnaf
        AUS_GNAFInfoData gnafInfoData = getGNAFInfoData();
        if (gnafInfoData != null)
        {
            if (!isCloseMatch() && StringUtilities.isEmpty(input.getMainAddress()) &&
                    !StringUtilities.isEmpty(input.getPlaceName()))
            {
                // only the place matched: put the place and unit
                // before the street
                String str = AUS_AddressUtils.getPlaceAndUnitForNonClosePlaceCandidate(
                        this, newAddr);
                if (str != null)
                    newAddr.setPlaceName(str);
                
                // The street address prefix is built as type, space, value, space, then the street
                // text, e.g. 'UNIT' and '3' give 'UNIT 3 ' in front; a unit type without a unit
                // value leaves the street address unchanged.
                StringBuffer buf = null;
                if ( ! StringUtilities.isEmpty(getUnitType()) )
                    buf = new StringBuffer(getUnitType());
            
                if ( ! StringUtilities.isEmpty(getUnitValue()) )
                {
                    if ( buf != null )
                        buf.append(' ');
                    else
                        buf = new StringBuffer();
                    buf.append(getUnitValue());
                    
                    buf.append(' ');
                    buf.append(newAddr.getFormattedStreetAddress());
                    newAddr.setFormattedStreetAddress(buf.toString());
                }
            }

            // GNAF info fields are added whether or not the place-only rewrite above ran.
            gnafInfoData.addInfoDataIntoAdditionalFields(newAddr);
        }

        if (!StringUtilities.isEmpty(getLevelNumber()))
        {
            newAddr.addKeyValueToAdditionalFields("LEVEL_NUMBER",
                    getLevelNumber());
        }

        if (!StringUtilities.isEmpty(getLevelType()))
        {
            newAddr.addKeyValueToAdditionalFields("LEVEL_TYPE",
                    getLevelType());
        }

        // The user dictionary original coordinates are added only when the chosen range carries
        // both latitude and longitude.
        if (range != null
                && !StringUtilities.isEmpty(range.getUDOriginalLatitude())
                && !StringUtilities.isEmpty(range.getUDOriginalLongitude()))
        {
            newAddr.addKeyValueToAdditionalFields("UD_ORIGINAL_LATITUDE",
                    range.getUDOriginalLatitude());
            newAddr.addKeyValueToAdditionalFields("UD_ORIGINAL_LONGITUDE",
                    range.getUDOriginalLongitude());
        }

        // set back the street candidate address if necessary
        if (savedStreet != null)
        {
            setStreetCandidateAddress(savedStreet);
            setMatchingFlags(currentMatchFlags);
        }

        // for S4 results without an address number, put the input
        // number into the address
        if (!fromGNAFDictionary()
                && newAddr.getPrecisionCode().startsWith("S4")
                && StringUtilities.isEmpty(newAddr.getAddressNumber())
                && getInputNumber() != null
                && !StringUtilities.isEmpty(getInputNumber()
                        .getCombinedAddressNumber()))
        {
            // Runs after the result code exists because the S4 test reads the output's precision
            // code; setting m_adjustS4 makes getFormattedStreetAddress include the input number
            // for this call.
            m_adjustS4 = true;
            newAddr.setFormattedStreetAddress( getFormattedStreetAddress() );
            newAddr.setAddressNumber(getInputNumber().getCombinedAddressNumber());
        }

        // inputMatchScore is inherited; it is written as text under INPUT_MATCH_SCORE on every
        // forward result.
        newAddr.addKeyValueToAdditionalFields("INPUT_MATCH_SCORE", String.valueOf( inputMatchScore ));
        return newAddr;
    }

    private void populateCandidateRanges(CandidateAddress candidate,
            Address input, AUS_IConstraints constraints)
    {
        // Converts every range on both sides, left as side 1 and right as side 2, passing the
        // input address and unit numbers and, when requested, each range's GNAF original point;
        // ranges are added left side first, in list order.
        ParsedNumber num = new ParsedNumber(input.getAddressNumber());
        ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());

        AUS_Segment segment = (AUS_Segment) getSegment();
        int numLeftRanges = segment.getRangeCount(0);
        int numRightRanges = segment.getRangeCount(1);
        AUS_Range range;
        CandidateRange candRange;
        for (int i = 0; i < numLeftRanges; i++)
        {
            range = (AUS_Range) segment.getRangeAt(i, 0);
            candRange = range.toCandidateRange(num, 1,
                    unitNum, constraints, getGNAFOriginalCoordinates(
                            range.getRangeNumber(), constraints),
                    candidate.getAreaName1(), constraints.getMaxRangeUnits());
            candidate.addCandidateRange(candRange);
        }

        for (int i = 0; i < numRightRanges; i++)
        {
            range = (AUS_Range) segment.getRangeAt(i, 1);
            candRange = range.toCandidateRange(num, 2, unitNum,
                    constraints, getGNAFOriginalCoordinates(range
                            .getRangeNumber(), constraints), candidate
                            .getAreaName1(), constraints.getMaxRangeUnits());
            candidate.addCandidateRange(candRange);

        }
    }

    /**
     * Returns null unless all three checks pass; the point is looked up on the AUS segment by the
     * range's range number.
     */
    LongPoint getGNAFOriginalCoordinates(int rangeIndex,
            AUS_IConstraints constraints)
    {
        // only if the original coordinates were requested
        if (!constraints.returnGNAFOriginal())
            return null;

        // only return it if the result was from gnaf (not street level)
        if (!fromGNAFDictionary())
            return null;

        // only return it if the result is non-centroid.
        if (!getSegment().isHouseSegment())
            return null;

        return ((AUS_Segment) getSegment()).getOriginalPoint(rangeIndex);
    }

    /**
     * A directional missing from the input counts as matched; one present needs a score of exactly
     * 1.0. When either differs from the output candidate's flag, the flags are updated and, for a
     * ten-character RESULT_CODE, position 3 becomes 'P' or '-' and position 6 'S' or '-', leaving
     * the rest. Example: 'S5H-NTSCZA' with the pre directional now matched becomes 'S5HPNTSCZA'.
     */
    private void adjustCandidateAddress(Address input, 
            CandidateAddress candidate) throws MapMarkerInternalException
    {
        boolean bPreDirMatched = true;
        if (fieldExists(input.getPreDirectional()))
            bPreDirMatched = (getPreDirectionalScore() == 1.0);

        boolean bPostDirMatched = true;
        if (fieldExists(input.getPostDirectional()))
            bPostDirMatched = (getPostDirectionalScore() == 1.0);

        boolean bOldPreDirMatched = candidate.doesPreDirectionalMatch();
        boolean bOldPostDirMatched = candidate.doesPostDirectionalMatch();
        
        // update the result code if the pre or post directional
        // match differs from the candidate's
        if (bPreDirMatched != bOldPreDirMatched
                || bPostDirMatched != bOldPostDirMatched)
        {
            // update candidate's predirectional and postdirectional
            candidate.setPreDirectionalMatched(bPreDirMatched);
            candidate.setPostDirectionalMatched(bPostDirMatched);
            // update the result code
            Map fields = candidate.getAdditionalFields();
            String geoResultCode = (String) fields.get("RESULT_CODE");

            // build a new result code.
            if (geoResultCode.length() == 10)
            {
                StringBuffer buf = new StringBuffer(geoResultCode.length());
                for (int index = 0; index < geoResultCode.length(); index++)
                {
                    if (index == 3 && bPreDirMatched != bOldPreDirMatched)
                        buf.append(bPreDirMatched ? 'P' : '-');
                    else if (index == 6 && bPostDirMatched != bOldPostDirMatched)
                        buf.append(bPostDirMatched ? 'S' : '-');
                    else
                        buf.append(geoResultCode.charAt(index));
                }
                fields.put("RESULT_CODE", buf.toString());
            }
        }
    }

    /**
     * Unit number scoring runs after the base scores are computed.
     */
    public void computeScores(ScoringAddress scoringAddress, String charsToIgnore)
    {
        super.computeScores(scoringAddress, charsToIgnore);
        scoreUnitNumber(scoringAddress);
    }

    /**
     * Empty unit type and value on both sides is a perfect 1.0. A candidate without a unit type
     * but with a unit value scores 0.95 when the input also has a unit value, whatever the input's
     * unit type. Everything else uses the base scoring.
     */
    public void scoreUnitType(ScoringAddress scoringAddress)
    {
        if (StringUtilities.isEmpty(getUnitType())
                && StringUtilities.isEmpty(scoringAddress.getUnitType())
                && StringUtilities.isEmpty(getUnitValue())
                && StringUtilities.isEmpty(scoringAddress.getUnitValue()))
            setUnitTypeScore(1.0);
        // candidate has no unit type but both have a unit value
        else if (StringUtilities.isEmpty(getUnitType())
                && !StringUtilities.isEmpty(getUnitValue())
                && !StringUtilities.isEmpty(scoringAddress.getUnitValue()))
            setUnitTypeScore(0.95);
        else
            // default
            super.scoreUnitType(scoringAddress);
    }

    /*
     * scores the numeric parts of the input and candidate unit values.
     */
    public void scoreUnitNumber(ScoringAddress scoringAddress)
    {

        // extractDouble gives -1 for a value with no number. Both numeric: an input below the
        // candidate scores input/candidate, e.g. 3 against 5 gives 0.6; otherwise input/(2 × input
        // − candidate), e.g. 5 against 3 gives 5/7 ≈ 0.71, and equal numbers give 1.0.
        double scoringUnitNumber = AUS_StringUtilities.extractDouble(
                scoringAddress.getUnitValue());
        double unitNumber = AUS_StringUtilities.extractDouble(getUnitValue());

        if ( scoringUnitNumber == -1 && unitNumber == -1 )
        {
            // neither value contains a number
            setUnitNumberScore(1.0);
        }
        // if only one of them contains a number the score is left unchanged
        else if ( scoringUnitNumber != -1 && unitNumber != -1 )
        {
            // both contain a number
            double score = 0.0;
            if ( scoringUnitNumber < unitNumber )
                score = scoringUnitNumber / unitNumber;
            else
                score = scoringUnitNumber / ( scoringUnitNumber + ( scoringUnitNumber - unitNumber ));
            setUnitNumberScore(score);
        }
    }

    /**
     * A positive result means this candidate ranks above cand2. Close match decides first, with
     * the dictionary bonus splitting two close matches; then perfect match; then combined address
     * score. Equal scores fall to the additional field, postal, place name and main address
     * scores, the area name flags, range details, dictionary bonus, lowest house number and
     * finally user dictionary priority.
     */
    public int compareTo(Object o2)
    {
        AUS_InternalCandidateAddress cand2 = (AUS_InternalCandidateAddress) o2;
        boolean bCand1Match = isCloseMatch();
        boolean bCand2Match = cand2.isCloseMatch();

        if (bCand1Match == false && bCand2Match == true)
            return -1;
        else if (bCand1Match == true && bCand2Match == false)
            return 1;
        // if either one is dictionary and one isn't, dictionary wins
        else if (bCand1Match == true && bCand2Match == true
                && hasDictionaryBonus() != cand2.hasDictionaryBonus())
        {
            if (hasDictionaryBonus())
                return 1;
            else
                return -1;

        }
        // Perfect match is compared next for every pair the close match test did not split.
        bCand1Match = isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();

        if (bCand1Match == false && bCand2Match == true)
            return -1;
        else if (bCand1Match == true && bCand2Match == false)
            return 1;

        // combined score goes first now,
        // flags and address score are tiebreakers
        double score1 = getCombinedAddressScore();
        double score2 = cand2.getCombinedAddressScore();

        // If scores are the same
        if (score1 == score2)
        {
            // Only exactly equal combined scores reach the tie breakers; any difference, however
            // small, is decided at the end of the method.
            score1 = getCombinedAdditionalFieldScore();
            score2 = cand2.getCombinedAdditionalFieldScore();

            if (score1 < score2)
                return -1;
            if (score1 > score2)
                return 1;
            
            // okay - compare Post code now
            score1 = getPostCode1Score();
            score2 = cand2.getPostCode1Score();

            if (score1 < score2)
                return -1;
            if (score1 > score2)
                return 1;
            
            // okay - compare place name
            score1 = getPlaceNameScore();
            score2 = cand2.getPlaceNameScore();

            if (score1 < score2)
                return -1;
            if (score1 > score2)
                return 1;
            
            // compare on the main match
            score1 = getMainAddressScore();
            score2 = cand2.getMainAddressScore();

            if (score1 < score2)
                return -1;
            if (score1 > score2)
                return 1;
            
            // then compare the matching flags
            
            if (!isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS)
                    && cand2.isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS))
                return 1;
            else if (isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS)
                    && !cand2.isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS))
                return -1;

            // Area name 3 scores taken from alternates or area name 2 count against a candidate:
            // of two otherwise equal ones, the one without the perfect flag ranks higher, then the
            // same test runs for this partial flag.
            if (!isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS)
                    && cand2.isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS))
                return 1;
            else if (isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS)
                    && !cand2.isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS))
                return -1;

            // a candidate whose directional was not shifted into the
            // area name is better
            if (!isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3)
                    && cand2.isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3))
                return +1;
            else if (isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3)
                    && !cand2.isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3))
                return -1;

            
            // When neither matched a range, the one with a closest range ranks higher; with both,
            // the smaller stored offset of the closest range, then the unit number score, then the
            // unit values compared as integers decide.
            if (!hasMatchingRange() && !cand2.hasMatchingRange())
            {
                if (hasClosestRange() && cand2.hasClosestRange())
                {

                    Range cand1Closest = getSegment().getRangeAt(
                            getClosestRangeNumber(), getClosestSegmentSide());

                    Range cand2Closest = cand2.getSegment().getRangeAt(
                            cand2.getClosestRangeNumber(),
                            cand2.getClosestSegmentSide());

                    long cand1Offset = cand1Closest.getRangeOffset();
                    long cand2Offset = cand2Closest.getRangeOffset();

                    // smaller offset is better
                    if (cand1Offset < cand2Offset)
                    {
                        return 1;
                    }
                    else if (cand1Offset > cand2Offset)
                    {
                        return -1;
                    }

                    score1 = getUnitNumberScore();
                    score2 = cand2.getUnitNumberScore();

                    if (score1 < score2)
                        return -1;
                    else if (score1 > score2)
                        return 1;
                    
                    // Reached only with equal offsets and unit scores; both unit values must be
                    // non-empty, otherwise the comparison continues to the dictionary bonus.
                    if ( !AUS_StringUtilities.isEmpty( getUnitValue()) && !AUS_StringUtilities.isEmpty (cand2.getUnitValue()) )
                        return compareAsIntegers( cand2 );
                }
                else if (hasClosestRange())
                {
                    // preference cand1
                    return 1;
                }
                else if (cand2.hasClosestRange())
                {
                    // preference cand2
                    return -1;
                }
            }
            else if (hasMatchingRange() && cand2.hasMatchingRange())
            {
                // Both matched a range: a matching unit ranks higher; between two units, level
                // presence and then nearness to the input level decide, then the range covering
                // fewer addresses, then the unit number score.
                Range cand1Matched = getSegment().getRangeAt(
                        getMatchedRangeNumber(), getSegmentSide());

                Range cand2Matched = cand2.getSegment().getRangeAt(
                        cand2.getMatchedRangeNumber(),
                        cand2.getSegmentSide());

                boolean bUnitMatch1 = cand1Matched.hasMatchingRangeUnit();
                boolean bUnitMatch2 = cand2Matched.hasMatchingRangeUnit();
                // always prefer a unit match
                if (bUnitMatch1 && !bUnitMatch2)
                {
                    return 1;
                }
                else if (!bUnitMatch1 && bUnitMatch2)
                {
                    return -1;
                }
                else if (bUnitMatch1 && bUnitMatch2)
                {
                    AUS_RangeUnit unit1Matched = (AUS_RangeUnit) cand1Matched
                            .getRangeUnitAt(cand1Matched.getMatchingRangeUnit());
                    AUS_RangeUnit unit2Matched = (AUS_RangeUnit) cand2Matched
                            .getRangeUnitAt(cand2Matched.getMatchingRangeUnit());

                    // deal with existance first
                    ParsedNumber unitLevel1 = unit1Matched.getLevelNumber();
                    ParsedNumber unitLevel2 = unit2Matched.getLevelNumber();

                    // Level presence uses this candidate's input level for both sides: without one
                    // the unit lacking a level ranks higher, with one the unit having a level
                    // does.
                    if (unitLevel1 == null && unitLevel2 != null)
                    {
                        if (m_inputLevelNumber == null)
                        { // no input, so drop existers
                            return 1;
                        }
                        else
                        { // input so drop non-existers
                            return -1;
                        }
                    }
                    else if (unitLevel1 != null && unitLevel2 == null)
                    {
                        if (m_inputLevelNumber == null)
                        { // no input, so drop existers
                            return -1;
                        }
                        else
                        { // input so drop non-existers
                            return 1;
                        }
                    }

                    // go for the distances
                    if (unitLevel1 != null && unitLevel2 != null)
                    {
                        if (m_inputLevelNumber != null)
                        {
                            if (!unitLevel1.equals(unitLevel2))
                            {
                                // Two different levels are measured by computeDifference from the
                                // input level, and the smaller difference ranks higher.
                                int finalMod = 1;
                                long dist1 = m_inputLevelNumber.computeDifference(
                                        unitLevel1, finalMod);
                                long dist2 = m_inputLevelNumber.computeDifference(
                                        unitLevel2, finalMod);
                                if (dist1 < dist2)
                                {
                                    return 1;
                                }
                                else if (dist1 > dist2)
                                {
                                    return -1;
                                }
                            }
                        }
                    }
                }

                // Fewer addresses in the matched range ranks higher, e.g. a range of 2 addresses
                // beats one of 20.
                long cand1AddressesCount = cand1Matched
                        .computeAddressesInRange();
                long cand2AddressesCount = cand2Matched
                        .computeAddressesInRange();

                // prefer the range covering fewer addresses
                if (cand1AddressesCount < cand2AddressesCount)
                {
                    return 1;
                }
                else if (cand1AddressesCount > cand2AddressesCount)
                {
                    return -1;
                }

                score1 = getUnitNumberScore();
                score2 = cand2.getUnitNumberScore();

                if (score1 < score2)
                    return -1;
                else if (score1 > score2)
                    return 1;

            }
            else if (hasMatchingRange())
            {
                return 1;
            }
            else if (cand2.hasMatchingRange())
            {
                return -1;
            }

            // Any range-level tie falls through to the dictionary bonus, where a candidate holding
            // it ranks higher.
            if (hasDictionaryBonus() != cand2.hasDictionaryBonus())
            {
                // any dictionary entry wins.
                if (hasDictionaryBonus())
                    return 1;
                else
                    return -1;

            }
            // A lower smallest house number on the segment ranks higher; a null lowest number
            // ranks above a present one.
            ParsedNumber lowest1 = getLowestHouseNumber();
            ParsedNumber lowest2 = cand2.getLowestHouseNumber();
            if (lowest1 != null && lowest2 != null)
            {
                if (lowest1.compareTo(lowest2) < 0)
                    return 1;
                else if (lowest1.compareTo(lowest2) > 0)
                    return -1;
            }
            else if (lowest1 == null && lowest2 != null)
                return 1;
            else if (lowest2 == null && lowest1 != null)
                return -1;

            // preference goes to the user dictionary
            int priorityDiff = cand2.getUserDictionaryPriority()
                    - getUserDictionaryPriority();
            // A lower user dictionary priority value ranks higher, e.g. this at 1 against 3 gives
            // a difference of 2 and returns 1; equal priorities return 0.
            if (priorityDiff > 0)
            {
                return 1;
            }
            else if (priorityDiff < 0)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
        // if score1 < score2, we rather want cand2 before cand1 and vice-versa
        if (score1 < score2)
            return -1;

        // Unequal combined scores end here: the higher score ranks higher, and 0 is never returned
        // on this path.
        return 1;
    }
    /**
     * Compares the unit values by their digits, falling back to a string
     * comparison.
     * 
     * @param cand2
     * @return
     */
    private int compareAsIntegers (InternalCandidateAddress cand2)
    {
        // Non-digits are stripped from both unit values, e.g. '12A' becomes '12'. If either has no
        // digits, or a digit string is too long for an int, the raw values are compared as
        // strings, not reversed. Otherwise the arguments are reversed so the smaller number gives
        // a positive result and ranks higher, e.g. 3 against 12 returns 1.
        StringBuffer thisUnitValue = new StringBuffer (getUnitValue ());
        StringBuffer compareUnitValue = new  StringBuffer (cand2.getUnitValue ());
        
        removeChars (thisUnitValue);
        removeChars (compareUnitValue);
        
        String thisUnitString = thisUnitValue.toString ();
        String compareUnitString = compareUnitValue.toString ();
        
        if ( AUS_StringUtilities.isEmpty( thisUnitString ) || AUS_StringUtilities.isEmpty( compareUnitString  ))
            return getUnitValue ().compareTo (cand2.getUnitValue ());
           
        try
        {
            return Integer.valueOf (compareUnitString).compareTo (Integer.valueOf (thisUnitString));
        }
        catch ( Exception e )
        {
        }
        return getUnitValue ().compareTo (cand2.getUnitValue ());
    }
    /**
     * Function to remove non-digit chars from input value 
     * @param str
     */
    private void removeChars (StringBuffer str )
    {
        // Deletes in place; the index steps back after each deletion so the character shifted into
        // that position is checked too, e.g. 'A1B2' becomes '12'.
        for ( int i=0; i< str.length (); i++ )
        {
            if ( !Character.isDigit (str.charAt(i)))
            {
                str.deleteCharAt (i);
                i--;
            }
        }
    }

    /**
     * @return score of match with the unit number
     */
    public double getUnitNumberScore()
    {
        return unitNumberScore;
    }

    public void setUnitNumberScore(double unitNumberScore)
    {
        this.unitNumberScore = unitNumberScore;
    }

    /**
     * @return true if the result came from the gnaf data
     */
    public boolean fromGNAFDictionary()
    {
        // Read from the current street candidate on every call, cast to
        // AUS_StreetCandidateAddress; the conversions swap that object, so the answer follows
        // whichever one is set.
        return ((AUS_StreetCandidateAddress) getStreetCandidateAddress())
                .getFromGNAFData();
    }

    public AUS_GNAFInfoData getGNAFInfoData()
    {
        // created lazily
        if (fromGNAFDictionary())
        {
            // Created once and kept; for non-GNAF results nothing is created and the stored value
            // is returned as it is.
            if (m_gnafInfoData == null && getSegment() != null)
                m_gnafInfoData = new AUS_GNAFInfoData(this);
        }
        return m_gnafInfoData;
    }

    protected DirectPosition getAddressNumberHousePoint()
    {
        // GNAF results use the house point of the range from getGNAFRangeIndex; with no such
        // range, and for other results, the base house point is used.
        if (fromGNAFDictionary())
        {
            int housePointNumber = getGNAFRangeIndex();
            if (housePointNumber >= 0)
                return getSegment().getHousePoint(housePointNumber);

        }
        return super.getAddressNumberHousePoint();
    }

    /**
     * Matched range first, then closest range, then for GNAF results the range held by the GNAF
     * info data when its reliability is under 4 and its index is set; the range's range number is
     * returned, -1 meaning none.
     */
    private int getGNAFRangeIndex()
    {
        Segment segment = getSegment();
        if (hasMatchingRange())
            return segment.getRangeAt(getMatchedRangeNumber(),
                    getSegmentSide()).getRangeNumber();
        if (hasClosestRange())
            return segment.getRangeAt(getClosestRangeNumber(),
                    getClosestSegmentSide()).getRangeNumber();
        
        if (fromGNAFDictionary())
        {

            AUS_GNAFInfoData gnafData = getGNAFInfoData();
            if (segment != null && gnafData != null
                    && gnafData.getReliability() < 4)
            {
                if (gnafData.getRangeIndex() != -1)
                {
                    Range range = segment.getRangeAt(gnafData.getRangeIndex(),
                            gnafData.getSegmentSide());
                    return range.getRangeNumber();
                }
            }
        }
        
        return -1;
    }

    /**
     * Non-GNAF results, or a request for street frontage points, take the base point. GNAF results
     * may also read the original point by range number, reported as ORIGINAL_LONGITUDE and
     * ORIGINAL_LATITUDE when requested and, without street frontage, used as the location after
     * conversion to the client system. The base point is the fallback, and precision is then set
     * from the GNAF reliability.
     */
    public void setGeocodedPoint(CandidateAddress candidate, int debugLevel,
            IConstraints constraints, ResourceBundle errorBundle)
    {
        AUS_IConstraints AUSConstraints = (AUS_IConstraints) constraints;

        boolean bFoundPoint = false;
        // if we are not from gnaf, or the user wants street frontage
        // points, return the normal point
        if (!fromGNAFDictionary() || AUSConstraints.returnStreetFrontagePoints())
        {
            super.setGeocodedPoint(candidate, debugLevel, constraints,
                    errorBundle);
            bFoundPoint = true;
        }

        // now handle the case for gnaf entries. We can be returning the
        // original point as well as the GNAF points.
        if (fromGNAFDictionary())
        {
            // place the original point in the attribute if it was set
            if (AUSConstraints.returnGNAFOriginal() || 
                    !AUSConstraints.returnStreetFrontagePoints())
            {
                AUS_Segment segment = (AUS_Segment) getSegment();
                int rangeNumber = getGNAFRangeIndex();
                // A house segment needs a chosen range; a non-house segment is read even with
                // range number -1, and a null point from getOriginalPoint means nothing is set.
                if (rangeNumber >= 0 || !segment.isHouseSegment())
                {
                    LongPoint originalPoint = segment
                            .getOriginalPoint(rangeNumber);
                    if (originalPoint != null)
                    {
                        AUS_AddressUtils.OriginalCoordinatesStrings strings = AUS_AddressUtils
                                .createOriginalCoordinatesStrings(originalPoint);

                        // set these fields if we are supposed to.
                        if (AUSConstraints.returnGNAFOriginal())
                        {
                            candidate.addKeyValueToAdditionalFields(
                                "ORIGINAL_LONGITUDE",
                                strings.getLongitude());
                            candidate.addKeyValueToAdditionalFields(
                                "ORIGINAL_LATITUDE", strings.getLatitude());
                        }
                        
                        if ( !AUSConstraints.returnStreetFrontagePoints() )
                        {
                            // The point is rebuilt from the formatted coordinate strings,
                            // longitude as x and latitude as y.
                            DirectPosition point = new DirectPosition( 
                                Double.parseDouble( strings.getLongitude() ), Double.parseDouble( strings.getLatitude() ));
                            candidate.setLocation( CoordConvertor.transformPointFromWGS84(
                                constraints.getClientCoordinateSystemObject(), CoordConvertor.transformPointToWGS84(ORIGINAL_POINTS_COORDSYS, point)));
                            candidate.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
                            bFoundPoint = true;
                        }
                    }
                }
            }

            // if there isn't an original point for this result, fall back
            // to the normal point
            if (!bFoundPoint)
                super.setGeocodedPoint(candidate, debugLevel, constraints,
                        errorBundle);

            // set the location precision from the GNAF reliability
            AUS_GNAFInfoData gnafInfo = getGNAFInfoData();
            if (gnafInfo != null)
            {
                // Reliability 1 and 2 give precision 16, 3 gives 17, 4 gives 2, 5 and 6 give 10,
                // which buildPrecisionCode prints as S8, S7, S4 and SG; any other reliability sets
                // 0, printed as S0.
                int precisionCode = 0;
                switch (gnafInfo.getReliability())
                {
                    case 1:
                    case 2:
                        precisionCode = 16;
                        break;
                    case 3:
                        precisionCode = 17;
                        break;
                    case 4:
                        precisionCode = 2;
                        break;
                    case 5:
                    case 6:
                        precisionCode = 10;
                        break;
                    default:
                        break;
                }
                candidate.setLocationPrecision(precisionCode);
            }
        }
    }

    // finds the best range and if there isn't a match returns the closest match
    private Range getMatchingOrClosestRange()
    {
        // A matched range always wins over a closest one; null when neither exists. Address
        // number, place name, precision code and both conversions read the chosen range through
        // here.
        if (hasMatchingRange())
        {
            return getSegment().getRangeAt(getMatchedRangeNumber(),
                    getSegmentSide());
        }
        else if (hasClosestRange())
        {
            return getSegment().getRangeAt(getClosestRangeNumber(),
                    getClosestSegmentSide());
        }
        return null;
    }

    private RangeUnit getMatchingOrClosestRangeUnit(Range bestRange)
    {
        // Matching unit first, then closest unit; null when the range has neither.
        if (bestRange.hasMatchingRangeUnit())
            return bestRange.getRangeUnitAt(
                    bestRange.getMatchingRangeUnit());
        else if (bestRange.hasClosestRangeUnit())
            return bestRange.getRangeUnitAt(
                    bestRange.getClosestRangeUnit());
        return null;
    }

    /**
     * get place name from the matching or closest range unit,
     * otherwise the base class place name.
     * 
     */
    public String getPlaceName()
    {
        // try to return a place name of any best matching range unit
        Range range = getMatchingOrClosestRange();
        // A unit with a nonzero PID wins even with an empty place name, while a PID 0 unit needs a
        // non-empty one; the matching unit is tried before the closest, and the base place name is
        // used when neither qualifies.
        if (range != null)
        {
            if (range.hasMatchingRangeUnit())
            {
                AUS_RangeUnit unit = (AUS_RangeUnit) range
                        .getRangeUnitAt(range.getMatchingRangeUnit());
                String unitPlaceName = unit.getPlaceName();
                if (unit.getPID() != 0 || unitPlaceName != null
                        && unitPlaceName.length() > 0)
                    return unitPlaceName;
            }

            // okay do the closest unit thing.
            if (range.hasClosestRangeUnit())
            {
                AUS_RangeUnit unit = (AUS_RangeUnit) range
                        .getRangeUnitAt(range.getClosestRangeUnit());
                String unitPlaceName = unit.getPlaceName();

                if (unit.getPID() != 0 || unitPlaceName != null
                        && unitPlaceName.length() > 0)
                    return unitPlaceName;
            }
        }

        return super.getPlaceName();
    }

    public String getLevelNumber()
    {
        return m_levelNumber;
    }

    public String getLevelType()
    {
        return m_levelType;
    }

    /**
     * GNAF reliability maps to the same tiers as setGeocodedPoint: 1 and 2 give 'RS8G', 3 'RS7G',
     * 4 'RS4G', 5 and 6 'RSGG'. Other reliabilities, missing info and non-GNAF results use the
     * base code.
     */
    protected String buildRGResultCode(ReverseGeocodeLocation location,
            IReverseGeocodeConstraints constraints) {

        if (fromGNAFDictionary())
        {
            AUS_GNAFInfoData gnafInfo = getGNAFInfoData();
            if (gnafInfo != null)
            {
                switch (gnafInfo.getReliability())
                {
                    case 1:
                    case 2:
                        return "RS8G";
                    case 3:
                        return "RS7G";
                    case 4:
                        return "RS4G";
                    case 5:
                    case 6:
                        return "RSGG";
                }
            }
        }

        return super.buildRGResultCode(location, constraints);
    }

    /**
     * Runs the base reverse conversion, then a forward conversion of this candidate against an
     * empty input to borrow the AUS formatted street address, place name and additional fields.
     * The fields come from the forward result with RESULT_CODE replaced by the reverse one, and
     * for GNAF results the street candidate is swapped during both conversions and restored at the
     * end.
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress(
                ReverseGeocodeLocation location,
                IReverseGeocodeConstraints constraints)
                    throws MapMarkerInternalException {
        
        AUS_StreetCandidateAddress savedStreet = null;

        if (fromGNAFDictionary())
        {
            // A PID 0 range with units but neither a matching nor a closest unit gets unit 0 as
            // its matching unit, so unit data is reported.
            AUS_Range range = (AUS_Range)getMatchingOrClosestRange();
            if (range != null && range.getPID() == 0 &&
                range.getRangeUnitCount() != 0 &&
                getMatchingOrClosestRangeUnit(range) == null)
                    range.setMatchingRangeUnit(0);
            savedStreet = (AUS_StreetCandidateAddress) getStreetCandidateAddress();
            setStreetCandidateAddress(savedStreet.createGNAFOutputAddress());
        }

        // Convert to ReverseGeocodeCandidateAddress
        ReverseGeocodeCandidateAddress result = super.toCandidateAddress(location, constraints);
        
        // Fresh AUS constraints carry only the abbreviation choice, parsed from the custom string
        // KEY_RETURN_STREET_TYPE_ABBREVS; a missing value or anything but 'true' means full street
        // types.
        AUS_Constraints tempConstraints = new AUS_Constraints();
        tempConstraints.setReturnStreetTypeAbbrevs(Boolean.parseBoolean(
                    constraints.getCustomString(
                            "KEY_RETURN_STREET_TYPE_ABBREVS")));
        
        // Modify streettype ----------------
        AUS_AddressUtils.adjustCandidateStreetTypes(result,
                fromGNAFDictionary(),
                tempConstraints.isReturnStreetTypeAbbrevs());
        
        // With the empty AddressImpl, forward steps that read the input, such as keeping the input
        // place name or the place-only rewrite, have nothing to act on.
        CandidateAddress geocodeCand = this.toCandidateAddress(
            new AddressImpl(), tempConstraints);
        
        result.setFormattedStreetAddress(geocodeCand.getFormattedStreetAddress());
        result.setPlaceName(geocodeCand.getPlaceName());
         
        AUS_GNAFInfoData gnafInfoData = getGNAFInfoData();
        // GNAF info is added to the forward result's fields, which become the reverse result's
        // fields below.
        if (gnafInfoData != null)
            gnafInfoData.addInfoDataIntoAdditionalFields(geocodeCand);      
        
        // Copy back the result code --------------
        HashMap fields = geocodeCand.getAdditionalFields();
        // RESULT_CODE is taken out and put back with the reverse result's value, so the code built
        // for the empty input is not returned.
        fields.remove("RESULT_CODE");
        fields.put("RESULT_CODE",
            result.getAdditionalFieldForKey("RESULT_CODE"));
        result.setAdditionalFields(fields);
        
        if (savedStreet != null)
            setStreetCandidateAddress(savedStreet);

        return result;
    }
    
    protected void populateRGRanges(ReverseGeocodeCandidateAddress candidate,
            ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
    {
        // Only the matched range is returned, with the returnable count set to one; its side is
        // given as 1 for left and 2 for right, as in populateCandidateRanges, and no range is
        // added without a match.
        if (getMatchedRangeNumber() >= 0) {
            candidate.setNumberOfReturnableRanges(1);
            AUS_Range range = (AUS_Range) getSegment().getRangeAt(
                    getMatchedRangeNumber(), getSegmentSide());
            CandidateRange candRange = range.toCandidateRange(
                    getParsedAddressNumber(), getSegmentSide() + 1, null, null,
                    null, candidate.getAreaName1(), constraints.getMaxRangeUnits());
            candidate.addCandidateRange(candRange);
        }   
    }

    /**
     * Reverse geocoding always asks for street frontage points, so setGeocodedPoint takes the base
     * point path even for GNAF results; the cast assumes AUS_Constraints.
     */
    protected void adjustReverseGeocodePointConstraints(IConstraints constraints)
    {
        ((AUS_Constraints) constraints).setReturnStreetFrontagePoints(true);
    }

    /**
     * No centerline offset location for GNAF results
     */
    public DirectPosition getCenterlineOffsetLocation(DirectPosition point,
            List<InternalCandidateAddress> candidates, IConstraints constraints)
    {
        if (fromGNAFDictionary())
            return null;
        return super.getCenterlineOffsetLocation(point, candidates, constraints);
    }

    public ParsedNumber getInputLevelNumber() {
        return m_inputLevelNumber;
    }

    public void setInputLevelNumber(ParsedNumber number) {
        // Stores a new ParsedNumber built from the argument rather than the argument itself.
        m_inputLevelNumber = new ParsedNumber(number);
    }
    
    protected void setStreetCandidateAddress(StreetCandidateAddress address)
    {
        super.setStreetCandidateAddress(address);
    }

    protected StreetCandidateAddress getStreetCandidateAddress()
    {
        return super.getStreetCandidateAddress();
    }

    /**
     * Scans both sides for the smallest low end: for a range with direction 1 the to number is
     * taken as the low end, otherwise the from number. Null when the segment has no ranges.
     */
    private ParsedNumber getLowestHouseNumber()
    {
        ParsedNumber lowest = null;
        for (int i = 0; i < getSegment().getRangeCount(0); i++)
        {
            Range rng = getSegment().getRangeAt(i, 0);
            ParsedNumber rngLow = (rng.getRangeDirection() == 1) ?
                            rng.getParsedTo()
                            : rng.getParsedFrom();
            if (lowest == null || rngLow.compareTo(lowest) < 0)
                lowest = rngLow;
        }
        for (int i = 0; i < getSegment().getRangeCount(1); i++)
        {
            Range rng = getSegment().getRangeAt(i, 1);
            ParsedNumber rngLow = (rng.getRangeDirection() == 1) ?
                            rng.getParsedTo()
                            : rng.getParsedFrom();
            if (lowest == null || rngLow.compareTo(lowest) < 0)
                lowest = rngLow;
        }
        return lowest;
    }


    private void setUseTypeAbbrevs( boolean flag )
    {
        m_bUseTypeAbbrevs = flag;
    }

    private boolean getUseTypeAbbrevs()
    {
        return m_bUseTypeAbbrevs;
    }
    
}
