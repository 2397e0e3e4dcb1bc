/*
 * Represents one geocoding candidate for Swiss data, built on the EMEA candidate. It scores the
 * parsed input against the candidate's area names, postcodes, address numbers and extra parser
 * fields, ranks candidates against each other, and turns the winner into a forward or reverse
 * geocode response. Scoring comes first: computeScores runs the inherited scoring and then the
 * extra-field scoring, while scoreAreaNames and scoreAddressNumber may overwrite the area name 4
 * and address number that later getters and formatting return. Conversion then builds the street
 * line, with the number after the street or, for country code FRA, before it. It also copies match
 * flags, sorts ranges, picks a location and strips internal keys. A static twenty-entry score
 * cache is shared by every instance.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.FRA.parser.FRA_Abbreviations;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.EMEA.EMEA_InternalCandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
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
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps, per candidate, the area match flags, the totals and match type left by the two-pass
 * address number scoring, and local overrides for area name 4 and the address number that take
 * priority over the inherited values.
 */
public class CHE_InternalCandidateAddress extends EMEA_InternalCandidateAddress {

    /**
     * Key set to "true" in the additional fields when the town score was lowered to 0.8 because
     * the parsed town matched the candidate's area name 1 on an exact postcode match.
     */
    public static final String KEY_AREA_NAME_3_MATCHED_AREA_NAME_1 = "AREA_NAME_3_MATCHED_AREA_NAME_1";

    /**
     * Additional-field key scored against the parsed address in scoreAdditionalParserFields,
     * placed before the pre-address when the response pre-address is built, and removed during
     * field clean-up.
     */
    public static final String PRE_ADDR_COMMON = "pre_addr_common";

    /**
     * Additional-field key scored in scoreAdditionalParserFields and removed during field
     * clean-up.
     */
    public static final String POST_ADDR_COMMON = "post_addr_common";

    /**
     * Additional-field key appended by reconstructMainAddress after the main address, scored in
     * scoreAdditionalParserFields and placed last in the response pre-address.
     */
    public static final String PRE_MAIN_ADDRESS_COMMON = "pre_main_address_common";

    public static final String NO_MATCH_TOWN_ON_PROVINCE = "no_match_town_on_province";

    /**
     * Additional-field key removed from the response during field clean-up; it is a different key
     * from PRE_MAIN_ADDRESS_COMMON.
     */
    public static final String PRE_MAIN_COMMON_ADDRESS = "address.common.pre.main";

    /**
     * Additional-field key removed from the response during field clean-up.
     */
    public static final String POST_STREET_COMMON_TYPE = "address.common.post.st_type";

    public static final String PRE_DIRECTIONAL_SEPARATOR = "PRE_DIRECTIONAL_SEPARATOR";

    public static final String POST_TT_SEPARATOR = "POST_TT_SEPARATOR";

    public static final String PRE_TT_SEPARATOR = "PRE_TT_SEPARATOR";

    public static final String POST_MAIN_SEPARATOR = "POST_MAIN_SEPARATOR";

    public static final String EXPANDED_AREANAME3 = "expanded_areaname3";

    public static final String EXPANDED_POSTADDRESS = "expanded_postaddress";

    public static final String EXPANDED_PREADDRESS = "expanded_preaddress";

    /**
     * Additional-field key removed from the response during field clean-up.
     */
    public static final String EXPANDED_PRE_MAIN_COMMON = "expanded_pre_main_common";

    /**
     * Additional-field keys for the common street-type words before and after the name; each is
     * scored between candidate and input and removed from the response.
     */
    public static final String PRE_STREET_TYPE_COMMON = "pre_street_type_common";

    public static final String POST_STREET_TYPE_COMMON = "post_st_type_common";

    /**
     * Removed from the response during field clean-up.
     */
    public static final String CAND_FULL_TOWN = "cand_full_town";

    /**
     * Removed from the candidate's additional fields when an alias town name replaces the town
     * score.
     */
    public static final String VIRTUAL_TOWN_NAME = "virtual_town_name";

    /**
     * Additional-field keys for the separator text before and after the street name; partial
     * matches of these are capped at 0.5.
     */
    public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";

    public static final String POST_SEPARATOR_CHAR = "POST_SEP";

    private static final String DEFAULT_STREET_TYPE = "Via";

    /**
     * Removed from the response during field clean-up.
     */
    public static final String STREET_NUMBER = "STREET_NUMBER";

    /**
     * Values kept in m_matchType. NONE holds until a scoring pass matches a range. FIRST means the
     * first, or only, number matched and the second did not. SECOND means only the second matched.
     * BOTH_DIFFERENT means both matched but on a different range or side. BOTH means both matched
     * the same range on the same side.
     */
    public static final int MATCH_NONE = 0;

    public static final int MATCH_FIRST = 1;

    public static final int MATCH_SECOND = 2;

    public static final int MATCH_BOTH_DIFFERENT = 3;

    public static final int MATCH_BOTH = 4;

    /**
     * Number of slots in the shared score cache; the oldest entry is dropped when a new one is
     * added to a full cache.
     */
    private static final int MAX_SCORE_CACHE = 20;

    /**
     * Town scores below this threshold trigger the alias lookup, and an alias score must be
     * strictly above it to replace the town score; the same bound gates the area-name-1 fallback
     * in scoreAreaNames.
     */
    private static double minScoreConsidered = 0.85;

    /**
     * Static and shared by every instance; entries fill from index 0 with the newest first, so the
     * first null slot marks the end of the filled entries.
     */
    private static ItemsCachedScore[] m_scoreCache;

    public static int CHE_RANGE = 5;

    /**
     * Scorer used for postcode comparison in scorePostalInformation, built once for all instances
     * with a Locale of language "ch" and country "CH".
     */
    protected static StringScorer plainScorer;

    protected boolean areaName1Matched;

    /**
     * areaName3Matched starts false while areaName2Matched starts true; scoreAreaNames skips the
     * first-letter test for alias town names when either is true.
     */
    protected boolean areaName3Matched;

    protected boolean postcode1Matched;

    protected boolean areaName2Matched;

    /**
     * Count of number fields seen across both passes of split-number scoring, plus one when the
     * two numbers matched different ranges.
     */
    private int m_numAddrNumberFields;

    /**
     * Count of number fields matched across both passes of split-number scoring.
     */
    private int m_numAddrNumberFieldsMatched;

    /**
     * One of the MATCH_ values, written by scoreAddressNumber and localscoreAddressNumber.
     */
    private int m_matchType;

    /**
     * When non-null, returned by getAreaName4 in place of the inherited value; scoreAreaNames sets
     * it to the best alias town name.
     */
    private String m_CHEAreaName4;
    /**
     * When non-null, returned by getAddressNumber in place of the inherited value;
     * scoreAddressNumber stores here the part of a split input number that matched, so formatting
     * and conversion use it.
     */
    private String m_addressNumber;

    /**
     * Additional-field key holding the street name text used by both street reconstruction methods
     * whenever the candidate has an additional-fields map; removed from the response during
     * clean-up.
     */
    public static final String ORIGINAL_STREET_NAME = "original_street_name";

    static {
        plainScorer = new StringScorer(false, new Locale("ch", "CH"));
        // All slots start null, so findCachedScore misses until the first score is stored.
        m_scoreCache = new ItemsCachedScore[MAX_SCORE_CACHE];

    }


    /**
     * Sets the same defaults as the Address constructor: no number fields counted, no match type,
     * no overrides, and every area flag true except areaName3Matched.
     */
    public CHE_InternalCandidateAddress() {
        m_numAddrNumberFields = 0;
        m_numAddrNumberFieldsMatched = 0;
        m_matchType = MATCH_NONE;
        areaName1Matched = true;
        areaName3Matched = false;
        postcode1Matched = true;
        areaName2Matched = true;
        m_CHEAreaName4 = null;
        m_addressNumber = null;
    }

    /**
     * Copies the address through the EMEA constructor, then applies the same defaults as the
     * no-argument constructor.
     */
    public CHE_InternalCandidateAddress(Address addr) {
        super(addr);
        m_numAddrNumberFields = 0;
        m_numAddrNumberFieldsMatched = 0;
        m_matchType = MATCH_NONE;
        areaName1Matched = true;
        areaName3Matched = false;
        postcode1Matched = true;
        areaName2Matched = true;
        m_CHEAreaName4 = null;
        m_addressNumber = null;
    }


