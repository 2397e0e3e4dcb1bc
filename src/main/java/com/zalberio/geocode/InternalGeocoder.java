package com.zalberio.geocode;

import com.zalberio.geocode.adapter.MapMarkerAdapter;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.util.ConfigurationManager;
import com.zalberio.geocode.util.CountryBoundaryManager;
import com.zalberio.geocode.util.DataManagerSettingsMapper;
import com.zalberio.geocode.util.DefaultPreferencesProvider;
import com.zalberio.geocode.util.OverridablePreferences;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.user.MapMarkerJavaAPI;
import com.zalberio.mapmarker.user.ReverseGeocodeAPI;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.MMCustomConfiguration;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Layer over the MapMarker engine that applies per-country preference overrides and dictionary
 * orders and turns engine exceptions into GeocodingException. The engine is static, so each new
 * instance replaces it for all instances.
 */
public class InternalGeocoder
{
	private static final Logger logger = LoggerFactory.getLogger(InternalGeocoder.class);

   private static MapMarkerJavaAPI geocoder;

	private final Set<DistanceUnit> metricUnits;

	DataManagerSettingsMapper dataManagerSettingsMapper;


	/*
	* Geocode type for GNAF PID lookup
	*/
	private static final int GEOCODE_TYPE_PID = 206;


	/*
	* Public Key value for Gnaf PID Key 
	*/
	public static final String KEY_GNAF_PID = "GNAF_PID";

   /**
    * Create a new geocoder with the given environment details
    *  
    * @param config the path to the geocoder configuration directories
    * @param res the path to the geocoder resources
    */
   public InternalGeocoder(String config, String res)
   {
      // Initialize the globals for geocoding
      MMCustomConfiguration.setResLocation(res);
      // The configuration path gets a trailing separator here; the resource path is passed
      // unchanged.
      MMCustomConfiguration.setConfigLocation(config + "/");

		HashSet<DistanceUnit> tempSet = new HashSet<DistanceUnit>();
		tempSet.add(DistanceUnit.METERS);
		tempSet.add(DistanceUnit.KILOMETERS);
		// Distance units needing no conversion of results; read-only after construction.
		metricUnits = Collections.unmodifiableSet(tempSet);

		// Created after the global locations are set, and stored in the static field shared by
		// every instance.
		geocoder = new MMJEngine();


      return;
   }


	public void setDataManagerSettingsMapper(
			DataManagerSettingsMapper dataManagerSettingsMapper)
	{
		this.dataManagerSettingsMapper = dataManagerSettingsMapper;
	}
	
