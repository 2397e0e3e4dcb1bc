package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelLoadableMapMarkerIndex;

/** The ZipMoveIndex.
  */
public class ZipMoveIndex extends MultiLevelLoadableMapMarkerIndex
{

   /** This static innter class is designed to call back */
   static private class ZipMoveIndexHelper implements IMultiLevelMapMarkerIndexHelper
   {

      /** Get the appropriate index for the specified level number.
        * @param level level to populate.
        * @return the initialized and ready objects for the level.
        */
      public ILoadableMapMarkerSubIndex getSubIndexAt(int level)
      {
         // Level 0 is keyed by zip code and level 1 by main address. Any other level returns null,
         // so the index has two levels.
         switch (level)
         {
            case 0:
               return new ZipMoveZipCodeSubIndexNoFile();
            case 1:
               return new ZipMoveMainAddressSubIndexNoFile();
            default:
               return null;
         }
      }
   }

   /** Create the ZipMove index with its level helper */
   public ZipMoveIndex()
   {
      // The helper is passed up so the base class can ask it for each level's sub-index by number.
      super(new ZipMoveIndexHelper());
   }
}