    /**
     * Builds the street line with the number after the name. With an additional-fields map
     * present, the stored original street name is followed by the number, so "Bahnhofstrasse" and
     * "12" give "Bahnhofstrasse 12". A null number leaves just the name after trimming. Otherwise
     * generic field 4 takes the name's place.
     */
    public static String reconstructAddress(
            InternalCandidateAddress cand) { // reconstruct address string from possible combinations of prefix, typename.

        StringBuffer buff = new StringBuffer();

        // The branch depends on whether the map exists, not on whether it holds
        // ORIGINAL_STREET_NAME.
        Map additionalFielfs = cand.getAdditionalFields();
        if (additionalFielfs != null) {
            buff.append(additionalFielfs.get(ORIGINAL_STREET_NAME));
            buff.append(" ");
            buff.append(cand.getAddressNumber() == null ? "" : cand.getAddressNumber());
            // Trimming drops the separating space when the number is empty.
            return buff.toString().trim();

        } else if (cand.getGenericField4() != null) {
            buff.append(cand.getGenericField4());
            buff.append(" ");
            buff.append(cand.getAddressNumber() == null ? "" : cand.getAddressNumber());
            return buff.toString().trim();
        } else {

            String tmp = noNulls((String) cand.getAdditionalFields().get("address.start"));

            if (tmp.length() > 0) {
                buff.append(tmp + " ");
            }

            tmp = noNulls(reconstructMainAddress(cand));
            if (tmp.length() > 0) {
                buff.append(tmp);
            }

            tmp = noNulls(getFormattedPreAddress(cand));
            if (tmp.length() > 0) {
                buff.append(tmp);

                if (!tmp.endsWith(" ")) {
                    buff.append(' ');
                }

            }


            tmp = noNulls(cand.getPreThoroughfareType());
            if (tmp.length() > 0) {
                buff.append(tmp + " ");
            }

            tmp = noNulls(cand.getPostThoroughfareType());
            if (tmp.length() > 0) {
                buff.append(tmp + " ");
            }

            tmp = noNulls(cand.getAddressNumber());
            if (tmp.length() > 0) {
                buff.append(' ');
                buff.append(tmp);
            }

            return buff.toString();
        }
    }


    /**
     * Scores area names 1 to 4 and stores each score on the candidate. Area name 1 may be an
     * abbreviation expanded to several full names. The town (area name 3) is tried against the
     * short town name, then area name 4, then alternate-language names, then alias records, with a
     * last fallback to area name 1 on an exact postcode. Alias and alternate-name hits change
     * candidate state: area name 4 and the segment's area name 3 may be rewritten.
     */
    public void scoreAreaNames(ScoringAddress parsedAddress)
    {
        EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) getSegment().getGeoInfoRecord();
        char parsedArea3FirstCh = 0;
        String candTown;
        String parsedAreaName1;
        String parsedAreaName4;
        String candAreaName4;
        // A missing geo info record is replaced by an empty one, so the record getters below are
        // called on an object in every case.
        if (record == null) {
            record = new EMEA_GeoInfoRecord();
        }
        String candAreaName1 = getAreaName1();
        parsedAreaName1 = parsedAddress.getAreaName1();
        String parsedAreaName3 = null;

        // The record's short town name is preferred over the candidate's own area name 3.
        if (record.getAreaName3Short() == null) {
            candTown = getAreaName3();
        } else {
            candTown = record.getAreaName3Short();
        }

        parsedAreaName4 = parsedAddress.getAreaName4();
        candAreaName4 = record.getAreaName4();

        // first check area name 1.
        double score = 0.0;
        EMEA_ScoringAddress scorer = (EMEA_ScoringAddress) parsedAddress;
        // If either area name 1 is null the score stays 0.0, unless the abbreviation step below
        // raises it.
        if (parsedAreaName1 != null && candAreaName1 != null) {
            score = scorer.scoreItems(parsedAreaName1, candAreaName1);
        }

        // If area name 1 is a state abbreviation, score against each of its full names.
        if (score != 1.0 && CHE_AddressTerm.isStateAbbreviation(parsedAreaName1)) {
            double highScore = score;
            String fullAreaName1 = CHE_AddressTerm.getStateAbbreviation(parsedAreaName1);
            StringTokenizer tokens = new StringTokenizer(fullAreaName1, ",");
            while (tokens.hasMoreTokens()) {
                String tempAreaName1 = tokens.nextToken();
                if (tempAreaName1 != null) {
                    score = scorer.scoreItems(tempAreaName1, candAreaName1);
                }
                if (score > highScore) {
                    highScore = score;
                }
            }
            score = highScore;
        }

        setAreaName1Score(score);
        // Area name 2 is not compared here; its score is always set to 0.0.
        setAreaName2Score(0.0);

