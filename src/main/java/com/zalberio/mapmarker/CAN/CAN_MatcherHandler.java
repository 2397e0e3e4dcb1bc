package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the handler for CAN requirements for matching.  There is a core
 * handler that handles the shared functionality.
 */
public class CAN_MatcherHandler implements IMatcherHandler {

    public static final double PLACE_NAME_CUTOFF = 0.76;

    private CoreMatcherHandler m_coreHandler;

    public final static String NO_GEOSACS = "NO_GEOSACS";
    public final static String DOFRENCHVER = "DOFRENCHVER";

    /**
     * the minimum main address score for a close match when the
     * thoroughfare type does not match.
     */
    private static final double UNMATCHED_TYPE_MAIN_ADDRESS_THRESHOLD = 0.90;
    
    /**
     * the lower minimum main address score for a close match when the
     * thoroughfare type does not match, used when the candidate has a
     * matching LDU and a very good last line.
     * It should be lower than UNMATCHED_TYPE_MAIN_ADDRESS_THRESHOLD.
     */
    private static final double UNMATCHED_TYPE_MAIN_ADDRESS_LOW_THRESHOLD = 0.85;

    /**
     * pre thoroughfare types that denote route service addresses.
     */
    private static final Set m_routeServiceTypes;

    static {
        // build the type set, keep searchable list for which types are route
        // service types
        Set temp = new HashSet();
        temp.add("RR");
        temp.add("SS");
        temp.add("MR");
        temp.add("GDE");
        temp.add("GDF");
        
        // The set is unmodifiable, and lookups must use the same upper-case form.
        m_routeServiceTypes = Collections.unmodifiableSet(temp);
    }

    /**
     * constructor for handler
     */
    public CAN_MatcherHandler() {
        super();
        m_coreHandler = new CoreMatcherHandler();
    }
    
    // these are the different phases in the algorithm

