package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

/**
 * An {@link ICloseMatchFilterRule} that demotes any candidate that does not
 * have a dictionary bonus if another candidate has a dictionary bonus.
 */
public class DictionaryBonusCloseMatchFilterRule implements ICloseMatchFilterRule {

    /**
     * Demotes candidate2 only when candidate1 has the bonus and candidate2 lacks it. When both or
     * neither have it, the rule stays neutral.
     */
    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        InternalCandidateAddress ica1 = (InternalCandidateAddress)candidate1;
        InternalCandidateAddress ica2 = (InternalCandidateAddress)candidate2;
        return ica1.hasDictionaryBonus() && !ica2.hasDictionaryBonus();
    }

}
