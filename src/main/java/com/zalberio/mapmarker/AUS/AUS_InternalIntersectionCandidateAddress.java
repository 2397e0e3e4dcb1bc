/*
 * Builds an Australian intersection result from two candidate streets. When the constraints ask
 * for street type abbreviations, it replaces the formatted street address with both streets joined
 * by " && " and uses that as the main address.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

public class AUS_InternalIntersectionCandidateAddress extends
    InternalIntersectionCandidateAddress
{

  public AUS_InternalIntersectionCandidateAddress(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2)
  {
    super(candidate1, candidate2);
  }

  public CandidateAddress toCandidateAddress(Address streetAddress,
      IConstraints constraints) throws MapMarkerInternalException
  {
    CandidateAddress candidate = super.toCandidateAddress(streetAddress, constraints);
    
    // constraints must be an AUS_IConstraints, or this cast throws ClassCastException.
    if(((AUS_IConstraints)constraints).isReturnStreetTypeAbbrevs())
    { 
      StringBuilder builder = new StringBuilder(AUS_AddressUtils
          .getFormattedStreetAddress(getCandidate1(),false, true, false, true));
      builder.append(" && ");
      builder.append(AUS_AddressUtils.getFormattedStreetAddress(
          getCandidate2(), false, true, false, true));
      candidate.setFormattedStreetAddress(builder.toString());
      // Runs after the formatted street address is replaced, so the main address picks up the
      // rebuilt " && " string.
      candidate.setMainAddress(candidate.getFormattedStreetAddress());
    }
    
    return candidate;
  }
}
