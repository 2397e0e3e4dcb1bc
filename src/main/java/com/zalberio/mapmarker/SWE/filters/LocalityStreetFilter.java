package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * If both address nodes have the same tier 3 name (AreaName3)
 * and one has a locality (AreaName4) and one does not, and the input
 * has no locality, demote the other address when it is the one
 * with the locality field.
 *
 */
public class LocalityStreetFilter implements ICloseMatchFilterRule
{
  /**
   * @see ICloseMatchFilterRule#demoteOther
   */
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
  {
    // Both casts assume InternalCandidateAddress; any other ICandidate type throws
    // ClassCastException.
    InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
    InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;
    
    //don't do this if the nodes are based on different dictionaries
    if (best.getDictionaryPriority() != other.getDictionaryPriority()) return false;
    
    //make sure both nodes have the same AreaName3
    if (!StringUtilities.equalStrings(best.getAreaName3(), other.getAreaName3())) return false;
    
    boolean bBestLocality = !StringUtilities.isEmpty(best.getAreaName4());
    boolean bOtherLocality = !StringUtilities.isEmpty(other.getAreaName4());
    
    // Exactly one of the two must have an AreaName4; both or neither ends the rule.
    if (bBestLocality == bOtherLocality) return false;
    
    //Abort rule if best has lower addr score or group scores than other
    if (best.getMainAddressScore() < other.getMainAddressScore()) return false;
    if (best.getAddressNumberScore() < other.getAddressNumberScore()) return false;    
    // Ties on these scores let the rule go on.
    if (best.getAreaName3Score() < other.getAreaName3Score()) return false;
    
    //end rule if one has predirectional and other doesn't
    if (best.getPreDirectionalScore() < 1.0 && 
     	other.getPreDirectionalScore() == 1.0)
    {
      return false;
    }
    
    // A perfect post thoroughfare type on other against an imperfect one on best stops the rule,
    // like the predirectional check above.
    if (best.getPostThoroughfareTypeScore() < 1.0 && other.getPostThoroughfareTypeScore() == 1.0)
		  return false;
    
    if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && 
       best.getPreDirectionalScore() == 1.0)
    {
      // Both predirectional scores are perfect but only one candidate has a value, so this rule
      // does not choose.
      if (StringUtilities.isEmpty(best.getPreDirectional()) != StringUtilities.isEmpty(other.getPreDirectional()))
      {
        return false;
      }
    }
    
    //if AreaName4 is input, this rule doesn't apply
    boolean bInputLocality = !StringUtilities.isEmpty(inputAddresses[0].getAreaName4());
    // The input is read only after all candidate checks pass.
    if (bInputLocality) return false;
    
    //the AreaName4 scores must be equal; other is demoted only when
    //best has no AreaName4 and other has one
    if(best.getAreaName4Score() != other.getAreaName4Score()) return false;
    
    // Line 348 ensures the flags differ, so this holds exactly when other is the one with the
    // AreaName4.
    if (!bBestLocality && bOtherLocality) return true;
    
    // Reached when best holds the AreaName4; the rule never demotes in that direction.
    return false;
  }
}
