/*
 * Converts USA street, segment, range, range-unit, post-info and geo-info source records into the
 * generic data items of the binary data file, putting each value into a typed slot of its item,
 * usually in the smallest type that holds it. The protected methods carry the per-record work: the
 * get...DataObject methods hand out empty items, compressSegment and compressRange prepare a
 * record and compress it together with the next record, and the populate... methods write a record
 * into its item. The three setters supply state that the compression methods read: the post-info
 * fetcher and last-line index for segments, and the last-line and urbanization indexes for ranges.
 * Many values follow one pattern: when the left and right sides agree, one shared slot is written,
 * otherwise one slot per side, and a side flagged equal by the record's compression info is not
 * written at all.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.RangeCompressedInfo;
import com.zalberio.mapmarker.USA.RangeCompressionEncoder;
import com.zalberio.mapmarker.USA.RangeHouseZip4Info;
import com.zalberio.mapmarker.USA.SegmentCompressedInfo;
import com.zalberio.mapmarker.USA.SegmentCompressionEncoder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StreetDataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.io.IOException;
import java.util.List;

/**
 * Keeps no per-record state; only the fetcher and the two indexes set through the setters live
 * between calls, and the compression methods read them.
 */
public class USA_GenericStreetBuilder extends GenericStreetBuilder {
   
   /**
    * Passed unchanged to each segment record's prepareForCompression; stays null until
    * setPostInfoFetcher is called.
    */
   private USA_SegmentCompressPostInfoFetcher m_postInfoFetcher;
   /**
    * Searched by getLastLineOffset for segments and handed to range records in compressRange;
    * getLastLineOffset dereferences it directly, so it has to be set before any segment with city
    * and state names is compressed.
    */
   private MapMarkerBinaryIndexFile m_lastLineIndex;
   /**
    * Handed together with the last-line index to each range record's prepareForCompression;
    * segment compression does not use it.
    */
   private MapMarkerBinaryIndexFile m_urbanizationIndex;
   
