package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataManager;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.FIN.FIN_InternalCandidateAddress;
import com.zalberio.mapmarker.FIN.FIN_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Provides data manager facilities for finnish specific data.
 */
public class FIN_DataManager extends EMEA_DataManager
{

    /** Caches any exception which occured during initialisation.
     * This is reported on invocation of the constructor. */
    private static Throwable m_setupException;

    /** Holds the object for properties loading.*/
    private static Properties m_dataResources;

    /**
     * This bundle supplies the localized messages used for errors and debug output.
     */
    private static final String LSTRING_FILE =
    "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";

    /** The ID used to extract a localized error string.*/
    private static final String ERROR_LOAD_DICT_MSG =
    "exception.error.reading.dictionaries";



    //alternate soundex keys
    //A constraint key to control if the alternate Soundex Codes
    //should be used in the words scoring or not.
    public static final String KEY_FIN_ALTERNATE_SOUNDEX_CODES =
    "KEY_FIN_ALTERNATE_SOUNDEX_CODES";

    public static final String KEY_POSTBASE_FOR_POSTAL_CENTROID =
    "KEY_POSTBASE_FOR_POSTAL_CENTROID";

    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID =
    "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";

    public static final String KEY_GEOBASE_FOR_AREA1 =
    "KEY_GEOBASE_FOR_AREA1";

    public static final String KEY_GEOBASE_FOR_AREA3 =
    "KEY_GEOBASE_FOR_AREA3";

    public static final String KEY_GEOBASE_FOR_AREA4 =
    "KEY_GEOBASE_FOR_AREA4";

    public static final String KEY_GEOBASE_STRING_ONLY =
    "KEY_GEOBASE_STRING_ONLY";

    // POD CONSTRAINTS
    public static final String KEY_IGNORE_NO_SAC_ERROR =
    "KEY_IGNORE_NO_SAC_ERROR";

    public static final String KEY_SAC_ERROR_HAS_OCCURED =
    "KEY_SAC_ERROR_HAS_OCCURED";

    public static final String KEY_SUCCESS_HAS_OCCURED =
    "KEY_SUCCESS_HAS_OCCURED";

    public static final String KEY_SET_SAC_ERROR =
    "KEY_SET_SAC_ERROR";

    //useful constants
    public static final short GEOBASE_AREA3_FLAG = 3;

    //end alternate soundex keys

    //Deutschland keys

    // A constraint key to control if the alternate Soundex Codes
    // should be used in the words scoring or not.
    public static final String KEY_DEU_ALTERNATE_SOUNDEX_CODES =
    "KEY_DEU_ALTERNATE_SOUNDEX_CODES";

    //end deutschand keys



    /** The geoinfo string index
     */
    public EMEA_GeoInfoIndexFile m_geoInfoStringIndex;

    /** the street filter to be used for this country. */
    private StreetCandidateAddressFilter m_StreetFilter;

    
    /** Constraint key used to pass in a list of streets to remove
    * from the results.
    */
    public static final String KEY_STREETS_TO_REMOVE = "KEY_STREETS_TO_REMOVE";

     /** Static array of data dictionaries that this Data manager uses
     */
    static IDataDictionary[] m_dataDicts;

    /**
     * After start() this is always at least 1. shutdown() does not reset it.
     */
    static int m_numDicts;

    /** Resource bundle for the data resources; not used by this class. */
    static ResourceBundle m_DataResources;

    /**
     * Dictionaries are built once per class load. Any failure is cached in m_setupException rather
     * than thrown, so the constructor can refuse to create instances.
     */
    static
    {
        start();
    }

    /**
     * Default constructor. Will throw an exception if the data manager instance
     * couldn't be created, i.e. if setting up the dictionaries failed.
     * @throws MMJEDataManagerInitializationException If an error occured
     * provisioning the data manager instance.
     */
    public FIN_DataManager() throws
    MMJEDataManagerInitializationException
    {
        //The setupExecution static block may have thrown an exception.
        //If so, then make sure that "this" data manager cannot be instantiated
        if (m_setupException != null)
        {
            // Only a generic localized message is thrown here; the cached cause was already logged
            // by start().
            ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
            throw new MMJEDataManagerInitializationException(rb.
            getString(ERROR_LOAD_DICT_MSG));
        }
    }

