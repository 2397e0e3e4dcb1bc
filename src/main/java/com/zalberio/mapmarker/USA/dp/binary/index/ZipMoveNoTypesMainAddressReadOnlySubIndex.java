/*
 * Reuses the level-1 read-only address sub-index, inheriting its key type and terminal flag, but
 * with MapMarkerIndexNullValue values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;

public class ZipMoveNoTypesMainAddressReadOnlySubIndex extends ZipMoveMainAddressReadOnlySubIndex
{
  @Override
  protected Object getIndexValueType()
  {
    return new MapMarkerIndexNullValue();
  }
}
