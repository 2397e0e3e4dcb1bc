/*
 * Matches an input against the US address ranges of a street segment and turns the winning
 * candidate into a USA_CandidateAddress. That output carries a result code, delivery point,
 * carrier route, census block, LACSLink and DPV fields. findBestRange and findBestRangeOnSide walk
 * the ranges of both segment sides, building PossibleRangeMatch objects and ranking them in
 * getBetterRange. They leave the matched (or closest) range number and side, which getPostCode2,
 * getAreaName3, getAreaName4 and the other getters read afterwards. The scoring overrides keep
 * state such as m_matchAltAreaName, m_bIsMilitary and m_firmInputNoStreet, which
 * toCandidateAddress and buildPrecisionCode consult later, so range matching and scoring have to
 * run before the conversion. Data and input lookups mostly go through m_constraints and its
 * handler, which supply the data manager and the parsed input address.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACS09ConversionException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSConversionException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSConvertedRecord;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSFalsePositiveException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSHashException;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoDataRecord;
import com.zalberio.mapmarker.USA.dpv.DpvInfo;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Adds US-specific state to the shared internal candidate. The copy constructor carries over only
 * part of that state; the fields it leaves out start from their defaults in a copy.
 */
public class USA_InternalCandidateAddress extends InternalCandidateAddress
{
    /**
     * Matching flags are distinct single bits from 0x0001 to 0x1000, so several can sit in one
     * mask; INPUT_NO_ZIP together with INPUT_NO_AREANAME3 gives 0x0280. scorePostalInformation
     * sets INPUT_NO_ZIP, scoreAreaNames sets INPUT_NO_AREANAME3, compareTo reads
     * PRE_POST_DIRECTIONAL_SWAP and equals compares the whole mask.
     */
    public final static int PRE_POST_TYPE_SWAP					= 0x0001;
    public final static int INVALID_DIRECTIONAL_CHANGE			= 0x0002;
    public final static int PRE_POST_DIRECTIONAL_SWAP			= 0x0004;
    public final static int INPUT_NO_PREDIR						= 0x0008;
    public final static int INPUT_NO_POSTDIR					= 0x0010;
    public final static int INPUT_NO_PRETYPE					= 0x0020;
    public final static int INPUT_NO_POSTTYPE					= 0x0040;
    public final static int INPUT_NO_ZIP						= 0x0080;
    public final static int INPUT_PO_BOX						= 0x0100;
    public final static int INPUT_NO_AREANAME3					= 0x0200;
    public final static int INPUT_RR_OR_HC						= 0x0400;
    public final static int INPUT_MILITARY						= 0x0800;
    public static final int DPV_CHANGE_DIRECTIONAL				= 0x1000;

    /**
     * Lowest value from computeNumberOfAddressFieldsMatched that lets a range holding the input
     * number compete in findBestRangeOnSide. With 1, a range whose zip, areaName1 and place name
     * all fail against the input is skipped.
     */
    private final static int MINIMUM_FIELDS_TO_MATCH = 1;

    // Default scoring thresholds
    public final static double PLACE_NAME_THRESHOLD               = 0.75D;
    /**
     * Subtracted from the vowel-free and space-free place name retries in
     * PossibleRangeMatch.findMatchingFields. A retry therefore has to score at least 0.80 to clear
     * the 0.75 of PLACE_NAME_THRESHOLD.
     */
    public final static double ALT_PLACE_NAME_SCORE_PENALTY       = 0.05D;
    public final static double MAIN_ADDRESS_THRESHOLD             = 0.80D;
    public final static double NON_CASS_MAINADDRESS_SCORE_THRESHOLD = 0.5D;
    public final static double AREANAME1_THRESHOLD                = 0.75D;
    /**
     * isPerfectMatchExcludingCity and processCASSLastLine compare the city score with a strict
     * greater-than, so a score of exactly 0.75 does not count as a city match.
     */
    public final static double AREANAME3_THRESHOLD                = 0.75D;
    public final static double AREANAME3_NOZIP_THRESHOLD          = 0.30D;
    public final static double AREANAME4_THRESHOLD                = 0.63D;

    /**
     * US view of the constraints, set by the constructors that take IConstraints or copied from
     * another US candidate. computeScores, isCassMode, isDefault-related DPV steps and other
     * accessors read it directly, so they need a candidate built with constraints.
     */
    private USA_IConstraints m_constraints = null;
    /**
     * City score left by scoreAreaNames after it tries the preferred, expanded, vowel-free and
     * accepted alias names. It can be 1 while getAreaName3Score stays below 1.
     */
    private double m_areaName3AlternateScore = 0.0D;
    /**
     * Record type cached by toCandidateAddress from getRecType, or set through setRecordType.
     * Formatting and isDefaultFlagSet read it; ' ' means none is known.
     */
    private char m_recordType = ' ';
    /**
     * True when the city matched only through the alternate name of the matched range's last-line
     * record. It switches getZip4LastLineInfo to that alternate name and changes which branch
     * processCASSLastLine takes.
     */
    private boolean m_matchAltAreaName = false;
    /**
     * Set when the data manager's preferred city name for the input equals the candidate city, in
     * which case scoreAreaNames counts the city as a full match.
     */
    private boolean m_areaName3NonMailing = false;
    /**
     * Set in non-CASS scoring when the input city and areaName1 validate against this candidate's
     * zip codes.
     */
    private boolean m_inputAreaName3CandidateZipCorrelation = false;

    /**
     * Highrise state captured by findBestRange when the input is PR and the candidate's pre-type
     * is "RES". The original unit type and value are kept for formatting. findBestRangeOnSide
     * clears the flag when an ordinary match replaces the stored best.
     */
    protected boolean m_bPRHighriseAddress;
    protected String  m_PRHighriseOriginalUnitType;
    protected String  m_PRHighriseOriginalUnitValue;

    /**
     * Set when the matched city is APO or FPO. Both scoreAddressNumber and
     * PossibleRangeMatch.setAreaName3 write it, and whichever writes last decides the value.
     */
    private boolean m_bIsMilitary;
    /**
     * Set by toCandidateAddress when both the input flag and the candidate street say general
     * delivery. getRecType then reports a blank record type as 'G'.
     */
    private boolean m_bIsGeneralDelivery;

    // Flag indicating if the best range was a multiple range
    private boolean m_bBestRangeIsMultiple = false;

    // Values for the letters A to Z
    static final int[] DP_ALPHANUM_TABLE =
    {
            1, /* A */
            2, /* B */
            3, /* C */
            4, /* D */
            5, /* E */
            6, /* F */
            7, /* G */
            8, /* H */
            9, /* I */
            0, /* J */
           21, /* K */
           22, /* L */
           23, /* M */
           24, /* N */
           25, /* O */
           26, /* P */
           27, /* Q */
           28, /* R */
           29, /* S */
           30, /* T */
           41, /* U */
           42, /* V */
           43, /* W */
           44, /* X */
           45, /* Y */
           46  /* Z */
    };

    /**
     * Set when an alias candidate matched a single-address 'H' range through its unit in
     * findBestRangeOnSide; reported by isS4 and toString.
     */
    private boolean m_bIsS4 = false;

    /**
     * Resource loaded once in the static block. Its keys are city-name tokens and its values are
     * the replacements that expandCityName substitutes.
     */
    private static final String ABBR_FILE = "com.zalberio.mapmarker.USA.USA_CityAbbreviations.properties";
    /**
     * Starts as an empty map. If loading throws IOException, expandCityName still has a map to
     * read and returns every token unchanged.
     */
    private static Properties m_cityAbbrProps = new Properties();
    /**
     * Set when a military input with no matching range is given the first range of a side because
     * that range starts at number 0. It raises a zero address number score to 0.5.
     */
    private boolean m_matchedMilitaryZeroRange;
    /**
     * Set when the input has a place name but no main address. It lets a zero number score count
     * as 1.0 and lets buildPrecisionCode report 'H'.
     */
    private boolean m_firmInputNoStreet;
    /**
     * Cache marker for isDefaultFlagSet; once true, the cached m_IsDefault is returned without
     * recomputing. toCandidateAddress sets it directly when a valid add-on record overrides the
     * result.
     */
    private boolean m_checked_defaultFlag;

    /**
     * Marks the ranged address case set by toCandidateAddress. It trims the census block to five
     * characters and strips the delivery fields at the end of the conversion.
     */
    private boolean m_RangedAddress = false;

    // address number built for the ranged address case
    private ParsedNumber m_RangedAddressHN = null;

    /**
     * DPV result stored from outside through setDpvInfo. toCandidateAddress starts its DPV fields
     * from it and, in CASS general delivery, adds footnote A1 when it is absent.
     */
    private DpvInfo m_dpvInfo;

    /**
     * Maps short pre-type abbreviations to full words. toCandidateAddress replaces a candidate
     * pre-type found here, so "CL" becomes "CALLE" and "AVE" becomes "AVENUE".
     */
    private final static Map m_SpanishPrefixes;

    /**
     * Cached outcome of isDefaultFlagSet, meaningful only while m_checked_defaultFlag is true.
     */
    private boolean m_IsDefault = false;

    /**
     * Mode argument for CheckRangesOnRelatedStreetSegMents; every test in that method requires
     * this mode.
     */
    private final static int MU_MODE = 1;
    private final static int ENDRANGE_MODE = 1;

