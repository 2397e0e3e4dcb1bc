/*
 * Loads the city/urbanization data file and its ZIP-keyed index when constructed, then lists the
 * urbanization names for a five-digit ZIP code. Subclasses choose the concrete data access and
 * index types, which the constructor initializes and opens in that order. The inner helper turns
 * each raw data item into a GeoInfoRecord that carries only area name 4.
 * getUrbanizationsForZipCode searches the index for a ZIP, follows each stored offset through
 * getCityUrbRecord, and collects the names; close releases the index.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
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
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

abstract class AbstractCityUrbFetcher extends AbstractDataItemFetcher 
    implements ICityUrbFetcher
{
    protected String CITY_URB_DATA_FILE = "cityurb.jdr";
    protected String CITY_URB_INDEX_FILE = "cityurb.zdx";
    
    protected String NO_CITYURB_DATA = "exception.no.data.cityurb";
    protected String CITYURB_DATA_OPEN = "exception.open.data.cityurb";
    protected String CITYURB_DATA_ACCESS = "exception.access.data.cityurb";
    protected String NO_CITYURB_INDEX = "exception.no.index.cityurb";
    protected String CITYURB_INDEX_OPEN = "exception.open.index.cityurb";

    private String m_dataPath;
    private IDataAccess m_dataAccess;
    private IMapMarkerIndex m_index;
    
    /**
      * Constructor for this class that the object uses
      * to initialize its module specific data.  
      * 
      * @param dataPath String path to the directory containing the data needed to localize the module.
      * @param inp Properties Properties for server-wide settings
      * @param outp Properties Properties for module input and output settings
      * @exception throws DataDictionaryIntializationException
      * if errors occur while trying to read localization data 
      */
    protected AbstractCityUrbFetcher(String dataPath, Properties inp, Properties outp)
        throws DataDictionaryIntializationException
    {
        super(inp,outp);
        
        m_dataPath = dataPath;
        
        // getDataAccessType is abstract and called from the constructor, so a subclass override
        // runs before the subclass's own fields are initialized and must not rely on them.
        m_dataAccess = getDataAccessType();
        
        try
        {
            // FileNotFoundException is caught ahead of IOException because it is a subclass of it;
            // each failure is reported under its own localized message key.
            m_dataAccess.init(StringUtilities.appendToPath(m_dataPath,CITY_URB_DATA_FILE));
        }
        catch (FileNotFoundException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(NO_CITYURB_DATA),err);
        }
        catch (IOException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYURB_DATA_OPEN),err);
        }
        catch (DataAccessException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYURB_DATA_ACCESS),err);
        }
        
        // The index is requested and opened only after the data file initialized without error, so
        // a data failure aborts construction before any index file is opened.
        m_index = getIndexType();
        
        try
        {
            ((IMapMarkerReadOnlyIndexFile)m_index).open(StringUtilities.appendToPath(m_dataPath,CITY_URB_INDEX_FILE));
        }
        catch (FileNotFoundException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(NO_CITYURB_INDEX),err);
        }       
        catch (IOException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYURB_INDEX_OPEN),err);
        }
    }

    protected IDataAccessHelper getDataAccessHelperType()
    {
        return new CityUrbDataAccessHelper();
    }
    
    protected abstract IDataAccess getDataAccessType();
    
    protected abstract IMapMarkerIndex getIndexType();
    
    /**
      * Close the index file used to fetch data.
      * @exception DataAccessException
      * if errors occur while trying to close the underlying file resources
      */
    public void close() throws DataAccessException
    {
        // The null check makes a repeated close a no-op; m_index is cleared only after close
        // returns, so a close that throws leaves the reference in place for another attempt.
        if (m_index != null)
        {
            try
            {
                ((IMapMarkerReadOnlyIndexFile)m_index).close();
                m_index = null;
            }
            catch (IOException err)
            {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,err);
            }
        }
    }

    /**
     * The record is cast to GeoInfoRecord, the type that CityUrbDataAccessHelper.makeDataRecord
     * builds.
     */
    public GeoInfoRecord getCityUrbRecord(long offset)
        throws DataAccessException
    {
        return (GeoInfoRecord)m_dataAccess.getRecord(offset);
    }
    
    public List getUrbanizationsForZipCode(String zipCode) throws DataAccessException
    {
        // Only exactly five characters are accepted: "00907" parses to 907, while "907" or
        // "00907-1234" return null. Invalid input gives null, whereas a well-formed ZIP with no
        // index entry gives an empty list.
        if (zipCode == null || zipCode.length() != 5)
            return null;
        
        int intZip;
        try
        {
            intZip = Integer.parseInt(zipCode);
        }
        catch (NumberFormatException err)
        {
            return null;
        }

        MapMarkerIntIndexKey key = new MapMarkerIntIndexKey(intZip);
        
        MapMarkerIndexMultiValue val;
        try
        {
            // A missing key yields null and skips the loop; a found key is expected to hold a
            // multi-value entry listing one data-file offset per urbanization.
            val = (MapMarkerIndexMultiValue)m_index.search(key);
        }
        catch (IOException err)
        {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,err);
        }
        
        List urbList = new ArrayList();
        
        if (val != null)
        {
            // Each offset is read in index order. Records that come back null are skipped, but a
            // record without a stored name still adds a null name to the list.
            short valCount = val.getValueCount();
            for (short count = 0; count < valCount; count++)
            {
                GeoInfoRecord curRec = getCityUrbRecord(val.getOffsetAt(count));
                if (curRec != null)
                    urbList.add(curRec.getAreaName4());
            }
        }
        return urbList;
    }
    
    private class CityUrbDataAccessHelper implements IDataAccessHelper
    {
        public IDataFileDataItem getDataItemType()
        {
            return new USA_CityUrbDataItem(new USA_CustomDataHandler());
        }

        public MMJDataFileMetadata getMetadataType()
        {
            return new MMJDataFileMetadata(); //default metadata only
        }
        
        public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata)
            throws LocalizationException
        {
            GeoInfoRecord record = new GeoInfoRecord();
            
            USA_CityUrbDataItem itemAdapter = (USA_CityUrbDataItem)item;
            try
            {
                // Urbanization Area Name
                if (itemAdapter.hasCustomData((byte) 0, 0))
                {
                    USA_CompressedString custom = 
                        (USA_CompressedString)GenericDataItemAccessor.getDataCustomItem(
                            (byte) 0, 0,itemAdapter);
                    record.setAreaName4(USA_StringCompressor.uncompress(custom));
                }
                return record;
            }
            catch (InvalidCustomDataTypeException err)
            {
                // A custom item of the wrong type is rethrown as a LocalizationException, so
                // callers only see the localization error type.
                throw new LocalizationException(err);
            }
            
        }
    }
}
