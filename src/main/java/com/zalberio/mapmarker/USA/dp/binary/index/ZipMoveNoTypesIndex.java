/*
 * Builds a two-level loadable index whose helper hands the superclass an integer-keyed ZIP code
 * sub-index at level 0 and a string-keyed, null-valued address sub-index at level 1.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelLoadableMapMarkerIndex;

public class ZipMoveNoTypesIndex extends MultiLevelLoadableMapMarkerIndex
{
  public ZipMoveNoTypesIndex()
  {
    super(new ZipMoveNoTypesIndexHelper());
  }

  private static class ZipMoveNoTypesIndexHelper implements IMultiLevelMapMarkerIndexHelper
  {
    /**
     * Level 0 is non-terminal and level 1 is terminal; any other number, negatives included,
     * returns null, and each call builds a new sub-index.
     */
    public ILoadableMapMarkerSubIndex getSubIndexAt(int levelNumber)
    {
      switch (levelNumber)
      {
        case 0:
          return new ZipMoveZipCodeSubIndexNoFile();
        case 1:
          return new ZipMoveNoTypesMainAddressSubIndexNoFile();
        default:
          return null;
      }
    }
  }
}
