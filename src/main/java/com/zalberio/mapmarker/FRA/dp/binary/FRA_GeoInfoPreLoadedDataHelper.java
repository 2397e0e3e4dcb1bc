/*
 * Converts French geoinfo records to and from generic binary data items, adding original area
 * names, alternate and original alternate area name arrays and a post code on top of what the
 * superclass handles. makeDataRecord lets the superclass build and fill the record, then copies
 * each French field that is present in the item. populateLocalGeoInfo does the reverse, writing
 * only non-empty fields, so absent and empty values both come back as null. String arrays travel
 * as blobs through encodeStringArray and decodeStringArray, which must keep the same byte layout.
 * The post code is stored as an int, and its leading zeros are put back on read.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME1;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME2;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME3;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME4;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_INT_POSTCODE1;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME1;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME2;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME3;
import static com.zalberio.mapmarker.FRA.dp.binary.FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME4;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Pre-loaded data helper for the French geoinfo records.
 */
public class FRA_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper
{

    /**
     * @return MMJDataFileMetadata
     */
    public MMJDataFileMetadata getMetadataType()
    {
        // A new metadata instance is made on each call, so callers never share one.
        return new MMJComplexDataFileMetadata();
    } // getMetadataType()

    /**
     * @return GeoInfoRecord
     */
    protected GeoInfoRecord makeGeoInfoRecord()
    {
        // Returns the French record subtype, which is the type that makeDataRecord and
        // populateLocalGeoInfo cast records to.
        return new FRA_GeoInfoRecord();
    }

