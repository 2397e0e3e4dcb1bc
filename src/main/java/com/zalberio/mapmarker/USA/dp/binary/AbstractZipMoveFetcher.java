package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.ZipMoveCandidate;
import com.zalberio.mapmarker.USA.ZipMoveRange;
import com.zalberio.mapmarker.USA.ZipMoveSegment;
import com.zalberio.mapmarker.USA.ZipMoveUnit;
import com.zalberio.mapmarker.USA.dp.binary.index.ZipMoveIndexKey;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataItemFetcher;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

abstract class AbstractZipMoveFetcher extends AbstractDataItemFetcher implements IZipMoveFetcher 
{
    private static final String ZIPMOVE_DATA_FILE = "zipmove.jdr";  // File from which zip move data is retrieved
    private static final String ZIPMOVE_INDEX_FILE = "zipmove.jdx";    // File from which zip index data is retrieved
    private static final String ZIPMOVE_NOTYPES_INDEX_FILE = "zipmove.ntx"; // index keyed on streets without thoroughfare types

    private static final String NO_ZIPMOVE_DATA = "exception.no.data.zipmove";
    private static final String ZIPMOVE_DATA_ACCESS = "exception.access.data.zipmove";

    private static final String NO_ZIPMOVE_INDEX = "exception.no.index.zipmove";
    private static final String ZIPMOVE_INDEX_OPEN = "exception.open.index.zipmove";

    private static final String NO_ZIPMOVE_NOTYPES_INDEX = "exception.no.index.zipmove.notypes";
    private static final String ZIPMOVE_NOTYPES_INDEX_OPEN = "exception.open.index.zipmove.notypes";

    private String m_dataPath;
    private IDataAccess m_dataAccess;   // Used to fetch zip move records from MMJ data files
    private IMapMarkerIndex m_zipMoveIndex;   // Used to fetch candidate offsets from the index file
    private IMapMarkerIndex m_zipMoveNoTypesIndex;   // Used to determine whether a candidate record exists

     /**
     * Constructor
     * @param dataPath - the directory in which the data file resides
     * @param localStrings - locale-specific strings for user messages in the event of an error
     * @param additionalLocalStrings - locale-specific strings for user messages in the event of an error
     * @throws DataDictionaryIntializationException if the file cannot be found or cannot be read
     */
    protected AbstractZipMoveFetcher(String dataPath, Properties localStrings, Properties additionalLocalStrings) throws DataDictionaryIntializationException
    {
        // The data file opens first, then the typed index, then the no-types index. The first
        // failure ends construction.
        super(localStrings, additionalLocalStrings);
        m_dataPath = dataPath;		
        m_dataAccess = getDataAccessType();   // create the class that will do MMJ data accesses
        try 
        {   
           // attempt to initialize the class
           m_dataAccess.init(StringUtilities.appendToPath(m_dataPath, ZIPMOVE_DATA_FILE));
        } 
        catch (FileNotFoundException e) 
        {
           // couldn't find the data file
           throw new DataDictionaryIntializationException(getLocalString (NO_ZIPMOVE_DATA), e);
        } 
        catch (IOException e) 
        {
           // couldn't read the data file
           throw new DataDictionaryIntializationException(getLocalString (ZIPMOVE_DATA_ACCESS), e);
        } 
        catch (DataAccessException e) 
        {
            // we couldn't read the data file
            throw new DataDictionaryIntializationException(getLocalString (ZIPMOVE_DATA_ACCESS), e);
        }
        
        // get the index from which offsets are fetched
        m_zipMoveIndex = getIndexType();
        
        // getIndexType and getNoTypesIndexType must return objects that also implement
        // IMapMarkerReadOnlyIndexFile, or this cast throws ClassCastException.
        try 
        {
            // open /read the index file
            ((IMapMarkerReadOnlyIndexFile) m_zipMoveIndex).open(StringUtilities.appendToPath(m_dataPath, ZIPMOVE_INDEX_FILE));
        } 
        catch (FileNotFoundException e) 
        {
            // file can't be found
            throw new DataDictionaryIntializationException(getLocalString(NO_ZIPMOVE_INDEX), e);
        } 
        catch (IOException e) 
        {
            // we couldn't read the index file
            throw new DataDictionaryIntializationException(getLocalString(ZIPMOVE_INDEX_OPEN), e);
        }
        
        // get the index of all legal keys
        m_zipMoveNoTypesIndex = getNoTypesIndexType();
        
        try 
        {
            // open/read the index
            ((IMapMarkerReadOnlyIndexFile) m_zipMoveNoTypesIndex).open (StringUtilities.appendToPath(m_dataPath, ZIPMOVE_NOTYPES_INDEX_FILE));
        } 
        catch (FileNotFoundException e) 
        {
            // the file can't be found
            throw new DataDictionaryIntializationException(getLocalString(NO_ZIPMOVE_NOTYPES_INDEX), e);
        } 
        catch (IOException e) 
        {
            // we can't read the file
            throw new DataDictionaryIntializationException(getLocalString(ZIPMOVE_NOTYPES_INDEX_OPEN), e);
        }
    }

