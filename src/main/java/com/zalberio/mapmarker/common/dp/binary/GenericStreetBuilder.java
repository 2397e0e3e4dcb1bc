/*
 * Turns address-matching records into trees of generic data items and also builds standalone
 * post-info and geo-info items. A street holds segments, each segment holds ranges, and each range
 * holds range units. Each build method gets a fresh item from an overridable factory, fills the
 * shared fields with a populate method, and then runs a local populate hook, which is empty here.
 * It then walks the children, handing each child record and its predecessor to a compress hook
 * before building it. Every fill failure from a put is logged and rethrown as a
 * DataCreationException tagged with the record kind, and running counters feed getSummaryInfo.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses customise output by overriding the factory, populateLocal, compress and add hooks.
 * The add and populate methods cast to the Generic item types, so a new factory type must stay
 * compatible with those casts or the matching methods must be overridden too.
 */
public class GenericStreetBuilder extends MMJStreetBuilder {

   /**
    * Running totals that grow across every build call on this instance and are never reset. They
    * are only read by getSummaryInfo, so one builder reused for several files reports the combined
    * counts.
    */
   protected long totalStreets = 0;
   protected long totalSegments = 0;
   protected long totalRanges = 0;
   protected long totalRangeUnits = 0;


   /**
    * Builds a Street DataItem from a MultiSegmentStreet.
    */
   public IDataFileDataItem buildStreetFromRecord(MultiSegmentStreet inputStreet,
                                                  MMJComplexDataFileMetadata context)
      throws DataCreationException {

      // Holds the previously processed segment record, so the first compressSegment call receives
      // null as lastSegment and each later call receives the segment just before it.
      MMJSegmentRecord cursor = null;
      IDataFileDataItem segment = null;
      // Counted before any population, so a street whose fields fail to populate is still included
      // in the total.
      totalStreets++;
      IDataFileDataItem street = getStreetDataObject();
      // Shared fields are written before the local hook so a subclass hook can add to them or
      // overwrite slots already filled.
      populateStreetInfo(inputStreet, street, context);
      populateLocalStreetInfo(inputStreet, street, context);
      for (Iterator segItr = inputStreet.getSegments().iterator(); segItr.hasNext();) {
         MMJSegmentRecord segmentRec = (MMJSegmentRecord) segItr.next();
         // The compress hook runs before buildSegmentFromRecord, so any change it makes to the
         // record is what gets encoded. The cursor is advanced only after compressSegment returns.
         compressSegment(segmentRec, cursor);
         cursor = segmentRec;
         // Incremented before the segment is built, so a segment that throws during building is
         // still counted.
         totalSegments++;
         segment = buildSegmentFromRecord(segmentRec, context);
         addSegmentToStreet(street, segment);
      }
      return street;

   }

   /**
    * Assumes both items came from the default factories; a different item type here would fail the
    * casts with ClassCastException.
    */
   protected void addSegmentToStreet(IDataFileDataItem street, IDataFileDataItem segment) {
      ((GenericStreet) street).addSegment((GenericSegment) segment);
   }

   /**
    * Hook for delta-style changes against the previous segment; lastSegment is null for the first
    * segment of a street. It does nothing here.
    */
   protected void compressSegment(MMJSegmentRecord segment,
                                  MMJSegmentRecord lastSegment) throws DataCreationException {
   }

   /**
    * Extension point for subclass-specific street fields, called after populateStreetInfo has
    * filled the shared slots.
    */
   protected void populateLocalStreetInfo(MultiSegmentStreet inputStreet,
                                          IDataFileDataItem street,
                                          MMJComplexDataFileMetadata context) throws DataCreationException {
   }


