/*
 * Builds the read-only counterpart of ZipMoveNoTypesIndex, passing the superclass a helper that
 * maps each level number to its sub-index.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;

public class ZipMoveNoTypesReadOnlyIndex extends MapMarkerMultiLevelReadOnlyIndexFile
{
  public ZipMoveNoTypesReadOnlyIndex()
  {
    super(new Helper());
  }

  private static class Helper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
  {
    /**
     * Level 0 gives the integer-keyed ZIP code sub-index and level 1 the null-valued address
     * sub-index; any other level returns null, and each call builds a new instance.
     */
    public IReadOnlySubIndex getSubIndexAt(int levelNumber)
    {
      switch (levelNumber)
      {
        case 0:
          return new ZipMoveZipCodeReadOnlySubIndex();
        case 1:
          return new ZipMoveNoTypesMainAddressReadOnlySubIndex();
        default:
          return null;
      }
    }
  }
}
