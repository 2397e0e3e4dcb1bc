package com.zalberio.mapmarker.FIN.postal;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class provides the FIN version of scoring postal candidate.
 */
public final class FIN_PostalMatcher implements IPostalMatcher{
    
	/**
	 * Implements the IPostalMatcher interface.
	 */
    public List matchPostal(IConstraints constraints, Address pa, IRetrievedCandidates candidateInfo) throws MatcherException {
        List postcodeOne;
        postcodeOne = candidateInfo.getCandidates();
        // This iterates and later removes from the list returned by getCandidates itself, not from
        // a copy made here.
        ListIterator lp = postcodeOne.listIterator();
     
        if (lp.hasNext()) {
            InternalMatcherConstants matchConstants = constraints.getHandler().getMatcherConstants().getPostalMatcherConstants();
            // Fetched once per call because the constants and preferences are the same for every
            // candidate.
            IMatchPreferences constraintsHelper = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, pa);
            
            /**
             * Maximum scores are dependant on the mapping of which input fields exist
             * and which are blank.              
             */
             
            double m_maximumAddressScore =  computeMaximumPostalScore(pa, matchConstants);
            
            // Each candidate is scored and its close-match flag set before filtering. Every
            // candidate from the preferred dictionary gets the bonus, whether or not it will
            // survive the filter.
            while (lp.hasNext()) {
            	InternalPostalCandidate pc = (InternalPostalCandidate)lp.next();
            	scoreCandidate(pc,pa,matchConstants,m_maximumAddressScore);
                
            	decideCloseMatch(constraintsHelper, pc);
                
                /**
                 * Give the dictionary bonus to candidates from the preferred dictionary:
                 * user dictionary candidates for PREFER_UD, all others for PREFER_AD.
                 */
                
                if (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && pc.fromUserDictionary()) {
                    pc.setDictionaryBonus();
                } else if (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && !pc.fromUserDictionary()) {
                    pc.setDictionaryBonus();
                }
            }
            if (postcodeOne != null) {
                Iterator i;
                // Drops candidates that decideCloseMatch turned off. If none remain, an empty list
                // is returned rather than null.
                for (i = postcodeOne.iterator(); i.hasNext();) {
                	InternalPostalCandidate pc = (InternalPostalCandidate)i.next();
                    if (!pc.isCloseMatch()) {
                        i.remove();
                    }
                }
            }
            orderCandidates(postcodeOne);
            return postcodeOne;
        }
        // Null is returned only when there were no candidates at all.
        return null;
    }
    
    /**
     * The maximum uses the matched weight for fields present in the input and the blank weight for
     * missing ones. For example, a matched postcode-1 weight of 60 plus a blank postcode-2 weight
     * of 10 gives 70.
     */
    private double computeMaximumPostalScore(Address pa, InternalMatcherConstants matchConstants) {
        double m_maximumAddressScore =  0.0;
        
       
        FieldScores  matchedConstants = matchConstants.getMatched();
        FieldScores  blankConstants   = matchConstants.getBlank();
        
        if (fieldExists(pa.getPostCode1())) {
            m_maximumAddressScore += matchedConstants.getPostalCode1();
        } else {
            m_maximumAddressScore += blankConstants.getPostalCode1();
        }

        if (fieldExists(pa.getPostCode2())) {
            m_maximumAddressScore += matchedConstants.getPostalCode2();
        } else {
            m_maximumAddressScore += blankConstants.getPostalCode2();
        }
        
        return m_maximumAddressScore;
        
    }

    /**
     * Null and empty both count as a missing field.
     */
    private static boolean fieldExists(String testString) {
        if (testString  == null) { return false; }
        if (testString.length() == 0) { return false; }
        return true;
    }
    
    /**
     * Computes the postcode score of the provided PostalCandidate, using the existing
     * multipliers obtained from a matcher constants file.
     *
     * @param pc     The PostalCandidate that will be scored.
     * @param pa     Parsed address to compare the candidate against.
     * @param matchConstants The InternalMatcherConstants to use to score the candidate.
     * @param maximumScore The maximum postal score that the candidate can score.
     */
    public void scoreCandidate(InternalPostalCandidate pc, Address pa, InternalMatcherConstants matchConstants, double maximumScore) {
    	// The candidate computes its own per-field scores first; the weights below multiply those
    	// scores.
    	pc.scoreCandidate(pa);
        // Two level scoring: postcode 1 and postcode 2.
        double matchScore = 0.0;
        FieldScores  matchedConstants = matchConstants.getMatched();
        FieldScores  blankConstants   = matchConstants.getBlank();
      
        // The same presence test as in computeMaximumPostalScore must pick the weight here, or the
        // ratio below stops being a fraction of the maximum.
        if (fieldExists(pa.getPostCode1())) {
            matchScore += matchedConstants.getPostalCode1() * pc.getPostCode1Score();
        } else {
            matchScore += blankConstants.getPostalCode1() * pc.getPostCode1Score();
        }

        if (fieldExists(pa.getPostCode2())) {
            matchScore += matchedConstants.getPostalCode2() * pc.getPostCode2Score();

        } else {
            matchScore += blankConstants.getPostalCode2() * pc.getPostCode2Score();
        }
        
        // The combined score is a fraction of the maximum: a match score of 56 against a maximum
        // of 70 gives 0.8. A zero maximum would make this division yield a non-finite double.
        pc.setCombinedScore(matchScore / maximumScore);
        
    }
    
    public void decideCloseMatch(IMatchPreferences constraintsHelper, InternalPostalCandidate pc) {
    	
    	// A postcode-1 score under 0.9 disqualifies the candidate. Otherwise, a generic field
    	// ending in "1" replaces postcode 1 and is then cleared.
    	if (pc.getPostCode1Score() < 0.9)
            pc.setCloseMatchOff();
    	else {
    		String gf = pc.getGenericField1();
    		if (gf !=null && gf.endsWith("1")) {
    			pc.setPostCode1(gf);
    			pc.setGenericField1(null);
    		}	
    	}

        // When the preferences require an exact postcode-2 match, anything below a score of
        // exactly 1.0 disqualifies the candidate.
        if(pc.getPostCode2Score() != 1.0 &&
        		constraintsHelper.getExactMatchPostalCode2()) {
        	pc.setCloseMatchOff();
        }
    }

    /**
     * Sorts postcode candidates based on their scores.
     *
     * @param postcodeList The list of postcodes to sort.
     */
    private void orderCandidates(List postcodeList) {
        // Sorts by the candidates' natural order, then reverses the list so it runs from greatest
        // to least.
        Collections.sort(postcodeList);
        Collections.reverse(postcodeList);
        return;
    }

}