        parsedAreaName3 = parsedAddress.getAreaName3();
        double highScore = 0.0;
        if (parsedAreaName3 != null) {
            // Both sides of the town comparison are upper-cased, so letter case never lowers the
            // score.
            parsedAreaName3 = parsedAreaName3.toUpperCase();
            if (candTown != null) {
                highScore = scorer.scoreItems(parsedAreaName3, candTown.toUpperCase());
            }

            // When the input has no area name 4, the parsed town is also tried against the
            // candidate's area name 4. A score of 0.5 or less is ignored, so 0.6 beats a town
            // score of 0.4 while 0.45 leaves it unchanged.
            if (highScore != 1.0 && parsedAreaName4 == null && getAreaName4() != null) {

                score = scorer.scoreItems(
                        parsedAreaName3, getAreaName4().toUpperCase());

                if (score > 0.5) {
                    highScore = (score > highScore) ? score : highScore;
                }
            }

            if (highScore != 1.0) {
                // get alternate names
                String candAltTownString = record.getAltLanguageNames();

                String candAltTownTemp = null;
                String candAltTown;


                if (candAltTownString != null) {
                    StringTokenizer tokens = new StringTokenizer(candAltTownString, "/");
                    while (tokens.hasMoreTokens()) {
                        candAltTown = tokens.nextToken();
                        if (candAltTown != null) {
                            // Common words are removed before scoring, but on an exact hit the
                            // unstripped name is stored.
                            candAltTownTemp = CHE_AddressTerm.removeCommonWords(candAltTown, false);
                            score = scorer.scoreItems(candAltTownTemp, parsedAreaName3);
                            if (score > highScore) {
                                highScore = score;
                                if (highScore == 1.0) {
                                    // An exact alternate-name hit rewrites area name 3 on both
                                    // sides of the shared segment and stops the loop.
                                    getSegment().setLeftAreaName3(candAltTown);
                                    getSegment().setRightAreaName3(candAltTown);
                                    candAltTownTemp = null;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // a weak town score is retried against the town aliases
        setAreaName3Score(highScore);
        // Alias lookup runs only when a town was parsed and the best town score so far is below
        // 0.85.
        boolean checkAlias = false;
        if (parsedAreaName3 != null && highScore < minScoreConsidered) { //x = .85
            checkAlias = true;
        }

        if (checkAlias) {
            String postcode = getPostCode1();
            double geoInfoHighScore = 0.0;
            double totalHighScore = 0.0;
            double geoInfoScore;
            double totalScore=0.0;
            String bestArea = null;
            String recordTownAlias;

            // Alias records are looked up by the candidate's area name 3 and its postcode; a null
            // result skips the loop.
            ArrayList geoInfoRecordArray = CHE_DataManager.getGeoInfoAlias(getAreaName3(), postcode, 0);
            if (geoInfoRecordArray != null) {

                for (int n = 0; n < geoInfoRecordArray.size(); n++) {
                    record = (EMEA_GeoInfoRecord) geoInfoRecordArray.get(n);

                    recordTownAlias = null;
                    // Common words are stripped from the alias; if nothing is left, the raw area
                    // name 4 is used instead.
                    recordTownAlias = CHE_ParsePostAddressRule.removeCommonWords(record.getAreaName4());

                    if (recordTownAlias == null || recordTownAlias.length() == 0) {
                        recordTownAlias = record.getAreaName4();
                    }
                    geoInfoScore = 0.0;
                    totalScore = 0.0;


                    // if desired first letter of the local text must match

                    if (areaName2Matched ||
                            areaName3Matched ||
                            toUpper(recordTownAlias.charAt(0)) == parsedArea3FirstCh) {

                        //now score


                        geoInfoScore = scorer.scoreItems(parsedAreaName3, FRA_Abbreviations.expandAbbreviations(recordTownAlias));
                        totalScore = geoInfoScore;
                        // A strictly greater score is needed, so among equal aliases the earliest
                        // one is kept.
                        if (totalScore > totalHighScore) {
                            geoInfoHighScore = geoInfoScore;
                            totalHighScore = totalScore;
                            bestArea = recordTownAlias;
                        }
                        // An exact alias match ends the search.
                        if (geoInfoHighScore == 1.0) {
                            break;
                        }
                    }
                }
            }

            // The alias wins only if it beats the stored town score and is above 0.85. With a town
            // score of 0.6, an alias at 0.9 becomes area name 4 with town score 0.9, while an
            // alias at exactly 0.85 is rejected.
            if (geoInfoHighScore > getAreaName3Score() && geoInfoHighScore > minScoreConsidered) {
                setAreaName4(bestArea);
                setAreaName3Score(geoInfoHighScore);
                // Once an alias supplies the town, the virtual town name field is dropped.
                getAdditionalFields().remove(VIRTUAL_TOWN_NAME);
            }
        }

        // highScore still holds the score from before the alias lookup, so this fallback is tested
        // even when an alias raised the stored town score.
        if (parsedAreaName3 != null && highScore < minScoreConsidered) {
            // The fallback needs no parsed area name 1, a candidate area name 1, a parsed postcode
            // and an exact postcode score. Only an exact town-to-area-name-1 match then sets the
            // town score to 0.8.
            if (candAreaName1 != null && parsedAreaName1 == null &&
                    parsedAddress.getPostCode1() != null && getPostCode1Score() == 1.0) {
                // if the parsed town matches the candidate's area name 1 on a matching postcode,
                // the town score is 0.8 and an additional field is added to the candidate.
                double tmp = scorer.scoreItems(parsedAreaName3, candAreaName1);
                if (tmp == 1.0) {
                    setAreaName3Score(0.8);
                    getAdditionalFields().put(KEY_AREA_NAME_3_MATCHED_AREA_NAME_1, "true");
                }
            }
        }

        highScore = 0.0;

        // Area name 4 is scored with scoreStrings against the value read from the geo record at
        // the start, not against the alias override set above.
        highScore = scorer.scoreStrings(parsedAreaName4, candAreaName4);
        setAreaName4Score(highScore);
    }


    /**
     * Converts this candidate into a forward geocode response. The shared conversion runs first,
     * then internal fields are removed. An S4 precision code with no number gets the input number
     * appended to the street line, the country comes from the handler's input address, and
     * StreetDataType carries the vendor code.
     */
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
            throws MapMarkerInternalException {
        CandidateAddress candidateAddress = superToCandidateAddress(input, constraints);
        performCandidateFieldCleanUp(candidateAddress);
        Segment segment = getSegment();
        // For an address-point candidate the segment ID is replaced by the point ID of range 0 on
        // side 0 before populateSegmentId runs.
        if (isAPCandidate() && segment != null) {
            CHE_Range range = (CHE_Range) segment.getRangeAt(0, 0);
            segment.setSegmentId(Long.toString(range.getPointID()));
        }
        populateSegmentId(candidateAddress);

        // With a precision code starting with S4, formatted street "Bahnhofstrasse" and combined
        // input number "12", the line becomes "Bahnhofstrasse 12" and the address number "12". The
        // number is appended after the street even for FRA.
        if (candidateAddress.getPrecisionCode().startsWith("S4")
                && StringUtilities.isEmpty(candidateAddress.getAddressNumber())
                && getInputNumber() != null
                && !StringUtilities.isEmpty(getInputNumber().getCombinedAddressNumber())) {

            StringBuilder s4FSA = new StringBuilder(candidateAddress.getFormattedStreetAddress());
            s4FSA.append(" ");
            s4FSA.append(getInputNumber().getCombinedAddressNumber());
            candidateAddress.setFormattedStreetAddress(s4FSA.toString());

            candidateAddress.setAddressNumber(getInputNumber().getCombinedAddressNumber());
        }
        Address address = constraints.getHandler().getInputAddress();
        candidateAddress.setCountry(address.getCountry());

        candidateAddress.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

        return candidateAddress;

    }

    /**
     * Joins postcode 1, postcode 2 and town with single spaces, skipping nulls and trimming the
     * end; postcode 1 goes through the overriding getter, so a five-character code is shortened
     * first.
     */
    public String getFormattedLocationAddress() {
        StringBuffer str = new StringBuffer();
        String tmp = getPostCode1();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getPostCode2();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getAreaName3();
        if (tmp != null) {
            str.append(tmp);
        }

        return str.toString().trim();
    }

    /**
     * Falls back to the segment's left postcode when none is set on the candidate. It then drops
     * the first character of any code longer than four characters: "12345" becomes "2345" and
     * "123456" becomes "23456".
     */
    public String getPostCode1() {
        String postCode1 = super.getPostCode1();
        if (postCode1 == null) {
            Segment segment = getSegment();
            if (segment != null) postCode1 = segment.getLeftPostCode1();
        }

        // postcodes longer than four characters lose their first character
        if (postCode1 != null && postCode1.length() > 4) {
            postCode1 = postCode1.substring(1);
        }
        return postCode1;
    }

    /**
     * Decides the street line order for a reverse geocode response. The response's street, town
     * and postcode are pre-parsed with a fresh CHE handler, and the country code this yields
     * selects the number-first or number-last form. The returned text is built from this
     * candidate, not from the response.
     */
    private String getFormatOutStreetforRG(IResponseCandidate addr) {
        Address locAddr = new AddressImpl();
        new CHE_InternalCandidateAddress(addr);

        locAddr.setMainAddress(addr.getFormattedStreetAddress());
        locAddr.setAreaName3(addr.getAreaName3());
        locAddr.setPostCode1(addr.getPostCode1());

        IHandler handler = new CHE_HandlerImpl();

        CHE_PreParseHandler ppHandler = new CHE_PreParseHandler();

        ppHandler.preParse(locAddr, handler);

        String cCode = ((CHE_Handler) handler).getCountryCode();

        if (cCode.equalsIgnoreCase("FRA")) {
            return getFormattedFRAStreetAddress();
        } else {
            return getFormattedStreetAddress();
        }
    }


    /**
     * Builds the response fields shared by the forward conversion: street and location lines,
     * match flags, sorted ranges, address number, location, precision code and the assembled
     * pre-address. Flags are set only on exact scores of 1.0 and, for input fields, only when the
     * input has that field.
     */
    public CandidateAddress superToCandidateAddress(Address input, IConstraints constraints)
            throws MapMarkerInternalException {
        int debugLevel = DebugLevel.getDebugLevel(1);

        ResourceBundle errorBundle = loadResourceBundleForLocale(constraints.getClientLocale());

        CandidateAddress candidate = new CandidateAddress(this);

        CHE_Handler localHandler = (CHE_Handler) constraints.getHandler();

        // The handler's country code chooses FRA formatting with the number first; any other code
        // puts the number last.
        String cCode = localHandler.getCountryCode();

        if (cCode.equalsIgnoreCase("FRA")) {
            candidate.setFormattedStreetAddress(getFormattedFRAStreetAddress());
        } else {
            candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        }


        candidate.setFormattedLocationAddress(getFormattedLocationAddress());
        candidate.setSourceStreetID(getStreetOffset());
        if (fromUserDictionary()) candidate.setFromUserDictionary();

        candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

        if (isCloseMatch()) candidate.setCloseMatch();

        if (getCountryScore() == 1.0) candidate.setCountryMatched();

        // Prefix and suffix count as matched when each is absent from the input or scored exactly
        // 1.0.
        if ((!fieldExists(input.getPostAddress()) || getPostAddressScore() == 1.0) &&
                (!fieldExists(input.getPreAddress()) || getPreAddressScore() == 1.0)) {
            // means no postfix/prefix specified in the input, or has a score of 1.0
            candidate.setStreetPrefixAndSuffixMatched();
        }

        if (fieldExists(input.getMainAddress()) && getMainAddressScore() == 1.0) {
            candidate.setStreetNameMatched();
        }

        boolean bPreDirMatched = true; // assume matched if neither defined
        if (fieldExists(input.getPreDirectional()))
            bPreDirMatched = getAdditionalParserFieldsScore() == 2.0; // status of pre-dir matched?

        boolean bPostDirMatched = true; // assume matched if neither defined
        if (fieldExists(input.getPostDirectional()))
            bPostDirMatched = getAdditionalParserFieldsScore() == 2.0; // status of post-dir matched?

        if (bPreDirMatched) {
            candidate.setPreDirectionalMatched();
        } // if either not defined in input, or matched

        if (bPostDirMatched) {
            candidate.setPostDirectionalMatched();
        } // if either not defined in input, or matched

        // Thoroughfare type needs exact scores on both pre and post types, whether or not the
        // input had them.
        if (getPreThoroughfareTypeScore() == 1.0 && getPostThoroughfareTypeScore() == 1.0)
            candidate.setThoroughfareTypeMatched();

        if (fieldExists(input.getPostCode1()) && getPostCode1Score() == 1.0)
            candidate.setPostalCode1Matched();

        if (fieldExists(input.getPostCode2()) && getPostCode2Score() == 1.0)
            candidate.setPostalCode2Matched();

        if (fieldExists(input.getAreaName1()) && getAreaName1Score() == 1.0)
            candidate.setAreaName1Matched();


        if (fieldExists(input.getAreaName2()) && getAreaName2Score() == 1.0)
            candidate.setAreaName2Matched();



        if (fieldExists(input.getAreaName3()) && getAreaName3Score() == 1.0)
            candidate.setAreaName3Matched();

        if (fieldExists(input.getAreaName4()) && getAreaName4Score() == 1.0)
            candidate.setAreaName4Matched();

        if (fieldExists(input.getPlaceName()) && getPlaceNameScore() == 1.0)
            candidate.setPlaceNameMatched();

        // The number comes from getAddressNumber, so the part of a split input number chosen
        // during scoring is used here.
        ParsedNumber num = new ParsedNumber(getAddressNumber());
        ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());
        if (!num.isEmpty() && getAddressNumberScore() == 1.0) {
            candidate.setAddressNumberMatched();
            candidate.setAddressNumber(num);
        }

//  Set up the number of ranges returned.
//
        int maxRanges = constraints.getMaxRanges();
        // A limit of zero skips range output; address-point candidates still get a number from
        // their side-0 ranges below.
        candidate.setNumberOfReturnableRanges(maxRanges);

        if (maxRanges != 0) {
            Segment segment = getSegment();

            // Ranges from side 0 and side 1 are merged into one list before sorting, so the best
            // range can come from either side.
            int numLeftRanges = segment.getRangeCount(0);
            int numRightRanges = segment.getRangeCount(1);

            List<Range> rangeList = new ArrayList<>();
            if (numLeftRanges > 0) {
                rangeList.addAll(segment.getRanges(0));
            }
            if (numRightRanges > 0) {
                rangeList.addAll(segment.getRanges(1));
            }

            // The comparator puts the range nearest the input number first.
            Collections.sort(rangeList, new CHE_RangeComparator(num));

            Iterator<Range> iter = rangeList.iterator();
            while (iter.hasNext()) {
                Range range = iter.next();
                CandidateRange candRange = range.toCandidateRange(num, 1, unitNum, constraints);

                candidate.addCandidateRange(candRange);
            }

            // With an input number, an address-point candidate takes its number from the low
            // address of the first, best-ranked range.
            if (!num.isEmpty()) {
                // set the addressNumber to be the lowAddress from the first range
                CandidateRange candidateRange = candidate.getRangeAt(0);
                if (candidateRange != null) {
                    if (isAPCandidate()) candidate.setAddressNumber(candidateRange.getLowAddress());
                }
            }
        } else if (isAPCandidate()) {
            // Without range output, an address-point candidate sorts only its side-0 ranges and
            // uses the parsed from-number of the best one.
            Segment segment = getSegment();
            List<Range> rangeList = new ArrayList<>(segment.getRanges(0));
            Collections.sort(rangeList, new CHE_RangeComparator(num));
            if (rangeList.size() >= 1) {
                candidate.setAddressNumber(rangeList.get(0).getParsedFrom());
            }
        }

        String Prefix = "";
        if (input.getParsedAddressNumber() != null)
            Prefix = input.getParsedAddressNumber().getAddressPrefix();

        // An input with no number, or whose number equals its own parsed prefix, is treated as
        // having no number. A non-point candidate is then flagged as number-matched. A point
        // candidate takes number and place name from its best range and is flagged only on an
        // exact number or place-name score.
        if (input.getAddressNumber() == null ||
                (!StringUtilities.isEmpty(Prefix) &&
                        input.getAddressNumber().equals(Prefix))) {
            if (!isAPCandidate()) {
                candidate.setAddressNumberMatched();
            } else {
                CandidateRange range = candidate.getRangeAt(0);
                if (range != null) {
                    candidate.setAddressNumber(range.getLowAddress());
                    candidate.setPlaceName(range.getPlaceName());
                    if (getAddressNumberScore() == 1.0) {
                        candidate.setAddressNumberMatched();
                    } else if (fieldExists(input.getPlaceName()) &&
                            getPlaceNameScore() == 1.0) {
                        candidate.setAddressNumberMatched();
                    }
                }
            }
        }


        // Address-point numbers set above are merged into the street line here.
        if (isAPCandidate()) {
            updateFormatStreetAddress(candidate, cCode);
        }

        // The location is set before buildPrecisionCode receives the candidate.
        setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);


        String geores = buildPrecisionCode(candidate);


        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);


        // The response pre-address is rebuilt from the pre-directional, the common pre-address
        // text, the pre-address and the common pre-main text, in that order.
        HashMap fields = candidate.getAdditionalFields();
        StringBuffer buf = new StringBuffer(100);
        String preDir = candidate.getPreDirectional();
        if (preDir != null) {
            buf.append(preDir);
            buf.append(' ');
        }

        String preAddrCommon = (String) fields.get(PRE_ADDR_COMMON);
        if (preAddrCommon != null) {
            buf.append(preAddrCommon);
            // No space follows a piece ending in '-', so "X-" followed by "Y" gives "X-Y" rather
            // than "X- Y".
            if (buf.charAt(buf.length() - 1) != '-') {
                buf.append(' ');
            }
        }

        if (candidate.getPreAddress() != null) {
            String preAddress = candidate.getPreAddress();

            buf.append(preAddress);
            if (buf.charAt(buf.length() - 1) != '-') {
                buf.append(' ');
            }
        }

        String preMainCommon = (String) fields.get(PRE_MAIN_ADDRESS_COMMON);
        if (preMainCommon != null && preMainCommon.length() != 0) {
            buf.append(preMainCommon);
            if (buf.charAt(buf.length() - 1) != '-') {
                buf.append(' ');
            }
        }
        // Trimming removes the space after the last piece.
        candidate.setPreAddress(buf.toString().trim());


        // Camel casing runs last, on the finished fields.
        CHE_AddressUtils.converttoCamelCase(candidate);
        return candidate;
    }

    /**
     * Adds the number to the street line when both are non-empty and the line does not already
     * contain it. "5" with "Rue Haute" gives "5 Rue Haute" for FRA and "Rue Haute 5" otherwise.
     * The contains check is a substring test, so "1" counts as present in "Strasse 12".
     */
    private void updateFormatStreetAddress(CandidateAddress candidate, String cCode) {
        String addressNumber = candidate.getAddressNumber();
        String fsa = candidate.getFormattedStreetAddress();
        StringBuffer buf = new StringBuffer();

        if (!StringUtilities.isEmpty(addressNumber) && !StringUtilities.isEmpty(fsa) && !fsa.contains(addressNumber)) {
            if (cCode.equalsIgnoreCase("FRA")) {
                buf.append(addressNumber).append(" ").append(fsa);
            } else {
                buf.append(fsa).append(" ").append(addressNumber);
            }
            candidate.setFormattedStreetAddress(buf.toString());
        }

    }


    /**
     * Delegates to the street candidate, which must be a CHE_StreetCandidateAddress.
     */
    public boolean isAPCandidate() {
        return ((CHE_StreetCandidateAddress) getStreetCandidateAddress()).isAPCandidate();
    }

    /**
     * Gets the house point of the matched address number; address point candidates
     * fall back to the house point of their first range.
     */
    protected DirectPosition getAddressNumberHousePoint() {
        // An address-point candidate with no matched house point uses the house point of range 0
        // on side 0, so such a segment needs at least that range.
        DirectPosition addresNumberPoint = super.getAddressNumberHousePoint();

        if (addresNumberPoint == null && isAPCandidate()) {

            Segment segment = getSegment();
            addresNumberPoint = segment.getHousePoint(segment.getRangeAt(0, 0).getRangeNumber());
        }
        return addresNumberPoint;

    }

    /**
     * Sums the match scores of the common pre- and post-address words, the common pre- and
     * post-street-type words, the common pre-main text, and the separators before and after the
     * name. The total is stored as the extra-field score that superToCandidateAddress later tests
     * against 2.0.
     */
    public void scoreAdditionalParserFields(
            ScoringAddress parsedAddress) {

        String cand_pre_street_type_common = (String) getAdditionalFields().get(PRE_STREET_TYPE_COMMON);
        String cand_post_street_type_common = (String) getAdditionalFields().get(POST_STREET_TYPE_COMMON);
        String cand_pre_addr_common = (String) getAdditionalFields().get(PRE_ADDR_COMMON);
        String cand_post_addr_common = (String) getAdditionalFields().get(POST_ADDR_COMMON);

        String candidatePreMainCommon = (String) getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
        String AddressPreMainCommon = (String) parsedAddress.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);

        EMEA_ScoringAddress input = (EMEA_ScoringAddress) parsedAddress;

        String input_pre_addr = (String) input.getAdditionalFields().get(PRE_ADDR_COMMON);
        String input_post_addr = (String) input.getAdditionalFields().get(POST_ADDR_COMMON);
        String input_pre_street_type_common = (String) input.getAdditionalFields().get(PRE_STREET_TYPE_COMMON);
        String input_post_street_type_common = (String) input.getAdditionalFields().get(POST_STREET_TYPE_COMMON);
        // need to get the parsed pre/post separator string
        String parsedPreSep = (String) parsedAddress.getAdditionalFields().get(PRE_SEPARATOR_CHAR);
        String parsedPostSep = (String) parsedAddress.getAdditionalFields().get(POST_SEPARATOR_CHAR);

        // candidate pre/post separator string
        String candidatePreSep = getAdditionalFieldForKey(PRE_SEPARATOR_CHAR);
        String candidatePostSep = getAdditionalFieldForKey(POST_SEPARATOR_CHAR);

        double pre_addr_score = input.scoreItems(cand_pre_addr_common, input_pre_addr);
        double post_addr_score = input.scoreItems(cand_post_addr_common, input_post_addr);
        double pre_street_type_common_score = input.scoreItems(cand_pre_street_type_common, input_pre_street_type_common);
        double post_street_type_common_score = input.scoreItems(cand_post_street_type_common, input_post_street_type_common);


        double score = pre_addr_score + post_addr_score + pre_street_type_common_score + post_street_type_common_score;

        double preSeperatorScore;
        double postSeperatorScore;

        preSeperatorScore = input.scoreItems(parsedPreSep, candidatePreSep);
        postSeperatorScore = input.scoreItems(parsedPostSep, candidatePostSep);

        // A partial separator match counts at most 0.5: 0.8 becomes 0.5, while 0.4 and 1.0 stay as
        // they are.
        if (0.5 < preSeperatorScore && preSeperatorScore < 1.0) {
            preSeperatorScore = 0.5;
        }
        if (0.5 < postSeperatorScore && postSeperatorScore < 1.0) {
            postSeperatorScore = 0.5;
        }

        score += input.scoreItems(candidatePreMainCommon, AddressPreMainCommon);
        score += preSeperatorScore + postSeperatorScore;

        setAdditionalParserFieldsScore(score);
    }


    /**
     * The extra-field score is computed after the inherited scores are in place.
     */
    public void computeScores(ScoringAddress parsedAddress, String charsToIgnore) {
        super.computeScores(parsedAddress, charsToIgnore);
        scoreAdditionalParserFields(parsedAddress);
    }


    /**
     * Number-last form; getFormattedFRAStreetAddress gives the number-first form.
     */
    public String getFormattedStreetAddress() {
        return reconstructAddress(this);
    }


    /**
     * Orders candidates so that a positive result means o1 ranks higher: close match first, then
     * perfect match, then combined address score. Equal combined scores fall through the
     * extra-field, town, area name 4, postcode 1, main address, place name and address number
     * scores. If neither number score is exact, the candidate whose closest range has the smaller
     * offset, or that has a closest range at all, ranks higher. Equal combined scores with
     * extra-field scores 1.5 and 1.0 return 1.
     */
    public int compare(Object o1,
                       Object o2) {

        CHE_InternalCandidateAddress cand1 = (CHE_InternalCandidateAddress) o1;
        CHE_InternalCandidateAddress cand2 = (CHE_InternalCandidateAddress) o2;

        double score1;
        double score2;
        boolean bCand1Match;
        boolean bCand2Match;

        bCand1Match = cand1.isCloseMatch();
        bCand2Match = cand2.isCloseMatch();
        if (!bCand1Match && bCand2Match) return -1;
        if (bCand1Match && !bCand2Match) return 1;

        bCand1Match = cand1.isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();
        if (!bCand1Match && bCand2Match) return -1;
        if (bCand1Match && !bCand2Match) return 1;
        //Higher Score is greater
        score1 = cand1.getCombinedAddressScore();
        score2 = cand2.getCombinedAddressScore();
        if (score1 == score2) {
            score1 = cand1.getCombinedAdditionalFieldScore();
            score2 = cand2.getCombinedAdditionalFieldScore();
            if (score1 < score2) return -1;
            if (score1 > score2) return 1;

            score1 = cand1.getAreaName3Score();
            score2 = cand2.getAreaName3Score();
            if (score1 < score2) return -1;
            if (score1 > score2) return 1;

            score1 = cand1.getAreaName4Score();
            score2 = cand2.getAreaName4Score();
            if (score1 < score2) return -1;
            if (score1 > score2) return 1;

            score1 = cand1.getPostCode1Score();
            score2 = cand2.getPostCode1Score();
            if (score1 < score2) return -1;
            if (score1 > score2) return 1;

            score1 = cand1.getMainAddressScore();
            score2 = cand2.getMainAddressScore();
            if (score1 < score2) return -1;
            if (score1 > score2) return 1;

            score1 = cand1.getPlaceNameScore();
            score2 = cand2.getPlaceNameScore();
            if (score1 < score2) return -1;
            if (score1 > score2) return 1;

            score1 = cand1.getAddressNumberScore();
            score2 = cand2.getAddressNumberScore();
            if (score1 < score2) return -1;
            if (score1 > score2) return 1;

            // if either is a perfect match we don't care about the closest range.
            // We only care when we are not a perfect match.
            if (score1 == 1.0 || score2 == 1.0) {
                return 0;
            }

            // If both have a closest range, the smaller range offset wins.
            if (cand1.hasClosestRange() && cand2.hasClosestRange()) {
                Range cand1Closest = cand1.getSegment().getRangeAt(cand1.getClosestRangeNumber(),
                        cand1.getClosestSegmentSide());
                Range cand2Closest = cand2.getSegment().getRangeAt(cand2.getClosestRangeNumber(),
                        cand2.getClosestSegmentSide());

                long cand1Offset = cand1Closest.getRangeOffset();
                long cand2Offset = cand2Closest.getRangeOffset();

                // A smaller offset ranks higher, so the comparison is inverted here.
                if (cand1Offset < cand2Offset) return 1;
                if (cand1Offset > cand2Offset) return -1;
            } else {
                if (cand1.hasClosestRange())
                    return 1;
                if (cand2.hasClosestRange())
                    return -1;
            }
            return 0;
        } else if (score1 < score2) return -1;
        else
            return 1;
    } //public int compare


    /**
     * Upper-cases ASCII letters only; other characters, such as 'ü', are returned unchanged.
     */
    private static char toUpper(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return (char) (ch - 'a' + 'A');
        } else return ch;
    }



    /**
     * Compares this candidate with o1 using the same rules as compare.
     */
    public int compareTo(Object o1) {
        return compare(this, o1);
    }

    public String getAreaName2() {
        /*
* area name 2.
* scenario 1. use area name 2 of segment side
* scenario 2. use area name 2 of segment closest side
* scenario 3. use area name 2 from segment left side
* scenario 4. use area name 2 from database
*
* */
        String local = null;
        // The loop starts at 0, which fetchAreaName2 has no case for, so the first real attempt is
        // scenario 1; the first non-null value wins and null is returned if all give null.
        int ctr = 0;
        while (local == null && ctr <= 4) {
            local = fetchAreaName2(ctr, this);
            ctr++;
        }
        return local;
    }

    /**
     * Side 0 reads the segment's left value and side 1 its right value. Any other side, such as
     * the -1 the number scoring uses for a cleared side, falls back to the street candidate's area
     * name 2.
     */
    private String getAreaNameFromSegmentSide(InternalCandidateAddress candiadte, Segment segment) {
        String value = null;

        switch (candiadte.getSegmentSide()) {
            case 0:
                value = segment.getLeftAreaName2();
                break;

            case 1:
                value = segment.getRightAreaName2();
                break;

            default:
                value = getStreetCandidateAddress().getAreaName2();
                break;

        }
        return value;
    }

    /**
     * Same as getAreaNameFromSegmentSide, but keyed on the closest segment side.
     */
    private String getAreaNameFromSegmentClosestSide(InternalCandidateAddress candiadte, Segment segment) {
        String value = null;

        switch (candiadte.getClosestSegmentSide()) {
            case 0:
                value = segment.getLeftAreaName2();
                break;

            case 1:
                value = segment.getRightAreaName2();
                break;

            default:
                value = getStreetCandidateAddress().getAreaName2();
                break;

        }
        return value;
    }


    /**
     * Any scenario other than 1 to 4 returns null.
     */
    private String fetchAreaName2(int scenario, InternalCandidateAddress candidate) {

        String areaName2 = null;
        Segment segment = candidate.getSegment();
        switch (scenario) {
            case 1:
//scenario 1. use area name 2 of segment side
                areaName2 = getAreaNameFromSegmentSide(this, segment);
                break;

            case 2:
//scenario 2. use area name 2 of segment closest side
                areaName2 = getAreaNameFromSegmentClosestSide(this, segment);
                break;

            case 3:
//scenario 3. use area name 2 from segment left side
                areaName2 = segment.getLeftAreaName2();
                break;

            case 4:
//scenario 4. use area name 2 from database; a user dictionary segment has no geoinfo record
                areaName2 = segment.getGeoInfoRecord() == null ? null : segment.getGeoInfoRecord().getAreaName2();
                break;

        }
        return areaName2;
    }

    /**
     * Returns generic field 1 verbatim when non-empty. Otherwise it joins main address, common
     * pre-main text and post-address, each followed by a space and post-address also preceded by
     * one. Main "X" and post "Y" give "X  Y ", with two inner spaces and a trailing space.
     */
    public static String reconstructMainAddress(
            Address pa) {
        String unparsedAddress = pa.getGenericField1();
        if (unparsedAddress != null && unparsedAddress.length() > 0)
            return unparsedAddress;

        StringBuffer buff = new StringBuffer();

        String tmp = noNulls(pa.getMainAddress());
        if (tmp.length() > 0) {
            buff.append(tmp);
            buff.append(' ');
        }

        tmp = noNulls((String) pa.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON));
        if (tmp.length() > 0) {
            buff.append(tmp);
            buff.append(' ');
        }

        tmp = noNulls(pa.getPostAddress());
        if (tmp.length() > 0) {
            buff.append(' ');
            buff.append(tmp);
            buff.append(' ');
        }

        return buff.toString();
    }


