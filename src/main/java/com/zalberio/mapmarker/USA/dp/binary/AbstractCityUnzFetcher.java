package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.ValidAddOnRecord;
import com.zalberio.mapmarker.USA.dp.binary.index.CityStateZipMultiLevelIndexKey;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataItemFetcher;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
  * This abstract class adds the methods to support
  * framework requests from the city/unique ZIP data
  */
abstract class AbstractCityUnzFetcher extends AbstractDataItemFetcher implements ICityUnzFetcher
{
    protected String CITYUNZ_ZIP_INDEX_FILE_NAME = "cityunz.zdx";
    protected String CITYUNZ_CITY_STATE_ZIP_INDEX_FILE_NAME = "cityunz.jdx";
    protected String CITYUNZ4_DATA_FILE_NAME = "cityunz4.jdr";
    protected String CITYUNZ4_INDEX_FILE_NAME = "cityunz4.jdx";

    protected String NO_DICTIONARY_PATH = "exception.no.data.path";
    protected String NO_CITYUNZ_ZIP_INDEX = "exception.no.index.cityunz.zip";
    protected String CITYUNZ_ZIP_INDEX_OPEN = "exception.open.index.cityunz.zip";
    protected String NO_CITYUNZ_CITY_STATE_ZIP_INDEX = "exception.no.index.cityunz.citystatezip";
    protected String CITYUNZ_CITY_STATE_ZIP_INDEX_OPEN = "exception.open.index.cityunz.citystatezip";

    protected String NO_CITYUNZ4_DATA = "exception.no.data.cityunz4";
    protected String CITYUNZ4_DATA_OPEN = "exception.open.data.cityunz4";

    protected String CITYUNZ4_DATA_ACCESS = "exception.access.data.cityunz4";

    private String NO_CITYUNZ4_INDEX = "exception.no.index.cityunz4";
    private String CITYUNZ4_INDEX_OPEN = "exception.open.index.cityzip4";

    private IMapMarkerIndex m_uniqueZipIndex;
    private IMapMarkerIndex m_cityStateZipIndex;

