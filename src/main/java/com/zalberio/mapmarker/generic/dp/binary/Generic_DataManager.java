package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.generic.Generic_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This implementation of AbstractDataManager is used for non country specific
 * geocoding.
 * 
 */
public class Generic_DataManager extends AbstractDataManager {

	/**
	 * The country code picks the dictionaries and builds the country geography info.
	 */
	private String m_geographicCountryCode;
	
	/**
	 * The dictionaries of each country code (an IDataDictionary[]) are static, so all instances of
	 * that code share them, and start() or shutdown() on one instance replaces them for every
	 * instance of its code.
	 */
	static Map					m_dataDicts = Collections.synchronizedMap(new HashMap());

	/**
	 * Records the last failure from start(), which itself never throws; it is cleared at the
	 * beginning of each start() and rethrown by reset(). The failure of each country's last
	 * start() is kept by country code and rethrown by the constructor.
	 */
	private static Throwable		m_setupException;
	private static Map				m_setupExceptions = new HashMap();
	private static Properties		m_dataResources;
 
	public Generic_DataManager(String geographicCountryCode) throws MMJEDataManagerInitializationException {

		m_geographicCountryCode = geographicCountryCode;
		// the dictionaries of a country are loaded by the first data manager made for it
		synchronized (Generic_DataManager.class) {
		if (m_dataDicts.get(geographicCountryCode) == null)
			start(geographicCountryCode);
		Throwable setupException = (Throwable) m_setupExceptions.get(geographicCountryCode);
		if (setupException != null)
			throw new MMJEDataManagerInitializationException(setupException.getMessage(), setupException);
		}
	}

