package com.zalberio.mapmarker.generic.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

/**
 * This interface enforces the methods that we need to use on the index values, in order to use 
 * the same index classes for single and multi value indexes.
 * See MapMarkerIndexSingleValue, MapMarkerIndexMultiValue
 *
 */
public interface IGenericMapMarkerIndexValue extends MapMarkerIndexValue
{
  /**
   * Lets callers treat single and multi values through one type. Where a kind has no such data, it
   * may return 0 and ignore writes.
   */
  public short getValueCount();

  public long getOffset();

  public void combine(MapMarkerIndexMultiValue value);

  public long getOffsetAt(short index);
  public void addOffset(long offset);
}
