/*
 * Decides whether a candidate counts as a close match and whether a later candidate duplicates the
 * best one. decideCloseMatch works through its rejection checks in order. The first check that
 * fails clears the flag and returns, and only a candidate that passes every check is flagged true.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

public final class SWE_MatcherHandler extends CoreMatcherHandler {

  public void decideCloseMatch(final IMatchPreferences preferences, final InternalCandidateAddress candidate,
      final InternalMatcherConstants matcherConstants, ScoringAddress scoringAddress) throws MatcherException {

    // A point-house candidate that carries a house number is not a close match when the input gave
    // no number, unless that number came from a place match.
    if (candidate.isPointHouseCandidate(null) && StringUtilities.isEmpty(scoringAddress.getAddressNumber())
        && !StringUtilities.isEmpty(candidate.getAddressNumber()) && !candidate.isHouseNumberFromPlaceMatch()) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    // Each exact-match preference demands a field score of exactly 1.0, so 0.99 on that field
    // fails.
    if (preferences.getExactMatchPostalCode1() && candidate.getPostCode1Score() != 1.0) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    if (preferences.getExactMatchAddressNumber() && candidate.getAddressNumberScore() != 1.0) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    if (preferences.getExactMatchStreetNameFields()
        && (candidate.getMainAddressScore() != 1.0 || candidate.getPostAddressScore() != 1.0)) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    if (preferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    if (preferences.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1.0) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    if (preferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    if (preferences.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1.0) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    // Rejects any candidate whose combined address score is below the close-match cut-off,
    // whatever its other scores.
    if (candidate.getCombinedAddressScore() < matcherConstants.getCloseMatchCutOff()) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    // High address scores get a slightly lower additional-field cut-off
    if (candidate.getCombinedAddressScore() > 0.9) {
      if (candidate.getCombinedAdditionalFieldScore() < matcherConstants.getAdditionalFieldsCutOff() - 0.01) {
        candidate.setCloseMatchFlag(false);
        return;
      }
    }
    else if (candidate.getCombinedAdditionalFieldScore() < matcherConstants.getAdditionalFieldsCutOff()) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    // A candidate whose main address is CENTRUM also needs an area name 3 score of at least 0.7.
    if (StringUtilities.equalStrings("CENTRUM", candidate.getMainAddress())
        && candidate.getAreaName3Score() < 0.7) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    // Near the cut-off, a post thoroughfare type that the candidate has and the input lacks counts
    // against it. Example: with a cut-off of 0.85 and a score of 0.87, 0.845 falls below it, so a
    // 0.0 type score rejects the candidate.
    if ((candidate.getCombinedAddressScore() - 0.025) < matcherConstants
        .getCloseMatchCutOff()
        && candidate.getPostThoroughfareTypeScore() == 0.0 && !StringUtilities.isEmpty(candidate.getPostThoroughfareType())
        && StringUtilities.isEmpty(scoringAddress.getPostThoroughfareType())) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    // When the input's post thoroughfare type is CENTRUM, the candidate must have the same type.
    if (StringUtilities.equalStrings("CENTRUM", scoringAddress.getPostThoroughfareType())
        && !StringUtilities.equalStrings("CENTRUM", candidate.getPostThoroughfareType())) {
      candidate.setCloseMatchFlag(false);
      return;
    }
    candidate.setCloseMatchFlag(true);
  }

  /**
   * Returns true, marking the second candidate as removable, only when postcode, area name 3, area
   * name 4 and place name all compare equal. Area names 1 and 2 and the street fields are not
   * consulted.
   */
  public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress candidate) {

    if (!StringUtilities.equalStrings(best.getPostCode1(), candidate.getPostCode1()))
      return false;

    if (!StringUtilities.equalStrings(best.getAreaName3(), candidate.getAreaName3()))
      return false;

    if (!StringUtilities.equalStrings(best.getAreaName4(), candidate.getAreaName4()))
      return false;

    if (!StringUtilities.equalStrings(best.getPlaceName(), candidate.getPlaceName()))
      return false;

    return true;
  }
}
