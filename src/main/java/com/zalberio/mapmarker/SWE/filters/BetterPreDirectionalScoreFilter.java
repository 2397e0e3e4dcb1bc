package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Prefer the best scoring PreDirectional.
 *
 */
public class BetterPreDirectionalScoreFilter implements ICloseMatchFilterRule
{
  /**
   * @see ICloseMatchFilterRule#demoteOther
   */
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
  {
    // There is no input check first; inputAddresses[0] is read only on a perfect predirectional
    // tie.
    InternalCandidateAddress best = (InternalCandidateAddress)bestCloseMatch;
    InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;
    
    //Is good to allow best to have a higher score
    if (best.getPreDirectionalScore() > other.getPreDirectionalScore()) return true;
    
    //now check to see if we might prefer some PreDirectional over None
    //(or) if the input doesn't have a predirectional, we prefer the node without one
    if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && 
       best.getPreDirectionalScore() == 1.0)
    {
      // Reached only when exactly one candidate has an empty predirectional; both empty or both
      // set ends in false.
      if (StringUtilities.isEmpty(best.getPreDirectional()) != StringUtilities.isEmpty(other.getPreDirectional()))
      {
        //if the input has no predirectional and one of the nodes has none, should choose the one with none
        if (StringUtilities.isEmpty(inputAddresses[0].getPreDirectional()))
        {
          // With no input predirectional, other is demoted only if best is the one without; if
          // other lacks it instead, nothing is decided.
          if (StringUtilities.isEmpty(best.getPreDirectional())) return true;
        } 
        else
        {
          //if the input has a predirectional and one of the nodes has none, should choose the one with a 
          //predirectional
          if (!StringUtilities.isEmpty(best.getPreDirectional())) return true;
        }
      }
    }
    // A lower best score, or a tie below 1.0, keeps other.
    return false;
  }
}