    /** 
     * Close the zip move index files
     */
    public void close() throws DataAccessException
    {   
        // Each index is set to null after it closes, so a second call to close does nothing.
        // m_dataAccess is not closed here.
        try 
        {
            if (m_zipMoveIndex != null) 
            {
                ((IMapMarkerReadOnlyIndexFile) m_zipMoveIndex).close();
                m_zipMoveIndex = null;
            }
            
            if (m_zipMoveNoTypesIndex != null) 
            {
                ((IMapMarkerReadOnlyIndexFile)
                m_zipMoveNoTypesIndex).close();
                m_zipMoveNoTypesIndex = null;
            }
        } 
        catch (IOException e) 
        {
            // we couldn't close the files
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }
    }

    /**
     * @return an object implementing {@link IDataAccessHelper} that can be used
     * by the {@link IDataAccess} object to retrieve records from MMJ files
     */
    protected IDataAccessHelper getDataAccessHelperType()
    {
        return new ZipMoveDataAccessHelper();
    }

    /**
     * @return an object implementing {@link IDataAccess} that can be used to retrieve records from MMJ files
     */
    protected abstract IDataAccess getDataAccessType();
    
    /**
     * @return an object implementing {@link IMapMarkerIndex} that can be used to retrieve records from MMJ index files
     */
    protected abstract IMapMarkerIndex getIndexType();
    
    /**
     * @return an object implementing {@link IMapMarkerIndex} that can be used to retrieve records from MMJ index files
     */
    protected abstract IMapMarkerIndex getNoTypesIndexType();

    /**
     * Create a key from the parsed street.  This key is used to search the ZipMove index.
     * @param addr The parsed address.
     * @return A key for searching the ZipMove index.
     */
    private String makeFormattedZipMoveStreet(Address addr)
    {
        // Joins the parts that are present, in the order pre-type, pre-directional, main,
        // post-type, post-directional. For example N, MAIN and ST give "N MAIN ST". Null parts are
        // skipped, and when all are null the result is "".
        StringBuffer formattedStreetBuffer = new StringBuffer();
        // append pre-thoroughfare type
        formattedStreetBuffer.append(addr.getPreThoroughfareType() == null ? "" : addr.getPreThoroughfareType() + " ");
        // append pre-directional
        formattedStreetBuffer.append(addr.getPreDirectional() == null ? "" : addr.getPreDirectional() + " ");
        // append main address
        formattedStreetBuffer.append(addr.getMainAddress() == null ? "" : addr.getMainAddress() + " ");
        // append post-thoroughfare type
        formattedStreetBuffer.append(addr.getPostThoroughfareType() == null ? "" : addr.getPostThoroughfareType() + " ");
        // append post-directional
        formattedStreetBuffer.append(addr.getPostDirectional() == null ? "" : addr.getPostDirectional() + " ");
        // trim the buffer to remove whitespace from each end
        CharSequence trimmedBuffer = formattedStreetBuffer.toString().trim();
        return trimmedBuffer.toString();
    }

