package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
* MapMarkerKey representing an Key ID key. This class supports its use a key in the index.
* @see MapMarkerIndexKey
*/
public class MapMarkerIntIndexKey implements MapMarkerIndexKey
{
   /**
   An integer value for this key which should should correspond to
   some user defined ConstantID.
   */
   private int value;

   /**
   Default constructor.
   Sets the key to -1 (default unset value).
   */
   public MapMarkerIntIndexKey()
   {
   // -1 marks a key that has not been set or read yet.
   this(-1);
   }

   /**
   Sets the key value.
   @param keyValue an integer which should correspond to some user
   defined ConstantID.
   */
   public MapMarkerIntIndexKey( int keyValue )
   {
   value = keyValue;
   }


   /**
   Writes the key to the specified DataOutput.
   @param out the DataOutput to write the key to.
   @throws IOException if a problem occurs.
   */
   public void write(DataOutput out) throws IOException
   {
   // Four bytes, big-endian; read() must consume the same four bytes.
   out.writeInt( value );
   }

   /**
   Reads in a new key from the specified DataInput.
   @param in the DataInput which contains the key.
   @throws IOException if a problem occurs.
   */
   public void read(DataInput in) throws IOException
   {
   value = in.readInt();
   }

   /**
   Compares the value of this key to another key.
   Returns true if they are equivalent, false otherwise.
   */
   public boolean equals(Object target)
   {
   // target must be a MapMarkerIntIndexKey; any other type throws ClassCastException.
   MapMarkerIntIndexKey newKey = (MapMarkerIntIndexKey)target;
   return value == newKey.value;
   }

   public int compareTo(Object target)
   {
   MapMarkerIntIndexKey newKey = (MapMarkerIntIndexKey)target;
   return value - newKey.value;
   }
}
