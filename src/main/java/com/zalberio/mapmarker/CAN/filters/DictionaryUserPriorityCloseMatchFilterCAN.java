package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Rule is specify which segments the engine should return when there are two segments
 * that basically describe an adressable location, but one is specifically desired over the other.
 * In this case, the engine should always return the segment with the highest dictionary priority. 
 */
public class DictionaryUserPriorityCloseMatchFilterCAN implements ICloseMatchFilterRule 
{

    /**
     * If best has a higher dictionary priority (lower value) than other, and either
     * best has a dictionary bonus or neither has one, then demote the other.
     * Both are kept when their scores are the same, no post code was input, and
     * they differ in an exactly matched AreaName3.
     * 
     * @param addresses user input
     * @param bestCandidate The top ranked candidate.
     * @param otherCandidate The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] addresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{
        InternalCandidateAddress best = (InternalCandidateAddress)bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;

        double bestCombScore = best.getCombinedAddressScore();
        double otherCombScore = other.getCombinedAddressScore();
        double bestCombAddScore = best.getCombinedAdditionalFieldScore();
        double otherCombAddScore = other.getCombinedAdditionalFieldScore();

        // The exception below is considered only when both combined scores are exactly equal.
        if ( ( bestCombScore == otherCombScore ) &&
             ( bestCombAddScore == otherCombAddScore ) ) {

            // If no post code was input and the candidates differ in an exactly
			// matched AreaName3, allow return of both candidates

            if ( addresses[0].getPostCode1() == null && 
				 best.getUserDictionaryPriority() != other. getUserDictionaryPriority() && 
				 best.getAreaName3Score() == 1.0 && other.getAreaName3Score() == 1.0 && 
				 best.getAreaName3().compareTo(other.getAreaName3()) != 0 ) {
				return false;
			}
        }
		// The lower priority value wins. Example: priority 1 beats priority 2 unless other has a
		// dictionary bonus and best does not. Equal priorities never demote.
		if ( ( best.getUserDictionaryPriority() < other.getUserDictionaryPriority() ) &&
			 ( ( best.hasDictionaryBonus() ) ||
			   ( ( ! best.hasDictionaryBonus() ) && ( ! other.hasDictionaryBonus() ) ) ) ) 
		{
			return true;
		}
        return false;
    }
}