   /**
    * Copies each address part that is non-null and non-empty into a fixed string slot on the
    * street. Main address and thoroughfare types are first looked up in the frequent-string
    * tables. A hit stores a one-byte index instead of the text, and a miss stores the full string.
    * Example: a main address found at index 5 in table 0 sets byte slot 1 to convertIndexToByte(5)
    * and leaves string slot 7 empty.
    */
   protected void populateStreetInfo(MultiSegmentStreet inputStreet,
                                     IDataFileDataItem street,
                                     MMJComplexDataFileMetadata context) throws DataCreationException {

      Address matchedAddr = inputStreet.getAddress();
      GenericStreet genStreet = (GenericStreet) street;
      String str = null;

      try {

         str = matchedAddr.getGenericField1();
         if (str != null && str.length() != 0) {
            genStreet.putString(0, str);
         }

         str = matchedAddr.getGenericField2();
         if (str != null && str.length() != 0) {
            genStreet.putString(1, str);
         }

         str = matchedAddr.getGenericField3();
         if (str != null && str.length() != 0) {
            genStreet.putString(2, str);
         }

         str = matchedAddr.getGenericField4();
         if (str != null && str.length() != 0) {
            genStreet.putString(3, str);
         }

         str = matchedAddr.getPreAddress();
         if (str != null && str.length() != 0) {
            genStreet.putString(4, str);
         }

         str = matchedAddr.getMainAddress();
         if (str != null && str.length() != 0) {
            // Main address uses frequent-string table 0. The result -1 means not found, which
            // falls back to the full string in slot 7.
            int foundIndex = context.getFrequentStrings().getStringNumber(0, str);
            if (foundIndex != -1) {
               genStreet.putByte(1, FrequentDataFileStrings.convertIndexToByte(foundIndex));
            }
            else {
               genStreet.putString(7, str);
            }
         }

         str = matchedAddr.getPreDirectional();
         if (str != null && str.length() != 0) {
            genStreet.putString(5, str);
         }

         str = matchedAddr.getPreThoroughfareType();
         if (str != null && str.length() != 0) {
            // Pre- and post-thoroughfare types share frequent table 1 but land in different slots:
            // byte 0 or string 6 here, and byte 2 or string 8 for the post type.
            int foundIndex = context.getFrequentStrings().getStringNumber(1, str);
            if (foundIndex != -1) {
               genStreet.putByte(0, FrequentDataFileStrings.convertIndexToByte(foundIndex));
            }
            else {
               genStreet.putString(6, str);
            }

         }

         str = matchedAddr.getPostThoroughfareType();
         if (str != null && str.length() != 0) {
            int foundIndex = context.getFrequentStrings().getStringNumber(1, str);
            if (foundIndex != -1) {
               genStreet.putByte(2, FrequentDataFileStrings.convertIndexToByte(foundIndex));
            }
            else {
               genStreet.putString(8, str);
            }
         }


         str = matchedAddr.getPostDirectional();
         if (str != null && str.length() != 0) {
            genStreet.putString(9, str);
         }

         str = matchedAddr.getPostAddress();
         if (str != null && str.length() != 0) {
            genStreet.putString(10, str);
         }


      }
      catch (MMJETypeArraySizeExceededException e) {
         // Logs a summary, the cause message and the stack trace before wrapping the exception.
         // Callers therefore see both a logged error and a STREET_RECORD DataCreationException.
         DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataCreationException(DataCreationException.STREET_RECORD, e);
      }
   }


   protected void populateLocalSegmentInfo(MMJSegmentRecord segment,
                                           IDataFileDataItem dataItem,
                                           MMJComplexDataFileMetadata context) throws DataCreationException {
   }