	/**
	 * Retrieves the street and alternate candidates for the given address
	 * from all usable dictionaries.
	 * 
	 * @param pa
	 *            the address to search for
	 * @param scoringAddress
	 *            the address used for scoring
	 * @param preferences
	 *            the search constraints
	 * @return the retrieved candidates
	 * @throws DataAccessException
	 */
	public IRetrievedCandidates retrieveCandidates(Address pa,
			ScoringAddress scoringAddress, IConstraints preferences)
			throws DataAccessException, FatalDataAccessException {

		DataAccessException streetCandidateException = null;
		DataAccessException altStreetCandidateException = null;
		ResourceBundle rb = null;
		int[] saclist = null;

		//-----------------------------------------------------------------------------------
		// If set, the SAC found using the postal code must match a SAC found via the
		// geographic match, otherwise no candidates are looked for.
		//-----------------------------------------------------------------------------------
		boolean bSacsMustmatchGeoAndPostal = "true"
				.equalsIgnoreCase(preferences
						.getCustomString(Generic_GeoBase.KEY_SAC_MUSTMATCH_GEO_AND_POSTAL));

		List candList = new ArrayList();
		int numDicts = this.getDictionaryCount();
		int debugLevel = DebugLevel.getDebugLevel(3);
		boolean foundUsableDictionary = false;

		// try the searchOrder first.
		IDictionarySearchOrder order = preferences.getDictionarySearchOrder();

		IDataDictionary dict = null;

		// Loop indexes are zero-based, but the search order is asked with dictNum + 1, so index 0
		// is checked as dictionary 1.
		for (int dictNum = 0; dictNum < numDicts; dictNum++) {
			
			// get a new dictionary - either from a list of sensible types
			// according to the preferences, or in order
			if (order == null
					|| order.isDictionaryAvailableForSearch(dictNum + 1)) {
				dict = this.getDictionary(dictNum);
			} else {
				continue;
			}

			// AD_ONLY skips user dictionaries, and UD_ONLY below skips every other kind.
			if (dict.isUserDictionary()
					&& preferences.getDictionaryUsage() == DictionaryUsagePreference.AD_ONLY) {
				continue;
			}

			if (!dict.isUserDictionary()
					&& preferences.getDictionaryUsage() == DictionaryUsagePreference.UD_ONLY) {
				continue;
			}

			// Set before any street bases are built, so a dictionary that yields no bases still
			// counts as usable and suppresses the 2103 error.
			foundUsableDictionary = true;

			// pretty rapid check for POI which will allow us to skip expensive
			// create routines
			// very important if we're doing poi search
			boolean poi_op = (pa.getPlaceName() != null);

			// get the street bases if this is a street search!
			ISoundexKey[] streetbases = null;
			AlternateSearchTypeKey[] alternateBases = null;
			streetbases = dict.makeStreetBases(pa, preferences);
			// Alternate keys are only built when the address has a place name.
			if (poi_op)
				alternateBases = dict.getAlternateSearchTypeKeys(pa,
						preferences);

			if (streetbases != null || alternateBases != null) {

				// get sacs
				saclist = dict.getSacList(pa, preferences,
						bSacsMustmatchGeoAndPostal);

				// An empty SAC list skips this dictionary without an error.
				if (saclist.length != 0) {
					if (streetbases != null) {
						try {
							candList
									.addAll(getStreetCandidates(
											streetbases, saclist, preferences,
											dict, debugLevel, scoringAddress));
						} catch (DataAccessException e) {
							// Held rather than thrown so the remaining dictionaries are still
							// searched; a later failure of the same kind overwrites an earlier
							// one.
							streetCandidateException = e;
						}
					}

					if (alternateBases != null) {
						try {
							candList
									.addAll(getAlternateStreetCandidates(
											alternateBases, saclist,
											preferences, dict, debugLevel,
											scoringAddress));
						} catch (DataAccessException e) {
							altStreetCandidateException = e;
						}
					}
				}
			}
		}

		// Held errors are thrown only when no dictionary produced a candidate, and a street search
		// error takes precedence over an alternate search error.
		if (candList == null || candList.isEmpty()) {
			if (streetCandidateException != null) // prefer the error from the
													// main street search
				throw streetCandidateException;
			if (altStreetCandidateException != null)
				throw altStreetCandidateException;
			//if there were no usable dictionaries, but no exceptions were thrown yet (due to lack of streetbases)
			if (!foundUsableDictionary) {
				// Reached only when every dictionary was skipped by the search order or the usage
				// preference.
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
            }
		}

		if (debugLevel >= 3) {
			// The message bundle is loaded only when the debug level is 3 or more.
			if (rb == null) {
				rb = loadBundleForLocale(
						preferences,
						"com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings");
			}
			MMJLog.getLog().debug(
					rb.getString("info.returning.candidates")
							+ candList.size());
		}

		IRetrievedCandidates result = buildRetrievedCandidates(candList);

		// If the filter removes every candidate, the result is marked as not licensed instead of
		// being returned as merely empty.
		if (result.getCandidates().size() > 0) {
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				result = filter.filterCandidates(result, 0);
				if (result.getCandidates().size() == 0) {
					result.setDataLicensed(false);
				}
			}
		}

