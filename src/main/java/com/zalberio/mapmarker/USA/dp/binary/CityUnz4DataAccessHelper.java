/*
 * Turns a USA_CityUnz4DataItem read from an MMJ data file into a ValidAddOnRecord. The data access
 * object gets its metadata and item types from this helper, then passes each decoded item to
 * makeDataRecord. A field is copied only when the item holds it, so absent fields keep the
 * record's defaults.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.ValidAddOnRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;

public class CityUnz4DataAccessHelper implements IDataAccessHelper
{
   public CityUnz4DataAccessHelper()
   {
      super();
   }

   public MMJDataFileMetadata getMetadataType()
   {
      return new MMJDataFileMetadata();
   }

   public IDataFileDataItem getDataItemType()
   {
       return new USA_CityUnz4DataItem();
   }

   public Object makeDataRecord (IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException
   {
      USA_CityUnz4DataItem item = (USA_CityUnz4DataItem)dataItem;
      ValidAddOnRecord record = new ValidAddOnRecord();

      try
      {
         // Slots used: integer 0 is the zipcode, strings 0 to 2 are the low ZIP+4, high ZIP+4 and
         // carrier route, and char 0 is the record type.
         if (item.hasInteger (0))
         {
            record.setZipcode(item.getInt(0));
         }

         if (item.hasString (0))
         {
            record.setLowZip4(item.getString(0));
         }

         if (item.hasString (1))
         {
             record.setHighZip4(item.getString(1));
         }

         if (item.hasChar (0))
         {   
            record.setRecordType(item.getChar(0));
         }    

         if (item.hasString (2))
         {
             record.setCarrierRoute (item.getString(2));
         }

         // The boolean's value is never read; having one in slot 0 is enough to mark the record as
         // default.
         if (item.hasBoolean(0))
         {
             record.setIsDefault();
         }
         
         return record;
      }
      catch (MMJETypeArraySizeExceededException e)
      {
         // An array size error from any getter aborts the whole record and is rethrown as a
         // LocalizationException.
         throw new LocalizationException (e);
      }
   }
}