   /**
    * Sets the post info fetcher to be used during street (segment) compression.
    * 
    * @param postInfoFetcher the post info fetcher
    */
   public void setPostInfoFetcher(USA_SegmentCompressPostInfoFetcher postInfoFetcher) {
      
      m_postInfoFetcher = postInfoFetcher;
      
   }
   
   
   /**
    * Sets the index used to lookup last line data for compression.
    * 
    * @param lastLineIndex the last line index
    */
   public void setLastLineIndex(MapMarkerBinaryIndexFile lastLineIndex) {
      
      // Replaces any earlier index, so later compressSegment and compressRange calls search the
      // new one.
      m_lastLineIndex = lastLineIndex;
      
   }
   
   
   /**
    * Sets the index used to lookup last line urbanization data for range 
    * compression.
    * 
    * @param urbanizationIndex the last line urbanization index
    */
   public void setUrbanizationIndex(MapMarkerBinaryIndexFile urbanizationIndex) {
      
      m_urbanizationIndex = urbanizationIndex;
      
   }
   
   
   /**
    * Gets a new street data object.
    * 
    * @return a new IDataFileDataItem for a street record.
    */
   protected IDataFileDataItem getStreetDataObject() {
      
      // Each street item gets its own USA_CustomDataHandler, so no handler instance is shared
      // between records; populateStreetInfo later casts the item back to GenericStreet.
      return new GenericStreet(new USA_CustomDataHandler());
      
   }
   
   
   /**
    * Gets the offset for last line records which match the given city and state
    * abbreviation from the last line index.
    * 
    * @param city the last line city name
    * @param state the last line state abbreviation
    * 
    * @return the offset, or -1 if no match was found
    */
   private long getLastLineOffset(String city, String state) throws DataCreationException {
      
      // The key is the upper-cased city followed directly by the upper-cased state with no
      // separator, e.g. city "Oak Park" and state "il" give "OAK PARKIL". Lookups thus ignore the
      // case of the input, and a hit needs index keys built in this same joined form. A null city
      // or state would throw here; compressSegment calls this only when both names are non-null.
      MiStringIndexKey key = new MiStringIndexKey(city.toUpperCase() + state.toUpperCase());
      
      try {
         
         // The search result is cast to a single-value entry, so one offset is returned per city
         // and state key.
         MapMarkerIndexSingleValue indexValue =
            (MapMarkerIndexSingleValue) m_lastLineIndex.search(key);
         
         // A missing key yields -1; populateSegmentInfo stores last-line offsets only when they
         // are greater than zero, so -1 leaves nothing in the segment item.
         if (indexValue == null) {    
            return -1;        
         }
         
         return indexValue.getOffset();
         
      } catch (IOException ioe) {
         // An I/O failure stops creation with the last-line index error code instead of being
         // treated as a missing key.
         throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX, ioe);
      }
      
   }
   
   
   /**
    * Performs street compression on the given segment records.
    * 
    * @param record the first MMJSegmentRecord to compress.
    * 
    * @param nextRecord the second MMJSegmentRecord to compress.
    * 
    * @throws DataCreationException if an error occurs during compression.
    */
   protected void compressSegment(MMJSegmentRecord record, MMJSegmentRecord nextRecord) throws DataCreationException {
      
      // prepare for the compression
      ((USA_MMJSegmentRecord)record).prepareForCompression(m_postInfoFetcher);
      
      ((USA_MMJSegmentRecord)record).compressSegment(
         (USA_MMJSegmentRecord)nextRecord);
      
      // set the last line offset info
      if (record.getLeftAreaName1() != null &&
          record.getLeftAreaName3() != null) {
         
         ((USA_MMJSegmentRecord)record).setLeftLastLineOffset(
            getLastLineOffset(record.getLeftAreaName1(), record.getLeftAreaName3()));
      }
      
      // The right side is looked up on its own, exactly as the left side above; a side whose area
      // name 1 or area name 3 is null keeps whatever last-line offset the record already held.
      // Example: left names "Oak Park"/"IL" and a null right city set only the left offset. Both
      // lookups run after prepareForCompression and compressSegment, and their results are what
      // populateSegmentInfo later reads through getLeftLastLineOffset and getRightLastLineOffset.
      if (record.getRightAreaName1() != null &&
          record.getRightAreaName3() != null) {
         
         ((USA_MMJSegmentRecord)record).setRightLastLineOffset(
            getLastLineOffset(record.getRightAreaName1(), record.getRightAreaName3()));
      }
      
   }
   
   
   /**
    * Gets a new segment data object.
    * 
    * @return a new IDataFileDataItem for a segment record.
    */
   protected IDataFileDataItem getSegmentDataObject() {
      
      // Same pattern as getStreetDataObject: a new GenericSegment with its own handler, which
      // populateSegmentInfo and storeSegmentPoints cast back to GenericSegment.
      return new GenericSegment(new USA_CustomDataHandler());
      
   }
   
   
   /**
    * Performs range compression on the given range records.
    * 
    * @param record the first MMJRangeRecord to compress.
    * 
    * @param nextRecord the second MMJRangeRecord to compress.
    * 
    * @throws DataCreationException if an error occurs during compression.
    */
   protected void compressRange(MMJRangeRecord record, MMJRangeRecord nextRecord) throws DataCreationException {
      
      ((USA_MMJRangeRecord)record).prepareForCompression(
         m_lastLineIndex, m_urbanizationIndex);
      
      ((USA_MMJRangeRecord)record).compressRange(
         (USA_MMJRangeRecord)nextRecord);
      
   }
   
   
   /**
    * Turns the record's source points into DirectPositions, wraps them with the x and y
    * power-of-ten factors taken from the metadata, and stores the wrapper as custom data of type 1
    * at index 0 of the segment item. A null point list stores nothing and logs no statistics,
    * while an empty list stores a wrapper with zero points.
    */
   protected void storeSegmentPoints(MMJSegmentRecord segmentRecord, IDataFileDataItem dataObject, MMJDataFileMetadata metadata) throws DataCreationException {
      
      GenericSegment genericSegment = (GenericSegment)dataObject;
      
      // The list is untyped; every element is cast to DoublePoint in the loop, so an element of
      // any other type ends the method with a ClassCastException.
      List points = segmentRecord.getPoints();
      
      if (points != null) {
         
         DirectPosition[] finalPoints = null;
         
         // One output position per input point, in the same order; three source points give a
         // three-element array.
         finalPoints = new DirectPosition[points.size()];
         
         for (int i = 0; i < finalPoints.length; ++i) {
            
            // the segment records hold the points of the data source as DoublePoints
            DoublePoint point = (DoublePoint)points.get(i);
            finalPoints[i] = new DirectPosition(point.x, point.y);
            
         }
         
         // The scaling factors come from the file metadata, not from the record, so the same
         // metadata gives the same factors for every segment it is used with.
         USA_CompressedSegment segmentWrapper = new USA_CompressedSegment(
            finalPoints, metadata.getXPow10(), metadata.getYPow10());
         
         // Only a non-null origin is passed on; otherwise the wrapper keeps the origin it was
         // constructed with.
         if (((USA_MMJSegmentRecord)segmentRecord).getOrigin() != null) {            
            segmentWrapper.setOrigin(((USA_MMJSegmentRecord)segmentRecord).getOrigin());
         }
         
         try {
            
            // The points go to custom type 1, while the compressed strings in this class all use
            // custom type 0.
            genericSegment.putCustomData((byte) 1, 0, segmentWrapper);
            
         } catch (InvalidCustomDataTypeException e) {            
            // Both storage failures are wrapped with the same segment-record code, so the code
            // alone does not tell them apart.
            throw new USA_DataCreationException(DataCreationException.SEGMENT_RECORD, e);            
         } catch (MMJETypeArraySizeExceededException e) {            
            throw new USA_DataCreationException(DataCreationException.SEGMENT_RECORD, e);
         }
         
         // The same count is passed for both arguments because the output array holds exactly as
         // many points as the input list.
         StreetDataFileStatistics.getStreetFileStatisticsObject().logSegmentPointInfo(finalPoints.length, finalPoints.length);
         
      }
      
   }
   
   
   /**
    * Empty for USA
    * 
    * @param record - first record to be compressed
    * @param nextRecord - the next record
    * @exception DataCreationException - was unable to compress db record
    */
   protected void compressRangeUnit(MMJRangeUnitRecord record, MMJRangeUnitRecord nextRecord) throws DataCreationException {}
   
   
   /**
    * Gets a new range data object.
    * 
    * @return a new IDataFileDataItem for a range record.
    */
   protected IDataFileDataItem getRangeDataObject() {
      
      // A new GenericRange with its own handler; populateRangeInfo casts it back to GenericRange.
      return new GenericRange(new USA_CustomDataHandler());
      
   }
   
   
   /**
    * Gets a new range unit data object.
    * 
    * @return a new IDataFileDataItem for a range unit record.
    */
   protected IDataFileDataItem getRangeUnitDataObject() {
      
      // A new GenericUnit with its own handler; populateRangeUnitInfo casts it back to
      // GenericUnit.
      return new GenericUnit(new USA_CustomDataHandler());
      
   }
   
   
   /**
    * Adds street record data to the given GenericStreet data item.
    * 
    * @param streetRecord the input street data source.
    * 
    * @param dataObject the IDataFileDataItem destination for the street data.
    * 
    * @param metadata the MMJComplexDataFileMetadata to use
    * 
    * @throws DataCreationException if an error occurs while adding the street
    * record to the data item.
    */
   protected void populateStreetInfo(MultiSegmentStreet streetRecord, IDataFileDataItem dataObject, MMJComplexDataFileMetadata metadata) throws DataCreationException {
      
      // The cast requires a GenericStreet, as getStreetDataObject produces; every slot below is
      // written into this item.
      GenericStreet generic = (GenericStreet)dataObject;
      
      Address streetAddress = streetRecord.getAddress();
      
      try {
         
         // Main address: a null or empty value writes nothing; otherwise frequent-string list 0 is
         // searched, a hit stores the list index as one byte in slot 1 and a miss stores the
         // compressed text at custom index 0.
         String primaryNumber = streetAddress.getMainAddress();
         
         if (primaryNumber != null && primaryNumber.length() != 0) {
            
            // getStringNumber gives -1 for a miss; convertIndexToByte turns a hit into the byte
            // form that is stored.
            int index = metadata.getFrequentStrings().getStringNumber(
               0,
               primaryNumber);
            
            if (index != -1) {
               generic.putByte(1,
                  FrequentDataFileStrings.convertIndexToByte(index));
            } else {
               
               try {
                  // Among the address parts only the main address is compressed on a miss;
                  // directionals and thoroughfare types fall back to plain string slots.
                  generic.putCustomData((byte) 0, 
                     0, 
                     USA_StringCompressor.compress(primaryNumber));
               } catch (InvalidCustomDataTypeException e) {
                  // A bad custom-data type here is reported with the main-address code, while the
                  // name fields below use the street-record code.
                  throw new USA_DataCreationException(DataCreationException.STREET_MAINADDRESS, e);
               }
               
            }
            
         }
         
         // Directionals use frequent-string list 2 and, unlike the other parts, only null is
         // skipped: an empty directional still goes through the lookup and is stored either way.
         String directional = streetAddress.getPreDirectional();
         
         if (directional != null) {
            
            int index = metadata.getFrequentStrings().getStringNumber(
               2,
               directional);
            
            if (index != -1) {
               
               // Pre-directional hits use byte slot 33 and misses string slot 5; the
               // post-directional uses byte 34 and string 9, so both can be present in one item.
               generic.putByte(33,
                  FrequentDataFileStrings.convertIndexToByte(index));
               
            } else {
               generic.putString(5, directional);
            }
            
         }
         
         // Pre- and post-thoroughfare types share frequent-string list 1 but land in different
         // slots: byte 0 or string 6 for the pre type, byte 2 or string 8 for the post type.
         String preType = streetAddress.getPreThoroughfareType();
         
         if (preType != null && preType.length() != 0) {
            
            int index = metadata.getFrequentStrings().getStringNumber(
               1,
               preType);
            
            if (index != -1) {
               
               generic.putByte(0,
                  FrequentDataFileStrings.convertIndexToByte(index));
               
            } else {
               
               generic.putString(6, preType);
               
            }
            
         }
         
         String postType = streetAddress.getPostThoroughfareType();
         
         if (postType != null && postType.length() != 0) {
            
            int index = metadata.getFrequentStrings().getStringNumber(
               1,
               postType);
            
            if (index != -1) {
               
               generic.putByte(2,
                  FrequentDataFileStrings.convertIndexToByte(index));
               
            } else {
               
               generic.putString(8, postType);
               
            }
            
         }
         
         // The directional variable is reused for the post-directional once the pre-directional
         // has been written.
         directional = streetAddress.getPostDirectional();
         
         if (directional != null) {
            
            int index = metadata.getFrequentStrings().getStringNumber(
               2,
               directional);
            
            if (index != -1) {
               generic.putByte(34,
                  FrequentDataFileStrings.convertIndexToByte(index));
            } else {
               generic.putString(9, directional);
            }
            
         }
         
         // Primary and original names skip the frequent-string table and are always stored
         // compressed when non-null, at custom indexes 1 and 2 of type 0; the cast requires the
         // street record to be a USA_MultiSegmentStreet.
         String primaryName = ((USA_MultiSegmentStreet)streetRecord).getPrimaryName();
         
         if (primaryName != null) {
            
            try {
               generic.putCustomData((byte) 0, 
                  1, 
                  USA_StringCompressor.compress(primaryName));
            } catch (InvalidCustomDataTypeException e) {
               throw new USA_DataCreationException(DataCreationException.STREET_RECORD, e);
            }
            
         }
         
         String origionalName = ((USA_MultiSegmentStreet)streetRecord).getOriginalName();
         
         if (origionalName != null) {
            
            try {
               generic.putCustomData((byte) 0, 
                  2, 
                  USA_StringCompressor.compress(origionalName));
            } catch (InvalidCustomDataTypeException e) {
               throw new USA_DataCreationException(DataCreationException.STREET_RECORD, e);
            }
            
         }
         
      } catch (MMJETypeArraySizeExceededException e) {
         
         // Running out of slot space at any step is logged as an internal error with its message
         // and stack trace, then rethrown with the street-record code.
         DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         
         throw new DataCreationException(DataCreationException.STREET_RECORD, e);
         
      }
      
   }
   
   
   /**
    * Writes the given zip codes to the given GenericSegment.
    * 
    * @param leftZipCode the left zip code String to write.
    * 
    * @param rightZipCode the right zip code String to write.
    * 
    * @param genericSegment the GenericSegment to write the zip codes to.
    * 
    * @throws MMJETypeArraySizeExceededException if an error occurs while writing 
    * the segment data;
    */
   protected void writeZipCodesToSegment(String leftZipCode, String rightZipCode,
     GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      // A shared value is written only when both codes are non-null and textually equal; "1234"
      // and "01234" count as different and each side is written on its own. Integer.parseInt is
      // not guarded here, so a non-numeric code throws NumberFormatException out of this method.
      if (leftZipCode != null &&
          rightZipCode != null &&
          leftZipCode.equals(rightZipCode)) {
         
         // Example: "02134" parses to 2134 and fits the unsigned short in slot 33; "90210" exceeds
         // 65535 and goes to int slot 36.
         int zipCodeValue = Integer.parseInt(leftZipCode);
         
         if (zipCodeValue <= 65535) {            
            genericSegment.putUnsignedShort(33, zipCodeValue);            
         } else {            
            genericSegment.putInt(36, zipCodeValue);
         }

         // Returning keeps the per-side slots empty whenever the shared slot was used.
         return;
         
      }
      
      // The per-side writers skip a null code, so a single known side still gets written.
      writeLeftZipCodeToSegment(leftZipCode, genericSegment);
      writeRightZipCodeToSegment(rightZipCode, genericSegment);
      
   }
   
   
   /**
    * Writes the given left zip code to the given GenericSegment.
    * 
    * @param zipCode zip code String to write.
    * 
    * @param genericSegment the GenericSegment to write the zip code to.
    * 
    * @throws MMJETypeArraySizeExceededException if an error occurs while writing
    * the zip code.
    */
   protected void writeLeftZipCodeToSegment(String zipCode, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (zipCode != null) {
         
         // Left codes go to unsigned-short slot 34 or int slot 37; 65535 is the largest
         // unsigned-short value, so 65536 and above need the int form.
         int zipCodeValue = Integer.parseInt(zipCode);
         
         if (zipCodeValue <= 65535) {            
            genericSegment.putUnsignedShort(34, zipCodeValue);            
         } else {            
            genericSegment.putInt(37, zipCodeValue);
         }
         
      }
      
   }
   
   
   /**
    * Writes the given right zip code to the given GenericSegment.
    * 
    * @param rightZipCode the zip code string to write.
    * 
    * @param genericSegment the GenericSegment the zip code is written to.
    * 
    * @throws MMJETypeArraySizeExceededException if an error occurs while writing
    * the zip code.
    */
   protected void writeRightZipCodeToSegment(String rightZipCode, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (rightZipCode != null) {
         
         // Right codes use unsigned-short slot 35 or int slot 38, mirroring the left writer.
         int zipCodeValue = Integer.parseInt(rightZipCode);
         
         if (zipCodeValue <= 65535) {            
            genericSegment.putUnsignedShort(35, zipCodeValue);            
         } else {            
            genericSegment.putInt(38, zipCodeValue);
         }
         
      }
      
   }
   
   
   /**
    * Equal left and right zip-FIPS offsets are stored once, in the smallest of unsigned short
    * (36), int (39) or long (33) that holds them; otherwise each side is written separately.
    * Example: 70000 on both sides exceeds 65535 but fits an int, so it goes once to int slot 39.
    */
   private void writeZipFIPSOffsetsToSegment(long leftOffset, long rightOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftOffset == rightOffset) {
         
         if (leftOffset <= 65535) {
            
            genericSegment.putUnsignedShort(36, (int)leftOffset);
            
         } else if (leftOffset <= 2147483647) {
            
            // 2147483647 is Integer.MAX_VALUE, so the int cast cannot drop digits in this branch.
            genericSegment.putInt(39, (int)leftOffset);
            
         } else {
            
            // Offsets beyond the int range keep their full long value.
            genericSegment.putLong(33, leftOffset);
            
         }
         
      } else {
         
         writeLeftZipFIPSOffsetToSegment(leftOffset, genericSegment);
         writeRightZipFIPSOffsetToSegment(rightOffset, genericSegment);
         
      }
      
   }
   
   
   /**
    * Left offsets use unsigned short 37, int 40 or long 34, with the same limits as the shared
    * case.
    */
   private void writeLeftZipFIPSOffsetToSegment(long leftOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftOffset <= 65535) {
         
         genericSegment.putUnsignedShort(37, (int)leftOffset);
         
      } else if (leftOffset <= 2147483647) {
         
         genericSegment.putInt(40, (int)leftOffset);
         
      } else {
         
         genericSegment.putLong(34, leftOffset);
         
      }
      
   }
   
   
   /**
    * Right offsets use unsigned short 38, int 41 or long 35.
    */
   private void writeRightZipFIPSOffsetToSegment(long rightOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (rightOffset <= 65535) {
         
         genericSegment.putUnsignedShort(38, (int)rightOffset);
         
      } else if (rightOffset <= 2147483647) {
         
         genericSegment.putInt(41, (int)rightOffset);
         
      } else {
         
         genericSegment.putLong(35, rightOffset);
         
      }
      
   }
   
   
   /**
    * A relative offset that fits -128..127 is stored as a signed byte in slot 38, any other short
    * value in short slot 40. Example: -5 becomes a byte, 300 a short.
    */
   private void writeLeftZipFIPSOffsetOffset(short leftOffsetOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftOffsetOffset <= Byte.MAX_VALUE && leftOffsetOffset >= Byte.MIN_VALUE) {
         
         genericSegment.putByte(38, (byte)leftOffsetOffset);
         
      } else {
         
         genericSegment.putShort(40, leftOffsetOffset);
         
      }
      
   }
   
   
   /**
    * Right-side counterpart of the left writer: byte slot 39 or short slot 41.
    */
   private void writeRightZipFIPSOffsetOffset(short rightOffsetOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (rightOffsetOffset <= Byte.MAX_VALUE && rightOffsetOffset >= Byte.MIN_VALUE) {
         
         genericSegment.putByte(39, (byte)rightOffsetOffset);
         
      } else {
         
         genericSegment.putShort(41, rightOffsetOffset);
         
      }
      
   }
   
   
   /**
    * Equality is tested before size, so equal values share byte slot 37 or short slot 39; 200 on
    * both sides yields one short.
    */
   private void writeZipFIPSOffsetOffsets(short leftOffsetOffset, short rightOffsetOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftOffsetOffset == rightOffsetOffset) {
         
         if (leftOffsetOffset <= Byte.MAX_VALUE && leftOffsetOffset >= Byte.MIN_VALUE) {
            
            genericSegment.putByte(37, (byte)leftOffsetOffset);
            
         } else {
            
            genericSegment.putShort(39, leftOffsetOffset);
            
         }
         
      } else {
         
         writeLeftZipFIPSOffsetOffset(leftOffsetOffset, genericSegment);
         writeRightZipFIPSOffsetOffset(rightOffsetOffset, genericSegment);
         
      }
      
   }
   
   
   /**
    * For each side picks among nothing, a relative zip-FIPS offset, a full zip-FIPS offset or the
    * plain postal code, based on the record's has... flags and the equality flags in its
    * SegmentCompressedInfo. A side flagged equal is normally not written here.
    */
   private void handleZipCodeData(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      SegmentCompressedInfo compressedInfo = segmentRecord.getSegmentCompressedInfo();
      
      // Both sides flagged equal: no zip data at all is written.
      if (compressedInfo.areLeftZipFIPSOffsetsEqual() &&
          compressedInfo.areRightZipFIPSOffsetsEqual()) {
         
         return;
         
      }
      
      // With no offset on either side the postal codes are written, shared or per side; this also
      // runs when one side is flagged equal, so that side's code is written too.
      if (!segmentRecord.hasLeftZipFIPSOffset() &&
          !segmentRecord.hasRightZipFIPSOffset()) {
         
         writeZipCodesToSegment(
            segmentRecord.getLeftPostalCode1(), segmentRecord.getRightPostalCode1(),
            genericSegment);
         
         return;
         
      }
      
      // neither side's offset is equal and both sides have an offset
      if (!compressedInfo.areLeftZipFIPSOffsetsEqual() &&
          !compressedInfo.areRightZipFIPSOffsetsEqual() &&
          segmentRecord.hasLeftZipFIPSOffset() &&
          segmentRecord.hasRightZipFIPSOffset()) {  
         
         // Both sides need writing and both have offsets: two relative offsets go through the
         // shared-or-split writer, two full offsets likewise, and a mix writes each side in its
         // own form.
         if (segmentRecord.hasLeftZipFIPSOffsetOffset() &&
             segmentRecord.hasRightZipFIPSOffsetOffset()) {
            
            writeZipFIPSOffsetOffsets(
               segmentRecord.getLeftZipFIPSOffsetOffset(),
               segmentRecord.getRightZipFIPSOffsetOffset(), genericSegment);            
            
         } else if (!segmentRecord.hasLeftZipFIPSOffsetOffset() &&
                    !segmentRecord.hasRightZipFIPSOffsetOffset()) {
            
            writeZipFIPSOffsetsToSegment(
               segmentRecord.getLeftZipFIPSOffset(),
               segmentRecord.getRightZipFIPSOffset(), genericSegment);
            
         } else {
            
            // Exactly one side has a relative offset here, so the other side is written as a full
            // offset.
            if (segmentRecord.hasLeftZipFIPSOffsetOffset()) {
               
               writeLeftZipFIPSOffsetOffset(segmentRecord.getLeftZipFIPSOffsetOffset(), 
                  genericSegment);
               
               writeRightZipFIPSOffsetToSegment(segmentRecord.getRightZipFIPSOffset(), 
                  genericSegment);               
               
            } else {
               
               writeRightZipFIPSOffsetOffset(segmentRecord.getRightZipFIPSOffsetOffset(), 
                  genericSegment);
               
               writeLeftZipFIPSOffsetToSegment(segmentRecord.getLeftZipFIPSOffset(), 
                  genericSegment);
               
            }
            
         }
         
         return;
         
      } else if (compressedInfo.areLeftZipFIPSOffsetsEqual()) {
         
         // Left flagged equal, so only the right side is written, preferring a relative offset,
         // then a full offset, then the postal code.
         if (segmentRecord.hasRightZipFIPSOffsetOffset()) {
            
            writeRightZipFIPSOffsetOffset(segmentRecord.getRightZipFIPSOffsetOffset(), 
               genericSegment);
            
         } else if (segmentRecord.hasRightZipFIPSOffset()) {
            
            writeRightZipFIPSOffsetToSegment(segmentRecord.getRightZipFIPSOffset(), 
               genericSegment);
            
         } else {
            
            writeRightZipCodeToSegment(segmentRecord.getRightPostalCode1(), genericSegment);
            
         }
         
      } else if (compressedInfo.areRightZipFIPSOffsetsEqual()) {
         
         // Mirror case: right flagged equal, so only the left side is written, with the same order
         // of preference.
         if (segmentRecord.hasLeftZipFIPSOffsetOffset()) {
            
            writeLeftZipFIPSOffsetOffset(segmentRecord.getLeftZipFIPSOffsetOffset(), 
               genericSegment);
            
         } else if (segmentRecord.hasLeftZipFIPSOffset()) {
            
            writeLeftZipFIPSOffsetToSegment(segmentRecord.getLeftZipFIPSOffset(), 
               genericSegment);
            
         } else {
            
            writeLeftZipCodeToSegment(segmentRecord.getLeftPostalCode1(), genericSegment); 
            
         }
         
      } else {
         
         // Reached when neither side is flagged equal and exactly one side has an offset: not both
         // sides have one, since the first branch would have caught that, and at least one does,
         // or the postal-code branch would have returned. That side writes its relative or full
         // offset, and the other side falls back to its postal code.
         if (segmentRecord.hasLeftZipFIPSOffset()) {
            
            if (segmentRecord.hasLeftZipFIPSOffsetOffset()) {
               
               writeLeftZipFIPSOffsetOffset(segmentRecord.getLeftZipFIPSOffsetOffset(), 
                  genericSegment);
               
            } else {
               
               writeLeftZipFIPSOffsetToSegment(segmentRecord.getLeftZipFIPSOffset(), 
                  genericSegment);
               
            }
            
            writeRightZipCodeToSegment(segmentRecord.getRightPostalCode1(), 
               genericSegment);            
            
         } else {
            
            if (segmentRecord.hasRightZipFIPSOffsetOffset()) {
               
               writeRightZipFIPSOffsetOffset(segmentRecord.getRightZipFIPSOffsetOffset(), 
                  genericSegment);
               
            } else {
               
               writeRightZipFIPSOffsetToSegment(segmentRecord.getRightZipFIPSOffset(), 
                  genericSegment);
               
            }
            
            writeLeftZipCodeToSegment(segmentRecord.getLeftPostalCode1(), 
               genericSegment);            
            
         }
         
      }
      
   }
   
   
   /**
    * State codes always take one signed byte with no size test: left slot 34, right 35, shared 33.
    */
   private void writeLeftStateFIPS(byte leftStateFips, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      genericSegment.putByte(34, leftStateFips);
      
   }
   
   
   private void writeRightStateFIPS(byte rightStateFips, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      genericSegment.putByte(35, rightStateFips);
      
   }
   
   
   /**
    * County codes up to 255 use an unsigned byte, larger ones a short, both at index 34 for the
    * left side; the right side uses 35 and a shared value 33.
    */
   private void writeLeftCountyFIPS(short leftCountyFips, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftCountyFips <= 255) {
         
         genericSegment.putUnsignedByte(34, leftCountyFips);
         
      } else {
         
         genericSegment.putShort(34, leftCountyFips);
         
      }
      
   }
   
   
   private void writeRightCountyFIPS(short rightCountyFips, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (rightCountyFips <= 255) {
         
         genericSegment.putUnsignedByte(35, rightCountyFips);
         
      } else {
         
         genericSegment.putShort(35, rightCountyFips);
         
      }
      
   }
   
   
   private void writeSingleStateFIPSValue(byte stateFips, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      genericSegment.putByte(33, stateFips);
      
   }
   
   
   /**
    * Example: county 31 fits an unsigned byte; county 510 needs the short form.
    */
   private void writeSingleCountyFIPSValue(short countyFips, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (countyFips <= 255) {
         
         genericSegment.putUnsignedByte(33,
            countyFips);
         
      } else {
         
         genericSegment.putShort(33,
            countyFips);
         
      }
      
   }
   
   
   /**
    * Left census tracts up to 65535 use unsigned-short slot 40, larger ones int slot 34; the right
    * side uses 41 and 35, and a shared value uses 39 and 33.
    */
   private void writeLeftCensusTract(int leftCensusTract, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftCensusTract <= 65535) {
         
         genericSegment.putUnsignedShort(40, leftCensusTract);
         
      } else {
         
         genericSegment.putInt(34, leftCensusTract);
         
      }
      
   }
   
   
   private void writeRightCensusTract(int rightCensusTract, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (rightCensusTract <= 65535) {
         
         genericSegment.putUnsignedShort(41, rightCensusTract);
         
      } else {
         
         genericSegment.putInt(35, rightCensusTract);
         
      }
      
   }
   
   
   /**
    * Example: 980100 on both sides exceeds 65535 and is written once to int slot 33; 4001 and 4002
    * differ and go to unsigned-short slots 40 and 41.
    */
   private void writeCensusTracts(int leftCensusTract, int rightCensusTract, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftCensusTract == rightCensusTract) {
         
         if (leftCensusTract <= 65535) {            
            genericSegment.putUnsignedShort(39, leftCensusTract);            
         } else {            
            genericSegment.putInt(33, leftCensusTract);
         }
         
      } else {         
         writeLeftCensusTract(leftCensusTract, genericSegment);         
         writeRightCensusTract(rightCensusTract, genericSegment);
      }
      
   }
   
   
   /**
    * Tract offsets are single signed bytes with no range test: left 41, right 42, shared 40.
    */
   private void writeLeftCensusTractOffset(byte leftCensusTractOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {

      genericSegment.putByte(41, leftCensusTractOffset);
      
   }
   
   
   private void writeRightCensusTractOffset(byte rightCensusTractOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      genericSegment.putByte(42, rightCensusTractOffset);
      
   }
   
   
   private void writeCensusTractOffsets(byte leftCensusTractOffset, byte rightCensusTractOffset, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      // Equal offsets, zero included, are written once to the shared slot.
      if (leftCensusTractOffset == rightCensusTractOffset) {         
         genericSegment.putByte(40, leftCensusTractOffset);
      } else {         
         writeLeftCensusTractOffset(leftCensusTractOffset, genericSegment);         
         writeRightCensusTractOffset(rightCensusTractOffset, genericSegment);
      }
      
   }
   
   
   /**
    * Three layouts: equal state and county write one state and one county value; equal state but
    * different counties write one state and two counties; a differing state writes all four
    * per-side values, even when the counties match.
    */
   private void writeFIPS(byte leftStateFips, byte rightStateFips, 
                          short leftCountyFips, short rightCountyFips,
                          GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftStateFips == rightStateFips &&
          leftCountyFips == rightCountyFips) {
         
         writeSingleStateFIPSValue(leftStateFips, genericSegment);
         writeSingleCountyFIPSValue(leftCountyFips, genericSegment);
         
         return;
         
      }
      
      if (leftStateFips == rightStateFips) {
         
         writeSingleStateFIPSValue(leftStateFips, genericSegment);
         
         writeLeftCountyFIPS(leftCountyFips, genericSegment);
         writeRightCountyFIPS(rightCountyFips, genericSegment);
         
         return;
         
      }
      
      writeLeftStateFIPS(leftStateFips, genericSegment);
      writeRightStateFIPS(rightStateFips, genericSegment);
      
      writeLeftCountyFIPS(leftCountyFips, genericSegment);
      writeRightCountyFIPS(rightCountyFips, genericSegment);
      
   }
   
   
   /**
    * A null block writes nothing, leaving that side's slot empty; left uses string slot 34, right
    * 33, shared 35.
    */
   private void writeLeftStringBlock(String leftStringBlock, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftStringBlock != null) {
         genericSegment.putString(34, leftStringBlock);
      }
      
   }
   
   
   private void writeRightStringBlock(String rightStringBlock, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (rightStringBlock != null) {
         genericSegment.putString(33, rightStringBlock);
      }
      
   }
   
   
   /**
    * Sharing needs both blocks non-null and equal; with one null side only the other side is
    * written.
    */
   private void writeStringBlocks(String leftStringBlock, String rightStringBlock, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftStringBlock != null &&
          rightStringBlock != null &&
          leftStringBlock.equals(rightStringBlock)) {
         
         genericSegment.putString(35, leftStringBlock);
         
         return;
         
      }
      
      writeLeftStringBlock(leftStringBlock, genericSegment);
      writeRightStringBlock(rightStringBlock, genericSegment);
      
   }
   
   
   /**
    * Numeric blocks up to 255 take an unsigned byte, others a short: left 37, right 38, shared 36
    * in both types.
    */
   private void writeLeftNumericBlock(short leftNumericBlock, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftNumericBlock <= 255) {
         
         genericSegment.putUnsignedByte(37, leftNumericBlock);
         
      } else {
         
         genericSegment.putShort(37, leftNumericBlock);
         
      }
      
   }
   
   
   private void writeRightNumericBlock(short rightNumericBlock, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (rightNumericBlock <= 255) {
         
         genericSegment.putUnsignedByte(38, rightNumericBlock);
         
      } else {
         
         genericSegment.putShort(38, rightNumericBlock);
         
      }
      
   }
   
   
   /**
    * Example: 12 and 12 go once to unsigned-byte slot 36; 12 and 300 become unsigned byte 37 and
    * short 38.
    */
   private void writeNumericBlocks(short leftNumericBlock, short rightNumericBlock, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (leftNumericBlock == rightNumericBlock) {
         
         if (leftNumericBlock <= 255) {            
            genericSegment.putUnsignedByte(36, leftNumericBlock);           
         } else {            
            genericSegment.putShort(36, leftNumericBlock);
         }         

         return;
         
      }
      
      writeLeftNumericBlock(leftNumericBlock, genericSegment);
      writeRightNumericBlock(rightNumericBlock, genericSegment);
      
   }
   
   
   /**
    * Used when only the left side has a census tract; the block form follows the record's numeric
    * flag for that side.
    */
   private void handleLeftBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (segmentRecord.isLeftCensusBlockNumeric()) {
         writeLeftNumericBlock(segmentRecord.getLeftNumericCensusBlock(), genericSegment);
      } else {
         writeLeftStringBlock(segmentRecord.getLeftCensusBlock(), genericSegment);
      }
      
   }
   
   
   private void handleRightBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (segmentRecord.isRightCensusBlockNumeric()) {
         writeRightNumericBlock(segmentRecord.getRightNumericCensusBlock(), genericSegment);
      } else {
         writeRightStringBlock(segmentRecord.getRightCensusBlock(), genericSegment);
      }
      
   }
   
   
   /**
    * Two numeric blocks may share a slot, and two string blocks may share one through
    * writeStringBlocks; a numeric side paired with a string side is always written per side.
    */
   private void handleBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (segmentRecord.isLeftCensusBlockNumeric() &&
          segmentRecord.isRightCensusBlockNumeric()) {
         
         writeNumericBlocks(
            segmentRecord.getLeftNumericCensusBlock(),
            segmentRecord.getRightNumericCensusBlock(),
            genericSegment);
         
      } else if (segmentRecord.isLeftCensusBlockNumeric() &&
                 !segmentRecord.isRightCensusBlockNumeric()) {
         
         writeLeftNumericBlock(segmentRecord.getLeftNumericCensusBlock(), genericSegment);
         writeRightStringBlock(segmentRecord.getRightCensusBlock(), genericSegment);
         
      } else if (!segmentRecord.isLeftCensusBlockNumeric() &&
                 segmentRecord.isRightCensusBlockNumeric()) {
         
         writeLeftStringBlock(segmentRecord.getLeftCensusBlock(), genericSegment);
         writeRightNumericBlock(segmentRecord.getRightNumericCensusBlock(), genericSegment);
         
      } else {
         
         writeStringBlocks(
            segmentRecord.getLeftCensusBlock(),
            segmentRecord.getRightCensusBlock(), genericSegment);
         
      }
      
   }
   
   
   /**
    * The tract is skipped when the left equality flag is set, but the block is written either way;
    * the tract goes as an offset if the record has one, else in full.
    */
   private void handleLeftTractAndBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (!segmentRecord.getSegmentCompressedInfo().areLeftTractsEqual()) {
         
         if (segmentRecord.hasLeftCensusTractOffset()) {
            writeLeftCensusTractOffset(segmentRecord.getLeftCensusTractOffset(), genericSegment);
         } else {
            writeLeftCensusTract(segmentRecord.getLeftCensusTract(), genericSegment);
         }
         
      }
      
      handleLeftBlock(segmentRecord, genericSegment);
      
   }
   
   
   /**
    * Right-side mirror of handleLeftTractAndBlock, using the right equality flag and the
    * right-side slots.
    */
   private void handleRightTractAndBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (!segmentRecord.getSegmentCompressedInfo().areRightTractsEqual()) {
         
         if (segmentRecord.hasRightCensusTractOffset()) {
            writeRightCensusTractOffset(segmentRecord.getRightCensusTractOffset(), genericSegment);
         } else {
            writeRightCensusTract(segmentRecord.getRightCensusTract(), genericSegment);
         }
         
      }
      
      handleRightBlock(segmentRecord, genericSegment);
      
   }
   
   
   /**
    * Writes tracts as needed and then blocks, but only when at least one side has a tract: with no
    * tract on either side the method returns before any block is written. With both tracts the
    * equality flags select which sides to write and handleBlock writes both blocks; with a single
    * tract only that side's tract and block are written.
    */
   private void handleTractAndBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      SegmentCompressedInfo compressedInfo = segmentRecord.getSegmentCompressedInfo();
      
      if (!segmentRecord.hasLeftCensusTract() &&
          !segmentRecord.hasRightCensusTract()) {
         
         return;
         
      }
      
      if (segmentRecord.hasLeftCensusTract() &&
          segmentRecord.hasRightCensusTract()) {
         
         // check if both tracts are equal
         if (compressedInfo.areLeftTractsEqual() && compressedInfo.areRightTractsEqual()) {
            
            // nothing to write for the tracts
            
         } else if (!compressedInfo.areLeftTractsEqual() && !compressedInfo.areRightTractsEqual()) {
            
            // Both tracts need writing: two offsets go through writeCensusTractOffsets, two full
            // values through writeCensusTracts, and a mix writes each side alone.
            if (segmentRecord.hasLeftCensusTractOffset() && segmentRecord.hasRightCensusTractOffset()) {
               
               writeCensusTractOffsets(segmentRecord.getLeftCensusTractOffset(),
                  segmentRecord.getRightCensusTractOffset(), genericSegment);
               
            } else if (!segmentRecord.hasLeftCensusTractOffset() && !segmentRecord.hasRightCensusTractOffset()) {
               
               writeCensusTracts(segmentRecord.getLeftCensusTract(),
                  segmentRecord.getRightCensusTract(), genericSegment);
               
            } else {
               
               // In the mixed case exactly one side has an offset, so one of these two tests
               // matches whenever this branch is reached.
               if (segmentRecord.hasLeftCensusTractOffset()) {
                  
                  writeLeftCensusTractOffset(segmentRecord.getLeftCensusTractOffset(),
                     genericSegment);
                  
                  writeRightCensusTract(segmentRecord.getRightCensusTract(), genericSegment);
                  
               } else if (segmentRecord.hasRightCensusTractOffset()) {
                  
                  writeLeftCensusTract(segmentRecord.getLeftCensusTract(), genericSegment);
                  
                  writeRightCensusTractOffset(segmentRecord.getRightCensusTractOffset(),
                     genericSegment);
                  
               }
               
            }
            
         } else if (compressedInfo.areLeftTractsEqual() && !compressedInfo.areRightTractsEqual()) {
            
            // Only the right tract is written, since the left is flagged equal.
            if (segmentRecord.hasRightCensusTractOffset()) {
               writeRightCensusTractOffset(segmentRecord.getRightCensusTractOffset(), genericSegment);
            } else {
               writeRightCensusTract(segmentRecord.getRightCensusTract(), genericSegment);
            }
            
         } else if (!compressedInfo.areLeftTractsEqual() && compressedInfo.areRightTractsEqual()) {
            
            // Only the left tract is written, since the right is flagged equal.
            if (segmentRecord.hasLeftCensusTractOffset()) {
               writeLeftCensusTractOffset(segmentRecord.getLeftCensusTractOffset(), genericSegment);
            } else {
               writeLeftCensusTract(segmentRecord.getLeftCensusTract(), genericSegment);
            }
            
         }
         
         // Blocks are written after whichever tract branch ran, including when both tracts are
         // flagged equal and no tract was written.
         handleBlock(segmentRecord, genericSegment);
         
      } else {
         
         // Exactly one side has a tract here, and only that side's tract and block are handled.
         if (segmentRecord.hasLeftCensusTract()) {
            
            handleLeftTractAndBlock(segmentRecord, genericSegment);
            
         } else {
            
            handleRightTractAndBlock(segmentRecord, genericSegment);
            
         }
         
      }
      
   }
   
   
   /**
    * Census data hinges on blocks: with no block on either side nothing is written, not even FIPS
    * codes or tracts. Otherwise FIPS codes are written first for each side whose FIPS is not
    * included in an offset, then tracts and blocks.
    */
   private void handleCensusData(USA_MMJSegmentRecord segmentRecord, GenericSegment genericSegment) throws MMJETypeArraySizeExceededException {
      
      if (!segmentRecord.hasLeftCensusBlock() &&
          !segmentRecord.hasRightCensusBlock()) {
         
         return;
         
      }
      
      if (segmentRecord.hasLeftCensusBlock() &&
          segmentRecord.hasRightCensusBlock()) {
         
         // write the fips codes that are not included in the offset
         if (!segmentRecord.isLeftFIPSIncludedInOffset() && !segmentRecord.isRightFIPSIncludedInOffset()) {
            
            // Neither side's FIPS is in an offset, so writeFIPS may merge equal state and county
            // codes into shared slots.
            writeFIPS(segmentRecord.getLeftStateFIPS(), segmentRecord.getRightStateFIPS(),
               segmentRecord.getLeftCountyFIPS(), segmentRecord.getRightCountyFIPS(),
               genericSegment);
            
         } else if (!segmentRecord.isLeftFIPSIncludedInOffset() && segmentRecord.isRightFIPSIncludedInOffset()) {
            
            writeLeftStateFIPS(segmentRecord.getLeftStateFIPS(), genericSegment);
            writeLeftCountyFIPS(segmentRecord.getLeftCountyFIPS(), genericSegment);
            
            //do nothing with right fips, it's included in the offset
            
         } else if (segmentRecord.isLeftFIPSIncludedInOffset() && !segmentRecord.isRightFIPSIncludedInOffset()) {
            
            writeRightStateFIPS(segmentRecord.getRightStateFIPS(), genericSegment);
            writeRightCountyFIPS(segmentRecord.getRightCountyFIPS(), genericSegment);
            
            //do nothing with left fips, it's included in the offset
            
         }
         
         // Also reached when both sides' FIPS are included in offsets, in which case no FIPS was
         // written above.
         handleTractAndBlock(segmentRecord, genericSegment);
         
      } else {
         
         // Exactly one side has a block; its FIPS is written unless included in an offset, then
         // its tract and block.
         if (segmentRecord.hasLeftCensusBlock()) {
            
            if (!segmentRecord.isLeftFIPSIncludedInOffset()) {
               writeLeftStateFIPS(segmentRecord.getLeftStateFIPS(), genericSegment);
               writeLeftCountyFIPS(segmentRecord.getLeftCountyFIPS(), genericSegment);         
            }
            
            handleLeftTractAndBlock(segmentRecord, genericSegment);
            
         } else if (segmentRecord.hasRightCensusBlock()) {
            
            if (!segmentRecord.isRightFIPSIncludedInOffset()) {
               writeRightStateFIPS(segmentRecord.getRightStateFIPS(), genericSegment);
               writeRightCountyFIPS(segmentRecord.getRightCountyFIPS(), genericSegment);
            }

            handleRightTractAndBlock(segmentRecord, genericSegment);
            
         }
         
      }
      
   }
   
   
   /**
    * Adds segment record data to the given GenericSegment data item.
    * 
    * @param segmentRecord the input segment data source.
    * 
    * @param dataObject the IDataFileDataItem destination for the segment data.
    * 
    * @param metadata the MMJComplexDataFileMetadata to use
    * 
    * @throws DataCreationException if an error occurs while adding the segment
    * record to the data item.
    */
   protected void populateSegmentInfo(MMJSegmentRecord segmentRecord, IDataFileDataItem dataObject, MMJComplexDataFileMetadata metadata) throws DataCreationException {
      
      // The casts require a USA_MMJSegmentRecord and a GenericSegment; the last-line offsets read
      // below are the ones compressSegment stored on the record.
      USA_MMJSegmentRecord usaRecord = (USA_MMJSegmentRecord) segmentRecord;
      GenericSegment genericSegment = (GenericSegment) dataObject;
      
      try {
         
         // The compression flags are packed into one byte, which is stored only when it is
         // non-zero.
         byte encodedSegmentInfo = SegmentCompressionEncoder.encodeCompressedSegmentInfo(
            usaRecord.getSegmentCompressedInfo());
         
         if (encodedSegmentInfo != 0x00) {
            genericSegment.putByte(36, encodedSegmentInfo);
         } 
         
         // Within each put method the zip, census and last-line steps write distinct slot indexes,
         // so none of these steps overwrites another's values.
         handleZipCodeData(usaRecord, genericSegment);
         handleCensusData(usaRecord, genericSegment);
         
         // A shared last-line offset needs both sides equal and positive; -1 from a missing index
         // key and 0 are never stored. Example: 5000 on both sides goes once to long slot 0; left
         // 5000 and right -1 store only long slot 36.
         if (usaRecord.getLeftLastLineOffset() > 0 &&
             usaRecord.getLeftLastLineOffset() == usaRecord.getRightLastLineOffset()) {
            
            genericSegment.putLong(0, usaRecord.getLeftLastLineOffset());
            
         } else if (usaRecord.getLeftLastLineOffset() > 0 ||
                    usaRecord.getRightLastLineOffset() > 0) {
            
            if (usaRecord.getLeftLastLineOffset() > 0) {  
               genericSegment.putLong(36, usaRecord.getLeftLastLineOffset());
            }
            
            if (usaRecord.getRightLastLineOffset() > 0) {               
               genericSegment.putLong(37, usaRecord.getRightLastLineOffset());
            }
            
         }     
         
      } catch (MMJETypeArraySizeExceededException e) {         
         // Slot overflow in any step becomes a segment-record error.
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
      }
      
   }
   
   
   /**
    * Writes the from and to house numbers of a range except where the RangeHouseZip4Info already
    * holds them. Equal houses write one value; differing houses write low and high separately,
    * each skipped when the info object reports it.
    */
   private void writeHouseNumbersToRange(USA_MMJRangeRecord rangeRecord, GenericRange genericRange) throws DataCreationException {
      
      RangeHouseZip4Info rangeHouseZip4Info = rangeRecord.getRangeHouseZip4Info();
      
      try {
         
         if (rangeRecord.areHousesEqual()) {
            
            if (rangeHouseZip4Info.hasLowHouseInfo()) {
               
               // low house info is encoded in the rangeHouseZip4Info value
               return;
               
            } else {
               
               // Equal houses: a low-house offset is preferred, as a byte if it fits -128..127
               // else a short; otherwise the numeric from-house in the smallest type that holds
               // it, or the compressed house text when the houses are not numeric.
               if (rangeRecord.useLowHouseOffset()) {
                  
                  short lowHouseOffset = rangeRecord.getLowHouseOffset();
                  
                  if (lowHouseOffset <= Byte.MAX_VALUE && lowHouseOffset >= Byte.MIN_VALUE) {                     
                     genericRange.putByte(34, (byte)lowHouseOffset);                     
                  } else {                     
                     genericRange.putShort(37, lowHouseOffset);
                  }
                  
               } else {
                  
                  if (rangeRecord.areHousesNumeric()) {
                     
                     int houseNumber = rangeRecord.getNumericFromHouse();
                     
                     // Example: 42 fits an unsigned byte (slot 36), 1200 an unsigned short (35),
                     // and 70000 or any negative number goes to int slot 35.
                     if (houseNumber <= 255 && houseNumber >= 0) {
                        
                        genericRange.putUnsignedByte(36, 
                           (short)houseNumber);
                        
                     } else if (houseNumber <= 65535 && houseNumber >= 0) {
                        
                        genericRange.putUnsignedShort(35, 
                           houseNumber);
                        
                     } else {
                        
                        genericRange.putInt(35, houseNumber);
                        
                     }
                     
                  } else {
                     
                     // write as string
                     try {
                        
                        // Non-numeric equal houses are stored as compressed text at custom index
                        // 3, taken from the from-house's combined address number.
                        genericRange.putCustomData(
                           (byte) 0,
                           3,
                           USA_StringCompressor.compress(rangeRecord.getFromHouse().getCombinedAddressNumber()));
                        
                     } catch (InvalidCustomDataTypeException e) {
                        throw new USA_DataCreationException(DataCreationException.RANGE_RECORD, e);
                     }
                     
                  }
                  
               }
               
            }
            
         } else {
            
            // Differing houses: the low side is written only when the info object has no low-house
            // info; numeric lows use an offset (byte 35 or short 38) or the full number (unsigned
            // byte 1, unsigned short 1, int 0), non-numeric ones compressed text at custom index
            // 1.
            if (!rangeHouseZip4Info.hasLowHouseInfo()) {
               
               if (rangeRecord.areHousesNumeric()) {
                  
                  if (rangeRecord.useLowHouseOffset()) {
                     
                     short lowHouseOffset = rangeRecord.getLowHouseOffset();
                     
                     if (lowHouseOffset <= Byte.MAX_VALUE && lowHouseOffset >= Byte.MIN_VALUE) {
                        
                        genericRange.putByte(35,
                           (byte)lowHouseOffset);
                        
                     } else {
                        
                        genericRange.putShort(38,
                           lowHouseOffset);
                        
                     }
                     
                  } else {
                     
                     int houseNumber = rangeRecord.getNumericFromHouse();
                     
                     if (houseNumber <= 255 && houseNumber >= 0) {
                        
                        genericRange.putUnsignedByte(1, 
                           (short)houseNumber);
                        
                     } else if (houseNumber <= 65535 && houseNumber >= 0) {
                        
                        genericRange.putUnsignedShort(1, 
                           houseNumber);
                        
                     } else {
                        
                        genericRange.putInt(0, houseNumber);
                        
                     }                     
                     
                  }
                  
               } else {
                  
                  try {
                     
                     genericRange.putCustomData(
                        (byte) 0,
                        1,
                        USA_StringCompressor.compress(rangeRecord.getFromHouse().getCombinedAddressNumber()));
                     
                  } catch (InvalidCustomDataTypeException e) {
                     throw new USA_DataCreationException(DataCreationException.RANGE_RECORD, e);
                  }
                  
               }
               
            }
            
            // The high side mirrors the low side with its own flag and slots: byte 36 or short 39
            // for the offset, unsigned byte 2, unsigned short 2 or int 1 for the number, custom
            // index 2 for text.
            if (!rangeHouseZip4Info.hasHighHouseInfo()) {
               
               if (rangeRecord.areHousesNumeric()) {
                  
                  if (rangeRecord.useHighHouseOffset()) {
                     
                     short highHouseOffset = rangeRecord.getHighHouseOffset();
                     
                     if (highHouseOffset <= Byte.MAX_VALUE && highHouseOffset >= Byte.MIN_VALUE) {
                        
                        genericRange.putByte(36,
                           (byte)highHouseOffset);
                        
                     } else {
                        
                        genericRange.putShort(39,
                           highHouseOffset);
                        
                     }
                     
                  } else {
                     
                     int houseNumber = rangeRecord.getNumericToHouse();
                     
                     if (houseNumber <= 255 && houseNumber >= 0) {
                        
                        genericRange.putUnsignedByte(2, 
                           (short) houseNumber);                        
                        
                     } else if (houseNumber <= 65535 && houseNumber >= 0) {
                        
                        genericRange.putUnsignedShort(2, 
                           houseNumber);                        
                        
                     } else {
                        
                        genericRange.putInt(1, houseNumber);
                        
                     }
                     
                  }
                  
               } else {
                  
                  try {
                     
                     genericRange.putCustomData(
                        (byte) 0,
                        2,
                        USA_StringCompressor.compress(rangeRecord.getToHouse().getCombinedAddressNumber()));
                     
                  } catch (InvalidCustomDataTypeException e) {
                     throw new USA_DataCreationException(DataCreationException.RANGE_RECORD, e);
                  }
                  
               }
               
            }
            
         }
         
      } catch (MMJETypeArraySizeExceededException e) {
         
         // Slot overflow anywhere above becomes a range-record error.
         throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
         
      }
      
   }
   
   
   private void writeZip4DataToRange(USA_MMJRangeRecord rangeRecord, GenericRange genericRange) throws DataCreationException {
      
      // Without both zip4 bounds nothing is written.
      if (rangeRecord.getLowZip4() == null || rangeRecord.getHighZip4() == null) {
         return;
      }
      
      // The range-level zip4 equality flag also skips all zip4 output.
      if (rangeRecord.getRangeCompressedInfo().isZip4Equal()) {
         
         return;
         
      }
      
      RangeHouseZip4Info rangeHouseZip4Info = rangeRecord.getRangeHouseZip4Info();
      
      try {
         
         // Equal zip4s write one low value unless the info object holds zip4 info; numeric values
         // use a byte offset (slot 38) or the number itself (unsigned byte 33 up to 255, else
         // short 34).
         if (rangeRecord.areZip4sEqual()) {
            
            if (rangeHouseZip4Info.hasZip4Info()) {
               
               // the zip4 info is encoded in the rangeHouseZip4Info byte
               return;
               
            } else {
               
               if (rangeRecord.areZip4ValuesNumeric()) {
                  
                  if (rangeRecord.useLowZip4Offset()) {
                     
                     genericRange.putByte(38, rangeRecord.getLowZip4Offset());
                     
                  } else {
                     
                     short lowZip4Numeric = rangeRecord.getLowZip4Numeric();
                     
                     if (lowZip4Numeric <= 255) {
                        
                        genericRange.putUnsignedByte(33, lowZip4Numeric);
                        
                     } else {
                        
                        genericRange.putShort(34, lowZip4Numeric);
                        
                     }
                     
                  }
                  
               } else {
                  
                  // Non-numeric zip4: only the first two characters are parsed, as a signed byte.
                  // A parse failure is logged and, like a parsed zero, writes nothing. Example:
                  // "12AB" stores 12 in byte slot 43; "AB12" fails and is only logged.
                  byte firstByte = 0x00;
                  
                  try {
                     
                     firstByte = Byte.parseByte(rangeRecord.getLowZip4().substring(0, 2));
                     
                  } catch (NumberFormatException e) {
                     DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + rangeRecord.getLowZip4());
                  }
                  
                  if (firstByte != 0x00) {
                     
                     genericRange.putByte(43, firstByte);
                     
                  }
                  
               }
               
            }
            
         } else {
            
            // Differing zip4s: the low value is written unless the info object holds zip4 info,
            // using byte 39, unsigned byte 34, short 35, or byte 44 for a parsed text prefix.
            if (!rangeHouseZip4Info.hasZip4Info()) {
               
               if (rangeRecord.areZip4ValuesNumeric()) {
                  
                  if (rangeRecord.useLowZip4Offset()) {
                     
                     genericRange.putByte(
                        39, rangeRecord.getLowZip4Offset());
                     
                  } else {
                     
                     short lowZip4Numeric = rangeRecord.getLowZip4Numeric();
                     
                     if (lowZip4Numeric <= 255) {
                        
                        genericRange.putUnsignedByte(34, lowZip4Numeric);
                        
                     } else {
                        
                        genericRange.putShort(35, lowZip4Numeric);
                        
                     }
                     
                  }
                  
               } else {
                  
                  byte firstByte = 0x00;
                  
                  try {
                     
                     firstByte = Byte.parseByte(rangeRecord.getLowZip4().substring(0, 2));
                     
                  } catch (NumberFormatException e) {
                     DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + rangeRecord.getLowZip4());
                  }
                  
                  if (firstByte != 0x00) {
                     
                     genericRange.putByte(44, firstByte);
                     
                  }
                  
               }
               
            }
            
            // The high value is written whenever the zip4s differ, whether or not the info object
            // holds zip4 info, using byte 40, unsigned byte 35, short 36, or byte 45 for a parsed
            // text prefix.
            if (rangeRecord.areZip4ValuesNumeric()) {
               
               if (rangeRecord.useHighZip4Offset()) {
                  
                  genericRange.putByte(
                     40, rangeRecord.getHighZip4Offset());
                  
               } else {
                  
                  short highZip4Numeric = rangeRecord.getHighZip4Numeric();
                  
                  if (highZip4Numeric <= 255) {
                     
                     genericRange.putUnsignedByte(35, highZip4Numeric);
                     
                  } else {
                     
                     genericRange.putShort(36, highZip4Numeric);
                     
                  }
                  
               }
               
            } else {
               
               byte firstByte = 0x00;
               
               try {
                  
                  firstByte = Byte.parseByte(rangeRecord.getHighZip4().substring(0, 2));
                  
               } catch (NumberFormatException e) {
                  DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + rangeRecord.getHighZip4());
               }
               
               if (firstByte != 0x00) {
                  
                  genericRange.putByte(45, firstByte);
                  
               }
               
            }
            
         }
         
      } catch (MMJETypeArraySizeExceededException e) {         
         throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
      }
      
   }
   
   
   /**
    * Adds range record data to the given GenericRange data item.
    * 
    * @param rangeRecord the input range data source.
    * 
    * @param dataObject the IDataFileDataItem destination for the range data.
    * 
    * @param metadata the MMJComplexDataFileMetadata to use
    * 
    * @throws DataCreationException if an error occurs while adding the range
    * record to the data item.
    */
   protected void populateRangeInfo(MMJRangeRecord rangeRecord, IDataFileDataItem dataObject, MMJComplexDataFileMetadata metadata) throws DataCreationException {
      
      // The casts require a USA_MMJRangeRecord and a GenericRange; house numbers and zip4 go
      // first, then the remaining fields, each skipped when its compression flag says it is equal.
      USA_MMJRangeRecord usaRangeRecord = (USA_MMJRangeRecord)rangeRecord;
      GenericRange genericRange = (GenericRange)dataObject;
      
      // These two helpers throw their own range-record errors, so they sit outside the try that
      // converts slot overflow.
      writeHouseNumbersToRange(usaRangeRecord, genericRange);
      writeZip4DataToRange(usaRangeRecord, genericRange);
      
      try {
         
         // The place name is always stored compressed when present, at custom index 0.
         if (rangeRecord.getPlaceName() != null) {
            
            try {
               
               genericRange.putCustomData(
                  (byte) 0,
                  0,
                  USA_StringCompressor.compress(rangeRecord.getPlaceName()));
               
            } catch (InvalidCustomDataTypeException e) {
               throw new USA_DataCreationException(DataCreationException.RANGE_RECORD, e);
            }
            
         }
         
         RangeCompressedInfo rangeCompressedInfo = usaRangeRecord.getRangeCompressedInfo();
         
         // The range compression flags are packed into one byte, stored in slot 37 only when
         // non-zero.
         byte encodedCompressedInfo = RangeCompressionEncoder.encodeCompressedRangeInfo(rangeCompressedInfo);
         if (encodedCompressedInfo != 0x00) {            
            genericRange.putByte(37, encodedCompressedInfo);            
         }
         
         // The house/zip4 info is encoded to one byte only when flagged as differing, and a zero
         // encoding is dropped.
         if (!rangeCompressedInfo.isRangeHouseZip4InfoEqual()) {
            
            byte encodedRangeInfo = RangeHouseZip4Encoder.encode(usaRangeRecord.getRangeHouseZip4Info());         
            
            if (encodedRangeInfo != 0x00) {               
               genericRange.putByte(46, encodedRangeInfo);               
            }
            
         }         
         
         if (!rangeCompressedInfo.isCarrierRouteEqual()) {
            
            // The carrier route is taken already encoded as a short and stored in short slot 33
            // unless it is zero.
            short carrierRoute = usaRangeRecord.getEncodedCarrierRoute();            
            
            if (carrierRoute != 0x0000) {               
               genericRange.putShort(33, carrierRoute);               
            }
            
         }                 
         
         if (!rangeCompressedInfo.isEncodedInfoEqual()) {
            
            byte encodedInfoByte = usaRangeRecord.getExtendedInfo();
            
            if (encodedInfoByte != 0x00) {               
               genericRange.putByte(33, encodedInfoByte);               
            }
            
         }
         
         // The side byte in slot 2, 0 for left and 1 for right, is written only when the record
         // does not use the compressed side value.
         if (!usaRangeRecord.useSegmentSideCompressedValue()) {
            
            // segment side: 0 for left, 1 for right
            if (rangeRecord.isLeft()) {
               genericRange.putByte(2, (byte)0);
            } else {
               genericRange.putByte(2, (byte)1);
            }
            
         }
         
         if (!rangeCompressedInfo.isLastLineOffsetEqual()) {
            
            // Last-line offset: a relative offset fitting -128..127 goes to byte 41, else short
            // 40; a full offset is narrowed to int and, unless it equals NO_OFFSET, stored as
            // unsigned short 33 up to 65535 or int 33 above.
            if (usaRangeRecord.useLastLineOffsetOffset()) {
               
               short lastLineOffsetOffset = usaRangeRecord.getLastLineOffsetOffset();
               
               if (lastLineOffsetOffset <= Byte.MAX_VALUE && lastLineOffsetOffset >= Byte.MIN_VALUE) {                  
                  genericRange.putByte(41, (byte)lastLineOffsetOffset);                  
               } else {                  
                  genericRange.putShort(40, lastLineOffsetOffset);
               }
               
            } else {
               
               // The int cast keeps only the low 32 bits of the long offset.
               int lastLineOffset = (int)usaRangeRecord.getLastLineOffset();
               
               if (lastLineOffset != USA_MMJRangeRecord.NO_OFFSET) {
                  
                  if (lastLineOffset <= 65535) {                     
                     genericRange.putUnsignedShort(33, lastLineOffset);
                  } else {                  
                     genericRange.putInt(33, lastLineOffset);
                  }
                  
               }
               
            }
            
         }
         
         if (!rangeCompressedInfo.isUrbanizationOffsetEqual()) {
            
            // Urbanization follows the same scheme with byte 42, short 41, unsigned short 34 and
            // int 34.
            if (usaRangeRecord.useUrbanizationOffsetOffset()) {
               
               short urbanizationOffsetOffset = usaRangeRecord.getUrbanizationOffsetOffset();
               
               if (urbanizationOffsetOffset <= Byte.MAX_VALUE && urbanizationOffsetOffset >= Byte.MIN_VALUE) {                  
                  genericRange.putByte(42, (byte)urbanizationOffsetOffset);                  
               } else {                 
                  genericRange.putShort(41, urbanizationOffsetOffset);
               }
               
            } else {
               
               int urbanizationOffset = (int)usaRangeRecord.getUrbanizationOffset();
               
               if (urbanizationOffset != USA_MMJRangeRecord.NO_OFFSET) {
                  
                  if (urbanizationOffset <= 65535) {                     
                     genericRange.putUnsignedShort(34, (short)urbanizationOffset);
                  } else {                    
                     genericRange.putInt(34, urbanizationOffset);
                  }
                  
               }
               
            }
            
         }
         
      } catch (MMJETypeArraySizeExceededException e) {         
         throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
      }
      
   }
   
   
   /**
    * Adds range unit record data to the given GenericUnit data item.
    * 
    * @param rangeUnitRecord the input range unit data source.
    * 
    * @param dataObject the IDataFileDataItem destination for the range unit
    * data.
    * 
    * @param metadata the MMJComplexDataFileMetadata to use
    * 
    * @throws DataCreationException if an error occurs while adding the range
    * unit record to the data item.
    */
   protected void populateRangeUnitInfo(MMJRangeUnitRecord rangeUnitRecord, IDataFileDataItem dataObject, MMJComplexDataFileMetadata metadata) throws DataCreationException {
      
      // The casts require a USA_MMJRangeUnitRecord and a GenericUnit; the place name, zip4 bounds,
      // packed info byte, unit bounds, unit type and carrier route are written in that order.
      USA_MMJRangeUnitRecord usaRangeUnitRecord = (USA_MMJRangeUnitRecord)rangeUnitRecord;
      GenericUnit genericUnit = (GenericUnit)dataObject;
      
      try {
         
         if (rangeUnitRecord.getPlaceName() != null) {
            
            try {
               
               genericUnit.putCustomData(
                  (byte) 0,
                  0,
                  USA_StringCompressor.compress(rangeUnitRecord.getPlaceName()));
               
            } catch (InvalidCustomDataTypeException e) {
               throw new USA_DataCreationException(DataCreationException.UNIT_RECORD, e);
            }
            
         }
         
         String lowZip4 = usaRangeUnitRecord.getLowZip4();
         String highZip4 = usaRangeUnitRecord.getHighZip4();
         
         // With both zip4 bounds, numeric-ness is judged from the low value alone and both are
         // parsed as shorts; equal values share slot 33, different ones use 34 and 35, each an
         // unsigned byte up to 255 or a short above.
         if (lowZip4 != null && highZip4 != null) {
            
            if (StringUtilities.isNumeric(lowZip4)) {
               
               short lowZip4Short = Short.parseShort(lowZip4);
               short highZip4Short = Short.parseShort(highZip4);
               
               if (lowZip4Short == highZip4Short) {
                  
                  if (lowZip4Short <= 255) {                     
                     genericUnit.putUnsignedByte(33, lowZip4Short);                     
                  } else {                     
                     genericUnit.putShort(33, lowZip4Short);
                  }
                  
               } else {
                  
                  if (lowZip4Short <= 255) {                     
                     genericUnit.putUnsignedByte(34, lowZip4Short);
                  } else {                     
                     genericUnit.putShort(34, lowZip4Short);
                  }
                  
                  if (highZip4Short <= 255) {                     
                     genericUnit.putUnsignedByte(35, highZip4Short);
                  } else {                     
                     genericUnit.putShort(35, highZip4Short);
                  }
                  
               }
               
            } else {
               
               // Non-numeric zip4s keep just their first character as a number; "5A" gives 5. A
               // non-digit first character is logged and writes nothing, as does a parsed 0.
               if (lowZip4.equals(highZip4)) {
                  
                  byte firstZip4Byte = 0x00;
                  
                  try {
                     
                     firstZip4Byte = Byte.parseByte(lowZip4.substring(0, 1));
                     
                  } catch (NumberFormatException e) {
                     DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + lowZip4);
                  }
                  
                  if (firstZip4Byte != 0x00) {
                     genericUnit.putByte(38, firstZip4Byte);
                  }                     
                  
               } else {
                  
                  byte firstZip4Byte = 0x00;
                  
                  try {
                     
                     firstZip4Byte = Byte.parseByte(lowZip4.substring(0, 1));
                     
                  } catch (NumberFormatException e) {                     
                     DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + lowZip4);
                  }
                  
                  if (firstZip4Byte != 0x00) {
                     genericUnit.putByte(39, firstZip4Byte);
                  }
                  
                  // Reset so that a failed parse of the high value writes nothing instead of
                  // repeating the low value.
                  firstZip4Byte = 0x00;
                  
                  try {
                     
                     firstZip4Byte = Byte.parseByte(highZip4.substring(0, 1));                     
                     
                  } catch (NumberFormatException e) {
                     DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + highZip4);
                  }
                  
                  if (firstZip4Byte != 0x00) {                     
                     genericUnit.putByte(40, firstZip4Byte);
                  }
                  
               }
               
            }
            
         } else if (lowZip4 != null) {
            
            // Only a low bound: written to the low slots, 34 as unsigned byte or short, or byte 39
            // for a text prefix.
            if (StringUtilities.isNumeric(lowZip4)) {               
               
               short lowZip4Short = Short.parseShort(lowZip4);
               
               if (lowZip4Short <= 255) {                  
                  genericUnit.putUnsignedByte(34, lowZip4Short);
               } else {                 
                  genericUnit.putShort(34, lowZip4Short);
               }               
               
            } else {
               
               byte firstZip4Byte = 0x00;
               
               try {
                  
                  firstZip4Byte = Byte.parseByte(lowZip4.substring(0, 1));                  
                  
               } catch (NumberFormatException e) {
                  DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + lowZip4);
               }
               
               if (firstZip4Byte != 0x00) {                  
                  genericUnit.putByte(39, firstZip4Byte);
               }               
               
            }
            
         } else if (highZip4 != null) {
            
            // Only a high bound: written to slot 35 as unsigned byte or short, or byte 40 for a
            // text prefix.
            if (StringUtilities.isNumeric(highZip4)) {               
               
               short highZip4Short = Short.parseShort(highZip4);
               
               if (highZip4Short <= 255) {                  
                  genericUnit.putUnsignedByte(35, highZip4Short);
               } else {                  
                  genericUnit.putShort(35, highZip4Short);
               }               
               
            } else {
               
               byte firstZip4Byte = 0x00;
               
               try {
                  
                  firstZip4Byte = Byte.parseByte(highZip4.substring(0, 1));                  
                  
               } catch (NumberFormatException e) {
                  DataCreationLogger.getLogger().logInternalError("ERROR: Unable to get byte value from: " + highZip4);
               }
               
               if (firstZip4Byte != 0x00) {                  
                  genericUnit.putByte(40, firstZip4Byte);
               }               
               
            }
            
         }
         
         // The info byte packs record type and base/alt with a fixed false flag and zero value; a
         // zero result is not stored.
         byte rangeInfoByte = USA_RangeInfoEncoder.encode(
            usaRangeUnitRecord.getRecordType(),
            usaRangeUnitRecord.getBaseAlt(), false, (byte)0);
         
         if (rangeInfoByte != 0x00) {            
            genericUnit.putByte(34, rangeInfoByte);            
         }
         
         String lowUnit = usaRangeUnitRecord.getLowUnit();
         String highUnit = usaRangeUnitRecord.getHighUnit();
         
         // Unit bounds follow the shared-or-split pattern; each value counts as a number when
         // Integer.parseInt accepts it, otherwise as a single character or as longer text.
         if (lowUnit != null && highUnit != null && lowUnit.equals(highUnit)) {
            
            boolean isNumber = true;
            int numericValue = 0;
            
            try {               
               numericValue = Integer.parseInt(lowUnit);               
            } catch (NumberFormatException e) {               
               isNumber = false;
            }
            
            if (isNumber) {
               
               // Example: "7" gives unsigned byte 36, "1200" unsigned short 33, "70000" int 33;
               // "B" gives byte 35 holding the character code; "12A" gives compressed text at
               // custom index 1.
               if (numericValue <= 255) {                  
                  genericUnit.putUnsignedByte(36, (short)numericValue);                  
               } else if (numericValue <= 65535) {                  
                  genericUnit.putUnsignedShort(33, numericValue);                  
               } else {                  
                  genericUnit.putInt(33, numericValue);                  
               }
               
            } else {
               
               if (lowUnit.length() == 1) {                  
                  // The char is cast to byte, so only its low eight bits are kept.
                  genericUnit.putByte(35, (byte)lowUnit.charAt(0));
               } else {
                  
                  try {                     
                     genericUnit.putCustomData(
                        (byte) 0, 1,
                        USA_StringCompressor.compress(lowUnit));
                     
                  } catch (InvalidCustomDataTypeException e) {
                     throw new USA_DataCreationException(DataCreationException.UNIT_RECORD, e);
                  }
                  
               }
               
            }
            
         } else {
            
            // Differing or partly missing unit bounds: each non-null side is written on its own.
            if (lowUnit != null) {
               
               boolean isNumber = true;
               int numericValue = 0;
               
               try {                  
                  numericValue = Integer.parseInt(lowUnit);                  
               } catch (NumberFormatException e) {                  
                  isNumber = false;
               }
               
               // Low unit slots: unsigned byte 37, unsigned short 34, int 34, byte 36 for one
               // character, custom index 2 for longer text.
               if (isNumber) {
                  
                  if (numericValue <= 255) {                     
                     genericUnit.putUnsignedByte(37, (short)numericValue);                     
                  } else if (numericValue <= 65535) {                     
                     genericUnit.putUnsignedShort(34, numericValue);                     
                  } else {                     
                     genericUnit.putInt(34, numericValue);                     
                  }
                  
               } else {
                  
                  if (lowUnit.length() == 1) {                     
                     genericUnit.putByte(36, (byte)lowUnit.charAt(0));
                  } else {
                     
                     try {                        
                        genericUnit.putCustomData(
                           (byte) 0, 2,
                           USA_StringCompressor.compress(lowUnit));
                        
                     } catch (InvalidCustomDataTypeException e) {
                        throw new USA_DataCreationException(DataCreationException.UNIT_RECORD, e);
                     }
                     
                  }                        
                  
               }
               
            }
            
            if (highUnit != null) {
               
               boolean isNumber = true;
               int numericValue = 0;
               
               try {                  
                  numericValue = Integer.parseInt(highUnit);                  
               } catch (NumberFormatException e) {                 
                  isNumber = false;
               }
               
               // High unit slots: unsigned byte 38, unsigned short 35, int 35, byte 37 for one
               // character, custom index 3 for longer text.
               if (isNumber) {
                  
                  if (numericValue <= 255) {                     
                     genericUnit.putUnsignedByte(38, (short)numericValue);                     
                  } else if (numericValue <= 65535) {                     
                     genericUnit.putUnsignedShort(35, numericValue);
                  } else {                     
                     genericUnit.putInt(35, numericValue);
                  }
                  
               } else {
                  
                  if (highUnit.length() == 1) {                     
                     genericUnit.putByte(37, (byte)highUnit.charAt(0));
                  } else {
                     
                     try {                        
                        genericUnit.putCustomData(
                           (byte) 0, 3,
                           USA_StringCompressor.compress(highUnit));
                        
                     } catch (InvalidCustomDataTypeException e) {
                        throw new USA_DataCreationException(DataCreationException.UNIT_RECORD, e);
                     }
                     
                  }
                  
               }
               
            }
            
         }
         
         if (usaRangeUnitRecord.getUnitType() != null) {
            
            // Unit types use frequent-string list 3: a hit stores the index byte in slot 33, a
            // miss the compressed text at custom index 4.
            int unitTypeIndex = metadata.getFrequentStrings().getStringNumber(
               3, 
               usaRangeUnitRecord.getUnitType());
            
            if (unitTypeIndex != -1) {               
               genericUnit.putByte(33, FrequentDataFileStrings.convertIndexToByte(unitTypeIndex));               
            } else {
               
               try {                  
                  genericUnit.putCustomData(
                     (byte) 0, 4,
                     USA_StringCompressor.compress(usaRangeUnitRecord.getUnitType()));
                  
               } catch (InvalidCustomDataTypeException e) {
                  throw new USA_DataCreationException(DataCreationException.UNIT_RECORD, e);
               }
               
            }
            
         }
         
         // Here the raw carrier route is encoded by USA_RangeInfoEncoder, whereas ranges take an
         // already encoded route; zero is not stored.
         if (usaRangeUnitRecord.useCarrierRoute()) {
            
            short carrierRoute = USA_RangeInfoEncoder.encodeCarrierRoute(
               usaRangeUnitRecord.getCarrierRoute());
            
            if (carrierRoute != 0x0000) {               
               genericUnit.putShort(36, carrierRoute);               
            }
            
         }             
         
      } catch (MMJETypeArraySizeExceededException e) {         
         throw new DataCreationException(DataCreationException.UNIT_RECORD, e);         
      }
      
   }
   
   
   /**
    * Removes string slots 0 and 2 when present, so populateLocalPostInfo starts without them; slot
    * 2 is refilled with area name 1 only when the state FIPS is zero.
    */
   private void cleanPostInfoInfo(PostInfoDataItem postInfo) throws DataCreationException {
      
      if (postInfo.hasString(0)) {
         
         try {
            postInfo.removeString(0);
         } catch (MMJETypeArraySizeExceededException e) {            
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
         }
         
      }
      
      if (postInfo.hasString(2)) {
         
         try {
            postInfo.removeString(2);
         } catch (MMJETypeArraySizeExceededException e) {            
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
         }
         
      }
      
   }
   
   
   /**
    * Adds post info record data to the given PostInfoDataItem data item.
    * 
    * @param postInfo the PostInfo record to use as the input data source.
    * 
    * @param dataObject the IDataFileDataItem destination for the post info data.
    * 
    * @param metadata the MMJComplexDataFileMetadata to use
    * 
    * @throws DataCreationException if an error occurs while adding the post info
    * record to the data item.
    */
   protected void populateLocalPostInfo(PostInfoRecord postInfo, IDataFileDataItem dataObject, MMJComplexDataFileMetadata metadata) throws DataCreationException {
      
      PostInfoDataItem postItem = (PostInfoDataItem)dataObject;
      
      // Cleaning runs before any put, so the removal cannot discard a value written below.
      cleanPostInfoInfo(postItem);
      
      USA_PostInfoRecord usaPostInfo = (USA_PostInfoRecord) postInfo;
      
      try {
         
         // populate the zip code
         int zip = Integer.parseInt(postInfo.getPostalCode1());
         
         // Zip example: "00099" parses to 99 for unsigned byte slot 2, "02134" to 2134 for
         // unsigned short slot 1, "90210" to int slot 34. A non-numeric code throws
         // NumberFormatException, which is not caught here.
         if (zip <= 255) {            
            postItem.putUnsignedByte(2, (short)zip);            
         } else if (zip <= 65535) {            
            postItem.putUnsignedShort(1, zip);
         } else {            
            postItem.putInt(34, zip);
         }
         
         // populate the state and county fips/names
         if (usaPostInfo.getStateFIPS() == 0) {
            
            // A state FIPS of 0 is treated as no code: the area name is kept as string 2 instead
            // of state and county codes.
            postItem.putString(2, usaPostInfo.getAreaName1());
            
         } else {
            
            // Otherwise the state goes to byte slot 33 and the county to unsigned byte 1 up to
            // 255, else short 33.
            postItem.putByte(33,
               usaPostInfo.getStateFIPS());
            
            if (usaPostInfo.getCountyFIPS() <= 255) {               
               postItem.putUnsignedByte(1,
                  usaPostInfo.getCountyFIPS());               
            } else {               
               postItem.putShort(33,
                  usaPostInfo.getCountyFIPS());
            }
            
         }
         
         // populate the zip type
         postItem.putByte(34, usaPostInfo.getZipTypes());
         
         // populate the zip4 file name and offset
         String zip4File = usaPostInfo.getZip4File();
         
         if (zip4File != null) {
            
            // The zip4 file name uses frequent-string list 0: a hit stores the index byte in slot
            // 35, a miss the plain string in slot 33.
            int fileNameIndex = metadata.getFrequentStrings().getStringNumber(
               0,
               zip4File);
            
            if (fileNameIndex != -1) {               
               postItem.putByte(35,
                  FrequentDataFileStrings.convertIndexToByte(fileNameIndex));               
            } else {
               
               postItem.putString(33,
                  usaPostInfo.getZip4File());
               
            }
            
            // Zip4 offset ladder: unsigned byte 0 up to 255, unsigned short 0 up to 65535, int 33
            // up to Integer.MAX_VALUE, else long 33; written only when a zip4 file name exists.
            if (usaPostInfo.getZip4Offset() <= 255) {               
               postItem.putUnsignedByte(0,
                  (short)usaPostInfo.getZip4Offset());               
            } else if (usaPostInfo.getZip4Offset() <= 65535) {               
               postItem.putUnsignedShort(0,
                  (int)usaPostInfo.getZip4Offset());
            } else if (usaPostInfo.getZip4Offset() <= 2147483647) {               
               postItem.putInt(33,
                  (int)usaPostInfo.getZip4Offset());
            } else {               
               postItem.putLong(33,
                  usaPostInfo.getZip4Offset());               
            }
            
         }
         
         // populate the unique zip code flag
         if (usaPostInfo.getUniqueZipFlag()) {            
            // Only true is stored; false leaves the slot unset.
            postItem.putBoolean(33, true);            
         }
         
         // populate the enclosing zip and point zip info
         if (usaPostInfo.hasEnclosingZip()) {
            
            // The enclosing zip uses the zip-code ladder with slots 3, 2 and 35; the point-zip
            // flag is stored only together with an enclosing zip.
            int enclosingZip = usaPostInfo.getEnclosingZip();
            
            if (enclosingZip <= 255) {               
               postItem.putUnsignedByte(3, (short)enclosingZip);
            } else if (enclosingZip <= 65535) {               
               postItem.putUnsignedShort(2, enclosingZip);
            } else {               
               postItem.putInt(35, enclosingZip);
            }
            
            if (usaPostInfo.isPointZip()) {               
               postItem.putBoolean(34, true);               
            }
            
         }
         
      } catch (MMJETypeArraySizeExceededException e) {         
         throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);         
      }
      
   }
   
   
   /**
    * Adds geo info record data to the given GenericDataItem data item.
    * 
    * @param geoInfo the GeoInfo record to use as the input data source.
    * 
    * @param dataObject the IDataFileDataItem destination for the geo info data.
    * 
    * @param metadata the MMJComplexDataFileMetadata to use
    * 
    * @throws DataCreationException if an error occurs while adding the geo info
    * record to the IDataFileDataItem.
    */
   protected void populateLocalGeoInfo(GeoInfoRecord geoInfo, IDataFileDataItem dataObject, MMJComplexDataFileMetadata metadata) throws DataCreationException {
      
      // The cast requires a USA_GeoInfoRecord for priority and FIPS codes; the item is treated as
      // a plain GenericDataItem.
      USA_GeoInfoRecord usaGeoInfo = (USA_GeoInfoRecord)geoInfo;
      
      GenericDataItem geoItem = (GenericDataItem)dataObject;
      
      try {
         
         // clean out the string data, storing area names 3 and 2 compressed
         if (geoItem.hasString(0)) {
            // String 0 is dropped; strings 2 and 1 are dropped and replaced by compressed area
            // names 3 and 2 at custom indexes 34 and 33, but only when those strings were present.
            geoItem.removeString(0);
         }
         if (geoItem.hasString(2)) {
            geoItem.removeString(2);
            geoItem.putCustomData((byte) 0, 34, USA_StringCompressor.compress(geoInfo.getAreaName3()));
         }
         if (geoItem.hasString(1)) {
            geoItem.removeString(1);
            geoItem.putCustomData((byte) 0, 33, USA_StringCompressor.compress(geoInfo.getAreaName2()));
         }
         
         // add the priority
         if (usaGeoInfo.getPriority() > 0) {            
            // Priority and county FIPS are stored only when positive; the state FIPS is stored
            // unconditionally.
            geoItem.putByte(33, usaGeoInfo.getPriority());            
         }
         
         // add the state and county fips codes
         geoItem.putByte(34, usaGeoInfo.getStateFIPS());
         
         if (usaGeoInfo.getCountyFIPS() > 0) {            
            geoItem.putShort(33, usaGeoInfo.getCountyFIPS());            
         }
         
      } catch (MMJETypeArraySizeExceededException e) {
         
         // Slot overflow and a bad custom-data type both become geo-info record errors.
         throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);         
         
      } catch (InvalidCustomDataTypeException e) {
         
         throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);         
         
      }
      
   }
   
   
   /**
    * Gets a new geo info data object.
    * 
    * @return a new IDataFileDataItem for a geo info record.
    */
   protected IDataFileDataItem getGeoInfoDataObject() {
      
      // A new GeoInfoDataItem with its own handler; populateLocalGeoInfo casts it to
      // GenericDataItem.
      return new GeoInfoDataItem(new USA_CustomDataHandler());
      
   }
   
}
