package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Prefer the best scoring AreaName3.
 *
 */
public class BetterAreaName3ScoreFilter implements ICloseMatchFilterRule
{
  /**
   * @see ICloseMatchFilterRule#demoteOther
   */
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
  {
    //rule applies only if the input has an AreaName3
    if (StringUtilities.isEmpty(inputAddresses[0].getAreaName3())) return false;
    
    // Both casts assume InternalCandidateAddress; any other ICandidate type throws
    // ClassCastException.
    InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
    InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;
    
    //Abort rule if best has lower addr score or group scores than other
    if (best.getCombinedAddressScore() < other.getCombinedAddressScore()) return false;
    // Ties on these four scores let the rule go on; only a strictly lower best score stops it.
    if (best.getCombinedAdditionalFieldScore() < other.getCombinedAdditionalFieldScore()) return false;
    if (best.getAdditionalParserFieldsScore() < other.getAdditionalParserFieldsScore()) return false;
    if (best.getAddressNumberScore() < other.getAddressNumberScore()) return false;
    
    //only demote other if best has a perfect AreaName3 score, other does not
    if (best.getAreaName3Score() == 1.0 &&
        other.getAreaName3Score() < 1.0) return true;
        
    // Reached when both or neither AreaName3 score is 1.0, e.g. 1.0 vs 1.0 or 0.9 vs 0.5, so an
    // imperfect best never demotes here.
    return false;
  }
}
