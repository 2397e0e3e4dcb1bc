package com.zalberio.mapmarker.CHE.FRA;

import com.zalberio.mapmarker.CHE.FRA.parser.FRA_AddressTerm;
import com.zalberio.mapmarker.CHE.FRA.parser.FRA_NumberTerm;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Additional scoring address values for French data.
 * Each geocoder module builds a scoring address from the user's input address according to their specific rules.
 * <p>
 */
public class FRA_ScoringAddress extends EMEA_ScoringAddress
{
    public static final String PRE_MAIN_ADDRESS_COMMON = "pre_main_address_common";
    /**
     * Key of the pre-address common field in the additional fields map. scorePreAddress falls back
     * to it when the direct comparison is not exact.
     */
    public static final String PRE_ADDR_COMMON = "pre_addr_common";

    // Cleared when the post address has already been scored against the candidate's pre-address;
    // the post address score is then always 1.
    private boolean scorePostAddress = true;

    /** Minimum score an alternative comparison must reach before it replaces the best score */
    private static double MIN_SCORE_CONSIDERED = .85;

    /**
     * Scores keyed by the two unstripped strings joined with a space, each held as a String. The
     * key depends on argument order, and entries are only ever added over the life of this object.
     */
    private Map m_cacheMap = new HashMap();

    public FRA_ScoringAddress(Address address)
    {
        super(address);
    }

    /**
     * scorePostAddress handles scoring the Post Address, in cases where the post address has been split into
     * two fields across the ParserCandidate and the CandidateAddress.
     *
     * @param postAddress the Post Address field contents parsed from the CandidateAddress
     * @return the best score.
     */
    public double scorePostAddress(String postAddress)
    {
        // scorePreAddress clears this flag when it has already matched the input's post address
        // against the candidate's pre-address, so it must run first for this shortcut. The flag is
        // reset here once the shortcut is used, so only the call that follows returns 1.
        if (scorePostAddress)
        {
            double score = 0;
            double bestScore = 0;
            String str1 = postAddress;
            String str2 = this.getPostAddress();
            bestScore = scoreItems(str1, str2);
            // str1 is the candidate's post address and str2 the input's. The fallbacks below run
            // only when the direct score is below 1.
            if (bestScore < 1)
            {
                // if one of the post-addresses is blank, score the Post Address Common field instead
                if (str1 == null && str2 != null)
                {
                    // Only a null post address triggers this fallback; an empty string is scored
                    // as it is.
                    str1 = (String)(this.getAdditionalFields().get("post_addr_common"));
                }
                else if (str1 != null && str2 == null)
                {
                    str2 = (String)(this.getAdditionalFields().get("post_addr_common"));
                }
                if (str1 != null && str2 != null)
                {
                    // Rescore with a roman numeral in the candidate converted to a number
                    if (FRA_AddressTerm.isRomanNumber(str2))
                    {
                        // Only one side is converted: str2 if it is a roman numeral, otherwise
                        // str1. A converted score replaces the best only if it is both higher and
                        // above MIN_SCORE_CONSIDERED.
                        String newStr = FRA_NumberTerm.lookupNumber(str2);
                        if (newStr != null)
                        {
                            score = scoreItems(str1, newStr);
                            if (score > bestScore && score > MIN_SCORE_CONSIDERED)
                            {
                                bestScore = score;
                            }
                        }
                    }
                    // Rescore with a roman numeral in the parsed string converted to a number
                    else if (FRA_AddressTerm.isRomanNumber(str1))
                    {
                        String newStr = FRA_NumberTerm.lookupNumber(str1);
                        if (newStr != null)
                        {
                            score = scoreItems(newStr, str2);
                            if (score > bestScore && score > MIN_SCORE_CONSIDERED)
                            {
                                bestScore = score;
                            }
                        }
                    }
                }
            }
            return bestScore;
        }
        scorePostAddress = true;
        return 1;
    }