   /**
    * Handles six left/right pairs, two postal codes and four area names. When both sides are
    * non-null and equal, the value is stored once in a shared slot (12 to 17). Otherwise each
    * non-null side goes to its own slot (even index for left, odd for right). Example: left "A",
    * right "A" fills only slot 12. Left "A", right "B" fills slots 0 and 1. Left "A", right null
    * fills only slot 0. Unlike the street fields, empty strings are not filtered out.
    */
   protected void populateSegmentInfo(MMJSegmentRecord segment,
                                      IDataFileDataItem dataItem,
                                      MMJComplexDataFileMetadata context) throws DataCreationException {
      GenericSegment streetSegment = (GenericSegment) dataItem;
      String left = null;
      String right = null;

      try {

         left = segment.getLeftPostalCode1();
         right = segment.getRightPostalCode1();
         // String.equals is case-sensitive, so "a" and "A" are stored as two separate side values.
         if (left != null && right != null && left.equals(right)) {
            streetSegment.putString(12, left);
         }
         else {
            if (left != null) {
               streetSegment.putString(0, left);
            }
            if (right != null) {
               streetSegment.putString(1, right);
            }
         }

         left = segment.getLeftPostalCode2();
         right = segment.getRightPostalCode2();
         if (left != null && right != null && left.equals(right)) {
            streetSegment.putString(13, left);
         }
         else {
            if (left != null) {
               streetSegment.putString(2, left);
            }
            if (right != null) {
               streetSegment.putString(3, right);
            }
         }

         left = segment.getLeftAreaName1();
         right = segment.getRightAreaName1();
         if (left != null && right != null && left.equals(right)) {
            streetSegment.putString(14, left);
         }
         else {
            if (left != null) {
               streetSegment.putString(4, left);
            }
            if (right != null) {
               streetSegment.putString(5, right);
            }
         }

         left = segment.getLeftAreaName2();
         right = segment.getRightAreaName2();
         if (left != null && right != null && left.equals(right)) {
            streetSegment.putString(15, left);
         }
         else {
            if (left != null) {
               streetSegment.putString(6, left);
            }
            if (right != null) {
               streetSegment.putString(7, right);
            }
         }

         left = segment.getLeftAreaName3();
         right = segment.getRightAreaName3();
         if (left != null && right != null && left.equals(right)) {
            streetSegment.putString(16, left);
         }
         else {
            if (left != null) {
               streetSegment.putString(8, left);
            }
            if (right != null) {
               streetSegment.putString(9, right);
            }
         }

         left = segment.getLeftAreaName4();
         right = segment.getRightAreaName4();
         if (left != null && right != null && left.equals(right)) {
            streetSegment.putString(17, left);
         }
         else {
            if (left != null) {
               streetSegment.putString(10, left);
            }
            if (right != null) {
               streetSegment.putString(11, right);
            }
         }

      }
      catch (MMJETypeArraySizeExceededException e) {
         DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
      }
   }



   protected void populateLocalRangeInfo(MMJRangeRecord range,
                                         IDataFileDataItem dataItem,
                                         MMJComplexDataFileMetadata context) throws DataCreationException {
   }


   /**
    * Each house number that is pure numeric is stored in the smallest slot type that holds it: 0
    * to 255 as an unsigned byte, up to 65535 as an unsigned short, then int, then long. Example:
    * 300 fails the byte test and becomes unsigned short slot 1, while -5 fails both unsigned tests
    * and becomes int slot 0. Non-numeric numbers are stored as their combined string.
    */
   protected void populateRangeInfo(MMJRangeRecord range,
                                    IDataFileDataItem dataItem,
                                    MMJComplexDataFileMetadata context) throws DataCreationException {

      GenericRange genRange = (GenericRange) dataItem;

      try {

         if (range.getFromHouse().isPureNumeric()) {
            long val = range.getFromHouse().getAddressNumber();
            // Negative values skip the byte and short branches because of the >= 0 checks and go
            // straight to the int or long slot.
            if ((val <= 255L) && (val >= 0)) {
               genRange.putUnsignedByte(1, (short) val);
            }
            else if ((val <= 65535L) && (val >= 0)) {
               genRange.putUnsignedShort(1, (int) val);
            }
            else if ((val <= Integer.MAX_VALUE) && (val >= Integer.MIN_VALUE)) {
               genRange.putInt(0, (int) val);
            }
            else {
               genRange.putLong(0, val);
            }

         }
         else {
            // From-house text goes to string slot 1, while the to-house text below goes to string
            // slot 0. Readers must use these exact indices.
            genRange.putString(1, range.getFromHouse().getCombinedAddressNumber());
         }

         // The to-house number uses byte and short slot 2 and int and long slot 1, one higher than
         // the from-house numeric slots.
         if (range.getToHouse().isPureNumeric()) {
            long val = range.getToHouse().getAddressNumber();
            if ((val <= 255L) && (val >= 0)) {
               genRange.putUnsignedByte(2, (short) val);
            }
            else if ((val <= 65535L) && (val >= 0)) {
               genRange.putUnsignedShort(2, (int) val);
            }
            else if ((val <= Integer.MAX_VALUE) && (val >= Integer.MIN_VALUE)) {
               genRange.putInt(1, (int) val);
            }
            else {
               genRange.putLong(1, val);
            }
         }
         else {
            genRange.putString(0, range.getToHouse().getCombinedAddressNumber());
         }

         if (range.getPlaceName() != null) {
            genRange.putString(2, range.getPlaceName());
         }

         // Three flag bytes are always written. Byte 2 holds 0 for the left side and 1 otherwise.
         // Byte 0 holds the odd/even code narrowed to a byte. Byte 1 holds 0 for ascending and 1
         // otherwise.
         genRange.putByte(2, (range.isLeft() ? (byte) 0 : (byte) 1));
         genRange.putByte(0, (byte) range.getOddEven());
         genRange.putByte(1, (range.isAscending() ? (byte) 0 : (byte) 1));
      }
      catch (MMJETypeArraySizeExceededException e) {
         // Failures are wrapped with the RANGE_RECORD kind so callers can tell which level of the
         // tree failed.
         DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
      }
   }

