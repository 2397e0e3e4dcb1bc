package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHE_Handler;
import com.zalberio.mapmarker.CHE.CHE_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataManager;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This is the implementation of the DataManager for CHE (Switzerland).
 * 
 */
public class CHE_DataManager extends EMEA_DataManager {
    
    /**
     * Holds the last failure recorded by start(). The constructor and reset() turn it into an
     * exception.
     */
    private static Throwable m_setupException;
    
    /**
     * Settings loaded for "CHE". This is null if the first load failed, and then the dictionary
     * count falls back to 1.
     */
    private static Properties m_dataResources;

    /** The resource bundle holding the message strings. */
    private static final String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";
    
    private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";
    
    /**
     * The key for the parser flag to ignore the lack of SAC data.
     */
    public static final String KEY_IGNORE_NO_SAC_ERROR = "KEY_IGNORE_NO_SAC_ERROR";
    
    /**
     * The key for the preparser flag to indicate a SAC error has occurred.
     */
    public static final String KEY_SAC_ERROR_HAS_OCCURED = "KEY_SAC_ERROR_HAS_OCCURED";
    
    /**
     * The key for the preparser flag to indicate that a successful SAC
     * handling has occured.
     */
    public static final String KEY_SUCCESS_HAS_OCCURED = "KEY_SUCCESS_HAS_OCCURED";
    
    /** The key to set the SAC error flag. */
    public static final String KEY_SET_SAC_ERROR = "KEY_SET_SAC_ERROR";
    
    /** can be used to set preparserdata attribute for mainly returning geobase fields */
    public static final String KEY_GEOBASE_STRING_ONLY = "KEY_GEOBASE_STRING_ONLY";
    
    /** can be used to set preparserdata attribute for requesting area name 1 data */
    public static final short GEOBASE_AREA1_FLAG = 1;
    
    /** can be used for removing streets from geobase data */
    public static final String KEY_STREETS_TO_REMOVE = "KEY_STREETS_TO_REMOVE";
    
    /** can be used to pass Geobase information for Area2 parsing */
    public static final String KEY_GEOBASE_FOR_AREA2 = "KEY_GEOBASE_FOR_AREA2";
    
    /** can be used to pass Geobase information for Area3 parsing */
    public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
    
    /** can be used to pass Geobase information for Area4 parsing */
    public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
    
    /** can be used to pass alternate soundex codes */
    public static final String KEY_DEU_ALTERNATE_SOUNDEX_CODES = "KEY_DEU_ALTERNATE_SOUNDEX_CODES";
    
    private CHE_StreetCandidateAddressFilter m_CHEstreetFilter;

    /** The array of shared IDataDictionary object references. */
    static IDataDictionary[] m_dataDicts;
    
    /** Number of dictionaries. */
    static int m_numDicts; 
 
    static {
        // Runs once, when the class loads. Failures are only recorded here, so a bad load shows up
        // when an instance is created, not as a class-initialization error.
        start();
    }
    