    /**
     * FRA has a two part pre-address field. This will try and best match either one part of the
     * parsed pre-address against the candidate pre-address OR the whole parsed pre-address
     * against the whole candidate pre-address.
     *
     * @param parserCandidate the Parser candidate address from which we should extract the Pre
     * Address field.
     * <p>
     * @return a double representing the score for the Pre Address.
     */
    public double scorePreAddress(StreetCandidateAddress parserCandidate)
    {
        String str1 = this.getPreAddress();
        String str2 = parserCandidate.getPreAddress();
        // First check if they are the same
        double score = 0;
        // str1 is the input's pre-address and str2 the parser candidate's. A first score of
        // exactly 1 skips every fallback.
        double bestScore = scoreItems(str1, str2);
        boolean b2 = (str2 != null && str2.length() > 0);
        boolean b1 = (str1 != null && str1.length() > 0);

        // if both addresses have a pre-address, first try again with the hyphens replaced by spaces
        if(bestScore != 1 && b2 && b1){
            boolean shouldCheckAgain = false;
            // Hyphen replacement changes str1 and str2 for the rest of the method, including the
            // common-field comparison below.
            if (str1.indexOf('-') > -1)
            {
                str1 = FRA_AddressTerm.replaceChars(str1, new char[] {'-'}, ' ');
                shouldCheckAgain = true;
            }
            if (str2.indexOf('-') > -1)
            {
                str2 = FRA_AddressTerm.replaceChars(str2, new char[] {'-'}, ' ');
                shouldCheckAgain = true;
            }
            // Only rescore if the string has been modified
            if (shouldCheckAgain)
            {
                score = scoreItems(str1, str2);
                if (score > bestScore && score > MIN_SCORE_CONSIDERED)
                {
                    bestScore = score;
                }
            }
        }
        // if only one of the addresses has a pre-address, compare it with the other's post-address
        else if(bestScore != 1 && b2 != b1){
            String str3 = parserCandidate.getPostAddress();
            String str4 = this.getPostAddress();
            boolean c2 = (str3 != null && str3.length() > 0);
            boolean c1 = (str4 != null && str4.length() > 0);
            // When exactly one side has a post address, it is compared crosswise with the other
            // side's pre-address.
            if(c2 != c1){
                if(b2 && c1){
                    score = scoreItems(str4, str2);
                    // A cross match above the threshold is final. It sets the parser candidate's
                    // post address score to 1 and clears scorePostAddress, so the post address is
                    // not scored a second time.
                    if (score > MIN_SCORE_CONSIDERED)
                    {
                        bestScore = score;
                        scorePostAddress = false;
                        // Tell the parser candidate the score to use for this
                        parserCandidate.setPostAddressScore(1.0);
                        return bestScore;
                    }
                }else{
                    // This result replaces bestScore unconditionally, even when it is lower.
                    bestScore = scoreItems(str1, str3);
                }
            }
            else{
                // When both or neither side has a post address, the one-sided pre-address gets a
                // fixed score: 0.60 if only the candidate has one, 0.40 if only the input does.
                if(b2)
                    bestScore = 0.60;
                else
                    bestScore = 0.40;
            }
        }

        // Try to match with just the common fields if not got exact match yet.
        if (bestScore != 1)
        {
            // Holds the input pre-address after any hyphen replacement above.
            String parsedPreAddress = str1;
            String candidatePreAddress = str2;
            str1 = (String)(this.getAdditionalFields().get(PRE_ADDR_COMMON));
            str2 = candidatePreAddress;
            score = 0;
            if (str1 != null && str2 != null)
            {
                score = scoreItems(str1, str2);
                // Token-wise fallback used when the input has no pre-address of its own. Every
                // common-field token is counted. A token whose first character differs,
                // case-sensitively, from the current candidate token is skipped. A single letter
                // advances the candidate token without scoring. A two-character abbreviation such
                // as "J." scores 1, so "J. B." against "Jean Baptiste" gives 2 / 2 = 1.0. Longer
                // abbreviations add half their string score, and other tokens add nothing.
                if(score != 1 && parsedPreAddress == null){
                    StringTokenizer st = new StringTokenizer(str1);
                    StringTokenizer st1 = new StringTokenizer(str2);
                    String token1  = "";
                    String token2  = str2;
                    double scoreTotal = 0;
                    int    counter = 0;
                    if(st1.hasMoreTokens())
                        token2 = st1.nextToken();

                    while(st.hasMoreTokens()){
                        token1 = st.nextToken();
                        counter++;
                        if(token2.length() == 0 || token1.charAt(0) != token2.charAt(0))
                            continue;
                        else if(token1.length() == 1){
                            if(st1.hasMoreTokens())
                                token2 = st1.nextToken();
                            else
                                break;
                        }
                        else{
                            if(token1.endsWith(".")){
                                if(token1.length() == 2 && token1.charAt(0) == token2.charAt(0)){
                                    scoreTotal = scoreTotal + 1;
                                    if(st1.hasMoreTokens())
                                        token2 = st1.nextToken();
                                }
                                else{
                                    scoreTotal = scoreTotal + scoreItems(token1, token2) * 0.5;
                                    if(st1.hasMoreTokens())
                                        token2 = st1.nextToken();
                                }
                            }
                        }
                    }

                    if(counter > 0)
                        score = scoreTotal /((double)counter);
                }

                if (bestScore < score && score > MIN_SCORE_CONSIDERED)
                {
                    bestScore = score;
                }
            }
            else
            {
                // Reached when the common field or the candidate pre-address is missing; the input
                // pre-address is then scored against the common field instead.
                score = 0;
                str1 = parsedPreAddress;
                str2 = (String)(this.getAdditionalFields().get(PRE_ADDR_COMMON));
                if (str1 != null && str2 != null)
                {
                    score = scoreItems(str1, str2);
                    if(score != 1 && this.getPreAddress() == null){
                        StringTokenizer st = new StringTokenizer(str1);
                        StringTokenizer st1 = new StringTokenizer(str2);
                        String token1  = "";
                        String token2  = str2;
                        double scoreTotal = 0;
                        int    counter = 0;
                        if(st1.hasMoreTokens())
                            token2 = st1.nextToken();

                        while(st.hasMoreTokens()){
                            token1 = st.nextToken();
                            counter++;
                            if(token1.charAt(0) != token2.charAt(0))
                                continue;
                            else if(token1.length() == 1){
                                // Unlike the loop above, a single-letter token here adds 1.
                                scoreTotal = scoreTotal + 1;
                                if(st1.hasMoreTokens())
                                    token2 = st1.nextToken();
                                else
                                    break;
                            }
                            else{
                                if(token1.endsWith(".")){
                                    if(token1.length() == 2 && token1.charAt(0) == token2.charAt(0)){
                                        scoreTotal = scoreTotal + 1;
                                        if(st1.hasMoreTokens())
                                            token2 = st1.nextToken();
                                        else
                                            break;
                                    }
                                    else{
                                        scoreTotal = scoreTotal + scoreItems(token1, token2) * 0.5;
                                        if(st1.hasMoreTokens())
                                            token2 = st1.nextToken();
                                    }
                                }
                            }
                        }

                        if(counter > 0)
                            score = scoreTotal /((double)counter);
                    }
                }
            }

            // A common-field score replaces the best only if it is higher and above
            // MIN_SCORE_CONSIDERED.
            if (bestScore < score && score > MIN_SCORE_CONSIDERED)
            {
                bestScore = score;
            }
        }

        return bestScore;
    }


