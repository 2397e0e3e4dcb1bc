/*
 * Builds the single-threaded two-level ZipMove index, handing the superclass a helper that picks a
 * sub-index per level: ZIP code at 0 and single-value address at 1.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerSingleThreadedMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.ISingleThreadedSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelSingleThreadedIndexFile;

public class ZipMoveSingleThreadedIndexFile extends MapMarkerMultiLevelSingleThreadedIndexFile
{
  public ZipMoveSingleThreadedIndexFile()
  {
    super(new ZipMoveSingleThreadedMultiLevelIndexFileHelper());
  }


  private static class ZipMoveSingleThreadedMultiLevelIndexFileHelper implements IMapMarkerSingleThreadedMultiLevelIndexFileHelper
  {
    /**
     * Creates a new sub-index on each call and returns null for any level other than 0 and 1, so
     * adding a level means adding a case here.
     */
    public ISingleThreadedSubIndex getSubIndexAt(int levelNumber)
    {
      switch (levelNumber)
      {
        case 0:
          return new ZipMoveZipCodeSingleThreadedSubIndex();
        case 1:
          return new ZipMoveMainAddressSingleThreadedSubIndex();
        default:
          return null;
      }
    }
  }
}
