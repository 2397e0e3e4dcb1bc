/*
 * Scores one XWG geographic record against an input address and turns it into a CandidateAddress
 * for output. scoreCandidate runs the inherited scoring first, then tries cross-field swaps, then
 * applies blank-field penalties, then scores the postcode. Area names are scored against the
 * record's primary name and its alternate names, and the index of any alternate that matched is
 * kept per field. toCandidateAddress later reads those indices to output the matched spelling, and
 * compare reads them to break ties. String scores are memoized in an optional caller-supplied map
 * keyed by both strings and the short-word flag.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

/**
 * A wrapper for addresses from XWG which adds
 * Geocoding+ specific features to basic InternalGeographicCandidate
 */


public class XWG_InternalGeographicCandidate extends InternalGeographicCandidate
{

    
    // constants for scoring areanames
    static final double m_blankCandFieldScoreAN2 = 0.7;
    /**
     * These three 0.7 values become the AN2, AN3 or AN4 score in scoreCandidate whenever the input
     * has that field but the record's field is empty, replacing whatever base scoring or a swap
     * produced.
     */
    static final double m_blankCandFieldScoreAN3 = 0.7;
    static final double m_blankCandFieldScoreAN4 = 0.7;
    // Minimum score both swapped fields must exceed before a swap is allowed.
    private static final double m_minScoreToAllowSwap = 0.85;
    
    /**
     * An alternate name's index is recorded only when its score beats the running best and is also
     * above 0.95; a smaller improvement still raises the field score but leaves the index at
     * NO_ALTERNATE_INDEX.
     */
    private static final double THRESHOLD_ORIGINAL_VS_ALT = 0.95;
    /**
     * AN3 counts as matched in toCandidateAddress at 0.97 or more, while country, AN1, AN2 and AN4
     * need exactly 1.0.
     */
    private static final double GOOD_MATCH_SCORE = 0.97;
    /**
     * Country scores below 0.1 are forced to 0.0, and 0.1 is also the lowest bar an alternate
     * country name must beat.
     */
    private static final double COUNTRY_THRESHOLD = 0.1;
    
    /**
     * Both forms hold the same four characters: the array is scanned by containsIgnoredPunctuation
     * and the string is searched by replaceIgnoredPunctuationWithSpaces.
     */
    private static final char[] IGNORED_PUNCTUATION = "-.()".toCharArray();
    private static final String IGNORED_PUNCTUATION_STRING = "-.()";

    // value to show that there was no alternate match found.
    private static final int NO_ALTERNATE_INDEX = -1;
    /**
     * Each index points into the record's alternate-name array for the same field, or is -1 when
     * the primary name was used; scoreAreaNameN overwrites it and swapFieldsForScoring may
     * overwrite it again.
     */
    protected int m_matchedAltAn1Index = NO_ALTERNATE_INDEX;
    protected int m_matchedAltAn2Index = NO_ALTERNATE_INDEX;
    protected int m_matchedAltAn3Index = NO_ALTERNATE_INDEX;
    protected int m_matchedAltAn4Index = NO_ALTERNATE_INDEX;

    // postcode score
    private double  m_postCodeScore = 0.0;
    
    // Has the output formating been swaped so that areaname3 and areaname4 have been swaped
    private boolean m_bAN3asAN4;

    
    // Is this a initial partharse match candidate that could be modified 
    // by the relative size of the city.
    private boolean  m_bInitialCloseMatch = false;

    /**
     * Flags to indicate that a match for the supplied address
     * field is essential for this candidate to be  
     *
     */
    protected boolean bMustMatchCountry; 
    protected boolean bMustMatchAreaName1; 
    protected boolean bMustMatchAreaName2; 
    protected boolean bMustMatchAreaName3; 
    protected boolean bMustMatchAreaName4;

    /**
     * Captured by scoreCandidate; compare checks each candidate's chosen AN3 or AN4 text against
     * its own captured value.
     */
    protected String m_inputGenericField3;
    protected String m_inputGenericField4;
    /**
     * True when the input's generic field 3 and area name 3 hold equal strings; compare uses it as
     * its final tie-breaker.
     */
    private boolean m_bUnAdjustedAreaName3;
    private String m_inputAreaName1;
    

    /**
     * The final score achored by the relative size of the city.
     */
    protected double citySizeBonus = 0.0;

    /**
     * Keys have the form str1%%str2%%0 or %%1; when null nothing is cached, and the same map may
     * be handed to several candidates so a repeated string pair is scored once.
     */
    private Map<String, Double> m_scoringCache;

    /**
     * Default constructor for an empty InternalGeographicCandidate
     */
    public XWG_InternalGeographicCandidate() 
    {
        super();
        // scoreStrings always goes through this scorer, so it must be set before any scoring call.
        setStringScorer(XWG_ScoringHelper.getStringScorer());
    }

    public void setMustMatchFlags(boolean bCountry, boolean bAreaName1,
                                  boolean bAreaName2, boolean bAreaName3,
                                  boolean bAreaName4) 
    {
        this.bMustMatchCountry = bCountry; 
        this.bMustMatchAreaName1 = bAreaName1; 
        this.bMustMatchAreaName2 = bAreaName2; 
        this.bMustMatchAreaName3 = bAreaName3; 
        this.bMustMatchAreaName4 = bAreaName4;
     }
    
