package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerSingleThreadedMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.ISingleThreadedSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelSingleThreadedIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardSingleThreadedNextIndexValue;

/** GeoInfo Index File that is accessed by one and only one thread.
  */
public class USA_GeoInfoSoundexSingleThreadedIndexFile extends MapMarkerMultiLevelSingleThreadedIndexFile
{

   /** This static innter class is designed to call back */
   static private class Helper implements IMapMarkerSingleThreadedMultiLevelIndexFileHelper
   {

      /** Get the appropriate index for the specified level number.
        * @param level level to populate.
        * @return the initialized and ready objects for the level.
        */
      public ISingleThreadedSubIndex getSubIndexAt(int level)
      {
         // Same level layout as the loadable variant: type byte, state string, soundex char,
         // soundex number, soundex char, soundex number. Only level 5 is terminal. Any other level
         // returns null, so the index has exactly six levels.
         switch (level)
         {
            case 0:
               return new TypeLevel();
            case 1:
               return new StateLevel();
            case 2:
               return new SoundexFirstCharLevel();
            case 3:
               return new SoundexNumericNonTerminalLevel();
            case 4:
               // Level 4 reuses the level-2 class, but each call builds a new object, so the two
               // levels share no state.
               return new SoundexFirstCharLevel();
            case 5:
               return new SoundexNumericTerminalLevel();
            default:
               return null;
         }
      }
   }

   /** Create the index file with its level helper */
   public USA_GeoInfoSoundexSingleThreadedIndexFile()
   {
      // The helper is passed up so the base class can ask it for each level's sub-index by number.
      super(new Helper());
   }

   /** A static inner index class */
   static private class TypeLevel extends MapMarkerSingleThreadedTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new ByteSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         // Non-terminal levels here use the single-threaded next-index value. The other variants
         // use MapMarkerNextIndexValue instead.
         return new StandardSingleThreadedNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class StateLevel extends MapMarkerSingleThreadedTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MiStringIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         return new StandardSingleThreadedNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class SoundexFirstCharLevel extends MapMarkerSingleThreadedTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerCharSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         return new StandardSingleThreadedNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class SoundexNumericNonTerminalLevel extends MapMarkerSingleThreadedTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         // Same int key as the terminal level, but it links on to level 4 instead of holding
         // results.
         return new MapMarkerIntSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         return new StandardSingleThreadedNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class SoundexNumericTerminalLevel extends MapMarkerSingleThreadedTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerIntSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         // The terminal level keeps the same multi-value type as the loadable and read-only
         // variants, so one key can hold several results.
         return new MapMarkerIndexMultiValue();
      }

      /** This is always terminal */
      public boolean isTerminal()
      {
         // Must stay the only true one, at level 5. Otherwise lookups would stop early or run past
         // the last level.
         return true;
      }
   }
}
