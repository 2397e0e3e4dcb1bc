/*
 * Builds the single-threaded form of the no-types ZipMove index. Its helper supplies
 * ZipMoveZipCodeSingleThreadedSubIndex at level 0 and ZipMoveNoTypesSingleThreadedSubIndex at
 * level 1.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerSingleThreadedMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.ISingleThreadedSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelSingleThreadedIndexFile;

public class ZipMoveNoTypesSingleThreadedIndexFile extends MapMarkerMultiLevelSingleThreadedIndexFile
{

  /**
   * Accepts the implementation of an helper class to the super class.
   */
  public ZipMoveNoTypesSingleThreadedIndexFile()
  {
    super(new Helper());
  }

  private static class Helper implements IMapMarkerSingleThreadedMultiLevelIndexFileHelper
  {
    /**
     * Any level other than 0 or 1 returns null. Every call makes a fresh sub-index, so asking for
     * the same level twice gives the superclass two separate objects.
     */
    public ISingleThreadedSubIndex getSubIndexAt(int levelNumber)
    {
      switch (levelNumber)
      {
        case 0:
          return new ZipMoveZipCodeSingleThreadedSubIndex();
        case 1:
          return new ZipMoveNoTypesSingleThreadedSubIndex();
        default:
          return null;
      }
    }
  }
}
