package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Prefer the best scoring AreaName4.
 *
 */
public class BetterAreaName4ScoreFilter implements ICloseMatchFilterRule
{
  /**
   * @see ICloseMatchFilterRule#demoteOther
   */
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
  {
    //rule applies only if the input has an AreaName4
    if (StringUtilities.isEmpty(inputAddresses[0].getAreaName4())) return false;
    
    // Both casts assume InternalCandidateAddress; any other ICandidate type throws
    // ClassCastException.
    InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
    InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;
    
    //Abort rule if best has lower addr score or group scores than other
    if (best.getCombinedAddressScore() < other.getCombinedAddressScore()) return false;
    if (best.getCombinedAdditionalFieldScore() < other.getCombinedAdditionalFieldScore()) return false;
    if (best.getAdditionalParserFieldsScore() < other.getAdditionalParserFieldsScore()) return false;
    // Ties pass; any strictly higher AreaName4 score on best then demotes, e.g. 0.8 vs 0.6, and it
    // need not be perfect.
    if (best.getAddressNumberScore() < other.getAddressNumberScore()) return false;
    
    //only demote other if best has a higher AreaName4 score
    if (best.getAreaName4Score() > other.getAreaName4Score()) return true;
        
    // Equal AreaName4 scores keep other.
    return false;
  }
}
