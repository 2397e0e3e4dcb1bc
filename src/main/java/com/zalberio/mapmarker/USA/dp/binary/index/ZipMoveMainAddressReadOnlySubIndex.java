/*
 * Describes the read-only tree sub-index that ZipMoveReadOnlyIndex uses at level 1. It pairs
 * string keys with single values, and each getter returns a new object.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class ZipMoveMainAddressReadOnlySubIndex extends ReadOnlyTreeSubIndex
{
  @Override
  protected MapMarkerIndexKey getIndexKeyType()
  {
    return new MiStringIndexKey();
  }

  @Override
  protected Object getIndexValueType()
  {
    return new MapMarkerIndexSingleValue();
  }

  /**
   * Returns true, while the level-0 ZIP code sub-index returns false;
   * ZipMoveNoTypesMainAddressReadOnlySubIndex inherits this.
   */
  @Override
  protected boolean isTerminal()
  {
    return true;
  }
}
