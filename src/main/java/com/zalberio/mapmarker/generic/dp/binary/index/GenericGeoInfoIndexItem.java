/*
 * Builds one geoinfo index entry that pairs a string key with an index value. The isMultiValue
 * flag picks whether that value is the multi or single kind. The flag constructor starts from an
 * empty key and a fresh value, while the other constructor wraps a key and value already in hand.
 */
package com.zalberio.mapmarker.generic.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

class GenericGeoInfoIndexItem extends MapMarkerIndexFileItem
{
    public GenericGeoInfoIndexItem(boolean isMultiValue)
    {
        this(new MiStringIndexKey(), getIndexValue(isMultiValue));
    }
    public GenericGeoInfoIndexItem(MiStringIndexKey key, MapMarkerIndexValue value)
    {
        super(key, value);
    }
    private static MapMarkerIndexValue getIndexValue(boolean isMultiValue) {

      MapMarkerIndexValue indexValue = null;

      // Each call returns a new value object, so items never share one.
      if (isMultiValue)
        indexValue = new Generic_MapMarkerIndexMultiValue();
      else
        indexValue = new Generic_MapMarkerIndexSingleValue(); 
      
      return indexValue;
    }
}
