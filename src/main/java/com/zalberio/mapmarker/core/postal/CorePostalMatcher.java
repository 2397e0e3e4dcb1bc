package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Implementation class for the core postal matcher.
 */
public final class CorePostalMatcher implements IPostalMatcher{

	/**
	 * @see IPostalMatcher#matchPostal(IConstraints, Address, IRetrievedCandidates)
	 */
	public List matchPostal(IConstraints constraints, Address aAddress,
			IRetrievedCandidates rcandObj) throws MatcherException 
	{
		List candKeys = rcandObj.getCandidates();
		ListIterator iter = candKeys.listIterator();
		List result = null;
		
		if(iter.hasNext()) 
		{
			// The retrieved list is scored and sorted in place and returned. An empty list yields
			// null.
			result = candKeys;
			// create or fish out the InternalMatcherConstants
			InternalMatcherConstants inConsts = constraints.getHandler().getMatcherConstants().getPostalMatcherConstants();

			//get score pattern by repackaging constraints
			IMatchPreferences matchPrefs = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, aAddress);

			// compute max score for all candidates as one time task
			double maxScore = computeBaseScore(aAddress, inConsts);

    		//score candidates
			while(iter.hasNext()) 
			{
				InternalPostalCandidate cand = (InternalPostalCandidate)iter.next();
				// The candidate's sub-scores are computed first, because the exact-match rules
				// read them.
				scoreCandidate(cand, aAddress, inConsts, maxScore);
                applyExactMatchRules(matchPrefs, cand);
                
                //add dictionary bonus in
                if(constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && cand.fromUserDictionary()){
                	cand.setDictionaryBonus();
                }else if(constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && (cand.fromUserDictionary()==false)){
                	cand.setDictionaryBonus();
                }				
			}

			//sort descending
			sortCandidates(candKeys);
		}//has candidates
		return result;
	}

    /** 
     * adjust the close match setting based on exact match settings and stats.
     */
    private void applyExactMatchRules(IMatchPreferences matchPrefs, InternalPostalCandidate cand)
    {
        // When an exact postcode is required, any sub-score other than 1.0 clears close match. The
        // score itself is unchanged.
        if(cand.getPostCode1Score() != 1.0 && matchPrefs.getExactMatchPostalCode1()){
            //turning off close match
            cand.setCloseMatchOff();  
        }
        if(cand.getPostCode2Score() != 1.0 && matchPrefs.getExactMatchPostalCode2()){
            //turning off close match
            cand.setCloseMatchOff();  
        }
    }    
	/**
	 * Sort and reverse the input list of candidates
	 * @param candKeys list of candidates
	 */
	private void sortCandidates(List candKeys)
	{

		//sort from low to high
		Collections.sort(candKeys);
		//reverse to make high to low
		Collections.reverse(candKeys);
	}

    /**
     * Compute the maximum theoretical score from the matched and blank field scores.
     * @param aAddress the address to use in the computation
     * @param inConsts the matcher constants supplying the field scores
     * @return the base score
     */
	private double computeBaseScore(Address aAddress, InternalMatcherConstants inConsts)
    {
		double result = 0.0;
  	
		FieldScores matchedScores = inConsts.getMatched();
        FieldScores blankScores = inConsts.getBlank();
        
        
        // A present postcode adds its matched weight and a missing one adds its blank weight. For
        // example, matched code 1 = 50 and blank code 2 = 10 give 60.
        if(hasValue(aAddress.getPostCode1())){
        	result += matchedScores.getPostalCode1();
        }else{
        	result += blankScores.getPostalCode1();
        }

        if(hasValue(aAddress.getPostCode2())){
        	result += matchedScores.getPostalCode2();
        }else{
        	result += blankScores.getPostalCode2();
        }
    
        return result;
    }

	/**
	 * Tells whether the given string is neither null nor empty.
	 */
	private static boolean hasValue(String str)
	{
		// Whitespace-only strings count as a value here.
		if(str != null && str.length() != 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Let the candidate score itself against the address, then combine its
	 * field scores into the candidate's combined score.
	 * @param cand the candidate to score
	 * @param aAddress the address to use in the scoring
	 * @param inConsts the matcher constants supplying the field scores
	 * @param maxScore the maximum score
	 */
	public void scoreCandidate(InternalPostalCandidate cand, Address aAddress, InternalMatcherConstants inConsts, double maxScore) 
	{
		//compute sub scores of the candidate
		cand.scoreCandidate(aAddress);
		
		//set up result
		double actScore = 0.0;
		
   	
		FieldScores matchedScores = inConsts.getMatched();
        FieldScores blankScores = inConsts.getBlank();
        
        
        // Each weight is scaled by the candidate's sub-score, so sub-scores of 1.0 reach maxScore.
        // With weights 50 and 10 and sub-scores 1.0 and 0.5, the total is 55, giving a combined
        // score of 55/60 ≈ 0.92.
        if(hasValue(aAddress.getPostCode1())){
			actScore += (matchedScores.getPostalCode1() * cand.getPostCode1Score());
        }else{
        	actScore += (blankScores.getPostalCode1() * cand.getPostCode1Score());
        }

        if(hasValue(aAddress.getPostCode2())){
			actScore += (matchedScores.getPostalCode2() * cand.getPostCode2Score());
        }else{
        	actScore += (blankScores.getPostalCode2() * cand.getPostCode2Score());
        }
        
		//compute combined score
		cand.setCombinedScore(actScore/maxScore);	   
	}
}