   /**
    * Reverse geocode a worldwide location.
    *
    * @param point
    *           Where to reverse geocode.
		* @param country
		*				ISO3 code for a country or null, if user does not specify
    * @param preferences
    *           The geocoding preferences.
    * @param dictProvider
    *           object providing access to configured dictionaries for countries
    * @return The reverse geocoded IPoint location(s).
    * @throws GeocodingException
    *            Thrown for errors from the Geocoding API.
    */
   public Response reverseGeocodeInternational(IPoint point, String country, Preferences
     preferences, Geocoder dictProvider) throws GeocodingException
   {
		// Null preferences fall back to the shared defaults.
		if(preferences == null){//Lets force default preferences if preferences object is null
			 preferences = DefaultPreferencesProvider.getInstance().getDefaultPreferences();
		}
      // The engine must also implement ReverseGeocodeAPI, or this cast throws ClassCastException.
      final ReverseGeocodeAPI reverseGeocoder = (ReverseGeocodeAPI) geocoder;

		OverridablePreferences overridablePreferences = new OverridablePreferences(preferences);

      try
      {
			if (StringUtilities.isEmpty(country))
			{
				ReverseGeocodeLocation reverseGeocodeLocation = MapMarkerAdapter.convertToMapMarkerLocation(point,
							preferences);

					return internalReverseGeocodeNoCountry(reverseGeocodeLocation, overridablePreferences, preferences, dictProvider);
			}
         else
			{
				//lets process any per-country override parameters and check for unavailable fallback
			
				preferences = overridablePreferences.buildPreferenceOverridesForCountry(country);

				// Requires setDataManagerSettingsMapper to have been called, since the constructor
				// does not set the mapper.
				if(!dataManagerSettingsMapper.isCountryConfigured("XWG"))
				{
					preferences.addCustomPreference("XWG_NOT_CONFIGURED", "true");
				}
				ReverseGeocodeLocation reverseGeocodeLocation = MapMarkerAdapter.convertToMapMarkerLocation(point,
							preferences);
				ReverseGeocodeConstraints reverseGeocodeConstraints = MapMarkerAdapter
						.convertToMapMarkerReverseGeocodeConstraints(
								preferences, country);


				// A null order keeps the engine's default dictionary order.
				IDictionarySearchOrder order = convertDictionarySearchOrder(preferences, country, dictProvider.getConfiguredDictionaries(country));
				if (order != null)
				{
					reverseGeocodeConstraints.setDictionarySearchOrder(order);
				}
				ReverseGeocodeResponse reverseGeoResponse = reverseGeocoder
						.reverseGeocode(country, reverseGeocodeLocation,
								reverseGeocodeConstraints);
				// Results are converted only when non-metric units are requested; null units mean
				// no conversion.
				boolean bConvert = (preferences.getDistanceUnits()!=null && !metricUnits.contains(preferences.getDistanceUnits()));
				return new GeocoderResponse(reverseGeoResponse, bConvert, preferences);
			}
		}
      catch (MapMarkerFatalException ex)
      {
			// Error 2306 on an explicit XWG request returns an empty response instead of an
			// exception; the same code for any other country is rethrown.
			if(ex.getCode() == MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED && StringUtilities.equalStringsIgnoreCase("XWG", country))
			{
				return new GeocoderResponse();
			}
			else
			{
				// SLF4J consumes two array elements for the placeholders and logs the trailing
				// exception with its stack trace.
				logger.error("Error reverse geocoding location {}, country {} ",
					new Object[] { point.toString(), country, ex });
				throw new GeocodingException(ex.getMessage(),
						ExceptionCode.MAPMARKER_FATAL_EXCEPTION, ex);
			}
      }
      catch (MapMarkerException ex)
      {
			logger.error("Error reverse geocoding location {}, country {} ",
					new Object[] { point.toString(), country, ex });
			throw new GeocodingException(ex.getMessage(),
					ExceptionCode.MAPMARKER_EXCEPTION, ex);
      }

   }


