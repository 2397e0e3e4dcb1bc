package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataItemFetcher;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Retrieves a {@link GeoInfoRecord} based on an offset in lastline.jdr
 */
abstract class AbstractLastLineFetcher extends AbstractDataItemFetcher implements ILastLineFetcher
{
    private static final String CITYLINE_DATA_FILE = "lastline.jdr";  // File from which CityLine data is retrieved
    private static final String NO_CITYLINE_DATA = "exception.no.data.cityline";  // data file not found
    private static final String CITYLINE_DATA_OPEN = "exception.open.data.cityline"; // could not init jdr file

    private static final String CITYLINE_DATA_ACCESS = "exception.access.data.cityline"; // could not read from jdr file

    /**
     * Used for retrieving CityLine records from MMJ data files
     */
    IDataAccess m_dataAccess;

    /**
     * Constructor
     * @param dataPath - the directory in which the data file resides
     * @param localStrings - locale-specific strings for user messages in the event of an error
     * @param additionalLocalStrings - locale-specific strings for user messages in the event of an error
     * @throws DataDictionaryIntializationException if the file cannot be found or cannot be read
     */
    AbstractLastLineFetcher(String dataPath, Properties localStrings, Properties additionalLocalStrings) throws DataDictionaryIntializationException
    {
        // The base constructor runs first so that getLocalString can find the localized messages
        // if opening the file fails below.
        super(localStrings, additionalLocalStrings);
        // This abstract factory is called from the constructor, so a subclass's implementation
        // runs before that subclass's own fields are initialized and must not depend on them.
        m_dataAccess = getDataAccessType();

        try 
        {   
           // The data file is always lastline.jdr inside dataPath. Any failure here ends
           // construction, so a constructed fetcher always has an initialized m_dataAccess.
           m_dataAccess.init(StringUtilities.appendToPath(dataPath, CITYLINE_DATA_FILE));
           return;
        } 
        catch (FileNotFoundException e) 
        {
           // FileNotFoundException is a subclass of IOException, so this catch must stay ahead of
           // the IOException one. Otherwise a missing file would get the generic open message.
           throw new DataDictionaryIntializationException(getLocalString(NO_CITYLINE_DATA), e);
        } 
        catch (IOException e) 
        {
           throw new DataDictionaryIntializationException(getLocalString(CITYLINE_DATA_OPEN), e);
        } 
        catch (DataAccessException e) 
        {
           throw new DataDictionaryIntializationException(getLocalString(CITYLINE_DATA_ACCESS), e);
        } 
    }

    /**
     * Nothing to do here since the record fetches are handled by the MMJ data access classes.
     */
    public void close()
    {
       // Intentionally empty. m_dataAccess is not released here.
       ;
    }

    /**
     * @return an object implementing {@link IDataAccessHelper} that can be used 
     * by the {@link IDataAccess} object to retrieve records from MMJ files
     */
    protected IDataAccessHelper getDataAccessHelperType()
    {
        // This is a non-static inner class, so makeDataRecord can use the enclosing fetcher's
        // getLocalString for its error message.
        return new AbstractLastLineFetcher.LastLineDataAccessHelper();
    }

    /**
     * @return an object implementing {@link IDataAccess} that can be used to retrieve records from MMJ files
     */
    protected abstract IDataAccess getDataAccessType ();

    // below here are implementations of abstract methods

    /**
     * {@inheritDoc}
     */
    public GeoInfoRecord getLastLineRecord(long fileOffset) throws DataAccessException 
    {
        // The cast holds because LastLineDataAccessHelper.makeDataRecord always returns a
        // USA_GeoInfoRecord.
        return (GeoInfoRecord) m_dataAccess.getRecord (fileOffset);
    }

    /**
     * Class containing implementation used by the {@link IDataAccess} object used by 
     * {@link AbstractLastLineFetcher} to create {@link GeoInfoRecord}s when they are fetched out of the file.
     */
    private class LastLineDataAccessHelper implements IDataAccessHelper
    {
         public LastLineDataAccessHelper()
         {
             super();
         }

         public IDataFileDataItem getDataItemType ()
         {  
            return new LastLineDataItem(new USA_CustomDataHandler());
         }

         public MMJDataFileMetadata getMetadataType()
         {  
            return new MMJComplexDataFileMetadata();
         }

         /**
          * Builds a record holding only the two area-name fields. A custom slot missing from the
          * item leaves the matching field unset instead of raising an error.
          */
         public Object makeDataRecord (IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException
         {
            GeoInfoRecord geoInfo = new USA_GeoInfoRecord ();
            LastLineDataItem lastLineElement = (LastLineDataItem) dataItem;
            try
            {
                // Custom slot 0 feeds the area name and slot 1 the alternate area name. Both are
                // stored compressed and uncompressed here.
                if (lastLineElement.hasCustomData((byte) 0, 0))
                {
                    USA_CompressedString areaName3 = (USA_CompressedString) 
                    GenericDataItemAccessor.getDataCustomItem((byte) 0, 
                      0, lastLineElement);
                    geoInfo.setAreaName3( USA_StringCompressor.uncompress(areaName3));
                }
                   
                if (lastLineElement.hasCustomData((byte) 0, 1))
                {
                    USA_CompressedString altAreaName3 = (USA_CompressedString)
                    GenericDataItemAccessor.getDataCustomItem((byte) 0,
                      1, lastLineElement);
                    geoInfo.setAltAreaName3( USA_StringCompressor.uncompress(altAreaName3));
                }
                   
                return geoInfo;
             }
             catch (InvalidCustomDataTypeException e)
             {
                 // A custom item of the wrong type is reported with the same localized message as
                 // a failed read.
                 throw new LocalizationException(getLocalString(CITYLINE_DATA_ACCESS), e);
             }
          }
     }
}
