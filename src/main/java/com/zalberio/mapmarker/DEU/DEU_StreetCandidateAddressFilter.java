package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import java.util.ArrayList;

/**
 * StreetCandidateAddress filter that knows about DE.
 */
public class DEU_StreetCandidateAddressFilter extends StreetCandidateAddressFilter
{
  /**
   * Construct a StreetCandidateAddressFilter using the supplied arguments.
   * @param thresholds the scoring threshold
   */
  public DEU_StreetCandidateAddressFilter(FieldScores thresholds)
  {
      super(thresholds);
  }

  /**
   * Whether or not the given StreetCandidateAddress meets the constraints
   * @param address StreetCandidateAddress the address to check
   * @param constraints the constraints to use for the check.
   * @return true if passes test
   */
  public boolean passes(StreetCandidateAddress address, IConstraints constraints)
  {
    boolean retVal;

    // Offsets are boxed as Long, so contains() matches only Long entries in this list; Integer
    // entries never compare equal.
    ArrayList removeStreetList = (ArrayList)constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
    if (removeStreetList != null) // we have records that must be removed from the final result set
    { // check the candidate street offset
      Long streetOffset = new Long(address.getStreetOffset());
      if (removeStreetList.contains(streetOffset))
        return false;
    }

    // Without the close-candidates-only option, thresholds decide. A pre-address score at or below
    // its threshold fails, unless the parsed input pre-address is "K.-" (case-insensitive). That
    // case passes even when meetsThresholds was false.
    if (!constraints.isReturnCloseCandidatesOnly())
    {
      retVal = this.meetsThresholds(address);

      if (address.getPreAddressScore() <= this.getThresholds().getPreAddress())
        if ("K.-".equalsIgnoreCase(constraints.getHandler().getParsedAddress().getPreAddress()))
          retVal = true;
        else
          retVal = false;

      return retVal;
    }

    // When the main address or the input must match, any of these three scores short of exactly
    // 1.0 rejects the candidate before thresholds are checked.
    if ( (constraints.isMustMatchMainAddress() || constraints.isMustMatchInput()) &&
         (address.getPreDirectionalScore()  != 1.0      ||
         address.getMainAddressScore()      != 1.0      ||
         address.getPostDirectionalScore()  != 1.0        ) )
      retVal = false; // not a perfect match on streetname, so we will not return a stray
    else
      retVal = this.meetsThresholds(address);

    return retVal;
  }
}