    private IDataAccess m_cityUnz4DataAccess;
    private IMapMarkerIndex m_cityUnz4Index;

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
    protected AbstractCityUnzFetcher(String dataPath, Properties inp, Properties outp)
        throws DataDictionaryIntializationException
    {
        super(inp, outp);

        // The data file opens first, then the three indexes. Any failure ends construction with a
        // DataDictionaryIntializationException carrying a localized message. The get...Type
        // factories run from this superclass constructor, so an override must not rely on its own
        // subclass's fields, which are not yet initialized.
        m_cityUnz4DataAccess = getCityUnz4DataAccessType();
        try
        {
            m_cityUnz4DataAccess.init(StringUtilities.appendToPath(dataPath,CITYUNZ4_DATA_FILE_NAME));          
        }
        catch (FileNotFoundException err)
        {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get the "no data" message rather than the generic "open" one. The same ordering
            // applies to every catch pair below.
            throw new DataDictionaryIntializationException(
                getLocalString(NO_CITYUNZ4_DATA),err);
        }
        catch (IOException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYUNZ4_DATA_OPEN),err);
        }
        catch (DataAccessException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYUNZ4_DATA_ACCESS),err);
        }

        m_uniqueZipIndex = getUniqueZipIndexType();
        // Each index factory must return an object that also implements
        // IMapMarkerReadOnlyIndexFile, or the cast fails with ClassCastException.
        try
        {
            ((IMapMarkerReadOnlyIndexFile)m_uniqueZipIndex).open(StringUtilities.appendToPath(dataPath,CITYUNZ_ZIP_INDEX_FILE_NAME));
        }
        catch (FileNotFoundException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(NO_CITYUNZ_ZIP_INDEX),err);
        }
        catch (IOException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYUNZ_ZIP_INDEX_OPEN),err);
        }


        m_cityStateZipIndex = getCityStateZipIndexType();
        try
        {
            ((IMapMarkerReadOnlyIndexFile)m_cityStateZipIndex).open(StringUtilities.appendToPath(dataPath,CITYUNZ_CITY_STATE_ZIP_INDEX_FILE_NAME));
        }
        catch (FileNotFoundException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(NO_CITYUNZ_CITY_STATE_ZIP_INDEX),err);
        }
        catch (IOException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYUNZ_CITY_STATE_ZIP_INDEX_OPEN),err);
        }
        
        m_cityUnz4Index = getAddOnIndexType();
        try
        {
            ((IMapMarkerReadOnlyIndexFile)m_cityUnz4Index).open(StringUtilities.appendToPath(dataPath,CITYUNZ4_INDEX_FILE_NAME));      
        }
        catch (FileNotFoundException err)
        {
            throw new DataDictionaryIntializationException(getLocalString(NO_CITYUNZ4_INDEX),err);
        }
        catch (IOException err)
        {
            throw new DataDictionaryIntializationException(
                getLocalString(CITYUNZ4_INDEX_OPEN),err);
        }
    }

    /**
      * Close the unique ZIP, city/state/ZIP and add-on index files.
      * @exception DataAccessException
      * if errors occur while trying to close the underlying file resources
      */
    public void close() throws DataAccessException
    {
        try
        {
            // Each index is nulled after it closes, so a repeated call skips it. An IOException
            // from any close is wrapped with the same code 2102 the searches use.
            if (m_uniqueZipIndex != null)
            {
                ((IMapMarkerReadOnlyIndexFile)m_uniqueZipIndex).close();
                m_uniqueZipIndex = null;
            }
    
            if (m_cityStateZipIndex != null)
            {
                ((IMapMarkerReadOnlyIndexFile)m_cityStateZipIndex).close();
                m_cityStateZipIndex = null;
            }

            if (m_cityUnz4Index != null)
            {
                ((IMapMarkerReadOnlyIndexFile)m_cityUnz4Index).close();
                m_cityUnz4Index = null;
            }
           
        }
        catch (IOException err)
        {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,err);
        }
    }
    
    protected abstract IMapMarkerIndex getUniqueZipIndexType();
    
    protected abstract IMapMarkerIndex getCityStateZipIndexType();
    
    protected abstract IDataAccess getCityUnz4DataAccessType();
    
    /**
     * Default helper; a subclass may override it to supply another record layout for the cityunz4
     * data.
     */
    protected IDataAccessHelper getCityUnz4DataAccessHelperType()
    {
        return new CityUnz4DataAccessHelper();
    }
    
    protected abstract IMapMarkerIndex getAddOnIndexType();
    
    protected IDataAccess getCityUnz4DataAccess()
    {
        return m_cityUnz4DataAccess;
    }

    /**
      * Test a set of address components for a match in the
      * unique ZIP index.
      * 
      * @param testAddress Address a set of address components
      * @exception DataAccessException if low-level errors obtained
      * from the under-lying data access mechanism.
      * @return boolean true iff a postcode matching the input address
      * components was found in the dictionary's ZIP Index. 
      */
    public boolean isUniqueZip(Address testAddress) throws DataAccessException
    {
        MapMarkerIndexKey indexKey = makeZipCodeIndexKey(testAddress);
        // A missing or non-numeric ZIP is reported as "not a unique ZIP" rather than as an error.
        if (indexKey == null)
            return false;
        else
        {
            try
            {
                // Only the presence of an index entry matters; the value found is ignored.
                return (m_uniqueZipIndex.search(indexKey) != null);
            }
            catch (IOException err)
            {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,err);
            }
        }
    }
    
    /**
      * Test a set of address components for a match in valid 
      * city/state/zip combinations.
      * 
      * @param testAddress Address a set of address components
      * @exception DataAccessException if low-level errors obtained
      * from the under-lying data access mechanism.
      * @return boolean true iff a city/state/postcode matching 
      * the input components was found in the dictionary's city/
      * state/zip (cityunz.jdx) index. 
      */
    public boolean isValidCityStateZip(Address testAddress) throws DataAccessException
    {
        MapMarkerIndexKey indexKey = makeCityStateZipIndexKey(testAddress);
        // Missing city, state or ZIP, or a non-numeric ZIP, counts as an invalid combination
        // rather than an error.
        if (indexKey == null)
            return false;
        else
        {
            try
            {
                return (m_cityStateZipIndex.search(indexKey) != null);
            }
            catch (IOException err)
            {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,err);
            }
        }
    }
    
    /**
      * Find the add-on record matching a set of address components.
      * 
      * @param testAddress Address a set of address components
      * @exception DataAccessException if low-level errors obtained
      * from the under-lying data access mechanism.
      * @return ValidAddOnRecord the first add-on record for the
      * postcode that matches the address, or null if there is none.
      */
    public ValidAddOnRecord getAddOnRecord(Address testAddress) throws DataAccessException
    {
        List records = getAddOnRecords(testAddress);
        
        if (records == null)
            return null;
        
        // Records are tried in list order, and the first whose isMatch accepts the address wins.
        // Later matches are never examined.
        for (int i = 0; i < records.size(); i++)
        {
            ValidAddOnRecord rec = (ValidAddOnRecord)records.get(i);
            if (rec.isMatch(testAddress))
                return rec;
        }
        return null;
    }
    
    /**
     * Look up the add-on records reported for the postcode
     * of a set of address components.
     * @param testAddress Address a set of address components
     * @exception DataAccessException if low-level errors obtained
     * from the under-lying data access mechanism.
     * @return List the add-on records for the postcode, or null
     * if the postcode was not found in the add-on index. 
     */
    protected List getAddOnRecords(
        Address testAddress
        ) throws DataAccessException
    {
        MapMarkerIndexKey key = makeZipCodeIndexKey(testAddress);

        MapMarkerIndexSingleValue val = null;
        try
        {
            val = (MapMarkerIndexSingleValue) m_cityUnz4Index.search(key);
        }
        catch(IOException err)
        {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,err);
        }
        if (val == null)
            return null;

        // The offset stored in the add-on index points at one data record, which is a List of
        // ValidAddOnRecord built for the whole postcode.
        return (List)getCityUnz4DataAccess().getRecord(val.getOffset());
    }
    
    protected MapMarkerIndexKey makeZipCodeIndexKey(Address testAddr)
    {
        // Integer.parseInt drops leading zeros, so "02134" and "2134" give the same key 2134.
        // Surrounding blanks or letters make it throw, which yields null.
        String zipStr = testAddr.getPostCode1();
    
        if (zipStr == null)
            return null;
        
        int intZip;
        try
        {
            intZip = Integer.parseInt(zipStr);
        }
        catch (NumberFormatException err)
        {
            return null;
        }

        return new MapMarkerIntIndexKey(intZip);
    }

    private MapMarkerIndexKey makeCityStateZipIndexKey(Address testAddr)
    {
        String zipStr = testAddr.getPostCode1();
        String cityStr = testAddr.getAreaName1();
        String stateStr = testAddr.getAreaName3();
    
        // All three parts are required; if any is absent no key is built.
        if (zipStr == null || cityStr == null || stateStr == null)
            return null;

        int intZip;
        try
        {
            intZip = Integer.parseInt(zipStr);
        }
        catch (NumberFormatException err)
        {
            return null;
        }

        // The city and state strings go into the key exactly as held in the address, with no case
        // or spacing changes here.
        return new CityStateZipMultiLevelIndexKey(intZip,cityStr,stateStr);
    }
    
}