	/**
	 * Helper method to reverse geocode a worldwide location without a country specification.
	 *
	 * @param location Where to reverse geocode.
	 * @param overridablePrefs The preferences with per-country overrides.
	 *
	 * @return The reverse geocoded IPoint location(s).
	 * @throws GeocodingException Thrown for errors from the Geocoding API.
	 */
	protected GeocoderResponse internalReverseGeocodeNoCountry(ReverseGeocodeLocation location, OverridablePreferences overridablePrefs, Preferences originalPrefs, final Geocoder dictProvider)
							throws MapMarkerException, MapMarkerFatalException, GeocodingException
	{
		// Tries each configured country containing the point in the order returned, and returns
		// the first response with candidates; unconfigured countries are skipped.
		Preferences localizedPreferences = null;

		final ReverseGeocodeAPI reverseGeocoder = (ReverseGeocodeAPI) geocoder;

		List<String> countries = CountryBoundaryManager.findCountriesContainingPoint(location);

		// For each country
		ReverseGeocodeResponse reverseGeoResponse = null;
		// The same location object is reused for every country call and the XWG call, so its
		// distance is put back from this value after a failed override.
		Length defaultLen = location.getDistanceAsLength();
		boolean sawFallbackGeo = false;
		boolean sawFallbackPostal = false;

		//Set the setting for XWG
		if(!dataManagerSettingsMapper.isCountryConfigured("XWG"))
		{
			overridablePrefs.addCustomPreference("XWG_NOT_CONFIGURED", "true");
		}

		for (String sCountry : countries)
		{
			if(!dataManagerSettingsMapper.isCountryConfigured(sCountry))
			{
				continue;
			}
			//lets process any per-country override parameters and check for unavailable fallback
			localizedPreferences = overridablePrefs.buildPreferenceOverridesForCountry(sCountry);

			// A units override alone counts as a change only when its unit differs from the
			// location's current unit. When a units override exists, the distance units here must
			// be non-null.
			boolean distanceChanged = overridablePrefs.hasDistanceOverrideForCountry(sCountry)
										|| (overridablePrefs.hasDistanceUnitsOverrideForCountry(sCountry) && !defaultLen.getUnit().equals(localizedPreferences.getDistanceUnits().getLinearUnit()));
			//defer from processing any fallback parameters until the end
			if (localizedPreferences.isFallbackToPostal())
			{
				sawFallbackPostal = true;
				localizedPreferences.setFallbackToPostal(false);
			}
			if (localizedPreferences.isFallbackToGeographic())
			{
				sawFallbackGeo = true;
				localizedPreferences.setFallbackToGeographic(false);
			}
			if(distanceChanged)
			{
				double len = defaultLen.getValue();
				LinearUnit unit = defaultLen.getUnit();
				// Negative distances are clamped to 0 rather than rejected.
				if (localizedPreferences.getDistance() < 0)
				{
					String warnMsg = "Negative rev geo search distance not allowed: "
								+ localizedPreferences.getDistance() + ", capping it to 0.0";
					logger.warn(warnMsg);
					len = 0;
				}
				else
				{
					len = localizedPreferences.getDistance();
				}

				unit = localizedPreferences.getDistanceUnits().getLinearUnit();
				Length l = new Length(len, unit);
				// The override is capped at one mile: 2 km (about 1.24 miles) becomes 1 mile,
				// while 1500 m (about 0.93 miles) is kept. A capped distance is expressed in miles
				// whatever the preferred units, and the warning logs the uncapped value.
				if (l.getValue(LinearUnit.MILE) > 1)
				{
					Length maxRevGeoDistance = new Length(1.0, LinearUnit.MILE);
					String warnMsg = "Rev geo search distance out of range - "
								+ localizedPreferences.getDistance() + " "
								+ localizedPreferences.getDistanceUnits().toString()
								+ ".  Capping to max search distance.";
					logger.warn(warnMsg);
					l = maxRevGeoDistance;
				}
				location.setDistance(l);
			}
			ReverseGeocodeConstraints reverseGeocodeConstraints = MapMarkerAdapter
						.convertToMapMarkerReverseGeocodeConstraints(localizedPreferences, sCountry);
			// Custom preferences prefixed with the country code reach the engine only in this
			// no-country path.
			this.adjustForCountryCustomKeys(reverseGeocodeConstraints, localizedPreferences, sCountry);

			IDictionarySearchOrder order = convertDictionarySearchOrder(localizedPreferences, sCountry, dictProvider.getConfiguredDictionaries(sCountry));
			reverseGeocodeConstraints.setDictionarySearchOrder(order);

			reverseGeoResponse = reverseGeocoder.reverseGeocode(sCountry, location,
						reverseGeocodeConstraints);

			// If the first call is successful, return the returned location
			if (reverseGeoResponse != null && reverseGeoResponse.candidateCount() > 0)
			{
				boolean bConvert = (localizedPreferences.getDistanceUnits() != null
							&& !metricUnits.contains(localizedPreferences
										.getDistanceUnits()));
				return new GeocoderResponse(reverseGeoResponse, bConvert, localizedPreferences);
			}
			else if(distanceChanged)
			{
				// Restored only when this country found nothing, so the next country and the XWG
				// call start from the caller's distance.
				location.setDistance(defaultLen);
			}
		}
		
		// XWG is tried only when it is configured and either some country asked for a fallback or
		// the point lies in no known country.
		if((sawFallbackGeo || sawFallbackPostal || countries.size() == 0)
			&& dataManagerSettingsMapper.isCountryConfigured("XWG")) {
			//If no data found for the input location, try Cross World Location
			//Check if "XWG" is provisioned
			
				localizedPreferences = overridablePrefs.buildPreferenceOverridesForCountry("XWG");

				// With matching countries, the fallbacks are those the countries requested; with
				// none, they come from the caller's preferences.
				if(countries.size() > 0){
					localizedPreferences.setFallbackToPostal(sawFallbackPostal);
					localizedPreferences.setFallbackToGeographic(sawFallbackGeo);
				} else {
					localizedPreferences.setFallbackToPostal(overridablePrefs.isFallbackToPostal());
					localizedPreferences.setFallbackToGeographic(overridablePrefs.isFallbackToGeographic());
				}

				ReverseGeocodeConstraints reverseGeocodeConstraints = MapMarkerAdapter
					.convertToMapMarkerReverseGeocodeConstraints(localizedPreferences, "XWG");

				reverseGeoResponse = reverseGeocoder.reverseGeocode("XWG", location,
							reverseGeocodeConstraints);
				if (reverseGeoResponse != null && reverseGeoResponse.candidateCount() > 0)
				{
					boolean bConvert = (localizedPreferences.getDistanceUnits() != null
						&& !metricUnits.contains(localizedPreferences.getDistanceUnits()));
					return new GeocoderResponse(reverseGeoResponse, bConvert, localizedPreferences);
				}
			
		}
		// No candidates anywhere yields an empty response with the caller's original preferences
		// and no unit conversion.
		reverseGeoResponse = new ReverseGeocodeResponse(null);
		
		return new GeocoderResponse(reverseGeoResponse, false, originalPrefs);
	}
	