    /**
     * Builds the street line with the number before the name, in the same steps as
     * reconstructAddress. With an additional-fields map the number comes first, so "5" and "Rue
     * Haute" give "5 Rue Haute", and a null number leaves just the name after trimming. Otherwise
     * generic field 4 supplies the name.
     */
    public static String reconstructFRAAddress(
            InternalCandidateAddress cand) { // reconstruct address string from possible combinations of prefix, typename.

        StringBuffer buff = new StringBuffer();

        Map additionalFielfs = cand.getAdditionalFields();
        if (additionalFielfs != null) {
            buff.append(cand.getAddressNumber() == null ? "" : cand.getAddressNumber());
            buff.append(" ");
            buff.append(additionalFielfs.get(ORIGINAL_STREET_NAME));
            return buff.toString().trim();

        } else if (cand.getGenericField4() != null) {
            buff.append(cand.getAddressNumber() == null ? "" : cand.getAddressNumber());
            buff.append(" ");
            buff.append(cand.getGenericField4());
            return buff.toString().trim();
        } else {

            String tmp = noNulls((String) cand.getAdditionalFields().get("address.start"));

            if (tmp.length() > 0) {
                buff.append(tmp + " ");
            }

            tmp = noNulls(cand.getPreThoroughfareType());
            if (tmp.length() > 0) {
                buff.append(tmp + " ");
            }

            tmp = noNulls(reconstructMainAddress(cand));
            if (tmp.length() > 0) {
                buff.append(tmp);
            }

            tmp = noNulls(getFormattedPreAddress(cand));
            if (tmp.length() > 0) {
                buff.append(tmp);

                if (!tmp.endsWith(" ")) {
                    buff.append(' ');
                }

            }
            tmp = noNulls(cand.getAddressNumber());
            if (tmp.length() > 0) {
                buff.append(' ');
                buff.append(tmp);
            }

            return buff.toString();
        }
    }

