package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This is the street specific candidate filter. This class performs additional
 * filtering specific to street processing.
 */
public class USA_StreetCandidateAddressFilter extends StreetCandidateAddressFilter {

    public USA_StreetCandidateAddressFilter(FieldScores scores) {
        super(scores);
    }

    /**
     * Runs the base filter, then, when only close candidates are wanted, applies extra checks that
     * can only turn a pass into a failure.
     */
    public boolean passes(StreetCandidateAddress candidate, IConstraints constraints) {

        boolean toReturn = super.passes(candidate, constraints);
        // A thoroughfare type on the candidate that the parsed address lacks should not fail it,
        // so the base filter is retried without that penalty.
        if (!toReturn &&
                (candidate.getPostThoroughfareType() != null || candidate.getPreThoroughfareType() != null) &&
                constraints.isReturnCloseCandidatesOnly() &&
                constraints.isMustMatchMainAddress() &&
                constraints.getHandler().getParsedAddress().getPostThoroughfareType() == null &&
                constraints.getHandler().getParsedAddress().getPreThoroughfareType() == null) {

            // Retry with the thoroughfare type scores treated as exact, then restore them.
            double origPostThorougfareTypeScore = candidate.getPostThoroughfareTypeScore();
            double origPreThorougfareTypeScore = candidate.getPreThoroughfareTypeScore();
            candidate.setPostThoroughfareTypeScore(1.0);
            candidate.setPreThoroughfareTypeScore(1.0);

            toReturn = super.passes(candidate, constraints);
            // The scores are put back so the close-candidate checks below see the candidate's real
            // thoroughfare type scores.
            candidate.setPostThoroughfareTypeScore(origPostThorougfareTypeScore);
            candidate.setPreThoroughfareTypeScore(origPreThorougfareTypeScore);
        }


        // A base-filter failure is returned unchanged; nothing below can turn it into a pass.
        if (toReturn) {
                if( constraints.isReturnCloseCandidatesOnly() ) {

                   if( candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INVALID_DIRECTIONAL_CHANGE)) {
                       return false;
                   }

                   // Here the constraints must be a USA_IConstraints, or the cast throws.
                   if( ((USA_IConstraints)constraints).isCassMode() ) {

                       //In cass mode a main address score of at least 0.8 is required.
                       if( candidate.getMainAddressScore() < 0.8 ) {
                           return false;
                       }
                   }
                   else {
                       //Otherwise a main address score of at least 0.5 is required.
                       if( candidate.getMainAddressScore() < 0.5 ) {
                           return false;
                       }                            
                   }

                   // A purely numeric main address is accepted only as an exact match.
                   if (candidate.getMainAddressScore() != 1.0 &&
                           candidate.getMainAddress() != null &&
                           StringUtilities.isNumeric(candidate.getMainAddress())) {
                       return false;
                   }

                   //Candidate must correspond to the address or have a seemed
                   //match to the parsed post address.
                   if( !candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_POSTTYPE)
                      && candidate.getPostThoroughfareTypeScore() != 1.0
                      && candidate.getMainAddressScore() != 1.0) {
                        return false;
                   }

                   //Candidate must correspond to the address or have a seemed
                   //match to the parsed pre address.
                   if( !candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PRETYPE)
                      && candidate.getPreThoroughfareTypeScore() != 1.0
                      && candidate.getMainAddressScore() != 1.0) {
                        return false;
                   }

                   //Unless the candidate has no directionals and both flags 16 and 8
                   //are set, the thoroughfare types are checked further.
                   if(candidate.getPreDirectional() != null || candidate.getPostDirectional() != null
                           || !candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_POSTDIR) || !candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PREDIR)) {

                       if( !candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PRETYPE)
                         && candidate.getPreThoroughfareType() != null && candidate.getPreThoroughfareTypeScore() != 1.0
                         && candidate.getMainAddressScore() != 1.0) {
                         return false;
                       }

                       // Rejects an inexact thoroughfare type paired with an inexact directional,
                       // unless flags 64 and 32 are both set.
                       if( ( (candidate.getPostThoroughfareType() != null &&
                           candidate.getPostThoroughfareTypeScore() != 1.0 ) ||
                            (candidate.getPreThoroughfareType() != null &&
                            candidate.getPreThoroughfareTypeScore() != 1.0)
                            )
                           && (candidate.getPreDirectionalScore() != 1.0 ||
                               candidate.getPostDirectionalScore() != 1.0) &&
                           (!candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_POSTTYPE) ||
                            !candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_NO_PRETYPE)
                          )
                         ) {
                           return false;
                       }

                       //With flag 4 set, an inexact thoroughfare type does not pass.
                       if(  candidate.isMatchingFlagSet(USA_InternalCandidateAddress.PRE_POST_DIRECTIONAL_SWAP) &&
                            ( (candidate.getPostThoroughfareType() != null && candidate.getPostThoroughfareTypeScore() != 1.0) ||
                              (candidate.getPreThoroughfareType() != null && candidate.getPreThoroughfareTypeScore() != 1.0 )) ) {
                            return false;
                       }
                   }

                   //If we asked for a numeric thoroughfare type then we better
                   //have gotten a RR or HC.
                   if( candidate.isMatchingFlagSet(USA_InternalCandidateAddress.INPUT_RR_OR_HC) ) {
                       String requiredPreThoroughfareType = candidate.getPreThoroughfareType();
                       if( requiredPreThoroughfareType == null ||
                           !(requiredPreThoroughfareType.equalsIgnoreCase("RR") ||
                           requiredPreThoroughfareType.equalsIgnoreCase("HC")) ) {
                           return false;
                       }
                    }
                }

                // Reached only when every close-candidate check passed or none applied.
                toReturn = true;
            }

        return toReturn;
    }
}
