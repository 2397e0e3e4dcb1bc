package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * For a street named after a person ("RUE DU GENERAL LECLERC"), the proper name is what tells the
 * streets apart: demote a candidate that lacks the proper name of the input, or has it in another
 * place, when the best candidate ends with it and matches the town at least as well.
 */
public class BetterProperNameMatchFilterRule
        implements ICloseMatchFilterRule
{
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate )
    {
        final InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        final InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
        final String properName = getProperName(inputAddresses[0].getMainAddress());

        return properName != null
                && endsWithWord(best.getMainAddress(), properName)
                && ! endsWithWord(other.getMainAddress(), properName)
                && best.getAreaName3Score() >= other.getAreaName3Score();
    }

    /**
     * The last word of a main address whose words hold a title (GENERAL, DOCTEUR ...), else null.
     */
    private static String getProperName(String mainAddress)
    {
        if (mainAddress == null) {
            return null;
        }
        String[] words = mainAddress.trim().toUpperCase().split("\\s+");
        for (int i = 0; i < words.length - 1; i++) {
            if (FRA_ScoringHelper.isCommonNamedStreetPrefix(words[i])) {
                return words[words.length - 1];
            }
        }
        return null;
    }

    private static boolean endsWithWord(String mainAddress, String word)
    {
        if (mainAddress == null) {
            return false;
        }
        String main = mainAddress.trim().toUpperCase();
        return main.equals(word) || main.endsWith(" " + word);
    }
}