   /**
    * Geocode a location.
    *
    * @param type
    *           The type of geocoded response to return.
    * @param address
    *           The address to be geocoded.
    * @param preferences
    *           The geocoding preferences.
    * @return The geocoded IPoint location.
    * @throws GeocodingException
    *            Thrown for errors from the Geocoding API.
	 *
    */
   public Response geocodeInternational(GeocodeType type, Address address,
     Preferences preferences, Geocoder dictProvider) throws GeocodingException
   {
      ClientGeocodeResponse geocodeResponse;
        com.zalberio.mapmarker.common.Address mapmarkerAddress = MapMarkerAdapter.convertToMapMarkerAddress(
                      address);

	  //lets process any per-country overridden parameters
	  if (preferences != null && address != null) {
			String country = address.getCountry();
			if (!StringUtilities.isEmpty(country)) {
				OverridablePreferences overridablePreferences = new OverridablePreferences(
						preferences);
				preferences = overridablePreferences
						.buildPreferenceOverridesForCountry(country);
			}
	  }
      IGeocodeConstraints geocodeConstraints = MapMarkerAdapter.convertToMapMarkerConstraints(preferences,
                      address);
		IDictionarySearchOrder order = convertDictionarySearchOrder(preferences, address.getCountry(), dictProvider.getConfiguredDictionaries(address.getCountry()));
		if (order != null)
		{
			geocodeConstraints.setDictionarySearchOrder(order);
		}
		//set the actual list of countries that are available for geocoding.
		//This information is used by the geocoding engine to detect potential configuration problems.
		 geocodeConstraints.setCustomString("GG_AVAILABLE_COUNTRIES", compressSetToString(dataManagerSettingsMapper.getConfiguredCountries()));
		//set the actual list of character sets that are supported for country data loads.
		//This information is used by the geocoding engine to set the correct character set
		//to read the alpha index binary files 
		geocodeConstraints.setCustomString("GG_AVAILABLE_CHARSETS", ConfigurationManager.getCharsetCountriesAsString());

		int mapMarkerType = MapMarkerAdapter.convertToMapMarkerGeocodeType(
              type);
		 try
		 {
         geocodeResponse = geocoder.geocode(mapMarkerType, mapmarkerAddress,
                         geocodeConstraints);
		    return new GeocoderResponse(geocodeResponse, preferences);
		 }
		 catch (MapMarkerFatalException ex)
		 {
			 logger.error("Error geocoding address: {}, {} ", new Object[] { type,
							 address.toString(), ex });

			 throw new GeocodingException(ex.getMessage(),
							 ExceptionCode.MAPMARKER_FATAL_EXCEPTION, ex);
		 }
		 catch (MapMarkerException ex)
		 {
			 // Code 2306 adds a hint about a missing country or data; other codes keep the engine
			 // message.
			 if(ex.getCode() == MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED) {
				 StringBuilder sb = new StringBuilder(ex.getMessage());
				 sb.append("  Either country was not provided, or data for input country is not available.");

				 GeocodingException betterEx = new GeocodingException(sb.toString(),
						 ExceptionCode.MAPMARKER_EXCEPTION, ex);
				 logger.error("Error geocoding address: {}, {} ", new Object[] { type,
								 address.toString(), betterEx });
				 throw betterEx;
			 }
				 logger.error("Error geocoding address: {}, {} ", new Object[] { type,
								 address.toString(), ex });
				 throw new GeocodingException(ex.getMessage(),
								 ExceptionCode.MAPMARKER_EXCEPTION, ex);

		 }
	}

