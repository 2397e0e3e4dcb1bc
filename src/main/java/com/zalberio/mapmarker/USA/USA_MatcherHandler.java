/*
 * Scores U.S. address candidates against a parsed input address and decides whether each one
 * qualifies as a close match. Maximum-score bookkeeping, duplicate removal and street-segment
 * pruning are handed to a shared CoreMatcherHandler. scoreCandidate multiplies each per-field
 * similarity by a matched or blank weight from the matcher constants, then divides the sums by the
 * maxima held in that core handler, so the computeMaximum methods should run for the current input
 * before candidates are scored. decideCloseMatch then reads those scores, the user's exact-match
 * preferences and the candidate's flags, and rejects on the first rule that fails;
 * isNotCloseCandidate and isHwyTypeOK supply the street-name and highway-type tests.
 */
package com.zalberio.mapmarker.USA;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the matcher handler contract for U.S. addresses; all mutable state lives in the core
 * handler, and the three static highway-type sets are only read after loading.
 */
public class USA_MatcherHandler implements IMatcherHandler
{
    
    /**
     * Holds the maximum address and additional-field scores that scoreCandidate divides by; every
     * get, set and compute maximum method here reads or writes this object, and candidate and
     * segment removal are passed straight to it.
     */
    private CoreMatcherHandler m_coreHandler = new CoreMatcherHandler();

    /**
     * Raw sets of thoroughfare type codes grouped by highway family, read only by isHwyTypeOK;
     * being static, they are shared by every handler instance.
     */
    private static final Set m_cntyhwy = new HashSet();
    private static final Set m_statehwy = new HashSet();
    private static final Set m_ushwy = new HashSet();
    
    static {
	// HWY goes into all three families, so a plain HWY pairs with any county, state or U.S. code,
	// while CRD and SRTE share no set and do not pair.
	m_cntyhwy.add("CRD");
  m_cntyhwy.add("CHWY");
	m_cntyhwy.add("CRTE");
	m_cntyhwy.add("HWY");
	
	m_statehwy.add("SRTE");
	m_statehwy.add("SHWY");
	m_statehwy.add("HWY");

	m_ushwy.add("URTE");
	m_ushwy.add("UHWY");
	m_ushwy.add("HWY");
}
    
