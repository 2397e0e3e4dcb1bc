package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A multi-level index key composed of a ZipCode-MainAddress.
  */
public class ZipMoveIndexKey implements MapMarkerMultiLevelIndexKey
{

   /** The two keys for this map marker index key */
   private MapMarkerIndexKey[] m_keys;

   /** The number of levels = 2 by default */
   private int m_levels = 2;

   /** Default constructor for an un-initialized key */
   public ZipMoveIndexKey()
   {
      // Slot 0 holds the int zip key and slot 1 the string address key. This order fixes both the
      // read/write layout and the compare priority.
      m_keys = new MapMarkerIndexKey[m_levels];
      m_keys[0] = new MapMarkerIntSubIndexKey();
      m_keys[1] = new MiStringIndexKey();
   }

   /** Construct a ZipMoveIndexKey with the int value and string key */
   public ZipMoveIndexKey(int keyZip, String mainAddressKey)
   {
      // Runs the default constructor to allocate the array, then replaces both placeholder keys.
      this();
      m_keys[0] = new MapMarkerIntSubIndexKey(keyZip);
      m_keys[1] = new MiStringIndexKey(mainAddressKey);
   }

   /** Get the key at the specified level */
   public MapMarkerIndexKey getKeyAt(int level)
   {
      return m_keys[level];
   }

   /** @return the number of indexable keys */
   public int getLevels()
   {
      return m_levels;
   }

   /** Is it equal */
   public boolean equals(Object obj)
   {
     ZipMoveIndexKey zipIndexKey = (ZipMoveIndexKey)obj;
     return Arrays.equals(m_keys, zipIndexKey.m_keys);
   }

   /** compute the compareTo */
   public int compareTo(Object obj)
   {
      ZipMoveIndexKey otherKey = (ZipMoveIndexKey)obj;
      // The zip decides first, and the address is compared only when zips are equal.
      for (int i= 0; i < m_levels; i++)
      {
         if (!m_keys[i].equals(otherKey.m_keys[i]))
            return m_keys[i].compareTo(otherKey.m_keys[i]);
      }
      return 0;
   }

   /** Write the two keys */
   public void write(DataOutput output) throws IOException
   {
      // Sub-keys are written back to back with no separator. read() must use the same order and
      // types.
      for (int i = 0; i < m_levels; ++i)
         m_keys[i].write(output);
   }

   /** Read the two keys */
   public void read(DataInput input) throws IOException
   {
      for (int i = 0; i < m_levels; ++i)
         m_keys[i].read(input);
   }

   public String toString()
   {
      String returnValue = "";
      // Puts each level on its own line, with a leading newline, so two levels give
      // "\n<zip>\n<address>".
      for (int i = 0; i < m_levels; ++i)
         returnValue += "\n" + m_keys[i].toString();
      return returnValue;
   }
}