	/**
	 * Aligns the file-described dictionaries with the engine's list for one country, changing
	 * fileDictionaryList in place. An empty list gets one placeholder per engine dictionary.
	 * Otherwise the first matching file entry gets its missing fields set to NOT_SUPPLIED and its
	 * custom flag taken from the engine, and each unmatched engine dictionary is inserted at the
	 * engine's index. File entries that match no engine dictionary stay in the list.
	 */
	protected void mergeDictionaries(IDictionarySearchOrder geocoderDictionaryList, List<Dictionary> fileDictionaryList, String countryIso)
	{
		int fileDictionaryCounter = 0;

		if (fileDictionaryList.isEmpty())
		{
			Set<CountrySupport> countrySupport = buildSimpleCountrySupport(countryIso);
			for (int idx = 0; idx < geocoderDictionaryList.getDictionaryCount(); idx++)
			{
				Dictionary d = new GeocoderDictionary();
				d.setSource("NOT_SUPPLIED");
				d.setVintage("NOT_SUPPLIED");
				d.setDescription(geocoderDictionaryList.getDictionaryDescription(idx + 1));
				d.setCustomDictionary(geocoderDictionaryList.isUserDictionary(idx + 1));
				d.setPath("NOT_SUPPLIED");
				d.setCountrySupportInformation(countrySupport);
				fileDictionaryList.add(d);
			}
		}
		else
		{
			for (int memoryDictionaryCounter = 0; memoryDictionaryCounter < geocoderDictionaryList.getDictionaryCount(); memoryDictionaryCounter++)
			{
				String memoryDictionaryDescription = geocoderDictionaryList.getDictionaryDescription(memoryDictionaryCounter + 1);

				boolean foundDictionary = false;
				for (fileDictionaryCounter = 0; !foundDictionary && fileDictionaryCounter < fileDictionaryList.size(); fileDictionaryCounter++)
				{
					Dictionary dictionaryFromFile = fileDictionaryList.get(fileDictionaryCounter);
					String fileDictionaryString = dictionaryFromFile.getDescription();
					if (dictionaryDescriptionsMatch(memoryDictionaryDescription, fileDictionaryString))
					{
						foundDictionary = true;

						//Add information from the file
						if (dictionaryFromFile.getSource() == null)
						{
							dictionaryFromFile.setSource("NOT_SUPPLIED");
						}
						if (dictionaryFromFile.getVintage() == null)
						{
							dictionaryFromFile.setVintage("NOT_SUPPLIED");
						}
						if (dictionaryFromFile.getPath() == null)
						{
							dictionaryFromFile.setPath("NOT_SUPPLIED");
						}
						if (dictionaryFromFile.getCountrySupportInformation() == null
								|| dictionaryFromFile.getCountrySupportInformation().isEmpty()) {
							dictionaryFromFile.setCountrySupportInformation(buildSimpleCountrySupport(countryIso));
						}
						//get information from the geocoder
						dictionaryFromFile.setCustomDictionary(geocoderDictionaryList.isUserDictionary(memoryDictionaryCounter + 1));
					}
				}

				//We don't know about this dictionary. Put the description, and fill in
				//the unknowns with unknown data.
				if (!foundDictionary)
				{
					Dictionary d = new GeocoderDictionary();
					d.setSource("NOT_SUPPLIED");
					d.setVintage("NOT_SUPPLIED");
					d.setDescription(geocoderDictionaryList.getDictionaryDescription(memoryDictionaryCounter + 1));
					d.setCustomDictionary(geocoderDictionaryList.isUserDictionary(memoryDictionaryCounter + 1));
					d.setPath("NOT_SUPPLIED");
					d.setCountrySupportInformation(buildSimpleCountrySupport(countryIso));
					//insert the missing dictionary at the position from the geocoder
					fileDictionaryList.add(memoryDictionaryCounter, d);
				}
			}
		}
	}

	/**
	 * Case-insensitive containment in either direction; two nulls match, one null does not.
	 * Example: "STREETS" matches "us streets premium". The endsWith checks are already covered by
	 * contains.
	 */
	protected boolean dictionaryDescriptionsMatch(String geocoderDesc, String fileDesc)
	{
		if (geocoderDesc == null)
		{
			return (fileDesc == null);
		}
		else if (fileDesc == null)
		{
			return false;
		}

		geocoderDesc = geocoderDesc.toUpperCase();
		fileDesc = fileDesc.toUpperCase();

		return (fileDesc.endsWith(geocoderDesc) || geocoderDesc.endsWith(fileDesc)
				|| fileDesc.contains(geocoderDesc) || geocoderDesc.contains(fileDesc));
	}