    /**
     * Returns the number of dictionaries currently used for this
     * data manager. The count is returned as integer
     * @return Integer value of dictionaries present for this data
     * manager.
     */
    @Override
    public int getDictionaryCount()
    {
        // The count is static and shared by every instance of this class.
        return m_numDicts;
    }

    /**
     * This method gets the GeoInfo Alias name from specified
     * data dictionary file.
     * @param strGeoKey the key to use to retrieve geographic information.
     * @param strPostCode the postcode whose outward sorting code is part of the key.
     * @param dictNum Integer representing the index of dictionary in the
     *  static list of dictionaries.
     * @return ArrayList with the GeoInfo alias information, or null if the
     * geo key is null or the dictionary has no geo info fetcher.
     */
    public static ArrayList getGeoInfoAlias(String strGeoKey,
        String strPostCode, int dictNum)
    {

        if (strGeoKey == null)
        {
            return null;
        }
        // dictNum must lie within the static dictionary array. The cast requires that slot to hold
        // a FIN_DataDictionary.
        FIN_GeoInfoFetcherImpl geoFetcher =
        (FIN_GeoInfoFetcherImpl) ((FIN_DataDictionary)
        m_dataDicts[dictNum]).getGeoInfoFetcher();

        if (geoFetcher == null)
        {
            return null;
        }

        // The alias key combines the upper-cased geo key with the outward sorting code of the
        // postcode.
        return geoFetcher.getGeoInfoAlias(
        EMEA_GeoInfoAliasKeyCreator.createKey(
        strGeoKey.toUpperCase(),
        FIN_ParsePostAddressRule.getOutwardSortingCode(strPostCode)));

    }

    /**
     * Performs retrieval of candidates using generic retrieval code
     * and possible street filtering.
     * @param pa The <code>address</code> (not null).
     * @param scoringAddress The normalized form of <code>address</code> (not null).
     * @param preferences Constraints for this request.
     * @return List of candidates for this request.
     * @throws DataAccessException error during data access.
     * @throws FatalDataAccessException data access exception.
     */
    @Override
    public IRetrievedCandidates retrieveCandidates(Address pa,
        ScoringAddress scoringAddress, IConstraints preferences)
        throws DataAccessException, FatalDataAccessException
    {

        IRetrievedCandidates retrieved;

        try
        {
            // Generic retrieval runs first; street removal only filters its result.
            retrieved = super.retrieveCandidates(pa, scoringAddress, preferences);

            //Remove any streets in the "remove streets" object.

            Map streetsToRemove =
            (Map)preferences.getCustomObject(KEY_STREETS_TO_REMOVE);
            // Only the map's keys are used; its values are ignored. An absent or empty map leaves
            // the candidates untouched.
            if (streetsToRemove != null && streetsToRemove.size() > 0)
            {
                //Get the candidates.
                ArrayList cands = (ArrayList)retrieved.getCandidates();
                // The candidate list must be an ArrayList of FIN_InternalCandidateAddress, or the
                // casts throw ClassCastException.
                if (cands != null && cands.size() > 0)
                {
                    //Loop through and filter out any streets to be removed.
                    //Create a new list to avoid ConcurrentModificationException
                    ArrayList newCands = new ArrayList(cands.size());
                    
                    for (int i = 0; i < cands.size(); i++)
                    {

                        // The offset is boxed to Long so containsKey matches maps keyed by Long. A
                        // map keyed by Integer offsets would never match, and nothing would be
                        // removed.
                        Long streetOffset = new Long(
                        ((FIN_InternalCandidateAddress)cands.get(
                        i)).getStreetOffset());

                        //Remove the candidate if need be.
                        if (!streetsToRemove.containsKey(streetOffset))
                        {
                            newCands.add(cands.get(i));
                        }
                    }
                    // The surviving candidates keep their original relative order.
                    retrieved.setCandidates(newCands);
                }
            }
        }
        catch(DataAccessException e)
        {
            // Error code 2104 yields an empty candidate list instead of an exception. Every other
            // code is rethrown unchanged.
            if(e.getErrorCode() == 2104)
            {
         	   //Return an empty result for this error code rather than throwing
         	   IRetrievedCandidates result = new CoreRetrievedCandidates(new ArrayList());
         	   retrieved = result;
            }
            else
            {
         	   throw e;
            }
        }
        return retrieved;
    }