    /**
     * Number-first form, used when the handler's country code is FRA.
     */
    public String getFormattedFRAStreetAddress() {
        return reconstructFRAAddress(this);
    }


    /**
     * Linear search of the shared cache for the ordered pair; (a, b) and (b, a) are different
     * keys, and a miss returns null.
     */
    private ItemsCachedScore findCachedScore(String item1, String item2) {
        for (int i = 0; i < MAX_SCORE_CACHE; i++) {
            ItemsCachedScore cachedScore = m_scoreCache[i];
            if (cachedScore == null) {
                //It is null, and the end of the filled entries has been reached.
                return null;
            }
            if (cachedScore.equalItems(item1, item2)) {
                return cachedScore;
            }
        }
        return null;
    }

    /**
     * Shifts every entry one slot towards the end, dropping the one in the last slot, and puts the
     * new entry at index 0, so the cache keeps the twenty most recent insertions.
     */
    private void addIntoScoreCache(String item1, String item2, double score) {
        ItemsCachedScore cachedScore = new ItemsCachedScore(item1, item2, score);
        int i;

        for (i = MAX_SCORE_CACHE - 2; i >= 0; i--) {
            m_scoreCache[i + 1] = m_scoreCache[i];
        }
        m_scoreCache[0] = cachedScore;

    }


