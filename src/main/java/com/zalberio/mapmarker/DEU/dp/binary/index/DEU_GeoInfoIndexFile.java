/*
 * Supplies the index items used by the inherited geo-info index file logic, so that each item
 * pairs a string key with a multi-value entry.
 */
package com.zalberio.mapmarker.DEU.dp.binary.index;

import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class DEU_GeoInfoIndexFile extends EMEA_GeoInfoIndexFile
{
  public DEU_GeoInfoIndexFile() 
  {
  }

  public MapMarkerIndexFileItem getIndexItem()
  {
    return new DEU_MiStringIndexFileItem();
  }

  /**
   * The casts require a MiStringIndexKey and a MapMarkerIndexMultiValue; other key or value types
   * throw ClassCastException.
   */
  public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) 
  {
    return new DEU_MiStringIndexFileItem((MiStringIndexKey)key, (MapMarkerIndexMultiValue)value);
  }
    
  class DEU_MiStringIndexFileItem extends MapMarkerIndexFileItem
  {    
    /**
     * Starts with new, empty key and value objects rather than nulls.
     */
    public DEU_MiStringIndexFileItem() 
    {
      this(new MiStringIndexKey(), new MapMarkerIndexMultiValue());
    }

    public DEU_MiStringIndexFileItem(MiStringIndexKey key, MapMarkerIndexMultiValue index) 
    {
      super(key, index);
    }

  }  
}