   protected void populateLocalRangeUnitInfo(MMJRangeUnitRecord rangeUnit,
                                             IDataFileDataItem dataItem,
                                             MMJComplexDataFileMetadata context) throws DataCreationException {
   }

   /**
    * Stores the four unit fields in string slots 0 to 3. Each is skipped only when null, so an
    * empty string is still written.
    */
   protected void populateRangeUnitInfo(MMJRangeUnitRecord rangeUnit,
                                        IDataFileDataItem dataItem,
                                        MMJComplexDataFileMetadata context) throws DataCreationException {
      GenericUnit genUnit = (GenericUnit) dataItem;

      try {


         if (rangeUnit.getLowUnit() != null) {
            genUnit.putString(0, rangeUnit.getLowUnit());
         }

         if (rangeUnit.getHighUnit() != null) {
            genUnit.putString(1, rangeUnit.getHighUnit());
         }

         if (rangeUnit.getUnitType() != null) {
            genUnit.putString(2, rangeUnit.getUnitType());
         }

         if (rangeUnit.getPlaceName() != null) {
            genUnit.putString(3, rangeUnit.getPlaceName());
         }
      }
      catch (MMJETypeArraySizeExceededException e) {
         // Same log-then-wrap pattern as the other populate methods, tagged UNIT_RECORD.
         DataCreationLogger.getLogger().logInternalError("Unable to populate unit data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataCreationException(DataCreationException.UNIT_RECORD, e);
      }
   }

   /**
    * Fills the segment in a fixed order: shared fields, local hook, line points, house points,
    * then ranges. Each range is passed through compressRange with its predecessor before it is
    * built and attached.
    */
   protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segment,
                                                       MMJComplexDataFileMetadata context)
      throws DataCreationException {

      MMJRangeRecord cursor = null;
      List ranges = null;
      IDataFileDataItem dataItem = getSegmentDataObject();

      populateSegmentInfo(segment, dataItem, context);
      populateLocalSegmentInfo(segment, dataItem, context);
      // Line points are appended in list order, and the house points are stored after them.
      storeSegmentPoints(segment, dataItem, context);
      storeHousePoints(segment, dataItem, context);

      ranges = segment.getRanges();
      // A null range list yields a segment with no ranges rather than an error.
      if (ranges != null) {
         Iterator iter = ranges.iterator();
         while (iter.hasNext()) {
            MMJRangeRecord range = (MMJRangeRecord) iter.next();
            compressRange(range, cursor);
            cursor = range;
            IDataFileDataItem rangeData = buildRangeFromRangeRecord(range, context);
            addRangeToSegment(dataItem, rangeData);
            // Unlike segments and range units, ranges are counted only after they are built and
            // attached, so a range that throws is not included.
            totalRanges++;
         }
      }

      return dataItem;
   }



   /**
    * Only segments flagged as point-house segments with non-null geometry get house points. The
    * list is copied into an array and wrapped with the context's X and Y power-of-ten scales.
    * IOException and MMJEDataCorruptedException from that wrapping are both rethrown as
    * SEGMENT_RECORD errors.
    */
   protected void storeHousePoints(MMJSegmentRecord segment,
                                   IDataFileDataItem dataItem,
                                   MMJDataFileMetadata context)
      throws DataCreationException {
      GenericSegment record = (GenericSegment) dataItem;
      if (segment.isPointHouseSegment()) {
         List points = segment.getPointHouseGeometry();
         if (points != null) {
            try {
               // Passing a zero-length DoublePoint array lets toArray allocate a correctly typed
               // array. Any element that is not a DoublePoint raises ArrayStoreException.
               record.setHousePoints(
                  new NoModCompressedSegment((DoublePoint[]) points.toArray(new DoublePoint[0]),
                                             context.getXPow10(),
                                             context.getYPow10()));
            }
            catch (IOException e) {
               throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
            }
            catch (MMJEDataCorruptedException e) {
               throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
            }
         }
      }
   }

