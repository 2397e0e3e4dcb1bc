/*
 * Builds a two-level read-only ZipMove index whose helper returns the ZIP code sub-index at level
 * 0 and the single-value address sub-index at level 1.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;

public class ZipMoveReadOnlyIndex extends MapMarkerMultiLevelReadOnlyIndexFile
{
  public ZipMoveReadOnlyIndex()
  {
    super(new Helper());
  }

  private static class Helper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
  {
    /**
     * Returns null for every other level, including negatives. Unlike ZipMoveNoTypesReadOnlyIndex,
     * level 1 here carries MapMarkerIndexSingleValue values.
     */
    public IReadOnlySubIndex getSubIndexAt(int levelNumber)
    {
      switch (levelNumber)
      {
        case 0:
          return new ZipMoveZipCodeReadOnlySubIndex();
        case 1:
          return new ZipMoveMainAddressReadOnlySubIndex();
        default:
          return null;
      }
    }
  }
}