    /**
     * Fills the candidate's combined address score (capped at 1.0) and combined additional-field
     * score; each field adds its similarity times a weight from the matched set when the field
     * counts as present, or from the blank set otherwise.
     */
    public void scoreCandidate(InternalCandidateAddress candidate_,
                               ScoringAddress scoringAddress_,
                               InternalMatcherConstants matcherConstants_)
    { 
        
        double      totalPossibleScore  = 0;
        double numberInputFields   = 0;
        double    numberOfRemovedPrePostThroughs = 0;
        
        // Must run first: every get...Score call below reads the per-field similarities this
        // computes, ignoring the characters named by the constants.
        candidate_.computeScores(scoringAddress_, matcherConstants_.getCharsToIgnore());
        
        FieldScores matched = matcherConstants_.getMatched();
        FieldScores blank   = matcherConstants_.getBlank();
        
        if ((( USA_ScoringAddress ) scoringAddress_).isCass()){
      
        } else {
          // Place name and address number choose their weight by a plain null test, while the
          // street parts below go through fieldExists and count as present when either the input
          // or the candidate has them.
          if (scoringAddress_.getPlaceName() != null) {
              totalPossibleScore += candidate_.getPlaceNameScore() * matched.getPlaceName();
          } else {
              totalPossibleScore += candidate_.getPlaceNameScore() * blank.getPlaceName();
          }
        }
        
        if (scoringAddress_.getParsedAddressNumber() != null) {
            totalPossibleScore += candidate_.getAddressNumberScore() * matched.getAddressNumber();
        } else {
            totalPossibleScore += candidate_.getAddressNumberScore() * blank.getAddressNumber();
        }
        
        if (fieldExists(scoringAddress_.getPreAddress()) ||
            fieldExists(candidate_.getPreAddress())) {
            totalPossibleScore += candidate_.getPreAddressScore() * matched.getPreAddress();
        } else {
            totalPossibleScore += candidate_.getPreAddressScore() * blank.getPreAddress();
        }
        if (fieldExists(scoringAddress_.getMainAddress()) ||
            fieldExists(candidate_.getMainAddress())) {
            totalPossibleScore += candidate_.getMainAddressScore() * matched.getMainAddress();
        } else {
            totalPossibleScore += candidate_.getMainAddressScore() * blank.getMainAddress();
        }
        if (fieldExists(scoringAddress_.getPostAddress()) ||
            fieldExists(candidate_.getPostAddress())) {
            totalPossibleScore += candidate_.getPostAddressScore() * matched.getPostAddress();
        } else {
            totalPossibleScore += candidate_.getPostAddressScore() * blank.getPostAddress();
        }
        if (fieldExists(scoringAddress_.getPreThoroughfareType()) ||
            fieldExists(candidate_.getPreThoroughfareType())) {
           // Highway rescue: when both sides have a pre-type and its similarity is exactly 0, a
           // pair from the same highway family gets 0.75 written back into the candidate, so every
           // later check sees 0.75. Example: candidate CRD and input HWY are both in the county
           // set, so 0 becomes 0.75.
           if(candidate_.getPreThoroughfareType() != null && scoringAddress_.getPreThoroughfareType() != null && candidate_.getPreThoroughfareTypeScore() == 0.000){
             if(isHwyTypeOK(candidate_.getPreThoroughfareType(),scoringAddress_.getPreThoroughfareType() ))
               candidate_.setPreThoroughfareTypeScore(candidate_.getPreThoroughfareTypeScore() + 0.750);
           }
            totalPossibleScore += candidate_.getPreThoroughfareTypeScore() * matched.getPreThoroughfareType();
            // When only the candidate has a pre-type, the divisor grows by matched minus blank
            // weight, offsetting the matched weight just used. Example: matched 4, blank 1,
            // similarity 0 gives numerator +0 and divisor +3, so the ratio falls.
            if(!fieldExists(scoringAddress_.getPreThoroughfareType()))
             numberOfRemovedPrePostThroughs += matched.getPreThoroughfareType() - blank.getPreThoroughfareType(); 
        } else {
            totalPossibleScore += candidate_.getPreThoroughfareTypeScore() * blank.getPreThoroughfareType();
        }
        // Same weighting and divisor adjustment as the pre-type, but without the highway-family
        // rescue.
        if (fieldExists(scoringAddress_.getPostThoroughfareType()) ||
            fieldExists(candidate_.getPostThoroughfareType())) {
            totalPossibleScore += candidate_.getPostThoroughfareTypeScore() * matched.getPostThoroughfareType();
            if(!fieldExists(scoringAddress_.getPostThoroughfareType()))
             numberOfRemovedPrePostThroughs += matched.getPostThoroughfareType() - blank.getPostThoroughfareType();
        } else {
            totalPossibleScore += candidate_.getPostThoroughfareTypeScore() * blank.getPostThoroughfareType();
        }
        
        // Adds the matched additional-fields weight times the parser-fields score;
        // computeMaximumAddressScore reserves twice that weight, so a parser-fields score of 2
        // earns full credit. Example: weight 5 and score 2 add 10, the same 10 added to the
        // maximum.
        if (candidate_.hasAdditionalFields()) {
            numberInputFields  += matched.getAdditionalFields() * candidate_.getAdditionalParserFieldsScore();
            totalPossibleScore += numberInputFields;
        }
            
        
       // add a small bonus when no thoroughfare types are present, the input has an address number and the candidate has none
       if((scoringAddress_.getPostThoroughfareType() == null && scoringAddress_.getPreThoroughfareType() == null) && (candidate_.getPostThoroughfareType() == null && candidate_.getPreThoroughfareType() == null)){
           if(scoringAddress_.getAddressNumber() != null){
             if(candidate_.getAddressNumber() == null)
                totalPossibleScore += 0.1;
           } 
       }
           
        // Example: total 45, core maximum 50 and one removed pre-type worth 5 give 45/55 ≈ 0.818;
        // Math.min keeps any total that exceeds the divisor, such as one raised by the 0.1 bonus,
        // at 1.0.
        candidate_.setCombinedAddressScore(
            Math.min(
          totalPossibleScore/ (m_coreHandler.getMaximumAddressScore() + numberOfRemovedPrePostThroughs), 1.0
            )
        );
        
        // Postal codes, area names and unit type are summed separately; here only the input side
        // decides whether a field is present, unlike the street parts above.
        double totalAdditionalScore = 0;
        if (fieldExists(scoringAddress_.getPostCode1())) {
            totalAdditionalScore += candidate_.getPostCode1Score()   * matched.getPostalCode1();
        } else {
            totalAdditionalScore += candidate_.getPostCode1Score()   * blank.getPostalCode1();
        }
        if (fieldExists(scoringAddress_.getPostCode2())) {
            totalAdditionalScore += candidate_.getPostCode2Score()   * matched.getPostalCode2();
        } else {
            totalAdditionalScore += candidate_.getPostCode2Score()   * blank.getPostalCode2();
        }
        if (fieldExists(scoringAddress_.getAreaName1())) {
            totalAdditionalScore += candidate_.getAreaName1Score() * matched.getAreaName1();
        } else {
            totalAdditionalScore += candidate_.getAreaName1Score() * blank.getAreaName1();
        }
        if (fieldExists(scoringAddress_.getAreaName2())) {
            totalAdditionalScore += candidate_.getAreaName2Score() * matched.getAreaName2();
        } else {
            totalAdditionalScore += candidate_.getAreaName2Score() * blank.getAreaName2();
        }
        if (fieldExists(scoringAddress_.getAreaName3())) {
            totalAdditionalScore += candidate_.getAreaName3Score() * matched.getAreaName3();
        } else {
            totalAdditionalScore += candidate_.getAreaName3Score() * blank.getAreaName3();
        }
        if (fieldExists(scoringAddress_.getAreaName4())) {
            totalAdditionalScore += candidate_.getAreaName4Score() * matched.getAreaName4();
        } else {
            totalAdditionalScore += candidate_.getAreaName4Score() * blank.getAreaName4();
        }
        if ( fieldExists( scoringAddress_.getUnitType() ) ) {
            totalAdditionalScore += candidate_.getUnitTypeScore() * matched.getUnitType();
        } else {
            totalAdditionalScore += candidate_.getUnitTypeScore() * blank.getUnitType();
        }
        
        // Divided by the core's maximum additional-field score with no cap, unlike the combined
        // address score.
        candidate_.setCombinedAdditionalFieldScore(
            totalAdditionalScore/ m_coreHandler.getMaximumAdditionalFieldScore()
        );
        
    }
    