    /**
     * Uses the candidate's own characters to ignore.
     */
    private double scoreItems(String item1, String item2, StringScorer scorer) {

        return scoreItems(item1, item2, getCharsToIgnore(), scorer);
    }


    /**
     * The cache key is only the two strings; the scorer and the characters to ignore are not part
     * of it.
     */
    private double scoreItems(String item1, String item2, String charsToIgnore, StringScorer scorer) {
        ItemsCachedScore cachedScore = null;
        double score = 0.0;

        // Pairs with a null item are scored directly and never cached.
        if (item1 == null || item2 == null) {
            score = scorer.scoreString(item1, item2, charsToIgnore);
        } else {
            cachedScore = findCachedScore(item1, item2);
            if (cachedScore != null) {
                score = cachedScore.getScore();
            } else {
                score = scorer.scoreString(item1, item2, charsToIgnore);
                addIntoScoreCache(item1, item2, score);
            }
        }

        return score;
    }


    /**
     * Scores both postcodes with the plain scorer through the cache. The candidate side comes from
     * getPostCode1, so a five-character candidate code such as "12345" is compared as "2345".
     */
    public void scorePostalInformation(Address address) {
        double score = 0.0;
        score = scoreItems(address.getPostCode1(), getPostCode1(), plainScorer);
        setPostCode1Score(score);

        score = scoreItems(address.getPostCode2(), getPostCode2(), plainScorer);
        setPostCode2Score(score);
    }

    /**
     * Scores the input address number, handling split inputs such as "12-14", "12/14" or "12 14".
     * The second number is scored first and its range match saved, then the match state is cleared
     * and the first number scored. For non-point candidates, "12" and "14" both matching range 3
     * on side 0 gives MATCH_BOTH with number "12". If "12" matches nothing, the saved "14" match
     * is restored and "14" becomes the address number.
     */
    public void scoreAddressNumber(ScoringAddress parsedAddress) {
        int secondMatchedRange = -1;
        int secondSegmentSide = -1;
        ParsedNumber secondNumber = null;
        String secondAddressNumber = null;

        String addressNumber = parsedAddress.getAddressNumber();
        String firstAddressNumber = addressNumber;

        if (addressNumber != null) {
            // If we have a number with a dash, we need to retry the match once
            // with each number

            StringTokenizer st = new StringTokenizer(addressNumber, "-/ ");
            // A single token, such as "12", skips the second pass.
            if (st.countTokens() > 1) {
                firstAddressNumber = st.nextToken();
                ParsedNumber parsedNumber = new ParsedNumber(firstAddressNumber);
                // When ParsedNumber finds a number, the token is replaced by the decimal text of
                // that number.
                if (parsedNumber.getAddressNumberExists())
                    firstAddressNumber = Long.toString(parsedNumber.getAddressNumber());

                // Only the first later token holding a number is kept; tokens without one are
                // skipped and leave secondAddressNumber null.
                while (st.hasMoreTokens()) {
                    secondAddressNumber = st.nextToken();
                    if (secondAddressNumber == null)
                        break;  // only non-null tokens considered

                    parsedNumber = new ParsedNumber(secondAddressNumber);
                    // ensure only non-zero number is considered for matching
                    if (parsedNumber.getAddressNumberExists()) {
                        secondAddressNumber = Long.toString(parsedNumber.getAddressNumber());
                        break;                  // stop after the first number considered
                    } else {
                        secondAddressNumber = null;
                    }
                }
            }

            if (secondAddressNumber != null) {
                // The second number is scored on its leading digits only.
                parsedAddress.setAddressNumber(getFilteredDigitsFromAddressNumber(secondAddressNumber));
                super.scoreAddressNumber(parsedAddress);
                m_numAddrNumberFields = super.getInputNumber().getNumFields();
                m_numAddrNumberFieldsMatched = getCntAddressNumberFieldsMatched();

                // Save range matched
                if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
                    m_matchType = MATCH_SECOND;
                    secondMatchedRange = getMatchedRangeNumber();
                    secondSegmentSide = getSegmentSide();
                    secondNumber = getInputNumber();
                    // The matched-field count was already copied into
                    // m_numAddrNumberFieldsMatched.
                    setCntAddressNumberFieldsMatched(0);
                }

                // Clear match so that we can do the next test
                setInputNumber(null);
                setMatchedRangeNumber(-1);
                setSegmentSide(-1);
                setClosestRange(-1);
                super.setClosestSegmentSide(-1);
                setMatchingFlag(0);
            }
        }

        // An address-point candidate scores a number that holds digits as written, such as "12a";
        // every other case scores only the leading digits, "12".
        if (!StringUtilities.hasNumeric(firstAddressNumber) || !isAPCandidate()) {
            parsedAddress.setAddressNumber(getFilteredDigitsFromAddressNumber(firstAddressNumber));
        } else {
            parsedAddress.setAddressNumber(firstAddressNumber);
        }
        super.scoreAddressNumber(parsedAddress);



        // The totals and the match type are kept only for non-address-point candidates. The
        // parsed number is restored to the original text at the end.
        if (getInputNumber() != null && !isAPCandidate()) {
            // The first pass's field counts are added to those of the second pass.
            m_numAddrNumberFields += getInputNumber().getNumFields();
            m_numAddrNumberFieldsMatched += getCntAddressNumberFieldsMatched();

            // Compute number matched
            if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
                if (m_matchType == MATCH_SECOND) {
                    if (secondMatchedRange == getMatchedRangeNumber() && secondSegmentSide == getSegmentSide()) {
                        m_matchType = MATCH_BOTH;
                        m_addressNumber = firstAddressNumber;
                    } else {
                        m_matchType = MATCH_BOTH_DIFFERENT;
                        m_addressNumber = firstAddressNumber;
                        // A match on a different range counts one extra number field.
                        m_numAddrNumberFields++;
                    }
                } else {
                    m_matchType = MATCH_FIRST;
                    m_addressNumber = firstAddressNumber;
                }
            }