   /**
    * Copies each point from the record onto the segment in iteration order. A null point list
    * leaves the segment without points.
    */
   protected void storeSegmentPoints(MMJSegmentRecord segment,
                                     IDataFileDataItem dataItem,
                                     MMJDataFileMetadata context)
      throws DataCreationException {
      GenericSegment record = (GenericSegment) dataItem;
      List tempPoints = segment.getPoints();
      if (tempPoints != null) {
         Iterator iter = tempPoints.iterator();

         while (iter.hasNext()) {
            record.addPoint((DoublePoint) iter.next());
         }
      }
   }

   protected void addRangeToSegment(IDataFileDataItem segment,
                                    IDataFileDataItem range) {
      ((GenericSegment) segment).addRange((GenericRange) range);
   }

   /**
    * Hook called with the previous range of the same segment, which is null for the first range.
    * It does nothing here.
    */
   protected void compressRange(MMJRangeRecord range,
                                MMJRangeRecord lastRange) throws DataCreationException {
   }

   /**
    * Builds a range and its units the same way a segment builds its ranges. Each unit is passed
    * through compressRangeUnit with its predecessor before being built and attached. A null unit
    * list yields a range without units.
    */
   protected IDataFileDataItem buildRangeFromRangeRecord(MMJRangeRecord range,
                                                         MMJComplexDataFileMetadata context)
      throws DataCreationException {

      IDataFileDataItem rangeData = getRangeDataObject();
      populateRangeInfo(range, rangeData, context);
      populateLocalRangeInfo(range, rangeData, context);
      List rangeUnits = range.getRangeUnits();
      MMJRangeUnitRecord lastRangeUnit = null;
      if (rangeUnits != null) {
         Iterator iter = rangeUnits.iterator();
         while (iter.hasNext()) {
            MMJRangeUnitRecord rangeUnitRecord = (MMJRangeUnitRecord) iter.next();
            compressRangeUnit(rangeUnitRecord, lastRangeUnit);
            lastRangeUnit = rangeUnitRecord;
            // Counted before the unit is built, so a unit that fails still increments the total.
            totalRangeUnits++;
            IDataFileDataItem rangeUnit = buildRangeUnitFromRecord(rangeUnitRecord, context);
            addRangeUnitToRange(rangeData, rangeUnit);
         }
      }
      return rangeData;

   }

   /**
    * Hook receiving the current and previous range unit, with null for the first unit of a range.
    * It does nothing here.
    */
   protected void compressRangeUnit(MMJRangeUnitRecord range,
                                    MMJRangeUnitRecord lastRange) throws DataCreationException {
   }

   protected void addRangeUnitToRange(IDataFileDataItem range,
                                      IDataFileDataItem rangeUnit) {
      ((GenericRange) range).addRangeUnit((GenericUnit) rangeUnit);
   }

   protected IDataFileDataItem buildRangeUnitFromRecord(MMJRangeUnitRecord rangeUnit,
                                                        MMJComplexDataFileMetadata context)
      throws DataCreationException {

      IDataFileDataItem rangeUnitData = getRangeUnitDataObject();
      populateRangeUnitInfo(rangeUnit, rangeUnitData, context);
      populateLocalRangeUnitInfo(rangeUnit, rangeUnitData, context);
      return rangeUnitData;

   }

   /**
    * The four factories decide the concrete item types. The casts in the add and populate methods
    * expect these Generic types.
    */
   protected IDataFileDataItem getStreetDataObject() {
      return new GenericStreet();
   }

   protected IDataFileDataItem getSegmentDataObject() {
      return new GenericSegment();
   }

   protected IDataFileDataItem getRangeDataObject() {
      return new GenericRange();
   }

   protected IDataFileDataItem getRangeUnitDataObject() {
      return new GenericUnit();
   }


