package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class implements filter rules that compare segments of various record types. <br>
 * <ul>
 * <li>demote an F segment with a poor place name score if the other candidate has another record type</li>
 * <li>prefer an R type for HC or RR routes over other record types</li>
 * </ul>
 */
public class PickBetweenRecordTypesFilterRule implements ICloseMatchFilterRule {

    public boolean demoteOther(Address[] inputAddresses, ICandidate candA, ICandidate candB) {
        
        USA_InternalCandidateAddress ca = (USA_InternalCandidateAddress)candA;
        USA_InternalCandidateAddress cb = (USA_InternalCandidateAddress)candB;
        
        char recordTypeA = ca.getRecordType();
        char recordTypeB = cb.getRecordType();
        
        // A blank or zero record type on A counts as unknown, so an unknown A never demotes an F
        // segment. B must also have a place name score under 0.75.
        if (recordTypeA != ' '
                && recordTypeA != 0
                && recordTypeA != 'F'
                && recordTypeB == 'F'
                && cb.getPlaceNameScore() < 0.75) {
            
            // demote B
            return true;

        }
        
        // The null checks come before equals, so a candidate with no pre-thoroughfare type simply
        // fails the test.
        if (recordTypeA == 'R'
                && recordTypeB != 'R'
                && (ca.getPreThoroughfareType() != null && ca.getPreThoroughfareType().equals("HC")
                        || ca.getPreThoroughfareType() != null && ca.getPreThoroughfareType().equals("RR"))) {
            
            // demote B
            return true;

        }
        
        return false;
    }

}
