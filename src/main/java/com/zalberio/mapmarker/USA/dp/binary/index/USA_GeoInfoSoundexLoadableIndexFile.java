package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelLoadableMapMarkerIndex;

/** Loadable GeoInfo soundex index file made of multiple tree sub-index levels.
  */
public class USA_GeoInfoSoundexLoadableIndexFile extends MultiLevelLoadableMapMarkerIndex
{

   /** This static innter class is designed to call back */
   static private class Helper implements IMultiLevelMapMarkerIndexHelper
   {

      /** Get the appropriate index for the specified level number.
        * @param level level to populate.
        * @return the initialized and ready objects for the level.
        */
      public ILoadableMapMarkerSubIndex getSubIndexAt(int level)
      {
         // Levels in order: type byte, state string, soundex first char, soundex number, soundex
         // first char, soundex number. Only level 5 is terminal, and only it holds multi-values.
         // Any other level number returns null, so this index has exactly six levels, 0 through 5.
         switch (level)
         {
            case 0:
               return new TypeLevel();
            case 1:
               return new StateLevel();
            // Levels 2 and 4 use the same char-key class, but each call returns a new instance, so
            // the two levels never share one object.
            case 2:
               return new SoundexFirstCharLevel();
            // Same int key as level 5, but non-terminal: it links on to level 4 instead of holding
            // results.
            case 3:
               return new SoundexNumericNonTerminalLevel();
            case 4:
               return new SoundexFirstCharLevel();
            case 5:
               return new SoundexNumericTerminalLevel();
            default:
               return null;
         }
      }
   }

   /** Create the index file with its level helper */
   public USA_GeoInfoSoundexLoadableIndexFile()
   {
      // The helper is passed up so the base class can ask it for each level's sub-index by number.
      super(new Helper());
   }

   /** A static inner index class */
   static private class TypeLevel extends LoadableMapMarkerTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         // Level 0 is keyed by a single byte.
         return new ByteSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class StateLevel extends LoadableMapMarkerTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MiStringIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class SoundexFirstCharLevel extends LoadableMapMarkerTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerCharSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         // Non-terminal levels store a next-index value pointing into the level below.
         return new MapMarkerNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class SoundexNumericNonTerminalLevel extends LoadableMapMarkerTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerIntSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         return new MapMarkerNextIndexValue();
      }

      /** This is always non-terminal */
      public boolean isTerminal()
      {
         return false;
      }
   }

   /** A static inner index class */
   static private class SoundexNumericTerminalLevel extends LoadableMapMarkerTreeSubIndex
   {
      /** Get the index class for this level */
      public MapMarkerIndexKey getIndexKeyType()
      {
         return new MapMarkerIntSubIndexKey();
      }

      /** Get the value type for the level */
      public Object getIndexValueType()
      {
         // Only the terminal level stores multi-values, so one key can hold several results.
         return new MapMarkerIndexMultiValue();
      }

      /** This is always terminal */
      public boolean isTerminal()
      {
         // Must stay the only true one, at the last level, or lookups would stop early or run past
         // level 5.
         return true;
      }
   }
}
