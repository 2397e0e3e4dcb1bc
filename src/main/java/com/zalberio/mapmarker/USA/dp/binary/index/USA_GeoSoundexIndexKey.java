package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.USA_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A index key class composed of three keys: state, soundex first character and soundex numeric value. */
public class USA_GeoSoundexIndexKey implements MapMarkerMultiLevelIndexKey
{

   /** The sub-keys this key reads and writes, one per level */
   private MapMarkerIndexKey[] m_keys;

   /** Helper values size.  This is the number of levels for this index */
   private static final int LEVELS = 3;

   /** Create an empty key */
   public USA_GeoSoundexIndexKey()
   {
      // Sub-key order (state, first char, numeric value) sets both the byte order for read/write
      // and the priority in compareTo.
      m_keys = new MapMarkerIndexKey[LEVELS];
      m_keys[0] = new MiStringIndexKey();
      m_keys[1] = new MapMarkerCharSubIndexKey();
      m_keys[2] = new MapMarkerIntSubIndexKey();
   }

   /** Create an index key from a geo soundex key */
   public USA_GeoSoundexIndexKey(USA_GeoSoundexKey geoSoundexKey)
   {
      m_keys = new MapMarkerIndexKey[LEVELS];
      // Filled in the same order as the empty constructor, so a key built here reads and writes
      // like one filled by read().
      m_keys[0] = new MiStringIndexKey(geoSoundexKey.getState());
      m_keys[1] = new MapMarkerCharSubIndexKey(geoSoundexKey.getSoundexKey().getFirstChar());
      m_keys[2] = new MapMarkerIntSubIndexKey(geoSoundexKey.getSoundexKey().getNumericValue());
   }

   /** Get the number of levels of this key */
   public int getLevels()
   {
      return LEVELS;
   }

   /** Get the key object at the spacified level */
   public MapMarkerIndexKey getKeyAt(int level)
   {
      return m_keys[level];
   }

   /** Write the key data */
   public void write(DataOutput output) throws IOException
   {
         // Writes all three sub-keys back to back, with no count or separator. read() must use the
         // same order and the same sub-key types.
         for (int i = 0; i < LEVELS; ++i)
            m_keys[i].write(output);
   }


   /** Read the key data */
   public void read(DataInput input) throws IOException
   {
         for (int i = 0; i < LEVELS; ++i)
            m_keys[i].read(input);
   }

   /** If the are equal literally */
   public boolean equals(Object obj)
   {
      USA_GeoSoundexIndexKey otherKey = (USA_GeoSoundexIndexKey)obj;
      // Compared slot by slot through each sub-key's own equals.
      return Arrays.equals(m_keys, otherKey.m_keys);
   }

   /** Hash code consistent with equals; the char and int sub-keys have no hashCode, so their text is hashed */
   public int hashCode()
   {
      int hash = 0;
      for (int i = 0; i < LEVELS; ++i)
         hash = 31 * hash + m_keys[i].toString().hashCode();
      return hash;
   }

   /** Compare keys */
   public int compareTo(Object obj)
   {
      USA_GeoSoundexIndexKey otherKey = (USA_GeoSoundexIndexKey)obj;
      // Compares level by level, and the first differing level decides. Example: different states
      // order by state alone, whatever the soundex values.
      for (int i= 0; i < LEVELS; ++i)
      {
         if (!m_keys[i].equals(otherKey.m_keys[i]))
            return m_keys[i].compareTo(otherKey.m_keys[i]);
      }
      return 0;
   }
}