    /**
     * Fills the prefix map and loads the city abbreviation properties once per class load. An
     * IOException is swallowed, leaving the empty abbreviation map in place.
     */
    static
    {
        m_SpanishPrefixes = new HashMap();
        m_SpanishPrefixes.put("AVD", "AVENIDA");
        m_SpanishPrefixes.put("CL", "CALLE");
        m_SpanishPrefixes.put("CMO", "CAMINO");
        m_SpanishPrefixes.put("CRCU", "CIRCULO");
        m_SpanishPrefixes.put("PSO", "PASEO");
        m_SpanishPrefixes.put("VIS", "VISTA");
        m_SpanishPrefixes.put("AVE", "AVENUE");

        // Load the common city abbreviations
        try
        {
            m_cityAbbrProps = FileUtilities.loadProperties(ABBR_FILE);
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Starts with an empty US street candidate and no constraints. Methods that read m_constraints
     * need a candidate built another way.
     */
    public USA_InternalCandidateAddress()
    {
        super(new USA_StreetCandidateAddress());
    }

    /**
     * Delegates to the Address constructor with a fresh US street candidate, then converts the
     * constraints to the US form.
     */
    public USA_InternalCandidateAddress(IConstraints constraints)
    {
        this(new USA_StreetCandidateAddress());
        m_constraints = USA_Constraints.convertFromConstraints(constraints);
    }

    /**
     * Copies through the Address constructor, then makes sure the wrapped street candidate is the
     * US type, because many getters here cast it to USA_StreetCandidateAddress.
     */
    public USA_InternalCandidateAddress(Address input, IConstraints constraints)
    {
        this(input);
        m_constraints = USA_Constraints.convertFromConstraints(constraints);
        if (!(input instanceof USA_StreetCandidateAddress))
        {
            setStreetCandidateAddress(new USA_StreetCandidateAddress(input));
        }
    }

    /**
     * Three cases. Another US candidate copies its US-specific fields. A generic internal
     * candidate gets its street candidate converted to the US type. Any other address that is not
     * already a US street candidate is wrapped as one.
     */
    public USA_InternalCandidateAddress(Address input)
    {
        super(input);

        if (input instanceof USA_InternalCandidateAddress)
        {
            USA_InternalCandidateAddress inCandidate = (USA_InternalCandidateAddress) input;
            // Only these fields are copied. m_matchedMilitaryZeroRange, m_firmInputNoStreet, the
            // default-flag cache, m_dpvInfo, m_areaName3NonMailing and the ranged-address fields
            // start at their defaults. This is why callers set m_checked_defaultFlag and
            // m_IsDefault by hand on a copy.
            m_constraints = inCandidate.m_constraints;
            m_areaName3AlternateScore = inCandidate.m_areaName3AlternateScore;
            m_recordType = inCandidate.m_recordType;
            m_matchAltAreaName = inCandidate.m_matchAltAreaName;

            m_bPRHighriseAddress = inCandidate.m_bPRHighriseAddress;
            m_PRHighriseOriginalUnitType = inCandidate.m_PRHighriseOriginalUnitType;
            m_PRHighriseOriginalUnitValue = inCandidate.m_PRHighriseOriginalUnitValue;

            m_bIsMilitary = inCandidate.m_bIsMilitary;
            m_bIsGeneralDelivery = inCandidate.m_bIsGeneralDelivery;
            m_bBestRangeIsMultiple = inCandidate.m_bBestRangeIsMultiple;
            m_bIsS4 = inCandidate.m_bIsS4;
        }
        else if (input instanceof InternalCandidateAddress)
        {
            // The base constructor may keep a non-US street candidate; converting it here keeps
            // the casts in this class valid.
            if (!(getStreetCandidateAddress() instanceof USA_StreetCandidateAddress))
            {
                setStreetCandidateAddress(new USA_StreetCandidateAddress(getStreetCandidateAddress()));
            }
        }
        else if (!(input instanceof USA_StreetCandidateAddress))
        {
            // The address number moves onto this candidate and is cleared on the street candidate,
            // so the number is held here rather than on both objects.
            setStreetCandidateAddress(new USA_StreetCandidateAddress(input));
            setAddressNumber(input.getAddressNumber());
            getStreetCandidateAddress().setAddressNumber((ParsedNumber) null);
        }
    }

    /**
     * Also sets the additional parser fields score from the directional scores.
     *
     * @param candidate
     */
    protected void setStreetCandidateAddress(StreetCandidateAddress candidate)
    {
        super.setStreetCandidateAddress(candidate);
        // The additional parser fields score is the sum of the two directional scores; for
        // example, 1.0 for the pre-directional plus 0.5 for the post-directional gives 1.5.
        setAdditionalParserFieldsScore(candidate.getPreDirectionalScore() + candidate.getPostDirectionalScore());
    }

    /**
     * In the case where we find more than one range with a matching address number,
     * this method is used to determine which range best matches the USA_ScoringAddress.
     *
     * @param rangeNum
     * @param side
     * @param inputNumber
     * @param inputUnitNumber
     * @param adr
     * @return
     */
    private PossibleRangeMatch getPossibleRangeMatchForRange(int rangeNum, int side, ParsedNumber inputNumber, ParsedNumber inputUnitNumber, ScoringAddress adr)
    {
        USASegment seg = (USASegment) getSegment();
        USARange r = (USARange)seg.getRangeAt(rangeNum, side);

        // Built with no scoring address, so the constructor skips matching. The postal and area
        // fields are filled first and findMatchingFields runs only after them, because it compares
        // these stored values against the input.
        PossibleRangeMatch pr = new PossibleRangeMatch(r, side, rangeNum, null);

        pr.setPostCode1(seg.getPostCode1(side));
        // Zip4 comes from the range for both the input number and the input unit.
        pr.setPostCode2(r.getZip4(inputNumber, inputUnitNumber));

        // areaName1 falls back from the segment side to the candidate-level getAreaName1, which in
        // turn falls back to the segment sides.
        String areaName1 = seg.getAreaName1(side);
        if (areaName1 == null)
        {
            areaName1 = getAreaName1();
        }

        pr.setAreaName1(areaName1);

        // City order: the range's last-line info first, then the segment side, then the
        // candidate-level getAreaName3.
        String areaName3 = r.getLastLineInfo();
        if (areaName3 == null)
        {
            areaName3 = seg.getAreaName3(side);
            if (areaName3 == null)
            {
                areaName3 = getAreaName3();
            }
        }
        pr.setAreaName3(areaName3);

        pr.setAreaName4(r.getUrbanization());
        pr.setPlaceName(r.getPlaceName());

        pr.findMatchingFields(adr);

        // The count is stored so the MINIMUM_FIELDS_TO_MATCH filter and getBetterRange can compare
        // candidates without recounting.
        pr.setNumberOfAddressFieldsMatched(computeNumberOfAddressFieldsMatched(pr));

        return pr;
    }

    /**
     * Given a PossibleRangeMatch object, compute and return the number of
     * address component fields that match the input address.
     *
     * @param pr
     * @return
     */
    private int computeNumberOfAddressFieldsMatched(PossibleRangeMatch pr)
    {
        // Fields the input leaves out count as matched in findMatchingFields, so an input with no
        // zip, areaName1, city, areaName4 or place name scores the maximum of 5. City and
        // areaName4 add only when areaName1 matched: a zip match, an areaName1 mismatch, a city
        // match and a place name match give 2.
        int num = 0;

        if (pr.isPostCode1Matched())
            num++;

        if (pr.isAreaName1Matched())
        {
            num++;

            if (pr.isAreaName3Matched())
                num++;

            if (pr.isAreaName4Matched())
                num++;
        }

        if (pr.isPlaceNameMatched())
            num++;

        return num;
    }

    /**
     * Set the record type used when building the candidate address.
     *
     * @param recordType
     */
    public void setRecordType(char recordType)
    {
        m_recordType = recordType;
    }

    public double getAddressNumberScore()
    {
        // Two raises apply only to a zero score: a military zero-range match gives 0.5 and a firm
        // input without a street gives 1.0. The checks run in order, so with both flags set a zero
        // becomes 0.5 and the second check no longer sees zero.
        double addrNumScore = super.getAddressNumberScore();

        if (m_matchedMilitaryZeroRange)
        {
            if (addrNumScore == 0)
                addrNumScore = 0.5D;
        }
        if(m_firmInputNoStreet)
        {
            if(addrNumScore == 0)
            {
                addrNumScore = 1.0D;
            }
        }

        return addrNumScore;
    }

    public void computeScores(ScoringAddress adr, String placeName)
    {
        super.computeScores(adr, placeName);

        // Outside CASS mode, an imperfect main address score gets a second try that ignores
        // spaces, scaled by 0.95. A space-free 1.0 becomes 0.95 and replaces 0.80. A space-free
        // 0.90 gives 0.855 and does not replace 0.88.
        if (!m_constraints.isCassMode())
        {
            double addrScore = getMainAddressScore();
            if (addrScore != 1)
            {
                // The ignore set belongs to the scoring address, so it is put back before any
                // later scoring reads it.
                String orgIgnore = adr.getCharsToIgnore();
                adr.setCharsToIgnore(" ");
                double dScore = adr.scoreMainAddress(getMainAddress()) * 0.950D;
                adr.setCharsToIgnore(orgIgnore);
                if (dScore > addrScore)
                    setMainAddressScore(dScore);
            }
        }
    }

    public void scoreAddressNumber(ScoringAddress adr)
    {
        super.scoreAddressNumber(adr);

        // For a military input with no matching range, the first range of the left side (0) is
        // tried, or of the right side (1) if the left has none. It is taken only when it starts at
        // number 0.
        USA_ScoringAddress usAdr = (USA_ScoringAddress) adr;
        if (usAdr.isMilitary() && !hasMatchingRange())
        {
            USASegment seg = (USASegment) getSegment();
            int side = 0;
            List ranges = seg.getRanges(side);
            if (ranges.size() == 0)
            {
                side = 1;
                ranges = seg.getRanges(side);
            }

            if (ranges.size() != 0)
            {
                USARange rng = (USARange) ranges.get(0);
                if (rng.getParsedFrom().getAddressNumber() == 0L)
                {
                    // Side and range number are set before getAreaName3 is read, because
                    // getAreaName3 prefers the last-line info of the matched range.
                    setSegmentSide(side);
                    setMatchedRangeNumber(0);
                    m_matchedMilitaryZeroRange = true;
                    String areaName3 = getAreaName3();
                    if ("APO".equalsIgnoreCase(areaName3) || "FPO".equalsIgnoreCase(areaName3))
                        m_bIsMilitary = true;
                }
            }
        }
        // A place name with no main address marks a firm-only input, read later by
        // getAddressNumberScore and buildPrecisionCode.
        if(adr.getMainAddress() == null && adr.getPlaceName() != null)
        {
            m_firmInputNoStreet = true;
        }

    }

    /**
     * True only for a range whose from and to numbers are equal, so it holds one address, and that
     * holds the input number as one of its units.
     */
    private boolean isSingleAddressMatchingInputNumberToUnit(USARange range, ParsedNumber inputNumber)
    {
        boolean bReturnValue = false;

        ParsedNumber fromNum = range.getParsedFrom();
        if (fromNum != null)
        {
            if(fromNum.equals(range.getParsedTo()))
            {
                if(range.containsAddressNumberAsUnit(inputNumber))
                {
                    bReturnValue = true;
                }
            }
        }

        return bReturnValue;
    }

    public void scorePostalInformation(ScoringAddress adr)
    {
        // Zip scores: a missing input zip scores 1 and sets INPUT_NO_ZIP; a missing candidate zip
        // scores 0; an exact match scores 1; a shared two-character start scores 0.2 (for example
        // 12345 against 12399); anything else scores 0.
        String adrPostCode1 = adr.getPostCode1();
        String m_postCode1 = getPostCode1();

        if (adrPostCode1 == null)
        {
            setPostCode1Score(1);
            setMatchingFlag(INPUT_NO_ZIP);
        }
        else
        {
            if (m_postCode1 == null)
            {
                setPostCode1Score(0);
            }
            else
            {
                if (adrPostCode1.equals(m_postCode1))
                {
                    setPostCode1Score(1);
                }
                else if (adrPostCode1.startsWith(m_postCode1.substring(0, 2)))
                {
                    setPostCode1Score(0.200D);
                }
                else
                {
                    setPostCode1Score(0);
                }
            }
        }

        // Zip4 follows the same pattern, with 0.5 for a shared two-character start such as 1234
        // against 1299. A missing input zip4 scores 1 but sets no flag.
        String adrPostCode2 = adr.getPostCode2();
        String m_postCode2 = getPostCode2();

        if (adrPostCode2 == null)
        {
            setPostCode2Score(1);
        }
        else
        {
            if (m_postCode2 == null)
            {
                setPostCode2Score(0);
            }
            else
            {
                if (adrPostCode2.equals(m_postCode2))
                {
                    setPostCode2Score(1);
                }
                else if (adrPostCode2.startsWith(m_postCode2.substring(0, 2)))
                {
                    setPostCode2Score(0.500D);
                }
                else
                {
                    setPostCode2Score(0);
                }
            }
        }

    }

    public boolean isPerfectMatch()
    {
        // A candidate counts as perfect in two ways: the address and the additional fields both
        // score 1, or the address scores 1 and zip, areaName1, areaName2, city and areaName4 each
        // score exactly 1.
        if (getCombinedAddressScore() == 1 && getCombinedAdditionalFieldScore() == 1)
        {
            return true;
        }
        if (getCombinedAddressScore() == 1 && getPostCode1Score() == 1.0D && getAreaName1Score() == 1
                && getAreaName2Score() == 1 && getAreaName3Score() == 1 && getAreaName4Score() == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Same as isPerfectMatch, except the city needs only to exceed 0.75: a city score of 0.80
     * passes, while 0.75 fails.
     */
    public boolean isPerfectMatchExcludingCity()
    {
        if (getCombinedAddressScore() == 1 && getCombinedAdditionalFieldScore() == 1)
        {
            return true;
        }
        // the city only has to score above the threshold
        if (getCombinedAddressScore() == 1 && getPostCode1Score() == 1 && getAreaName1Score() == 1
                && getAreaName2Score() == 1 && getAreaName3Score() > AREANAME3_THRESHOLD && getAreaName4Score() == 1)
        {
            return true;
        }
        return false;
    }


    public int compareTo(Object other)
    {
        // Ties from the base comparison are broken first on the directional swap flag, where the
        // candidate carrying PRE_POST_DIRECTIONAL_SWAP compares lower. They are then broken on
        // place name score, where the higher score compares higher.
        InternalCandidateAddress cAdr = (InternalCandidateAddress) other;
        int diff = super.compareTo(other);

        if (diff == 0)
        {
            if (this.isMatchingFlagSet(PRE_POST_DIRECTIONAL_SWAP) && !cAdr.isMatchingFlagSet(PRE_POST_DIRECTIONAL_SWAP))
                diff = -1;
            else if (!this.isMatchingFlagSet(PRE_POST_DIRECTIONAL_SWAP) && cAdr.isMatchingFlagSet(PRE_POST_DIRECTIONAL_SWAP))
                diff = 1;
        }
        if(diff == 0)
        {
            if (this.getPlaceNameScore() > cAdr.getPlaceNameScore())
            {
                diff = 1;
            }
            else if (this.getPlaceNameScore() < cAdr.getPlaceNameScore())
            {
                diff = -1;
            }
        }

        return diff;
    }

    /**
     * Candidates that differ only in their matching flags are unequal; for example, the same
     * address with and without INPUT_NO_ZIP.
     */
    public boolean equals(Object other)
    {
        InternalCandidateAddress cAdr = (InternalCandidateAddress) other;

        if (!super.equals(other))
            return false;
        if (cAdr.getMatchingFlags() != this.getMatchingFlags())
            return false;

        return true;
    }

    /**
     * Formats the candidate segment's street address (address number, directionals, street,
     * types, etc...). Also takes into consideration highrise addresses.
     *
     * @return
     */
    public String getFormattedStreetAddress()
    {
        boolean pmbOrUnit = false;
        if(getPMBOnSecondLine() || getUnitOnSecondLine())
        {
            pmbOrUnit = true;
        }

        // if the house number came from a place match, use the input house number
        if (isHouseNumberFromPlaceMatch())
        {
            // Side effect: when the house number came from a place match, the parsed input number
            // overwrites this candidate's address number before formatting.
            setAddressNumber(getParsedAddressNumber());
        }

        // A second-line PMB or unit is passed as one flag. The record type is the cached
        // m_recordType, so it reflects the last toCandidateAddress call or setRecordType.
        String formattedStreet = USA_CandidateUtils.getFormattedStreetAddress(this, m_recordType,
                getStreetOriginalName(), isAlias(), getPrimaryStreetName(), m_bPRHighriseAddress,
                m_PRHighriseOriginalUnitType, m_PRHighriseOriginalUnitValue,
                isMilitary(), getParsedAddressNumber(),
                pmbOrUnit);
        return formattedStreet;

    }

    /**
     * Formats the candidate segment's location address (areaName3, state, zip).
     */
    public String getFormattedLocationAddress()
    {
        return USA_CandidateUtils.getFormattedLocationAddress(this);
    }


    /**
     * @see com.zalberio.mapmarker.CandidateAddress#getPostCode1()
     */
    public String getPostCode1()
    {
        // Falls back to the segment zip only when both sides carry the same one; left 12345 with
        // right 12346 leaves the result null.
        String postCode1 = super.getPostCode1();
        if (postCode1 == null)
        {
            String left = getSegment().getLeftPostCode1();
            String right = getSegment().getRightPostCode1();

            if(left != null && left.equals(right)){
                return left;
            }
        }
        return postCode1;
    }

    /**
     * @see com.zalberio.mapmarker.CandidateAddress#getPostCode2()
     */
    public String getPostCode2()
    {
        // Zip4 sources in order: the matched range, else the closest range, each asked for the
        // input number with no unit; then a zip4 shared by both segment sides; then the base
        // value.
        Range m_rng = null;
        boolean foundRange = false;
        if (hasMatchingRange())
        {
            m_rng = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
            foundRange = true;
        }
        else
        {
            if(hasClosestRange())
            {
                m_rng = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
                foundRange = true;
            }
        }
        if (foundRange && m_rng != null)
        {
            String postCode2 = ((USARange) m_rng).getZip4(getInputNumber(), null);
            if (postCode2 != null)
            {
                return postCode2;
            }
        }

        String left = getSegment().getLeftPostCode2();
        String right = getSegment().getRightPostCode2();

        if(left != null && left.equals(right)){
            return left;
        }
        return super.getPostCode2();

    }

    /**
     * @see com.zalberio.mapmarker.CandidateAddress#getAreaName1()
     */
    public String getAreaName1()
    {
        // Unlike the zip getters, one side alone is enough here. Left "X" with right null gives
        // "X"; only two different non-null sides fall through to the base null.
        String areaName1 = super.getAreaName1();
        if (areaName1 == null)
        {
            String leftAreaName1 = getSegment().getLeftAreaName1();
            String rightAreaName1 = getSegment().getRightAreaName1();
            if (leftAreaName1 != null && (rightAreaName1 == null || leftAreaName1.equals(rightAreaName1)))
            {
                return leftAreaName1;
            }
            if (rightAreaName1 != null && (leftAreaName1 == null || rightAreaName1.equals(leftAreaName1)))
            {
                return rightAreaName1;
            }
        }
        return areaName1;
    }

    /**
     * @see com.zalberio.mapmarker.CandidateAddress#getAreaName2()
     */
    public String getAreaName2()
    {
        // Requires both sides to agree; left set with right null leaves the base value.
        String areaName2 = super.getAreaName2();
        if (areaName2 == null)
        {
            String left = getSegment().getLeftAreaName2();
            if (left != null && left.equals(getSegment().getRightAreaName2()))
                return left;
        }
        return areaName2;
    }

    public String getAreaName3()
    {
        // City sources in order: the last-line info of the matched or closest range; a city shared
        // by both segment sides; then, when no base city is set and a handler exists, the side
        // whose zip equals the input zip.
        Range rng = null;
        boolean foundRange = false;
        if (hasMatchingRange())
        {
            foundRange = true;
            rng = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
        }
        else
        {
            if (hasClosestRange())
            {
                foundRange = true;
                rng = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
            }
        }
        if (foundRange && rng != null)
        {
            String areaName3 = ((USARange) rng).getLastLineInfo();
            if (areaName3 != null)
                return areaName3;
        }
        String left = getSegment().getLeftAreaName3();
        if (left != null && left.equals(getSegment().getRightAreaName3()))
        {
            return left;
        }

        // Check the left or right postcode areaName3 record
        if (super.getAreaName3() == null && m_constraints != null && m_constraints.getHandler() != null)
        {
            Address inputAddress = m_constraints.getHandler().getParsedAddress();
            String postCode1 = inputAddress.getPostCode1();

            String leftPostCode1 = getSegment().getLeftPostCode1();
            String rightPostCode1 = getSegment().getRightPostCode1();

            // Only segments whose side zips differ are considered. With left 11111, right 22222
            // and input 22222, this candidate's zip is set to 22222 and the right side city is
            // returned, so reading the city can change the zip as a side effect.
            if(leftPostCode1 != null && postCode1 != null)
            {
                if(!leftPostCode1.equals(rightPostCode1))
                {
                    if(postCode1.equals(leftPostCode1))
                    {
                        setPostCode1(leftPostCode1);
                        // left holds the left side city read above.
                        return left;
                    }
                    else if(postCode1.equals(rightPostCode1))
                    {
                        setPostCode1(rightPostCode1);

                        return getSegment().getRightAreaName3();
                    }
                }
            }
        }

        return super.getAreaName3();
    }

    /**
     * @see com.zalberio.mapmarker.CandidateAddress#getAreaName4()
     */
    public String getAreaName4()
    {
        // Same order as getAreaName3 without the input zip step: the range's urbanization value,
        // then a value shared by both sides, then the base.
        Range rng = null;
        if (hasMatchingRange())
        {
            rng = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
        }
        else
        {
            if (hasClosestRange())
            {
                rng = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
            }
        }
        if(rng != null)
        {
            String areaName4 = ((USARange) rng).getUrbanization();
            if(areaName4 != null)
                return areaName4;
        }

        String left = getSegment().getLeftAreaName4();
        if(left != null && left.equals(getSegment().getRightAreaName4()))
        {
            return left;
        }

        return super.getAreaName4();
    }

    /**
     * These accessors cast the street candidate to USA_StreetCandidateAddress, which the
     * constructors arrange.
     */
    public void setStreetPrimaryName(String primaryName)
    {
        ((USA_StreetCandidateAddress) getStreetCandidateAddress()).setPrimaryStreetName(primaryName);
    }

    public String getStreetPrimaryName()
    {
        return ((USA_StreetCandidateAddress) getStreetCandidateAddress()).getPrimaryStreetName();
    }

    public boolean isAlias()
    {
        return ((USA_StreetCandidateAddress) getStreetCandidateAddress()).isAlias();
    }


    public boolean isMilitary()
    {
        return m_bIsMilitary;
    }

    private String getPrimaryStreetName()
    {
        return getStreetPrimaryName();
    }

    public boolean isS4()
    {
        return m_bIsS4;
    }

    public boolean isPRHighriseAddress()
    {
        return m_bPRHighriseAddress;
    }

    private String getCensusBlock()
    {
        // The matched side wins, then the closest side. With neither, both sides must share the
        // block or at least its first five characters; "123456789" and "123459999" give "12345",
        // and anything else gives null.
        if (getSegmentSide() == 1)
            return ((USASegment) getSegment()).getRightCensusBlock();
        else if (getSegmentSide() == 0)
            return ((USASegment) getSegment()).getLeftCensusBlock();
        else if (getClosestSegmentSide() == 1)
            return ((USASegment) getSegment()).getRightCensusBlock();
        else if (getClosestSegmentSide() == 0)
            return ((USASegment) getSegment()).getLeftCensusBlock();

        String left = ((USASegment) getSegment()).getLeftCensusBlock();
        String right = ((USASegment) getSegment()).getRightCensusBlock();

        if(left != null && left.equals(right))
        {
            return left;
        }
        else if(left != null && left.length() >= 5 && right != null && right.length() >= 5)
        {
            if(left.substring(0, 5).equals(right.substring(0, 5)))
            {
                return left.substring(0, 5);
            }
        }

        return null;
    }

    private String getCarrierRoute()
    {
        // Read only from a matched range. A closest-range candidate gets no carrier route here,
        // and toCandidateAddress then defaults a 'P' record to "B000".
        String carrierRoute = null;
        if (hasMatchingRange())
        {
            carrierRoute = ((USARange) getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide()))
                    .getCarrierRoute();
        }
        return carrierRoute;
    }

    private boolean getLACS()
    {
        // Uses the matched range's LACS indicator only; with no matched range the result is false.
        boolean isLACS = false;
        if (hasMatchingRange())
        {
            isLACS = ((USARange) getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide()))
                    .getLacsIndicator();
        }
        return isLACS;
    }

    public boolean isGeneraldelivery()
    {
        return m_bIsGeneralDelivery;
    }


    private char getRecType()
    {
        // A general delivery candidate whose range gives no record type reports 'G'.
        char recType = getRecordType();
        if(recType == ' ' &&  m_bIsGeneralDelivery)
        {
            recType = 'G';
        }
        return recType;
    }

    public char getRecordType()
    {
        // Returns ' ' when there is no matched range or the range lookup returns null.
        char recordType = ' ';

        if (hasMatchingRange())
        {
            Range matchingRange = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
            if (matchingRange != null)
            {
                recordType = ((USARange) matchingRange).getRecType();
            }
        }
        return recordType;
    }

    public void setPMBOnSecondLine(boolean pmbOnSecondLine)
    {
        ((USA_StreetCandidateAddress) getStreetCandidateAddress()).setPMBOnSecondLine(pmbOnSecondLine);
    }

    public boolean getPMBOnSecondLine()
    {
        return ((USA_StreetCandidateAddress) getStreetCandidateAddress()).getPMBOnSecondLine();
    }

    public void setUnitOnSecondLine(boolean unitOnSecondLine)
    {
        ((USA_StreetCandidateAddress) getStreetCandidateAddress()).setUnitOnSecondLine(unitOnSecondLine);
    }

    public boolean getUnitOnSecondLine()
    {
        return ((USA_StreetCandidateAddress) getStreetCandidateAddress()).getUnitOnSecondLine();
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        String EOL = System.getProperty("line.separator");
        sb.append("USA_InternalCandidateAddress strings:");
        sb.append(EOL);
        sb.append(super.toString());
        sb.append(EOL);
        sb.append("Is S4? " + this.isS4());

        return sb.toString();
    }

    /**
     * Result code: a two-character location prefix from the precision value, then seven characters
     * for number, pre-directional, name, type, post-directional, city and zip (each a letter or
     * '-'), then 'U' or 'A'. Precision 1 with everything matched from a non-user dictionary gives
     * "S5HPNTSCZA". An unlisted precision adds no prefix, so the code is two characters shorter.
     */
    public String buildPrecisionCode(CandidateAddress address)
    {
        // The number shows 'H' when it matched and either the input had a number or neither side
        // had one, or when it matched for a firm input without a street. The city shows '-'
        // whenever INPUT_NO_AREANAME3 is set.
        StringBuffer precision = new StringBuffer();
        // Location precision
        if (address.getLocationPrecision() == 1)
            precision.append("S5");
        else if (address.getLocationPrecision() == 2)
            precision.append("S4");
        else if (address.getLocationPrecision() == 3)
            precision.append("S1");
        else if (address.getLocationPrecision() == 12)
            precision.append("S6");
        else if (address.getLocationPrecision() == 4)
            precision.append("S2");
        else if (address.getLocationPrecision() == 5)
            precision.append("S3");
        else if (address.getLocationPrecision() == 0)
            precision.append("S0");
        else if (address.getLocationPrecision() == 17)
            precision.append("S7");
        else if (address.getLocationPrecision() == 16)
            precision.append("S8");

        // Address Number Match
        if (address.doesAddressNumberMatch() && (getInputNumber()!=null || (getInputNumber()==null && address.getAddressNumber()==null)))
            precision.append('H');
        else if (address.doesAddressNumberMatch() && this.m_firmInputNoStreet)
            precision.append('H');
        else
            precision.append('-');

        // Pre-Directional
        if (address.doesPreDirectionalMatch())
            precision.append('P');
        else
            precision.append('-');

        // Street Name
        if (address.doesStreetNameMatch())
            precision.append('N');
        else
            precision.append('-');

        // Thoroughfare Type
        if (address.doesThoroughfareTypeMatch())
            precision.append('T');
        else
            precision.append('-');

        // Post-Directional
        if (address.doesPostDirectionalMatch())
            precision.append('S');
        else
            precision.append('-');

        // AreaName3, not reported as matched when the input has no city
        if (address.doesAreaName3Match() && !isMatchingFlagSet(INPUT_NO_AREANAME3))
            precision.append("C");
        else
            precision.append("-");

        // Postal
        if (address.doesPostalCode1Match())
            precision.append("Z");
        else
            precision.append("-");

        // Dictionary
        if (address.fromUserDictionary())
            precision.append("U");
        else
            precision.append("A");

        return precision.toString();
    }


    protected double getHouseNumberPercentage(int side, int rangeNum, ParsedNumber parsedInputNumber)
    {
        // A single range defers to the base calculation. With several, the percentage is taken
        // across their combined span, from the lowest low endpoint to the highest high endpoint.
        int rngCount = this.getSegment().getRangeCount(side);

        if (rngCount == 1)
        {
            return super.getHouseNumberPercentage(side, rangeNum, parsedInputNumber);
        }

        List ranges = this.getSegment().getRanges(side);

        // Find if even or odd matters
        int nOddOrEven;
        // The step starts at 2 when the first range has a parity and drops to 1 as soon as any
        // range has none, since a mixed side cannot skip every other number.
        if (((Range) ranges.get(0)).getOddEven() != 0)
            nOddOrEven = 2;
        else
            nOddOrEven = 1;

        ParsedNumber smallestNum = ((Range) ranges.get(0)).getParsedRange().getLowEndpoint();
        ParsedNumber biggestNum = ((Range) ranges.get(0)).getParsedRange().getHighEndpoint();
        for(int idx=0; idx < rngCount; idx++)
        {
            Range r = (Range) ranges.get(idx);
            if (nOddOrEven == 2 && r.getOddEven() == 0)
                nOddOrEven = 1;

            ParsedNumber pFromN = r.getParsedRange().getLowEndpoint();
            if (smallestNum.compareTo(pFromN) > 0)
                smallestNum = pFromN;
            ParsedNumber pToN = r.getParsedRange().getHighEndpoint();
            if(biggestNum.compareTo(pToN) < 0)
            {
                biggestNum = pToN;
            }
        }
        // For ranges 100-198 and 200-298, both with parity, the step is 2, the smallest number 100
        // and the biggest 298, so input 150 is passed as its difference from 100 against the
        // 298-to-100 span.
        return calculateSegmentPercentage(biggestNum.computeDifference(smallestNum, nOddOrEven),
                parsedInputNumber.computeDifference(smallestNum, nOddOrEven));
    }

    /**
     * When no location was found, uses the postal centroid of the segment side.
     *
     * @param address
     * @param matchMode
     * @param constraints
     * @param msgBundle
     */
    public void setGeocodedPoint(CandidateAddress address, int matchMode, IConstraints constraints, ResourceBundle msgBundle)
    {
        super.setGeocodedPoint(address, matchMode, constraints, msgBundle);

        // The postal centroid step runs only when the base left the location precision at 0.
        if(address.getLocationPrecision() == 0)
        {
            USA_PostInfoDataRecord dataRecord;
            USASegment seg = (USASegment) getSegment();

            // Post info record: matched side, then closest side, then left if it has one, else
            // right.
            if (getSegmentSide() == 0)
            {
                dataRecord = seg.getLeftPostInfo();
            }
            else if (getSegmentSide() == 1)
            {
                dataRecord = seg.getRightPostInfo();
            }
            else if (getClosestSegmentSide() == 0)
            {
                dataRecord = seg.getLeftPostInfo();
            }
            else if (getClosestSegmentSide() == 1)
            {
                dataRecord = seg.getRightPostInfo();
            }
            else if (seg.getLeftPostInfo() != null)
            {
                dataRecord = seg.getLeftPostInfo();
            }
            else
            {
                dataRecord = seg.getRightPostInfo();
            }

            if(dataRecord != null)
            {
                USA_DataManager dm = (USA_DataManager) constraints.getHandler().getDataManager();
                // The data manager writes the centroid and precision into address; a nonzero
                // precision afterwards means a centroid was found.
                dm.getZipCodeCentroidForCandidate(address, dataRecord, getPostCode2(), getDictionaryPriority());
                // transform the centroid from WGS84 to the requested CoordSys
                if(address.getLocationPrecision() != 0)
                {
                    CoordSys cs = constraints.getClientCoordinateSystemObject();
                    address.setLocation(CoordConvertor.transformPointFromWGS84(cs,
                            address.getLocationPoint()));
                    // The SRS name comes from the same CoordSys, so the string matches the
                    // converted point.
                    address.setCoordSysString(CoordSysUtilities.getSRSName(cs));
                }
                else
                {
                    // no location, so set an empty point
                    address.setLocation(new DirectPosition());
                }
            }
        }
    }

    /**
     * Create a USA_ParsedAddress from this candidate.
     *
     * @return the USA_ParsedAddress with the underlying values taken from this
     */
    private USA_ParsedAddress toParsedAddress()
    {
        // With a primary or original street name available, that whole name goes into the main
        // address and the directionals and types are cleared, so the parsed form carries the
        // street as one name. The primary name takes precedence.
        USA_ParsedAddress pa = new USA_ParsedAddress(this);
        if (this.getStreetPrimaryName() != null)
        {
            pa.setPreDirectional(null);
            pa.setPreThoroughfareType(null);
            pa.setMainAddress(this.getStreetPrimaryName());
            pa.setPostThoroughfareType(null);
            pa.setPostDirectional(null);
        }
        else if (this.getStreetOriginalName() != null)
        {
            pa.setPreDirectional(null);
            pa.setPreThoroughfareType(null);
            pa.setMainAddress(this.getStreetOriginalName());
            pa.setPostThoroughfareType(null);
            pa.setPostDirectional(null);
        }

        // Record types 'R' and 'P' become the setIsRR and setIsPOBox flags of the parsed address.
        pa.setIsRR(getRecordType() == 'R');
        pa.setIsPOBox(getRecordType() == 'P');

        return pa;
    }

    /**
     * Create a LACSConvertedRecord from the parsed form of this candidate.
     *
     * @param address
     */
    private LACSConvertedRecord makeLACSConvertedRecord(Address address)
    {
        // Wraps the parsed form of this candidate, built by toParsedAddress.
        USA_ParsedAddress pa = this.toParsedAddress();
        return new LACSConvertedRecord(pa);
    }

    /**
     * Builds the USA_CandidateAddress for this candidate.
     *
     * @param address
     * @param constraints
     * @return
     */
    public CandidateAddress toCandidateAddress(Address address, IConstraints constraints)
            throws MapMarkerInternalException
    {
        // Order matters. Unit fields are normalised before the base conversion, and the ranged
        // case converts again. LACSLink may return a different candidate early, and CASS general
        // delivery returns early. Later steps add fields that the DPV block and the ranged cleanup
        // may remove.
        USA_IConstraints usaconstraints = USA_Constraints.convertFromConstraints(constraints);
        USA_ParsedAddress inAddress = (USA_ParsedAddress) address;

        // General delivery needs both the input flag and the candidate street text "GENERAL
        // DELIVERY".
        boolean isGeneralDeliveryStreet = "GENERAL DELIVERY".equals(getMainAddress());
        boolean cassMode = usaconstraints.isCassMode();

        // the unit value is already set and must not be taken from the input
        boolean noValueMatch = false;
        // the unit type is already set and must not be taken from the input
        boolean noTypeMatch = false;
        // the DPV lookup has to be redone with the changed unit
        boolean uaflag = false;
        String dpvUnitValue = null;

        if(inAddress.isGeneralDelivery() && isGeneralDeliveryStreet)
        {
            m_bIsGeneralDelivery = true;
        }
        // Cached before conversion so formatting and the record-type logic below see 'G' for
        // general delivery.
        m_recordType = getRecType();

        // When the input has no unit but generic field 3 holds a designator other than "#" or
        // "PMB", fields 3 and 4 become the unit type and value. This happens on the caller's
        // address and on this candidate, before the base conversion runs.
        if(address.getUnitType() == null && address.getUnitValue() == null)
        {
            if(address.getGenericField3() != null)
            {
                if(!("#".equals(address.getGenericField3())) &&
                        !("PMB".equals(address.getGenericField3())))
                {
                    address.setUnitType(address.getGenericField3());
                    address.setUnitValue(address.getGenericField4());
                    address.setGenericField3(null);
                    address.setGenericField4(null);
                    setGenericField3(null);
                    setGenericField4(null);
                }
            }
        }

        CandidateAddress cAdr = super.toCandidateAddress(address, constraints);

        // Ranged address with a "#" unit: the unit value becomes a numeric suffix of the house
        // number joined by "-". Number 120 with unit "4" gets suffix 4, and the unit is removed
        // from the input before converting again.
        if(inAddress.getIsRangedAddressCase() && "#".equals(inAddress.getUnitType()))
        {
            ParsedNumber RangedPseudoHN = null;
            setIsRangedAddressCase(true);

            if (inAddress.getRangedAddressSpecialHN() == 0L)
            {
                RangedPseudoHN = new ParsedNumber(inAddress.getRangedAddressSpecialHN());
            }
            else
            {
                RangedPseudoHN = new ParsedNumber(address.getUnitValue());
            }

            ParsedNumber psuedo = new ParsedNumber(address.getUnitValue());
            // Clone Ranged Address HN
            m_RangedAddressHN = new ParsedNumber (cAdr.getAddressNumber());
            // The unit value has to be all digits here; Long.parseLong throws
            // NumberFormatException otherwise.
            m_RangedAddressHN.setSuffixNumber(Long.parseLong(address.getUnitValue()));
            m_RangedAddressHN.setNumberSeparator("-");
            m_RangedAddressHN.setNumFields(3);
            m_RangedAddressHN.setPureNumeric();
            m_RangedAddressHN.setSuffixNumberExists(true);
            m_RangedAddressHN.setHyphenatedNumber();

            // The unit is cleared on the input before the rebuild, since its value now sits in the
            // number's suffix.
            address.setUnitType(null);
            address.setUnitValue(null);
            setSecondHNRangedAddress(psuedo);
            cAdr.setAddressNumber(m_RangedAddressHN);
            cAdr = super.toCandidateAddress(address, constraints);

            // The rebuilt result is given the combined number.
            cAdr.setAddressNumber(m_RangedAddressHN);
        }

        USA_CandidateAddress candidate = new USA_CandidateAddress(cAdr);

        if(usaconstraints.isCassMode())
        {
            candidate.setCassMode(true);
        }

        // Input and candidate units are captured here, before the steps below change them, and are
        // compared by the unit logic further down.
        String inUnitType = address.getUnitType();
        String inUnitNumber = address.getUnitValue();

        String candidateUnitType = candidate.getUnitType();
        String candidateUnitNumber = candidate.getUnitValue();

        // when the unit type has been assigned, reinitialize it
        if(inAddress.getIsUnitTypeAssigned())
        {
            // With an assigned unit type, the input follows the candidate: no candidate unit
            // clears the input unit; otherwise the input takes the candidate's type.
            if(candidateUnitType == null && candidateUnitNumber == null)
            {
                inUnitType = null;
                inUnitNumber = null;
                address.setUnitType(inUnitType);
                address.setUnitValue(inUnitNumber);
            }
            else
            {
                inUnitType = candidateUnitType;
                address.setUnitType(inUnitType);
            }
        }

        // An abbreviated pre-type is first expanded through m_SpanishPrefixes, "CMO" to "CAMINO"
        // for example. It may then be normalised again below when there is no post-type.
        if(candidate.getPreThoroughfareType() != null)
        {
            String preType = candidate.getPreThoroughfareType();
            if(m_SpanishPrefixes.containsKey(preType))
            {
                candidate.setPreThoroughfareType((String)m_SpanishPrefixes.get(preType));
            }
        }

        // Only one type is normalised to its proper name: the post-type when present, otherwise
        // the pre-type.
        if (candidate.getPostThoroughfareType() != null)
        {
            USA_ThoroughfareTypes.KeyInfo ky = USA_ThoroughfareTypes.lookupByPreferredName(candidate.getPostThoroughfareType());

            if(ky != null)
            {
                candidate.setPostThoroughfareType(ky.getProperTypeName());
            }
        }
        else if (candidate.getPreThoroughfareType() != null)
        {
            USA_ThoroughfareTypes.KeyInfo ky = USA_ThoroughfareTypes.lookupByPreferredName(candidate.getPreThoroughfareType());

            if(ky != null)
            {
                candidate.setPreThoroughfareType(ky.getProperTypeName());
            }
        }

        // Perform LACSLink if we are supposed to
        if(usaconstraints.getUseLACSLink() && isCloseMatch())
        {
            // LACSLink runs for close matches when enabled. The record comes from this candidate
            // when the matched range has the LACS indicator, or from a data manager lookup for an
            // 'R' record flagged as default.
            LACSConvertedRecord rec = null;

            if (getLACS())
            {
                rec = makeLACSConvertedRecord(address);
            }
            else if (getRecordType() == 'R' && isDefaultFlagSet())
            {
                USA_DataManager fM = (USA_DataManager)constraints.getHandler().getDataManager();
                rec = fM.findLACSConvertedRecord(toParsedAddress(), getDictionaryPriority());
            }

            if (rec != null)
            {
                try
                {
                    USA_ParsedAddress parsedAdd = toParsedAddress();
                    // For 'F' records, a unique-zip input whose place name did not score 1 keeps
                    // its own place name; otherwise the candidate's is used. Other record types
                    // take the input place name.
                    if(getRecordType() == 'F')
                    {
                        if(inAddress.isUniqueZip() && getPlaceNameScore() != 1)
                        {
                            parsedAdd.setPlaceName(address.getPlaceName());
                        }
                        else
                        {
                            parsedAdd.setPlaceName(getPlaceName());
                        }
                    }
                    else
                    {
                        parsedAdd.setPlaceName(address.getPlaceName());
                    }

                    if((getRecordType() == 'H' && isDefaultFlagSet()) || (getRecordType() == 'S'))
                    {
                        // the unit from the input is needed when the LACSLink output is rescored
                        parsedAdd.setUnitValue(address.getUnitValue());
                        parsedAdd.setUnitType(address.getUnitType());
                    }

                    // A non-null result replaces this whole conversion, so none of the steps below
                    // apply to it.
                    CandidateAddress newCand = ((USA_DataManager)constraints.getHandler().getDataManager())
                            .getLACSOutputAddress(rec, parsedAdd, getDictionaryPriority(), this, usaconstraints);
                    // Was the lacslink actually performed?
                    if(newCand != null)
                    {
                        return newCand;
                    }
                }
                catch(LACSConversionException e)
                {
                    // Conversion failures go into the additional fields. A false positive gives
                    // indicator F. Others give Y with result code 09 for LACS09ConversionException
                    // and 14 for the rest. A hash failure gives N with 00.
                    if(e instanceof LACSFalsePositiveException)
                    {
                        candidate.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "F");
                    }
                    else
                    {
                        candidate.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "Y");
                        if(e instanceof LACS09ConversionException)
                        {
                            candidate.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "09");
                        }
                        else
                        {
                            candidate.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "14");
                        }
                    }
                }
                catch(LACSHashException e)
                {
                    candidate.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "N");
                    candidate.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "00");
                }
            }
        }

        if(m_constraints != null && m_constraints.getRemovedTypeForRetry() && candidate.doesThoroughfareTypeMatch())
        {
            // the street type was dropped for the retry, so report it as not matched
            candidate.overrideThoroughfareTypeMatched(false);
            StringBuffer logic = new StringBuffer(candidate.getPrecisionCode());
            // Character 5 is the type letter when the code has its two-character location prefix;
            // "S5HPNTSCZA" becomes "S5HPN-SCZA".
            logic.setCharAt(5, '-');

            HashMap additionalfields = candidate.getAdditionalFields();
            additionalfields.put("RESULT_CODE", logic.toString());

            candidate.setAdditionalFields(additionalfields);
        }

        if(m_constraints != null)
        {
            // Only one directional override applies; the pre-directional check wins when both
            // retries removed one.
            if(m_constraints.getRemovedPreDirectionalForRetry() && candidate.doesPreDirectionalMatch())
            {
                candidate.overridePreDirectionalMatched(false);
            }
            else if(m_constraints.getRemovedPostDirectionalForRetry() && candidate.doesPostDirectionalMatch())
            {
                candidate.overridePostDirectionalMatched(false);
            }
        }

        boolean usedSomething = false;
        if(isGeneralDeliveryStreet && constraints.containsCustomObjectKey("KEY_ORIGINAL_ADDRESS"))
        {
            // use the street and place name of the original input address
            Address inAdr = (Address) constraints.getCustomObject("KEY_ORIGINAL_ADDRESS");

            candidate.setFormattedStreetAddress(inAdr.getMainAddress());
            candidate.setPlaceName(inAdr.getPlaceName());

            m_bIsGeneralDelivery = true;
            m_recordType = 'G';
            // In CASS mode a general delivery result drops its zip4, gets a fresh location line
            // and returns here. DPV mode with no stored DPV result adds footnote A1.
            if(cassMode)
            {
                candidate.setPostCode2(null);

                candidate.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(candidate));

                if(usaconstraints.isDpvMode() && m_dpvInfo == null)
                {
                    candidate.addKeyValueToAdditionalFields("DPV_FN1", "A1");
                }
                return candidate;
            }
        }

        // An HC or RR input with no house number leaves the candidate without one.
        if((inAddress.isHC() || inAddress.isRR()) && address.getParsedAddressNumber() == null)
        {
            candidate.setAddressNumber((ParsedNumber)null);
        }

        // recType starts from the cached record type and can be replaced below by a range unit's
        // type or a valid add-on record's type. It drives the delivery point, DPV and REC_TYPE
        // steps.
        char recType = m_recordType;
        String carrier = getCarrierRoute();

        if(cassMode)
        {
            // For PR input with no candidate areaName4, the input value is mapped to its official
            // name for the candidate zip.
            if (inAddress.getIsPR() && candidate.getAreaName4() == null)
            {
                String inputUrb = address.getAreaName4();
                if (inputUrb != null)
                {
                    candidate.setAreaName4(UrbInfoHandler.getOfficialUrbName(inputUrb, candidate.getPostCode1()));
                }
            }

            if(recType == 'F')
            {
                if(inAddress.isUniqueZip() && getPlaceNameScore() != 1)
                {
                    candidate.setPlaceName(address.getPlaceName());
                }
                else
                {
                    candidate.setPlaceName(getPlaceName());
                }
            }
            else
            {
                candidate.setPlaceName(address.getPlaceName());
            }

            // 'H' records, three cases. Matching unit types retry an out-of-range two-field unit
            // with prefix and suffix swapped. An input type, or no candidate type, lets a closest
            // range unit supply the unit. Otherwise an alias single-address range takes the
            // candidate number as its unit.
            if(recType == 'H')
            {
                if(inUnitType != null && inUnitType.equals(candidateUnitType))
                {
                    USARange r = getMatchingRange();
                    if(r.hasMatchingRangeUnit())
                    {
                        ParsedNumber n2 = new ParsedNumber(candidate.getUnitValue());
                        USARangeUnit ru = (USARangeUnit)r.getRangeUnitAt(r.getMatchingRangeUnit());
                        if(n2.getNumFields() == 2 && !ru.isUnitInRange(n2, r.getParsedRangeScore()))
                        {
                            // try with prefix and suffix swapped
                            ParsedNumber p = createInvertedNumber(inUnitNumber);
                            if(ru.isUnitInRange(p, r.getParsedRangeScore()))
                            {
                                candidate.setUnitValue(r.getUnitValue(p));
                                usedSomething = true;
                            }
                        }
                    }
                }
                else if((inUnitType != null && inUnitType.length() != 0) ||
                        candidateUnitType == null || candidateUnitType.length() == 0)
                {
                    USARange r = getMatchingRange();
                    if(!r.hasMatchingRangeUnit() && r.hasClosestRangeUnit())
                    {
                        USARangeUnit ru = (USARangeUnit)r.getRangeUnitAt(r.getClosestRangeUnit());
                        // False PMB: the range unit's scoring number becomes the unit value,
                        // generic fields 3 and 4 are cleared, and uaflag asks for a DPV lookup
                        // with this unit. The scoring number must differ from the input house
                        // number.
                        if(ru.isRemoveFalsePMB())
                        {
                            ParsedNumber candidateNum = ru.getParsedRangeScore().getScoringNumber();
                            if(candidateNum != null && candidateNum.compareTo(address.getParsedAddressNumber()) != 0)
                            {
                                dpvUnitValue = candidateNum.getCombinedAddressNumber();
                                candidate.setUnitValue(dpvUnitValue);
                                candidate.setGenericField3(null);
                                candidate.setGenericField4(null);
                                noValueMatch = true;
                                uaflag = true;
                                String rangeUnitType = ru.getUnitType();
                                if(rangeUnitType != null)
                                {
                                    candidate.setUnitType(rangeUnitType);
                                    noTypeMatch = true;
                                }
                                usedSomething = true;

                                // A unit record type, when set, replaces recType; '\0' keeps the
                                // current type.
                                char tempType = ru.getRecordType();
                                if(tempType != '\0')
                                {
                                    recType = tempType;
                                }
                            }
                        }
                        else if(ru.getAlteredInputNumber() != null)
                        {
                            // An altered input number from the range unit replaces the house
                            // number, and the unit's scoring number becomes the unit value.
                            ParsedNumber candidateNum = ru.getParsedRangeScore().getScoringNumber();
                            if(candidateNum != null && candidateNum.compareTo(address.getParsedAddressNumber()) != 0)
                            {
                                dpvUnitValue = candidateNum.getCombinedAddressNumber();
                                candidate.setUnitValue(dpvUnitValue);
                                candidate.setAddressNumber(ru.getAlteredInputNumber());
                                noValueMatch = true;
                                uaflag = true;
                                String rangeUnitType = ru.getUnitType();
                                if(rangeUnitType != null)
                                {
                                    candidate.setUnitType(rangeUnitType);
                                    noTypeMatch = true;
                                }
                                usedSomething = true;

                                char tempType = ru.getRecordType();
                                if(tempType != '\0')
                                {
                                    recType = tempType;
                                }
                            }
                        }
                    }
                }
                else
                {
                    USARange r = getMatchingRange();
                    if(isAlias() && !r.getAltBase() && r.hasMatchingRangeUnit())
                    {
                        // Alias on a single-address base range: the candidate's number, if it lies
                        // in the matching unit, becomes the unit. The range's from number becomes
                        // the house number, or 0 when that number is one field with a separator.
                        ParsedNumber n1 = new ParsedNumber(candidate.getParsedAddressNumber());
                        if(((USARangeUnit)r.getRangeUnitAt(r.getMatchingRangeUnit())).isUnitInRange(n1, r.getParsedRangeScore())
                                && r.getParsedFrom().equals(r.getParsedTo()))
                        {
                            dpvUnitValue = n1.getCombinedAddressNumber();
                            candidate.setUnitValue(dpvUnitValue);

                            // set the address number equal to parsedFrom
                            ParsedNumber final_number = r.getParsedFrom();
                            uaflag = true;
                            if(final_number.getNumFields() == 1 && final_number.hasSeparator())
                            {
                                candidate.setAddressNumber(new ParsedNumber(0L));
                            }
                            else
                            {
                                candidate.setAddressNumber(final_number);
                            }
                            usedSomething = true;
                        }
                    }
                }
            }

            // Runs after the unit changes so the city, areaName1 and post address line are chosen
            // for the final candidate.
            processCASSLastLine(address, constraints, candidate);

            USARange r = getMatchingRange();
            if(r != null)
            {
                int index = r.getMatchingRangeUnit();
                if(index < 0)
                {
                    index = r.getClosestRangeUnit();
                }
                if(index >= 0)
                {
                    USARangeUnit ru = (USARangeUnit)r.getRangeUnitAt(index);
                    // When the chosen range unit (matching, else closest) did not match the type,
                    // the input type is not "#" and the unit has no altered number, the zip4 falls
                    // back to the range's low zip4 and the input type is kept.
                    if(!ru.getTypeMatched() && inUnitType != null && !inUnitType.equalsIgnoreCase("#") && ru.getAlteredInputNumber() == null)
                    {
                        candidate.setPostCode2(r.getLowZip4());
                        usedSomething = true;
                        if(!(candidateUnitType == null && candidateUnitNumber == null))
                        {
                            candidate.setUnitType(inUnitType);
                        }
                    }
                }
            }

            // For unique-zip close matches, a valid add-on record from the input overrides zip4,
            // carrier route and record type, and fixes the default flag to false through its
            // cache. A 'P' type before the override does not mark usedSomething.
            if(isCloseMatch() && inAddress.isUniqueZip())
            {
                if(getPlaceNameScore() != 1 && recType == 'F')
                {
                    candidate.setPlaceName(address.getPlaceName());
                }

                ValidAddOnRecord valid = inAddress.getValidAddOnRecord();
                if(valid != null)
                {
                    m_checked_defaultFlag = true;
                    m_IsDefault = false;
                    candidate.setPostCode2(address.getPostCode2());
                    carrier = valid.getCarrierRoute();
                    char tempType = recType;
                    recType = valid.getRecordType();
                    if(tempType != 'P')
                    {
                        usedSomething = true;
                    }
                    dpvUnitValue = candidateUnitNumber;
                }
            }

            // The location line is rebuilt after the city and zip changes above.
            candidate.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(candidate));
        }
        else
        {
            // Outside CASS mode, the input place name fills an empty candidate place name, and a
            // different input city is checked by CheckforKeepInputCity.
            if((getPlaceName() == null || getPlaceName().length() == 0) && address.getPlaceName() != null && address.getPlaceName().length() != 0)
            {
                candidate.setPlaceName(address.getPlaceName());
            }

            if(address.getAreaName3() != null && !(address.getAreaName3().equalsIgnoreCase(candidate.getAreaName3())))
            {
                CheckforKeepInputCity(address, constraints, candidate);
                candidate.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(candidate));
            }
        }

        USARange r = getMatchingRange();
        if(isDefaultFlagSet())
        {
            candidate.addKeyValueToAdditionalFields("DEFAULT_FLAG", "Y");
        }
        // MULTI_UNIT needs a range from getMatchingRange that has units itself or a
        // related-segment range meeting the MU_MODE tests.
        if(r != null && CheckRangesOnRelatedStreetSegMents(r, MU_MODE))
        {
            candidate.addKeyValueToAdditionalFields("MULTI_UNIT", "Y");
        }

        // A zip4 ending in "ND" is cleared to an empty string and no delivery point is added.
        if(candidate.getPostCode2() != null && candidate.getPostCode2().endsWith("ND"))
        {
            candidate.setPostCode2("");
            usedSomething = true;
        }
        else
        {
            int delPoint = USA_CandidateUtils.computeDeliveryPoint(candidate, recType, m_bIsGeneralDelivery);
            // Delivery point: -1 means none and any other negative throws. Above 9 is added as is.
            // 0 to 9 is added only with a range from getMatchingRange, padded to two digits, so 7
            // becomes "07".
            if (delPoint != -1)
            {
                if(delPoint < 0)
                {
                    throw new DPVException(MMUSAExceptionCodes.ERROR_DPV_BAD_DP);
                }
                else if(delPoint > 9)
                {
                    candidate.addKeyValueToAdditionalFields("DELIVERY_POINT", Integer.toString(delPoint));
                }
                else if(r != null)
                {
                    candidate.addKeyValueToAdditionalFields("DELIVERY_POINT",
                            StringUtilities.intToLeadingZeroString(2, delPoint));
                }
                String checkDigit = USA_CandidateUtils.computeCheckDigit(candidate, delPoint);
                if(checkDigit != null && r != null)
                {
                    candidate.addKeyValueToAdditionalFields("CHECK_DIGIT", checkDigit);
                }
            }
            if (getLACS())
            {
                candidate.addKeyValueToAdditionalFields("LACS", "L");
            }
        }

        // The input had a unit but the candidate kept none. The unit is copied onto the candidate
        // unless it is a DEPT or OFC already spelled in the original street name. uaflag asks for
        // a DPV recheck unless the candidate zip is unique.
        if(candidateUnitType == null && candidateUnitNumber == null &&
                (inUnitType != null || inUnitNumber != null))
        {
            // department and office units stay in the street name
            String origName = ((USA_StreetCandidateAddress)getStreetCandidateAddress()).getOriginalStreetName();
            if(origName != null)
            {
                if("DEPT".equals(inUnitType))
                {
                    if(origName.indexOf("DEPT") >= 0 || origName.indexOf("DEPARTMENT") >= 0)
                    {
                        noTypeMatch = true;
                        noValueMatch = true;
                        if(!this.isUniqueZipCandidate())
                        {
                            uaflag = true;
                        }
                    }
                }
                else if("OFC".equals(inUnitType)
                        && (origName.indexOf("OFC") >= 0 || origName.indexOf("OFFICE") >= 0))
                {
                    noTypeMatch = true;
                    noValueMatch = true;
                    if(!this.isUniqueZipCandidate())
                    {
                        uaflag = true;
                    }
                }
            }

            if(!noTypeMatch)
            {
                int index = -1;
                if(origName != null)
                {
                    StringBuffer findFront = new StringBuffer(" ");
                    findFront.append(inUnitType);
                    index = origName.indexOf(" FRNT");
                }
                // do not add the type if there is already a FRONT type
                if(index < 0)
                {
                    candidate.setUnitType(inUnitType);
                }
                else
                {
                    inUnitType = null;
                    inUnitNumber = null;
                }
            }
            if(!noValueMatch)
            {
                candidate.setUnitValue(inUnitNumber);
                dpvUnitValue = inUnitNumber;

                // dpvUnitValue falls back to the unit type when the input had a type but no value.
                if(dpvUnitValue == null && inUnitType != null && !noTypeMatch)
                {
                    dpvUnitValue = inUnitType;
                }
                if(!this.isUniqueZipCandidate())
                {
                    uaflag = true;
                }
            }
            usedSomething = true;
        }

        // Any unit, zip or number change above re-formats the street line with the final recType.
        if (usedSomething)
        {
            boolean pmbOrUnit = false;
            if(getPMBOnSecondLine() || getUnitOnSecondLine())
            {
                pmbOrUnit = true;
            }
            candidate.setFormattedStreetAddress(USA_CandidateUtils.getFormattedStreetAddress(candidate, recType,
                    getStreetOriginalName(), isAlias(), getStreetPrimaryName(), m_bPRHighriseAddress,
                    m_PRHighriseOriginalUnitType, m_PRHighriseOriginalUnitValue,
                    isMilitary(), getParsedAddressNumber(),
                    pmbOrUnit));

            // Outside CASS mode, a generic field 4 without field 3 goes before the last street
            // token, after the unit value is taken off. "123 N MAIN ST 5" with field 4 "X" becomes
            // "123 N MAIN X ST 5".
            if(!cassMode && candidate.getGenericField3() == null && candidate.getGenericField4() != null
                    && address.getUnitType() != null)
            {
                StringWithTokens str = new StringWithTokens(candidate.getFormattedStreetAddress());
                if(str.size() > 0)
                {
                    String addtionaladdr = null;
                    if (address.getUnitValue() != null)
                    {
                        addtionaladdr = str.getLastToken();
                        str.removeLast();
                    }

                    String streetname = str.getLastToken();
                    str.removeLast();

                    StringBuffer build = new StringBuffer(str.toStringWithSep(' '));
                    build.append(" " + candidate.getGenericField4() + " " + streetname);
                    if(addtionaladdr != null)
                    {
                        build.append(" " + addtionaladdr);
                    }

                    candidate.setFormattedStreetAddress(build.toString());
                }
            }
        }
        // NUL and blank record types are left out of the additional fields.
        if(recType != ' ' && recType != (char) 0)
        {
            char[] test = new char[1];

            test[0] = recType;
            String inString = new String(test);

            candidate.addKeyValueToAdditionalFields("REC_TYPE", inString);
        }

        String censusBlock = getCensusBlock();
        if (censusBlock != null)
        {
            censusBlock = censusBlock.trim();
            if (censusBlock.length() != 0)
            {
                // CensusBlock should be 5 characters in the ranged address case
                if(this.getIsRangedAddressCase() && censusBlock.length() > 5)
                {
                    censusBlock = censusBlock.substring(0, 5);
                }
                candidate.addKeyValueToAdditionalFields("CENSUS_BLOCK", censusBlock);
            }
        }

        // PO Box records without a carrier route get "B000"
        if(carrier == null && recType == 'P')
        {
            carrier = "B000";
        }

        if(carrier != null)
        {
            carrier = carrier.trim();
            if(carrier.length() != 0)
            {
                candidate.addKeyValueToAdditionalFields("CARRIER_ROUTE", carrier);
            }
        }

        // Set by findBestRange when several ranges matched and the best has type 'S' or '\0'.
        if(isBestRangeMultiple())
        {
            candidate.addKeyValueToAdditionalFields("MULTIPLE_CANDIDATE_RANGES", "true");
        }

        // Generic fields are set on this candidate, not the output, so they reflect the input's
        // PMB or second-line data as scored.
        if(getGenericField3() != null)
        {
            if(getGenericField3().equals("PMB"))
            {
                if(getGenericField3Score() == 1)
                {
                    candidate.setGenericField3Matched();
                }
                if(getGenericField4Score() == 1)
                {
                    candidate.setGenericField4Matched();
                }
            }
            // A second-line PMB or unit is also exposed as generic field 1; for example, "PMB 12".
            if(getPMBOnSecondLine() || getUnitOnSecondLine())
            {
                StringBuffer sb = new StringBuffer(10);
                sb.append(getGenericField3());
                sb.append(' ');
                sb.append(getGenericField4());
                candidate.setGenericField1(sb.toString());
            }

            if(getGenericField3().equals("#"))
            {
                candidate.setGenericField3(null);
                candidate.setGenericField4(null);
            }

            // A designator other than "#" or "PMB" becomes the output unit when the output has
            // none.
            if(candidate.getUnitType() == null && candidate.getUnitValue() == null)
            {
                if(!("#".equals(getGenericField3())) &&
                        !("PMB".equals(getGenericField3())))
                {
                    candidate.setUnitType(getGenericField3());
                    candidate.setGenericField3(null);
                    candidate.setUnitValue(getGenericField4());
                    candidate.setGenericField4(null);
                }
            }
        }
        if(candidate.isCloseMatch() && ((USA_Constraints)usaconstraints).isDpvMode())
        {
            DpvInfo dpvInfo = getDpvInfo();

            if(USPSEngineTasks.canUseDpv())
            {
                boolean isdeliverable = false;
                // With a changed unit, the DPV lookup is redone on a copy of the output. The copy
                // is given this candidate's default-flag cache because the copy constructor leaves
                // it out.
                if(uaflag)
                {
                    USA_InternalCandidateAddress iaddress = new USA_InternalCandidateAddress(candidate);
                    iaddress.m_checked_defaultFlag = this.m_checked_defaultFlag;
                    iaddress.m_IsDefault = this.m_IsDefault;
                    dpvInfo = DpvUtilities.getDpvInfo(iaddress, (USA_Constraints)usaconstraints, recType, dpvUnitValue);
                }
                // rec type G and still no dpvInfo: check with house number 0
                if(dpvInfo == null && recType == 'G')
                {
                    USA_InternalCandidateAddress iaddress = new USA_InternalCandidateAddress(candidate);
                    iaddress.m_checked_defaultFlag = this.m_checked_defaultFlag;
                    iaddress.m_IsDefault = this.m_IsDefault;

                    // Retry with house number "0". A miss yields a built N result with footnotes
                    // AA and M3; a hit is marked G1 with CMRA and false-positive cleared.
                    iaddress.setAddressNumber("0");
                    dpvInfo = DpvUtilities.getDpvInfo(iaddress, (USA_Constraints)usaconstraints, recType, dpvUnitValue);

                    if(dpvInfo == null)
                    {
                        dpvInfo = new DpvInfo();
                        dpvInfo.setDpvCode('N');
                        dpvInfo.setFalsePositive('N');
                        dpvInfo.setFootnote1("AA");
                        dpvInfo.setFootnote2("M3");
                    }
                    else if (dpvInfo.getDpvCode() == 'Y')
                    {
                        dpvInfo.setFootnote2("G1");
                        dpvInfo.setCmra(' ');
                        dpvInfo.setFalsePositive(' ');
                    }
                }
                if(dpvInfo != null)
                {
                    // Y, S and D count as deliverable.
                    if((dpvInfo.getDpvCode() == 'Y') || (dpvInfo.getDpvCode() == 'S') || (dpvInfo.getDpvCode() == 'D'))
                    {
                        isdeliverable = true;
                    }
                    char temp = dpvInfo.getDpvCode();
                    // A NUL code or flag is left out of the additional fields.
                    if(temp != (char) 0)
                    {
                        candidate.addKeyValueToAdditionalFields("DPV_CONF", String.valueOf(temp));
                    }

                    temp = dpvInfo.getCmra();
                    if(temp != (char) 0)
                    {
                        candidate.addKeyValueToAdditionalFields("DPV_CMRA", String.valueOf(temp));
                    }

                    temp = dpvInfo.getFalsePositive();
                    if(temp != (char) 0)
                    {
                        candidate.addKeyValueToAdditionalFields("DPV_FP", String.valueOf(temp));
                    }
                    String footnote = dpvInfo.getFootnote1();
                    if(footnote != null && footnote.length() != 0)
                    {
                        candidate.addKeyValueToAdditionalFields("DPV_FN1", footnote);
                    }
                    footnote = dpvInfo.getFootnote2();
                    if(footnote != null && footnote.length() != 0)
                    {
                        candidate.addKeyValueToAdditionalFields("DPV_FN2", footnote);
                    }
                    footnote = dpvInfo.getFootnote3();
                    if(footnote != null && footnote.length() != 0)
                    {
                        candidate.addKeyValueToAdditionalFields("DPV_FN3", footnote);
                    }
                }

                // Not deliverable, including no DPV result at all: the zip4, delivery point and
                // check digit go, and REC_TYPE and DEFAULT_FLAG move to setAA and setDD.
                if(!isdeliverable)
                {
                    candidate.setPostCode2(null);
                    // not deliverable: drop the delivery point fields, keep the record type and default flag aside

                    Map hm = candidate.getAdditionalFields();

                    if (hm != null)
                    {
                        if(hm.containsKey("CHECK_DIGIT"))
                        {
                            hm.remove("CHECK_DIGIT");
                        }

                        if(hm.containsKey("DELIVERY_POINT"))
                        {
                            hm.remove("DELIVERY_POINT");
                        }

                        if(hm.containsKey("REC_TYPE"))
                        {
                            candidate.setAA((String) hm.get("REC_TYPE"));
                            hm.remove("REC_TYPE");
                        }

                        if(hm.containsKey("DEFAULT_FLAG"))
                        {
                            candidate.setDD((String) hm.get("DEFAULT_FLAG"));
                            hm.remove("DEFAULT_FLAG");
                        }
                    }
                    candidate.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(candidate));
                }
            }
        }

        if(this.getIsRangedAddressCase())
        {
            // A positive special number also drops the zip4. A ranged result keeps none of the
            // delivery, record type, default, multi-unit or carrier fields.
            if(inAddress.getRangedAddressSpecialHN() > 0L)
            {
                candidate.setPostCode2(null);
                candidate.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(candidate));
            }

            Map hm = candidate.getAdditionalFields();

            if (hm != null)
            {
                // Remove all extraneous information
                if(hm.containsKey("CHECK_DIGIT"))
                {
                    hm.remove("CHECK_DIGIT");
                }

                if(hm.containsKey("DELIVERY_POINT"))
                {
                    hm.remove("DELIVERY_POINT");
                }

                if(hm.containsKey("REC_TYPE"))
                {
                    hm.remove("REC_TYPE");
                }

                if(hm.containsKey("DEFAULT_FLAG"))
                {
                    hm.remove("DEFAULT_FLAG");
                }

                if(hm.containsKey("MULTI_UNIT"))
                {
                    hm.remove("MULTI_UNIT");
                }

                if(hm.containsKey("CARRIER_ROUTE"))
                {
                    hm.remove("CARRIER_ROUTE");
                }
            }
        }

        return candidate;
    }

    private ParsedNumber createInvertedNumber(String inputNumber)
    {
        // When the parsed number has a prefix, it becomes the suffix; otherwise an existing suffix
        // becomes the prefix. A number with neither is returned as parsed.
        ParsedNumber p = new ParsedNumber(inputNumber);
        String prefix = p.getAddressPrefix();
        if(prefix != null && prefix.length() != 0)
        {
            p.setAddressSuffix(prefix);
            p.setAddressPrefix(null);
        }
        else
        {
            prefix = p.getAddressSuffix();
            if(prefix != null && prefix.length() != 0)
            {
                p.setAddressPrefix(prefix);
                p.setAddressSuffix(null);
            }
        }
        return p;
    }

    /**
     * Scores the area names, also trying the alternate city name of the
     * matching range, the expanded city name and the preferred city name
     * known for the candidate.
     *
     * @param inputCity
     */
    public void scoreAreaNames(ScoringAddress inputCity)
    {
        USA_ScoringAddress scoringAddress = (USA_ScoringAddress) inputCity;

        double areaName3Score = 0;
        // The base scoring runs first; the steps below only try to lift a city score below 1.
        super.scoreAreaNames(inputCity);

        // Reset on each call so an earlier alternate match does not carry over.
        m_matchAltAreaName = false;
        if(inputCity.getAreaName3() == null)
        {
            // Without an input city, only the flag is set and m_areaName3AlternateScore keeps its
            // earlier value.
            setMatchingFlag(INPUT_NO_AREANAME3);
        }
        else
        {
            if(getAreaName3Score() < 1)
            {
                // First try: the alternate city of the matched range's last-line record, accepted
                // only on an exact score of 1.
                String preferredCityName = getPreferredCity();
                if(preferredCityName != null && preferredCityName.length() != 0)
                {
                    areaName3Score = inputCity.scoreAreaName3(preferredCityName);
                    if(areaName3Score == 1)
                    {
                        setAreaName3Score(areaName3Score);
                        m_matchAltAreaName = true;
                    }
                }
            }

            if(getAreaName3Score() != 1 && !m_matchAltAreaName)
            {
                if(getAreaName3() != null && inputCity.getAreaName3() != null)
                {
                    if(scoringAddress.getExpandedCityName() == null)
                    {
                        // The input's expanded name is cached on the scoring address, so it is
                        // computed once per input.
                        scoringAddress.setExpandedCityName(expandCityName(scoringAddress.getAreaName3()));
                    }

                    // Both names are expanded with the abbreviation map before scoring. A miss
                    // falls back to a vowel-free score, which feeds only the alternate score and
                    // not getAreaName3Score.
                    areaName3Score = inputCity.scoreAreaName3(expandCityName(getAreaName3()), scoringAddress.getExpandedCityName());
                    if(areaName3Score == 1)
                    {
                        setAreaName3Score(areaName3Score);
                    }
                    else
                    {
                        areaName3Score = inputCity.scoreAreaName3WithoutVowels(getAreaName3());
                    }
                    if(m_constraints != null)
                    {
                        // An accepted alias city from the data manager equal to the candidate city
                        // counts as 1 and marks the city as non-mailing.
                        String AcceptedAltAliasCityName = ((USA_DataManager)m_constraints.getHandler().getDataManager()).getPreferredCityName(getStreetCandidateAddress().getSAC(), scoringAddress.getAreaName3(), getStreetCandidateAddress().getDictionaryNumber());
                        if(AcceptedAltAliasCityName != null && getAreaName3().equals(AcceptedAltAliasCityName))
                        {
                            areaName3Score = 1.0D;
                            m_areaName3NonMailing = true;
                        }
                    }
                }
            }
            else
            {
                areaName3Score = getAreaName3Score();
            }

            // Non-CASS with a city below 1 and a last-line city: records whether the input city
            // and areaName1 validate with this candidate's zip codes.
            if(m_constraints != null && !m_constraints.isCassMode() && getAreaName3Score() < 1
                    && this.getZip4LastLineInfo() != null)
            {
                Address inAddress = m_constraints.getHandler().getParsedAddress();
                if(isInputCityWithCandidateZipValid(inAddress.getAreaName3(), inAddress.getAreaName1()))
                {
                    m_inputAreaName3CandidateZipCorrelation = true;
                }
            }
            m_areaName3AlternateScore = areaName3Score;
        }
    }

    public double getAreaName3AlternateScore()
    {
        return m_areaName3AlternateScore;
    }

    public boolean InputAreaName3CandidateZipCorrelate()
    {
        return m_inputAreaName3CandidateZipCorrelation;
    }

    public InternalMatcherConstants getStreetMatcherConstants()
    {
        // Reads m_constraints and its handler directly, so it needs a candidate built with
        // constraints.
        return m_constraints.getHandler().getMatcherConstants().getStreetMatcherConstants();
    }

    protected boolean getAreaName3NonMailing()
    {
        return m_areaName3NonMailing;
    }

    /**
     * Chooses the output city and builds the post address line "city, areaName1 zip" for CASS
     * results. It compares the input city, the segment side city (zip5 info) and the matched
     * range's last-line city (zip4 info). The first branch whose conditions hold writes the line
     * and returns; if none hold, the post address is left unchanged.
     */
    private void processCASSLastLine(Address address, IConstraints constraints, CandidateAddress candidate)
    {
        String zip4Info  = getZip4LastLineInfo();
        String zip5Info = getZip5LastLineInfo();
        String inputAlias = address.getAreaName3();
        String candidateCity = candidate.getAreaName3();

        boolean zip5Equal_zip4 = false;
        boolean zip4Equal_inCity = false;
        boolean areaName3MatchOrPrefMatch = false;

        // The city counts as matched when the input equals the segment city ignoring case or,
        // without an alternate-name match, when the city score is above 0.75.
        if(inputAlias != null && zip5Info != null && inputAlias.equalsIgnoreCase(zip5Info))
        {
            areaName3MatchOrPrefMatch = true;
        }
        else if (!m_matchAltAreaName && getAreaName3Score() > AREANAME3_THRESHOLD)
        {
            areaName3MatchOrPrefMatch = true;
        }

        if(inputAlias != null & zip4Info != null)
        {
            if (zip4Info.equalsIgnoreCase(inputAlias))
                zip4Equal_inCity = true;
        }

        if(zip5Info != null && zip4Info != null)
        {
            if (zip5Info.equalsIgnoreCase(zip4Info))
                zip5Equal_zip4 = true;
        }

        // A valid city, areaName1 and zip marked as a zip move keeps the input city and zip
        // outright.
        boolean isZipValid = isCityStateZipValid(address);
        if (isZipValid && ((USA_ParsedAddress) address).isZipMove())
        {
            candidate.setAreaName3(address.getAreaName3());
            candidate.setPostCode1(address.getPostCode1());

            StringBuffer myAddress = new StringBuffer();
            myAddress.append(candidate.getAreaName3());
            myAddress.append(", ");
            myAddress.append(address.getAreaName1());
            myAddress.append(' ');
            myAddress.append(address.getPostCode1());
            candidate.setPostAddress(myAddress.toString());
            return;
        }

        // Input zip fully matched, valid and a perfect address score: this branch and the next
        // rewrite the city whether or not it matched. The next one also needs a candidate zip. The
        // range city is used when it differs from the segment city, else the input city; input X,
        // segment Z and range Y give Y.
        if (address.getPostCode1() != null && this.getPostCode1Score() == 1.0D && isZipValid &&
                this.getCombinedAddressScore() == 1.0D && (areaName3MatchOrPrefMatch || zip4Equal_inCity))
        {
            if (!zip5Equal_zip4)
            {
                candidate.setAreaName3(zip4Info);
            }
            else
            {
                candidate.setAreaName3(inputAlias);
            }
            candidate.setAreaName1(address.getAreaName1());
            StringBuffer myAddress = new StringBuffer();
            myAddress.append(candidate.getAreaName3());
            myAddress.append(", ");
            myAddress.append(address.getAreaName1());
            myAddress.append(' ');
            myAddress.append(address.getPostCode1());
            candidate.setPostAddress(myAddress.toString());
            return;
        }

        if (getPostCode1() != null && address.getPostCode1() != null && this.getPostCode1Score() == 1.0D && isZipValid
                && !areaName3MatchOrPrefMatch && !zip4Equal_inCity && this.getCombinedAddressScore() == 1.0D)
        {
            if (!zip5Equal_zip4)
                candidate.setAreaName3(zip4Info);
            else
                candidate.setAreaName3(inputAlias);
            candidate.setAreaName1(address.getAreaName1());
            StringBuffer myAddress = new StringBuffer();
            myAddress.append(candidate.getAreaName3());
            myAddress.append(", ");
            myAddress.append(address.getAreaName1());
            myAddress.append(' ');
            myAddress.append(address.getPostCode1());
            candidate.setPostAddress(myAddress.toString());
            return;
        }

        // An invalid combination with a full zip score, an imperfect address and an unmatched
        // city: the line uses the candidate city captured on entry.
        if (inputAlias != null && !areaName3MatchOrPrefMatch && getPostCode1Score() == 1.0D
                && !isZipValid && !m_matchAltAreaName && this.getCombinedAddressScore() != 1.0D)
        {
            StringBuffer myAddress = new StringBuffer();
            myAddress.append(candidateCity);
            myAddress.append(", ");
            myAddress.append(candidate.getAreaName1());
            myAddress.append(' ');
            myAddress.append(candidate.getPostCode1());
            candidate.setPostAddress(myAddress.toString());
            return;
        }

        // Invalid with a partial zip score but a matched city: the input city is written with the
        // candidate's areaName1 and zip, and the candidate city itself is unchanged.
        if (inputAlias != null && areaName3MatchOrPrefMatch && getPostCode1Score() != 1.0D
                && !isZipValid && !m_matchAltAreaName && this.getCombinedAddressScore() != 1.0D)
        {
            StringBuffer myAddress = new StringBuffer();
            myAddress.append(inputAlias);
            myAddress.append(", ");
            myAddress.append(candidate.getAreaName1());
            myAddress.append(' ');
            myAddress.append(candidate.getPostCode1());
            candidate.setPostAddress(myAddress.toString());
            return;
        }

        // Otherwise a city scoring above 0.75 is kept, switched to the alternate last-line name
        // when that name made the match.
        if(inputAlias != null && (getAreaName3Score() > AREANAME3_THRESHOLD))
        {
            StringBuffer myAddress = new StringBuffer();

            if(m_matchAltAreaName)
            {
                candidate.setAreaName3(zip4Info);
            }

            myAddress.append(candidate.getAreaName3());
            myAddress.append(", ");
            myAddress.append(candidate.getAreaName1());
            myAddress.append(' ');
            myAddress.append(candidate.getPostCode1());
            candidate.setPostAddress(myAddress.toString());
            return;
        }
    }

    /**
     * Keeps the input city when it differs from the range's last-line city but validates with the
     * candidate's zip and zip4. Those codes go onto the input address only for the check, and its
     * own codes are written back whatever the outcome. A valid result also marks the city matched
     * and rebuilds RESULT_CODE.
     */
    private void CheckforKeepInputCity(Address address, IConstraints constraints, CandidateAddress candidate)
    {
        String Zip4_AreaName3 = getZip4LastLineInfo();

        String inputAlias = address.getAreaName3();
        if(inputAlias != null && Zip4_AreaName3 != null && (!inputAlias.equals(Zip4_AreaName3)))
        {
            if(candidate.getPostCode1() != null && candidate.getPostCode2() != null )
            {
                // check if the candidate zip matches the input city
                String inPostCode1 = address.getPostCode1();
                String inPostCode2 = address.getPostCode2();

                if(candidate.getPostCode1() != null && candidate.getPostCode2() != null )
                {
                    address.setPostCode1(candidate.getPostCode1());
                    address.setPostCode2(candidate.getPostCode2());

                    boolean yes = isCityStateZipValid(address);
                    if(yes)
                    {
                        candidate.setAreaName3(inputAlias);
                        candidate.setAreaName3Matched();
                        HashMap additionalfields = candidate.getAdditionalFields();
                        String newPrecisionCode = buildPrecisionCode(candidate);
                        additionalfields.put("RESULT_CODE", newPrecisionCode);
                    }
                    address.setPostCode1(inPostCode1);
                    address.setPostCode2(inPostCode2);
                }
            }
        }
    }

    /**
     * No zip gives false without asking the data manager; otherwise zip, areaName1 and city are
     * checked in this candidate's dictionary priority.
     */
    private boolean isCityStateZipValid(Address adr)
    {
        boolean isValid = false;
        if(adr.getPostCode1() == null)
        {
            return isValid;
        }

        isValid = ((USA_DataManager) m_constraints.getHandler().getDataManager()).cityStateZipIsValid(adr.getPostCode1(),
                adr.getAreaName1(), adr.getAreaName3(), this.getDictionaryPriority());
        return isValid;
    }

    /**
     * Reuses the handler's input address as the query. Its city and areaName1 become the arguments
     * and its zip and zip4 this candidate's, and these values remain on that object after the
     * call.
     */
    public boolean isInputCityWithCandidateZipValid(String areaName3,
            String areaName1)
    {
        Address inAdr = m_constraints.getHandler().getInputAddress();
        inAdr.setAreaName3(areaName3);
        inAdr.setAreaName1(areaName1);
        inAdr.setPostCode1(this.getPostCode1());
        inAdr.setPostCode2(this.getPostCode2());
        return isCityStateZipValid(inAdr);
    }

    /**
     * Only the exact string "true" turns this on; null or "TRUE" give false.
     */
    public boolean isPreferUDOn()
    {
        String pref = m_constraints.getCustomString("KEY_MUST_MATCH_USER_DICTIONARY");

        if ("true".equals(pref))
            return true;

        return false;
    }

    /**
     * Were there any directionals removed for the retry while this
     * candidate still has a directional?
     *
     * @return
     */
    public boolean isInValidDirectionCandidate(ScoringAddress adr)
    {
        boolean bool=false;
        if(m_constraints.getRemovedPostDirectionalForRetry())
        {
            if(adr.getPreDirectional() ==null)
            {
                if(getPreDirectional()!=null || getPostDirectional()!=null)
                    bool=true;
            }
        }
        if(m_constraints.getRemovedPreDirectionalForRetry())
        {
            if(adr.getPostDirectional() ==null)
            {
                if(getPreDirectional()!=null || getPostDirectional()!=null)
                    bool=true;
            }
        }
        return bool;
    }


    /**
     * Alternate city name from the matched range's last-line record, or null when there is no such
     * range or record.
     */
    private String getPreferredCity()
    {
        String altAreaName = null;
        USARange m_rng = getMatchingRange();
        if (m_rng != null)
        {
            GeoInfoRecord info = m_rng.getLastLineRecord();
            if(info != null)
            {
                altAreaName = info.getAltAreaName3();
            }
        }
        return altAreaName;
    }


    /**
     * Reads the range at the current matched number and side without checking hasMatchingRange, so
     * callers that need a real match test for it first, as isDefaultFlagSet does.
     */
    private USARange getMatchingRange()
    {
        USARange m_rng = null;
        USASegment seg = (USASegment) getSegment();
        if (seg != null)
        {
            m_rng = (USARange) seg.getRangeAt(getMatchedRangeNumber(), getSegmentSide());
        }
        return m_rng;
    }


    /**
     * Returns the alternate last-line city when the city matched through it, so later comparisons
     * use the name that actually matched.
     */
    private String getZip4LastLineInfo()
    {
        String zip4LastLineInfo = null;

        USARange m_rng = getMatchingRange();

        if (m_rng != null)
        {
            GeoInfoRecord info = m_rng.getLastLineRecord();
            if(info != null)
            {
                if(m_matchAltAreaName)
                {
                    zip4LastLineInfo = info.getAltAreaName3();
                }
                else
                {
                    zip4LastLineInfo = info.getAreaName3();
                }
            }
        }

        return zip4LastLineInfo;
    }

    /**
     * Segment city for the matched side, used as the zip-level city in processCASSLastLine.
     */
    private String getZip5LastLineInfo()
    {
        String zip5LastLineInfo = null;

        USASegment seg = (USASegment) getSegment();
        if (seg != null)
        {
            zip5LastLineInfo = seg.getAreaName3(getSegmentSide());
        }

        return zip5LastLineInfo;
    }

    protected void scorePlaceName(ScoringAddress adr)
    {
        String placeName = adr.getPlaceName();

        // An empty input place name leaves the place name score as the base set it.
        if (placeName == null || placeName.length() == 0)
        {
            return;
        }

        if (this.hasMatchingRange())
        {
            int mrn = getMatchedRangeNumber();

            // With a matched range, only that range's place name is scored. Without one, the best
            // place name search runs outside CASS mode only.
            Range m_rng = (Range) getSegment().getRanges(getSegmentSide()).get(mrn);
            setPlaceNameScore(adr.scorePlaceName(m_rng.getPlaceName()));
        }
        else
        {
            if(!((USA_ScoringAddress)adr).isCass())
            {
                findBestPlaceNameMatch(adr);
            }
        }
    }

    /**
     * Spaces are ignored while looking for the best place name match.
     */
    public void findBestPlaceNameMatch(ScoringAddress adr)
    {
        String charsToIgnore = adr.getCharsToIgnore();
        adr.setCharsToIgnore(" ");
        super.findBestPlaceNameMatch(adr);
        // The caller's ignore set is restored so later scoring is unaffected.
        adr.setCharsToIgnore(charsToIgnore);
    }

    public String getStreetOriginalName()
    {
        return ((USA_StreetCandidateAddress)getStreetCandidateAddress()).getOriginalStreetName();
    }

    public void setStreetOriginalName(String name)
    {
        ((USA_StreetCandidateAddress)getStreetCandidateAddress()).setOriginalStreetName(name);
    }

    public void setDpvInfo(DpvInfo dpvInfo)
    {
        m_dpvInfo = dpvInfo;
    }

    public DpvInfo getDpvInfo()
    {
        return m_dpvInfo;
    }

    public boolean isBestRangeMultiple()
    {
        return m_bBestRangeIsMultiple;
    }

    /**
     * Splits on whitespace and replaces each token that is a key of the abbreviation properties
     * with its value, joining with single spaces. If the file maps "MT" to "MOUNT", then "MT
     * VERNON" becomes "MOUNT VERNON"; unknown tokens stay as they are.
     */
    protected static String expandCityName(String cityName)
    {
        StringBuffer sb = new StringBuffer();

        StringTokenizer st = new StringTokenizer(cityName);
        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            String tmp = (String)m_cityAbbrProps.get(token);

            if(tmp != null)
            {
                if(sb.length() != 0)
                {
                    sb.append(' ');
                }

                sb.append(tmp);
            }
            else
            {
                if(sb.length() != 0)
                {
                    sb.append(' ');
                }
                sb.append(token);
            }
        }

        return sb.toString();
    }

    boolean isUniqueZipCandidate()
    {
        // Side 0 reads the left post info and side 1 the right; any other side, or no record,
        // gives false.
        USA_PostInfoDataRecord rec = null;

        if(getSegmentSide() == 0)
        {
            rec = ((USASegment)getSegment()).getLeftPostInfo();
        }
        else if (getSegmentSide() == 1)
        {
            rec = ((USASegment)getSegment()).getRightPostInfo();
        }
        if(rec != null)
        {
            return rec.isUniqueZip();
        }
        return false;
    }

    boolean matchedMilitaryZeroRange()
    {
        return m_matchedMilitaryZeroRange;
    }

    /**
     * Searches the ranges of both sides of the segment for the one that best
     * matches the input address, remembering the closest range when none matches.
     */
    public void findBestRange(ScoringAddress adr)
    {
        // Results are written back through setMatchedRangeNumber and setSegmentSide, or through
        // setClosestRange and setClosestSegmentSide. The later getters and scoring read these
        // values.
        USASegment seg = (USASegment)getSegment();

        PossibleRangeMatch bestMatch = null;

        ParsedNumber inputNum = getInputNumber();

        if(seg == null)
        {
            return;
        }

        // General delivery input takes the first left range when the left side has post info and
        // ranges; otherwise nothing is set.
        if (((USA_ScoringAddress)adr).isGD())
        {
            if(seg.getLeftPostInfo() != null && seg.getRangeCount(0) > 0)
            {
                setSegmentSide(0);
                setMatchedRangeNumber(0);
            }
            return;
        }

        ParsedNumber addrParsed = adr.getParsedAddressNumber();
        if(addrParsed == null || addrParsed.isEmpty())
        {
            // no address number to match
            return;
        }

        // PR input with a "RES" pre-type keeps its original unit so highrise matching and
        // formatting can use it.
        if (((USA_ScoringAddress)adr).isPR())
        {
            String thoroughfare = getPreThoroughfareType();
            if (thoroughfare != null && thoroughfare.equals("RES"))
            {
                m_bPRHighriseAddress = true;
                m_PRHighriseOriginalUnitValue = adr.getUnitValue();
                m_PRHighriseOriginalUnitType = adr.getUnitType();
            }
        }

        ParsedNumber inputUnit = adr.getParsedUnitValue();

        String unitType = adr.getUnitType();

        // Long.MAX_VALUE means no closest range yet; any real distance replaces it.
        long closestSegmentRangeValue = Long.MAX_VALUE;
        // Input parity from this candidate's number is compared with each range's odd/even code.
        int nOddOrEven = inputNum.isRangeOddEvenBoth();

        // The right side (1) is searched first, then the left (0), with the same results object,
        // so the left search competes with what the right found.
        int monitor = 1;
        RangeMatchResults rangeResults = new RangeMatchResults(bestMatch, closestSegmentRangeValue, monitor);

        List ranges = seg.getRanges(monitor);
        if (ranges.size() != 0)
        {
            rangeResults = findBestRangeOnSide(monitor, ranges, adr, unitType, inputUnit, inputNum, nOddOrEven, rangeResults);
        }

        monitor = 0;
        rangeResults.setSide(monitor);
        ranges = seg.getRanges(monitor);
        // The changed flag is reset so only the left search's updates count. setBestMatchingRange,
        // setClosestRangeOffset and setRangeIndex set it; setSide does not.
        rangeResults.setChanged(false);
        if(ranges.size() != 0)
        {
            rangeResults = findBestRangeOnSide(monitor, ranges, adr, unitType, inputUnit, inputNum, nOddOrEven, rangeResults);
        }

        // nothing changed on the left side, so use the right side of the segment
        if (!rangeResults.isChanged())
        {
            rangeResults.setSide(1);
        }

        bestMatch = rangeResults.getBestMatchingRange();
        if (bestMatch == null)
        {
            if (rangeResults.getClosestRangeOffset() < Long.MAX_VALUE)
            {
                // remember the closest if no matches occurred
                setClosestRange(rangeResults.getRangeIndex());
                setClosestSegmentSide(rangeResults.getSide());
            }
        }
        else
        {
            setMatchedRangeNumber(bestMatch.getRangeNumber());
            setSegmentSide(rangeResults.getSide());
            // The field count of the range's matched number is recorded for the address number
            // scoring.
            setCntAddressNumberFieldsMatched(bestMatch.getRange().getMatchedRangeNumber().getNumFields());
            // Several matching ranges mark the best as multiple only for record types 'S' or '\0'.
            if(bestMatch.isMultipleRangesExist())
            {
                char recType = bestMatch.getRange().getRecType();
                if(recType == '\0' || recType == 'S')
                    m_bBestRangeIsMultiple = true;
            }
        }
    }

    /**
     * Scans one side and returns the results object, updated by a better match, a closer
     * non-matching range or a highrise match. Each range takes one path: an alias matching a
     * single-suffix 'H' range by unit, a PR highrise matching a range with units, or the general
     * parity, containment, unit and getBetterRange path.
     */
    private RangeMatchResults findBestRangeOnSide(int side, List ranges, ScoringAddress adr, String unitType, ParsedNumber inputUnit, ParsedNumber inputNum, int nOddOrEven, RangeMatchResults rangeResults)
    {
        PossibleRangeMatch bestMatch = rangeResults.getBestMatchingRange();
        PossibleRangeMatch highriseMatch = null;
        for (int j = 0;j < ranges.size();j++)
        {
            boolean needsUnitType = false;
            USARange usaRange = (USARange)ranges.get(j);
            boolean prHighriseUsed = false;
            boolean aliasUnitMatched = false;
            boolean prHighriseMatched = false;

            // alias matching to a single suffix address
            if(isAlias() && !usaRange.getAltBase() && usaRange.getRangeUnitCount() > 0 && usaRange.getRecType() == 'H'
                    && (unitType == null || unitType.length() == 0) && inputUnit.isEmpty())
            {
                aliasUnitMatched = true;
            }
            // PR highrise address matching to a single suffix address
            else if (!isAlias() && m_bPRHighriseAddress && usaRange.getRangeUnitCount() > 0 && inputUnit.isEmpty())
            {
                prHighriseMatched = true;
            }

            // The operators group as (CASS mode and alias match) or highrise match, so a highrise
            // match is taken in any mode. Both need the range to be a single address holding the
            // input number as a unit.
            if ((m_constraints != null && m_constraints.isCassMode() && aliasUnitMatched || prHighriseMatched)
                    && isSingleAddressMatchingInputNumberToUnit(usaRange, inputNum))
            {
                if(aliasUnitMatched)
                {
                    if(bestMatch == null)
                    {
                        bestMatch = new PossibleRangeMatch(usaRange, side, j, adr);
                    }
                    else
                    {
                        PossibleRangeMatch possibleAliasMatch = new PossibleRangeMatch(usaRange, side, j, adr);
                        // Among alias matches, the one with more matched address fields wins; on a
                        // tie the earlier range stays.
                        if(possibleAliasMatch.getNumberOfAddressFieldsMatched() > bestMatch.getNumberOfAddressFieldsMatched())
                        {
                            bestMatch = possibleAliasMatch;
                        }
                    }
                    if (aliasUnitMatched)
                    {
                        m_bIsS4 = true;
                    }
                }
                else if (prHighriseMatched)
                {
                    prHighriseUsed = true;
                    // keep the match with the fewest units
                    if(highriseMatch == null)
                    {
                        highriseMatch = new PossibleRangeMatch(usaRange, side, j, adr);
                    }
                    else
                    {
                        RangeUnit curMatchUnit = usaRange.getRangeUnitAt(usaRange.getMatchingRangeUnit());
                        RangeUnit previousMatchUnit = highriseMatch.getRange().getRangeUnitAt(highriseMatch.getRange().getMatchingRangeUnit());
                        if(curMatchUnit.getNumberOfUnits() < previousMatchUnit.getNumberOfUnits())
                        {
                            highriseMatch = new PossibleRangeMatch(usaRange, side, j, adr);
                        }
                    }
                }
            }

            if (!prHighriseUsed && !aliasUnitMatched)
            {
                if (m_constraints != null && m_constraints.isCassMode() && !usaRange.hasZip4s())
                {
                    // without zip4s the range is only usable if it has units and a unit was given
                    if(usaRange.getRangeUnitCount() <= 0
                            || adr.getUnitType() == null && adr.getUnitValue() == null)
                    {
                        continue;
                    }
                    needsUnitType = true;
                }

                // Range parity must equal the input's, or be 0, which accepts either parity.
                int iEvenOdd = usaRange.getOddEven();

                if( (nOddOrEven == iEvenOdd) || (iEvenOdd == 0))
                {
                    // A range with a possibly out-of-range suffix counts in CASS mode only when a
                    // related segment confirms it.
                    boolean returnVal = usaRange.contains(inputNum);

                    // the suffix may be out of range, so check the related segments
                    if (returnVal && usaRange.getIsPossibleSuffixOutOfRange() && isCassMode())
                    {
                        returnVal = CheckRangesOnRelatedStreetSegMents(usaRange, MU_MODE);
                    }

                    // When a best match already exists, a range flagged needsUnitType must also
                    // find a matching unit before it competes.
                    if(bestMatch != null)
                    {
                        if (returnVal)
                        {
                            if (unitType != null && unitType.length() != 0)
                            {
                                usaRange.findMatchingRangeUnit(inputUnit, unitType, adr.getPlaceName());
                            }
                            if (!needsUnitType || usaRange.hasMatchingRangeUnit())
                            {
                                PossibleRangeMatch possibleMatch = getPossibleRangeMatchForRange(j, side, inputNum, inputUnit, adr);
                                // A range below MINIMUM_FIELDS_TO_MATCH is skipped even though it
                                // holds the number.
                                if (possibleMatch.getNumberOfAddressFieldsMatched() >= MINIMUM_FIELDS_TO_MATCH)
                                {
                                    bestMatch = getBetterRange(bestMatch, possibleMatch, usaRange, inputNum, adr);
                                }
                            }
                        }
                    }
                    else if (returnVal)
                    {
                        if (unitType != null && unitType.length() != 0)
                        {
                            usaRange.findMatchingRangeUnit(inputUnit, unitType, adr.getPlaceName());
                        }
                        PossibleRangeMatch possibleMatch = getPossibleRangeMatchForRange(j, side, inputNum, inputUnit, adr);
                        if (possibleMatch.getNumberOfAddressFieldsMatched() >= MINIMUM_FIELDS_TO_MATCH)
                        {
                            bestMatch = getBetterRange(bestMatch, possibleMatch, usaRange, inputNum, adr);
                        }
                    }
                    else
                    {
                        // A range that does not hold the number records its distance. The smallest
                        // distance seen on either side becomes the closest range index.
                        long rangeDistance = usaRange.getParsedRange().computeQueryDistance(inputNum, true, true);
                        usaRange.setRangeOffset(rangeDistance);

                        if(rangeDistance < rangeResults.getClosestRangeOffset())
                        {
                            rangeResults.setClosestRangeOffset(rangeDistance);
                            rangeResults.setRangeIndex(j);
                        }
                    }
                }
            }
        }

        // A highrise match overrides any other result on this side. Otherwise a best match that
        // differs from the stored one replaces it and ends highrise handling.
        if(highriseMatch != null)
        {
            rangeResults.setBestMatchingRange(highriseMatch);
            rangeResults.setRangeIndex(highriseMatch.getRangeNumber());
        }
        else if (bestMatch != null && !bestMatch.equals(rangeResults.getBestMatchingRange()))
        {
            if(this.m_bPRHighriseAddress)
            {
                this.m_bPRHighriseAddress = false;
            }
            rangeResults.setBestMatchingRange(bestMatch);
            rangeResults.setRangeIndex(bestMatch.getRangeNumber());
        }
        return rangeResults;
    }

    /**
     * Tie-breakers in order, each returning once it decides: more matched number fields; no added
     * letter; input field count equal to the range's matched number; no prefix/suffix swap; more
     * matched address fields; then zip, zip4, city match and city score. Later rules use units,
     * place names, record types, areaName4, parity, zip4 presence, size, related segments and DPV.
     */
    private PossibleRangeMatch getBetterRange(PossibleRangeMatch bestMatch, PossibleRangeMatch possibleMatch, USARange usaRange, ParsedNumber inputNum, ScoringAddress adr)
    {
        if(bestMatch == null)
            return possibleMatch;

        boolean useBetterMatch = false;

        // If the best matched 2 number fields and this range 1, the best is kept without further
        // checks.
        if(bestMatch.getRange().getNumberFieldsMatched() > usaRange.getNumberFieldsMatched())
        {
            return bestMatch;
        }

        if(usaRange.getNumberFieldsMatched() > bestMatch.getRange().getNumberFieldsMatched())
        {
            return possibleMatch;
        }

        if(!bestMatch.getRange().getLetterAdded() && usaRange.getLetterAdded())
        {
            return bestMatch;
        }

        if(bestMatch.getRange().getLetterAdded() && !usaRange.getLetterAdded())
        {
            return possibleMatch;
        }

        if((usaRange.getNumberFieldsMatched() == bestMatch.getRange().getNumberFieldsMatched()) &&
                (inputNum.getNumFields() == usaRange.getMatchedRangeNumber().getNumFields()) &&
                inputNum.getNumFields() != bestMatch.getRange().getMatchedRangeNumber().getNumFields())
        {
            return possibleMatch;
        }
        else if((usaRange.getNumberFieldsMatched() == bestMatch.getRange().getNumberFieldsMatched()) &&
                (inputNum.getNumFields() != usaRange.getMatchedRangeNumber().getNumFields()) &&
                (inputNum.getNumFields() == bestMatch.getRange().getMatchedRangeNumber().getNumFields()))
        {
            return bestMatch;
        }
        // check for prefix and suffix swapped
        else if((usaRange.getNumberFieldsMatched() == bestMatch.getRange().getNumberFieldsMatched()) &&
                (inputNum.getNumFields() == usaRange.getMatchedRangeNumber().getNumFields()) &&
                (inputNum.getNumFields() == bestMatch.getRange().getMatchedRangeNumber().getNumFields()) &&
                (!usaRange.getPrefixSuffixSwapped() && bestMatch.getRange().getPrefixSuffixSwapped()))
        {
            return possibleMatch;
        }
        else if((usaRange.getNumberFieldsMatched() == bestMatch.getRange().getNumberFieldsMatched()) &&
                (inputNum.getNumFields() == usaRange.getMatchedRangeNumber().getNumFields()) &&
                (inputNum.getNumFields() == bestMatch.getRange().getMatchedRangeNumber().getNumFields()) &&
                (usaRange.getPrefixSuffixSwapped() && !bestMatch.getRange().getPrefixSuffixSwapped()))
        {
            return bestMatch;
        }

        if(possibleMatch.getNumberOfAddressFieldsMatched() > bestMatch.getNumberOfAddressFieldsMatched())
        {
            return possibleMatch;
        }

        if(possibleMatch.getNumberOfAddressFieldsMatched() == bestMatch.getNumberOfAddressFieldsMatched())
        {
            if(possibleMatch.isPostCode1Matched() && !bestMatch.isPostCode1Matched())
            {
                return possibleMatch;
            }
            if(possibleMatch.isPostCode1Matched() && bestMatch.isPostCode1Matched()
                    && possibleMatch.isPostCode2Matched() && !bestMatch.isPostCode2Matched())
            {
                return possibleMatch;
            }
            if(possibleMatch.isAreaName1Matched() && possibleMatch.isAreaName3Matched()
                    && bestMatch.isAreaName1Matched() && !bestMatch.isAreaName3Matched())
            {
                return possibleMatch;
            }
            if(possibleMatch.isAreaName1Matched() && !possibleMatch.isAreaName3Matched()
                    && bestMatch.isAreaName1Matched() && !bestMatch.isAreaName3Matched()
                    && (possibleMatch.getAreaName3Score() != bestMatch.getAreaName3Score()))
            {
                // use the one with the higher score
                if(possibleMatch.getAreaName3Score() > bestMatch.getAreaName3Score())
                {
                    return possibleMatch;
                }
                return bestMatch;
            }

            // x and y are the address counts of the best and possible ranges, used by the size
            // rules below.
            long x = bestMatch.getRange().computeAddressesInRange();
            long y = possibleMatch.getRange().computeAddressesInRange();

            char x_recType = bestMatch.getRange().getRecType();
            char y_recType = possibleMatch.getRange().getRecType();

            boolean cancelFurtherLogic = false;

            // A matching range unit beats none. Between two, a type match wins first, then the
            // unit with fewer units.
            if (possibleMatch.getRange().hasMatchingRangeUnit() && !bestMatch.getRange().hasMatchingRangeUnit())
            {
                useBetterMatch = true;
            }
            else if (possibleMatch.getRange().hasMatchingRangeUnit() && bestMatch.getRange().hasMatchingRangeUnit())
            {
                USARangeUnit possibleUnit = (USARangeUnit)possibleMatch.getRange().getRangeUnitAt(usaRange.getMatchingRangeUnit());
                USARangeUnit bestUnit = (USARangeUnit)bestMatch.getRange().getRangeUnitAt(bestMatch.getRange().getMatchingRangeUnit());

                if (possibleUnit.getTypeMatched() && !bestUnit.getTypeMatched())
                {
                    useBetterMatch = true;
                }
                else if (possibleUnit.getNumberOfUnits() < bestUnit.getNumberOfUnits())
                {
                    useBetterMatch = true;
                }
            }
            else if (adr.getPlaceName() != null && adr.getPlaceName().length() != 0
                    && !bestMatch.getRange().hasMatchingRangeUnit())
            {
                // With an input place name and no best unit match, record type pairs decide. 'F'
                // with a place name score of 0 or below loses to 'S'. 'H' beats such an 'F' in
                // CASS mode with a unit. Between one-address 'S' and 'H', 'H' wins.
                if(x_recType == 'S' && y_recType == 'F' && possibleMatch.getPlaceNameScore() <= 0)
                {
                    cancelFurtherLogic = true;
                }
                else if(x_recType == 'F' && y_recType == 'S' && bestMatch.getPlaceNameScore() <= 0)
                {
                    useBetterMatch = true;
                }
                else if(((USA_ScoringAddress)adr).isCass() && adr.getUnitValue() != null && x_recType == 'F'
                        && bestMatch.getPlaceNameScore() <= 0 && y_recType == 'H')
                {
                    useBetterMatch = true;
                }
                else if(x_recType == 'S' && y_recType == 'H' && x == y && y == 1)
                {
                    useBetterMatch = true;
                }
                else if(x_recType == 'H' && y_recType == 'S' && x == y && y == 1)
                {
                    cancelFurtherLogic = true;
                }
                else if(x_recType == 'H' && y_recType == 'S')
                {
                    cancelFurtherLogic = false;
                }
                else if(x_recType == 'S' && y_recType == 'S' && possibleMatch.getPostCode2() != null && bestMatch.getPostCode2() != null
                        && possibleMatch.getPostCode2().equals("9998") && bestMatch.getPostCode2().equals("9998")
                        && possibleMatch.getAreaName3Score() == 1.0D && bestMatch.getAreaName3Score() == 1.0D)
                {
                    cancelFurtherLogic = true;
                }
                else if(x_recType == 'S' && y_recType == 'S' && possibleMatch.getPlaceName() != null && bestMatch.getPlaceName() == null
                        && possibleMatch.getPlaceName().equals("POSTMASTER")
                        && possibleMatch.getAreaName3Score() == 1.0D && bestMatch.getAreaName3Score() == 1.0D)
                {
                    cancelFurtherLogic = true;
                    useBetterMatch = true;
                }
                else if(x_recType == 'S' && y_recType == 'S' && bestMatch.getPlaceName() != null && possibleMatch.getPlaceName() == null
                        && bestMatch.getPlaceName().equals("POSTMASTER")
                        && possibleMatch.getAreaName3Score() == 1.0D && bestMatch.getAreaName3Score() == 1.0D)
                {
                    cancelFurtherLogic = true;
                }
                else if(possibleMatch.getPlaceNameScore() > bestMatch.getPlaceNameScore())
                {
                    useBetterMatch = true;
                }
            }

            // For PR input with no areaName4, a range without areaName4 is preferred over one with
            // it, and either way the later rules are skipped.
            if(!useBetterMatch && ((USA_ScoringAddress)adr).isPR() && adr.getAreaName4() == null)
            {
                String zipTest1 = bestMatch.getAreaName4();
                String zipTest2 = possibleMatch.getAreaName4();
                if(zipTest2 == null && zipTest1 != null)
                {
                    useBetterMatch = true;
                    cancelFurtherLogic = true;
                }
                else if(zipTest1 == null && zipTest2 != null)
                {
                    cancelFurtherLogic = true;
                }
            }

            // hyphenated or non numeric numbers on ranges without parity: compare the parity of the numbers
            if((!inputNum.isPureNumeric() || inputNum.isHyphenatedNumber()
                    || possibleMatch.getRange().getMatchedRangeNumber().isHyphenatedNumber()
                    || bestMatch.getRange().getMatchedRangeNumber().isHyphenatedNumber())
                    && possibleMatch.getRange().getOddEven() == 0 && bestMatch.getRange().getOddEven() == 0)
            {
                // Parity test when neither range has an odd/even code. If the best range's ends
                // share the input's parity and the possible range's do not, further logic stops.
                // If the best's ends share the other parity and the possible range's share the
                // input's, the possible range wins: input 13, best 10-20, possible 11-21.
                int inputParity = inputNum.isRangeOddEvenBoth();
                int bestParity = bestMatch.getRange().getParsedFrom().isRangeOddEvenBoth();
                if(bestParity == bestMatch.getRange().getParsedTo().isRangeOddEvenBoth())
                {
                    if(inputParity == bestParity)
                    {
                        if(inputParity != possibleMatch.getRange().getParsedFrom().isRangeOddEvenBoth()
                                || inputParity != possibleMatch.getRange().getParsedTo().isRangeOddEvenBoth())
                        {
                            cancelFurtherLogic = true;
                        }
                    }
                    else
                    {
                        int possibleParity = possibleMatch.getRange().getParsedFrom().isRangeOddEvenBoth();
                        if(possibleParity == possibleMatch.getRange().getParsedTo().isRangeOddEvenBoth()
                                && inputParity == possibleParity)
                        {
                            useBetterMatch = true;
                            cancelFurtherLogic = true;
                        }
                    }
                }
            }

            if(!cancelFurtherLogic)
            {
                // the DPV check is only done when both records are street records
                boolean skipDpv = true;
                if((x_recType == '\0' || x_recType == 'S') && (y_recType == '\0' || y_recType == 'S'))
                {
                    skipDpv = false;
                }

                // Outside CASS mode, a range with zip4s or a matching unit beats one with neither.
                if(!((USA_ScoringAddress)adr).isCass())
                {
                    if((bestMatch.getRange().hasZip4s() || bestMatch.getRange().hasMatchingRangeUnit()) && !usaRange.hasZip4s()
                            && !usaRange.hasMatchingRangeUnit())
                    {
                        return bestMatch;
                    }
                    if((usaRange.hasZip4s() || usaRange.hasMatchingRangeUnit()) && !bestMatch.getRange().hasZip4s()
                            && !bestMatch.getRange().hasMatchingRangeUnit())
                    {
                        return possibleMatch;
                    }
                }

                // A smaller range wins unless both are 'S', and it inherits the best's count; best
                // with 10 addresses and possible with 1, types 'S' and 'H', gives the possible
                // range.
                if(y < x && (x_recType != 'S' || y_recType != 'S'))
                {
                    useBetterMatch = true;
                    // 'transfer' any range count
                    possibleMatch.setMatchingRangeCount(bestMatch.getMatchingRangeCount());
                }

                // Both are source-point ranges, the possible one is 'H' or 'F' and the best is
                // 'S'. The possible range wins if a segment reached through next, then previous
                // links has a range on the possible range's side with the best's low zip4.
                if(usaRange.getParsedRangeScore().isSourcePointRange()
                        && bestMatch.getRange().getParsedRangeScore().isSourcePointRange()
                        && (usaRange.getRecType() == 'H' || usaRange.getRecType() == 'F')
                        && bestMatch.getRange().getRecType() == 'S')
                {
                    // look for the zip4 of the best match on the related segments
                    boolean foundSourcePoint = false;
                    USASegment nextSegment = ((USASegment)getSegment()).getNext();
                    USASegment previousSegment = ((USASegment)getSegment()).getPrevious();

                    int usableSide = (usaRange.isLeftRange() ? 0 : 1);

                    for (; !foundSourcePoint && nextSegment != null; nextSegment = nextSegment.getNext())
                    {
                        int rangeCount = nextSegment.getRangeCount(usableSide);
                        if (rangeCount > 0)
                        {
                            for(int y1=0; y1 < rangeCount && !useBetterMatch; y1++)
                            {
                                USARange offstreetRange = (USARange)nextSegment.getRangeAt(y1, usableSide);
                                if(offstreetRange != null && offstreetRange.getLowZip4() != null &&
                                        offstreetRange.getLowZip4().equals(bestMatch.getRange().getLowZip4()))
                                {
                                    useBetterMatch = true;
                                    foundSourcePoint = true;
                                }
                            }
                        }
                    }
                    if (!useBetterMatch && previousSegment != null)
                    {
                        for (; !foundSourcePoint && previousSegment != null; previousSegment = previousSegment.getPrevious())
                        {
                            int rangeCount = previousSegment.getRangeCount(usableSide);
                            if (rangeCount > 0)
                            {
                                for (int y1 = 0; y1 < rangeCount && !useBetterMatch; y1++)
                                {
                                    USARange offstreetRange = (USARange)previousSegment.getRangeAt(y1, usableSide);
                                    if (offstreetRange != null && offstreetRange.getLowZip4() != null &&
                                            offstreetRange.getLowZip4().equals(bestMatch.getRange().getLowZip4()))
                                    {
                                        useBetterMatch = true;
                                        foundSourcePoint = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // Unless both are 'S' or '\0', the decision is final here without counts or DPV.
                if(skipDpv)
                {
                    if(useBetterMatch)
                    {
                        return possibleMatch;
                    }
                    return bestMatch;
                }

                // A win for the possible range adds one to its count; otherwise both ranges are
                // compared through DPV.
                if(useBetterMatch)
                {
                    possibleMatch.setMatchingRangeCount(possibleMatch.getMatchingRangeCount() + 1);
                }
                else
                {
                    // compare the DPV results of both matches
                    USA_InternalCandidateAddress dpvCandidate = new USA_InternalCandidateAddress(this);
                    dpvCandidate.m_checked_defaultFlag = m_checked_defaultFlag;
                    dpvCandidate.m_IsDefault = m_IsDefault;

                    // The copy gets the input number and a bare segment whose two sides carry the
                    // best match's zip and zip4, then the possible match's, so each DPV lookup
                    // sees one range's codes.
                    dpvCandidate.setAddressNumber(getInputNumber());
                    USASegment seg = new USASegment();
                    dpvCandidate.setSegment(seg);
                    seg.setLeftPostCode1(bestMatch.getPostCode1());
                    seg.setRightPostCode1(bestMatch.getPostCode1());
                    seg.setLeftPostCode2(bestMatch.getPostCode2());
                    seg.setRightPostCode2(bestMatch.getPostCode2());

                    DpvInfo first = DpvUtilities.getDpvInfo(dpvCandidate, (USA_Constraints)m_constraints);

                    seg.setLeftPostCode1(possibleMatch.getPostCode1());
                    seg.setRightPostCode1(possibleMatch.getPostCode1());
                    seg.setLeftPostCode2(possibleMatch.getPostCode2());
                    seg.setRightPostCode2(possibleMatch.getPostCode2());
                    DpvInfo second = DpvUtilities.getDpvInfo(dpvCandidate, (USA_Constraints)m_constraints);

                    if(first != null && second != null)
                    {
                        char firstCode = first.getDpvCode();
                        char secondCode = second.getDpvCode();

                        // A 'Y' result beats a non-'Y' one. With neither 'Y' and both 'S', a
                        // one-address possible range beats a larger best. Otherwise the best is
                        // kept and its count grows.
                        if(firstCode == 'Y' && secondCode != 'Y')
                        {
                            return bestMatch;
                        }
                        if(secondCode == 'Y' && firstCode != 'Y')
                        {
                            return possibleMatch;
                        }
                        if(secondCode != 'Y' && firstCode != 'Y' && x_recType == 'S' && y_recType == 'S'
                                && y == 1 && x > 1)
                        {
                            return possibleMatch;
                        }
                    }
                    bestMatch.setMatchingRangeCount(bestMatch.getMatchingRangeCount() + 1);
                }

                // Single-address bookkeeping. If both hold one address, the winner is flagged and
                // its count raised. If only one does and the types are not both 'S', the winner is
                // flagged only. isMultipleRangesExist then needs a count above 2 rather than 1.
                if(y == 1 && x == 1)
                {
                    if(useBetterMatch)
                    {
                        possibleMatch.setSingleAddressRangeFound(true);
                        possibleMatch.setMatchingRangeCount(possibleMatch.getMatchingRangeCount() + 1);
                    }
                    else
                    {
                        bestMatch.setSingleAddressRangeFound(true);
                        bestMatch.setMatchingRangeCount(bestMatch.getMatchingRangeCount() + 1);
                    }
                }
                else if((x == 1 || y == 1) && (x_recType != 'S' || y_recType != 'S'))
                {
                    if(useBetterMatch)
                    {
                        possibleMatch.setSingleAddressRangeFound(true);
                    }
                    else
                    {
                        bestMatch.setSingleAddressRangeFound(true);
                    }
                }
            }
        }

        if(useBetterMatch)
        {
            return possibleMatch;
        }
        return bestMatch;
    }

    /**
     * With MU_MODE, true when the range itself has units. Also true when a segment reached through
     * next, then previous links has on either side a range with the same low zip4 ending past this
     * range's end, or a range with units whose isNumberInRange is positive for the input. For
     * example, this range ends at 120 and a next-segment range with the same low zip4 ends at 150.
     */
    private boolean CheckRangesOnRelatedStreetSegMents(USARange orginaldRange, int mode)
    {
        long endrange = orginaldRange.getParsedTo().getAddressNumber();
        USASegment nextSegmentinRange = ((USASegment)getSegment()).getNext();
        USASegment previousSegmentinRange = ((USASegment)getSegment()).getPrevious();

        // this range has range units
        if (mode == MU_MODE && orginaldRange.getRangeUnitCount() > 0)
        {
            return true;
        }

        while( nextSegmentinRange != null)
        {
            int rangeCount = nextSegmentinRange.getRangeCount(0);
            if (rangeCount > 0)
            {
                for(int y1=0; y1 < rangeCount; y1++)
                {
                    USARange nextSegrange = (USARange)nextSegmentinRange.getRangeAt(y1, 0);

                    if (mode == MU_MODE && nextSegrange != null && nextSegrange.getLowZip4() != null &&
                        nextSegrange.getLowZip4().equals(orginaldRange.getLowZip4()) && nextSegrange.getParsedTo().getAddressNumber() > endrange)
                    {
                        return true;
                    }

                    if (mode == MU_MODE && nextSegrange != null && nextSegrange.isNumberInRange(getInputNumber()) > 0 && nextSegrange.getRangeUnitCount() > 0 )
                    {
                        return true;
                    }
                }
            }

            rangeCount = nextSegmentinRange.getRangeCount(1);

            if (rangeCount > 0)
            {
                for(int y1=0; y1 < rangeCount; y1++)
                {
                    USARange nextSegrange = (USARange)nextSegmentinRange.getRangeAt(y1, 1);

                    if (mode == MU_MODE && nextSegrange != null &&  nextSegrange.getLowZip4() != null &&
                        nextSegrange.getLowZip4().equals(orginaldRange.getLowZip4()) && nextSegrange.getParsedTo().getAddressNumber() > endrange)
                    {
                        return true;
                    }

                    if (mode == MU_MODE && nextSegrange != null && nextSegrange.isNumberInRange(getInputNumber()) > 0 && nextSegrange.getRangeUnitCount() > 0 )
                    {
                        return true;
                    }
                }
            }

            nextSegmentinRange = nextSegmentinRange.getNext();
        }
        // Previous segments are searched only after every next segment failed.
        if (previousSegmentinRange != null)
        {
            while (previousSegmentinRange != null)
            {
                int rangeCount = previousSegmentinRange.getRangeCount(0);
                if (rangeCount > 0)
                {
                    for(int y2=0; y2 < rangeCount; y2++)
                    {
                        USARange previousSegrange = (USARange)previousSegmentinRange.getRangeAt(y2, 0);
                        if (mode == MU_MODE && previousSegrange != null && previousSegrange.getLowZip4() != null &&
                            previousSegrange.getLowZip4().equals(orginaldRange.getLowZip4()) && previousSegrange.getParsedTo().getAddressNumber() > endrange)
                        {
                            return true;
                        }
                        if (mode == MU_MODE && previousSegrange != null && previousSegrange.isNumberInRange(getInputNumber()) > 0 && previousSegrange.getRangeUnitCount() > 0 )
                        {
                            return true;
                        }
                    }
                }
                rangeCount = previousSegmentinRange.getRangeCount(1);
                if (rangeCount > 0)
                {
                    for(int y2=0; y2 < rangeCount; y2++)
                    {
                        USARange previousSegrange = (USARange)previousSegmentinRange.getRangeAt(y2, 1);
                        if (mode == MU_MODE && previousSegrange != null && previousSegrange.getLowZip4() != null &&
                            previousSegrange.getLowZip4().equals(orginaldRange.getLowZip4()) && previousSegrange.getParsedTo().getAddressNumber() > endrange)
                        {
                            return true;
                        }

                        if (mode == MU_MODE && previousSegrange != null && previousSegrange.isNumberInRange(getInputNumber()) > 0 && previousSegrange.getRangeUnitCount() > 0 )
                        {
                            return true;
                        }
                    }
                }

                previousSegmentinRange = previousSegmentinRange.getPrevious();
            }
        }
        return false;
    }

    /**
     * Computed once and cached; later calls return the cached value. Default means an 'H' record
     * with no matching unit, a PR highrise 'H' match, or an 'R' record whose range runs from 0 to
     * 0 with no prefix or suffix.
     */
    public boolean isDefaultFlagSet()
    {
        if(m_checked_defaultFlag)
        {
            return m_IsDefault;
        }

        boolean highrise = false;

        m_checked_defaultFlag = true;

        USARange	matchingRange = null;

        if(this.hasMatchingRange())
        {
            matchingRange = getMatchingRange();
        }

        if(matchingRange != null)
        {
            if(m_recordType == 'H' || getRecType() == 'H')
            {
                highrise = true;
                if(matchingRange.getMatchingRangeUnit() < 0)
                {
                    m_IsDefault = true;
                    return m_IsDefault;
                }
                else
                {
                    if(isPRHighriseAddress())
                    {
                        m_IsDefault = true;
                        return m_IsDefault;
                    }
                }
            }
        }

        // Skipped for 'H' records, which settle the flag above or fall through to false.
        if(!highrise && (m_recordType == 'R' || getRecType() == 'R') && matchingRange != null)
        {
            if((matchingRange.getParsedFrom().getAddressNumber() == 0) &&
                    (matchingRange.getParsedFrom().getAddressPrefix() == null || matchingRange.getParsedFrom().getAddressPrefix().length() == 0) &&
                    (matchingRange.getParsedFrom().getAddressSuffix() == null || matchingRange.getParsedFrom().getAddressSuffix().length() == 0) &&
                    (matchingRange.getParsedTo().getAddressNumber() == 0) &&
                    (matchingRange.getParsedTo().getAddressPrefix() == null || matchingRange.getParsedTo().getAddressPrefix().length() == 0) &&
                    (matchingRange.getParsedTo().getAddressSuffix() == null || matchingRange.getParsedTo().getAddressSuffix().length() == 0))
            {
                m_IsDefault = true;
                return m_IsDefault;
            }
        }

        return false;
    }

    /**
     * These accessors read m_constraints directly and need a candidate built with constraints.
     */
    public boolean isCassMode()
    {
        return m_constraints.isCassMode();
    }

    public boolean isMustMatchHouse()
    {
        return m_constraints.isMustMatchAddressNumber();
    }

    public Address getOriginalInputAddress()
    {
        return this.m_constraints.getHandler().getInputAddress();
    }

    public boolean getPreferZipMatchOverCity()
    {
        return m_constraints.getPreferZipMatchOverCity();
    }

    public void setIsRangedAddressCase(boolean rangedCase)
    {
        this.m_RangedAddress = rangedCase;
    }

    public boolean getIsRangedAddressCase()
    {
        return this.m_RangedAddress;
    }

    public ParsedNumber getRangedAddressPN()
    {
        return this.m_RangedAddressHN;
    }

    /**
     * Shared state for the two side searches in findBestRange: best match, smallest miss distance,
     * range index and side. Its changed flag tells findBestRange whether the left-side search
     * moved anything.
     */
    class RangeMatchResults
    {
        private PossibleRangeMatch m_bestMatchingRange;
        private long m_closestRangeOffset;
        private int m_side;
        private int m_rangeIndex;
        private boolean m_bChanged;

        /**
         * The range index starts at 0 and the changed flag at false; the third argument is the
         * side.
         */
        private RangeMatchResults(PossibleRangeMatch bestMatchingRange, long closestRangeOffset, int side)
        {
            m_bestMatchingRange = bestMatchingRange;
            m_closestRangeOffset = closestRangeOffset;
            m_side = side;
        }

        private PossibleRangeMatch getBestMatchingRange()
        {
            return m_bestMatchingRange;
        }

        private void setBestMatchingRange(PossibleRangeMatch bestMatchingRange)
        {
            m_bestMatchingRange = bestMatchingRange;
            this.setChanged(true);
        }

        private long getClosestRangeOffset()
        {
            return m_closestRangeOffset;
        }

        private void setClosestRangeOffset(long closestRangeOffset)
        {
            m_closestRangeOffset = closestRangeOffset;
            this.setChanged(true);
        }

        private int getSide()
        {
            return m_side;
        }

        private void setSide(int side)
        {
            this.m_side = side;
        }

        private int getRangeIndex()
        {
            return m_rangeIndex;
        }

        private void setRangeIndex(int rangeIndex)
        {
            this.m_rangeIndex = rangeIndex;
            this.setChanged(true);
        }

        private boolean isChanged()
        {
            return m_bChanged;
        }

        private void setChanged(boolean bChanged)
        {
            m_bChanged = bChanged;
        }
    }

    /**
     * One range considered for the input, with the codes and names it would give and how each
     * compares with the input. m_matchingRangeCount starts at 1 and getBetterRange raises it as
     * competitors meet; with m_bSingleAddressRangeFound it decides isMultipleRangesExist.
     */
    private class PossibleRangeMatch
    {
        private USARange m_range;
        private int m_side;
        private int m_rangeNumber;
        private String m_postCode1, m_postCode2, m_areaName1, m_areaName3, m_areaName4, m_placeName;
        private boolean m_bPostCode1Matched, m_bPostCode2Matched, m_bAreaName1Matched, m_bAreaName3Matched, m_bAreaName4Matched, m_bPlaceNameMatched;
        private boolean m_bSingleAddressRangeFound;
        private int m_matchingRangeCount = 1;

        private double m_areaName3Score, m_placeNameScore;
        private int m_numberOfAddressFieldsMatched;

        /**
         * With a scoring address, matching runs at once on whatever fields are set. In
         * findBestRangeOnSide none are set, so a field counts as matched only where the input
         * leaves it out.
         */
        public PossibleRangeMatch(USARange range, int rangeSide, int rangeNumber, ScoringAddress adr)
        {
            m_range = range;
            m_side = rangeSide;
            m_rangeNumber = rangeNumber;

            if(adr != null)
            {
                findMatchingFields(adr);
                setNumberOfAddressFieldsMatched(computeNumberOfAddressFieldsMatched(this));
            }
        }

        /**
         * Copies every field, including the counts and single-address flag, sharing the same range
         * object.
         */
        public PossibleRangeMatch(PossibleRangeMatch orgPrm)
        {
            m_range = orgPrm.m_range;
            m_side = orgPrm.m_side;
            m_rangeNumber = orgPrm.m_rangeNumber;

            m_postCode1 = orgPrm.m_postCode1;
            m_postCode2 = orgPrm.m_postCode2;
            m_areaName1 = orgPrm.m_areaName1;
            m_areaName3 = orgPrm.m_areaName3;
            m_areaName4 = orgPrm.m_areaName4;
            m_placeName = orgPrm.m_placeName;
            m_bPostCode1Matched = orgPrm.m_bPostCode1Matched;
            m_bPostCode2Matched = orgPrm.m_bPostCode2Matched;
            m_bAreaName1Matched = orgPrm.m_bAreaName1Matched;
            m_bAreaName3Matched = orgPrm.m_bAreaName3Matched;
            m_bAreaName4Matched = orgPrm.m_bAreaName4Matched;
            m_areaName3Score = orgPrm.getAreaName3Score();
            m_bPlaceNameMatched = orgPrm.m_bPlaceNameMatched;
            m_placeNameScore = orgPrm.m_placeNameScore;

            m_bSingleAddressRangeFound = orgPrm.m_bSingleAddressRangeFound;
            m_matchingRangeCount = orgPrm.m_matchingRangeCount;

            setNumberOfAddressFieldsMatched(orgPrm.getNumberOfAddressFieldsMatched());
        }

        /**
         * Overloads rather than overrides Object.equals, so it is chosen only where the argument's
         * static type is PossibleRangeMatch, as in findBestRangeOnSide. Strings compare ignoring
         * case, and the range compares by reference.
         */
        public boolean equals(PossibleRangeMatch prm)
        {
            if(prm == null)
            {
                return false;
            }

            if(m_side != prm.m_side)
            {
                return false;
            }
            if(m_rangeNumber != prm.m_rangeNumber)
            {
                return false;
            }
            if(m_bPostCode1Matched != prm.m_bPostCode1Matched)
            {
                return false;
            }

            if(m_bPostCode2Matched != prm.m_bPostCode2Matched)
            {
                return false;
            }
            if(m_bAreaName1Matched != prm.m_bAreaName1Matched)
            {
                return false;
            }
            if(m_bAreaName3Matched != prm.m_bAreaName3Matched)
            {
                return false;
            }
            if(m_bAreaName4Matched != prm.m_bAreaName4Matched)
            {
                return false;
            }
            if(m_areaName3Score != prm.getAreaName3Score())
            {
                return false;
            }
            if(m_bPlaceNameMatched != prm.m_bPlaceNameMatched)
            {
                return false;
            }
            if(m_placeNameScore != prm.m_placeNameScore)
            {
                return false;
            }

            if(m_bSingleAddressRangeFound != prm.m_bSingleAddressRangeFound)
            {
                return false;
            }

            if(m_matchingRangeCount != prm.m_matchingRangeCount)
            {
                return false;
            }

            if(getNumberOfAddressFieldsMatched() != prm.getNumberOfAddressFieldsMatched())
            {
                return false;
            }

            if(!bothNullOrEqual(m_postCode1, prm.m_postCode1))
            {
                return false;
            }

            if(!bothNullOrEqual(m_postCode2, prm.m_postCode2))
            {
                return false;
            }

            if(!bothNullOrEqual(m_areaName1, prm.m_areaName1))
            {
                return false;
            }

            if(!bothNullOrEqual(m_areaName3, prm.m_areaName3))
            {
                return false;
            }

            if(!bothNullOrEqual(m_areaName4, prm.m_areaName4))
            {
                return false;
            }

            if(!bothNullOrEqual(m_placeName, prm.m_placeName))
            {
                return false;
            }

            if(m_range != prm.m_range)
            {
                return false;
            }
            return true;
        }

        /**
         * Two nulls are equal, one null is not, and two strings compare ignoring case.
         */
        private boolean bothNullOrEqual(String s1, String s2)
        {
            if(s1 == null)
            {
                if(s2 == null)
                    return true;

                return false;
            }

            if(s2 == null)
                return false;

            return s1.equalsIgnoreCase(s2);
        }

        public USARange getRange()
        {
            return m_range;
        }

        private int getRangeSide()
        {
            return m_side;
        }

        private int getRangeNumber()
        {
            return m_rangeNumber;
        }

        private double getAreaName3Score()
        {
            return m_areaName3Score;
        }

        private void setPostCode1(String postCode1)
        {
            m_postCode1 = postCode1;
        }

        private String getPostCode1()
        {
            return m_postCode1;
        }

        private void setPostCode2(String postCode2)
        {
            m_postCode2 = postCode2;
        }

        private String getPostCode2()
        {
            return m_postCode2;
        }

        private void setAreaName1(String areaName1)
        {
            m_areaName1 = areaName1;
        }

        private String getAreaName1()
        {
            return m_areaName1;
        }

        /**
         * Also writes the enclosing candidate's m_bIsMilitary, set for APO or FPO and cleared
         * otherwise, so each call from getPossibleRangeMatchForRange overwrites it.
         */
        private void setAreaName3(String areaName3)
        {
            m_areaName3 = areaName3;
            if(	"APO".equalsIgnoreCase(areaName3) ||
                "FPO".equalsIgnoreCase(areaName3) )
            {
                m_bIsMilitary = true;
            }
            else
            {
                m_bIsMilitary = false;
            }
        }

        private String getAreaName3()
        {
            return m_areaName3;
        }

        private void setAreaName4(String areaName4)
        {
            m_areaName4 = areaName4;
        }

        private String getAreaName4()
        {
            return m_areaName4;
        }

        private void setPlaceName(String placeName)
        {
            m_placeName = placeName;
        }

        private String getPlaceName()
        {
            return m_placeName;
        }

        private boolean isPostCode1Matched()
        {
            return m_bPostCode1Matched;
        }

        private boolean isPostCode2Matched()
        {
            return m_bPostCode2Matched;
        }

        private boolean isAreaName1Matched()
        {
            return m_bAreaName1Matched;
        }

        private boolean isAreaName3Matched()
        {
            return m_bAreaName3Matched;
        }

        private boolean isAreaName4Matched()
        {
            return m_bAreaName4Matched;
        }

        private boolean isPlaceNameMatched()
        {
            return m_bPlaceNameMatched;
        }

        private double getPlaceNameScore()
        {
            return m_placeNameScore;
        }

        private char getRecordType()
        {
            return m_range.getRecType();
        }

        /**
         * Each matched flag follows one rule: a field missing from the input matches, a field
         * missing from the range does not, and otherwise case-sensitive equality decides. City and
         * place name also get scores.
         */
        private void findMatchingFields(ScoringAddress adr)
        {
           boolean fieldExists = false;
           String adrPostCode1 = adr.getPostCode1();
           fieldExists = fieldExists(adrPostCode1);
           String m_postCode1 = getPostCode1();
           if(fieldExists)
           {
               fieldExists = fieldExists(m_postCode1);

               if(fieldExists)
               {
                   // both exist, see if they match
                   if(m_postCode1.equals(adrPostCode1))
                       m_bPostCode1Matched = true;
                   else
                       m_bPostCode1Matched = false;
               }
               else
               {
                   m_bPostCode1Matched = false;
               }
           }
           else
               m_bPostCode1Matched = true;


            String adrPostCode2 = adr.getPostCode2();
            fieldExists = fieldExists(adrPostCode2);

            String m_postCode2 = getPostCode2();
            if(fieldExists)
            {
                fieldExists = fieldExists(m_postCode2);

                if(fieldExists)
                {
                    if(m_postCode2.equals(adrPostCode2))
                        m_bPostCode2Matched = true;
                    else
                        m_bPostCode2Matched = false;
                }
                else
                    m_bPostCode2Matched = false;
            }
            else
                m_bPostCode2Matched = true;

            String adrAreaName1 = adr.getAreaName1();
            fieldExists = fieldExists(adrAreaName1);

            String m_areaName1 = getAreaName1();
            if(fieldExists)
            {
                fieldExists = fieldExists(m_areaName1);

                if(fieldExists)
                {
                    if(m_areaName1.equals(adrAreaName1))
                        m_bAreaName1Matched = true;
                    else
                        m_bAreaName1Matched = false;
                }
                else
                    m_bAreaName1Matched = false;
            }
            else
                m_bAreaName1Matched = true;

            // A city mismatch is scored through the scoring address; with no input city the score
            // keeps its earlier value.
            String inputAreaName3 = adr.getAreaName3();

            fieldExists = fieldExists(inputAreaName3);

            String m_areaName3 = getAreaName3();
            if (fieldExists)
            {
                if (fieldExists(m_areaName3) && m_areaName3.equals(inputAreaName3))
                {
                    m_bAreaName3Matched = true;
                    m_areaName3Score = 1.0D;
                }
                else
                {
                    m_bAreaName3Matched = false;
                    m_areaName3Score = adr.scoreAreaName3(getAreaName3());
                }
            }
            else
            {
                m_bAreaName3Matched = true;
            }


            String adrAreaName4 = adr.getAreaName4();
            fieldExists = fieldExists(adrAreaName4);

            String m_areaName4 = getAreaName4();
            if(fieldExists)
            {
                fieldExists = fieldExists(m_areaName4);

                if(fieldExists)
                {
                    if(m_areaName4.equals(adrAreaName4))
                        m_bAreaName4Matched = true;
                    else
                        m_bAreaName4Matched = false;
                }
                else
                    m_bAreaName4Matched = false;
            }
            else
                m_bAreaName4Matched = true;

            String inPlaceName = adr.getPlaceName();
            fieldExists = fieldExists(inPlaceName);

            String m_placeName = getPlaceName();
            if(fieldExists)
            {
                fieldExists = fieldExists(m_placeName);

                if(fieldExists)
                {
                    if(m_placeName.equals(inPlaceName))
                    {
                        m_bPlaceNameMatched = true;
                        m_placeNameScore = 1.0D;
                    }
                    else
                    {
                        m_bPlaceNameMatched = false;
                        m_placeNameScore = adr.scorePlaceName(getPlaceName());
                        // If the place name score is below the threshold,
                        // try ignoring vowels and then spaces, with a penalty
                        if(m_placeNameScore < PLACE_NAME_THRESHOLD)
                        {
                            // The current ignore set is saved and restored around each retry so
                            // the scoring address is left as it was.
                            String chars2Ignore = adr.getCharsToIgnore();
                            double tryScore1 = 0D;
                            double tryScore2 = 0D;
                            adr.setCharsToIgnore("AEIOU");
                            tryScore1 = adr.scorePlaceName(getPlaceName());
                            adr.setCharsToIgnore(chars2Ignore);
                            // Plain 0.60 with vowel-free 0.82 gives 0.77. Vowel-free 0.78 fails,
                            // and a space-free 0.90 then gives 0.85. If both retries stay below
                            // 0.80, the score is -1.
                            if( (tryScore1 - ALT_PLACE_NAME_SCORE_PENALTY) < PLACE_NAME_THRESHOLD)
                            {
                                chars2Ignore = adr.getCharsToIgnore();
                                adr.setCharsToIgnore(" ");
                                tryScore2 = adr.scorePlaceName(getPlaceName());
                                adr.setCharsToIgnore(chars2Ignore);
                                if( (tryScore2 - ALT_PLACE_NAME_SCORE_PENALTY) < PLACE_NAME_THRESHOLD)
                                {
                                    // -1 is below the 0 given when the range has no place name,
                                    // and getBetterRange treats scores of 0 or below as failed.
                                    m_placeNameScore = -1;
                                }
                                else
                                {
                                    m_placeNameScore = tryScore2 - ALT_PLACE_NAME_SCORE_PENALTY;
                                }
                            }
                            else
                            {
                                m_placeNameScore = tryScore1 - ALT_PLACE_NAME_SCORE_PENALTY;
                            }
                        }
                    }
                }
                else
                {
                    m_bPlaceNameMatched = false;
                    m_placeNameScore = 0;
                }
            }
            else
            {
                m_bPlaceNameMatched = true;
                m_placeNameScore = 1.0D;
            }
        }

        public String toString()
        {
            StringBuffer buff = new StringBuffer();

            String EOL = "\n";

            buff.append(EOL + "PossibleRangeMatch:" + EOL);
            buff.append("\tPostCode1: " + getPostCode1() + EOL);
            buff.append("\tPostCode2: " + getPostCode2() + EOL);
            buff.append("\tAreaName1: " + getAreaName1() + EOL);
            buff.append("\tAreaName3: " + getAreaName3() + EOL);
            buff.append("\tAreaName4: " + getAreaName4() + EOL);

            buff.append("\tMatched PostCode1? " + isPostCode1Matched() + EOL);
            buff.append("\tMatched PostCode2? " + isPostCode2Matched() + EOL);
            buff.append("\tMatched AreaName1? " + isAreaName1Matched() + EOL);
            buff.append("\tAreaName3 Matched? " + isAreaName3Matched() + EOL);
            buff.append("\tAreaName4 Matched? " + isAreaName4Matched() + EOL);
            return buff.toString();
        }

        /**
         * A value exists when it is non-null and non-empty.
         */
        private boolean fieldExists(String value)
        {
            return (value == null || value.length() == 0) == false;
        }

        /**
         * @return whether more than one matching range was found.
         */
        private boolean isMultipleRangesExist()
        {
            // A count of 2 is multiple on its own, but not when one of the two was a
            // single-address range.
            if(m_bSingleAddressRangeFound)
                return m_matchingRangeCount > 2;

            return m_matchingRangeCount > 1;
        }

        /**
         * @param singleAddressRangeFound The m_bSingleAddressRangeFound to set.
         */
        private void setSingleAddressRangeFound(boolean singleAddressRangeFound)
        {
            m_bSingleAddressRangeFound = singleAddressRangeFound;
        }

        /**
         * This count keeps track of all the matching ranges for the current input.
         *
         * @return
         */
        private int getMatchingRangeCount()
        {
            return m_matchingRangeCount;
        }

        /**
         * @param rangeCount The m_matchingRangeCount to set.
         */
        private void setMatchingRangeCount(int rangeCount)
        {
            m_matchingRangeCount = rangeCount;
        }

        /**
         * Returns the numberOfAddressFieldsMatched.
         *
         * @return int
         */
        private int getNumberOfAddressFieldsMatched()
        {
            return m_numberOfAddressFieldsMatched;
        }

        /**
         * Sets the numberOfAddressFieldsMatched.
         *
         * @param numberOfAddressFieldsMatched The m_numberOfAddressFieldsMatched to set
         */
        private void setNumberOfAddressFieldsMatched(int numberOfAddressFieldsMatched)
        {
            m_numberOfAddressFieldsMatched = numberOfAddressFieldsMatched;
        }
    }
}
