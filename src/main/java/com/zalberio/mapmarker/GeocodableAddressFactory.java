package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.multicountry.GeocodeInputFilterFactory;
import com.zalberio.mapmarker.core.multicountry.IGeocodeInputFilter;
import com.zalberio.mapmarker.core.multicountry.MultiCountryBasicSettings;
import com.zalberio.mapmarker.core.multicountry.MultiCountryGeocodableAddressFactory;
import com.zalberio.mapmarker.core.multicountry.MultiCountryGeocoderSettings;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class GeocodableAddressFactory
{

  public static final String localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";

  private static final String LSETTING_FILE = "DataManagerSettings.properties";

  // options for assigning a country when none is given,
  // or the country name given is not recognized
  public static final String DEFAULT_GEOCODER_KEY = "DEFAULT_GEOCODER_COUNTRY_CODE";

  public static final String DEFAULT_GEOCODER_ANY_COUNTRY_KEY = "USE_DEFAULT_GEOCODER_FOR_ANY_UNAVAILABLE_COUNTRY";

  public static final String REPLACE_NULL_COUNTRY_WITH_DEFAULT = "REPLACE_NULL_COUNTRY_WITH_DEFAULT";

  // options for a country embedded in the main or post address
  public static final String CHECK_SINGLELINE_FOR_COUNTRY_CODE = "CHECK_SINGLELINE_FOR_COUNTRY_CODE";

  public static final String CHECK_POSTADDRESS_FOR_COUNTRY_CODE = "CHECK_POSTADDRESS_FOR_COUNTRY_CODE";

  // exception keys
  protected static String EX_NO_SETTINGS = "ex_GeocodableAddressFactory_no_settings_file";

  protected static String EX_INSTANTIATE_FACTORY = "ex_GeocodableAddressFactory_instantiate_factory";

  private static final Map<Locale, ResourceBundle> m_resourceBundleMap = Collections.synchronizedMap(new HashMap<Locale, ResourceBundle>());

  /**
   * Maps country strings to factory classes. Besides registered codes it can receive unrecognized
   * input names that were mapped to the default geocoder.
   */
  protected static final Map<String, Class> m_geocodableAddressFactoryMap = Collections.synchronizedMap(new HashMap<String, Class>());

  private static final VersionDescriptor m_versionDescriptor;

  /**
   * Null when the CGGE class cannot be loaded or created. In that case no code falls back to it.
   */
  private static GeocodableAddressFactory m_cggeGeocodableAddressFactory;

  private static class EngineVersionDescriptor extends VersionDescriptor
  {
    private EngineVersionDescriptor(Map geocodableAddressFactoryMap)
    {
      super(getVersionsForCountries(geocodableAddressFactoryMap), VersionInfo.getFullVersion());
    }

    private static Map getVersionsForCountries(Map geocodableAddressFactoryMap)
    {
      Map result = new HashMap(geocodableAddressFactoryMap.size());

      String getFullVersionMethodName = "getFullVersion";

      for (Iterator i = geocodableAddressFactoryMap.keySet().iterator(); i.hasNext();)
      {
        // Codes unknown to ISO3166, such as the "X" codes, yield null and get no version entry.
        // The result is keyed by ISO3166 objects, not by code strings.
        ISO3166 country = ISO3166.findCountryByISO3((String) i.next());
        String version = null;
        if (country != null)
        {
          // For "FRA" this gives com.zalberio.mapmarker.FRA.VersionInfo. Its static getFullVersion
          // is called by reflection, with no arguments.
          String versionInfoClassName = "com.zalberio.mapmarker." + country.getISO3Country()
                                        + ".VersionInfo";

          try
          {
            Class versionInfoClass = Class.forName(versionInfoClassName);
            Method getFullVersionMethod = versionInfoClass.getMethod(getFullVersionMethodName, null);
            version = (String) getFullVersionMethod.invoke(null, null);
          }
          catch (Throwable t)
          {
            // ignored - fall back to the properties file
          }

          if (version == null && versionInfoClassName != null)
          {
            try
            {
              // The fallback reads the key "getFullVersion" from a properties file named after the
              // same class.
              Properties versionInfoProperties = FileUtilities.loadProperties(versionInfoClassName
                                                                              + ".properties");
              if (versionInfoProperties != null)
                version = versionInfoProperties.getProperty(getFullVersionMethodName);
            }
            catch (Throwable t)
            {
              // ignored - no version available
            }
          }

          if (version != null)
            result.put(country, version);
        }
      }

      return result;
    }
  }

  // Multi-Country variants + static settings
  public static final String COUNTRY_FALLBACK_ENABLED = "COUNTRY_FALLBACK_ENABLED";

  public static final String COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY = "COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY";

  public static final String COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY = "COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY";

  public static final String COUNTRY_FALLBACK_INCLUDE_UNFILTERED_GEOCODERS = "COUNTRY_FALLBACK_INCLUDE_UNFILTERED_GEOCODERS";

  public static final String COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES = "COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES";

  public static final String COUNTRY_FALLBACK_EXCLUDED_COUNTRIES = "COUNTRY_FALLBACK_EXCLUDED_COUNTRIES";

  public static final String COUNTRY_FALLBACK_PREFERRED_COUNTRIES = "COUNTRY_FALLBACK_PREFERRED_COUNTRIES";

  public static final String COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY = "COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY";

  public static final String COUNTRY_FALLBACK_PRIMARY_GEOCODER = "COUNTRY_FALLBACK_PRIMARY_GEOCODER";

  public static final String COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY = "COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY";

  public static final String COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY = "COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY";

  public static final String COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD = "COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD";

  public static final String COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN = "COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN";

  public static final String COUNTRY_FALLBACK_OVERRIDE_ENABLED = "COUNTRY_FALLBACK_OVERRIDE_ENABLED";

  // input filters of the available local country geocoders
  protected static Map<String, IGeocodeInputFilter> m_countryCodeToFilterClassMap = Collections.synchronizedMap(new HashMap<String, IGeocodeInputFilter>());

  // country codes of the available local geocoders
  // that have their own settings file
  private static Set<String> m_exisitingLocalDataManagerSettingsCountryCodeSet = Collections.synchronizedSet(new HashSet<String>());

  // static, locally loaded values for multi-country GF
  protected static final MultiCountryBasicSettings multiCountryStaticSettings;

  protected static boolean m_bUseDefaultForAnyUnavailableCountry = false;

  protected static boolean m_bReplaceNullInputCountryWithDefault = false;

  protected static boolean m_bCountryFallbackOnUnrecognizedInputCountry;

  protected static boolean m_bCountryFallbackOnNullInputCountry = false;

  protected static boolean m_bCountryFallbackEnabled = false;

  /**
   * Stays empty unless fallback is enabled in the settings file. Once built, it is unmodifiable.
   */
  protected static List<String> m_availableLocalGeocodersCountryCodeList = new ArrayList<String>();

  protected static boolean m_bCheckSingleLineForCountryCode = false;

  protected static boolean m_bCheckPostAddressForCountryCode = false;

  protected static boolean m_bCountryFallbackIncludeUnfilteredCountries = true;

  private static Map<String, String> countryDataMgrFileMap = new HashMap<String, String>();

  /**
   * Sub-countries with no data of their own, each geocoded by the factory of the country whose
   * data holds it; the CHE and FRA geocoders report the input country on their candidates.
   */
  private static final Map<String, String> m_subCountryParentMap = new HashMap<String, String>();

  /**
   * Field initializers above this block run before it, so the maps and sets it fills already
   * exist. Keep those declarations above the block. The CGGE factory must be loaded before the
   * registration loops, because getFactoryClass and createFilterClass consult it for every code.
   */
  static
  {
    // register the factories of all known ISO countries
    ISO3166[] countries = ISO3166.getISOCountries();

    m_subCountryParentMap.put("LIE", "CHE");
    for (String territory : new String[] { "GLP", "GUF", "MCO", "MTQ", "MYT", "REU" })
      m_subCountryParentMap.put(territory, "FRA");

    try
    {
      Class cggeFactoryClass = Class.forName("com.zalberio.mapmarker.cgge.CGGEGeocodableAddressFactory");
      m_cggeGeocodableAddressFactory = (GeocodableAddressFactory) cggeFactoryClass.newInstance();
    }
    catch (Throwable t)
    {
      m_cggeGeocodableAddressFactory = null;
    }

    for (int n = 0; n < countries.length; n++)
    {
      String countryCode = countries[n].getISO3Country();
      updateMapsForCountry(countryCode, getFactoryClass(countryCode));
    }

    // also try to accommodate special "XAA"-format country codes starting with
    // X
    for (int n = 'A'; n <= 'Z'; n++)
    {
      for (int m = 'A'; m <= 'Z'; m++)
      {
        String countryCode = "X" + (char) n + (char) m;
        updateMapsForCountry(countryCode, getFactoryClass(countryCode));
      }
    }

    // Built only after both registration loops, so it sees every registered code.
    m_versionDescriptor = new EngineVersionDescriptor(m_geocodableAddressFactoryMap);

    // Must exist before loadDefaultSettings, which writes into it.
    multiCountryStaticSettings = new MultiCountryBasicSettings();

    // Without the settings file every option keeps its field default. The possible-geocoder list
    // then stays empty.
    try
    {
      loadDefaultSettings();
    }
    catch (IOException e)
    {
      MMJLog.getLog().warn(
                           "Unable to locate DataManagerSettings.properties file for country fallback and default geocoder options.",
                           e);
    }

  }

  /**
   * loads default (per DataManagerSettings.properties) values for multi-country
   * geocoder
   * 
   * @throws IOException
   */
  static void loadDefaultSettings()
    throws IOException
  {
    Properties props = DataManagerSettingsProvider.getSettingsFileProperties("CORE_SETTINGS");

    multiCountryStaticSettings.setDefaultGeocoderCountryCode(props.getProperty(DEFAULT_GEOCODER_KEY));

    m_bUseDefaultForAnyUnavailableCountry = "true".equalsIgnoreCase(props.getProperty(DEFAULT_GEOCODER_ANY_COUNTRY_KEY,
                                                                                      "false"));

    m_bReplaceNullInputCountryWithDefault = "true".equalsIgnoreCase(props.getProperty(REPLACE_NULL_COUNTRY_WITH_DEFAULT,
                                                                                      "false"));

    // country code values
    m_bCheckPostAddressForCountryCode = "true".equalsIgnoreCase(props.getProperty(CHECK_POSTADDRESS_FOR_COUNTRY_CODE,
                                                                                  "false"));

    m_bCheckSingleLineForCountryCode = "true".equalsIgnoreCase(props.getProperty(CHECK_SINGLELINE_FOR_COUNTRY_CODE,
                                                                                 "false"));

    m_bCountryFallbackEnabled = "true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_ENABLED, "false"));

    // When fallback is disabled, none of the options below are read. They keep their field
    // defaults, and m_bCountryFallbackIncludeUnfilteredCountries stays true.
    if (m_bCountryFallbackEnabled)
    {
      multiCountryStaticSettings.setPrimaryGeocoderCountryCodes(props.getProperty(COUNTRY_FALLBACK_PRIMARY_GEOCODER));

      multiCountryStaticSettings.setReturnOnFirstCloseStreetCandidates("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES,
                                                                                                                 "false")));

      multiCountryStaticSettings.setSearchPreferredCountriesOnly("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY,
                                                                                                           "false")));

      multiCountryStaticSettings.setUseWorldGeocoderToDetermineCountry("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY,
                                                                                                                 "false")));

      multiCountryStaticSettings.setSearchWorldGeocoderRecommendationsOnly("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY,
                                                                                                                     "false")));

      multiCountryStaticSettings.setDetermineCountryByKeyword("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD,
                                                                                                        "false")));

      multiCountryStaticSettings.setDetermineCountryByPattern("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN,
                                                                                                        "false")));

      multiCountryStaticSettings.setAllowConstraintsOverride("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_OVERRIDE_ENABLED,
                                                                                                       "false")));

      m_bCountryFallbackOnUnrecognizedInputCountry = "true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY,
                                                                                               "false"));

      m_bCountryFallbackOnNullInputCountry = "true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY,
                                                                                       "false"));

      // A missing property reads as "false" here, although the field starts as true.
      m_bCountryFallbackIncludeUnfilteredCountries = "true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_INCLUDE_UNFILTERED_GEOCODERS,
                                                                                               "false"));

      // ------------------

      HashSet<String> excludeSet = new HashSet<String>();
      String tempStr = props.getProperty(COUNTRY_FALLBACK_EXCLUDED_COUNTRIES);

      parseAndAddCountryCodes(tempStr, excludeSet);

      multiCountryStaticSettings.setExcludedCountriesSet(Collections.unmodifiableSet(excludeSet));

      // ------------------

      ArrayList<String> preferredOrderList = new ArrayList<String>();
      tempStr = props.getProperty(COUNTRY_FALLBACK_PREFERRED_COUNTRIES);

      parseAndAddCountryCodes(tempStr, preferredOrderList);

      multiCountryStaticSettings.setPreferredCountriesList(Collections.unmodifiableList(preferredOrderList));

      // Must run after the excluded set, the preferred list and the default code are set, because
      // it reads all three.
      m_availableLocalGeocodersCountryCodeList = buildInitialPossibleGeocoderCountryCodeList();
    }
  }

  /**
   * Splits a list of country codes and adds each of them, in upper case, to
   * the given collection. Nothing is added if the list is null or empty.
   * 
   * @param countryCodeListString
   *          country codes delimited by ',', ';' or ' '
   * @param collection
   *          A List or Set receiving the country codes
   */
  static void parseAndAddCountryCodes(String countryCodeListString, Collection collection)
  {
    if (!StringUtilities.isEmpty(countryCodeListString))
    {
      // Empty tokens are skipped. Example: " fra; deu ,gbr" adds "FRA", "DEU", "GBR". A Set drops
      // duplicates, while a List keeps them in the given order.
      StringTokenizer st = new StringTokenizer(countryCodeListString, ", ;");
      while (st.hasMoreTokens())
        collection.add(st.nextToken().toUpperCase());
    }
    return;
  }

  /**
   * Updates the internal country maps
   * 
   * @param countryCode
   * @param factoryClass
   */
  static void updateMapsForCountry(String countryCode, Class factoryClass)
  {
    // A code without a factory class gets no filter and no settings entry.
    if (factoryClass != null)
    {
      m_geocodableAddressFactoryMap.put(countryCode, factoryClass);

      // record countries that have their own settings file
      if (hasSettingsForCountry(countryCode))
        m_exisitingLocalDataManagerSettingsCountryCodeSet.add(countryCode);

      // create and add the input filter, if there is one
      IGeocodeInputFilter filterClass = createFilterClass(countryCode);
      if (filterClass != null)
        m_countryCodeToFilterClassMap.put(countryCode, filterClass);
    }
  }

  public static VersionDescriptor getVersionDescriptor()
  {
    return m_versionDescriptor;
  }

  /**
   * Allows calling classes to display license information, if it exists. This
   * method returns an empty String array by default, or should be overridden by
   * GeocodableAddresFactories to return a String array containing appropriate,
   * or necessary, information.
   * 
   * 
   * @return A String array containing license information relevant to
   *         operating/using the calling GeocodableAddressFactory.
   */
  protected String[] getLicenseInformation()
  {
    return new String[0];
  };

  /**
   * Accumulates the String arrays returned by all known GAFs and returns the
   * result - allows calling classes to display license information, if it
   * exists. Note that the instantiation of all GAFs is required.
   * 
   * @return The set of licensing information specific to the currently known
   *         countries, or an empty array if none exists.
   */
  public static String[] getAllLicenseInformation()
  {
    List result = new ArrayList();
    // A class registered under several codes is instantiated, and its lines added, once per code.
    Iterator itr = new ArrayList(m_geocodableAddressFactoryMap.values()).iterator();
    while (itr.hasNext())
    {
      Class gafClass = (Class) itr.next();
      try
      {
        // Exceptions other than the two caught below propagate to the caller.
        GeocodableAddressFactory gaf = (GeocodableAddressFactory) gafClass.newInstance();

        String[] defs = gaf.getLicenseInformation();

        result.addAll(Arrays.asList(defs));
      }
      catch (InstantiationException e)
      {
        MMJLog.getLog().warn("Error building license information list.", e);
      }
      catch (IllegalAccessException e)
      {
        MMJLog.getLog().warn("Error building license information list.", e);
      }
    }

    return (String[]) result.toArray(new String[result.size()]);
  }

  private static Class getFactoryClass(String countryCode)
  {
    Class result = null;

    try
    {
      // For "FRA" this loads com.zalberio.mapmarker.FRA.FRAGeocodableAddressFactory. The capacity
      // is only an initial size.
      StringBuilder sb = new StringBuilder(56);
      sb.append("com.zalberio.mapmarker.");
      sb.append(countryCode);
      sb.append('.');
      sb.append(countryCode);
      sb.append("GeocodableAddressFactory");

      result = Class.forName(sb.toString());
    }
    catch (Throwable t)
    {
      // ignored - could not find class
    }

    if (result == null && m_subCountryParentMap.containsKey(countryCode))
      result = getFactoryClass(m_subCountryParentMap.get(countryCode));

    // The shared CGGE class becomes the factory for every code it supports. This makes one class
    // registered under many codes.
    if (result == null && m_cggeGeocodableAddressFactory != null)
    {
      if (m_cggeGeocodableAddressFactory.isCountrySupported(countryCode))
        result = m_cggeGeocodableAddressFactory.getClass();
    }

    return result;
  }

  private static boolean hasSettingsForCountry(String countryCode)
  {
    StringBuilder sb = new StringBuilder(38);

    sb.append(countryCode);
    sb.append("_");
    sb.append(LSETTING_FILE);

    try
    {
      // getResource returns null for a missing file. The resulting exception is caught and read as
      // "no settings". An example name is "FRA_DataManagerSettings.properties". The found path is
      // kept in countryDataMgrFileMap.
      String fileName = Thread.currentThread().getContextClassLoader()
                      .getResource(sb.toString()).getFile();
      countryDataMgrFileMap.put(countryCode, fileName);
      return true;
    }
    catch (Throwable t)
    {
      return false;
    }
  }

  private static IGeocodeInputFilter createFilterClass(String countryCode)
  {
    // The filter is built in its CGGE form when CGGE supports this code.
    boolean bCggeVersionFilterRequired = (m_cggeGeocodableAddressFactory != null && m_cggeGeocodableAddressFactory
                    .isCountrySupported(countryCode));
    return GeocodeInputFilterFactory.createFilterClass(countryCode,
                                                       bCggeVersionFilterRequired);
  }

  public static IGeocoder createGeocodableAddress(Address origAddress,
                                                  IGeocodeConstraints constraints)
    throws GeocodableAddressCreationException
  {
    // take a copy since the address may be modified below
    AddressImpl address = new AddressImpl(origAddress);

    // verify the potential country expected based on Country attribute, and
    // select an Address Factory
    GeocodableAddressFactory geocodableAddressFactory = null;

    // select a resource bundle
    Locale loc = constraints.getClientLocale();

    // Bundles are cached per locale. A null bundle is not cached, so that locale is loaded again
    // on the next call.
    ResourceBundle errorBundle = m_resourceBundleMap.get(loc);

    if (errorBundle == null)
    {
      try
      {
        errorBundle = MapMarkerResourceLoader.loadForLocale(loc, localStrings);
        if (errorBundle != null)
          m_resourceBundleMap.put(loc, errorBundle);
      }
      catch (MissingResourceException e)
      {
        throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_RESOURCE, e);
      }
    }

    String countryName = address.getCountry();

    // try to recover country name if it's not found
    Class geocodableAddressFactoryClass = m_geocodableAddressFactoryMap.get(countryName);
    // not registered yet, such as a country configured after start: look its factory up again,
    // as resetDataManager does
    if (geocodableAddressFactoryClass == null && countryName != null)
    {
      geocodableAddressFactoryClass = getFactoryClass(countryName);

      updateMapsForCountry(countryName, geocodableAddressFactoryClass);
    }
    // Recovery is tried only for unregistered, non-null names of two or more characters. Two
    // characters are tried as ISO2; any other length is tried as a numeric code. A name lookup
    // follows in both cases. For example, "US" resolves to "USA".
    if ((geocodableAddressFactoryClass == null) && (countryName != null))
    {
      int len = countryName.length();

      if (len > 1)
      {
        ISO3166 correctedCountry = null;

        // try to get iso3166 by ISO2 code or by numeric code
        if (len == 2)
          correctedCountry = ISO3166.findCountryByISO2(countryName);
        else
          correctedCountry = ISO3166.findCountryByNumber(countryName);

        // try to get iso3166 by name
        if (correctedCountry == null)
          correctedCountry = ISO3166.findCountryByName(countryName);

        // set the country name if we found something
        if (correctedCountry != null)
        {
          countryName = correctedCountry.getISO3Country();
          geocodableAddressFactoryClass = m_geocodableAddressFactoryMap.get(countryName);
          // The address is corrected only when a factory exists for the corrected code. Otherwise
          // resolveUnknownCountry still sees the original country string.
          if (geocodableAddressFactoryClass != null)
            address.setCountry(countryName);
        }
      }
    }

    if (geocodableAddressFactoryClass != null)
    {
      // initialise the factory if it has been found
      geocodableAddressFactory = constructGeocodableAddressFactory(geocodableAddressFactoryClass,
                                                                   countryName);
    }

    // resolveUnknownCountry either returns a factory or throws, so the call below has a non-null
    // factory.
    if (geocodableAddressFactoryClass == null)
    {
      // default or possible geocoders
      geocodableAddressFactory = resolveUnknownCountry(address);
    }

    // actually create the Geocodable Address from the Address.
    IGeocoder geoAddress = geocodableAddressFactory.createSpecificGeocodableAddress(address,
                                                                                    constraints);

    // Every geocoder returned carries the bundle for the client locale.
    geoAddress.setErrorBundle(errorBundle);

    return geoAddress;
  }

  protected static GeocodableAddressFactory constructGeocodableAddressFactory(Class geocodableAddressFactoryClass,
                                                                              String countryName)
    throws GeocodableAddressCreationException
  {
    GeocodableAddressFactory geocodableAddressFactory = null;
    // A null class yields null without an exception. Callers decide whether that is an error.
    if (geocodableAddressFactoryClass != null)
    {
      try
      {
        geocodableAddressFactory = (GeocodableAddressFactory) geocodableAddressFactoryClass.newInstance();
      }
      catch (InstantiationException instantiationEx)
      {
        throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                     new String[] { countryName },
                                                     instantiationEx);
      }
      catch (IllegalAccessException accessEx)
      {
        throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                     new String[] { countryName },
                                                     accessEx);
      }
    }

    return geocodableAddressFactory;
  }

  protected static GeocodableAddressFactory resolveUnknownCountry(Address address)
    throws GeocodableAddressCreationException
  {
    String countryName = address.getCountry();
    boolean bInputCountryNull = (countryName == null);

    // try to determine country from street or postcode
    if (bInputCountryNull && (m_bCheckPostAddressForCountryCode || m_bCheckSingleLineForCountryCode))
    {
      GeocodableAddressFactory geocodableAddressFactory = findCountryInAddress(address);
      if (geocodableAddressFactory != null)
        return geocodableAddressFactory;
    }

    // create multi-country factory if fallback search is requested
    // and the country name supplied is not recognized
    // or is null and country fallback on null country is enabled
    boolean bTryPossibleGeocoders = bInputCountryNull ? m_bCountryFallbackOnNullInputCountry
                    : m_bCountryFallbackOnUnrecognizedInputCountry;

    // see if the caller has referenced the default country geocoder
    // AND the defaulting attribute is enabled.
    boolean bUseDefaultGeocoder = (m_bUseDefaultForAnyUnavailableCountry && multiCountryStaticSettings.getDefaultGeocoderCountryCode() != null);

    // throw exception IFF CF is disabled AND no suitable default is available
    if (!m_bCountryFallbackEnabled && !bUseDefaultGeocoder)
      throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                   new String[] { countryName });

    boolean bValidCountryCode = isValidCountryCode(countryName);

    // assign initial set of possible countries
    List<String> possibles = new ArrayList<String>(m_availableLocalGeocodersCountryCodeList);

    // apply initial filtering based on location if CF is enabled and a possible
    // search is requested
    if (m_bCountryFallbackEnabled && bTryPossibleGeocoders && !bValidCountryCode)
    {
      // possible Country codes
      try
      {
        MultiCountryGeocodableAddressFactory.filterCountries(address,
                                                             possibles,
                                                             m_countryCodeToFilterClassMap);
      }
      catch (Exception thrownException)
      {
        throw new GeocodableAddressCreationException(2312, thrownException);
      }
    }

    // attempt to create the additional, optional geocoders
    GeocodableAddressFactory defaultGaf = null;
    if (bUseDefaultGeocoder)
    {
      Class defaultGafClass = m_geocodableAddressFactoryMap.get(multiCountryStaticSettings.getDefaultGeocoderCountryCode());
      if (defaultGafClass != null)
      {
        // see if overriding by the world geocoder suggestion is possible
        boolean defaultOverridePossible = m_bCountryFallbackEnabled
                                          && multiCountryStaticSettings.isUseWorldGeocoderToDetermineCountry();

        try
        {
          // get the country-specific geocoder
          defaultGaf = (GeocodableAddressFactory) defaultGafClass.newInstance();

          // apply default country to address if required
          if (bInputCountryNull && m_bReplaceNullInputCountryWithDefault
              && !defaultOverridePossible)
            address.setCountry(multiCountryStaticSettings.getDefaultGeocoderCountryCode());

          // OK to add the new entry to the string map for non-overwritable or
          // invalid country codes, but only if CF is not enabled: with CF on, each
          // request must go through the fallback below
          if (countryName != null && !defaultOverridePossible && !m_bCountryFallbackEnabled)
            m_geocodableAddressFactoryMap.put(countryName, defaultGafClass);

          // return now if CF is not enabled
          if (!m_bCountryFallbackEnabled)
            return defaultGaf;
        }
        catch (IllegalAccessException e)
        {
          throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                       new String[] { multiCountryStaticSettings.getDefaultGeocoderCountryCode() },
                                                       e);
        }
        catch (InstantiationException e)
        {
          throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                       new String[] { multiCountryStaticSettings.getDefaultGeocoderCountryCode() },
                                                       e);
        }
      }
    }

    GeocodableAddressFactory worldGaf = null;
    if (multiCountryStaticSettings.isUseWorldGeocoderToDetermineCountry())
    {
      // XWG
      Class worldGafClass = m_geocodableAddressFactoryMap.get("XWG");
      if (worldGafClass != null)
      {
        try
        {
          worldGaf = (GeocodableAddressFactory) worldGafClass.newInstance();
        }
        catch (IllegalAccessException e)
        {
          throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                       new String[] { "XWG" },
                                                       e);
        }
        catch (InstantiationException e)
        {
          throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                       new String[] { "XWG" },
                                                       e);
        }
      }
    }

    // set the origin and possible settings for the consumer
    MultiCountryGeocoderSettings settings = new MultiCountryGeocoderSettings(multiCountryStaticSettings);

    settings.setCountrySet(possibles);
    settings.setInputCountryValid(bValidCountryCode);
    settings.setDefaultGeocoderFactory(defaultGaf);
    settings.setWorldGeocoderFactory(worldGaf);

    // if we got this far and it is possible, create the Multi-Country
    // Geocoder
    return new MultiCountryGeocodableAddressFactory(settings);
  }

  // looks for a country token in the post address or the single-line main
  // address; returns the factory of that country (may be null), or null if
  // no country was found
  protected static GeocodableAddressFactory findCountryInAddress(Address address)
    throws GeocodableAddressCreationException
  {
    String main = address.getMainAddress();
    String post = address.getPostAddress();

    // only when no area names and no postcode are given
    if (StringUtilities.isEmpty(address.getAreaName1())
        && StringUtilities.isEmpty(address.getAreaName2())
        && StringUtilities.isEmpty(address.getAreaName3())
        && StringUtilities.isEmpty(address.getAreaName4())
        && StringUtilities.isEmpty(address.getPostCode1()))
    {
      CountrySplit cs = null;

      // A non-empty post address blocks the main-address check, even when the post-address option
      // is off.
      if (!StringUtilities.isEmpty(post))
      {
        if (m_bCheckPostAddressForCountryCode)
        {
          cs = new CountrySplit(post);
          post = cs.adjustedString;

          // The post address is written back even when stripping leaves it empty.
          if (!post.equalsIgnoreCase(address.getPostAddress()))
            address.setPostAddress(post);
        }
      }
      // no post address, try the single-line main address
      else
      {
        if (m_bCheckSingleLineForCountryCode && !StringUtilities.isEmpty(main))
        {
          cs = new CountrySplit(main);
          main = cs.adjustedString;

          // An empty main address is never written back, so a line that held only a country keeps
          // its text.
          if (!StringUtilities.isEmpty(main)
              && !main.equalsIgnoreCase(address.getMainAddress()))
            address.setMainAddress(main);
        }
      }

      // if a country code was found, store it in the country field and use it
      if (cs != null && cs.countryCode.length() != 0)
      {
        String countryName = cs.countryCode;
        address.setCountry(countryName);

        // get the factory based on the -domestic- name; may return null
        Class geocodableAddressFactoryClass = m_geocodableAddressFactoryMap.get(address.getCountry());

        return constructGeocodableAddressFactory(geocodableAddressFactoryClass,
                                                 countryName);
      }
    }
    // else...not found, return null

    return null;
  }

  /**
   * According to loaded settings, creates the initial list of possible country
   * codes based on local geocoders and available data
   * 
   * @return an unmodifiable list of country codes, preferred countries first
   */
  protected static List<String> buildInitialPossibleGeocoderCountryCodeList()
  {
    List<String> possibles = new ArrayList<String>();

    // prefill with currently available countries
    if (m_bCountryFallbackIncludeUnfilteredCountries)
      possibles.addAll(m_exisitingLocalDataManagerSettingsCountryCodeSet);
    else
      possibles.addAll(m_countryCodeToFilterClassMap.keySet());

    // subtract default if found
    if (multiCountryStaticSettings.getDefaultGeocoderCountryCode() != null)
      possibles.remove(multiCountryStaticSettings.getDefaultGeocoderCountryCode());

    // subtract excluded
    if (multiCountryStaticSettings.getExcludedCountriesSet() != null)
      possibles.removeAll(multiCountryStaticSettings.getExcludedCountriesSet());

    // build an empty, appropriately-sized ordered list
    ArrayList<String> orderedList = new ArrayList<String>(possibles.size());

    // transfer preferred countries
    if (multiCountryStaticSettings.getPreferredCountriesList() != null)
    {
      // Preferred codes come first, in configured order. A code that is not available is skipped,
      // and a repeated code is added once, because it was already removed. Example: available FRA,
      // DEU, GBR, ITA; default GBR; excluded ITA; preferred DEU, ESP. The result is DEU, FRA.
      for (String country : multiCountryStaticSettings.getPreferredCountriesList())
      {
        if (possibles.contains(country))
        {
          // taken out of the unordered remainder
          possibles.remove(country);

          // preferred countries are added in order
          orderedList.add(country);
        }
      }
    }

    // add rest of "to-be-geocoded" countries in any order
    if (possibles.size() > 0)
      orderedList.addAll(possibles);

    return Collections.unmodifiableList(orderedList);
  }

  protected static boolean isValidCountryCode(String countryName)
  {
    if (StringUtilities.isEmpty(countryName))
      return false;

    ISO3166 correctedCountry = null;

    int len = countryName.length();
    // codes provide an initial check to avoid more expensive string compares

    // string of length=2 = ISO2
    if (len == 2)
      correctedCountry = ISO3166.findCountryByISO2(countryName);
    else if (len == 3)
      correctedCountry = ISO3166.findCountryByISO3(countryName);

    if (correctedCountry != null)
      return true;

    // try the numeric code
    correctedCountry = ISO3166.findCountryByNumber(countryName);
    if (correctedCountry != null)
      return true;

    // try using name
    correctedCountry = ISO3166.findCountryByName(countryName);
    if (correctedCountry != null)
      return true;

    // return true if it's equal to the default string
    return StringUtilities.equalStrings(countryName, multiCountryStaticSettings.getDefaultGeocoderCountryCode());
  }

  public abstract IGeocoder createSpecificGeocodableAddress(Address address,
                                                            IGeocodeConstraints constraints)
    throws GeocodableAddressCreationException;

  /**
   * <pre>
   * Release the data loaded for the specified country, and
   * allow the next Geocode Constraints that needs the same data
   * to reload it into memory.
   * 
   * @param countryName      the ISO3166 3-letter country code
   * @param constraints      the current GeocodeConstraints object
   * 
   * @throws GeocodableAddressCreationException if the specified ISO3166 Country code is unrecognized
   * @throws MMInternalFatalException if the country is supported but the specific dataManager cannot be reset
   * </pre>
   */
  public static void resetDataManager(String countryName,
                                      IGeocodeConstraints constraints)
    throws GeocodableAddressCreationException, MMInternalFatalException
  {
    GeocodableAddressFactory geocodableAddressFactory = null;

    // select a resource bundle
    Locale loc = constraints.getClientLocale();
    ResourceBundle errorBundle = m_resourceBundleMap.get(loc);

    if (errorBundle == null)
    {
      try
      {
        errorBundle = MapMarkerResourceLoader.loadForLocale(loc, localStrings);
        if (errorBundle != null)
          m_resourceBundleMap.put(loc, errorBundle);
      }
      catch (MissingResourceException e)
      {
        throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_RESOURCE, e);
      }
    }

    Class geocodableAddressFactoryClass = m_geocodableAddressFactoryMap.get(countryName);
    // not registered yet: look the factory up by its class name
    if (geocodableAddressFactoryClass == null)
    {
      geocodableAddressFactoryClass = getFactoryClass(countryName);

      updateMapsForCountry(countryName, geocodableAddressFactoryClass);
    }

    if (geocodableAddressFactoryClass != null)
    {
      // initialise the factory if it has been found
      try
      {
        geocodableAddressFactory = (GeocodableAddressFactory) geocodableAddressFactoryClass.newInstance();
      }
      catch (IllegalAccessException e)
      {
        throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                     new String[] { countryName },
                                                     e);
      }
      catch (InstantiationException e)
      {
        throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                     new String[] { countryName },
                                                     e);
      }
    }
    else
    {
      Properties props;
      try
      {
        // This reads LSETTING_FILE directly, not through DataManagerSettingsProvider.
        props = FileUtilities.loadProperties(LSETTING_FILE);
      }
      catch (IOException e)
      {
        throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                     new String[] { countryName },
                                                     e);
      }

      String defaultCountry = props.getProperty(DEFAULT_GEOCODER_KEY);
      // The default is used only for a null country name. A missing "any country" property reads
      // as false.
      boolean bUseDefault = (countryName == null && "true".equalsIgnoreCase(props.getProperty(DEFAULT_GEOCODER_ANY_COUNTRY_KEY)));

      if (bUseDefault && defaultCountry != null)
      {
        geocodableAddressFactoryClass = getFactoryClass(defaultCountry);

        if (geocodableAddressFactoryClass == null)
          throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                       new String[] { defaultCountry });

        if (geocodableAddressFactoryClass != null)
        {
          try
          {
            geocodableAddressFactory = (GeocodableAddressFactory) geocodableAddressFactoryClass.newInstance();
          }
          catch (IllegalAccessException e)
          {
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                         new String[] { defaultCountry },
                                                         e);
          }
          catch (InstantiationException e)
          {
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                         new String[] { defaultCountry },
                                                         e);
          }
        }
      }
    }

    // Reaching here with no class means no country factory and no usable default.
    if (geocodableAddressFactoryClass == null)
    {
      throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                                                   new String[] { countryName });
    }

    geocodableAddressFactory.resetSpecificDataManager();
  }

  protected abstract void resetSpecificDataManager()
    throws MMInternalFatalException;

  /**
   * returns whether this factory supports the specified country code
   * 
   * @param country
   *          the country code
   * @return true if this factory supports the country, otherwise false
   */
  public boolean isCountrySupported(String country)
  {
    return false;
  }

  /**
   * returns whether the generic country filter supports filtering for the
   * specified country
   * 
   * @param country
   *          the country code
   * @return true if the generic country filter supports country fallback
   *         filtering for this country, otherwise false
   */
  public boolean isCountryFallbackFilterSupported(String country)
  {
    return false;
  }
  
  /**
   * helper class that splits a country reference off an address line
   */
  protected static class CountrySplit
  {
    /**
     * Starts as the input line and is shortened only when a country token is matched.
     */
    String adjustedString;

    /**
     * Set to "" rather than null when no country is found, so callers test its length.
     */
    String countryCode;

    // countryCode is never null
    CountrySplit(String originalString)
    {
      countryCode = "";
      adjustedString = originalString;

      if (StringUtilities.isEmpty(adjustedString))
        return;

      // look first at end-of-string tokens to reduce search time
      StringWithTokens swt = new StringWithTokens(adjustedString, " ;,|\t");
      String test = swt.getLastToken();

      int len = test.length();
      ISO3166 iso3166 = null;

      // Only ISO3 codes and country names are matched here; a two-letter token goes to the name
      // lookup, not to an ISO2 lookup.
      if (len == 3)
        iso3166 = ISO3166.findCountryByISO3(test);
      else
        iso3166 = ISO3166.findCountryByName(test);

      if (iso3166 != null)
      {
        countryCode = iso3166.getISO3Country();
        int idx = adjustedString.lastIndexOf(test);
        // The whole line was the country, so nothing is left of the address line.
        if (idx == 0)
        {
          adjustedString = "";
          return;
        }
        // Removes the token and the single character before it, and nothing more. For "10 Main St,
        // FRA" the token starts at 12, so the result is "10 Main St,". The trailing comma stays
        // because only one delimiter character is dropped.
        adjustedString = adjustedString.substring(0, idx - 1);
      }
      else
      {
        // otherwise try the first token
        if (swt.size() > 1)
        {
          test = swt.getFirstToken();
          len = test.length();
          if (len == 3)
            iso3166 = ISO3166.findCountryByISO3(test);
          else
            iso3166 = ISO3166.findCountryByName(test);

          if (iso3166 != null)
          {
            countryCode = iso3166.getISO3Country();
            int idx = adjustedString.indexOf(test);

            // skip the token and the one delimiter character after it
            adjustedString = adjustedString.substring(idx + test.length() + 1);
          }
        }
      }
    }
  }
}
