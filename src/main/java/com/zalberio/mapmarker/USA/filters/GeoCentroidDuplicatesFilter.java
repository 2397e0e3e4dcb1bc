/*
 * Treats two geographic candidates as duplicates when their combined scores are equal and their
 * geo records share precision, priority and point, and then demotes candidate2. Each record is
 * cast to USA_GeoInfoRecord and used directly, so both candidates must carry one.
 */
package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalGeographicCandidate;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class GeoCentroidDuplicatesFilter implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalGeographicCandidate c1 = (USA_InternalGeographicCandidate) candidate1;
    USA_InternalGeographicCandidate c2 = (USA_InternalGeographicCandidate) candidate2;

    if (c1.getCombinedScore() == c2.getCombinedScore()) {
       USA_GeoInfoRecord gir1 = (USA_GeoInfoRecord)c1.getGeoInfoRecord();
       USA_GeoInfoRecord gir2 = (USA_GeoInfoRecord)c2.getGeoInfoRecord();
       // All three must agree; the same point with a different priority keeps both candidates.
       if (gir1.getPrecision() == gir2.getPrecision() &&
           gir1.getPriority() == gir2.getPriority() &&
           gir1.getPoint().equals(gir2.getPoint()))
        return true;
    }
    return false;
  }
}
