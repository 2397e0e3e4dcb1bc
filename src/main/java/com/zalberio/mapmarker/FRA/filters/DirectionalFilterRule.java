/*
 * Demotes another candidate on directionals alone: best must be at least as good on main address,
 * place name, area name 4, post code 1 and both thoroughfare types and exactly equal on area names
 * 1 to 3, and only then does a strictly higher pre or post directional score for best demote the
 * other.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Demotes a candidate that scores no better than the best candidate
 * but has a lower pre or post directional score.
 */
public class DirectionalFilterRule implements ICloseMatchFilterRule
{
   public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
   {
      // Both casts throw ClassCastException unless the candidates are InternalCandidateAddress;
      // the input addresses are never read.
      InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
      InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

      if (best.getMainAddressScore() >= other.getMainAddressScore() &&
          best.getPlaceNameScore() >= other.getPlaceNameScore() &&
          best.getAreaName1Score() == other.getAreaName1Score() &&
          best.getAreaName2Score() == other.getAreaName2Score() &&
          best.getAreaName3Score() == other.getAreaName3Score() &&
          best.getAreaName4Score() >= other.getAreaName4Score() &&
          best.getPostCode1Score() >= other.getPostCode1Score() &&
          best.getPreThoroughfareTypeScore() >= other.getPreThoroughfareTypeScore() &&
          best.getPostThoroughfareTypeScore() >= other.getPostThoroughfareTypeScore())
      {
        // Either directional is enough: best 1.0 against 0.5 on post directional demotes other
        // even when other has the higher pre directional score.
        return (best.getPostDirectionalScore() > other.getPostDirectionalScore() ||
                best.getPreDirectionalScore() > other.getPreDirectionalScore());
      }
      return false;
   }
}
