/*
 * Converts street records to and from a tree of intermediate data items and keeps them in one
 * scratch file, where each one is addressed by the byte offset it was written at.
 * putIntermediateData turns an MMJStreetRecord, with its segment, ranges and range units, into a
 * matching IntermediateStreetDataItem tree whose fields sit in numbered typed slots. It writes
 * that tree at the stream's current position and returns the position wrapped in an ID.
 * getIntermediateData seeks to such an offset, reads the item tree back and rebuilds the record
 * tree through factory methods that subclasses can override. Writes, reads and seeks all share one
 * RandomAccessDataStream and its single file pointer. open must come before any put or get, and
 * since open normally deletes the old file, IDs obtained before an open no longer refer to the
 * same data.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.util.DoublePoint;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stores street records in one scratch file and reads them back by the file offset each one was
 * written at. Each record is held as an IntermediateStreetDataItem tree. The slot numbers used
 * when writing must match the slot numbers used when reading, type by type.
 */
public class IntermediateStreetDataFileFormatHandler implements IIntermediateDataHandler
{
   /**
    * The path is fixed at construction. open and cleanUp both delete this file, and open then
    * opens a new stream on the same path.
    */
   private File dataFile = null;
   /**
    * Null until open succeeds, and null again after a successful close. Every read, write, seek
    * and pointer query goes through this one object, so there is no separate read position and
    * write position.
    */
   private RandomAccessDataStream dataStream = null;

   /**
    * Only records the path. Nothing on disk is created or removed until open or cleanUp is called.
    */
   public IntermediateStreetDataFileFormatHandler(String aDataFileName)
   {
      dataFile = new File(aDataFileName);
   }

   public void open() throws DataSourceException
   {
      // Every open starts from an empty file unless debug level 5 is nonzero. In that case the old
      // file is left in place and the stream is opened on it.
      deleteDataFile();

      // If deleteDataFile throws, execution never gets here and dataStream keeps whatever value it
      // had before this call.
      try
      {
         dataStream = new RandomAccessDataStream(dataFile);
      }
      catch(IOException ioe)
      {
         // Failures in opening, closing, deleting or filling typed slots all report code 14.
         // Failures in reading or writing a record report code 13.
         throw new DataSourceException(14, ioe);
      }

   }

   public void close() throws DataSourceException
   {
      // A handler that was never opened also has a null stream, so calling close before open does
      // nothing and throws nothing.
      if (dataStream != null)
      {

         try
         {
            dataStream.close();
            // The stream is cleared only after a successful close. A second close is then a no-op,
            // while a close that failed leaves the stream set.
            dataStream = null;
         }
         catch(IOException e)
         {
            throw new DataSourceException(14, e);
         }

      }

   }

   /**
    * Deletes the file but leaves dataStream as it is, so a stream that is still open is neither
    * closed nor cleared here. The same debug setting that stops open from deleting also stops this
    * delete.
    */
   public void cleanUp() throws DataSourceException
   {
      deleteDataFile();
   }