    /**
     * Returns the data dictionary at the given index.
     * @param idx Integer object representing the index.
     * @return Data Dictionary object based on the given index.
     */
    @Override
    public IDataDictionary getDictionary(int idx)
    {
        // The index is not range-checked; it must be from 0 to getDictionaryCount() - 1.
        return m_dataDicts[idx];
    }

    /**
     * Provide the license filter for this data manager.
     * @return Null, no license filtering is applied.
     */
    @Override
    protected LicenseFilter getLicenseFilter()
    {
        // Returning null disables the license filtering step in postal centroid retrieval.
        return null;
    }

    /**
     * Gets the country geography information object.
     * @return CountryGeographyInfoImpl object for "FIN".
     */
    protected ICountryGeographyInfo getCountryGeographyInfoObject()
    {    
        // Each call creates a new geography object for "FIN".
        return new CountryGeographyInfoImpl("FIN");
    }


    /**
     * Allow resetting of this data manager if allowable
     * according to the global threading model; otherwise nothing is done.
     *
     * @exception MMJEDataManagerInitializationException if shutting down or
     * restarting the dictionaries failed.
     */
    public void reset() throws MMJEDataManagerInitializationException
    {
        //Only reset if allowable according the global threading model.
        if (!EngineThreadingModel.isThreadsafe())
    {
        try
    {
        // If a close fails, the exception is rethrown before start() runs, so no new dictionaries
        // are built.
        shutdown();
        }
    catch (DataAccessException DAEx)
    {
        //Translate.
        throw new MMJEDataManagerInitializationException(DAEx.getMessage(),
        DAEx);
        }
        // The dictionaries are static, so restarting them affects every instance of this class.
        start();

        //Again, check whether starting up may have produced an exception.
        //If so, then make sure that "this" data manager cannot be used
        if (m_setupException != null)
    {
        // Unlike the constructor, this chains the actual cause of the failed restart.
        throw new MMJEDataManagerInitializationException(m_setupException.
        getMessage(),
            m_setupException);
        }
    }
    }

    /**
     * Shutdown this data manager by shutting down each and every dictionary
     * used by this data manager.
     * @throws DataAccessException .
     */
    private void shutdown() throws DataAccessException
    {

        //Loop through all the dictionaries and close each one.
        for (int i = 0; i < m_numDicts; i++)
    {
        IDataDictionary dict = m_dataDicts[i];
        if (dict != null)
        {
            dict.close();
        }
        // Each slot is cleared before the array itself is dropped.
        m_dataDicts[i] = null;
    }

        //Null out the static structures.
        m_dataDicts = null;
    }

