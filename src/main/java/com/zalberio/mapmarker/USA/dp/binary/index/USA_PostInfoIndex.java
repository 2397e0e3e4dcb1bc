/*
 * Specializes the standard post-info index so that each key is a post-info key built over a USA
 * postal base.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndex;

public class USA_PostInfoIndex extends StandardPostInfoIndex
{
   protected MapMarkerIndexKey getIndexKeyType()
   {
      return new PostInfoIndexKey(new USA_PostalBase());
   }
}
