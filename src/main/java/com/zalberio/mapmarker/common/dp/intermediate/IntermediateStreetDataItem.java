package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * On disk the item is the base fields, then a one-byte browse-key count followed by the keys, then
 * the segment. read must consume the parts in exactly this order.
 */
public class IntermediateStreetDataItem
   extends IntermediateDataItem
   implements IDataItem
{
   private IntermediateSegmentDataItem segment  = null;
   private ArrayList browseKeys = null;

   public void setSegment(IntermediateSegmentDataItem aSegmentDataItem)
   {
      segment = aSegmentDataItem;
   }

   public IntermediateSegmentDataItem getSegment()
   {
      return segment;
   }
   
   public void setBrowseKeys(ArrayList aBrowseKeyArrayList)
   {
      browseKeys = aBrowseKeyArrayList;
   }

   
   public ArrayList getBrowseKeys()
   {
      return browseKeys;
   }
   
   /**
    * writes the number of browse keys as a single byte, followed by each key.
    * 
    * @param dos The output stream where the file is written to.
    *
    * @throws IOException when there's a basic IO error.
    * @throws MMJEDataCorruptedException when the data is corrupted.
    */

   public void writeBrowseKeys(DataOutput dos)
      throws IOException, MMJEDataCorruptedException
   {
      if(browseKeys != null)
      {
         int numberOfBrowseKeys = browseKeys.size();
         
         // writeByte keeps only the low 8 bits, so the list must hold 255 keys or fewer. For
         // example, 256 keys would be counted as 0 while all 256 keys were still written.
         dos.writeByte(numberOfBrowseKeys);
         
         for(int i = 0; i < numberOfBrowseKeys; i++)
         {
            MapMarkerBrowseMultiLevelIndexKey aKey = (MapMarkerBrowseMultiLevelIndexKey)browseKeys.get(i);
            aKey.write(dos);
         }
      }
      else
      {
         // A null list is written as a count of 0 and reads back as a null list.
         dos.writeByte(0);
      }
   }
   
   /**
    * this method writes the data into the binary file.
    * 
    * @param dos The output stream where the file is written to.
    *
    * @throws IOException when there's a basic IO error.
    * @throws MMJEDataCorruptedException when the data is corrupted.
    */
   public void write(DataOutput dos)
      throws IOException, MMJEDataCorruptedException
   {
      super.write(dos);                     // Write the base stuff

      writeBrowseKeys(dos);
      
      // The segment must be set before writing.
      segment.write(dos);
   }

   public void addBrowseKey(MapMarkerBrowseMultiLevelIndexKey aBrowseKey)
   {
      if(browseKeys == null)
      {
         browseKeys = new ArrayList();
      }
      
      browseKeys.add(aBrowseKey);
   }
   
   /**
    * reads in all browse keys associated with the street level object.
    *
    * @param dis The input stream where read data comes from.
    *
    * @exception IOException when there's a basic IO error.
    * @exception MMJEDataCorruptedException when the data is corrupted.
   */

   public void readBrowseKeys(DataInput dis)
      throws IOException, MMJEDataCorruptedException
   {
      // The count is read unsigned to match the 0 to 255 range written by writeBrowseKeys. Keys
      // are appended to any list already present.
      int numberOfBrowseKeys = dis.readUnsignedByte();
      
      for(int i = 0; i < numberOfBrowseKeys; i++)
      {
         MapMarkerBrowseMultiLevelIndexKey aKey = new MapMarkerBrowseMultiLevelIndexKey();
         aKey.read(dis);
         addBrowseKey(aKey);
      }
   }
   
   protected IntermediateSegmentDataItem getIntermediateSegmentDataItemType()
   {
      return new IntermediateSegmentDataItem();
   }
   
   /**
    * reads in all of the data for the object.
    *
    * @param dis The input stream where read data comes from.
    *
    * @exception IOException when there's a basic IO error.
    * @exception MMJEDataCorruptedException when the data is corrupted.
    */

   public void read(DataInput dis)
      throws IOException, MMJEDataCorruptedException
   {
      super.read(dis);

      browseKeys = null;
      readBrowseKeys(dis);
      
      // A new segment is created on every read, so nothing from an earlier segment carries over.
      segment = getIntermediateSegmentDataItemType();
      segment.read(dis);
   }
}