   /**
    * Reports the four running counters. Because they are never reset, the figures cover every
    * build call made on this instance.
    */
   public String getSummaryInfo() {
      StringBuffer sb = new StringBuffer();

      sb.append("\nGenericStreetBuilder Summary:");
      sb.append("\n\tGenericStreet created: " + totalStreets);
      sb.append("\n\tGenericSegments created: " + totalSegments);
      sb.append("\n\tGenericRanges created: " + totalRanges);
      sb.append("\n\tGenericRangeUnits created: " + totalRangeUnits);
      sb.append("\n");
      return sb.toString();
   }


   protected IDataFileDataItem getPostInfoDataObject() {
      return new PostInfoDataItem();
   }

   protected void populateLocalPostInfo(PostInfoRecord postInfo,
                                        IDataFileDataItem dataItem,
                                        MMJComplexDataFileMetadata context) throws DataCreationException {
   }

   /**
    * Same create, populate, then local-hook sequence as the street tree, but for a single
    * post-info item with no children.
    */
   public IDataFileDataItem buildPostInfoFromRecord(PostInfoRecord postInfo,
                                                    MMJComplexDataFileMetadata context)
      throws DataCreationException {
      IDataFileDataItem data = getPostInfoDataObject();
      populatePostInfo(postInfo, data, context);
      populateLocalPostInfo(postInfo, data, context);
      return data;
   }

