/*
 * Defines the single-threaded level-1 sub-index of ZipMoveNoTypesSingleThreadedIndexFile. It
 * differs from ZipMoveMainAddressSingleThreadedSubIndex only in returning MapMarkerIndexNullValue
 * as its value type.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class ZipMoveNoTypesSingleThreadedSubIndex extends MapMarkerSingleThreadedTreeSubIndex
{
  @Override
  public MapMarkerIndexKey getIndexKeyType()
  {
    return new MiStringIndexKey();
  }

  @Override
  public Object getIndexValueType()
  {
    return new MapMarkerIndexNullValue();
  }

  /**
   * Returns true, unlike the level-0 ZIP code sub-index, which returns false.
   */
  @Override
  public boolean isTerminal()
  {
    return true;
  }
}
