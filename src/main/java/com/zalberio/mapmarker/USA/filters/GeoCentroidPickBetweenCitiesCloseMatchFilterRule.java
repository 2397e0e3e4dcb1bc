/*
 * Demotes candidate2 when candidate1 has a strictly better area name 3 score that is also above
 * 0.75.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class GeoCentroidPickBetweenCitiesCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    InternalGeographicCandidate c1 = (InternalGeographicCandidate) candidate1;
    InternalGeographicCandidate c2 = (InternalGeographicCandidate) candidate2;

    // Example: 0.8 against 0.5 demotes; 0.75 against 0.5 does not, because the bound is strict.
    if (c1.getAreaName3Score() > c2.getAreaName3Score() &&
        c1.getAreaName3Score() > 0.75)
        return true;

    return false;
  }
}