   protected void populatePostInfo(PostInfoRecord postInfo,
                                   IDataFileDataItem dataItem,
                                   MMJComplexDataFileMetadata context) throws DataCreationException {
      try {
         PostInfoDataItem postInfoDataItem = (PostInfoDataItem) dataItem;
         // postalCode1 is mandatory. A missing value is logged and rejected with a POSTINFO_RECORD
         // exception that carries no cause.
         if (postInfo.getPostalCode1() == null) {
            DataCreationLogger.getLogger().logInternalError("PostInfoRecord does not contain a postalCode1.");
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD);
         }
         postInfoDataItem.putString(0, postInfo.getPostalCode1());
         String postalCode2 = postInfo.getPostalCode2();
         if (postalCode2 != null) {
            postInfoDataItem.putString(1, postalCode2);
         }
         // Precision is always written to byte slot 0, whether or not a centroid is present.
         postInfoDataItem.putByte(0, postInfo.getPrecision());
         DirectPosition centroid = postInfo.getCentroid();
         if (centroid != null) {
            double x = centroid.getX();
            double y = centroid.getY();
            // Scales by 10 to the context exponent and truncates toward zero with a plain cast.
            // Example: x 12.3456789 with exponent 5 gives 1234567.89, which is stored as 1234567.
            long xLong = (long) (x * Math.pow(10, context.getXPow10()));
            long yLong = (long) (y * Math.pow(10, context.getYPow10()));

            postInfoDataItem.putLong(0, xLong);
            postInfoDataItem.putLong(1, yLong);
         }

         // The first generic field goes to string slot 6, after the four area names in slots 2 to
         // 5. Null values are skipped, but empty strings are written.
         String postOffice = postInfo.getGenericField1();
         if (postOffice != null) {
            postInfoDataItem.putString(6, postOffice);
         }

         String city = postInfo.getAreaName1();
         if (city != null) {
            postInfoDataItem.putString(2, city);
         }

         String loc = postInfo.getAreaName2();
         if (loc != null) {
            postInfoDataItem.putString(3, loc);
         }

         String reg = postInfo.getAreaName3();
         if (reg != null) {
            postInfoDataItem.putString(4, reg);
         }

         String country = postInfo.getAreaName4();
         if (country != null) {
            postInfoDataItem.putString(5, country);
         }

      }
      catch (MMJETypeArraySizeExceededException e) {
         DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build PostInfoDataItem.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
      }
   }

   protected void populateLocalGeoInfo(GeoInfoRecord geoInfo,
                                       IDataFileDataItem dataItem,
                                       MMJComplexDataFileMetadata context) throws DataCreationException {
   }


   protected IDataFileDataItem getGeoInfoDataObject() {
      return new GeoInfoDataItem();
   }

   public IDataFileDataItem buildGeoInfoFromRecord(GeoInfoRecord geoInfo,
                                                   MMJComplexDataFileMetadata context)
      throws DataCreationException {

      IDataFileDataItem diskData = getGeoInfoDataObject();
      populateGeoInfo(geoInfo, diskData, context);
      populateLocalGeoInfo(geoInfo, diskData, context);
      return diskData;
   }

   /**
    * Each of the four area names is looked up in its own frequent table, tables 0 to 3. A hit
    * stores a byte index in slots 1 to 4, and a miss stores the text in string slots 0 to 3.
    * Alternate names go straight to string slots 4 to 7. Empty and null names are all skipped.
    */
   protected void populateGeoInfo(GeoInfoRecord geoInfo,
                                  IDataFileDataItem dataItem,
                                  MMJComplexDataFileMetadata context) throws DataCreationException {
      FrequentDataFileStrings frequentStrings = context.getFrequentStrings();
      GeoInfoDataItem diskData = (GeoInfoDataItem) dataItem;

      try {

         if (geoInfo.getAreaName1() != null && geoInfo.getAreaName1().length() != 0) {
            int possibleindex = frequentStrings.getStringNumber(0, geoInfo.getAreaName1());
            if (possibleindex != -1) {
               diskData.putByte(1, FrequentDataFileStrings.convertIndexToByte(possibleindex));
            }
            else {
               diskData.putString(0, geoInfo.getAreaName1());
            }
         }

         if (geoInfo.getAreaName2() != null && geoInfo.getAreaName2().length() != 0) {
            int possibleindex = frequentStrings.getStringNumber(1, geoInfo.getAreaName2());
            if (possibleindex != -1) {
               diskData.putByte(2, FrequentDataFileStrings.convertIndexToByte(possibleindex));
            }
            else {
               diskData.putString(1, geoInfo.getAreaName2());
            }
         }

         if (geoInfo.getAreaName3() != null && geoInfo.getAreaName3().length() != 0) {
            int possibleindex = frequentStrings.getStringNumber(2, geoInfo.getAreaName3());
            if (possibleindex != -1) {
               diskData.putByte(3, FrequentDataFileStrings.convertIndexToByte(possibleindex));
            }
            else {
               diskData.putString(2, geoInfo.getAreaName3());
            }
         }

         if (geoInfo.getAreaName4() != null && geoInfo.getAreaName4().length() != 0) {
            int possibleindex = frequentStrings.getStringNumber(3, geoInfo.getAreaName4());
            if (possibleindex != -1) {
               diskData.putByte(4, FrequentDataFileStrings.convertIndexToByte(possibleindex));
            }
            else {
               diskData.putString(3, geoInfo.getAreaName4());
            }
         }

         if (geoInfo.getAltAreaName1() != null && geoInfo.getAltAreaName1().length() != 0) {
            diskData.putString(4, geoInfo.getAltAreaName1());
         }

         if (geoInfo.getAltAreaName2() != null && geoInfo.getAltAreaName2().length() != 0) {
            diskData.putString(5, geoInfo.getAltAreaName2());
         }

         if (geoInfo.getAltAreaName3() != null && geoInfo.getAltAreaName3().length() != 0) {
            diskData.putString(6, geoInfo.getAltAreaName3());
         }

         if (geoInfo.getAltAreaName4() != null && geoInfo.getAltAreaName4().length() != 0) {
            diskData.putString(7, geoInfo.getAltAreaName4());
         }

         // A precision of 0 means no position is stored: both precision byte 0 and the coordinate
         // longs are left unset. Any non-zero precision requires getPoint to return a point.
         if (geoInfo.getPrecision() != 0) {

            diskData.putByte(0, geoInfo.getPrecision());

            DirectPosition geoPoint = geoInfo.getPoint();
            // Coordinates here go through CompressedSegment.convertDoubleToLongAndRound rather
            // than the plain truncating cast used for post-info centroids. The scale exponents
            // still come from the same context.
            long xLong = CompressedSegment.convertDoubleToLongAndRound(geoPoint.getX(), context.getXPow10());
            long yLong = CompressedSegment.convertDoubleToLongAndRound(geoPoint.getY(), context.getYPow10());

            diskData.putLong(0, xLong);
            diskData.putLong(1, yLong);
         }

      }
      catch (MMJETypeArraySizeExceededException e) {
         // Wrapped as GEOINFO_RECORD after the same three log calls used in the other populate
         // methods.
         DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build GeoInfoDataItem.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
      }
   }


}
