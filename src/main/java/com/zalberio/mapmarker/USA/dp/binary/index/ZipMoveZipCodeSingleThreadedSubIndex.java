/*
 * Defines the level-0 single-threaded sub-index used by both ZipMoveSingleThreadedIndexFile and
 * ZipMoveNoTypesSingleThreadedIndexFile, with MapMarkerIntSubIndexKey keys and a false terminal
 * flag.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardSingleThreadedNextIndexValue;

public class ZipMoveZipCodeSingleThreadedSubIndex extends MapMarkerSingleThreadedTreeSubIndex
{
  @Override
  public MapMarkerIndexKey getIndexKeyType()
  {
    return new MapMarkerIntSubIndexKey();
  }

  /**
   * Uses StandardSingleThreadedNextIndexValue, where the read-only and loadable ZIP code
   * sub-indexes use MapMarkerNextIndexValue.
   */
  @Override
  public Object getIndexValueType()
  {
    return new StandardSingleThreadedNextIndexValue();
  }

  @Override
  public boolean isTerminal()
  {
    return false;
  }
}
