/*
 * Builds a read-only index arranged as six tree levels, laid out by the helper passed to the
 * superclass. The helper's getSubIndexAt maps a level number to a new sub-index object. Each
 * object reports three things: its key type, its value type and whether it is terminal. The key
 * types run byte, string, char, int, char, int from level 0 to level 5. Levels 0 to 4 hold
 * next-index values that lead down a level. Only level 5 is terminal and holds multi-values, so a
 * lookup walks the levels in that order and ends there.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class USA_GeoInfoSoundexReadOnlyIndexFile extends MapMarkerMultiLevelReadOnlyIndexFile
{

   /**
    * The level layout comes only from the helper passed here.
    */
   public USA_GeoInfoSoundexReadOnlyIndexFile()
   {
      super(new USA_GeoInfoSoundexReadOnlyIndexFileHelper());
   }

   /**
    * Used at level 2. Its key and value types match the level 4 class, so levels 2 and 4 read
    * alike.
    */
   private static final class CountyFirstLetterSubIndex extends ReadOnlyTreeSubIndex
   {
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerCharSubIndexKey();
      }

      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      public boolean isTerminal()
      {
         return false;
      }
   }

   /**
    * Used at level 3. It differs from the level 5 class only in its value type and terminal flag:
    * it yields a link to the next level instead of results.
    */
   private static final class CountyNumericSubIndex extends ReadOnlyTreeSubIndex
   {
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerIntSubIndexKey();
      }

      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      public boolean isTerminal()
      {
         return false;
      }
   }

   /**
    * Level 0, keyed by a single byte.
    */
   private static final class TypeSubIndex extends ReadOnlyTreeSubIndex
   {
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new ByteSubIndexKey();
      }

      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      public boolean isTerminal()
      {
         return false;
      }
   }

   /**
    * Used at level 4, after the int-keyed level 3.
    */
   private static final class USA_GeoInfoReadOnlySoundexFirstCharLevelSubIndex extends ReadOnlyTreeSubIndex
   {
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerCharSubIndexKey();
      }

      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      public boolean isTerminal()
      {
         return false;
      }
   }

   /**
    * Used at level 5, the only terminal level. Its multi-value entries are where a lookup stops.
    */
   private static final class USA_GeoInfoReadOnlySoundexNumericLevelSubIndex extends ReadOnlyTreeSubIndex
   {
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerIntSubIndexKey();
      }

      public Object getIndexValueType()
      {
         return new MapMarkerIndexMultiValue();
      }

      public boolean isTerminal()
      {
         return true;
      }
   }

   /**
    * Level 1, keyed by a string.
    */
   private static final class USA_GeoInfoReadOnlyStateSubIndex extends ReadOnlyTreeSubIndex
   {
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MiStringIndexKey();
      }

      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      public boolean isTerminal()
      {
         return false;
      }
   }

   private static final class USA_GeoInfoSoundexReadOnlyIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
   {
      /**
       * Each call returns a new instance, so callers never share a level object.
       */
      public IReadOnlySubIndex getSubIndexAt(int level)
      {
         switch (level)
         {
            case 0:
               return new TypeSubIndex();
            case 1:
               return new USA_GeoInfoReadOnlyStateSubIndex();
            case 2:
               return new CountyFirstLetterSubIndex();
            case 3:
               return new CountyNumericSubIndex();
            case 4:
               return new USA_GeoInfoReadOnlySoundexFirstCharLevelSubIndex();
            case 5:
               return new USA_GeoInfoReadOnlySoundexNumericLevelSubIndex();
            default:
               // Any level outside 0 to 5 yields null, which caps this layout at six levels.
               return null;
         }
      }
   }
}