    /**
     * Starts this DataManager by constructing all its IDataDictionaries etc.
     */
    private static void start()
    {
        // This is cleared first so that a failure from an earlier start() does not block a
        // successful restart.
        m_setupException = null;
        
        //Load the data manager settings for this country.
        try {
            // If loading fails, m_dataResources keeps its previous value, which is null on the
            // first run. The getProperty call below then throws, and the catch falls back to one
            // dictionary.
            m_dataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("FIN");
        } catch (IOException e) {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }

        //How many dictionaries to use here (default 1).
        try
    {
        // A missing, non-numeric or non-positive count gives one dictionary. For example, "3"
        // gives 3, "0" gives 1, and an absent key gives 1 because parseInt(null) throws.
        m_numDicts = Integer.parseInt(m_dataResources.getProperty("DICTIONARY_COUNT"));
            if (m_numDicts < 1)
            {
                m_numDicts = 1; //for safety.
        }
        }
        catch (Exception e)
    {
        m_numDicts = 1;
        }

        //Create the dictionaries.
        m_dataDicts = new FIN_DataDictionary[m_numDicts];
        try 
    {
        // A failing dictionary leaves its slot null and the loop goes on. m_setupException keeps
        // only the last failure.
        for (int i = 0; i < m_numDicts; i++)
        {
            try
        {
            //Create a data dictionary
            m_dataDicts[i] = new FIN_DataDictionary(i, m_dataResources);
            }
            catch (DataDictionaryIntializationException DDIEx)
        {
            MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
            m_setupException = DDIEx;
        }
        }
        } 
        catch (Exception e) 
        {
            // Any other exception stops creation of the remaining dictionaries, leaving their
            // slots null.
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }
    }

    /**
     * This method determines if the geoInfo string is present.
     * @param strGeoKey key to use to retrieve geographic information
     * @return boolean that indicates if geo information is present (true) or not (false).
     */
    public static boolean isGeoInfoPresent(String strGeoKey)
    {

        // This false is returned only when every dictionary's search throws an IOException.
        boolean isGeoInfoPresent = false;
        if (strGeoKey == null)
        {
            return false;
        }
        // Keys are searched in upper case, so "abc" and "ABC" give the same result.
        strGeoKey = strGeoKey.toUpperCase();
        FIN_GeoInfoFetcherImpl geoFetcher = null;

        // The loop returns the answer of the first dictionary whose search does not throw an
        // IOException, even when that answer is false. Later dictionaries are consulted only after
        // an IOException in an earlier one.
        for (int dictNum = 0; dictNum < m_numDicts; dictNum++)
        {
            geoFetcher =
            (FIN_GeoInfoFetcherImpl) ((FIN_DataDictionary)
            m_dataDicts[dictNum]).getGeoInfoFetcher();

            MapMarkerIndexKey stringIndexKey;
            try
            {
                stringIndexKey = new MiStringIndexKey(strGeoKey);

                MapMarkerIndexMultiValue val = (MapMarkerIndexMultiValue)
                geoFetcher.m_geoInfoStringIndex.search(stringIndexKey);

                if (val == null)
                {
                    return false;
                }
                return true;
            }
            catch (IOException ex)
            {
                //just move onto the next data file - which might have the key.
            }
        }

        return isGeoInfoPresent;
    }

