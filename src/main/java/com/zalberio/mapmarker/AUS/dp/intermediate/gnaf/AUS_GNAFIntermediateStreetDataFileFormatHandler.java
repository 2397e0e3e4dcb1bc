/*
 * Converts GNAF street, segment, range and unit records to and from generic intermediate data
 * items, on top of the conversions the base handler performs. Five get...Type factories supply the
 * GNAF-specific item and record classes. Each convert method calls its super version first and
 * then writes or reads the extra GNAF fields under numbers from
 * AUS_GNAFIntermediateStreetFileConstants. Each Record2DataItem method and its DataItem2Record
 * partner must use the same field number and value type for every field, or data written by one is
 * not found by the other. Field-store and encoding failures are logged and rethrown as
 * DataSourceException with code 14.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeUnitRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJStreetRecord;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;
import com.zalberio.mapmarker.utils.LongPoint;

import java.io.IOException;

/**
 * IntermediateStreetDataFileFormatHandler implementation for the AUS
 * GNAF intermediate street file format.
 */
public class AUS_GNAFIntermediateStreetDataFileFormatHandler
    extends IntermediateStreetDataFileFormatHandler
{
    /**
     * Initializing constructor.
     *
     * @param fileName the name of the file to operate on.
     */
    public AUS_GNAFIntermediateStreetDataFileFormatHandler(String fileName)
    {
        // All state lives in the base handler; this class declares no fields of its own.
        super (fileName);
    }

    /**
     * Return a AUS-specific IntermediateStreetDataItem.
     *
     * @return the AUS-specific IntermediateStreetDataItem.
     */
    protected IntermediateStreetDataItem getIntermediateStreetDataItemType()
    {
        // A new AUS item is created on every call rather than reused.
        return new AUS_IntermediateStreetDataItem();
    }

    /**
     * Return a AUS-specific GNAF version of MMJStreetRecord.
     *
     * @return the AUS-specific MMJStreetRecord.
     */
    protected MMJStreetRecord getStreetRecordType()
    {
        // convertStreetRecord2DataItem and convertStreetDataItem2Record cast their record to
        // AUS_GNAFMMJStreetRecord, so street records reaching them must be of the class made here.
        return new AUS_GNAFMMJStreetRecord();
    }

    /**
     * Return a AUS-specific GNAF version of MMJSegmentRecord.
     *
     * @return the AUS-specific MMJSegmentRecord.
     */
    protected MMJSegmentRecord getSegmentRecordType()
    {
        // The segment convert methods cast to AUS_GNAFMMJSegmentRecord, which is the class created
        // here.
        return new AUS_GNAFMMJSegmentRecord();
    }

    /**
     * Return a AUS-specific GNAF version of MMJRangeRecord.
     *
     * @return the AUS-specific GNAF MMJRangeRecord.
     */
    protected MMJRangeRecord getRangeRecordType()
    {
        // The range convert methods cast to AUS_GNAFMMJRangeRecord, which matches the class
        // created here.
        return new AUS_GNAFMMJRangeRecord();
    }

    /**
     * Return a AUS-specific GNAF version of MMJRangeUnitRecord.
     *
     * @return the AUS-specific GNAF MMJRangeUnitRecord.
     */
    protected MMJRangeUnitRecord getUnitRecordType()
    {
        // The unit convert methods cast to AUS_GNAFMMJRangeUnitRecord, which matches the class
        // created here.
        return new AUS_GNAFMMJRangeUnitRecord();
    }

    /**
     * Add AUS-specific data when converting streets.
     *
     * @param record the MMJStreetRecord to get data from.
     * @param item the IntermediateStreetDataItem to put the data in.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertStreetRecord2DataItem(MMJStreetRecord record,
        IntermediateStreetDataItem item)
        throws DataSourceException
    {
        // Base fields are converted first; the GNAF blob is then added to the same item.
        super.convertStreetRecord2DataItem(record, item);
        
        try
        {
            // The cast throws ClassCastException for a street record that is not an
            // AUS_GNAFMMJStreetRecord.
            GNAFStreetInfo info = ((AUS_GNAFMMJStreetRecord)record).getGNAFStreetInfo();
            // A null info, or one that needs no special handling, writes no blob. The reading side
            // then skips the blob and leaves the record's info as it was.
            if (info != null && info.getSpecialHandlingRequired())
            {
                // The whole GNAFStreetInfo is stored as one encoded blob, and
                // convertStreetDataItem2Record decodes it with GNAFStreetInfo.decode, so encode
                // and decode must agree on the layout.
                item.putBlob(AUS_GNAFIntermediateStreetFileConstants.STREET_BLOB_GNAF_STREET_INFO,
                    info.encode());
            }
        }
        catch (IOException IOEx)
        {
            // A fixed message and then the cause's message are logged before the rethrow; unlike
            // the segment, range and unit handlers, no stack trace is logged here.
            DataCreationLogger.getLogger().logInternalError("Unable to encode GNAF street info");
            DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
            // Both failure kinds become a DataSourceException with code 14, the code every handler
            // in this class uses, with the original exception kept as its cause.
            throw new DataSourceException(14, IOEx);
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate street item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    /**
     * Add AUS-specific data when converting streets.
     *
     * @param record the MMJStreetRecord to put data into.
     * @param item the IntermediateStreetDataItem to extract data from.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertStreetDataItem2Record(MMJStreetRecord record,
        IntermediateStreetDataItem item)
        throws DataSourceException
    {
        // Base fields are filled first, and then the optional GNAF info blob is decoded.
        super.convertStreetDataItem2Record(record, item);

        // Without the blob, the record's GNAF info is not set by this method.
        if (item.hasBlob(AUS_GNAFIntermediateStreetFileConstants.STREET_BLOB_GNAF_STREET_INFO))
        {
            // Decoding goes into a new object, which is assigned to the record only after decode
            // returns, so a failed decode leaves the record's info unchanged.
            GNAFStreetInfo info = new GNAFStreetInfo();
            try
            {
                info.decode(item.getBlob(AUS_GNAFIntermediateStreetFileConstants.STREET_BLOB_GNAF_STREET_INFO));
            }
            catch (IOException IOEx)
            {
                DataCreationLogger.getLogger().logInternalError("Unable to decode GNAF street info");
                DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
                throw new DataSourceException(14, IOEx);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx)
            {
                DataCreationLogger.getLogger().logInternalError("Unable to access street item.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                throw new DataSourceException(14, MMJETASEEx);
            }
            ((AUS_GNAFMMJStreetRecord)record).setGNAFStreetInfo(info);
        }

      }

    /**
     * Add AUS-specific data when converting segments.
     *
     * @param record the MMJSegmentRecord to get the data from.
     * @param item the IntermediateSegmentDataItem to put the data in.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertSegmentRecord2DataItem(MMJSegmentRecord record,
        IntermediateSegmentDataItem item)
        throws DataSourceException
    {
        // The base conversion runs first. Each GNAF field below is optional and is written only
        // when present, so readers must test with has... before calling get....
        super.convertSegmentRecord2DataItem(record, item);

        // The cast requires the AUS_GNAFMMJSegmentRecord class that getSegmentRecordType creates;
        // any other segment record throws ClassCastException.
        AUS_GNAFMMJSegmentRecord AUSRecord =
            (AUS_GNAFMMJSegmentRecord)record;

        try
        {
            // Reliability and mesh block are written only when the record reports them valid, so
            // an invalid value is never copied into the item.
            if (AUSRecord.hasValidReliability())
            {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BYTE_RELIABILITY,
                    AUSRecord.getReliability());
            }

            if (AUSRecord.hasValidMeshBlock())
            {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_MESHID,
                    AUSRecord.getMeshBlock());
            }

            // Null strings are not stored; on reading, an absent field leaves the record's value
            // untouched.
            if (AUSRecord.getLocalityPID() != null)
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_LOCALITY_PID,
                    AUSRecord.getLocalityPID());
            }

            // The original point is split into two longs, with X as longitude and Y as latitude;
            // convertSegmentDataItem2Record rebuilds it only when both are present.
            LongPoint originalPoint = AUSRecord.getOriginalPoint();
            if (originalPoint != null)
            {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LONGITUDE,
                    originalPoint.getX());
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LATITUDE,
                    originalPoint.getY());
            }

            // Only true is stored, so the field's presence carries the flag; this matches the
            // reader, which sets true whenever the field exists.
            if (AUSRecord.getGeoContainment())
            {
                item.putBoolean(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BOOLEAN_GEO_CONTAINMENT,
                    true);
            }

            if (AUSRecord.getGeoFeature() != null)
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_GEO_FEATURE,
                    AUSRecord.getGeoFeature());
            }

            if (AUSRecord.hasSA1())
            {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_SA1,
                    AUSRecord.getSA1());
            }

        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            // Any store failure aborts the whole segment conversion, and this method does not
            // remove fields already put into the item.
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    /**
     * Add AUS-specific data when converting segments.
     *
     * @param record the MMJSegmentRecord to put the data in.
     * @param item the IntermediateSegmentDataItem to get the data from.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertSegmentDataItem2Record(MMJSegmentRecord record,
        IntermediateSegmentDataItem item)
        throws DataSourceException
    {
        // Base fields are read first. Each GNAF field is then copied only if the item holds it, so
        // absent fields keep the record's existing values.
        super.convertSegmentDataItem2Record(record, item);

        AUS_GNAFMMJSegmentRecord AUSRecord =
            (AUS_GNAFMMJSegmentRecord) record;

        try
        {
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BYTE_RELIABILITY))
            {
                AUSRecord.setReliability(
                    item.getByte(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BYTE_RELIABILITY));
            }

            if (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_MESHID))
            {
                AUSRecord.setMeshBlock(
                    item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_MESHID));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_LOCALITY_PID))
            {
                AUSRecord.setLocalityPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_LOCALITY_PID));
            }

            // Both coordinates must be present, and an item with only one leaves the original
            // point untouched. For example, longitude 1500 under field 34 and latitude -300 under
            // field 35 become LongPoint(1500, -300).
            if ((item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LONGITUDE)) &&
                (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LATITUDE)))
            {
                AUSRecord.setOriginalPoint(new LongPoint(
                    item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LONGITUDE),
                    item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LATITUDE)));
            }

            // Presence alone means true and the stored boolean is not read, which matches the
            // writer, since it only ever stores true.
            if (item.hasBoolean(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BOOLEAN_GEO_CONTAINMENT))
            {
                AUSRecord.setGeoContainment(true);
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_GEO_FEATURE))
            {
                AUSRecord.setGeoFeature(item.getString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_GEO_FEATURE));
            }

            if (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_SA1))
            {
                AUSRecord.setSA1(item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_SA1));
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    /**
     * Add AUS-specific data when converting ranges.
     *
     * @param record the MMJRangeRecord to get the data from.
     * @param item the IntermediateRangeDataItem to put the data in.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertRangeRecord2DataItem(MMJRangeRecord record,
        IntermediateRangeDataItem item)
        throws DataSourceException
    {
        // Range fields are written after the base ones; each is optional and guarded by its own
        // has, valid or null test.
        super.convertRangeRecord2DataItem(record, item);

        AUS_GNAFMMJRangeRecord AUSRecord =
            (AUS_GNAFMMJRangeRecord) record;

        try
        {
            // Confidence, geocode level and reliability each go in only when the record marks them
            // valid.
            if (AUSRecord.hasValidConfidence())
            {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_CONFIDENCE,
                    AUSRecord.getConfidence());
            }

            if (AUSRecord.hasValidGeocodeLevel())
            {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_GEOCODE_LEVEL,
                    AUSRecord.getGeocodeLevel());
            }

            if (AUSRecord.hasValidReliability())
            {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_RELIABILITY,
                    AUSRecord.getReliability());
            }

            if (AUSRecord.hasPID())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PID,
                    AUSRecord.getPID());
            }

            if (AUSRecord.hasLotNumber())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_NUMBER,
                    AUSRecord.getLotNumber());

            }

            if (AUSRecord.hasLotPrefix())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_PREFIX,
                    AUSRecord.getLotPrefix());
            }

            if (AUSRecord.hasLotSuffix())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_SUFFIX,
                    AUSRecord.getLotSuffix());
            }

            // The value is stored only when true, so the written value is always true. The reader
            // copies the stored value, and an absent field leaves the record's value untouched.
            if (AUSRecord.isUsedLotForHouse())
            {
                item.putBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_LOT_FOR_HOUSE,
                    AUSRecord.isUsedLotForHouse());
            }

            // The original point uses the same two-long split as segments, under range fields 33
            // and 34.
            LongPoint originalPoint = AUSRecord.getOriginalPoint();
            if (originalPoint != null)
            {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE,
                    originalPoint.getX());
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LATITUDE,
                    originalPoint.getY());
            }

            if (AUSRecord.hasPrimaryPID())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PRIMARY_PID,
                    AUSRecord.getPrimaryPID());
            }

            // This is a presence flag, written only when true and read back as true from presence
            // alone.
            if (AUSRecord.getGeoContainment())
            {
                item.putBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_GEO_CONTAINMENT,
                    true);
            }

            if (AUSRecord.getGeoFeature() != null)
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_GEO_FEATURE,
                    AUSRecord.getGeoFeature());
            }

            // GNAFAddressClass is stored as its enum ordinal, and the reader maps it back with
            // values()[ordinal]. The enum's constant order must therefore stay the same between
            // writing and reading an intermediate file. For example, the third constant has
            // ordinal 2, is stored as byte 2 and is read back as values()[2].
            if (AUSRecord.getAddressClass() != null)
            {
                // The byte cast keeps ordinals 0 to 127 exactly.
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_ADDRESS_CLASS_ORDINAL,
                    (byte)AUSRecord.getAddressClass().ordinal());
            }

            if (AUSRecord.getParcelID() != null)
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PARCEL_ID,
                    AUSRecord.getParcelID());
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    /**
     * Add AUS-specific data when converting ranges.
     *
     * @param record the MMJRangeRecord to put the data in.
     * @param item the IntermediateRangeDataItem to get the data from.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertRangeDataItem2Record(MMJRangeRecord record,
        IntermediateRangeDataItem item)
        throws DataSourceException
    {
        // Base fields are read first, and then each GNAF field is copied only when the item holds
        // it.
        super.convertRangeDataItem2Record(record, item);

        AUS_GNAFMMJRangeRecord AUSRecord =
            (AUS_GNAFMMJRangeRecord) record;

        try
        {
            // Each byte read here matches a putByte in convertRangeRecord2DataItem under the same
            // RANGE_BYTE_ constant.
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_CONFIDENCE))
            {
                AUSRecord.setConfidence(
                    item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_CONFIDENCE));
            }

            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_GEOCODE_LEVEL))
            {
                AUSRecord.setGeocodeLevel(
                    item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_GEOCODE_LEVEL));
            }

            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_RELIABILITY))
            {
                AUSRecord.setReliability(
                    item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_RELIABILITY));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PID))
            {
                AUSRecord.setPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PID));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_NUMBER))
            {
                AUSRecord.setLotNumber(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_NUMBER));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_PREFIX))
            {
                AUSRecord.setLotPrefix(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_PREFIX));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_SUFFIX))
            {
                AUSRecord.setLotSuffix(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_SUFFIX));
            }

            // Unlike geo containment, the stored boolean value itself is applied here.
            if (item.hasBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_LOT_FOR_HOUSE))
            {
                AUSRecord.setUsedLotForHouse(item.getBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_LOT_FOR_HOUSE));
            }

            // The coordinates are read under range fields 33 and 34, and a lone coordinate is
            // ignored.
            if ((item.hasLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE)) &&
                (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LATITUDE)))
            {
                AUSRecord.setOriginalPoint(new LongPoint(
                    item.getLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE),
                    item.getLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LATITUDE)));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PRIMARY_PID))
            {
                AUSRecord.setPrimaryPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PRIMARY_PID));
            }

            if (item.hasBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_GEO_CONTAINMENT))
            {
                AUSRecord.setGeoContainment(true);
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_GEO_FEATURE))
            {
                AUSRecord.setGeoFeature(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_GEO_FEATURE));
            }

            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_ADDRESS_CLASS_ORDINAL))
            {
                // The byte from getByte widens to int with its sign, so stored byte 2 gives
                // ordinal 2.
                int ordinal = item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_ADDRESS_CLASS_ORDINAL);
                // An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException,
                // which this try block does not catch.
                AUSRecord.setAddressClass(GNAFAddressClass.values()[ordinal]);
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PARCEL_ID))
            {
                AUSRecord.setParcelID(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PARCEL_ID));
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range record.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    /**
     * Add AUS-specific data when converting units.
     *
     * @param record the MMJRangeUnitRecord to get the data from.
     * @param item the IntermediateUnitDataItem to put the data in.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertUnitRecord2DataItem(MMJRangeUnitRecord record,
        IntermediateUnitDataItem item)
        throws DataSourceException
    {
        // Unit items carry confidence, geocode level, PID, level type, number, prefix and suffix,
        // primary PID, address class and parcel ID. They carry no reliability, original point or
        // geo fields.
        super.convertUnitRecord2DataItem(record, item);

        AUS_GNAFMMJRangeUnitRecord AUSRecord =
            (AUS_GNAFMMJRangeUnitRecord)record;

        try
        {
            // Confidence and geocode level are written only when the record marks them valid.
            if (AUSRecord.hasValidConfidence())
            {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_CONFIDENCE,
                    AUSRecord.getConfidence());
            }

            if (AUSRecord.hasValidGeocodeLevel())
            {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_GEOCODE_LEVEL,
                    AUSRecord.getGeocodeLevel());
            }

            if (AUSRecord.hasPID())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PID,
                    AUSRecord.getPID());
            }

            if (AUSRecord.hasLevelType())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_TYPE,
                    AUSRecord.getLevelType());
            }

            // The level number is the only int field, stored under UNIT_INT_LEVEL_NUMBER and read
            // back with hasInteger and getInt.
            if (AUSRecord.hasLevelNumber())
            {
                item.putInt(AUS_GNAFIntermediateStreetFileConstants.UNIT_INT_LEVEL_NUMBER,
                    AUSRecord.getLevelNumber());
            }

            if (AUSRecord.hasLevelPrefix())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_PREFIX,
                    AUSRecord.getLevelPrefix());
            }
            if (AUSRecord.hasLevelSuffix())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_SUFFIX,
                    AUSRecord.getLevelSuffix());
            }

            if (AUSRecord.hasPrimaryPID())
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PRIMARY_PID,
                    AUSRecord.getPrimaryPID());
            }

            // The address class uses the same one-byte ordinal scheme as ranges, here under
            // UNIT_BYTE_ADDRESS_CLASS_ORDINAL.
            if (AUSRecord.getAddressClass() != null)
            {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_ADDRESS_CLASS_ORDINAL,
                    (byte)AUSRecord.getAddressClass().ordinal());
            }

            if (AUSRecord.getParcelID() != null)
            {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PARCEL_ID,
                    AUSRecord.getParcelID());
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    /**
     * Add AUS-specific data when converting units.
     *
     * @param record the MMJRangeUnitRecord to put the data in.
     * @param item the IntermediateUnitDataItem to get the data from.
     *
     * @throws DataSourceException if an error occurs.
     */
    @Override
    protected void convertUnitDataItem2Record(MMJRangeUnitRecord record,
        IntermediateUnitDataItem item)
        throws DataSourceException
    {
        // Base fields are read first, and fields absent from the item leave the record's values
        // untouched.
        super.convertUnitDataItem2Record(record, item);

        AUS_GNAFMMJRangeUnitRecord AUSRecord =
            (AUS_GNAFMMJRangeUnitRecord)record;

        try
        {
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_CONFIDENCE))
            {
                AUSRecord.setConfidence(item.getByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_CONFIDENCE));
            }

            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_GEOCODE_LEVEL))
            {
                AUSRecord.setGeocodeLevel(item.getByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_GEOCODE_LEVEL));

            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PID))
            {
                AUSRecord.setPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PID));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_TYPE))
            {
                AUSRecord.setLevelType(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_TYPE));
            }

            // Presence is tested with hasInteger, the check that pairs with the putInt used when
            // writing.
            if (item.hasInteger(AUS_GNAFIntermediateStreetFileConstants.UNIT_INT_LEVEL_NUMBER))
            {
                AUSRecord.setLevelNumber(item.getInt(AUS_GNAFIntermediateStreetFileConstants.UNIT_INT_LEVEL_NUMBER));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_PREFIX))
            {
                AUSRecord.setLevelPrefix(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_PREFIX));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_SUFFIX))
            {
                AUSRecord.setLevelSuffix(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_SUFFIX));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PRIMARY_PID))
            {
                AUSRecord.setPrimaryPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PRIMARY_PID));
            }

            // The byte written from getAddressClass().ordinal() indexes GNAFAddressClass.values(),
            // so the enum order must match the order used when the item was written.
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_ADDRESS_CLASS_ORDINAL))
            {
                int ordinal = item.getByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_ADDRESS_CLASS_ORDINAL);
                // An out-of-range ordinal throws ArrayIndexOutOfBoundsException, which is not
                // caught here.
                AUSRecord.setAddressClass(GNAFAddressClass.values()[ordinal]);
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PARCEL_ID))
            {
                AUSRecord.setParcelID(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PARCEL_ID));
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit record.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }
}