    /**
     * This method should make a data record from the supplied IDataFileDataItem.
     * The returned record will have to be added to an appropriate container
     * or consumed by the appropriate data reader.
     *
     * @param p_dataFileItem The data item to process.
     * @param p_dataFileMetaData The meta data for the data file.
     *
     * @return A data record created from the item read from the data file.
     *
     * @throws LocalizationException If any of the localizer objects being used
     * throw this exception. The exception implies that there has been some problem
     * with the data read from the data file.
     */
    @Override
    public Object makeDataRecord(IDataFileDataItem p_dataFileItem, MMJDataFileMetadata p_dataFileMetaData)
            throws LocalizationException
    {

        // The superclass fills the common fields; this cast throws ClassCastException if the
        // record it returns is not a FRA_GeoInfoRecord.
        FRA_GeoInfoRecord geoInfoRecord = (FRA_GeoInfoRecord) super.makeDataRecord(p_dataFileItem, p_dataFileMetaData);
        // The item must be a GenericDataItem, because presence checks and reads go through its
        // typed slots.
        GenericDataItem genericItem = (GenericDataItem) p_dataFileItem;

        // Each field is read only when the item has it, so a missing field leaves the record's
        // value null rather than empty.
        if ( genericItem.hasString(GEOINFO_STRING_ORIG_AREANAME1) )
        {
            geoInfoRecord.setOriginalAreaName1(GenericDataItemAccessor.getDataString(
                    GEOINFO_STRING_ORIG_AREANAME1, genericItem));
        }
        if ( genericItem.hasString(GEOINFO_STRING_ORIG_AREANAME2) )
        {
            geoInfoRecord.setOriginalAreaName2(GenericDataItemAccessor.getDataString(
                    GEOINFO_STRING_ORIG_AREANAME2, genericItem));
        }
        if ( genericItem.hasString(GEOINFO_STRING_ORIG_AREANAME3) )
        {
            geoInfoRecord.setOriginalAreaName3(GenericDataItemAccessor.getDataString(
                    GEOINFO_STRING_ORIG_AREANAME3, genericItem));
        }
        if ( genericItem.hasString(GEOINFO_STRING_ORIG_AREANAME4) )
        {
            geoInfoRecord.setOriginalAreaName4(GenericDataItemAccessor.getDataString(
                    GEOINFO_STRING_ORIG_AREANAME4, genericItem));
        }

        // Alternate names are blobs holding an encoded String array; a truncated or malformed blob
        // makes decodeStringArray throw LocalizationException.
        if ( genericItem.hasBlob(GEOINFO_BLOB_ALT_AREANAME1) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ALT_AREANAME1, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setAltAreaName1Array(stringArray);
        }
        if ( genericItem.hasBlob(GEOINFO_BLOB_ALT_AREANAME2) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ALT_AREANAME2, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setAltAreaName2Array(stringArray);
        }
        if ( genericItem.hasBlob(GEOINFO_BLOB_ALT_AREANAME3) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ALT_AREANAME3, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setAltAreaName3Array(stringArray);
        }
        if ( genericItem.hasBlob(GEOINFO_BLOB_ALT_AREANAME4) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ALT_AREANAME4, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setAltAreaName4Array(stringArray);
        }

        // Original alternate names use blob ids 0x24 to 0x27, so they sit in the same blob space
        // as the alternate names (0x20 to 0x23) without colliding.
        if ( genericItem.hasBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME1) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME1, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setOriginalAltAreaName1Array(stringArray);
        }
        if ( genericItem.hasBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME2) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME2, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setOriginalAltAreaName2Array(stringArray);
        }
        if ( genericItem.hasBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME3) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME3, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setOriginalAltAreaName3Array(stringArray);
        }
        if ( genericItem.hasBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME4) )
        {
            byte[] blob = GenericDataItemAccessor.getDataBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME4, genericItem);
            String[] stringArray = decodeStringArray(blob);
            geoInfoRecord.setOriginalAltAreaName4Array(stringArray);
        }

        if ( genericItem.hasInteger(GEOINFO_INT_POSTCODE1) )
        {
            // The post code was written as an int, which drops leading zeros: "01000" is stored as
            // 1000.
            int pc = GenericDataItemAccessor.getDataInt(GEOINFO_INT_POSTCODE1, genericItem);
            // restore the leading zeros of the five digit post code
            StringBuilder sb = new StringBuilder(String.valueOf(pc));
            // Pads on the left to five characters, so 1000 becomes "01000", while a value that
            // already has five or more digits is left unchanged.
            while ( sb.length() < 5 )
            {
                sb.insert(0, '0');
            }
            geoInfoRecord.setPostCode(sb.toString());
        }

        return geoInfoRecord;
    } // makeDataRecord(IDataFileDataItem, MMJDataFileMetadata)

    /**
     * This method should populate the supplied GeoInfoDataItem from the supplied
     * GeoInfoRecord.
     *
     * @param p_geoInfoRecord The record to use to set the data in the GeoInfoDataItem.
     * @param dataFileDataItem The GeoInfoDataItem which will contain the data.
     * @param p_metaData The meta data for the data file.
     *
     * @throws DataCreationException Thrown if any problems occur.
     */
    public void populateLocalGeoInfo(GeoInfoRecord p_geoInfoRecord, IDataFileDataItem dataFileDataItem,
                                     MMJComplexDataFileMetadata p_metaData)
            throws DataCreationException
    {
        // Both casts assume the French record and a GeoInfoDataItem; other types throw
        // ClassCastException.
        FRA_GeoInfoRecord geoInfo = (FRA_GeoInfoRecord) p_geoInfoRecord;
        GeoInfoDataItem item = (GeoInfoDataItem) dataFileDataItem;
        try
        {
            // Null or empty names are not written, so on the next read they come back as null.
            String str = geoInfo.getOriginalAreaName1();
            if ( !StringUtilities.isEmpty(str) )
            {
                item.putString(GEOINFO_STRING_ORIG_AREANAME1, str);
            }
            str = geoInfo.getOriginalAreaName2();
            if ( !StringUtilities.isEmpty(str) )
            {
                item.putString(GEOINFO_STRING_ORIG_AREANAME2, str);
            }
            str = geoInfo.getOriginalAreaName3();
            if ( !StringUtilities.isEmpty(str) )
            {
                item.putString(GEOINFO_STRING_ORIG_AREANAME3, str);
            }
            str = geoInfo.getOriginalAreaName4();
            if ( !StringUtilities.isEmpty(str) )
            {
                item.putString(GEOINFO_STRING_ORIG_AREANAME4, str);
            }

            // Null and zero-length arrays are both skipped, so an empty array is read back as
            // null, not as an empty array.
            String[] arr = geoInfo.getAltAreaName1Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ALT_AREANAME1, encodeStringArray(arr));
            }
            arr = geoInfo.getAltAreaName2Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ALT_AREANAME2, encodeStringArray(arr));
            }
            arr = geoInfo.getAltAreaName3Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ALT_AREANAME3, encodeStringArray(arr));
            }
            arr = geoInfo.getAltAreaName4Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ALT_AREANAME4, encodeStringArray(arr));
            }

            arr = geoInfo.getOriginalAltAreaName1Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME1, encodeStringArray(arr));
            }
            arr = geoInfo.getOriginalAltAreaName2Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME2, encodeStringArray(arr));
            }
            arr = geoInfo.getOriginalAltAreaName3Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME3, encodeStringArray(arr));
            }
            arr = geoInfo.getOriginalAltAreaName4Array();
            if ( arr != null && arr.length > 0 )
            {
                item.putBlob(GEOINFO_BLOB_ORIG_ALT_AREANAME4, encodeStringArray(arr));
            }

            // Handled last, so a post code that fails to parse leaves every other field already in
            // the item.
            String postCode = geoInfo.getPostCode();
            if ( !StringUtilities.isEmpty(postCode) )
            {
                // parseInt turns "01000" into 1000; any non-digit character throws
                // NumberFormatException.
                item.putInt(GEOINFO_INT_POSTCODE1, Integer.parseInt(postCode));
            }

        }
        catch ( NumberFormatException ne )
        {
            // A bad post code is only logged, not rethrown, so the item is kept without a post
            // code.
            DataCreationLogger.getLogger().logInternalError("Unable to parse postcode as int for record:");
            DataCreationLogger.getLogger().logInternalError(geoInfo.toString());
        }
        catch ( MMJETypeArraySizeExceededException e )
        {
            // The put calls raise this when the item's storage limit is exceeded; fields put
            // before the failure remain, and the error is logged and rethrown as
            // DataCreationException.
            DataCreationLogger.getLogger().logInternalError("Unable to populate geoinfo data for record:");
            DataCreationLogger.getLogger().logInternalError(geoInfo.toString());
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
        }

    } // populateLocalGeoInfo(GeoInfoRecord, IDataFileDataItem, MMJComplexDataFileMetadata)

    /**
     * Converts a String[] to a byte[].
     *
     * @param p_data The String[].
     *
     * @return The byte[].
     *
     * @throws DataCreationException Thrown if any problems occur converting
     * between the two.
     */
    private byte[] encodeStringArray(String[] p_data) throws DataCreationException
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // The count takes one byte and is read back unsigned, so arrays of up to 255 strings
            // round-trip.
            out.writeByte(p_data.length);
            for ( int i = 0; i < p_data.length; i++ )
            {
                // writeUTF writes a two-byte length and then modified UTF-8 bytes, so ["A","BC"]
                // encodes as 02 00 01 41 00 02 42 43, 8 bytes in all. A string needing more than
                // 65535 bytes raises an IOException, which becomes a DataCreationException.
                out.writeUTF(p_data[i]);
            }
            // Closing flushes the data stream into the buffer before its bytes are copied out.
            out.close();
            return baos.toByteArray();
        }
        catch ( IOException e )
        {
            throw new DataCreationException(e);
        }
    } // encodeStringArray(String[])

    /**
     * Converts a byte[] to a String[]. This is the inverse of encodeStringArray.
     *
     * @param p_data The byte[].
     *
     * @return The String[].
     *
     * @throws LocalizationException Indicates problems encountered with reading
     * the data.
     */
    private String[] decodeStringArray(byte[] p_data) throws LocalizationException
    {
        try
        {
            // Reads the layout written by encodeStringArray in the same order; both methods must
            // change together.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(p_data));
            int count = in.readUnsignedByte();
            String[] result = new String[count];
            for ( int i = 0; i < result.length; i++ )
            {
                // A blob shorter than its count claims throws EOFException, which is wrapped in
                // LocalizationException; extra trailing bytes are ignored.
                result[i] = in.readUTF();
            }
            return result;
        }
        catch ( IOException e )
        {
            throw new LocalizationException(e);
        }
    } // decodeStringArray(byte[])

} // class FRA_GeoInfoPreLoadedDataHelper