            // Only the second number matched, so its match state replaces the first number's.
            if (m_matchType == MATCH_SECOND) {
                // Restore second match
                setInputNumber(secondNumber);
                setMatchedRangeNumber(secondMatchedRange);
                setSegmentSide(secondSegmentSide);
                m_addressNumber = secondAddressNumber;
            }
            parsedAddress.setAddressNumber(addressNumber);  // restore original
        }
        // The caller's parsed number is restored on every path.
        parsedAddress.setAddressNumber(addressNumber);
    }

//  removes commas, slashes, repeated spaces and the original address from the street address
    public String getAddressString(String unformattedStreetAddress, String originalAddress) {
        // A null street address gives null.
        String result = null;

        if (unformattedStreetAddress != null) {
            unformattedStreetAddress = unformattedStreetAddress.replaceAll(",", "");
            unformattedStreetAddress = unformattedStreetAddress.replaceAll("/", " ");
            unformattedStreetAddress = removeSpaces(unformattedStreetAddress);
            // Holds an index, not a length. Every occurrence of the original address is replaced
            // by one space and spaces are not collapsed again, so "A, B/C" with original "B" gives
            // "A   C".
            int unformattedStreetAddressLen = unformattedStreetAddress.indexOf(originalAddress);
            if (unformattedStreetAddressLen != -1)
                unformattedStreetAddress = unformattedStreetAddress.replace(originalAddress, " ");
            result = unformattedStreetAddress;
        }
        return result;
    }