      /**
     * Performs the retrieval of all POSTAL centroid candidates given the constraints.
     * This postal lookup attempts to retrieve the POSTAL detail from all the
     * relevant/specified dictionaries for an address.
     * @param pa address to be searched on. Must contain an outward Sorting Code.
     * @param preferences The constraints to be utilised.
     * @return The result i.e. a data class containing a list of
     * InternalCandidates.
     * @throws FatalDataAccessException to indicate data access problems.
     * @throws DataAccessException to indicate problems with the address.
     */
     @Override
     public IRetrievedCandidates retrievePostalCentroids( Address pa,
            IConstraints preferences     )
            throws FatalDataAccessException,   DataAccessException {
    	 String postcode = pa.getPostCode1();
    	 if (pa != null && pa.getGenericField1() != null && pa.getGenericField1().length() == 5 && pa.getGenericField1().substring(4).equalsIgnoreCase("1") ) 
    	 {
 	        pa.setGenericField1(
 	                pa.getGenericField1());
 	        pa.setPostCode1(postcode);
    	 }
    	 //now call the lookup code 
    	 return privateRetrievePostalCentroids(pa, preferences);
     }
    /**
     * Performs the retrieval of all POSTAL centroid candidates given a POD object and the constraints.
     * Only candidates whose outward sorting code matches that of the address are returned.
     * @param pa The Postal address.
     * @param preferences Constraints to apply to this request.
     * @return List PostalCandidate
     * @throws FatalDataAccessException Indicates a serious problem
     * accessing the data source.
     * @throws DataAccessException if no usable dictionary was found.
     */
    private IRetrievedCandidates privateRetrievePostalCentroids(Address pa,
IConstraints preferences)
    throws FatalDataAccessException, DataAccessException
    {
       
                // Level 3 or higher traces entry; level 2 or higher logs the candidate count.
                int debugLevel = this.getDebugLevel(preferences);
                if (debugLevel >= 3)
        {
                    MMJLog.getLog().debug("in retrievePostalCentroids");
        }

                //Prepare to retrieve resource strings if need be (debugging etc).
        ResourceBundle rb = null;

        //The list to hold the candidates.
        List candList = new ArrayList();

        //Get the number of dictionaries present.
        int numDicts = this.getDictionaryCount();
        // This is set by any dictionary allowed by the usage preference, even one that yields no
        // candidates. An empty result is then returned instead of error 2103.
        boolean foundUsableDictionary = false;
        IDataDictionary dict = null;
        
                //Loop through all the dictionaries retrieving POSTAL CENTROIDS. add
                // any candidates obtained from checking each dictionary
                // to the list of candidates.
                try
        {

                    //Loop through all the dictionaries.
                    for (int dictNum = 0; dictNum < numDicts; dictNum++)
            {

                        //The current dictionary.
                dict = this.getDictionary(dictNum);

                //User dictionaries are used unless AD_ONLY is specified,
                //other dictionaries unless UD_ONLY is specified.
                if ((dict.isUserDictionary()
                             && preferences.getDictionaryUsage()
                                            != DictionaryUsagePreference.AD_ONLY)
                            || (!dict.isUserDictionary()
                                && preferences.getDictionaryUsage()
                                               != DictionaryUsagePreference.UD_ONLY))
                {

                            //We have found a dictionary which can be
                    //used given the DictionaryUsagePreference.
                    foundUsableDictionary = true;

                    // A dictionary without a post info fetcher adds no candidates but still counts
                    // as usable.
                    if (dict.getPostInfoFetcher() != null) {


                                //Retrieve a List of postal candidate objects.
                        try {
                        List candidates =
                        (dict.getPostInfoFetcher()).
                        getPostInfoCandidates(pa, preferences);

                                //Candidates could have been found here.
                        if (candidates != null)
                        {
                            //Retrieve the dictionary search order from
                                            //the preferences.
                            IDictionarySearchOrder order =
                            preferences.getDictionarySearchOrder();

                                    Iterator candidateIter = candidates.iterator();

                                    while (candidateIter.hasNext())
                            {
                                        //the current candidate.
                                InternalPostalCandidate candidate =
                                (InternalPostalCandidate)candidateIter.next();

                                if (dict.isUserDictionary()) {
                                    candidate.setFromUserDictionary();
                                        }

                                        // The dictionary priority is zero-based, while the user
                                        // dictionary priority is one-based. With no search order,
                                        // dictionary 0 gets user priority 1 and dictionary 1 gets
                                        // 2.
                                        candidate.setDictionaryPriority(
                                        dictNum);
                                    if (order != null)
                                        {
                                            // The search order is looked up by one-based
                                            // dictionary number, hence dictNum+1.
                                            candidate.
                                        setUserDictionaryPriority(order.
                                        getSearchOrderForDictionary(dictNum+1));
                                }
                                else
                                {
                                    candidate.
                                            setUserDictionaryPriority((dictNum +
                                        1));
                                }
                               
                              //Exclude candidates whose outward code differs
                              //from the outward code that was passed in.
                              String candidateOutwardCode = FIN_ParsePostAddressRule.getOutwardSortingCode(
                                      candidate.getPostCode1());
                              // The address's outward code is the same for every candidate.
                              // Candidates are compared by exact string equality after their
                              // priorities have been set.
                              String pvaOutWardCode = FIN_ParsePostAddressRule.getOutwardSortingCode(
                                      pa.getPostCode1());
                              // A candidate with a different outward code is skipped and never
                              // reaches the result.
                              if (!candidateOutwardCode.equals(pvaOutWardCode)) {
                                  continue;
                              }
                                        //Add the candidate to those
                                //already found.
                                candList.add(candidate);
                            }
                        }                       
                        }
                        catch (LocalizationException LEx)
                {
                    //Translate and rethrow.
                    throw new FatalDataAccessException(
                    MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST,
                    LEx);
                    }

                        catch (MMJEDataCorruptedException MMJEDCEx)
                {
                    //Translate and rethrow.
                    throw new FatalDataAccessException(
                    MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED,
                    MMJEDCEx);
                    }

            }
                }
            }
                }
                catch (IOException e)
              {
                    // An IOException from any dictionary aborts the whole lookup. Candidates
                    // gathered from earlier dictionaries are discarded, as they are for codes 2100
                    // and 2101.
                    throw new FatalDataAccessException(
                    MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
              }



        // candList is never null, and it can only be non-empty if a usable dictionary was found,
        // so this test reduces to foundUsableDictionary.
        if ((candList != null && !candList.isEmpty()) || foundUsableDictionary)
        {
            // Conditionally output some debugging info.
            if (debugLevel >= 2)
            {
                // The message bundle is loaded only when debug level 2 or higher needs it.
                if (rb == null)
                {
                    rb = loadBundleForLocale(preferences, LSTRING_FILE);
                }
                MMJLog.getLog().debug(rb.getString("info.returning.candidates") +
                candList.size());
            }

            //Build the retrieved candidates from the list.
            IRetrievedCandidates result = buildRetrievedCandidates(candList);

            // Apply any license-based filtering to the candidate list.
            if (result.getCandidates().size() > 0)
            {
                // getLicenseFilter returns null in this class, so this filtering branch is
                // skipped.
                LicenseFilter filter = getLicenseFilter();
                if (filter != null)
                {
                    //Use POSTAL filtering level here.
                    result =
                    filter.filterCandidates(result,
                    2);

                    //Check here to see if any candidates remain.
                    //If none then set the "data licensed" boolean to false.
                    if (result.getCandidates().size() == 0)
                    {
                        // An empty list after filtering is marked unlicensed, which tells it apart
                        // from "no match".
                        result.setDataLicensed(false);
                    }
                }
            }
            return result;
                }
                else
                {
            // Error 2103 is thrown only when no dictionary passed the usage preference.
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
        }
    }

    /**
     * Returns an IStreetCandidateFilter designed to be used after
     * generic street retrieval, prior to main candidate filtering,
     * in order to preform country-specific filtering.
     *
     * @return the FIN street filter, created on first use.
     */
   protected StreetCandidateAddressFilter getStreetFilter()
    {
        //The superclass filter is not used; this class holds its own reference.
        if (m_StreetFilter == null)
        {
            // One filter is kept per data manager and created on first call. The superclass filter
            // is not used.
            m_StreetFilter = new FIN_StreetCandidateAddressFilter(null);
        }
        return m_StreetFilter;
        }
                
      
      /**
       * Retrieves geographic centroids with the dictionary usage temporarily
       * set to AD_ONLY; the original setting is restored afterwards.
       */
      @Override
      public IRetrievedCandidates retrieveGeographicCentroids(Address pa,
              IConstraints preferences) throws FatalDataAccessException,
              DataAccessException {
          
          // The constraints object is changed for the duration of the call. Anything reading the
          // same object meanwhile sees AD_ONLY.
          DictionaryUsagePreference originalSetting = preferences.getDictionaryUsage();
          preferences.setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);
          IRetrievedCandidates candidates;
          try {
              candidates = super.retrieveGeographicCentroids(pa, preferences);
          } finally {
              // The original usage is restored in finally, so it comes back even when retrieval
              // throws.
              preferences.setDictionaryUsage(originalSetting);
          }
          return candidates;
      }
}
