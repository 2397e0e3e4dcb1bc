/*
 * Multi-value index value whose getOffset always returns 0, so it can be handled through
 * IGenericMapMarkerIndexValue.
 */
package com.zalberio.mapmarker.generic.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;

public class Generic_MapMarkerIndexMultiValue extends MapMarkerIndexMultiValue implements IGenericMapMarkerIndexValue
{
    @Override
    public long getOffset()
    {
      return 0;
    }
}