		return result;
	}

	protected ICountryGeographyInfo getCountryGeographyInfoObject() {
		return new CountryGeographyInfoImpl(m_geographicCountryCode);
	}

	public IDataDictionary getDictionary(int idx) {
		return ((IDataDictionary[]) m_dataDicts.get(m_geographicCountryCode))[idx];
	}
	
	public int getDictionaryCount() {
		return ((IDataDictionary[]) m_dataDicts.get(m_geographicCountryCode)).length;
	}

	/**
	 * Returning null disables license filtering; a subclass has to override this to filter.
	 */
	protected LicenseFilter getLicenseFilter() {
		return null;
	}
	
	/** 
	 * Reset this object. Does nothing in the threadsafe model.
	 */  
	public void reset(String countryCode) throws MMJEDataManagerInitializationException {
		// This method only valid for START & STOP model 	
		if (!EngineThreadingModel.isThreadsafe()) {
			synchronized (Generic_DataManager.class) {
			// The old dictionaries are closed before start() replaces the shared array, and a
			// close failure stops the restart.
			try {
				shutdown();
			} catch (DataAccessException DAEx) {
				throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
			}
			start(countryCode);
			// start() reports failures only through m_setupException, so it is checked here.
			if (m_setupException != null) {
				throw new MMJEDataManagerInitializationException(
						m_setupException.getMessage(), m_setupException);
			}
			}
		}
	}

	/**
	 * shutdown this object
	 * 
	 * @exception DataAccessException
	 */
	private void shutdown() throws DataAccessException {
		IDataDictionary dict;
		IDataDictionary[] dataDicts = (IDataDictionary[]) m_dataDicts.remove(m_geographicCountryCode);
		// Afterwards the country has no dictionaries, so getDictionary and getGeoInfoAlias need a
		// new start() first.
		for (int i = 0; i < dataDicts.length; i++) {
			dict = dataDicts[i];
			dict.close();
			dataDicts[i] = null;
		}
	}

	/**
	 * Creates the country specific data dictionary by reflection.
	 *
	 * @param countryString the country package name
	 * @param initargs the constructor arguments
	 * @return the data dictionary, or null if it could not be created
	 */

	private static IDataDictionary getDataDictionary(String countryString, Object[] initargs) {
		IDataDictionary dataDictionary = null;
		try {
			// The class name is built from the country string, so "CC" loads
			// com.zalberio.mapmarker.CC.dp.binary.CC_DataDictionary.
			Class countryClass = Class.forName("com.zalberio.mapmarker."+countryString+".dp.binary."+countryString+"_DataDictionary");
			// Reflection returns declared constructors in no fixed order, so the class must
			// declare exactly one, taking the Integer index and the Properties built in start().
			Constructor constructor = countryClass.getDeclaredConstructors()[0];
			// Any failure leaves this slot null; it is kept as the setup failure, which the
			// constructor reports.
			dataDictionary = (IDataDictionary) constructor.newInstance(initargs);
		} catch (Exception ex) {
			// there is an error in creating a data class
			ex.printStackTrace();
			m_setupException = ex;
		}
		return dataDictionary;
	}

	protected void start(String countryCode) {
		int numDicts;
		m_setupException = null;
		try {
			m_dataResources = DataManagerSettingsProvider.getInstance()
					.getSettingsForCountry(countryCode);

		} catch (IOException e) {
			MMJLog.getLog().error(e);
			m_setupException = e;
		}
		// If loading failed, m_dataResources keeps its previous value; when that is null the parse
		// throws and the count falls back to 1.
		try {
			numDicts = Integer.parseInt(m_dataResources
					.getProperty("DICTIONARY_COUNT"));
			// A missing, unparsable, zero or negative count all end up as one dictionary.
			if (numDicts < 1) {
				numDicts = 1;
			}
		} catch (Exception e) {
			numDicts = 1; // oops must have been an error parsing as an int so
							// must just have one dictionary
		}
		IDataDictionary[] dataDicts = new IDataDictionary[numDicts];
		m_dataDicts.put(countryCode, dataDicts);
		Object[] parametersArray = null;
		try {
			for (int i = 0; i < numDicts; i++) {
				parametersArray = new Object[2];
				// Each dictionary receives its zero-based index and the same settings object.
				parametersArray[0] = new Integer(i);
				parametersArray[1] = m_dataResources;
				dataDicts[i] = getDataDictionary(countryCode, parametersArray);

			}
		} catch (Exception e) {
			MMJLog.getLog().error(e);
			m_setupException = e;
		}
		m_setupExceptions.put(countryCode, m_setupException);
	}

	public StreetCandidateAddressFilter getStreetFilter() {
		return new Generic_StreetCandidateAddressFilter(new FieldScores());
	}

	//-------------------------------------
	// This is NOT optimized or cached, so it won't be very efficient when repeatedly called 
    public ArrayList getGeoInfoAlias(String strGeoKey, String strPostCode, int dictNum) {

		// dictNum is a zero-based index, and the dictionary must be a Generic_DataDictionary or
		// the cast fails.
		IDataDictionary dict = getDictionary(dictNum);
		Generic_GeoInfoFetcherImpl geoFetcher = (Generic_GeoInfoFetcherImpl) ((Generic_DataDictionary)dict).getGeoInfoFetcher();
        // The lookup key must be built the same way as the stored aliases, through
        // Generic_GeoInfoAliasKeyCreator.
        return geoFetcher.getGeoInfoAlias(Generic_GeoInfoAliasKeyCreator.createKey(strGeoKey, strPostCode));
	}

}
