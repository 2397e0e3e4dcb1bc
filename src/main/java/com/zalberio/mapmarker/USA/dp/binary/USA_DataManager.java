/*
 * Gives USA geocoding access to three shared static fetchers for highway exits, airports and
 * county FIPS post info, loaded once by the static initializer. start reads the USA settings and
 * scans DICTIONARY_PATH1 to DICTIONARY_PATHn, taking each fetcher from the first path that opens
 * it. A failure to read the settings is stored and rethrown by every constructor, while a fetcher
 * that fails to load is only logged and stays null. The lookup methods for highway exits, airports
 * and county FIPS return a new list that is empty when the input is empty or the fetcher is
 * missing. Most other operations throw UnsupportedOperationException, and reset closes and reloads
 * the fetchers only when the engine threading model is not threadsafe.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.USA.USA_HighwayExitParsedAddress;
import com.zalberio.mapmarker.USA.USA_IConstraints;
import com.zalberio.mapmarker.USA.USA_InternalAirportCandidate;
import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_InternalGeographicCandidate;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSConversionException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSConvertedRecord;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSHashException;
import com.zalberio.mapmarker.USA.dp.fast.AirportFetcher;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class USA_DataManager extends AbstractDataManager{
   
    /**
     * Set only when reading the USA settings fails; fetcher load failures are logged and do not
     * land here.
     */
    private static Throwable          m_SetupException;

    public static final String KEY_USA_ALTERNATE_SOUNDEX_CODES = "KEY_USA_ALTERNATE_SOUNDEX_CODES";
    private static Properties m_DataResources;
    private static AirportFetcher m_airportFetcher;
    private static HwyExitsFetcher m_hwyFetcher;
    private static USA_PostInfoFetcherImpl m_postInfoFetcher;
    private static USA_InternalCandidateAddress m_forceAddrInit;
    private static USA_InternalGeographicCandidate m_forceGeoInit;
    static {
        // Runs once when the class is loaded, so all instances share the fetchers it opens.
        start();
    }

    private static void start() {
        // Cleared first so a reset that succeeds no longer reports an earlier settings failure.
        m_SetupException = null;
        boolean Found_Hwy = false;
        boolean Found_Airport = false;
        boolean Found_FIPS= false;
        DataDictionaryIntializationException hwyException = null;
        DataDictionaryIntializationException airportException = null;
        DataDictionaryIntializationException fipsException = null;
        try {
            // On IOException the error is stored and loading stops, and the constructor then
            // reports it.
            m_DataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA");
        } catch (IOException e) {
            MMJLog.getLog().error(e);
            m_SetupException = e;
            return;
        }
        // Missing settings end loading without a stored error, so construction succeeds with no
        // fetchers opened here.
        if (m_DataResources == null) return;
        
        String dictionaries = m_DataResources.getProperty("DICTIONARY_COUNT");
        // A missing or empty count defaults to one dictionary.
        if (dictionaries == null || dictionaries.length() == 0) dictionaries = "1";
       
        int DictionaryCount = Integer.valueOf(dictionaries).intValue();
        final String Dict = "DICTIONARY_PATH";

        // Keys are 1-based: a count of 3 checks DICTIONARY_PATH1, DICTIONARY_PATH2 and
        // DICTIONARY_PATH3. Each fetcher keeps the first path that opens it, so with airport data
        // only in path 2, airports come from path 2 while highway exits may come from path 1.
        for (int i=1; i<= DictionaryCount; i++){
            String value = m_DataResources.getProperty(Dict+i);
            /********* INITIALIZE HIGHWAY EXITS DICTIONARY ************/
            if (!Found_Hwy) {
                   try{
                       if (value != null && value.length() > 0){
                           m_hwyFetcher = new HwyExitsFetcher(value,
                                                              null,
                                                              null
                                                              );
                           Found_Hwy = true;

                       }
                   }catch (DataDictionaryIntializationException ex){
                       // Only the latest failure of each kind is kept; it is used for logging only
                       // if no later path succeeds.
                       hwyException = new DataDictionaryIntializationException(ex);
                   }
            }

            /********* INITIALIZE AIRPORT DICTIONARY ************/
            try{
                if (!Found_Airport && (value != null && value.length() > 0)){
                    m_airportFetcher = new AirportFetcher(value, null);
                    Found_Airport = true;
                }
            }catch (DataDictionaryIntializationException ex){
               airportException = new DataDictionaryIntializationException(ex);
            }
            
            /********* INITIALIZE POSTINFO DICTIONARY ************/
            try{
                if (!Found_FIPS && (value != null && value.length() > 0)){
                    m_postInfoFetcher = new USA_PostInfoFetcherImpl(value, null, null);
                    Found_FIPS = true;
                }
            }catch (DataDictionaryIntializationException ex){
               fipsException = new DataDictionaryIntializationException(ex);
            }
            
            // Scanning stops once all three fetchers are loaded; otherwise it continues to the
            // last configured path.
            if (Found_FIPS && Found_Airport && Found_Hwy){
                break;
            }
        }

        // Logged only when no path worked and at least one path actually failed; if every path was
        // missing or empty, nothing is logged.
        if (!Found_Hwy && (hwyException != null) ){
                        // Walks two levels down the cause chain of the stored exception and
                        // appends that message; if either level is missing the message stays
                        // empty.
                        Throwable cause = hwyException.getCause();
                        String innerMessage = "";
                        if (cause != null){
                            cause = cause.getCause();
                            if (cause != null){
                                innerMessage = cause.getMessage();
                            }
                        }
            MMJLog.getLog().info("No highway exit data found.  Highway Exit Geocoding not available " + innerMessage);
        }

        if (!Found_Airport && (airportException != null) ){
                        Throwable cause = airportException.getCause();
                        String innerMessage = "";
                        if (cause != null){
                            cause = cause.getCause();
                            if (cause != null){
                                innerMessage = cause.getMessage();
                            }
                        }
            MMJLog.getLog().info("No airport data found.  Airport Geocoding not available " + innerMessage);
        }

        if (!Found_FIPS && (fipsException != null) ){
                        // Unlike the other two, the whole exception is passed to the log instead
                        // of an extracted message.
                        MMJLog.getLog().info("No county fips data found.  County FIPS Geocoding not available", fipsException);
        }
    }

		public USA_DataManager()
			throws MMJEDataManagerInitializationException
		{
        // Every construction rethrows the stored settings failure, so construction keeps failing
        // until a reset reads the settings successfully.
        if(m_SetupException != null) throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(), m_SetupException);
		}

    /**
     * This manager exposes no dictionaries; both dictionary accessors throw
     * UnsupportedOperationException.
     */
    public IDataDictionary getDictionary(int ix)
    {
        throw new UnsupportedOperationException();
    }

    public int getDictionaryCount()
    {
        throw new UnsupportedOperationException();
    }

    public static void reset()
			 throws MMJEDataManagerInitializationException
    {
			  // In threadsafe mode reset returns without touching the shared fetchers.
			  if (!EngineThreadingModel.isThreadsafe()){
					try {
						// Fetchers are closed before start reopens them; if shutdown fails, the
						// error is wrapped and start is not run.
						shutdown();
					}
					catch(DataAccessException ex) {
						throw new MMJEDataManagerInitializationException(ex.getMessage(), ex);
					}
					USA_DataManager.start();
		      // Reports a settings failure from the fresh start in the same way the constructor
		      // does.
		      if(m_SetupException != null)
						throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(), m_SetupException);
			  }

    }
    
		private static void shutdown()
				throws DataAccessException
		{
				// The first two closes each have their own try block, so one failure does not stop
				// the other. If both fail, only the post info failure is kept, and it is thrown
				// after the airport fetcher has been closed.
				DataAccessException ex = null;
				try {
						if (m_hwyFetcher != null){
								m_hwyFetcher.close();
								m_hwyFetcher = null;
						}
				}
				catch(DataAccessException dax) {
						ex = dax;
				}
				
				try {
						if (m_postInfoFetcher != null){
								m_postInfoFetcher.close();
								m_postInfoFetcher = null;
						}
				}
				catch(DataAccessException dax) {
						ex = dax;
				}
			  

				// This close is outside any try block, so an exception from it propagates at once
				// instead of the stored one.
				if (m_airportFetcher != null){
						m_airportFetcher.close();
						m_airportFetcher = null;
				}
			  
				if (ex != null) throw ex;
		}

    /**
     * From here on, operations other than the highway exit, airport, geography info and county
     * FIPS lookups throw UnsupportedOperationException.
     */
    protected LicenseFilter getLicenseFilter()
    {
        throw new UnsupportedOperationException();
    }

    public void getZipCodeCentroidForCandidate(CandidateAddress acand,
                                               USA_PostInfoDataRecord pi,
                                               String zip,
                                               int min_priority)
	{
        throw new UnsupportedOperationException();
	}

	public boolean isGeneralDeliveryZipCode(String zipCode)
	{
        throw new UnsupportedOperationException();
	}

    public static List getUrbanizationsForZipCode(String zipcode){
        throw new UnsupportedOperationException();
    }
    
    public boolean cityStateZipIsValid(String city,
                                       String state,
                                       String zip,
                                       int cityMatchCode)
    {
        throw new UnsupportedOperationException();
    }
    
    public USA_ZipMoveInfo getZipMove(Address a)
    {
        throw new UnsupportedOperationException();
    }
   
    public void getUniqueZipInfo(USA_ParsedAddress a) throws DataAccessException
    {
        throw new UnsupportedOperationException();
    }
    

   public List getHwyExitsCandidates(USA_HighwayExitParsedAddress p_address)
																			throws DataAccessException
    {
        // Results are copied into a new list, so the caller always gets a non-null list, empty
        // when no highway exit fetcher is loaded or it returns null.
        List result = new ArrayList();
        if ( m_hwyFetcher != null ) {
            List cands = m_hwyFetcher.getHwyExitsCandidates(p_address);
            if ( cands != null ) result.addAll(cands);
        }
        return result;
    }

   public boolean isDPVConfirmed(byte[] DPV_Barcode) throws DataAccessException
    {
        throw new UnsupportedOperationException();
    }

     public boolean isDPVCmra(byte[] DPV_Barcode) throws DataAccessException
    {
        throw new UnsupportedOperationException();
    }
    
    public boolean isDPVFalsePositive(byte[] DPV_Barcode) throws DataAccessException
    {
        throw new UnsupportedOperationException();
    }
    
    public int findZip4(int dpvBarcodeAsInteger) throws DataAccessException
    {
        throw new UnsupportedOperationException();
    }

    public List getAirportByCode(String locationID) throws DataAccessException
    {
        List result = new ArrayList();
        // A null or empty code, or no airport fetcher, gives an empty list. The code is uppercased
        // before lookup, so a lowercase code finds the same airport as its uppercase form.
        if(locationID != null && locationID.length() > 0 && m_airportFetcher != null) {
            USA_InternalAirportCandidate airport = m_airportFetcher.getAirportByLocationID(locationID.toUpperCase());
            if(airport != null){
                // A found airport is marked as a close match, and the list holds at most this one
                // entry.
                airport.setCloseMatch();
                result.add(airport);
            }
        }
        return result;
    }
    
   public List getAirportsByState(String state) throws DataAccessException
    {
        List result = new ArrayList();
        if(state != null && state.length() > 0 && m_airportFetcher != null) {
            // The state is uppercased before lookup, as with airport codes; a null result from the
            // fetcher leaves the list empty.
            List airports = m_airportFetcher.getAirportsByState(state.toUpperCase());
            if(airports != null)
            result.addAll(airports);
        }
        return result;
    }
   
    public String getPreferredCityName(int sac, String cityName, int dictionaryNumber)
    {
        throw new UnsupportedOperationException();
    }
    
    
    protected ICountryGeographyInfo getCountryGeographyInfoObject(){
        // Builds a new USA geography info object on each call.
        return new CountryGeographyInfoImpl("USA");
    }
    
    public LACSConvertedRecord findLACSConvertedRecord(USA_ParsedAddress a, int barcode)
            throws DataAccessException
    {
        throw new UnsupportedOperationException();
    }
    
    public CandidateAddress getLACSOutputAddress(LACSConvertedRecord linkRec,
            USA_ParsedAddress parsedAddr,
            int zip4_3Digit,
            Address commonOutputfields,
            USA_IConstraints constraints)
            throws DataAccessException, LACSConversionException, LACSHashException
    {
        throw new UnsupportedOperationException();
    }
    
    public boolean isDPVSupported()
    {
        throw new UnsupportedOperationException();
    }
    
    public boolean isLACSLinkSupported()
    {
        throw new UnsupportedOperationException();
    }
    
    public void writeFalsePositiveRecord(String flatFileRecord)
    {
        throw new UnsupportedOperationException();
    }
    
    public List chaseTheBase(Address inAddr, USA_IConstraints uconstraints)
    {
        throw new UnsupportedOperationException();
    }
    
    public String getEnclosingZip(Address inAddr, USA_IConstraints uconstraints)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Get all of the county FIPS codes for this zipcode, any that match statistically.
     * 
     * @param zipCode the zip code to look up
     * @return The matching fips codes (if any) in a list as strings
     */
    public List getZIPCountyFIPSList(String zipCode){
        
        List result = new ArrayList();
        // The zip code is passed as given, with no case or format change, and a null or empty
        // value or a missing post info fetcher yields an empty list.
        if(zipCode != null && zipCode.length() > 0 && m_postInfoFetcher != null) {
            List fips = m_postInfoFetcher.getCountyFipsFromZipcode(zipCode);
            if(fips != null)  result.addAll(fips);
        }
        return result;
    }
}