    /**
     * Extends the core maximum by twice the matched additional-fields weight, the ceiling used at
     * the additional-fields step of scoring. The core computation must come first, since its
     * result is read back and increased.
     */
    public void computeMaximumAddressScore(Address             address_,
                                           InternalMatcherConstants matchConstants_
                                          )
    {
        m_coreHandler.computeMaximumAddressScore(address_, matchConstants_);
        double score = matchConstants_.getMatched().getAdditionalFields() * 2;
        m_coreHandler.setMaximumAddressScore(
            m_coreHandler.getMaximumAddressScore() + score
        );
    }

    /**
 * Check if the candidate is Close match or not.
 */
    public void decideCloseMatch(IMatchPreferences      preferences_,
            InternalCandidateAddress candidate_,
            InternalMatcherConstants matcherConstants_,
            ScoringAddress scoringAddress_)
    throws MatcherException
    {
        // Rules run in order, and the first failing one clears the close-match flag and returns;
        // the flag is set to true only at the end of the gate block below, so any new rule must
        // sit before that point.
        boolean use_street_type_flag = false;
        boolean use_no_number_flag = false;
        // This cast and those on the scoring address and preferences require the USA subclasses;
        // any other type throws ClassCastException.
        USA_InternalCandidateAddress USAcandidate = (USA_InternalCandidateAddress) candidate_;
        // use_street_type_flag relaxes the exact street-name rule further down. It is set only for
        // non-CASS input with no thoroughfare types and an exact main address, when one candidate
        // type scores 1 and the other lies strictly between 0 and 1. Example: pre 1.0 and post 0.5
        // set it; post 0.0 does not.
        if (preferences_.getExactMatchStreetNameFields() && (!(( USA_ScoringAddress ) scoringAddress_).isCass()))  
        {
            if (!(candidate_.getPreThoroughfareTypeScore() == 1.000 && candidate_.getPostThoroughfareTypeScore() == 1.000))
                if (scoringAddress_.getPreThoroughfareType() == null && scoringAddress_.getPostThoroughfareType() == null)
                {
                    if (candidate_.getMainAddressScore() == 1.000)
                    {                          
                        if (candidate_.getPreThoroughfareTypeScore() == 1.000)
                        {
                            if ((candidate_.getPostThoroughfareTypeScore() < 1.000)
                                    && (candidate_.getPostThoroughfareTypeScore() > 0.000))
                            {
                                use_street_type_flag = true;
                            }
                        }
                        else
                        {
                            if (candidate_.getPostThoroughfareTypeScore() == 1.000)
                            {
                                if ((candidate_.getPreThoroughfareTypeScore() < 1.000) 
                                        && (candidate_.getPreThoroughfareTypeScore() > 0.000))
                                {

                                    use_street_type_flag = true;
                                }
                            }
                        }
                    }
                }
        }
        // use_no_number_flag lets the combined-score cutoff be skipped when address-number
        // exactness is not required, the main address is exact, the input has no types and the
        // candidate has at least one.
        if( !preferences_.getExactMatchAddressNumber() )
            if (candidate_.getMainAddressScore() == 1.000 && scoringAddress_.getPreThoroughfareType() == null)
                if (candidate_.getMainAddressScore() == 1.000 && scoringAddress_.getPostThoroughfareType() == null)
                    if (candidate_.getPreThoroughfareType() != null || candidate_.getPostThoroughfareType() != null)
                       use_no_number_flag = true;
        // Does a check of valid input Direction.
        if (!(( USA_ScoringAddress ) scoringAddress_).isCass() && USAcandidate.isInValidDirectionCandidate(scoringAddress_)) {
            candidate_.setCloseMatchFlag(false);
        return;      
        }    
        // The three XORed negated comparisons are false only when exactly one comparison matches;
        // since a string equals at most one literal, the test passes only for a CRD, CRTE or CHWY
        // pre-type, and a null or any other pre-type is rejected.
        if ((( USA_ScoringAddress ) scoringAddress_).getMustHaveCountyPreType()) {
      if ( (( USAcandidate.getPreThoroughfareType() == null )  ||
      (( USAcandidate.getPreThoroughfareType() != null ) && ( 
        (( !USAcandidate.getPreThoroughfareType().equals("CRD") ) ^
        ( !USAcandidate.getPreThoroughfareType().equals("CRTE") ) ^
          ( !USAcandidate.getPreThoroughfareType().equals("CHWY") )) 
        )  ) ) ){
        candidate_.setCloseMatchFlag(false);
          return;
        }
    }    
        // Each exact-match preference demands a similarity of exactly 1.000 on its field; any
        // lesser score clears the flag.
        if (preferences_.getExactMatchPostalCode1())
        {
            if (candidate_.getPostCode1Score() != 1.000)
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }        
        }
        if (preferences_.getExactMatchPostalCode2())
        {
            if (candidate_.getPostCode2Score() != 1.000)
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        // Without use_street_type_flag, exact street naming needs main address, both thoroughfare
        // types and both directionals at 1.000; with it, only the type scores are exempt.
        if (!use_street_type_flag && preferences_.getExactMatchStreetNameFields())
        {
            if ((candidate_.getMainAddressScore() != 1.000) || 
                    (candidate_.getPreThoroughfareTypeScore() != 1.000) || 
                    (candidate_.getPostThoroughfareTypeScore() != 1.000) ||
                    candidate_.getPreDirectionalScore() != 1.000 || 
                    candidate_.getPostDirectionalScore() != 1.000 )
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        else if (use_street_type_flag && preferences_.getExactMatchStreetNameFields())
        {
            if ((candidate_.getMainAddressScore() != 1.000) || 
                    candidate_.getPreDirectionalScore() != 1.000 || 
                    candidate_.getPostDirectionalScore() != 1.000 )
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        if (preferences_.getExactMatchAddressNumber() )
        {
            if (candidate_.getAddressNumberScore() != 1.000)
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        if (preferences_.getExactMatchAreaName1())
        {
            if (candidate_.getAreaName1Score() != 1.000)
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        if (preferences_.getExactMatchAreaName2())
        {
            if (candidate_.getAreaName2Score() != 1.000)
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        if (preferences_.getExactMatchAreaName3())
        {
            // Area name 3 exactness is waived when InputAreaName3CandidateZipCorrelate reports
            // true.
            if (candidate_.getAreaName3Score() != 1.000 && (USAcandidate.InputAreaName3CandidateZipCorrelate() == false))
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        if (preferences_.getExactMatchAreaName4())
        {
            if (candidate_.getAreaName4Score() != 1.000)
            {
                candidate_.setCloseMatchFlag(false);
                return;
            }
        }
        // Example: a cutoff of 0.8 passes a combined score of 0.818 and rejects 0.75, unless
        // use_no_number_flag is set.
        if (candidate_.getCombinedAddressScore() < matcherConstants_.getCloseMatchCutOff() && use_no_number_flag == false)
        {
            candidate_.setCloseMatchFlag(false);
            return;
        } 
        
       // isNotCloseCandidate returns true to reject.
       if(isNotCloseCandidate(USAcandidate, scoringAddress_)) {
         candidate_.setCloseMatchFlag(false);
           return;
       }
        // For zip-move input only a perfect combined address score of 1.0 survives.
        if(candidate_.getCombinedAddressScore() != 1.0 && (( USA_ScoringAddress ) scoringAddress_).isZipMove()) {
          candidate_.setCloseMatchFlag(false);
          return;
        }    
        // Gate: the flag can become true only when both types are exact, the unit type is exact,
        // the input unit type is "#", the high-rise flag is set or isS4 holds; any other candidate
        // is rejected by the else branch. "#".equals also copes with a null unit type.
        if ((candidate_.getPostThoroughfareTypeScore() == 1.000 && (candidate_.getPreThoroughfareTypeScore() == 1.000))
        || (candidate_.getUnitTypeScore()==1.000)
        || ("#".equals(scoringAddress_.getUnitType()))
        || (USAcandidate.m_bPRHighriseAddress==true) || USAcandidate.isS4()) {
          
          // The CASS-mode preference requires the candidate to carry a second postal code.
          if((( USAInternalMatchPreferences )preferences_).getUseCASSMode() && (candidate_.getPostCode2() == null)) {
            candidate_.setCloseMatchFlag(false); 
            return;                  
          }
          // PO box input with no ZIP needs area name 3 or its alternate to reach 0.75.
          if(USAcandidate.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_PO_BOX) &&
             USAcandidate.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_ZIP) &&  
             (((USAcandidate.getAreaName3Score()) < 0.75) && ((USAcandidate.getAreaName3AlternateScore()) < 0.75)))
          {
            candidate_.setCloseMatchFlag(false);
            return;            
          }
          // Applies when INPUT_NO_ZIP is clear, postal code 1 is inexact and no directional swap
          // was flagged: a candidate missing a pre-directional while INPUT_NO_PREDIR is clear is
          // rejected, and likewise for the post-directional.
          if(!candidate_.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_ZIP) && 
             !(candidate_.getPostCode1Score() == 1) && (!candidate_.isMatchingFlagSet (USA_InternalCandidateAddress.PRE_POST_DIRECTIONAL_SWAP)) ) {
            if(candidate_.getPreDirectional() == null && !candidate_.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_PREDIR) )
            {
              candidate_.setCloseMatchFlag(false);
              return;
            }
            else {
              if(candidate_.getPostDirectional() == null && !candidate_.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_POSTDIR) )
              {
                candidate_.setCloseMatchFlag(false);
                return;
                
              }
              else{
                // Here each candidate directional is either present or has its INPUT_NO flag set.
                // Under CASS, a present directional with its INPUT_NO flag rejects outright;
                // outside CASS the same case rejects only when area name 3 is flagged absent or
                // scores below 0.75.
                if((( USA_ScoringAddress ) scoringAddress_).isCass()) {
                  if((candidate_.getPreDirectional() != null && candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PREDIR)) || (candidate_.getPostDirectional() != null && candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_POSTDIR))) 
                  {
                    candidate_.setCloseMatchFlag(false);
                    return;
                  }
                }
                else if((( USA_ScoringAddress ) scoringAddress_).isCass() == false &&                ((candidate_.getPreDirectional() != null && candidate_.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_PREDIR) ) ||               (candidate_.getPostDirectional() != null && candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_POSTDIR))))
                {
                  if(candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_AREANAME3) || USAcandidate.getAreaName3Score() < 0.75)                  {
                    candidate_.setCloseMatchFlag(false);
                    return;
                  }
                }
              }
            }
          }
          
          // CASS input rejects unless the candidate has no directionals and both INPUT_NO_PREDIR
          // and INPUT_NO_POSTDIR are set, or the parser-fields score is 2, or the unit type is
          // exact.
          if((( USA_ScoringAddress ) scoringAddress_).isCass() == true && ((candidate_.getPreDirectional() != null ||candidate_.getPostDirectional() != null || !candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_POSTDIR) || !candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PREDIR)) && (!(candidate_.getAdditionalParserFieldsScore() == 2 ) && candidate_.getUnitTypeScore()!=1.000) )   ){
            
            candidate_.setCloseMatchFlag(false);
            return;
          }
          // When neither postal code 1 nor area name 3 is exact, the candidate must also pass:
          // main address not "PO BOX", no directionals when types were removed from the input, the
          // locality test below, a pre-type other than RR or HC, and no military input flag.
          if(!(USAcandidate.getPostCode1Score()==1.0) && 
            !(USAcandidate.getAreaName3Score() == 1.0)) {
            if((USAcandidate.getMainAddress() != null) && (USAcandidate.getMainAddress()).equals("PO BOX")) {
              USAcandidate.setCloseMatchFlag(false);
              return;
            }
            if((( USA_ScoringAddress ) scoringAddress_).getRemovedTypes() == true){
              if((USAcandidate.getPreDirectional() != null) || 
              (USAcandidate.getPostDirectional() != null)) {
                USAcandidate.setCloseMatchFlag(false);
                return ;
              }
            } 
            // Reads as: area name 3 given, and either CASS with postal code 1 below 1, inexact
            // area name 3 and isInputCityWithCandidateZipValid false, or non-CASS with postal code
            // 1 exactly 0 and area name 3 below 0.75.
            if(((scoringAddress_.getAreaName3() != null)) && 
            ((( USA_ScoringAddress ) scoringAddress_).isCass() == true && 
             ((USAcandidate.getPostCode1Score() < 1.0) && 
              !(USAcandidate.getAreaName3Score() == 1.0) && !USAcandidate.isInputCityWithCandidateZipValid(scoringAddress_.getAreaName3(), scoringAddress_.getAreaName1())) || 
              ((( USA_ScoringAddress ) scoringAddress_).isCass() == false && 
               ((scoringAddress_.getAreaName3() != null)) && 
               (USAcandidate.getPostCode1Score()== 0) &&
               (USAcandidate.getAreaName3Score() < 0.75)))){
                candidate_.setCloseMatchFlag(false);
                return;
              }
              if(USAcandidate.getMainAddress() != null &&  USAcandidate.getPreThoroughfareType() != null && 
                 ((USAcandidate.getPreThoroughfareType()).equals("RR") || (USAcandidate.getPreThoroughfareType()).equals("HC")) ) {
                USAcandidate.setCloseMatchFlag(false);
                return;
              }
              if(candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_MILITARY) )
            {
              USAcandidate.setCloseMatchFlag(false); 
              return;
            }
          }
          // The outer branch is taken when the input is not CASS or has no ZIP; there only a
          // non-CASS, no-ZIP candidate with main address below 0.80 and area name 3 below 0.30 is
          // rejected. Example: main 0.9 and area 0.2 is kept. CASS input with a ZIP instead needs
          // an exact postal code 1.
          if((!candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_AREANAME3))&& USAcandidate.getAreaName3Score() < 0.75) {
            if(((( USA_ScoringAddress ) scoringAddress_).isCass() == false && ((( USA_ScoringAddress ) scoringAddress_).isCass() == false || (USAcandidate.InputAreaName3CandidateZipCorrelate()==true)))||USAcandidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_ZIP)){
              if((( USA_ScoringAddress ) scoringAddress_).isCass() == false && USAcandidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_ZIP)){
                if(USAcandidate.getMainAddressScore() < 0.80 && USAcandidate.getAreaName3Score() < 0.30) {
                  USAcandidate.setCloseMatchFlag(false);
                  return;
                }
              }
            }
            else {
              if(USAcandidate.getPostCode1Score()!=1.0) {
                USAcandidate.setCloseMatchFlag(false);
                return;
                
              }    
            }
          }
          // With area name 1 given, both area names 1 and 3 below 0.75 and no zip move, non-CASS
          // input always rejects, while CASS rejects only with no ZIP or an inexact postal code 1.
          if(!candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_AREANAME3) && (scoringAddress_.getAreaName1() != null) && USAcandidate.getAreaName1Score() < 0.75 && USAcandidate.getAreaName3Score() < 0.75 && !(( USA_ScoringAddress ) scoringAddress_).isZipMove()) {
            if(!((( USA_ScoringAddress ) scoringAddress_).isCass())) {
              USAcandidate.setCloseMatchFlag(false);
              return;
            }
            else if(candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_ZIP) || candidate_.getPostCode1Score() < 1) {
              USAcandidate.setCloseMatchFlag(false); 
              return;
            }
          }
          // PO box input without ZIP rejects when area name 3 is weak and its alternate is
          // partial, strictly between 0 and 1.
          if(!candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_AREANAME3) && candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_ZIP) && candidate_.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_PO_BOX)&& (USAcandidate.getAreaName3Score() < 0.75) && (USAcandidate.getAreaName3AlternateScore() > 0.0) && (USAcandidate.getAreaName3AlternateScore() < 1.0 )) {
            USAcandidate.setCloseMatchFlag(false);
            return;
          }
          // Compared case-insensitively, so a lowercase rr or hc pre-type also satisfies an RR or
          // HC input.
          if(USAcandidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_RR_OR_HC)) {
            String pret = USAcandidate.getPreThoroughfareType();
            if(pret == null || (!pret.equalsIgnoreCase("RR") && !pret.equalsIgnoreCase("HC"))) {
              USAcandidate.setCloseMatchFlag(false);
              return;
            }            
          }      
          // For CASS input without the unique-ZIP preference, a unique-ZIP candidate whose record
          // type is not 'F' needs an exact place name.
          if((( USA_ScoringAddress ) scoringAddress_).isCass() && 
             ((( USAInternalMatchPreferences ) preferences_).getUniqueZipInput() == false)) { 
            if(USAcandidate.isUniqueZipCandidate() && (USAcandidate.getRecordType()!= 'F') ) { 
              if(candidate_.getPlaceNameScore()!= 1.0) {    
                candidate_.setCloseMatchFlag(false);
                return;
              }
            }
          }
          // Military input matched to a zero range needs an exact postal code 1 whenever the input
          // had a ZIP.
          if(USAcandidate.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_MILITARY) && USAcandidate.matchedMilitaryZeroRange()) {
            if(!candidate_.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_ZIP) && candidate_.getPostCode1Score() != 1) {
              USAcandidate.setCloseMatchFlag(false);
              return;
            }
          }
          
          USAcandidate.setCloseMatchFlag(true);
          return;
        }
        
        else {
          candidate_.setCloseMatchFlag(false);
          return;
        }        
    }
  
  /**
   Test for the close candidate.
   Compare the matched flags and the scores of the InternalCandidateAddress, If any value, scrap close match.
   */
  private boolean isNotCloseCandidate(USA_InternalCandidateAddress candidate, ScoringAddress scoringAddress_) {
    // Returns true to reject. With no input main address the answer depends only on
    // hasMatchingRange, and every street check below is skipped.
    if(scoringAddress_.getMainAddress() == null) {
      return !candidate.hasMatchingRange(); 
    }
    // Main-address floor is 0.5 for non-CASS input with no removed types and 0.8 otherwise;
    // example: 0.6 passes the first case and fails the second.
    if(((( USA_ScoringAddress ) scoringAddress_).isCass() == false) && (( USA_ScoringAddress ) scoringAddress_).getRemovedTypes() == false)
    {
        if(candidate.getMainAddressScore() < 0.5 ) {
            return true;
        }
    } else {
          if(candidate.getMainAddressScore() < 0.8 ) {
            return true;
          }
    } 
      // An inexact main address containing a digit rejects unless the candidate is S4, so even a
      // 0.9 similarity on a numbered street fails.
      if((candidate.getMainAddressScore() != 1) && candidate.getMainAddress() != null && candidate.isS4() == false && StringUtilities.hasNumeric(candidate.getMainAddress())) {
        return true;
      }
    if(candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INVALID_DIRECTIONAL_CHANGE)) {
        return true;
    }
    // A present but inexact thoroughfare type alongside an inexact main address rejects unless the
    // matching INPUT_NO type flag is set.
    if((!candidate.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_POSTTYPE) && (candidate.getPostThoroughfareType() != null) &&   (candidate.getPostThoroughfareTypeScore()!= 1) && (candidate.getMainAddressScore()!= 1) ))   {
        return true;
    }
    if((!candidate.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_PRETYPE) && (candidate.getPreThoroughfareType() != null) &&   (candidate.getPreThoroughfareTypeScore()!= 1) &&(candidate.getMainAddressScore()!= 1)))    {
        return true;
    }
    // Entered unless the candidate has no directionals and both INPUT_NO_POSTDIR and
    // INPUT_NO_PREDIR are set.
    if((candidate.getPreDirectional() != null  || candidate.getPostDirectional() != null) || (!candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_POSTDIR) || !candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PREDIR))) {
      if(candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PRETYPE) == false && (candidate.getPreThoroughfareType() != null) && (candidate.getPreThoroughfareTypeScore() != 1) &&  (candidate.getMainAddressScore() !=1))     {
        return true;
      }
      // Any present, inexact type rejects unless the parser-fields score is 2 or both
      // INPUT_NO_PRETYPE and INPUT_NO_POSTTYPE are set.
      if( ((candidate.getPostThoroughfareType() != null && (candidate.getPostThoroughfareTypeScore() != 1)) 
      || ((candidate.getPreThoroughfareType() != null && (candidate.getPreThoroughfareTypeScore() != 1)))) &&
      (!(candidate.getAdditionalParserFieldsScore()==2) && 
       (!(candidate.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_PRETYPE) && (candidate.isMatchingFlagSet (USA_InternalCandidateAddress.INPUT_NO_POSTTYPE) )))) )
      {
        return true;
      }
      // A flagged directional swap combined with any present, inexact type rejects.
      if(candidate.isMatchingFlagSet(USA_InternalCandidateAddress.PRE_POST_DIRECTIONAL_SWAP) && ((candidate.getPostThoroughfareType() != null && (candidate.getPostThoroughfareTypeScore() != 1)) 
      ||(candidate.getPreThoroughfareType() != null && (candidate.getPreThoroughfareTypeScore() != 1))))
      {
        return true;
      }  
    }
    return false;
  }
    
    /**
     * Shared presence test used in scoring for the street parts, postal codes, area names and unit
     * type.
     */
    private boolean fieldExists(String field_)
    {
        return CoreMatcher.fieldExists(field_);
    }
    
    /**
     * Passed unchanged to the core handler.
     */
    public boolean removeSecondCandidate(InternalCandidateAddress checkCandidate_,
                                         InternalCandidateAddress removeCandidate_
                                        )
    {
        return m_coreHandler.removeSecondCandidate(checkCandidate_, removeCandidate_);                                          
    }

  /**
   * The maxima exposed by these accessors are the divisors in scoreCandidate; setting one
   * overrides the value computed for the current input.
   */
  public double getMaximumAdditionalFieldScore()
  {
    return m_coreHandler.getMaximumAdditionalFieldScore();
  }

  public double getMaximumAddressScore()
  {
    return m_coreHandler.getMaximumAddressScore();
  }

  public void setMaximumAddressScore(double aMaximumAddressScore_)
  {
    m_coreHandler.setMaximumAddressScore( aMaximumAddressScore_ );
    
  }

  public void setMaximumAdditionalFieldScore(double aMaximumAdditionalFieldScore_)
  {
    m_coreHandler.setMaximumAdditionalFieldScore( aMaximumAdditionalFieldScore_ );
    
  }
  
  /**
   * Segment pruning is left entirely to the core handler.
   */
  public List removeMultipleSegmentsForStreet(List path_, IConstraints aConstraints_) {
    return m_coreHandler.removeMultipleSegmentsForStreet(path_, aConstraints_);
  }

  /**
   * Unlike the address maximum, no U.S.-specific amount is added here.
   */
  public void computeMaximumAdditionalFieldScore(Address s_, InternalMatcherConstants matchConstants_) {
    m_coreHandler.computeMaximumAdditionalFieldScore(s_, matchConstants_);
    
  }

/**
 * True when both codes belong to one highway family; HashSet.contains returns false for null or
 * unknown codes, so either argument being null gives false. Example: UHWY with HWY is true, UHWY
 * with SRTE is false.
 */
public boolean isHwyTypeOK(String candidate_pre_throughfare_type, String input_pre_throughfare_type) {
	
	if (m_cntyhwy.contains(candidate_pre_throughfare_type) && m_cntyhwy.contains(input_pre_throughfare_type) ) {
		return true;
		}
	else if(m_statehwy.contains(candidate_pre_throughfare_type) && m_statehwy.contains(input_pre_throughfare_type)) {
		return true;
	}
	else if(m_ushwy.contains(candidate_pre_throughfare_type) && m_ushwy.contains(input_pre_throughfare_type)) {
		return true;
	}
	else{
	return false;
	}

}
}
