package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class implements criteria for determining candance address when the user dictionary is preferred. <br>
 * <ul>
 * <li>if the user dictionary option is ON and only one candidate came from user dictionary then pick that one</li>
 * </ul>
 */
public class PreferUDCloseMatchFilterRule implements ICloseMatchFilterRule {

    /**
     * The prefer-UD option is read from A only. B is demoted when A comes from the user dictionary
     * and B does not; the reverse case returns false here.
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate candAA, ICandidate candAB)
    {
        USA_InternalCandidateAddress candA = (USA_InternalCandidateAddress)candAA;
        USA_InternalCandidateAddress candB = (USA_InternalCandidateAddress)candAB;

        // only applies when the user dictionary is preferred
        if (!candA.isPreferUDOn())
        {
            return false;
        }

        if (candA.fromUserDictionary() && candA.fromUserDictionary() != candB.fromUserDictionary())
        {
            return true;
        }

        return false;
    }

}