    /**
     * Constructor for new CHE_DataManager instance.
     * 
     * @throws MMJEDataManagerInitializationException if the dictionaries could not be loaded
     */
    public CHE_DataManager() throws MMJEDataManagerInitializationException {
        super();
        // The static state is only rebuilt by reset(), so after a failed load every new instance
        // fails in the same way.
        if (m_setupException != null) {
            ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
            throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG));
        }
    }

    /**
     * This method returns the number of dictionaries that have been loaded on the system.
     * 
     * @return the int number of Dictionaries
     */
    @Override
    public int getDictionaryCount() {
        return m_numDicts;
    }
    
    /**
     * This method returns a list of the aliases for a geokey and postcode.
     * 
     * @param strGeoKey
     *            the geokey field
     * @param strPostCode
     *            the postcode field
     * @param dictNum
     *            the number of the dictionary to search.
     * @return a List of aliases from a dictionary, or null if none can be looked up.
     */
    public static ArrayList getGeoInfoAlias(final String strGeoKey, final String strPostCode, final int dictNum) {
        // A single null part still builds a key. Only when both parts are null does the method
        // return null without a lookup.
        if (strGeoKey == null && strPostCode == null) {
            return null;
        }
        if (m_dataDicts != null) { 
            // dictNum must lie in 0..getDictionaryCount()-1. A slot is null when its dictionary
            // failed to load.
            if (m_dataDicts[dictNum] != null) {
                CHE_GeoInfoFetcherImpl geoFetcher =
                    (CHE_GeoInfoFetcherImpl)((CHE_DataDictionary) m_dataDicts[dictNum]).getGeoInfoFetcher();
                if (geoFetcher == null){
                    return null;
                }
                return geoFetcher.getGeoInfoAlias(EMEA_GeoInfoAliasKeyCreator.createKey(strGeoKey, strPostCode));
            } 
        } 
        return null;
    }
    
    /**
     * Retrieves a list of candidates.
     * <p>
     * If the superclass fails with data access error code 2104, an empty
     * candidate list is returned instead of the exception.
     * </p>
     */
    @Override
    public IRetrievedCandidates retrieveCandidates(final Address pa, final ScoringAddress scoringAddress, 
            final IConstraints preferences)
        throws DataAccessException, FatalDataAccessException {
        IRetrievedCandidates candidatesObject;
        try {
            candidatesObject = super.retrieveCandidates(pa, scoringAddress, preferences);
        } catch (DataAccessException e) {
            // Only error code 2104 becomes an empty candidate list. Every other data access error
            // is rethrown unchanged.
            if (e.getErrorCode() == MMExceptionCodes.ERROR_DATA_ACCESS_NO_SAC) {
                candidatesObject = new CoreRetrievedCandidates(new ArrayList());
            } else {
                throw e;
            }
        }
        return candidatesObject;
    }

    /**
     * This overrides the super class method.
     * When falling back to geographic and the geocode type is not 4, the
     * highest scoring language is set to DEU. The retrieval is done with
     * address dictionaries only, and the original dictionary usage is restored afterwards.
     * 
     * @param pa The Address to get the centroids on.
     * @param preferences the Constraints object containing information about the search.
     * @return A IRetrievedCandidates containing list of matches.
     * @throws FatalDataAccessException if an error occurs with the underlying data access layer.
     *         DataAccesException if an error occurs with the underlying data access layer.
     */
    @Override
    public IRetrievedCandidates retrieveGeographicCentroids(final Address pa, final IConstraints preferences)
        throws FatalDataAccessException, DataAccessException {
        // The language hint is set only for the geographic fallback, and not for geocode type 4.
        if ((preferences.isFallbackToGeographic()) && (preferences.getGeocodeType() != 4)) {
            // The cast assumes the address stores its additional fields as a HashMap. A null map
            // is replaced by a new one.
            HashMap<String,String> additionalFields = (HashMap<String,String>) pa.getAdditionalFields();
            if (additionalFields == null) {
                additionalFields = new HashMap<String,String>();
            }
            String language = "DEU";
            additionalFields.put("highest_scoring_language", language);
            pa.setAdditionalFields(additionalFields);
            ((CHE_Handler)preferences.getHandler()).setPreParsedAddress(pa);
        }
        
        // The caller's dictionary usage is saved so the AD_ONLY override applies to this retrieval
        // only.
        DictionaryUsagePreference originalSetting = preferences.getDictionaryUsage(); 
        preferences.setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);
        try {
            return super.retrieveGeographicCentroids(pa, preferences);
        } finally {
            preferences.setDictionaryUsage(originalSetting);
        }
    }
    
    /**
     * This method returns the dictionary loaded into the specified array position.
     * 
     * @param idx
     *            the index of the dictionary.
     * @return the IDataDictionary at the specified position
     */
    @Override
    public IDataDictionary getDictionary(final int idx) {
        // idx is not range-checked, and the slot is null if that dictionary failed to load.
        return m_dataDicts[idx];
    }
    
    /**
     * No license filter is used for CHE.
     */
    @Override
    protected LicenseFilter getLicenseFilter() {
        return null;
    }

    /**
     * Returns the Geography Info object for CHE.
     * @return GeographyInfo object
     */
    protected ICountryGeographyInfo getCountryGeographyInfoObject() { 
        return new CountryGeographyInfoImpl("CHE"); 
    }
    
    /**
     * Implementation of the reset method for CHE. When the engine is not
     * threadsafe, the dictionaries are closed and loaded again.
     */
    public void reset() throws MMJEDataManagerInitializationException {
        // In the threadsafe model reset() does nothing, and the loaded dictionaries stay shared.
        if (!EngineThreadingModel.isThreadsafe()) {
            try {
                shutdown();
            } catch (DataAccessException DAEx) {
                throw new MMJEDataManagerInitializationException(DAEx.getMessage(),DAEx);
            }
            // start() clears m_setupException first, so only failures from this reload are
            // reported below.
            start();
            if (m_setupException != null) {
                throw new MMJEDataManagerInitializationException(m_setupException.getMessage(),
                        m_setupException);
            }
        }
    }
    
    /**
     * Shutdown the DataManager
     */
    private void shutdown() throws DataAccessException {
        int i = 0;
        IDataDictionary dict;
        // Each slot is cleared after it is closed, and the array itself is dropped at the end.
        while (i < m_numDicts) {
            dict = m_dataDicts[i];
            if (dict != null) {
                dict.close();
            }
            m_dataDicts[i] = null;
            i++;
        }
        m_dataDicts = null;
    }
    
    /**
     * Start the DataManager
     */
    private static void start() {
        // This is cleared first so that a successful reload wipes out any earlier failure.
        m_setupException = null;

        try { // Load up the list of resource filenames
            // On an IOException m_dataResources keeps its previous value. If that is null, the
            // count parse below throws and the count becomes 1.
            m_dataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("CHE");
        } catch (IOException e) {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }

        try { // Load up the dictionaries
            // A missing, non-numeric or non-positive DICTIONARY_COUNT gives 1 dictionary. For
            // example, "0" gives 1 and "3" gives 3.
            m_numDicts = Integer.parseInt(m_dataResources.getProperty("DICTIONARY_COUNT"));
            if (m_numDicts < 1) {
                m_numDicts = 1;
            }
        } catch (Exception ex) {
            m_numDicts = 1;
        }
        // The array's runtime type is CHE_DataDictionary[], which is what the cast in
        // getGeoInfoAlias relies on.
        m_dataDicts = new CHE_DataDictionary[m_numDicts];
        int i = 0;
        try {
            while (i < m_numDicts) {
                try {
                    // A dictionary that fails to initialize leaves a null slot and loading
                    // continues. m_setupException keeps the last such failure.
                    m_dataDicts[i] = new CHE_DataDictionary(i, m_dataResources);
                } catch (DataDictionaryIntializationException DDIEx) {
                    MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
                    m_setupException = DDIEx;
                }
                i++;
            }
        } catch (Exception e) {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }
    }
    
    /**
     * Returns the CHE street candidate filter, creating it on first use.
     */
    protected StreetCandidateAddressFilter getStreetFilter() {
        // Created on first call and kept for the life of this instance.
        if (m_CHEstreetFilter == null) {
            m_CHEstreetFilter = new CHE_StreetCandidateAddressFilter(null);
        }
        return m_CHEstreetFilter;
    }
    
}
