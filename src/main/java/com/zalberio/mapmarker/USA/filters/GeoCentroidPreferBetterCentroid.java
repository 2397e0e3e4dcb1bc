/*
 * Demotes candidate2 whenever candidate1 has a strictly higher precision value, without looking at
 * any scores.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class GeoCentroidPreferBetterCentroid implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalGeographicCandidate c1 = (USA_InternalGeographicCandidate) candidate1;
    USA_InternalGeographicCandidate c2 = (USA_InternalGeographicCandidate) candidate2;
    // For candidates coming from any source, the one with the better centroid
    // precision takes precedence.
    if (c1.getPrecision() > c2.getPrecision()) {
      return true;
    }
    // Equal precision, or lower precision on candidate1, keeps both: precisions 2 and 2 demote
    // nothing.
    return false;
  }
}