	protected void adjustForCountryCustomKeys(ReverseGeocodeConstraints geocodeConstraints, Preferences preferences, String countryIso)
	{
		if ((preferences == null) || (geocodeConstraints == null))
		{
			return;
		}

		Map<String, String> customPreferences = preferences.getCustomPreferences();
		if ((customPreferences == null) || customPreferences.isEmpty())
		{
			return;
		}

		// Keys are upper-cased before the test but the prefix is not, so only an upper-case
		// countryIso can match. Example: with "USA", key "usa.MaxRange" sets engine string
		// "MaxRange", keeping the original case after the prefix.
		String searchName = countryIso + '.';
		for (String key : customPreferences.keySet()) {
			String keyName = key.toUpperCase();
			if (keyName.startsWith(searchName)) {
				String updatedKeyName = key.substring(searchName.length());
				String updatedKeyValue = customPreferences.get(key);
				geocodeConstraints.setCustomString(updatedKeyName, updatedKeyValue);
			}
		}
    }

	/**
	 * Builds a search order for one country from the preferred order list. Example: list
	 * ["CAN","0","2","USA","1","0"] with country "USA" gives indices [2,1], so configured
	 * dictionaries 2 and 1 (1-based) are searched in that order and every other one is disabled.
	 * Returns null, leaving the engine's own order, when preferences or either list is null or
	 * empty, or when no numbers follow the country.
	 */
	protected IDictionarySearchOrder convertDictionarySearchOrder(Preferences preferences, String country, List<Dictionary> configuredOrder)
	{
		if ((preferences == null) || (configuredOrder == null))
		{
			return null;
		}

		List<String> list = preferences.getPreferredDictionaryOrder();
		if ((list == null) || list.isEmpty()) {
			return null;
		}

		//ok, this is a bit messy so bear with me. To use the new IDictionarySearchOrder you have to
		// deal with the concept of "country dicts appear first, regardless of what order is specified".
		//So the algo is
		//skip until we reach our country (in ISO3 3 character form)
		//convert adjacent number strings to dict indices
		//stop at the first non-number
		//if we got no indices, ignore the newOrder entirely
		List<Integer> adjustedCountryIndexList = new ArrayList<>(configuredOrder.size());
		// A list that starts with a number applies its leading numbers to every country; the first
		// non-number, including a country code, ends the run.
		boolean countryStarted = StringUtils.isNumeric(list.get(0));
		for (String item : list)
		{
			if (!countryStarted)
			{
				if (item.equalsIgnoreCase(country))
				{
					countryStarted = true;
					continue;
				}
			}
			else
			{
				if (StringUtils.isNumeric(item))
				{
					// Preference indices are 0-based while the engine's dictionary positions are
					// 1-based, so "0" selects position 1.
					adjustedCountryIndexList.add(1 + Integer.valueOf(item)); //numbers start at 0 in InternalGeocoder, so increment it.
				}
				else
				{
					break;
				}
			}
		}
		if (adjustedCountryIndexList.size() == 0)//i.e. preferences didnt include any country dictionaries
		{
			return null;
		}
		// Every configured dictionary keeps its configured position but starts disabled; only the
		// listed ones are enabled below.
		DictionarySearchOrder newOrder = new DictionarySearchOrder(configuredOrder.size());
		for (int i = 0; i < configuredOrder.size(); i++)
		{
			Dictionary dict = configuredOrder.get(i);
			newOrder.addDictionary(i + 1, false, dict.getDescription(), i + 1, dict.isCustomDictionary());
		}
		// Search rank starts at 1 and follows the order of the preference list, not the configured
		// position.
		int currentIndex = 1; //this is the counter for the search-order index, which is separate from the full list index
		for (Integer cfgIdx : adjustedCountryIndexList)
		{
			newOrder.setDictionaryAvailableForSearch(cfgIdx, true);
			newOrder.setSearchOrderForDictionary(cfgIdx, currentIndex++);
		}
		return newOrder;
	}

	private String compressSetToString(Set<String> set)
	{
		StringBuilder sb = new StringBuilder();
		if(set != null)
		{
			for (String s : set)
			{
				sb.append(s).append(' ');
			}
		}
		return sb.toString();
	}
	
	/**
	 * One CountrySupport listing only countryIso.
	 */
	protected Set<CountrySupport> buildSimpleCountrySupport(String countryIso)
	{
		CountrySupport support = new CountrySupport();
		Set<String> countries = new HashSet<String>(1);
		countries.add(countryIso);
		support.setSupportedCountries(countries);
		Set<CountrySupport> countrySupports = new HashSet<CountrySupport>(1);
		countrySupports.add(support);
		return countrySupports;
	}

