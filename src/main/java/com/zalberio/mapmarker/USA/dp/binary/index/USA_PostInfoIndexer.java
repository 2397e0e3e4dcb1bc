/*
 * Builds a sparse zip index from a file of post-info records. It reads the records in order from
 * the ".jdr" file. Each time the zip value changes, it writes to the ".tzx" file an int key
 * followed by the offset where that record starts. getZip5 supplies the zip of each record, and
 * end-of-file is the normal way the loop finishes. Failures are rethrown as DataCreationException,
 * tagged as either a data-file or an index-file error.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class USA_PostInfoIndexer
{
   public USA_PostInfoIndexer()
   {
   }

   /** Get the zip 5 key for a PostInfoDataItem, or -1 if it has none */
   public int getZip5(PostInfoDataItem postInfoDataItem)throws DataCreationException
   {
      try
      {
         int zip5 = -1;
         // The first slot present wins, checked in this order: unsigned byte 2, then unsigned
         // short 1, then int 34. For example, an item with both byte 2 and short 1 yields the byte
         // value. An item with none of the three keeps -1.
         if (postInfoDataItem.hasUnsignedByte(2))
            zip5 = postInfoDataItem.getUnsignedByte(2);
         else if (postInfoDataItem.hasUnsignedShort(1))
            zip5 = postInfoDataItem.getUnsignedShort(1);
         else if (postInfoDataItem.hasInteger(34))
            zip5 = postInfoDataItem.getInt(34);
         return zip5;
      }
      catch (MMJETypeArraySizeExceededException ex)
      {
         throw new DataCreationException(DataCreationException.POSTINFO_RECORD, ex);
      }
   }

   /**
    * Used on the failure paths so that a close error cannot replace the exception being thrown. It
    * accepts a null file, which happens when its open failed.
    */
   private static void closeQuietly(RandomAccessFile f)
   {
      if (f == null)
         return;
      try
      {
         f.close();
      }
      catch (IOException ignored)
      {
      }
   }

   public void index(String fileName) throws DataCreationException
   {
      RandomAccessFile raf = null;
      RandomAccessFile tzxFile = null;
      try
      {
         raf = new RandomAccessFile(fileName + ".jdr", "r");
      }
      catch (IOException ex)
      {
         throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, ex);
      }
      try
      {
         tzxFile = new RandomAccessFile(fileName + ".tzx", "rw");
         // Truncation drops any entries left by an earlier run, which would otherwise sit past the
         // new ones.
         tzxFile.setLength(0);
      }
      catch (IOException ex)
      {
         closeQuietly(tzxFile);
         closeQuietly(raf);
         throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, ex);
      }
      MMJComplexDataFileMetadata metaData = new MMJComplexDataFileMetadata();
      try
      {
         // The metadata header must be read before the loop, because every record is parsed with
         // it. It also puts the first fpAtRecordStart just past the header.
         metaData.read(raf);
      }
      catch (IOException ex)
      {
         closeQuietly(raf);
         closeQuietly(tzxFile);
         throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, ex);
      }
      int zip5 = -1;
      // Starting at -1 means the first record with a zip always produces an entry. If a record has
      // no zip field, its zip is also -1, so no entry is written for it until a real zip appears.
      int oldZip = -1;
      try
      {
         // Write one index entry at the first record of each new zip code
         while(true)
         {
            // The offset is taken before reading so that the entry points at the start of the
            // record, not its end.
            long fpAtRecordStart = raf.getFilePointer();
            PostInfoDataItem postInfoDataItem = new PostInfoDataItem();
            postInfoDataItem.read(raf, metaData);
            zip5 = getZip5(postInfoDataItem);
            // Only a change of zip writes an entry. For example, zips 10001, 10001, 10002 give two
            // entries: the first record's offset for 10001 and the third record's offset for
            // 10002. A zip that comes back after a different one gets a second entry.
            if (oldZip != zip5)
            {
               MapMarkerIntIndexKey key = new MapMarkerIntIndexKey(zip5);
               MapMarkerIndexSingleValue indexSingleValue = new MapMarkerIndexSingleValue(fpAtRecordStart);
               key.write(tzxFile);
               indexSingleValue.write(tzxFile);
               oldZip = zip5;
            }
         }
      }
      catch (EOFException ex)
      {
         //finishedReadingFile.
         try
         {
            // The loop has no other exit, so EOFException marks the normal end of indexing.
            raf.close();
         }
         catch (IOException iox)
         {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, iox);
         }
         try
         {
            tzxFile.close();
         }
         catch (IOException iox)
         {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, iox);
         }
      }
      catch (IOException ioe)
      {
         closeQuietly(raf);
         closeQuietly(tzxFile);
         throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, ioe);
      }
      catch (MMJEDataCorruptedException mmdcex)
      {
         closeQuietly(raf);
         closeQuietly(tzxFile);
         throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, mmdcex);
      }
   }
}