    /**
     * Takes effect for later scoreStrings calls only; passing null turns caching off.
     */
    public void setScoringCache(Map<String, Double> cache)
    {
        m_scoringCache = cache;
    }

    /**
     * Indicats if AN3 should be formated as an AN4
     */
    public boolean getAN3asAN4() 
    {
        return m_bAN3asAN4;
    }
    
    /**
     * Set to true only when swapFieldsForScoring exchanges AN3 and AN4.
     */
    public void setUseAN3asAN4(boolean flag) 
    {
        m_bAN3asAN4 = flag;
    }

    /**
     * Returns true if this candiate is a initial close match
     * which could be modified by the relative size of the city
     */
    public boolean isInitialCloseMatch() 
    {
        return this.m_bInitialCloseMatch;
    }
    
    /**
     * Sets that this candiate is a close match that
     * could be modifiedl by the realtive size of the city.
     */
    public void setIsInitialCloseMatch(boolean flag) 
    {
        m_bInitialCloseMatch = flag;
    }

    /*
     * Overridden toCandiateAddress to use up the special 
     * XWG record and use alternate areanames.
     */
    @Override
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints)
    {
        // Fields are first filled from the record itself, then the matched alternates override
        // them so the output shows the spelling that matched the input.
        CandidateAddress candidate = new CandidateAddress();
        // The cast throws ClassCastException if the stored record is not an XWG_GeoInfoRecord;
        // every accessor in this class relies on the same cast.
        XWG_GeoInfoRecord geoinfo = (XWG_GeoInfoRecord)getGeoInfoRecord();

        // the address supplied by the record itself
        candidate.setAreaName1(geoinfo.getAreaName1());
        candidate.setAreaName2(geoinfo.getAreaName2());
        candidate.setAreaName3(geoinfo.getAreaName3());
        candidate.setAreaName4(geoinfo.getAreaName4());
        candidate.setPostCode1(geoinfo.getPostCode());
        candidate.setCountry(geoinfo.getCountry());

        // A non-negative index was recorded against this field's own alternate array, so the
        // getter returns an element of the same array.
        if (this.m_matchedAltAn1Index != NO_ALTERNATE_INDEX) 
        {
            candidate.setAreaName1(getAN1AltMatch());
        }
        if (this.m_matchedAltAn2Index != NO_ALTERNATE_INDEX) 
        {
            candidate.setAreaName2(getAN2AltMatch());
        }
        if (this.m_matchedAltAn3Index != NO_ALTERNATE_INDEX) 
        {
            candidate.setAreaName3(getAN3AltMatch());
        }
        if (this.m_matchedAltAn4Index != NO_ALTERNATE_INDEX) 
        {
            candidate.setAreaName4(getAN4AltMatch());
        }

        // An empty input field scores 1.0 in scoreAreaName, so the non-null checks keep absent
        // input fields from being flagged as matched.
        if(isCloseMatch())
           candidate.setCloseMatch();
        if(getCountryScore() == 1.0)
           candidate.setCountryMatched();
        if(getAreaName1Score() == 1.0 && inputAddress.getAreaName1() != null)
           candidate.setAreaName1Matched();
        if(getAreaName2Score() == 1.0 && inputAddress.getAreaName2() != null)
           candidate.setAreaName2Matched();
        if(getAreaName3Score() >= GOOD_MATCH_SCORE && inputAddress.getAreaName3() != null)
           candidate.setAreaName3Matched();
        if(getAreaName4Score() == 1.0 && inputAddress.getAreaName4() != null)
           candidate.setAreaName4Matched();

        // The centroid is held in WGS84 and is transformed into the client's coordinate system;
        // with no centroid an empty DirectPosition is returned.
        if (getCentroid() != null)
        {
            CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(
                    clientCoordSys, getCentroid()));
            candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
        } else {
            candidate.setLocation(new DirectPosition());
        }

        candidate.setLocationPrecision(getPrecision());
        // Called only after setLocationPrecision, so the candidate it is given already carries the
        // precision.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields(
                "RESULT_CODE", geores);
        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
        // add the rank if the result code is G3
        if("G3".equals(geores))
        {
            // CITYRANK is added only for a G3 result with a positive rank; zero or negative ranks
            // are left out.
            short rank = getCityRank();
            if(rank > 0)
                candidate.addKeyValueToAdditionalFields("CITYRANK", String.valueOf(rank));
        }
        
        // Every candidate produced by this class carries FROM_WORLD_FALLBACK set to true.
        candidate.addKeyValueToAdditionalFields("FROM_WORLD_FALLBACK", "true");
        // done to add more infromation to the AddressLine
        // that is returned.
        XWGUtils.setFormattedLocationAdddress(candidate);

        return candidate;
    }
    
    /**
     * Returns the city rank of the underlying XWG record.
     */
    public short getCityRank()
    {
        XWG_GeoInfoRecord record = (XWG_GeoInfoRecord)getGeoInfoRecord();
        // The record's rank is narrowed to short, so a value outside the short range would wrap.
        return (short)record.getCityRank();
    }
    
    @Override
    public String toString()
    {
        return "\nXWG_InternalGeographicCandidate:" + super.toString();
    }
    
    @Override
    public void scoreCandidate(Address inputAddress, String charsToIgnore)
    {
        // Order matters: the swap compares against scores the base scoring produced, the
        // blank-field penalties come after the swap and so override it, and the postcode score is
        // last.
        super.scoreCandidate(inputAddress, charsToIgnore);
        
        swapFieldsForScoring(inputAddress);
        
        boolean inputAN2isEmpty = StringUtilities.isEmpty(inputAddress.getAreaName2());
        boolean inputAN3isEmpty = StringUtilities.isEmpty(inputAddress.getAreaName3());
        boolean inputAN4isEmpty = StringUtilities.isEmpty(inputAddress.getAreaName4());

        // Stored so compare can check the chosen AN3 and AN4 against the input's own text without
        // the Address.
        m_inputGenericField3 = inputAddress.getGenericField3();
        m_inputGenericField4 = inputAddress.getGenericField4();

        m_bUnAdjustedAreaName3 = StringUtilities.equalStrings(inputAddress.getGenericField3(),
                                                              inputAddress.getAreaName3());


        m_inputAreaName1 = inputAddress.getAreaName1();
        
        // Example: input AN2 is "Kent" and the record's AN2 is empty, so the AN2 score becomes 0.7
        // whatever it was before; an empty input field leaves the score alone.
        if(!inputAN2isEmpty && StringUtilities.isEmpty(getAreaName2()))
        {
            setAreaName2Score(m_blankCandFieldScoreAN2);
        }
        if(!inputAN3isEmpty && StringUtilities.isEmpty(getAreaName3()))
        {
            setAreaName3Score(m_blankCandFieldScoreAN3);
        }
        if(!inputAN4isEmpty && StringUtilities.isEmpty(getAreaName4()))
        {
            setAreaName4Score(m_blankCandFieldScoreAN4);
        }        

        scorePostCode1(inputAddress);

    }

    /*
     * Scores AN2 or AN3 to AN3 or AN4 and swiches if appropriate
     */
    private void swapFieldsForScoring(Address inputAddress) 
    {
        // All flags start false, so the first block is always eligible; they stop a field swapped
        // in one block from being swapped again, e.g. after an AN3/AN4 swap the AN3/AN2 block is
        // skipped but the AN1/AN2 block can still run.
        boolean bSwappedAreaName1 = false;
        boolean bSwappedAreaName2 = false;
        boolean bSwappedAreaName3 = false;
        boolean bSwappedAreaName4 = false;

        XWG_GeoInfoRecord record = (XWG_GeoInfoRecord)getGeoInfoRecord();
        
        // A swap is tried only when at least one of the pair scored below 1, so a pair that
        // already matches perfectly is never disturbed.
        if (!bSwappedAreaName3 && !bSwappedAreaName4
                && (getAreaName3Score() < 1 || getAreaName4Score() < 1)) 
        {
            // If AN3 to AN4 scores better for AN4 and AN4 to AN3 scores better
            // for AN3 then swap them.
            ScoreResult inputAreaName3AsAreaName4 = scoreAreaName(
                    inputAddress.getAreaName3(), inputAddress.getGenericField3(),
                    this.getAreaName4(), record.getAltAreaName4Array());
            ScoreResult inputAreaName4AsAreaName3 = scoreAreaName(
                    inputAddress.getAreaName4(),inputAddress.getGenericField4(),
                    this.getAreaName3(), record.getAltAreaName3Array());

            // don't swap if any of the scores are to low.
            if ((inputAreaName3AsAreaName4.getScore() > m_minScoreToAllowSwap)
                    && (inputAreaName3AsAreaName4.getScore() >= getAreaName3Score())
                    && (inputAreaName4AsAreaName3.getScore() > m_minScoreToAllowSwap)
                    && (inputAreaName4AsAreaName3.getScore() >= getAreaName4Score())) 
            {
                
                // Reached only when both cross scores exceed 0.85 and each is at least the current
                // score of the input field it came from. Example: AN3 0.6 and AN4 0.5, with input
                // AN3 scoring 0.9 against record AN4 and input AN4 scoring 0.95 against record
                // AN3, gives AN3 0.9 and AN4 0.95.
                setAreaName3Score(inputAreaName3AsAreaName4.getScore());
                setAreaName4Score(inputAreaName4AsAreaName3.getScore());
                
                // The indices cross over because the AN3 index comes from scoring input AN4
                // against the record's AN3 alternates, which keeps it valid for getAN3AltMatch.
                this.m_matchedAltAn3Index = inputAreaName4AsAreaName3.getAltIndex();                
                this.m_matchedAltAn4Index = inputAreaName3AsAreaName4.getAltIndex();

                // Only this swap sets the AN3-as-AN4 formatting flag; the AN2/AN3 and AN1/AN2
                // swaps change scores and indices only.
                this.setUseAN3asAN4(true);

                bSwappedAreaName3 = true;
                bSwappedAreaName4 = true;
            }
        }

        // Same test as the AN3/AN4 block, with the input's generic field 2 serving as the original
        // text for AN2.
        if (!bSwappedAreaName3 && !bSwappedAreaName2
                && (getAreaName3Score() < 1 || getAreaName2Score() < 1)) 
        {
            // If AN3 to AN2 scores better for AN2 and AN2 to AN3 scores better
            // for AN3 then swap them.
            ScoreResult inputAreaName3AsAreaName2 = scoreAreaName(
                    inputAddress.getAreaName3(),inputAddress.getGenericField3(),
                    this.getAreaName2(), record.getAltAreaName2Array());
            ScoreResult inputAreaName2AsAreaName3 = scoreAreaName(
                    inputAddress.getAreaName2(),inputAddress.getGenericField2(),
                    this.getAreaName3(), record.getAltAreaName3Array());

            if ((inputAreaName3AsAreaName2.getScore() > m_minScoreToAllowSwap)
                    && (inputAreaName3AsAreaName2.getScore() >= getAreaName3Score())
                    && (inputAreaName2AsAreaName3.getScore() > m_minScoreToAllowSwap)
                    && (inputAreaName2AsAreaName3.getScore() >= getAreaName2Score())) 
            {
                setAreaName3Score(inputAreaName3AsAreaName2.getScore());
                setAreaName2Score(inputAreaName2AsAreaName3.getScore());
                
                this.m_matchedAltAn3Index = inputAreaName2AsAreaName3.getAltIndex();                
                this.m_matchedAltAn2Index = inputAreaName3AsAreaName2.getAltIndex();

                bSwappedAreaName3 = true;
                bSwappedAreaName2 = true;
            }
        }

        // Same test again for AN1 and AN2; it is skipped if AN2 was already swapped with AN3
        // above.
        if (!bSwappedAreaName1 && !bSwappedAreaName2
                && (getAreaName1Score() < 1 || getAreaName2Score() < 1)) 
        {
            // If AN1 to AN2 scores better for AN2 and AN2 to AN1 scores better
            // for AN1 then swap them.
            ScoreResult inputAreaName1AsAreaName2 = scoreAreaName(
                    inputAddress.getAreaName1(),inputAddress.getGenericField1(),
                    this.getAreaName2(), record.getAltAreaName2Array());
            ScoreResult inputAreaName2AsAreaName1 = scoreAreaName(
                    inputAddress.getAreaName2(),inputAddress.getGenericField2(),
                    this.getAreaName1(), record.getAltAreaName1Array());

            if ((inputAreaName1AsAreaName2.getScore() > m_minScoreToAllowSwap)
                    && (inputAreaName1AsAreaName2.getScore() >= getAreaName1Score())
                    && (inputAreaName2AsAreaName1.getScore() > m_minScoreToAllowSwap)
                    && (inputAreaName2AsAreaName1.getScore() >= getAreaName2Score())) 
            {
                setAreaName1Score(inputAreaName1AsAreaName2.getScore());
                setAreaName2Score(inputAreaName2AsAreaName1.getScore());
                
                this.m_matchedAltAn1Index = inputAreaName2AsAreaName1.getAltIndex();                
                this.m_matchedAltAn2Index = inputAreaName1AsAreaName2.getAltIndex();

                bSwappedAreaName1 = true;
                bSwappedAreaName2 = true;
            }
        }

    }

    /**
     * Sets the score for the country name. 
     * Since the InternalGeographicCandidate class method will only score 
     * against the country value, we need to ensure we take account of the 
     * alternate country values too
     */
    @Override
    public void scoreCountry(Address inputAddress)
    {
        // Example: the primary country scores 0.05, so it becomes 0.0, and alternates must then
        // beat the 0.1 floor; an alternate at 0.08 is ignored, one at 0.6 sets the score, and the
        // first alternate scoring 1.0 ends the scan.
        setCountryScore( scoreStrings( getCountry(),  inputAddress.getCountry(), true));
        if( getCountryScore() < COUNTRY_THRESHOLD)
        {
            setCountryScore(0.0);
        }
        if( getCountryScore() != 1.0)
        {
            XWG_GeoInfoRecord record = (XWG_GeoInfoRecord)getGeoInfoRecord();
            // A null alternate array leaves the primary score unchanged.
            if(record.getAlternateCountryArray() != null)
            {
                double highScore = getCountryScore();
                if(highScore < COUNTRY_THRESHOLD)
                    highScore = COUNTRY_THRESHOLD;
                for( String alt : record.getAlternateCountryArray())
                {
                    double score = scoreStrings( alt, inputAddress.getCountry(),true);
                    if(score > highScore)
                    {
                        setCountryScore( score);
                        if (score == 1.0)
                            return;
                        highScore = score;
                    }
                }
            }
        }
    }

    /**
     * Gets the score for the alternate area names
     */
    private ScoreResult scoreAreaName(String inputAreaName, String inputOriginalAreaName,
                             String candidateAreaName,
                             String[] candidateAreaNameAlternates) 
    {
        // Passes false for bNoShortWordBonus; AN3, AN4 and every swap go through this overload,
        // while AN1 and AN2 scoring pass true.
        return scoreAreaName(inputAreaName, inputOriginalAreaName, candidateAreaName, candidateAreaNameAlternates, false);
    }
            
    private ScoreResult scoreAreaName(String inputAreaName, String inputOriginalAreaName,
                                      String candidateAreaName,
                                      String[] candidateAreaNameAlternates, boolean bNoShortWordBonus) 
    {
        // An empty input field scores 1.0 with no alternate, so a field the input leaves out never
        // lowers a candidate.
        if (StringUtilities.isEmpty(inputAreaName))
            return new ScoreResult(1.0, NO_ALTERNATE_INDEX);
        // Punctuation replacement takes precedence over comma stripping, so "St. Louis," becomes
        // "St Louis," with its comma kept; with neither case the adjusted input stays null and
        // only the field side is normalized.
        boolean bInputHadIgnoredPunctuation = containsIgnoredPunctuation(inputAreaName);
        boolean bInputEndsWithComma = inputAreaName.endsWith(",");
        String adjustedInputAreaName = null;
        if (bInputHadIgnoredPunctuation)
        {
            adjustedInputAreaName = replaceIgnoredPunctuationWithSpaces(inputAreaName);
        }
        else if (bInputEndsWithComma) {
            adjustedInputAreaName = inputAreaName.substring(0, inputAreaName.length() - 1).trim();
        }

        double highScore = getBestScoreForField(inputAreaName, adjustedInputAreaName, 
                                                candidateAreaName, bNoShortWordBonus);

        // Returns early only for a perfect score whose primary name equals the original input text
        // ignoring case; a perfect fuzzy match still scans the alternates for one whose text
        // equals the original exactly.
        if ((highScore == 1.0) && candidateAreaName.equalsIgnoreCase(inputOriginalAreaName)) {
            return new ScoreResult(highScore, NO_ALTERNATE_INDEX);
        }

        int altIndex = NO_ALTERNATE_INDEX;
        if (candidateAreaNameAlternates != null) {
            // Example: primary scores 0.9, alternate 0 scores 0.93 and raises the score but keeps
            // the index at -1, alternate 1 scores 0.97 and sets the index to 1. Once the score
            // reaches 1.0, later alternates are only checked for exact text equality with the
            // original, which returns that index.
            for (int i = 0; i < candidateAreaNameAlternates.length; i++) {
                String alternate = candidateAreaNameAlternates[i];
                if (highScore < 1.0)
                {
                    double score = getBestScoreForField(inputAreaName, adjustedInputAreaName, 
                                                        alternate, bNoShortWordBonus);
                    if (score > highScore)
                    {
                        highScore = score;
                        if (score > THRESHOLD_ORIGINAL_VS_ALT) {
                            altIndex = i;
                        }
                    }
                }
                if ((highScore == 1.0) && alternate.equalsIgnoreCase(inputOriginalAreaName)) {
                    return new ScoreResult(highScore, i);
                }
            }
        }
        return new ScoreResult(highScore, altIndex);
    }

    private double getBestScoreForField(String input, String adjustedInput, String field,
                                        boolean bNoShortWordBonus)
    {
        // The raw comparison runs first and a perfect score returns at once, skipping the
        // normalized comparison.
        double highScore = scoreStrings( field, input, bNoShortWordBonus);
        if (highScore == 1.0)
        {
            return highScore;
        }
        String adjustedField = field;
        boolean bFieldContainsIgnoredPunctuation = containsIgnoredPunctuation(field);
        if (bFieldContainsIgnoredPunctuation)
        {
            adjustedField = replaceIgnoredPunctuationWithSpaces(field);
        }
        // Only score the adjusted field if it is different to the original field
        if (bFieldContainsIgnoredPunctuation || adjustedInput != null)
        {
            // Whichever side lacks an adjusted form is compared in its raw form, and the higher of
            // the two scores is returned.
            double score = scoreStrings( adjustedField, 
                                         adjustedInput == null ? input : adjustedInput,
                                         bNoShortWordBonus);
            if (score > highScore)
            {
                highScore = score;
            }
        }
        return highScore;
    }

    
    @Override
    public void scoreAreaName1(Address inputAddress)
    {
        // AN1 and AN2 pass true for bNoShortWordBonus, unlike AN3 and AN4; the alternate index is
        // overwritten on each call, including back to -1.
        ScoreResult result = scoreAreaName(inputAddress.getAreaName1(), 
                                           inputAddress.getGenericField1(), 
                                           getAreaName1(),
                                           ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName1Array(), true);
        setAreaName1Score( result.getScore() );
        this.m_matchedAltAn1Index = result.getAltIndex();        
    }

    @Override
    public void scoreAreaName2(Address inputAddress)
    {
        ScoreResult result = scoreAreaName(inputAddress.getAreaName2(), 
                                           inputAddress.getGenericField2(),
                                           getAreaName2(),
                                           ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName2Array(), true);
        setAreaName2Score( result.getScore() );
        this.m_matchedAltAn2Index = result.getAltIndex();
    }

    public void scoreAreaName3(Address inputAddress) 
    {
        // Uses the overload that passes false for bNoShortWordBonus.
        ScoreResult result = scoreAreaName(inputAddress.getAreaName3(), 
                                           inputAddress.getGenericField3(),
                                           this.getAreaName3(), 
                                           ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName3Array());

        setAreaName3Score(result.getScore());
        this.m_matchedAltAn3Index = result.getAltIndex();
    }

    public void scoreAreaName4(Address inputAddress) {
        ScoreResult result = scoreAreaName(inputAddress.getAreaName4(), 
                                           inputAddress.getGenericField4(),
                                           this.getAreaName4(),
                                           ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName4Array());
        setAreaName4Score( result.getScore() );
        this.m_matchedAltAn4Index = result.getAltIndex();
    }

    protected boolean containsIgnoredPunctuation(String input)
    {
        // Null input counts as having no punctuation, so scoreAreaName and getBestScoreForField
        // never replace on null.
        if (input == null)
        {
            return false;
        }

        for (char c : IGNORED_PUNCTUATION) {
            if (input.indexOf(c) != -1)
            {
                return true;
            }
        }
        return false;
    }

    /** Replaces ignored punctuation with space.
     * If there are multiple ignored punctuation chars in a row,
     * just use one space instated.
     */
    protected String replaceIgnoredPunctuationWithSpaces(String input)
    {
        if(input == null)
        {
            return input;
        }

        char[] stringChars = input.toCharArray();
        StringBuffer str = new StringBuffer(stringChars.length);
        for (char c : stringChars)
        {
            if (c == ' ')
            {
                // Spaces and ignored punctuation collapse into one space and are dropped at the
                // start; e.g. "Stratford--upon-Avon" gives "Stratford upon Avon" and " (North)"
                // gives "North " with a trailing space.
                if (str.length() > 0 && str.charAt(str.length() - 1) != c)
                {
                    str.append(c);
                }
            } else if (IGNORED_PUNCTUATION_STRING.indexOf(c) == -1)
            {
                str.append(c);
            } else if (str.length() > 0 && str.charAt(str.length() - 1) != ' ')
            {
                str.append(' ');
            }
        }
        return str.toString();
    }

    public void scorePostCode1(Address inputAddress) {
        String inputPostCode = inputAddress.getPostCode1();
        // When either postcode is null the score keeps its previous value, which is 0.0 before any
        // scoring.
        if(inputPostCode == null)
        {
            return;
        }
        
        String myPostcode = ((XWG_GeoInfoRecord)getGeoInfoRecord()).getPostCode();
        if(myPostcode== null)
        {
            return;
        }            
        if (myPostcode.equals(inputPostCode)) 
        {
            m_postCodeScore = 1.0;
            return;
        }
        try 
        {
            // Both postcodes must parse as int; any failure sets the score to 0, so alphanumeric
            // codes score only on an exact string match.
            int p1 = Integer.parseInt(myPostcode);
            int p2 = Integer.parseInt(inputPostCode);

            // Each of the five lowest digit positions adds 0.2 when equal; the top term compares
            // everything above the last four digits. Example: 12345 vs 12399 gives 0.6. "01234"
            // and "1234" parse to the same int and get the full digit score.
            m_postCodeScore = (p1 / 10000 == p2 / 10000 ? 0.2 : 0.0)
                    + (p1 % 10000 / 1000 == p2 % 10000 / 1000 ? 0.2 : 0.0)
                    + (p1 % 1000 / 100 == p2 % 1000 / 100 ? 0.2 : 0.0)
                    + (p1 % 100 / 10 == p2 % 100 / 10 ? 0.2 : 0.0)
                    + (p1 % 10 == p2 % 10 ? 0.2 : 0.0);
        } catch (NumberFormatException nex) 
        {
            m_postCodeScore = 0;
        }
    }

    public double getPostCodeScore() 
    {
        return m_postCodeScore;
    }
    
    /**
     * Gets the Country name
     */
    @Override
    public String getCountry() 
    {
        XWG_GeoInfoRecord geoinfo = (XWG_GeoInfoRecord)getGeoInfoRecord();
        return geoinfo.getCountry();
    }

    /**
     * Gets the matched alternate Area Name 1
     * @return String
     */
    public String getAN1AltMatch() 
    {
        // Returns null when the primary name was used; otherwise indexes the record's AN1
        // alternate array, against which the index was recorded.
        if (this.m_matchedAltAn1Index == -1)
            return null;
        return ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName1Array()[this.m_matchedAltAn1Index];
    }

    /**
     * Gets the matched alternate Area Name 2
     * @return String
     */
    public String getAN2AltMatch() 
    {
        if (this.m_matchedAltAn2Index == -1)
            return null;
        return ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName2Array()[this.m_matchedAltAn2Index];
    }

    /**
     * Gets the matched alternate Area Name 3
     * @return String
     */
    public String getAN3AltMatch() 
    {
        if (this.m_matchedAltAn3Index == -1)
            return null;
        return ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName3Array()[this.m_matchedAltAn3Index];
    }

    /**
     * Gets the matched alternate Area Name 4
     * @return String
     */
    public String getAN4AltMatch() 
    {
        if (this.m_matchedAltAn4Index == -1)
            return null;
        return ((XWG_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName4Array()[this.m_matchedAltAn4Index];
    }

    @Override
    public void setCombinedScore(double score)  
    {
        // citySizeBonus starts as the plain combined score and is adjusted only for precision 10
        // when AN1, AN2 or AN4 is not exact. Example: score 0.9 with rank 2 gives 0.95, rank 7
        // gives 0.85, ranks 3 to 5 leave it at 0.9; rank 0 falls in the first branch.
        super.setCombinedScore(score);
        this.citySizeBonus = score;
        int rank = this.getCityRank();

        int precision = this.getPrecision();
        if( precision == 10 && (this.getAreaName1Score() != 1.0
                || this.getAreaName2Score() !=1.0
                || this.getAreaName4Score() != 1.0))
        {
            if( rank < 3)
            {
                citySizeBonus = score + 0.05;
            } else if ( rank > 5)
            {
                citySizeBonus = score - 0.05;
            } 
        }
        
    }

    public int compare(Object o1, Object o2) 
    {

        // A positive result means candidate1 is preferred. Each step below returns as soon as the
        // two differ, so earlier steps always outweigh later ones.
        XWG_InternalGeographicCandidate candidate1 = (XWG_InternalGeographicCandidate) o1;
        XWG_InternalGeographicCandidate candidate2 = (XWG_InternalGeographicCandidate) o2;

        // first compare on whether they are close matches
        if (candidate1.isCloseMatch() ^ candidate2.isCloseMatch()) 
        {
            if (candidate1.isCloseMatch() )
                return 1;
            return -1;
        }
        // Precident the country either matches or does not match.
        if(candidate1.getCountryScore() == 1.0 && candidate2.getCountryScore() != 1.0)
            return 1;
        
        if(candidate1.getCountryScore() != 1.0 && candidate2.getCountryScore() == 1.0)
            return -1;

        // The rank-adjusted score is compared before the plain combined score. Example: A has 0.92
        // with rank 7, giving 0.87, and B has 0.90 with rank 1, giving 0.95, so B is preferred.
        if (candidate1.citySizeBonus > candidate2.citySizeBonus)
        {
            return 1;

        } else if (candidate1.citySizeBonus < candidate2.citySizeBonus) 
        {
            return -1;
        }
        
        // compare fullstring scores
        if (candidate1.getCombinedScore() > candidate2.getCombinedScore()) 
        {
            return 1;
        } else if (candidate1.getCombinedScore() < candidate2.getCombinedScore()) 
        {
            return -1;
        } 
        // next compare each individual area score
        // campare area name 1
        if (candidate1.getAreaName1Score() > candidate2.getAreaName1Score()) 
        {
            return 1;
        } else if (candidate1.getAreaName1Score() < candidate2
                .getAreaName1Score()) 
        {
            return -1;
        } 

        // compare area names 2
        if (candidate1.getAreaName2Score() > candidate2.getAreaName2Score()) 
        {
            return 1;
        } else if (candidate1.getAreaName2Score() < candidate2.getAreaName2Score()) 
        {
            return -1;
        }

        // compare area names 3
        if (candidate1.getAreaName3Score() > candidate2.getAreaName3Score()) 
        {
            return 1;
        } else if (candidate1.getAreaName3Score() < candidate2.getAreaName3Score()) 
        {
            return -1;
        }

        // compare areaname 4
        if (candidate1.getAreaName4Score() > candidate2.getAreaName4Score()) 
        {
            return 1;
        } else if (candidate1.getAreaName4Score() < candidate2.getAreaName4Score()) 
        {
            return -1;
        }
        
        // A lower positive rank wins; a rank of 0 or below never wins this step. Example: ranks 2
        // and 5 return 1, while 0 and 5 fall through.
        if( candidate1.getCityRank() > 0 && candidate1.getCityRank() < candidate2.getCityRank() )
            return 1;
        if( candidate2.getCityRank() > 0 && candidate2.getCityRank() < candidate1.getCityRank() )
            return -1;
        
        // compare country scores
        if (candidate1.getCountryScore() > candidate2.getCountryScore()) 
        {
            return 1;
        } 
        
        if (candidate1.getCountryScore() < candidate2.getCountryScore()) 
        {
            return -1;
         }
        

        // cand x Alt 3 match
        boolean cand1AliasMatch = (candidate1.m_matchedAltAn3Index != NO_ALTERNATE_INDEX);
        boolean cand2AliasMatch = (candidate2.m_matchedAltAn3Index != NO_ALTERNATE_INDEX);

        // Only for two precision-10 candidates whose AN3 texts differ: the one whose AN3, or its
        // matched alternate, equals its own input generic field 3 wins, and when both do the
        // result is 0 and the later tie-breakers are skipped.
        if (candidate1.getPrecision() == 10 && candidate2.getPrecision() == 10) 
        {
            String firstAn3 = cand1AliasMatch ? candidate1.getAN3AltMatch():
                candidate1.getAreaName3();
            String secondAn3 = cand2AliasMatch ? candidate2.getAN3AltMatch():
                candidate2.getAreaName3();
            if (!StringUtilities.equalStrings(firstAn3,secondAn3)) 
            {
                if (StringUtilities.equalStrings(firstAn3, candidate1.m_inputGenericField3)
                        && StringUtilities.equalStrings(secondAn3, candidate2.m_inputGenericField3))
                {
                    return 0;
                    
                }else if (StringUtilities.equalStrings(firstAn3, candidate1.m_inputGenericField3))
                {
                    return 1;
                    
                } else if (StringUtilities.equalStrings(secondAn3, candidate2.m_inputGenericField3))
                {
                    return -1;
                }
            }
        }

        // prefer the candidate that did not match through an Alt 3 name
        if (cand1AliasMatch != cand2AliasMatch) 
        {
            // This decides only when the candidate that matched through an AN3 alternate has
            // precision 10, and then that candidate loses. Otherwise the comparison falls through.
            if (cand2AliasMatch && candidate2.getPrecision() == 10) 
            {
                return 1;

            } else if (cand1AliasMatch && candidate1.getPrecision() == 10) 
            {
                return -1;
            }
        }

        // choose the record with the highest precision
        if (candidate1.getPrecision() == 10 && candidate2.getPrecision() != 10) 
        {
            return 1;
        } else if (candidate1.getPrecision() != 10 && candidate2.getPrecision() == 10) 
        {
            return -1;
        }
        // Precision 10 has already been preferred over any other value; only then does the larger
        // precision win. Example: 11 vs 10 prefers 10, while 11 vs 9 prefers 11.
        if (candidate1.getPrecision() > candidate2.getPrecision())
        {
            return 1;
        } else if (candidate1.getPrecision() < candidate2.getPrecision()) 
        {
            return -1;
        }

        // precision 11 match
        if (candidate1.getPrecision() == 11) 
        {
            // Precisions are equal at this point, so both candidates have precision 11. Unlike the
            // AN3 check, there is no 0 result when both AN4 texts equal their inputs.
            cand1AliasMatch = (candidate1.m_matchedAltAn4Index != NO_ALTERNATE_INDEX);
            cand2AliasMatch = (candidate2.m_matchedAltAn4Index != NO_ALTERNATE_INDEX);

            String firstAn4 = cand1AliasMatch? candidate1.getAN4AltMatch():
                candidate1.getAreaName4();
            String secondAn4 = cand2AliasMatch? candidate2.getAN4AltMatch():
                candidate2.getAreaName4();
            if (!StringUtilities.equalStrings(firstAn4,secondAn4)) 
            {
                if (StringUtilities.equalStrings(firstAn4, candidate1.m_inputGenericField4))
                {
                    return 1;
                    
                } else if (StringUtilities.equalStrings(secondAn4, candidate2.m_inputGenericField4))
                {
                    return -1;
                } 
            }

            // prefer the candidate that did not match through an Alt 4 name
            if (!cand1AliasMatch && cand2AliasMatch) 
            {
                return 1;
            }
            if (cand1AliasMatch && !cand2AliasMatch) 
            {
                return -1;
            }
        }

        // compare the post code scores
        if (candidate1.getPostCodeScore() > candidate2.getPostCodeScore()) 
        {
            return 1;
        } else if (candidate1.getPostCodeScore() < candidate2.getPostCodeScore()) 
        {
            return -1;
        }

        // Final tie-breaker: the candidate whose input had generic field 3 equal to area name 3
        // wins, otherwise the two compare equal.
        if (candidate1.hadUnadjustedAreaName3() &&
                !candidate2.hadUnadjustedAreaName3()) 
        {
            return 1;
        }
        if (!candidate1.hadUnadjustedAreaName3() &&
                candidate2.hadUnadjustedAreaName3()) 
        {
            return -1;
        }
        return 0;
    }

    public int compareTo(Object o1) {
        // Delegates with this as the first argument, so a positive result means this candidate is
        // preferred over o1.
        return compare(this, o1);
    }

    /*
     * Returns the record id of the XWG record itself.
     */

    public long getRecordID() 
    {
        XWG_GeoInfoRecord geoinfo = (XWG_GeoInfoRecord)getGeoInfoRecord();
        return geoinfo.getRecordID();
    }
    
    private double scoreStrings(String str1, String str2, boolean bNoShortWordBonus)
    {
        // Argument order is part of the cache key, so (a, b) and (b, a) are cached separately.
        Double cacheScore = checkCache(str1, str2, bNoShortWordBonus);
        if (cacheScore != null)
        {
            return cacheScore;
        }
        double score = getStringScorer().scoreString(str1, str2, bNoShortWordBonus);
        addToCache(str1, str2, bNoShortWordBonus, score);
        return score;
    }

    private Double checkCache(String str1, String str2, boolean bNoShortWordBonus)
    {
        Double result = null;
        // An empty map is never queried, so the first score on a fresh map is computed and then
        // stored.
        if( m_scoringCache != null && !m_scoringCache.isEmpty())
        {
            String cacheString = getCacheString(str1, str2, bNoShortWordBonus);
            if (cacheString != null)
            {
                result = m_scoringCache.get(cacheString);
            }
        }
        return result;
    }

    private void addToCache(String str1, String str2, boolean bNoShortWordBonus, double score)
    {
        if( m_scoringCache != null )
        {
            String cacheString = getCacheString(str1, str2, bNoShortWordBonus);
            if (cacheString != null)
            {
                m_scoringCache.put(cacheString, new Double(score));
            }
        }
    }

    private String getCacheString(String str1, String str2, boolean bNoShortWordBonus)
    {
        // Pairs with a null or empty string get no key, so they are scored afresh on every call.
        // Example key: "Paris%%Pariss%%1".
        if (StringUtilities.isEmpty(str1) || StringUtilities.isEmpty(str2))
        {
            return null;
        }
        StringBuilder builder = new StringBuilder(str1);
        builder.append("%%");
        builder.append(str2);
        builder.append("%%");
        builder.append(bNoShortWordBonus? 1 : 0);
        return builder.toString();
    }

    public boolean hadUnadjustedAreaName3()
    {
        return m_bUnAdjustedAreaName3;
    }

    /**
     * Holds the input AN1 from the most recent scoreCandidate call, or null before any scoring.
     */
    public String getInputAreaName1()
    {
        return m_inputAreaName1;
    }
    
    /**
     * Immutable pair of a field score and the index of the matching alternate name, or
     * NO_ALTERNATE_INDEX when the primary name was used.
     */
    private static class ScoreResult
    {
        private final double m_score;
        private final int m_altIndex;
        public ScoreResult(double score, int altIndex)
        {
            m_score = score;
            m_altIndex = altIndex;
        }
        public double getScore()
        {
            return m_score;
        }
        public int getAltIndex()
        {
            return m_altIndex;
        }
    }
}