	/**
	 * Merges engine dictionary information into dictionaryList in place and stores the list under
	 * isoSingleProvisioned when provisioned, otherwise under isoCountry. A null engine order
	 * stores the list unmerged; an engine exception stores nothing.
	 */
	public void getUpdatedDictionaries(String isoCountry, List<Dictionary> dictionaryList,
	                                   boolean isProvisioned, String isoSingleProvisioned, Map<String, List<Dictionary>> myDictMap)
	{
		try
		{
			final IDictionarySearchOrder dictionaryOrder = geocoder.getDictionaryInformation(isoCountry, null);

			if (dictionaryOrder != null)
			{
				mergeDictionaries(dictionaryOrder, dictionaryList, isoCountry);
			}
			if (isProvisioned)
			{
				myDictMap.put(isoSingleProvisioned, dictionaryList);
			}
			else
			{
				myDictMap.put(isoCountry, dictionaryList);
			}
		}
		catch (MapMarkerFatalException e)
		{
			logger.error("Error reading dictionary information for country {} ", isoCountry, e);
		}
		catch (MapMarkerException e)
		{
			logger.error("Error reading dictionary information for country {} ", isoCountry, e);
		}
	}

	public MapMarkerJavaAPI getMapMarkerAPI(){
		return geocoder;
	}

	/**
	 * Only GNAF_PID keys are looked up; any other non-null key type returns an empty response. A
	 * GNAF PID key with no country is set to AUS, and any other country or an empty value is
	 * rejected. No per-country preference overrides are applied here.
	 */
	public Response keyLookup(KeyType keyType, Key key, Preferences preferences) throws GeocodingException {

		GeocoderResponse response = new GeocoderResponse();
		//Lets do some basic validation

		if(keyType == null) {
			throw new GeocodingException("Invalid key type",
  				ExceptionCode.INVALID_CLIENT_INPUT);
		}
		
		if(KeyType.GNAF_PID == keyType) {
			//Check the key type and set the country
			String country = key.getCountry();
			if(StringUtils.isEmpty(country)) {
				key.setCountry("AUS");
			} else {
				if(!country.equalsIgnoreCase("AUS")) {
					throw new GeocodingException("Invalid country input",
  				ExceptionCode.INVALID_CLIENT_INPUT);
				}
			}
			//Check the value
			if(StringUtils.isEmpty(key.getValue())) {

				throw new GeocodingException("Invalid key value",
  				ExceptionCode.INVALID_CLIENT_INPUT);
			}

	 com.zalberio.mapmarker.common.Address mapmarkerAddress = MapMarkerAdapter.createMapMarkerAddress(key, KEY_GNAF_PID);
     IGeocodeConstraints geocodeConstraints = MapMarkerAdapter.convertToMapMarkerConstraints(preferences, null);
	 ClientGeocodeResponse geocodeResponse;

	 try {
		// The PID geocode type goes to the engine as is, not through
		// convertToMapMarkerGeocodeType.
		geocodeResponse = geocoder.geocode(GEOCODE_TYPE_PID, mapmarkerAddress,
                              geocodeConstraints);
		 response = new GeocoderResponse(geocodeResponse, preferences);
	 } catch (MapMarkerException ex) {
			if(ex.getCode() == MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED) {
				StringBuilder sb = new StringBuilder(ex.getMessage());
				sb.append("  Either country was not provided, or data for input country is not available.");

				GeocodingException betterEx = new GeocodingException(sb.toString(),
						ExceptionCode.MAPMARKER_EXCEPTION, ex);
				logger.error("Error during GNAF PID Lookup:  {} ", key.getValue(), betterEx);
				throw betterEx;
			}
			logger.error("Error during GNAF PID Lookup:  {} ", key.getValue(), ex);
			throw new GeocodingException(ex.getMessage(),
						ExceptionCode.MAPMARKER_EXCEPTION, ex);

		}
	catch (MapMarkerFatalException ex) {
		logger.error("Error during GNAF PID Lookup:  {} ", key.getValue(), ex);
		throw new GeocodingException(ex.getMessage(),
   				ExceptionCode.MAPMARKER_FATAL_EXCEPTION, ex);
	}
		}
	
	return response;
	}

}