    /**
     * Gets the Pre-Thoroughfare type score for the Post Address string. It 
     * calculates the score from a specified candidate address and the scoring address's            
     * preThroughfareType field and returns the score.
     * 
     * @param  candPreThroughfaretype the pre-thoroughfare type string from the candidate address.                                   
     * @return a double representing the score for the Pre-Thoroughfare Type.
     */
    public double getPreThoroughfareTypeScore(String candPreThroughfaretype)
    {
        // Uses the string scorer directly, bypassing the stripping and cache in scoreItems.
        return this.getStringScorer().scoreString(this.getPreThoroughfareType(), candPreThroughfaretype);           
    }   

    /**
     * Gets the Post-Thoroughfare type score for the Post Address string. It 
     * calculates the score from a specified candidate address and the scoring address's            
     * postThroughfareType field and returns the score.
     * 
     * @param  candPostThroughfaretype the post-thoroughfare type string from the candidate address.                                   
     * @return a double representing the score for the Post-Thoroughfare type.
     */
    public double getPostThoroughfareTypeScore(String candPostThroughfaretype)
    {
        return this.getStringScorer().scoreString(this.getPostThoroughfareType(), candPostThroughfaretype);           
    }

    /**
     * Scores the contents of two Strings using the configured string scorer, caching the results.
     *
     * @param firstString the first String to be scored.
     * @param secondString the second String to be scored.
     * @return a double holding the numerical score, which is 1 for an exact match.
     */
    public double scoreItems(String firstString, String secondString)
    {
        return doScore(firstString, secondString, m_cacheMap, false);
    }

    protected double doScore(String firstString, String secondString, Map cache, boolean noShortWordBonus)
    {
        // Two nulls score 1 and a single null scores 0. A case-insensitively equal pair scores 1
        // before any stripping or caching.
        if(firstString == null)
        {
            if(secondString == null)
                return 1;
            else
                return 0;
        }
        else if(secondString == null)
            return 0;

        if(firstString.equalsIgnoreCase(secondString))
            return 1;

        String temScoringStrinng = (noShortWordBonus ? "!" : "") + firstString.length() + ":" + firstString + " " + secondString;

        // The key is built before stripping, so inputs that differ only in ignored characters get
        // separate entries with the same score.
        if(!m_cacheMap.containsKey(temScoringStrinng))
        {
            String charsToIgnore = getCharsToIgnore();
            if(charsToIgnore != null && charsToIgnore.length() != 0)
            {
                firstString = StringUtilities.stripString(firstString, charsToIgnore);
                secondString = StringUtilities.stripString(secondString, charsToIgnore);
            }

            double score = getStringScorer().scoreString(firstString, secondString, noShortWordBonus);
            score = scoreExtensions(score, firstString, secondString, noShortWordBonus);

            // Stored as a String and parsed back on a hit; String.valueOf and Double.parseDouble
            // round-trip a double exactly.
            m_cacheMap.put(temScoringStrinng, String.valueOf(score));

            return score;
        }
        else
        {
            return Double.parseDouble((String)m_cacheMap.get(temScoringStrinng));
        }
    }
}