    /**
     * Helper method to help create keys for the ZipMove index.
     * @param formattedPostCode The formatted postcode.
     * @param formattedStreetAddress The formatted Street Address.
     * @return The key that will be used for searching the ZipMove index.
     */
    private MapMarkerIndexKey makeZipMoveIndexKey(String formattedPostCode, String formattedStreetAddress)
    {
        // Returns null when the postcode is null or not numeric, because Integer.parseInt throws
        // NumberFormatException for both. Leading zeros are lost, so "02134" becomes 2134.
        int zipCode = 0;
        // Convert the post code into an int so we can use our key
        try
        {
            zipCode = Integer.parseInt(formattedPostCode);
        }
        catch (NumberFormatException nfe)
        {
            return null;
        }
        return new ZipMoveIndexKey(zipCode, formattedStreetAddress);
    }

    /**
     * Format a key (street address) used to search the _NOTYPES zipmove index key.
     *
     * @param addr The date structure holding the parsed address.
     * @return A String containing the key. Returns an empty string if there is no data to search on.
     */
    private String makeFormattedZipMoveNoTypesStreet(Address addr)
    {
        // Same layout as makeFormattedZipMoveStreet but without thoroughfare types, so N, MAIN and
        // ST give "N MAIN". The missing space after the post-directional does not matter because
        // of the trim.
        StringBuffer formattedStreetBuffer = new StringBuffer();
        // append pre-directional
        formattedStreetBuffer.append(addr.getPreDirectional() == null ? "" : addr.getPreDirectional() + " ");
        // append main address
        formattedStreetBuffer.append(addr.getMainAddress() == null ? "" : addr.getMainAddress() + " ");
        // append post-directional
        formattedStreetBuffer.append(addr.getPostDirectional() == null ? "" : addr.getPostDirectional());
        // trim the buffer to remove whitespace from each end
        CharSequence trimmedBuffer = formattedStreetBuffer.toString().trim();
        return trimmedBuffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    public ZipMoveCandidate getZipMoveCandidate(Address inputAddress) throws DataAccessException
    {
        // inputAddress must be non-null. The lookup has two stages: the no-types index says
        // whether the street appears at all, and only then is the typed index searched for a
        // record offset.
        MapMarkerIndexKey  zipMoveNoTypesKey = makeZipMoveIndexKey(inputAddress.getPostCode1(), makeFormattedZipMoveNoTypesStreet(inputAddress));
        MapMarkerIndexValue zipMoveNoTypesValue;
        MapMarkerIndexKey zipMoveKey;
        MapMarkerIndexSingleValue zipMoveValue;
        long zipMoveOffset;
        ZipMoveCandidate zipMoveCandidate;

        if (zipMoveNoTypesKey == null)
        {
            // the key could not be constructed, so don't look for a record in the index
            return null;
        }

        try
        {
            // An IOException from either index is wrapped in a DataAccessException with code 2102.
            zipMoveNoTypesValue = m_zipMoveNoTypesIndex.search (zipMoveNoTypesKey);
        }
        catch (IOException e)
        {
            throw new DataAccessException (MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }
        // Null means this postcode-and-street combination is absent without types, so no typed
        // lookup is attempted.
        if (zipMoveNoTypesValue == null)
        {
            // the street is not in the zip move data
            return null;
        }

        zipMoveKey = makeZipMoveIndexKey(inputAddress.getPostCode1(), makeFormattedZipMoveStreet(inputAddress));
        if (zipMoveKey == null)
        {
            // we have to have a key to do the searching, so if no key could be created, exit now
            return null;
        }
        try 
        {
            // look up the street including thoroughfare types
            zipMoveValue = (MapMarkerIndexSingleValue) m_zipMoveIndex.search (zipMoveKey);
        }
        catch (IOException e)
        {
            throw new DataAccessException (MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }
        // A ZipMoveCandidate(0) here tells the caller the street matched but has no move record.
        // That differs from the null returned when the street is unknown.
        if (zipMoveValue == null)
        {
            // the street is known but has no move record
            return new ZipMoveCandidate (0);
        }
        else
        {
            // read the record at the indexed offset
            zipMoveOffset = zipMoveValue.getOffset();
            // The helper builds a ZipMoveSegment, so this cast holds only while ZipMoveSegment is
            // a ZipMoveCandidate.
            return (ZipMoveCandidate) m_dataAccess.getRecord(zipMoveOffset);
        }
    }

    /**
     * Class containing implementation used by the {@link IDataAccess} object used by
     * {@link AbstractZipMoveFetcher} to create {@link ZipMoveCandidate}s when
     * they are fetched out of the file.
     */
    private static class ZipMoveDataAccessHelper implements IDataAccessHelper 
    {

        public ZipMoveDataAccessHelper() 
        {
            super();
        }

        public IDataFileDataItem getDataItemType() 
        {
            return new ZipMoveSegmentDataItem(new USA_CustomDataHandler());
        }

        public MMJDataFileMetadata getMetadataType() 
        {
            return new MMJDataFileMetadata();
        }

        /**
         * Builds a segment, its ranges and each range's units from nested data items. Custom slots
         * absent from an item leave the matching fields unset.
         */
        public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException 
        {
            ZipMoveSegmentDataItem zipMoveSegmentItem = (ZipMoveSegmentDataItem) dataItem;
            ZipMoveSegment segment;

            List rangeItems = zipMoveSegmentItem.getRanges();
            if (rangeItems != null) 
            {
                // The segment is sized from the range count narrowed to short, and the loop
                // counter is a short as well.
                short s = (short) rangeItems.size();
                segment = new ZipMoveSegment(s);
                for (short i = 0; i < s; i++) 
                {
                    segment.addRange(buildZipMoveRange((ZipMoveRangeDataItem)rangeItems.get(i)));
                }
            } 
            else 
            {
                // A null range list produces a segment with zero ranges instead of failing.
                segment = new ZipMoveSegment((short) 0);
            }

            try 
            {
                // Custom slot numbers are specific to each item type. On a segment, 33 and 34 hold
                // the new ZIP and the new last-line name. On units and ranges, the same numbers
                // hold different fields.
                if (zipMoveSegmentItem.hasCustomData((byte) 0, 33)) 
                {
                    // get the zip
                    USA_CompressedString compressedZip = (USA_CompressedString)zipMoveSegmentItem.getCustomData(
                                                             (byte) 0,
                                                             33);
                    // uncompress the zip
                    segment.setNewZipCode(USA_StringCompressor.uncompress(compressedZip));
                }

                if (zipMoveSegmentItem.hasCustomData((byte) 0, 34)) 
                {
                    // get the new city
                    USA_CompressedString compressedCityLine = (USA_CompressedString) zipMoveSegmentItem.getCustomData(
                                                                  (byte) 0,
                                                                  34);
                    // uncompress the city
                    segment.setNewLastLineName(USA_StringCompressor.uncompress(compressedCityLine));
                }

                return segment;
            }
            catch (InvalidCustomDataTypeException e) 
            {
                // Both exception types are wrapped the same way, with no localized message.
                throw new LocalizationException(e);
            } 
            catch (MMJETypeArraySizeExceededException e) 
            {
                throw new LocalizationException(e);
            }
        }

        /**
         * Custom slots 33 to 36 map to low unit, high unit, unit type and place name, each
         * uncompressed when present.
         */
        private ZipMoveUnit buildZipMoveUnit(ZipMoveUnitDataItem zipMoveUnitItem) throws LocalizationException 
        {
            ZipMoveUnit unit = new ZipMoveUnit();

            try 
            {
                if (zipMoveUnitItem.hasCustomData((byte) 0, 33)) 
                {
                    // get the low address
                    USA_CompressedString compressedLow = (USA_CompressedString)zipMoveUnitItem.getCustomData(
                                                             (byte) 0,
                                                             33);
                    // uncompress the low address
                    unit.setLowUnit(USA_StringCompressor.uncompress(compressedLow));
                }

                if (zipMoveUnitItem.hasCustomData((byte) 0, 34)) 
                {
                    // get the high address
                    USA_CompressedString compressedHigh = (USA_CompressedString)zipMoveUnitItem.getCustomData(
                                                              (byte) 0,
                                                              34);
                    // uncompress the high address
                    unit.setHighUnit(USA_StringCompressor.uncompress(compressedHigh));
                }

                if (zipMoveUnitItem.hasCustomData((byte) 0, 35)) 
                {
                    // get the unit type
                    USA_CompressedString compressedUnitType = (USA_CompressedString)zipMoveUnitItem.getCustomData(
                                                                  (byte) 0,
                                                                  35);
                    // uncompress the unit type
                    unit.setUnitType(USA_StringCompressor.uncompress(compressedUnitType));
                }

                if (zipMoveUnitItem.hasCustomData((byte) 0, 36)) 
                {
                    // get the place name
                    USA_CompressedString compressedPlaceName = (USA_CompressedString)zipMoveUnitItem.getCustomData(
                                                                   (byte) 0,
                                                                   36);
                    // uncompress the place name
                    unit.setPlaceName(USA_StringCompressor.uncompress(compressedPlaceName));
                }
            }
            catch (InvalidCustomDataTypeException e) 
            {
                throw new LocalizationException(e);
            } 
            catch (MMJETypeArraySizeExceededException e) 
            {
                throw new LocalizationException(e);
            }

            return unit;
        }

        /**
         * Ranges load their units first, then the house numbers, place name and odd/even flag.
         */
        private ZipMoveRange buildZipMoveRange(ZipMoveRangeDataItem zipMoveRangeItem) throws LocalizationException 
        {
            ZipMoveRange range;

            List unitItems = zipMoveRangeItem.getUnits();

            if (unitItems != null) 
            {
                // The range is sized from the unit count narrowed to short. A null unit list gives
                // an empty range.
                short s = (short) unitItems.size();
                range = new ZipMoveRange(s);
                for (short i = 0; i < s; i++) 
                {
                    range.addUnit(buildZipMoveUnit((ZipMoveUnitDataItem)unitItems.get(i)));
                }
            } 
            else 
            {
                range = new ZipMoveRange((short) 0);
            }

            try 
            {
                if (zipMoveRangeItem.hasCustomData((byte) 0, 33)) 
                {
                    // get the low house
                    USA_CompressedString compressedLowHouse = (USA_CompressedString)zipMoveRangeItem.getCustomData(
                                                                  (byte) 0,
                                                                  33);
                    // uncompress the low house
                    range.setLowHouse(USA_StringCompressor.uncompress(compressedLowHouse));
                }

                if (zipMoveRangeItem.hasCustomData((byte) 0, 34)) 
                {
                    // get high house
                    USA_CompressedString compressedHighHouse = (USA_CompressedString)zipMoveRangeItem.getCustomData(
                                                                   (byte) 0,
                                                                   34);
                    // uncompress high house
                    range.setHighHouse(USA_StringCompressor.uncompress(compressedHighHouse));
                }

                if (zipMoveRangeItem.hasCustomData((byte) 0, 35)) 
                {
                    // get the place name
                    USA_CompressedString compressedPlaceName = (USA_CompressedString)zipMoveRangeItem.getCustomData(
                                                                   (byte) 0,
                                                                   35);
                    // uncompress the place name
                    range.setPlaceName(USA_StringCompressor.uncompress(compressedPlaceName));
                }

                // Byte slot 33 is a different array from custom slot 33, so this check does not
                // depend on the ones above.
                if (zipMoveRangeItem.hasByte(33)) 
                {
                    range.setOddEven(zipMoveRangeItem.getByte(33));
                }
            }
            catch (InvalidCustomDataTypeException e) 
            {
                throw new LocalizationException(e);
            } 
            catch (MMJETypeArraySizeExceededException e) 
            {
                throw new LocalizationException(e);
            }

            return range;
        }
    }
}
