package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Provides access to the records in the MMJ data file cityfin.jdr
 */
class CityFinFetcher implements ICityFinFetcher
{
    private static final String CITYFIN_FILE_NAME = "cityfin.jdr";

    private static final String NO_CITYFIN_DATA_FILE = "exception.no.data.cityfin";
    private static final String CITYFIN_DATA_FILE_OPEN = "exception.open.data.cityfin";

    // * a class containing locale-specific error strings.
    private Properties m_localStrings;

    // * the records from the cityfin.jdr file
    private HashMap m_cityFinRecords;

    /**
     * Constructor
     * @param dataPath - the directory containing the data file
     * @param localStrings - locale-aware error strings
     * @throws DataDictionaryIntializationException if the file cannot be found or cannot be read
     */
    CityFinFetcher(String dataPath, Properties localStrings) throws DataDictionaryIntializationException
    {
        // The whole cityfin.jdr file is read into m_cityFinRecords during construction. Lookups
        // never touch the file again.
        m_localStrings = localStrings;
        SeekableDataInput seekableDataInput = null;
        MMJDataFileMetadata metadata = new MMJDataFileMetadata();
        m_cityFinRecords = new HashMap();
        
        try
        {
            // attempt to open the file
            seekableDataInput = FileProviderFactory.getFileProvider().get(StringUtilities.appendToPath(dataPath, CITYFIN_FILE_NAME));
            
            // read the metadata from the data file
            seekableDataInput.seek(0);
            metadata.read(seekableDataInput);
            
            // load the data
            loadHashMap(seekableDataInput);
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException must be caught before IOException, or a missing file would get
            // the generic open message.
            throw new DataDictionaryIntializationException(getLocalString(NO_CITYFIN_DATA_FILE), e);
        }
        catch (IOException e)
        {
            throw new DataDictionaryIntializationException(getLocalString(CITYFIN_DATA_FILE_OPEN), e);
        }
        finally
        {
            if (seekableDataInput != null)
            {
                try
                {
                    // The input goes back to the provider even when loading failed. An exception
                    // from release is ignored so it cannot replace the load error or undo a
                    // successful load.
                    FileProviderFactory.getFileProvider().release(seekableDataInput);
                }
                catch (IOException e) { }
            }
        }
    }

    /**
     * Nothing to do here
     */
    public void close()
    {
    }

    /**
     * {@inheritDoc}
     */
    public String getPreferredCityName(int financeArea, String cityName)
    {
        // Returns null when no entry exists. The city name must match the uncompressed stored name
        // exactly, including case.
        CityFinHashMapKey keyCode = new CityFinHashMapKey(financeArea, cityName);
        return (String) m_cityFinRecords.get(keyCode);
    }

    /**
     * Returns the user-friendly string that corresponds to the supplied key stored in the
     * class locale-specific text names file.  Returns the key if the locale-specific message
     * file cannot be found.
     * @param localStringId - the key to use to retrieve text specific to the language in use
     * @return the user-friendly text
     */
    private String getLocalString(String localStringId)
    {
        // With no strings table, or no entry for the id, the id itself is returned as the message.
        if (m_localStrings == null)
        {
            return localStringId;
        }
        String message =  m_localStrings.getProperty(localStringId);
        if (message == null)
        {
            return localStringId;
        }
        return message;
    }

    /**
     * Load the data from the cityfin.jdr MMJ data file into a {@link HashMap} 
     * @param seekableDataInput - the opened data file
     * @throws IOException if a file read error occurs.
     */
    private void loadHashMap(SeekableDataInput seekableDataInput) throws IOException
    {
        // Records are read until the file pointer reaches the length found at entry. An
        // EOFException from a truncated final record ends the load, and that partial record is
        // dropped.
        long end = seekableDataInput.length();
        while (end != seekableDataInput.getFilePointer())
        {
            try
            {

                // cityfin table contains:
                // int        (key) finance area code
                // CompressedString   (key) city name
                // CompressedString   (value) city finance name
                int financeArea = seekableDataInput.readInt();
                USA_CompressedString inCityName = new USA_CompressedString();
                inCityName.read(seekableDataInput);
                CityFinHashMapKey cityFinHashMapKey = new CityFinHashMapKey(financeArea, USA_StringCompressor.uncompress(inCityName));
                USA_CompressedString outCityName = new USA_CompressedString();
                outCityName.read(seekableDataInput);

                // If the same finance area and city appear twice, the later record replaces the
                // earlier one.
                m_cityFinRecords.put(cityFinHashMapKey, USA_StringCompressor.uncompress(outCityName));
            }
            catch (EOFException e)
            {
                break;
            }
        }
    }

    /**
     * Creates an object from which a hash code can be deduced
     */
    private static class CityFinHashMapKey
    {
        private int m_financeArea;
        private String m_city;

        // * Constructor
        private CityFinHashMapKey(int financeArea, String city)
        {
            m_financeArea = financeArea;
            m_city = city;
        }

        public int hashCode()
        {
            // Only the finance area is hashed, so all cities in one area share a hash. This is
            // consistent with equals, since equal keys always have equal areas.
            return m_financeArea;
        }

        public boolean equals(Object obj)
        {
            CityFinHashMapKey other = (CityFinHashMapKey) obj;
            // Cities compare case-sensitively with String.equals.
            return m_financeArea == other.m_financeArea && m_city.equals(other.m_city);
        }
    }
}
