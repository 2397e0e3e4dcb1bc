/*
 * Demotes candidate2 only when candidate1 is ahead both on combined score and on area name 1
 * score.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class GeoCentroidPreferMatchingStateFilter implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalGeographicCandidate c1 = (USA_InternalGeographicCandidate) candidate1;
    USA_InternalGeographicCandidate c2 = (USA_InternalGeographicCandidate) candidate2;

    // prefer the candidate with the better overall score that also matches the state better
    if (c1.getCombinedScore() > c2.getCombinedScore()) {
         // A higher combined score alone is not enough: 0.9 against 0.8 with equal area name 1
         // scores keeps candidate2.
         if (c1.getAreaName1Score() > c2.getAreaName1Score()) {
           return true;
         }
    }
    return false;
  }
}
