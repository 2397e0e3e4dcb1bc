/*
 * Decides whether two Australian segment records are equivalent. The base class comparison must
 * pass first. Both records must then match on mesh block, original point, geographic containment,
 * geographic feature and SA1.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

public class AUS_MMJSegmentComparer extends MMJSegmentComparer
{
   public boolean segmentsCompare(MMJSegmentRecord segment1, MMJSegmentRecord segment2)
   {
      // The base comparison runs first; when it fails, the Australian fields are never examined
      // and false is returned.
      boolean superCompare = super.segmentsCompare(segment1, segment2);

      if(superCompare) {
         // Both segments are cast to AUS_GNAFMMJSegmentRecord, so mixing in any other segment
         // record type throws ClassCastException.
         AUS_GNAFMMJSegmentRecord seg1 = (AUS_GNAFMMJSegmentRecord) segment1;

         AUS_GNAFMMJSegmentRecord seg2 = (AUS_GNAFMMJSegmentRecord) segment2;

         if(seg1.getMeshBlock() != seg2.getMeshBlock()) {
            return false;
         }

         // Points match only when both X and Y are equal, or when both points are null.
         if(seg1.getOriginalPoint() != null && seg2.getOriginalPoint() != null) {
            if(seg1.getOriginalPoint().getX() != seg2.getOriginalPoint().getX()) {
               return false;
            }
            if(seg1.getOriginalPoint().getY() != seg2.getOriginalPoint().getY()) {
               return false;
            }
         } else if(seg1.getOriginalPoint() != seg2.getOriginalPoint()) { // Only one of them is null
            return false;
         }

         if(seg1.getGeoContainment() != seg2.getGeoContainment()) {
            return false;
         }

         if(!StringUtilities.equalStrings(seg1.getGeoFeature(), seg2.getGeoFeature())) {
            return false;
         }

         if(seg1.getSA1() != seg2.getSA1()) {
            return false;
         }
      }
      // This is reached with true only when every Australian field check above has passed.
      return superCompare;
   }
}
