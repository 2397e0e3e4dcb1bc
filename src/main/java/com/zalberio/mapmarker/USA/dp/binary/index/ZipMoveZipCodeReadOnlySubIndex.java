/*
 * Defines the level-0 read-only sub-index shared by ZipMoveReadOnlyIndex and
 * ZipMoveNoTypesReadOnlyIndex. Its keys are MapMarkerIntSubIndexKey and its values are
 * MapMarkerNextIndexValue.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class ZipMoveZipCodeReadOnlySubIndex extends ReadOnlyTreeSubIndex
{
  @Override
  protected MapMarkerIndexKey getIndexKeyType()
  {
    return new MapMarkerIntSubIndexKey();
  }

  @Override
  protected Object getIndexValueType()
  {
    return new MapMarkerNextIndexValue();
  }

  /**
   * Returns false, while both level-1 read-only sub-indexes placed after it return true.
   */
  @Override
  protected boolean isTerminal()
  {
    return false;
  }
}
