package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Prefer the result which has additional range data aligned to the input
 * house/flat number, or otherwise as close as possible.  Ignore other 
 * candidates if AddressNumber is perfectly matched.
 *
 */
public class PickByHouseNumberRule implements ICloseMatchFilterRule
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

    //End rule if MainAddress match only on other and it doesn't on best.
    if (other.getMainAddressScore() == 1.0
       && best.getMainAddressScore() != 1.0) return false;

    //Return false if AreaName3 score on best is less than on other.
    if (best.getAreaName3Score() < other.getAreaName3Score()) return false;

    //return false if postcode1 on other is perfect, but doesn't match on best with good or better address number/street.
	if (best.getPostCode1Score() < 1.0 && other.getPostCode1Score() == 1.0 &&
	    (best.getAddressNumberScore() < 1.0 ||
	    best.getPostThoroughfareTypeScore() < 1.0))      
		return false;

  //end rule if one has predirectional and other doesn't
    if (best.getPreDirectionalScore() < 1.0 && 
     	other.getPreDirectionalScore() == 1.0)
    {
      // This and the next checks run before any house number test, so a perfect address number on
      // best cannot override them.
      return false;
    }  
    // A perfect post thoroughfare type on other against an imperfect one on best stops the rule.
    if (best.getPostThoroughfareTypeScore() < 1.0 && other.getPostThoroughfareTypeScore() == 1.0)
		  return false;


  // Both predirectional scores are perfect but only one candidate has a value, so the rule ends
  // without demoting.
  if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && 
       best.getPreDirectionalScore() == 1.0)
    {
      if (StringUtilities.isEmpty(best.getPreDirectional()) != StringUtilities.isEmpty(other.getPreDirectional()))
      {
        return false;
      }
    }    
    //End rule if AddressNumber match on best but not on other.
    if (best.getAddressNumberScore() == 1.0
       && other.getAddressNumberScore() < 1.0) return true;
    
    // If InputAddress has AddressNumber and matching node has, but other node does not, end rule.
    if (!StringUtilities.isEmpty(inputAddresses[0].getAddressNumber())
       && (!StringUtilities.isEmpty(best.getAddressNumber()))
       && (StringUtilities.isEmpty(other.getAddressNumber()))) return true;

	//End rule if Address Number similarity on best is greater than on other.
    if (best.getAddressNumberScore() >= 0.95
       && other.getAddressNumberScore() < 0.1) return true;


    // Don't do any closest range if no input address number
    if (!StringUtilities.isEmpty(inputAddresses[0].getAddressNumber()) && best.hasClosestRange())
    {
      // If both have closest, but best has less offset.
      if (other.hasClosestRange())
      {
      	// Range offsets are compared only when the input has an address number and best has a
      	// closest range. The number checks above return first, e.g. a score of 0.95 against 0.05
      	// demotes, while 0.9 against 0.05 does not.
      	Range bestRange = null;
		Range otherRange = null;
				
		// Each range is looked up on the candidate's own segment by its closest range number and
		// side.
		bestRange = best.getSegment().getRangeAt(best.getClosestRangeNumber(), best.getClosestSegmentSide());
		// A strictly smaller offset on best demotes. On equal offsets the next check is false,
		// since other has a closest range.
		otherRange = other.getSegment().getRangeAt(other.getClosestRangeNumber(), other.getClosestSegmentSide());
		
        //Compare Closest offsets.
        if (bestRange.getRangeOffset() < otherRange.getRangeOffset()) return true;
      }
      
      // suppress other if no range reference when best has a range reference.
      if(!other.hasMatchingRange() && !other.hasClosestRange())	return true;
    }
    
    // Reached when no house number test favours best; other is kept.
    return false;
  }
}
