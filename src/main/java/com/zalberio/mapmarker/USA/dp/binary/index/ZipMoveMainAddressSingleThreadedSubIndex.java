/*
 * Defines the single-threaded tree sub-index that ZipMoveSingleThreadedIndexFile builds for level
 * 1, with MiStringIndexKey keys and MapMarkerIndexSingleValue values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class ZipMoveMainAddressSingleThreadedSubIndex extends MapMarkerSingleThreadedTreeSubIndex
{
  @Override
  public MapMarkerIndexKey getIndexKeyType()
  {
    return new MiStringIndexKey();
  }

  @Override
  public Object getIndexValueType()
  {
    return new MapMarkerIndexSingleValue();
  }

  /**
   * Returns true, the opposite of the level-0 ZIP code sub-index; each getter here hands back a
   * fresh object.
   */
  @Override
  public boolean isTerminal()
  {
    return true;
  }
}