//  remove spaces if more than one space between words
    public String removeSpaces(String str) {
        StringBuffer strbuf = new StringBuffer();
        // Splitting on a single space leaves empty strings between repeated spaces; these are
        // skipped and each word is re-joined with one space, so "a  b " gives "a b". Tabs and
        // other whitespace are kept.
        String[] strarr = str.split(" ");

        for (int i = 0; i < strarr.length; i++) {
            if (!(strarr[i].toString()).equals("")) {
                strbuf.append(" " + strarr[i]);
            }
        }
        return (strbuf.toString()).trim();
    }

    /**
     * Variant of scoreAddressNumber that scores numbers as written without digit filtering, keeps
     * totals for address-point candidates too, and never sets the address number override. A null
     * input number is replaced by a single space, which gives no tokens, so only one pass runs.
     */
    public void localscoreAddressNumber(ScoringAddress address) {

        int secondMatchedRange = -1;
        int secondSegmentSide = -1;
        ParsedNumber secondNumber = null;
        String secondAddressNumber = null;

        String addressNumber = address.getAddressNumber();
        if (addressNumber == null) {
            addressNumber = " ";
        }
        String firstAddressNumber = addressNumber;

        if (addressNumber != null) {
            // If we have a number with a dash, we need to retry the match once
            // with each number

            StringTokenizer st = new StringTokenizer(addressNumber, " -/");
            if (st.countTokens() > 1) {
                firstAddressNumber = st.nextToken();
                ParsedNumber parsedNumber = new ParsedNumber(firstAddressNumber);
                if (parsedNumber.getAddressNumberExists())
                    firstAddressNumber = Long.toString(parsedNumber.getAddressNumber());

                while (st.hasMoreTokens()) {
                    secondAddressNumber = st.nextToken();
                    if (secondAddressNumber == null)
                        break;  // only non-null tokens considered

                    parsedNumber = new ParsedNumber(secondAddressNumber);
                    // ensure only non-zero number is considered for matching
                    if (parsedNumber.getAddressNumberExists()) {
                        secondAddressNumber = Long.toString(parsedNumber.getAddressNumber());
                        break;                  // stop after the first number considered
                    } else {
                        secondAddressNumber = null;
                    }
                }
            }
            if (secondAddressNumber != null) {
                address.setAddressNumber(secondAddressNumber);
                super.scoreAddressNumber(address);
                m_numAddrNumberFields = super.getInputNumber().getNumFields();
                m_numAddrNumberFieldsMatched = getCntAddressNumberFieldsMatched();

                // Save range matched
                if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
                    m_matchType = MATCH_SECOND;
                    secondMatchedRange = getMatchedRangeNumber();
                    secondSegmentSide = getSegmentSide();
                    secondNumber = getInputNumber();
                    setCntAddressNumberFieldsMatched(0);
                }

                // Clear match so that we can do the next test
                setInputNumber(null);
                setMatchedRangeNumber(-1);
                setSegmentSide(-1);
                setClosestRange(-1);
                super.setClosestSegmentSide(-1);
                setMatchingFlag(0);
            }
        }

        address.setAddressNumber(firstAddressNumber);
        super.scoreAddressNumber(address);
        if (getInputNumber() != null) {
            m_numAddrNumberFields += super.getInputNumber().getNumFields();
            m_numAddrNumberFieldsMatched += getCntAddressNumberFieldsMatched();

            // Compute number matched
            if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
                if (m_matchType == MATCH_SECOND) {
                    if (secondMatchedRange == getMatchedRangeNumber() && secondSegmentSide == getSegmentSide()) {
                        m_matchType = MATCH_BOTH;
                    } else {
                        m_matchType = MATCH_BOTH_DIFFERENT;
                        // A match on a different range counts one extra number field, as in
                        // scoreAddressNumber.
                        m_numAddrNumberFields++;
                    }
                } else {
                    m_matchType = MATCH_FIRST;
                }
            }

            if (m_matchType == MATCH_SECOND) {
                // Restore second match
                setInputNumber(secondNumber);
                setMatchedRangeNumber(secondMatchedRange);
                setSegmentSide(secondSegmentSide);
            }
            // The single-space placeholder clears the input number after scoring, so a missing
            // input number leaves none set; otherwise the original number is put back on the
            // address.
            if (addressNumber.equals(" ")) {
                setInputNumber(null);
            } else {
                address.setAddressNumber(addressNumber);
            }
        }

    }

    /**
     * Stores the override locally; the inherited area name 4 is left untouched.
     */
    public void setAreaName4(String areaName4) {
        m_CHEAreaName4 = areaName4;
    }

    public String getAreaName4() {
        if (m_CHEAreaName4 != null) {
            return m_CHEAreaName4;
        }
        return super.getAreaName4();
    }

    /**
     * Returns the number chosen during split-number scoring when there is one.
     */
    public String getAddressNumber() {
        if (m_addressNumber != null){
            return m_addressNumber;
        }
        return super.getAddressNumber();
    }


    /**
     * Cache entry holding an ordered pair of strings and their score.
     */
    class ItemsCachedScore {
        private double score;
        private String firstItem;
        private String secondItem;

        public ItemsCachedScore(String item1, String item2, double score) {
            firstItem = item1;
            secondItem = item2;
            this.score = score;
        }

        public double getScore() {
            return score;
        }

        /**
         * A null item never matches, even against a null stored item.
         */
        public boolean equalItems(String item1, String item2) {
            if (item1 != null && item1.equals(firstItem) && item2 != null && item2.equals(secondItem)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the leading run of digits, or null for null input. "12b" gives "12", while "b12"
     * gives "" because the pattern matches the empty string at the start.
     */
    private String getFilteredDigitsFromAddressNumber(String addressNumber) {

        String houseNumber = null;
        Matcher match;
        if (addressNumber != null) {
            Pattern pattern = Pattern.compile("[0-9]*");
            match = pattern.matcher(addressNumber);
            if (match.find()) {
                houseNumber = match.group().trim();
            }
        }
        return houseNumber;
    }

    /**
     * Clears generic fields 1 to 4 and removes internal keys from the response's additional
     * fields. Both conversions call it after the street line and pre-address have been built from
     * these values.
     */
    private void performCandidateFieldCleanUp(IResponseCandidate candidateAddress) {
        candidateAddress.setGenericField1(null);
        candidateAddress.setGenericField2(null);
        candidateAddress.setGenericField3(null);
        candidateAddress.setGenericField4(null);
        HashMap map = candidateAddress.getAdditionalFields();

        if (map != null) {
            map.remove(POST_STREET_TYPE_COMMON);
            map.remove(PRE_STREET_TYPE_COMMON);
            map.remove(PRE_ADDR_COMMON);
            map.remove(POST_ADDR_COMMON);
            map.remove(CAND_FULL_TOWN);
            map.remove(PRE_MAIN_COMMON_ADDRESS);
            map.remove(POST_STREET_COMMON_TYPE);
            map.remove(STREET_NUMBER);
            map.remove("input_house_number");
            map.remove("unparsed_input_street");
            map.remove(EXPANDED_PRE_MAIN_COMMON);
            map.remove(ORIGINAL_STREET_NAME);
        }
    }

    /**
     * Converts to a reverse geocode response. Address-point candidates first get the point ID as
     * segment ID, then the inherited conversion runs and fields are camel-cased. The street line
     * is rebuilt in the order the country code selects and internal fields are removed. A CHE
     * result whose area name 1 is Liechtenstein gets country LIE.
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location,
                                                             IReverseGeocodeConstraints constraints)
            throws MapMarkerInternalException {
        if (isAPCandidate()) {
            Segment segment = getSegment();
            CHE_Range range = (CHE_Range) segment.getRangeAt(0, 0);
            segment.setSegmentId(Long.toString(range.getPointID()));
        }

        ReverseGeocodeCandidateAddress cand = super.toCandidateAddress(location, constraints);
        CHE_AddressUtils.converttoCamelCaseRG(cand);
        String streetStr = getFormatOutStreetforRG(cand);
        cand.setFormattedStreetAddress(streetStr);
        performCandidateFieldCleanUp(cand);
        if (StringUtilities.equalStringsIgnoreCase(cand.getAreaName1(), "LIECHTENSTEIN")
                && StringUtilities.equalStringsIgnoreCase(cand.getCountry(), "CHE")) {
            cand.setCountry("LIE");
        }


        return cand;
    }

    /**
     * Picks the candidate's location and a location precision value. A house segment uses the
     * matched house point, a point-house candidate its first segment point, and a one-point
     * segment that point. A longer segment uses an exact point house or an interpolation, and a
     * segment with no points only an exact point house. The point is then transformed from WGS84
     * into the client coordinate system.
     */
    public void setGeocodedPoint(CandidateAddress candidate,
                                 int debugLevel,
                                 IConstraints constraints,
                                 ResourceBundle errorBundle) {

        DirectPosition pointHouseLocation;
        Segment segment = getSegment();
        int segmentPointCount = segment.getSegmentPointCount();

        // if Segment is a Housenumber Segment
        // 		Return the matching, else closest, Range Housepoint.
        // else if the candidate is a point house, return the point house location.
        // else if the segment has a single point on it, return the point.
        // else if there are two or more points on the segment,
        // 		Return Interpolated location point using Street Offset
        // else look for an exact point house.

        if (segment.isHouseSegment()) {
            // With no house point the location stays unset here.
            DirectPosition housePoint = getAddressNumberHousePoint();
            if (housePoint != null) {
                // A centerline offset point, when enabled and available, takes precedence with
                // precision 18; otherwise the house point is used with 16.
                DirectPosition centerlineOffsetPoint =
                        constraints.getUseCenterlineOffset() ?
                                getCenterlineOffsetLocation(housePoint, constraints.getHandler().getMatchResults(), constraints) : null;

                if (centerlineOffsetPoint != null) {
                    candidate.setLocation(centerlineOffsetPoint);
                    candidate.setLocationPrecision(18);
                } else {
                    candidate.setLocation(housePoint);
                    candidate.setLocationPrecision(16);
                }
            }
        } else if (isPointHouseCandidate(constraints)) {
            pointHouseLocation = segment.getSegmentPointAt(0);

            // With neither a matching nor a closest range the point is used as is with precision
            // 2, and no centerline offset is tried.
            if (!hasMatchingRange() && !hasClosestRange()) {
                candidate.setLocation(pointHouseLocation);
                candidate.setLocationPrecision(2);
            } else {
                DirectPosition centerlineOffsetPoint =
                        constraints.getUseCenterlineOffset() ?
                                getCenterlineOffsetLocation(pointHouseLocation, constraints.getHandler().getMatchResults(), constraints) : null;

                if (centerlineOffsetPoint != null) {
                    candidate.setLocation(centerlineOffsetPoint);
                    candidate.setLocationPrecision(18);
                } else {
                    candidate.setLocation(pointHouseLocation);
                    candidate.setLocationPrecision(16);
                }
            }
        } else if (segmentPointCount == 1) {
            candidate.setLocation(segment.getSegmentPointAt(0));
            candidate.setLocationPrecision(1);
        } else if (segmentPointCount != 0) {
            // A missing matched side or range falls back to the closest one.
            int segmentSide = getSegmentSide();
            if (segmentSide < 0) {
                segmentSide = getClosestSegmentSide();
            }
            int rangeNumber = getMatchedRangeNumber();
            if (rangeNumber < 0) {
                rangeNumber = getClosestRangeNumber();
            }
            // Without a side or range the shape path is interpolated, and precision 2 is set only
            // when a point results.
            if (segmentSide < 0 || rangeNumber < 0) { // Matching Segment but no Range //
                candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));

                if (candidate.getLocationPoint() != null)
                    candidate.setLocationPrecision(2);

            } else {
                List pointHouseCandidates = findAllPointHouseCandidates(constraints);
                if (pointHouseCandidates == null) {
                    // Interpolating because there are no point houses available to interpolate between.
                    double percentage =
                            getHouseNumberPercentage(segmentSide, rangeNumber, getParsedAddressNumber());
                    // With a second house number the two percentages are averaged: 0.2 and 0.4
                    // give 0.3.
                    if (getSecondHNRangedAddress() != null) {
                        double percentage2 = getHouseNumberPercentage(segmentSide, rangeNumber, getSecondHNRangedAddress());
                        percentage = (percentage + percentage2) / 2.0;

                    }

                    candidate.setLocation(Interpolator.interpolate(segment.getSegmentPoints(),
                            segmentSide == 0, percentage,
                            constraints.getCornerOffsetAsLength(), constraints.getStreetOffsetAsLength()));
                    if (candidate.getLocationPoint() != null)
                        candidate.setLocationPrecision(1);

                } else {
                    // Look through the list of point candidates, and search for a matching
                    // address number.
                    DirectPosition exactPointHouse = findExactPointHouse(pointHouseCandidates);
                    if (exactPointHouse != null) {
                        // If an exact light-load point is found that matches the
                        // input address number, return that point.
                        candidate.setLocation(exactPointHouse);
                        candidate.setLocationPrecision(16);
                    } else { // An exact point cannot be found on the light-load array, interpolate
                        // Interpolate using the best points available
                        filterPointCandidates(pointHouseCandidates, segmentSide);
                        interpolateUsingPointHouses(candidate, pointHouseCandidates, constraints,
                                segmentSide, rangeNumber);

                    }
                }
            }
        }

        else { // segmentPointCount == 0
            List pointCandidates = findAllPointHouseCandidates(constraints);
            if (pointCandidates != null) {
                DirectPosition exactPointHouse = findExactPointHouse(pointCandidates);
                if (exactPointHouse != null) {
                    // If an exact light-load point is found that matches the
                    // input address number, return that point.
                    candidate.setLocation(exactPointHouse);
                    candidate.setLocationPrecision(16);
                }
            }
        }

        // Transform the point into the client coordinate system
        if (candidate.getLocationPrecision() != 0) {
            CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, candidate.getLocationPoint()));
            candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
        }
    }




    /**
     * Orders ranges best first: smaller offset difference from the input number first, then more
     * matched number fields, then a comparison of the input's combined number text against each
     * range's from-number.
     */
    private class CHE_RangeComparator implements Comparator<Range> {
        private ParsedNumber m_InputNumber;

        public CHE_RangeComparator(ParsedNumber inputnumber) {
            m_InputNumber = inputnumber;
        }

        public int compare(Range range1, Range range2) {
            int value = 0;
            long offsetDifferenceRange1 = CHE_AddressUtils.computeOffsetDifference(m_InputNumber, range1);
            long offsetDifferenceRange2 = CHE_AddressUtils.computeOffsetDifference(m_InputNumber, range2);

            if (offsetDifferenceRange1 < offsetDifferenceRange2) {
                value = -1;
            } else if (offsetDifferenceRange2 < offsetDifferenceRange1) {
                value = 1;
            } else if (offsetDifferenceRange1 == offsetDifferenceRange2) {
                // Equal distances prefer the range with more matched fields.
                long numberofFieldMatchedinRange1 = range1.getNumberFieldsMatched();
                long numberofFieldMatchedinRange2 = range2.getNumberFieldsMatched();
                if (numberofFieldMatchedinRange1 < numberofFieldMatchedinRange2) {
                    value = 1;
                } else if (numberofFieldMatchedinRange2 < numberofFieldMatchedinRange1) {
                    value = -1;
                } else if (numberofFieldMatchedinRange1 == numberofFieldMatchedinRange2) {
                    String inputNumber = m_InputNumber.getCombinedAddressNumber();
                    String range1number = range1.getParsedFrom().getCombinedAddressNumber();
                    String range2number = range2.getParsedFrom().getCombinedAddressNumber();

                    if (inputNumber != null) {

                        // The two compareTo results are compared with each other, not with zero.
                        // Input "12" against "10" and "14" gives 2 and -2, so the "10" range sorts
                        // first; a null input number leaves the ranges equal.
                        if (inputNumber.compareTo(range1number) < inputNumber.compareTo(range2number)) {
                            value = 1;
                        } else if (inputNumber.compareTo(range1number) > inputNumber.compareTo(range2number)) {
                            value = -1;
                        }
                    }
                }

            }
            return value;
        }
    }

}
