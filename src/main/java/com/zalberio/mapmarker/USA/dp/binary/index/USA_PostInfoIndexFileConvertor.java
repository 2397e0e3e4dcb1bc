package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SingleValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/**
 * Converts a single-value PostInfo index file into a USA_PostInfoIndexFile. Key, value and target
 * types come from the three factory methods below.
 */
public class USA_PostInfoIndexFileConvertor extends SingleValueIndexFileConvertor
{
   /**
    * Create a convertor
    * @param sourceFileName The name of the file to convert from
    * @param destinationFileName The name of the file to convert to
    */
   public USA_PostInfoIndexFileConvertor(String sourceFileName, String destinationFileName)
   {
      super(sourceFileName, destinationFileName);
   }

   /** get an instance of the index key container that is being used by this file. */
   public MapMarkerIndexKey getIndexKeyType()
   {
      // Each call returns a new key container, built the same way as in USA_PostInfoIndex.
      return new PostInfoIndexKey(new USA_PostalBase());
   }

   /** get an instance of the index value container that is being used by this file. */
   protected MapMarkerIndexValue getIndexValueType()
   {
      // The value container used for each entry read from the source file.
      return new StandardPostInfoIndexValue();
   }

   /** get an instance of the index file that is being converted to. */
   public MapMarkerBinaryIndexFile getIndexFileType()
   {
      // The file type the converted entries are written to.
      return new USA_PostInfoIndexFile();
   }
}