    /**
     * score the candidate, setting its combined address score and combined
     * additional field score.
     * @param candidate
     * @param scoringAddress
     * @param constants
     */
    @Override
    public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress, InternalMatcherConstants constants) {

        double score = 0.0;
        //if the candidate has a type the input lacks, widen the normalizing maximum
        double typeDelta = 0.0;
        
        // The per-field scores read below are all taken after this call, so it has to stay first.
        candidate.computeScores(scoringAddress, constants.getCharsToIgnore());

        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        // Address number
        if (scoringAddress.getParsedAddressNumber() != null) {
            // Address number is keyed on the parsed number being non-null, while the other fields
            // use fieldExists.
            score += candidate.getAddressNumberScore() * matchedConstants.getAddressNumber();
        } else {
            score += candidate.getAddressNumberScore() * blankConstants.getAddressNumber();
        }

        // Main address
        if (fieldExists(scoringAddress.getMainAddress())
            || fieldExists(candidate.getMainAddress())) {
            score += matchedConstants.getMainAddress() * candidate.getMainAddressScore();
        } else {
            score += blankConstants.getMainAddress() * candidate.getMainAddressScore();
        }

        // PreThoroughfareType
        if (fieldExists(scoringAddress.getPreThoroughfareType()) 
            || fieldExists(candidate.getPreThoroughfareType())) {
            score += matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
            if (!fieldExists(scoringAddress.getPreThoroughfareType())) {
                // Widens the normalizing maximum when the candidate has a pre type the input
                // lacks. The maximum counted the blank weight for this field, but the score above
                // used the matched weight. For example, with a matched weight of 10 and a blank
                // weight of 2, typeDelta grows by 8.
                typeDelta += matchedConstants.getPreThoroughfareType() - blankConstants.getPreThoroughfareType();
            }
        } else {
            score += blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
        }

        // PostThoroughfareType
        if (fieldExists(scoringAddress.getPostThoroughfareType())
            || fieldExists(candidate.getPostThoroughfareType())) {
            score += matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
            if (!fieldExists(scoringAddress.getPostThoroughfareType())) {
                // Same widening for the post type. A candidate carrying both types the input lacks
                // adds both differences.
                typeDelta += matchedConstants.getPostThoroughfareType() - blankConstants.getPostThoroughfareType();
            }
        } else {
            score += blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
        }

        // PreDirectional
        if (fieldExists(scoringAddress.getPreDirectional())
            || fieldExists(candidate.getPreDirectional())) {
            score += matchedConstants.getPreDirectional() * candidate.getPreDirectionalScore();
        } else {
            score += blankConstants.getPreDirectional() * candidate.getPreDirectionalScore();
        }

        // PostDirectional
        if (fieldExists(scoringAddress.getPostDirectional())
            || fieldExists(candidate.getPostDirectional())) {
            score += matchedConstants.getPostDirectional()  * candidate.getPostDirectionalScore();
        } else {
            score += blankConstants.getPostDirectional()  * candidate.getPostDirectionalScore();
        }

        // A place name match with no street in the input gets a full 1.0. Otherwise the sum is
        // divided by the maximum plus typeDelta and capped at 1.0. For example, score 45, maximum
        // 50 and delta 8 give 45/58, about 0.78.
        if(((CAN_InternalCandidateAddress)candidate).isPlaceNameMatch()
           && StringUtilities.isEmpty(scoringAddress.getMainAddress())) {
            candidate.setCombinedAddressScore(1.0);
        } else {
            
            /*
             * Normalize score by the maximum address score
             */
            candidate.setCombinedAddressScore(Math.min(score / (m_coreHandler.getMaximumAddressScore() + typeDelta), 1.0));
        }

        // Score is reused for the last-line fields. That sum is divided by the maximum additional
        // field score with no typeDelta and no 1.0 cap. A zero maximum gives infinity or NaN from
        // the double division rather than an exception.
        score = 0.0;

        // PostalCode1
        if (fieldExists(scoringAddress.getPostCode1()) ) {
            score += matchedConstants.getPostalCode1() * candidate.getPostCode1Score();
        } 
        else {
            score += blankConstants.getPostalCode1() * candidate.getPostCode1Score();
        }

        // AreaName1
        if(fieldExists(scoringAddress.getAreaName1())) {
            score += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
        }
        else {
            score += blankConstants.getAreaName1() * candidate.getAreaName1Score();
        }

       
        // AreaName3
        if (fieldExists(scoringAddress.getAreaName3()) ) {
            score += matchedConstants.getAreaName3() *  candidate.getAreaName3Score();
        } else {
            score += blankConstants.getAreaName3() * candidate.getAreaName3Score();
        }

        /*
         * Normalize score by the maximum additional field score
         */
        candidate.setCombinedAdditionalFieldScore(score / m_coreHandler.getMaximumAdditionalFieldScore());

        candidate.buildInputMatchScore(scoringAddress, matchedConstants);

    }

    /**
     * compute the maximum address score.  This will be used when scoring
     * later so it knows how the scores should have been if all of the fields
     * matched.  This is based on which fields of the parsed address are
     * present.
     * @param parsedAddress
     * @param constants
     */
    @Override
    public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants) {
        double maximumAddressScore = 0.0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        // The core computes its own value first. The total built here then replaces it through
        // setMaximumAddressScore at the end, so this call must stay before that.
        m_coreHandler.computeMaximumAddressScore(parsedAddress, constants);

        if (fieldExists(parsedAddress.getAddressNumber()))
            maximumAddressScore += matchedConstants.getAddressNumber();
        else
            maximumAddressScore += blankConstants.getAddressNumber();

        if (fieldExists(parsedAddress.getPreThoroughfareType()))
            maximumAddressScore += matchedConstants.getPreThoroughfareType();
        else
            maximumAddressScore += blankConstants.getPreThoroughfareType();

        if (fieldExists(parsedAddress.getMainAddress()))
            maximumAddressScore += matchedConstants.getMainAddress();
        else
            maximumAddressScore += blankConstants.getMainAddress();

        if (fieldExists(parsedAddress.getPostThoroughfareType()))
            maximumAddressScore += matchedConstants.getPostThoroughfareType();
        else
            maximumAddressScore += blankConstants.getPostThoroughfareType();

        if (fieldExists(parsedAddress.getPreDirectional()))
            maximumAddressScore += matchedConstants.getPreDirectional();
        else
            maximumAddressScore += blankConstants.getPreDirectional();

        if (fieldExists(parsedAddress.getPostDirectional()))
            maximumAddressScore += matchedConstants.getPostDirectional();
        else
            maximumAddressScore += blankConstants.getPostDirectional();

        m_coreHandler.setMaximumAddressScore(maximumAddressScore);
    }

    /**
     * Decide whether the candidate returned is a good enough match and set
     * its close match flag accordingly.
     * @param preferences
     * @param candidate
     * @param constants
     * @param scoringAddress
     */
    @Override
    public void decideCloseMatch(IMatchPreferences preferences,
    InternalCandidateAddress candidate, InternalMatcherConstants constants,
    ScoringAddress scoringAddress) throws MatcherException 
    {
        // if must have ldu and the match does not have it, it fails
        if(((CAN_InternalMatchPreferences)preferences).isMustHaveLDU()
           && candidate.getPostCode2() == null)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        
        // if we didn't specify a housenumber, don't give PHN matches unless
        // it was given because it was a place name search
        if(!((CAN_InternalCandidateAddress)candidate).isPOBox() 
           && candidate.isPointHouseCandidate(null)
           && StringUtilities.isEmpty(scoringAddress.getAddressNumber())
           && !StringUtilities.isEmpty(candidate.getAddressNumber())
           && !candidate.isHouseNumberFromPlaceMatch())
        {
            candidate.setCloseMatchFlag(false);
            return;
        }

        // count the number of mismatched items on the candidate
        boolean bPreDirMatched = StringUtilities.isEmpty(scoringAddress.getPreDirectional()) || candidate.getPreDirectionalScore()>=0.99;
        boolean bPreTypeMatched = StringUtilities.isEmpty(scoringAddress.getPreThoroughfareType()) || candidate.getPreThoroughfareTypeScore()>=0.99;
        boolean bPostTypeMatched = StringUtilities.isEmpty(scoringAddress.getPostThoroughfareType()) || candidate.getPostThoroughfareTypeScore()>=0.99;
        boolean bPostDirMatched = StringUtilities.isEmpty(scoringAddress.getPostDirectional()) || candidate.getPostDirectionalScore()>=0.99;

        int totalMisMatches = 0;
        
        if(!bPreDirMatched){
            totalMisMatches++;
        }
        if(!bPreTypeMatched){
            totalMisMatches++;
        }
        
        if(!bPostTypeMatched){
            totalMisMatches++;
        }
        
        if(!bPostDirMatched){
            totalMisMatches++;
        }
        
        // with two or more mismatched items, this cannot be a close match
        if(totalMisMatches >= 2){
            candidate.setCloseMatchFlag(false);
            return;
        }
        
        // Requiring the pre directional means an exact 1.0, not the 0.99 tolerance used in the
        // mismatch count.
        if(((CAN_InternalMatchPreferences)preferences).getRequirePreDirectionalToMatch() && candidate.getPreDirectionalScore()!=1.0) {
            candidate.setCloseMatchFlag(false);
        } else if(preferences.getExactMatchPostalCode1() && candidate.getPostCode1Score() != 1.0) {
            candidate.setCloseMatchFlag(false);
        } else if(preferences.getExactMatchStreetNameFields() && 
                (candidate.getMainAddressScore() != 1.0 || 
                 candidate.getPreThoroughfareTypeScore() != 1.0 || 
                 candidate.getPostThoroughfareTypeScore() != 1.0)) {
            candidate.setCloseMatchFlag(false);
        } else if(!(preferences.getExactMatchAddressNumber() || ((CAN_InternalCandidateAddress)candidate).isPOBox())
                  || candidate.getAddressNumberScore() == 1.0) {
            if(preferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0) {
                candidate.setCloseMatchFlag(false);
            } else if(preferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0) {
                candidate.setCloseMatchFlag(false);
            } else {
                /*
                 * If the street name is not empty, the combined address score
                 * must be above the close match cut-off. If it is empty, the
                 * candidate must be a place name match.
                 */
                CAN_InternalCandidateAddress canCandidate = (CAN_InternalCandidateAddress)candidate;

                if (!StringUtilities.isEmpty(scoringAddress.getMainAddress()) && 
                    candidate.getCombinedAddressScore() < constants.getCloseMatchCutOff()) {
                    candidate.setCloseMatchFlag(false);
                    return;
                }
                if (StringUtilities.isEmpty(scoringAddress.getMainAddress()) && !canCandidate.isPlaceNameMatch()) {
                    candidate.setCloseMatchFlag(false);
                    return;
                }
                
                // don't accept matches that don't agree on route service
                if(candidate.getPreThoroughfareTypeScore() != 1.0) {
                    // HashSet lookup is case-sensitive and a null type is simply not contained, so
                    // a null type counts as non route service. Two different route service types,
                    // such as RR against SS, still pass this check.
                    boolean bCandidateRouteService = m_routeServiceTypes.contains(candidate.getPreThoroughfareType());
                    boolean bInputRouteService = m_routeServiceTypes.contains(scoringAddress.getPreThoroughfareType());
                    if(bCandidateRouteService != bInputRouteService){
                        candidate.setCloseMatchFlag(false);
                        return;
                    }
                }
                
                // On a retry after a start or end word was dropped, the street name must match
                // exactly, and so must any type the input gave.
                if(((CAN_ScoringAddress)scoringAddress).isRemovedStartEndWordforRetry()){
                    if(candidate.getMainAddressScore()!= 1.0){
                       candidate.setCloseMatchFlag(false);
                       return;
                    }
                    
                    //both preType and postType could be in incoming address                 
                    if((candidate.getMainAddressScore() == 1.0) && 
                             ((scoringAddress.getPostThoroughfareType()!=null && 
                                 candidate.getPostThoroughfareTypeScore() != 1.0) || 
                                (scoringAddress.getPreThoroughfareType()!=null && 
                                 candidate.getPreThoroughfareTypeScore() != 1.0))){
                        
                       candidate.setCloseMatchFlag(false);
                       return;
                    }                   
                }
                
                // A street name that is not exact with a mismatched given type needs a main
                // address score of 0.90. It needs only 0.85 when the full postal code matches and
                // the last line scores at least 0.95. For example, 0.87 passes only in that second
                // case. A strict first pass rejects these outright.
                if(candidate.getMainAddressScore() != 1.0 &&
                        ((scoringAddress.getPostThoroughfareType()!=null && 
                                candidate.getPostThoroughfareTypeScore() < 0.99)||
                            (scoringAddress.getPreThoroughfareType()!=null && 
                                candidate.getPreThoroughfareTypeScore() < 0.99))){
                    
                    if(((CAN_InternalMatchPreferences)preferences).isStrictFirstPass()) {
                        candidate.setCloseMatchFlag(false);
                        return;
                    }
                    
                    boolean bHasMatchingLDUAndVeryGoodLastLine = hasMatchingLDUAndVeryGoodLastLine(scoringAddress, candidate);
                    if(!bHasMatchingLDUAndVeryGoodLastLine &&
                       candidate.getMainAddressScore() < UNMATCHED_TYPE_MAIN_ADDRESS_THRESHOLD){
                       candidate.setCloseMatchFlag(false);
                       return;
                    }

                    if(bHasMatchingLDUAndVeryGoodLastLine &&
                       candidate.getMainAddressScore() < UNMATCHED_TYPE_MAIN_ADDRESS_LOW_THRESHOLD){
                       candidate.setCloseMatchFlag(false);
                       return;
                    }                    
                }
                
                // now we can start checking to see if scores and such match
                if(scoringAddress.getPostCode1() != null) {
                    // With a postal code given, a weak FSA or an LDU score under 0.9 is tolerated
                    // only if the city fields vouch for the candidate.
                    if(candidate.getPostCode1Score() != 1.0 || candidate.getPostCode2Score() < 0.9) {
                        if(scoringAddress.getAreaName1() != null && scoringAddress.getAreaName3() != null) {

                            // With both city fields given, AreaName1 must be exact and AreaName3
                            // at least 0.6. If either FSA is rural, AreaName3 must reach 0.9 and
                            // must not come from an alternate name.
                            if(candidate.getAreaName1Score() != 1.0 || candidate.getAreaName3Score() < 0.6 || 
                               (isRuralFSA(scoringAddress.getPostCode1()) || isRuralFSA(candidate.getPostCode1())) && 
                               (((CAN_InternalCandidateAddress)candidate).isAreaName3ScoreBasedOnAlternate() || 
                                candidate.getAreaName3Score() < 0.9))
                            {
                               candidate.setCloseMatchFlag(false);
                               return;
                            }
                        }
                        else if(candidate.getPostCode1Score() != 1.0){
                            candidate.setCloseMatchFlag(false);
                            return;
                        }
                    }
                } 
                else if(!StringUtilities.isEmpty(scoringAddress.getAreaName1()) && candidate.getAreaName1Score() != 1.0 || candidate.getAreaName3Score() < 0.6){
                        candidate.setCloseMatchFlag(false);
                        return;
                }
                //force some street names to match better in rural areas
                else if(isRuralFSA(candidate.getPostCode1()) && 
                        (((CAN_InternalCandidateAddress)candidate).isAreaName3ScoreBasedOnAlternate() || 
                         candidate.getAreaName3Score() < 0.9) && candidate.getAddressNumberScore() <1.0){
                    candidate.setCloseMatchFlag(false);
                    return;
                }
                
                // A candidate directional that scored 0 is accepted only when both halves of the
                // postal code match exactly.
                if(candidate.getPostDirectional()!=null && candidate.getPostDirectionalScore()==0.0 && 
                        (candidate.getPostCode1Score() != 1.0 || candidate.getPostCode2Score() != 1.0)){
                        candidate.setCloseMatchFlag(false);
                        return;
                }
                
                if(candidate.getPreDirectional()!=null && candidate.getPreDirectionalScore()==0.0 && 
                       (candidate.getPostCode1Score() != 1.0 || candidate.getPostCode2Score() != 1.0)){
                        candidate.setCloseMatchFlag(false);
                        return;
                }
                
                // A PK post type in the input must be matched exactly.
                if(((scoringAddress.getPostThoroughfareType() != null) && 
                      (scoringAddress.getPostThoroughfareType().equalsIgnoreCase("PK"))) && 
                      (candidate.getPostThoroughfareTypeScore() != 1.0)){
                        candidate.setCloseMatchFlag(false);
                        return;
                }

                /*
                 * in rural areas, a weak city match is only accepted when the
                 * full postal code matches
                 */  
                Address searchParsedAddress = ((CAN_InternalMatchPreferences)preferences).getSearchParsedAddress();
                // In rural areas, with both city fields in the search address, an AreaName3 score
                // under 0.75 needs an exact full postal code.
                if(searchParsedAddress != null && 
                   (isRuralFSA(searchParsedAddress.getPostCode1())||
                    isRuralFSA(candidate.getPostCode1())) && 
                    searchParsedAddress.getAreaName1() != null && searchParsedAddress.getAreaName3() != null && 
                    candidate.getAreaName3Score() < 0.75 && 
                    (candidate.getPostCode1Score() != 1.0 || candidate.getPostCode2Score() != 1.0)){
                    
                   candidate.setCloseMatchFlag(false);
                   return;    
                    
                }
                
                /*
                 * when AreaName3 is the only last line field given, the
                 * candidate must match it well enough
                 */
                if(StringUtilities.isEmpty(scoringAddress.getAreaName1()) &&
                   StringUtilities.isEmpty(scoringAddress.getAreaName2()) &&
                   StringUtilities.isEmpty(scoringAddress.getAreaName4()) &&
                   StringUtilities.isEmpty(scoringAddress.getPostCode1()) && !StringUtilities.isEmpty(scoringAddress.getAreaName3()) &&
                    candidate.getAreaName3Score()<=0.7){
                  
                    // The test is <=, so a score of exactly 0.7 fails.
                    candidate.setCloseMatchFlag(false);
                    return;
                }
                
                if(makePOBFalse(preferences, scoringAddress, candidate)){
                    candidate.setCloseMatchFlag(false);
                    return;
                }
                // in Quebec, an input post type of SQ against a candidate with a
                // pre type is flagged for the French version instead of matching
                String InPostType = scoringAddress.getPostThoroughfareType();
                String candPreType = canCandidate.getPreThoroughfareType();
                
                // This writes DOFRENCHVER to the scoring address, not to the candidate, and
                // nothing here removes it. Every candidate that reaches this point with these
                // conditions is rejected.
                if(((CAN_ScoringAddress)scoringAddress).isQC() && !StringUtilities.isEmpty(candPreType) && !StringUtilities.isEmpty(InPostType) &&
                    "SQ".equals(InPostType)){
                    scoringAddress.getAdditionalFields().put(DOFRENCHVER,"true");  
                    candidate.setCloseMatchFlag(false);
                    return;
                }
                
                candidate.setCloseMatchFlag(true);
            }
        } else {
            // Reached when an exact address number is required, or the candidate is a PO box, and
            // the address number score is not 1.0.
            candidate.setCloseMatchFlag(false);
        }
    }
    
    /*
     * a Post office box match is a combination of lots of fields
     * including postcode 1 and 2, and city or geosacs.
     */
    private boolean makePOBFalse(IMatchPreferences prefs, ScoringAddress mScoringAddress, 
            InternalCandidateAddress mCandidate) {
        // if it is not a po box match don't do any of this
        if(!((CAN_InternalMatchPreferences)prefs).isPoBoxMatchInProgress())
            return false;
        
        // if we have postcode 1 and 2 but no city on the scoring address,
        // a candidate whose LDU does not match is not good
        if(!StringUtilities.isEmpty(mScoringAddress.getPostCode1())
            && !StringUtilities.isEmpty(mScoringAddress.getPostCode2())
            && StringUtilities.isEmpty(mScoringAddress.getAreaName3())
            && !StringUtilities.isEmpty(mCandidate.getPostCode2())
            && mCandidate.getPostCode2Score() < 1.0)
        {
            // Full postal code but no city in the input: a candidate LDU below 1.0 rejects. An
            // empty candidate LDU is not judged.
            return true;
        }
        
        // if we have postcode 1 and city but no postcode 2 on the scoring
        // address, a candidate whose city does not match is not good
        // unless geosacs are not used
        if(!StringUtilities.isEmpty(mScoringAddress.getPostCode1())
            && StringUtilities.isEmpty(mScoringAddress.getPostCode2())
            && !StringUtilities.isEmpty(mScoringAddress.getAreaName3())
            && (mCandidate.getAreaName3Score() < 0.99)
            && (mScoringAddress.getAdditionalFields().get(NO_GEOSACS)== null))
        {
            // FSA and city but no LDU in the input: a city score under 0.99 rejects. Any non-null
            // NO_GEOSACS value turns this off.
            return true;
        }
        
        // With all three given, the candidate is rejected only when both its LDU and its city are
        // bad. An empty candidate LDU or city never counts as bad.
        if(!StringUtilities.isEmpty(mScoringAddress.getPostCode1())
            && !StringUtilities.isEmpty(mScoringAddress.getPostCode2())
            && !StringUtilities.isEmpty(mScoringAddress.getAreaName3())){
            boolean LDUbad = false;
            boolean Citybad = false;
            if(!StringUtilities.isEmpty(mCandidate.getPostCode2())){
                if(mCandidate.getPostCode2Score() != 1) {
                    LDUbad = true;
                }
            }
            if(!StringUtilities.isEmpty(mCandidate.getAreaName3())){
                if(mCandidate.getAreaName3Score() < 0.99 && 
                       (mScoringAddress.getAdditionalFields().get(NO_GEOSACS)== null)){
                    Citybad = true;
                }
            }
            if(LDUbad && Citybad)
                return true;
        }
            
        return false;
    }

    
    /*
    * This method validates whether the address passed in can be consider a 
    * Rural/Native FSA or not.
    */
    private boolean isRuralFSA(String FSA) {
        // A second character of '0' marks the FSA as rural, so K0A is rural and K1A is not. Null
        // or single-character input is never rural.
        return (FSA != null && FSA.length() > 1 && FSA.charAt(1) == '0');
    }

    private boolean fieldExists(String val) {
        return CoreMatcher.fieldExists(val);
    }

    /**
     * it goes to the core for this method, it does a comparison and decides
     * which is better.
     * @param best
     * @param other
     * @return
     */
    public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other) {
        return m_coreHandler.removeSecondCandidate(best, other);
    }

    /**
     * get the maximum additional field score.  This comes over from the core.
     * @return
     */
    public double getMaximumAdditionalFieldScore() {
        return m_coreHandler.getMaximumAdditionalFieldScore();
    }

    /**
     * get the maximum address score.  This is used during the scoring phase
     * of the algorithm
     * @return
     */
    public double getMaximumAddressScore() {
        return m_coreHandler.getMaximumAddressScore();
    }

    /**
     * set the maximum address score.  The core handler and this handler
     * share this value.
     */
    public void setMaximumAddressScore(double value) {
        // This is the same value scoreCandidate divides by, so setting it changes all later
        // address score normalizing.
        m_coreHandler.setMaximumAddressScore(value);
    }

    /**
     * set the maximum additional field score in the core handler.
     */
    public void setMaximumAdditionalFieldScore(double value) {
        m_coreHandler.setMaximumAdditionalFieldScore(value);
    }


    /**
     * compute the maximum additional fields score
     * @param parsedAddress
     * @param constants
     */
    @Override
    public void computeMaximumAdditionalFieldScore(
            Address parsedAddress,
            InternalMatcherConstants constants) {
        
        m_coreHandler.computeMaximumAdditionalFieldScore(parsedAddress,constants);
    }

	/**
	 * removes multiple segments for a street;
	 * does nothing for CAN.
	 * @param oCandidateList
     */
	@Override
	public List removeMultipleSegmentsForStreet(List oCandidateList, IConstraints constraints) {
	    // Returns the same list unchanged.
	    return oCandidateList;
	}
	
    /**
     * Determines if the search address has good LDU and there is a very good match with the last line
     * @param scoringAddress
     * @param candidate
     * @return
     */
    private boolean hasMatchingLDUAndVeryGoodLastLine(ScoringAddress scoringAddress, InternalCandidateAddress candidate) {
        // All of these must hold: both input postal halves present, both candidate postal scores
        // exact, and a combined additional field score of at least 0.95. That last score is set in
        // scoreCandidate, so this must run after scoring.
        if(StringUtilities.isEmpty(scoringAddress.getPostCode1())) return false;
        if(StringUtilities.isEmpty(scoringAddress.getPostCode2())) return false;
        if(candidate.getPostCode1Score() != 1.0) return false;
        if(candidate.getPostCode2Score() != 1.0) return false;
        if(candidate.getCombinedAdditionalFieldScore() < 0.95) return false;
        
        return true;
    }
}