   private void deleteDataFile() throws DataSourceException
   {
      // Any nonzero value for debug level 5 keeps the file on disk and only logs that fact. A file
      // that does not exist is logged, not treated as an error.
      if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) == DebugLevel.DEBUG_OFF)
      {
         // A missing file counts as already deleted, so calling cleanUp before any open only logs
         // a status line and returns normally.
         if(dataFile.exists())
         {
            // File.delete reports failure by returning false rather than by throwing, so the
            // result is checked here. A false result is turned into code 14 after two log lines.
            if(!dataFile.delete())
            {
               DataCreationLogger.getLogger().logInternalError("AbstractUDDataProvider:: delete(): ");
               DataCreationLogger.getLogger().logError("Unable to delete file: " + dataFile.getAbsolutePath());
               throw new DataSourceException(14);
            }
         }
         else
         {
            DataCreationLogger.getLogger().logStatus("Tried to delete " + dataFile.getAbsolutePath() +
               " but it did not exist.");
         }
      }
      else
      {
         DataCreationLogger.getLogger().logStatus("Did not attempt to delete " + dataFile.getAbsolutePath() +
            " due to current DebugLevel.");
      }

   }

   /**
    * Valid only between open and close, because with a null stream this dereference throws
    * NullPointerException. putIntermediateData calls it to learn where the next item will start.
    */
   protected long getFilePointer() throws IOException
   {
      return dataStream.getFilePointer();
   }

   /**
    * Used only by getIntermediateData. The offset must be one that putIntermediateData returned
    * since the file was last opened, and it is passed on exactly as given.
    */
   protected void seek(long v) throws IOException
   {
      dataStream.seek(v);
   }

   /**
    * getOutput and getInput return the same stream, so writes and reads share one file pointer.
    */
   protected DataOutput getOutput()
   {
      return dataStream;
   }

   protected DataInput getInput() throws DataSourceException
   {
      return dataStream;
   }

   /**
    * The argument must be an MMJStreetRecord, or the cast throws a ClassCastException that is not
    * wrapped. Conversion also needs the street's segment to be set and its address to be non-null.
    */
   public IDataRecordID putIntermediateData(Object dataObject) throws DataSourceException
   {
      MMJStreetRecord record = (MMJStreetRecord) dataObject;

      try
      {
         // The offset is captured before writing, so the returned ID points at the first byte of
         // this item. The item lands at the current file pointer, which getIntermediateData moves
         // by seeking.
         IDataRecordID rid = new IntermediateFileStreetDataRecordID(getFilePointer());
         // The whole item tree is built before any byte is written. A DataSourceException from the
         // converters therefore passes through with code 14 and leaves the file unchanged.
         IntermediateStreetDataItem streetItem = makeStreetDataItem(record);
         // If this write fails part way, the bytes already written stay in the file, no ID is
         // returned for them, and the failure surfaces as code 13.
         streetItem.write(getOutput());
         return rid;
      }
      catch (IOException e)
      {
         throw new DataSourceException(13, e);
      }
      catch (MMJEDataCorruptedException e)
      {
         throw new DataSourceException(13, e);
      }

   }
   
   /**
    * Subclasses can override this to read a different item type.
    */
   protected IntermediateStreetDataItem getIntermediateStreetDataItemType()
   {
      // Used only on the read path. makeStreetDataItem always builds the base
      // IntermediateStreetDataItem for writing, so the type returned here has to read the layout
      // that the base type writes.
      return new IntermediateStreetDataItem();
   }

   /**
    * Returns an MMJStreetRecord, or the subtype supplied by getStreetRecordType, rebuilt from the
    * item at the ID's offset. Each call reads from disk again and builds new record objects, so
    * two gets of the same ID return separate records.
    */
   public Object getIntermediateData(IDataRecordID dataRecordID) throws DataSourceException
   {
         try
         {
            // The ID must be an IntermediateFileStreetDataRecordID. Any other type fails with
            // ClassCastException.
            long dataOffset = ((IntermediateFileStreetDataRecordID)dataRecordID).getOffset();
            // The offset must point at the first byte of an item, because read cannot find item
            // boundaries by itself and reads from wherever the pointer is.
            seek(dataOffset);
   
            IntermediateStreetDataItem streetItem = getIntermediateStreetDataItemType();
            // Consumes the base fields, the browse keys and the segment in that order. streetItem
            // is fully populated before any conversion to records starts.
            streetItem.read(getInput());
            return makeStreetDataRecord(streetItem);
         }
         catch (IOException e)
         {
            throw new DataSourceException(13, e);
         }
         catch (MMJEDataCorruptedException e)
         {
            throw new DataSourceException(13, e);
         }
   }

   // The following code makes Intermediate Data Items for the persistent cache from
   //    existing data objects.  This is used for the writing of an intermediate cache.

   protected String prepareStringForDataItem(String aString)
   {
      if(aString == null)
      {
         return null;
      }

      String result = aString.trim();

      if(result.length() > 0)
      {
         return result;
      }
      else
      {
         return null;
      }
   }

   /**
    * Copies the trimmed, non-empty fields of the specified <b>MMJRangeUnitRecord</b>
    * into the given <b>IntermediateUnitDataItem</b>.
    *
    *@param  unit the range unit record to read from.
    *@param  ii the <b>IntermediateUnitDataItem</b> that is used to store this into.
    *@exception DataSourceException
    */
   
   protected void convertUnitRecord2DataItem(MMJRangeUnitRecord unit, IntermediateUnitDataItem ii)
      throws DataSourceException
   {
      // Each string slot is filled only when the record has a usable value. An empty slot on read
      // therefore means that field was null, empty or blank when it was written.
      try
      {
         String highUnit = prepareStringForDataItem(unit.getHighUnit());
         if(highUnit != null)
         {
            ii.putString(IntermediateDataFileConstants.UNIT_STRING_HIGH, highUnit);
         }

         String lowUnit = prepareStringForDataItem(unit.getLowUnit());
         if(lowUnit != null)
         {
            ii.putString(IntermediateDataFileConstants.UNIT_STRING_LOW, lowUnit);
         }

         String placeName = prepareStringForDataItem(unit.getPlaceName());
         if(placeName != null)
         {
            ii.putString(IntermediateDataFileConstants.UNIT_STRING_PLACENAME, placeName);
         }

         String unitType = prepareStringForDataItem(unit.getUnitType());
         if(unitType != null)
         {
            ii.putString(IntermediateDataFileConstants.UNIT_STRING_TYPE, unitType);
         }

         // Alternate data items are handed to the item as the record returns them, without
         // conversion, and are skipped entirely when the record reports none.
         if(unit.hasAlternateDataItems())
         {
            ii.setAlternateDataItems(unit.getAlternateDataItems());
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate range unit data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataSourceException(14, e);
      }
   }

   /**
    * Each unit gets a fresh item, so no two units share slot storage.
    */
   protected IntermediateUnitDataItem makeUnitDataItem(MMJRangeUnitRecord rUnit)
      throws DataSourceException
   {
      IntermediateUnitDataItem unit = new IntermediateUnitDataItem();
      convertUnitRecord2DataItem(rUnit, unit);
      return unit;
   }

   protected void convertRangeRecord2DataItem(MMJRangeRecord rRange, IntermediateRangeDataItem r) 
      throws DataSourceException
   {
      // Range string slots are 0 to-house, 1 from-house and 2 place name. Byte 0 holds odd/even,
      // boolean 0 marks left, and doubles 0 and 1 hold the point.
      try
      {
         // A null ParsedNumber and a blank combined number both leave this slot empty. On read,
         // the record's from-house then keeps its constructed value.
         ParsedNumber fromHouse = rRange.getFromHouse();
         if(fromHouse != null)
         {
            // Only the combined number string is stored, and setFromHouse receives that string on
            // the way back.
            String fromHouseNumber = prepareStringForDataItem(fromHouse.getCombinedAddressNumber());
            if(fromHouseNumber != null)
            {
               r.putString(IntermediateDataFileConstants.RANGE_STRING_FROM, fromHouseNumber);
            }
         }

         // Handled the same way as the from-house number, but stored in the to-house slot.
         ParsedNumber toHouse = rRange.getToHouse();
         if(toHouse != null)
         {
            String toHouseNumber = prepareStringForDataItem(toHouse.getCombinedAddressNumber());
            if(toHouseNumber != null)
            {
               r.putString(IntermediateDataFileConstants.RANGE_STRING_TO, toHouseNumber);
            }
         }

         String placeName = prepareStringForDataItem(rRange.getPlaceName());
         if(placeName != null)
         {
            r.putString(IntermediateDataFileConstants.RANGE_STRING_PLACENAME, placeName);
         }

         // The cast keeps only the low 8 bits of the odd/even value.
         r.putByte(IntermediateDataFileConstants.RANGE_BYTE_ODDEVEN, (byte) rRange.getOddEven());

         // Only left is recorded. When reading, an absent boolean 0 means right.
         if(rRange.isLeft())
         {
            r.putBoolean(IntermediateDataFileConstants.RANGE_BOOL_IS_LEFT, true);
         }

         // As with units, alternate data items are passed over without conversion.
         if(rRange.hasAlternateDataItems())
         {
            r.setAlternateDataItems(rRange.getAlternateDataItems());
         }

         // Both coordinates are written together or not at all.
         if(rRange.getPoint() != null)
         {
            r.putDouble(IntermediateDataFileConstants.RANGE_DOUBLE_X, rRange.getPoint().x);
            r.putDouble(IntermediateDataFileConstants.RANGE_DOUBLE_Y, rRange.getPoint().y);
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataSourceException(14, e);
      }
   }

   protected IntermediateRangeDataItem makeRangeDataItem(MMJRangeRecord rRange)
      throws DataSourceException
   {
      // Units are added before the range's own fields, and makeRangeRecord rebuilds them in the
      // same order.
      IntermediateRangeDataItem range = new IntermediateRangeDataItem();

      // Units are converted in list order, which is the order they are read back in. A null list
      // adds no units.
      ArrayList units = (ArrayList)rRange.getRangeUnits();
      if(units != null)
      {
         for(int i = 0; i < units.size(); i++)
         {
            // The list must be an ArrayList and every element an MMJRangeUnitRecord, or the casts
            // throw ClassCastException. A conversion failure in any unit stops the whole range
            // with code 14.
            range.addUnit(makeUnitDataItem((MMJRangeUnitRecord)units.get(i)));
         }
      }

      convertRangeRecord2DataItem(rRange, range);
      return range;
   }

   protected void convertSegmentRecord2DataItem(MMJSegmentRecord rSegment, IntermediateSegmentDataItem s) 
      throws DataSourceException
   {
      // Postal codes use slots 0 to 3 and area names use slots 4 to 11. Left sides take the even
      // slots and right sides take the odd ones.
      try
      {
         // Each of the twelve area-name and postal-code strings is trimmed and stored only when it
         // is not blank. A side with no names or codes stores nothing at all.
         String leftAreaName1 = prepareStringForDataItem(rSegment.getLeftAreaName1());
         if(leftAreaName1 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME1, leftAreaName1);
         }

         String leftAreaName2 = prepareStringForDataItem(rSegment.getLeftAreaName2());
         if(leftAreaName2 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME2, leftAreaName2);
         }

         String leftAreaName3 = prepareStringForDataItem(rSegment.getLeftAreaName3());
         if(leftAreaName3 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME3, leftAreaName3);
         }

         String leftAreaName4 = prepareStringForDataItem(rSegment.getLeftAreaName4());
         if(leftAreaName4 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME4, leftAreaName4);
         }

         String leftPostalCode1 = prepareStringForDataItem(rSegment.getLeftPostalCode1());
         if(leftPostalCode1 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_POSTCODE1, leftPostalCode1);
         }

         String leftPostalCode2 = prepareStringForDataItem(rSegment.getLeftPostalCode2());
         if(leftPostalCode2 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_POSTCODE2, leftPostalCode2);
         }

         String rightAreaName1 = prepareStringForDataItem(rSegment.getRightAreaName1());
         if(rightAreaName1 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME1, rightAreaName1);
         }

         String rightAreaName2 = prepareStringForDataItem(rSegment.getRightAreaName2());
         if(rightAreaName2 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME2, rightAreaName2);
         }

         String rightAreaName3 = prepareStringForDataItem(rSegment.getRightAreaName3());
         if(rightAreaName3 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME3, rightAreaName3);
         }

         String rightAreaName4 = prepareStringForDataItem(rSegment.getRightAreaName4());
         if(rightAreaName4 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME4, rightAreaName4);
         }

         String rightPostalCode1 = prepareStringForDataItem(rSegment.getRightPostalCode1());
         if(rightPostalCode1 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_POSTCODE1, rightPostalCode1);
         }

         String rightPostalCode2 = prepareStringForDataItem(rSegment.getRightPostalCode2());
         if(rightPostalCode2 != null)
         {
            s.putString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_POSTCODE2, rightPostalCode2);
         }

         if(rSegment.hasAlternateDataItems())
         {
            // Alternate data items pass through without conversion, as they do for ranges and
            // units.
            s.setAlternateDataItems(rSegment.getAlternateDataItems());
         }

         // Only true is stored. An absent flag reads back as not a point-house segment.
         if(rSegment.isPointHouseSegment())
         {
            s.putBoolean(IntermediateDataFileConstants.SEGMENT_BOOLEAN_POINT_HOUSE_SEGMENT, true);
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataSourceException(14, e);
      }
   }

   protected IntermediateSegmentDataItem makeSegmentDataItem(MMJSegmentRecord rSegment)
      throws DataSourceException
   {
      // A fresh segment item is filled with its ranges first, then its points, then its own
      // fields.
      IntermediateSegmentDataItem segment = new IntermediateSegmentDataItem();

      // Ranges and points keep their list order, and a null list adds nothing. The segment itself
      // must be non-null.
      ArrayList ranges = (ArrayList)rSegment.getRanges();
      if(ranges != null)
      {
         for(int i = 0; i < ranges.size(); i++)
         {
            // Each range brings its units along, so this one loop converts the whole range and
            // unit subtree. A failure anywhere below aborts the segment with code 14.
            segment.addRange(makeRangeDataItem((MMJRangeRecord)ranges.get(i)));
         }
      }

      ArrayList points = (ArrayList)rSegment.getPoints();
      if(points != null)
      {
         for(int i = 0; i < points.size(); i++)
         {
            // Points are passed to the item without conversion, and every element must be a
            // DoublePoint or the cast fails.
            segment.addPoint((DoublePoint)points.get(i));
         }
      }

      convertSegmentRecord2DataItem(rSegment, segment);
      return segment;
   }

   /**
    * Fills the street-level slots, browse keys and alternate data items of s from rStreet. The
    * segment is handled separately by makeStreetDataItem.
    */
   protected void convertStreetRecord2DataItem(MMJStreetRecord rStreet, IntermediateStreetDataItem s)
      throws DataSourceException
   {
      // The address must be non-null, because every string field below is read from it.
      Address address = rStreet.getAddress();

      try
      {
         // The SAC goes in int slot 0 unconditionally. Street string slots 0 to 10 run from
         // generic fields 1 to 4 through post-address.
         s.putInt(IntermediateDataFileConstants.STREET_INT_SAC, rStreet.getSac());

         // The eleven address parts follow the same rule as the other levels: each is trimmed and
         // stored only when it is not blank.
         String genericField1 = prepareStringForDataItem(address.getGenericField1());
         if(genericField1 != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD1, genericField1);
         }

         String genericField2 = prepareStringForDataItem(address.getGenericField2());
         if(genericField2 != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD2, genericField2);
         }

         String genericField3 = prepareStringForDataItem(address.getGenericField3());
         if(genericField3 != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD3, genericField3);
         }

         String genericField4 = prepareStringForDataItem(address.getGenericField4());
         if(genericField4 != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD4, genericField4);
         }

         String preAddress = prepareStringForDataItem(address.getPreAddress());
         if(preAddress != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_PREADDRESSITEM, preAddress);
         }

         String preDirectional = prepareStringForDataItem(address.getPreDirectional());
         if(preDirectional != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_PREDIR, preDirectional);
         }

         String preThoroughfareType = prepareStringForDataItem(address.getPreThoroughfareType());
         if(preThoroughfareType != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_PRETHOROUGHFARETYPE, preThoroughfareType);
         }

         String mainAddress = prepareStringForDataItem(address.getMainAddress());
         if(mainAddress != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_MAINADDRESS, mainAddress);
         }

         String postThoroughfareType = prepareStringForDataItem(address.getPostThoroughfareType());
         if(postThoroughfareType != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_POSTTHOROUGHFARETYPE, postThoroughfareType);
         }

         String postDirectional = prepareStringForDataItem(address.getPostDirectional());
         if(postDirectional != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_POSTDIR, postDirectional);
         }

         String postAddress = prepareStringForDataItem(address.getPostAddress());
         if(postAddress != null)
         {
            s.putString(IntermediateDataFileConstants.STREET_STRING_POSTADDRESSITEM, postAddress);
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         // Unlike the lower levels, a failure here happens after the segment subtree has already
         // been attached to s. The exception still aborts the put before anything is written.
         throw new DataSourceException(14, e);
      }

      // The browse keys are stored as given, and a null list is allowed. They sit outside the try
      // because they do not use the typed slots.
      s.setBrowseKeys((ArrayList)rStreet.getBrowseKeys());

      // Alternate data items are copied to the item only when the street reports some, and the
      // read side checks the item in the same way.
      if(rStreet.hasAlternateDataItems())
      {
         s.setAlternateDataItems(rStreet.getAlternateDataItems());
      }

   }

   /**
    * Builds the complete item tree for one street, with the segment subtree first and the street
    * fields second. The caller writes the result in a single call.
    */
   protected IntermediateStreetDataItem makeStreetDataItem(MMJStreetRecord rStreet)
      throws DataSourceException
   {
      IntermediateStreetDataItem s = new IntermediateStreetDataItem();

      // The segment is built first, but the item writes it after the base fields and browse keys.
      s.setSegment(makeSegmentDataItem(rStreet.getSegment()));

      // Fills the same item the segment was attached to, so the returned item carries both parts.
      convertStreetRecord2DataItem(rStreet, s);
      return s;
   }

   // The following code makes data records from IntermediateDataItems for the intermediate
   //    cache.  This is used for the reading of an intermediate cache.

   protected void convertUnitDataItem2Record(MMJRangeUnitRecord rRangeUnit, IntermediateUnitDataItem rangeUnit)
      throws DataSourceException
   {
      // Each record setter runs only for a slot that was stored. Any field that was blank on write
      // keeps the value that rRangeUnit's constructor gave it.
      try
      {
         if(rangeUnit.hasString(IntermediateDataFileConstants.UNIT_STRING_HIGH))
         {
            rRangeUnit.setHighUnit(rangeUnit.getString(IntermediateDataFileConstants.UNIT_STRING_HIGH));
         }

         if(rangeUnit.hasString(IntermediateDataFileConstants.UNIT_STRING_LOW))
         {
            rRangeUnit.setLowUnit(rangeUnit.getString(IntermediateDataFileConstants.UNIT_STRING_LOW));
         }

         if(rangeUnit.hasString(IntermediateDataFileConstants.UNIT_STRING_PLACENAME))
         {
            rRangeUnit.setPlaceName(rangeUnit.getString(IntermediateDataFileConstants.UNIT_STRING_PLACENAME));
         }

         if(rangeUnit.hasString(IntermediateDataFileConstants.UNIT_STRING_TYPE))
         {
            rRangeUnit.setUnitType(rangeUnit.getString(IntermediateDataFileConstants.UNIT_STRING_TYPE));
         }

         if(rangeUnit.hasAlternateDataItems())
         {
            rRangeUnit.setAlternateDataItems(rangeUnit.getAlternateDataItems());
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate range unit data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataSourceException(14, e);
      }
   }

   protected MMJRangeUnitRecord makeUnitRecord(IntermediateUnitDataItem rangeUnit)
      throws DataSourceException
   {
      // Obtained through the overridable factory, so a subclass receives its own unit type here.
      MMJRangeUnitRecord rRangeUnit = getUnitRecordType();

      convertUnitDataItem2Record(rRangeUnit, rangeUnit);

      return rRangeUnit;
   }

   protected void convertRangeDataItem2Record(MMJRangeRecord rRange, IntermediateRangeDataItem range) 
      throws DataSourceException
   {
      try
      {
         if(range.hasString(IntermediateDataFileConstants.RANGE_STRING_FROM))
         {
            rRange.setFromHouse(range.getString(IntermediateDataFileConstants.RANGE_STRING_FROM));
         }

         if(range.hasString(IntermediateDataFileConstants.RANGE_STRING_TO))
         {
            rRange.setToHouse(range.getString(IntermediateDataFileConstants.RANGE_STRING_TO));
         }

         if(range.hasString(IntermediateDataFileConstants.RANGE_STRING_PLACENAME))
         {
            rRange.setPlaceName(range.getString(IntermediateDataFileConstants.RANGE_STRING_PLACENAME));
         }

         // Odd/even is restored only when byte 0 was stored. Otherwise the record keeps whatever
         // its constructor set.
         if(range.hasByte(IntermediateDataFileConstants.RANGE_BYTE_ODDEVEN))
         {
            rRange.setOddEven(range.getByte(IntermediateDataFileConstants.RANGE_BYTE_ODDEVEN));
         }

         // Exactly one of setLeft and setRight runs on every read, so the side always comes from
         // the item, unlike the optional fields above.
         if(range.hasBoolean(IntermediateDataFileConstants.RANGE_BOOL_IS_LEFT))
         {
            rRange.setLeft();
         }
         else
         {
            rRange.setRight();
         }

         if(range.hasAlternateDataItems())
         {
            rRange.setAlternateDataItems(range.getAlternateDataItems());
         }

         // The point is restored only when both coordinates are present.
         if(range.hasDouble(IntermediateDataFileConstants.RANGE_DOUBLE_X) &&
            range.hasDouble(IntermediateDataFileConstants.RANGE_DOUBLE_Y))
         {
            rRange.setPoint(new DoublePoint(range.getDouble(IntermediateDataFileConstants.RANGE_DOUBLE_X),
                                            range.getDouble(IntermediateDataFileConstants.RANGE_DOUBLE_Y)));
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataSourceException(14, e);
      }
   }

   protected MMJRangeRecord makeRangeRecord(IntermediateRangeDataItem range)
      throws DataSourceException
   {
      // Built through getRangeRecordType, then filled with its units before its own fields.
      MMJRangeRecord rRange = getRangeRecordType();

      // Units are rebuilt in the order they were stored.
      ArrayList rangeUnits = range.getUnits();
      // getUnits must return a list, even an empty one, because size is called on it without a
      // null check.
      for(int i = 0; i < rangeUnits.size(); i++)
      {
         rRange.addRangeUnit(makeUnitRecord((IntermediateUnitDataItem)rangeUnits.get(i)));
      }

      convertRangeDataItem2Record(rRange, range);

      return rRange;
   }

   protected void convertSegmentDataItem2Record(MMJSegmentRecord rSegment, IntermediateSegmentDataItem segment) 
      throws DataSourceException
   {
      try
      {
         // Blank values were skipped on write, so a missing slot here leaves the record's area
         // name or postal code at its constructed value.
         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME1))
         {
            rSegment.setLeftAreaName1(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME1));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME2))
         {
            rSegment.setLeftAreaName2(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME2));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME3))
         {
            rSegment.setLeftAreaName3(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME3));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME4))
         {
            rSegment.setLeftAreaName4(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_AREANAME4));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_POSTCODE1))
         {
            rSegment.setLeftPostalCode1(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_POSTCODE1));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_POSTCODE2))
         {
            rSegment.setLeftPostalCode2(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_LEFT_POSTCODE2));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME1))
         {
            rSegment.setRightAreaName1(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME1));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME2))
         {
            rSegment.setRightAreaName2(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME2));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME3))
         {
            rSegment.setRightAreaName3(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME3));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME4))
         {
            rSegment.setRightAreaName4(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_AREANAME4));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_POSTCODE1))
         {
            rSegment.setRightPostalCode1(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_POSTCODE1));
         }

         if(segment.hasString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_POSTCODE2))
         {
            rSegment.setRightPostalCode2(segment.getString(IntermediateDataFileConstants.SEGMENT_STRING_RIGHT_POSTCODE2));
         }

         // Alternate data items are restored only when the item carries some, which matches the
         // check made on write.
         if(segment.hasAlternateDataItems())
         {
            rSegment.setAlternateDataItems(segment.getAlternateDataItems());
         }

         // Only an explicitly stored true sets the flag.
         if(segment.hasBoolean(IntermediateDataFileConstants.SEGMENT_BOOLEAN_POINT_HOUSE_SEGMENT) && 
            segment.getBoolean(IntermediateDataFileConstants.SEGMENT_BOOLEAN_POINT_HOUSE_SEGMENT))
         {
            rSegment.setIsPointHouseSegment();
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataSourceException(14, e);
      }
   }

   protected MMJSegmentRecord makeSegmentRecord(IntermediateSegmentDataItem segment)
      throws DataSourceException
   {
      // Obtained through getSegmentRecordType, so subclasses can supply an extended segment
      // record.
      MMJSegmentRecord rSegment = getSegmentRecordType();

      // getPoints and getRanges must both return non-null lists here, because they are iterated
      // directly. Points and ranges fill separate lists, so restoring points before ranges does
      // not change the order within either list.
      ArrayList points = segment.getPoints();
      for(int i = 0; i < points.size(); i++)
      {
         rSegment.addPoint((DoublePoint)points.get(i));
      }

      ArrayList ranges = segment.getRanges();
      for(int i = 0; i < ranges.size(); i++)
      {
         // Each range rebuilds its own units inside makeRangeRecord, so this loop restores the
         // whole range and unit subtree.
         rSegment.addRange(makeRangeRecord((IntermediateRangeDataItem)ranges.get(i)));
      }

      convertSegmentDataItem2Record(rSegment, segment);

      return rSegment;
   }

   protected void convertStreetDataItem2Record(MMJStreetRecord rStreet, IntermediateStreetDataItem s)
      throws DataSourceException
   {
      // A fresh AddressImpl is used so that fields absent from the item stay unset.
      rStreet.setAddress(new AddressImpl());
      Address address = rStreet.getAddress();
      try
      {
         // If the slot is missing, the record keeps its constructed SAC instead.
         if(s.hasInteger(IntermediateDataFileConstants.STREET_INT_SAC))
         {
            rStreet.setSac(s.getInt(IntermediateDataFileConstants.STREET_INT_SAC));
         }

         // Address parts follow the same rule: each is set only when it was stored, and otherwise
         // stays as the fresh AddressImpl has it.
         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD1))
         {
            address.setGenericField1(s.getString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD1));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD2))
         {
            address.setGenericField2(s.getString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD2));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD3))
         {
            address.setGenericField3(s.getString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD3));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD4))
         {
            address.setGenericField4(s.getString(IntermediateDataFileConstants.STREET_STRING_GENERICFIELD4));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_PREADDRESSITEM))
         {
            address.setPreAddress(s.getString(IntermediateDataFileConstants.STREET_STRING_PREADDRESSITEM));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_PREDIR))
         {
            address.setPreDirectional(s.getString(IntermediateDataFileConstants.STREET_STRING_PREDIR));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_PRETHOROUGHFARETYPE))
         {
            address.setPreThoroughfareType(s.getString(IntermediateDataFileConstants.STREET_STRING_PRETHOROUGHFARETYPE));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_MAINADDRESS))
         {
            address.setMainAddress(s.getString(IntermediateDataFileConstants.STREET_STRING_MAINADDRESS));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_POSTTHOROUGHFARETYPE))
         {
            address.setPostThoroughfareType(s.getString(IntermediateDataFileConstants.STREET_STRING_POSTTHOROUGHFARETYPE));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_POSTDIR))
         {
            address.setPostDirectional(s.getString(IntermediateDataFileConstants.STREET_STRING_POSTDIR));
         }

         if(s.hasString(IntermediateDataFileConstants.STREET_STRING_POSTADDRESSITEM))
         {
            address.setPostAddress(s.getString(IntermediateDataFileConstants.STREET_STRING_POSTADDRESSITEM));
         }
      }
      catch(MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataSourceException(14, e);
      }

      // Browse keys come back null when the stored count was 0, even if an empty list was written.
      rStreet.setBrowseKeys(s.getBrowseKeys());

      // Alternate data items are restored only when the item carries some.
      if(s.hasAlternateDataItems())
      {
         rStreet.setAlternateDataItems(s.getAlternateDataItems());
      }
   }

   protected MMJStreetRecord makeStreetDataRecord(IntermediateStreetDataItem s)
      throws DataSourceException
   {
      // The street comes from getStreetRecordType. It receives its segment subtree first, then its
      // own fields and a new address.
      MMJStreetRecord rStreet = getStreetRecordType();

      // After IntermediateStreetDataItem.read, the segment is the one that was just read from the
      // stream.
      rStreet.setSegment(makeSegmentRecord(s.getSegment()));

      // This call replaces any address the factory set with a fresh AddressImpl before filling it.
      convertStreetDataItem2Record(rStreet, s);

      return rStreet;
   }
   
   /**
    * getStreetRecordType, getSegmentRecordType, getRangeRecordType and getUnitRecordType are
    * overridable factories, so subclasses can rebuild extended record types.
    */
   protected MMJStreetRecord getStreetRecordType()
   {
      // Each factory returns a new instance on every call, so rebuilt records never share record
      // objects with one another.
      return new MMJStreetRecord();
   }
   
   protected MMJSegmentRecord getSegmentRecordType()
   {
      return new MMJSegmentRecord();
   }
   
   protected MMJRangeRecord getRangeRecordType()
   {
      return new MMJRangeRecord();
   }
   
   protected MMJRangeUnitRecord getUnitRecordType()
   {
      return new MMJRangeUnitRecord();
   }

}
