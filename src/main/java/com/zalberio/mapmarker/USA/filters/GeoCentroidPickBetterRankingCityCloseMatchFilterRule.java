/*
 * Among geographic candidates with equal combined scores, demotes candidate2 when candidate1's geo
 * record has a lower priority value.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalGeographicCandidate;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class GeoCentroidPickBetterRankingCityCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalGeographicCandidate c1 = (USA_InternalGeographicCandidate) candidate1;
    USA_InternalGeographicCandidate c2 = (USA_InternalGeographicCandidate) candidate2;

    if (c1.getCombinedScore() == c2.getCombinedScore()) {
       USA_GeoInfoRecord gir1 = (USA_GeoInfoRecord)c1.getGeoInfoRecord();
       USA_GeoInfoRecord gir2 = (USA_GeoInfoRecord)c2.getGeoInfoRecord();
       // Without both records there is no priority to compare, so no demotion.
       if (gir1 == null || gir2 == null)
          return false;
       // A lower number wins: priorities 1 and 3 demote candidate2, while equal priorities keep
       // both.
       if (gir1.getPriority() < gir2.getPriority())
          return true;
    }
    return false;
  }
}
