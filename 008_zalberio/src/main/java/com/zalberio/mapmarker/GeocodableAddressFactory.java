package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A factory for creating and maintaining Geocodable Address objects for
 * specific countries.
 *
 */
public abstract class GeocodableAddressFactory
{
  /**
   * Get the details of the version of MapMarker for Java that is currently
   * running.
   * @return a <code>VersionDescriptor</code> object describing the version of
   * MapMarker for Java currently running.
   */
  public static VersionDescriptor getVersionDescriptor()
  {
    return versionDescriptor;
  }

  /**
   * Get the license information for the packages in MapMarker for Java
   * @return String array of license information descriptions.
   */
  protected String[] getLicenseInformation() { return new String[0]; }

  /**
   * Get the license information for all installed packages in MapMarker
   * for Java
   * @return String array of license information decriptions.
   */
  public static String[] getAllLicenseInformation()
  {
    // Each registered factory class is instantiated just to read its license lines. A class
    // registered under several codes contributes its lines once per code. Instantiation failures
    // are logged and skipped.
    List licenses = new ArrayList();
    Iterator factories = new ArrayList(factoriesByCountry.values()).iterator();
    while (factories.hasNext())
    {
      Class factoryClass = (Class)factories.next();
      try
      {
        GeocodableAddressFactory factory =
          (GeocodableAddressFactory)factoryClass.newInstance();
        licenses.addAll(
          java.util.Arrays.asList(factory.getLicenseInformation()));
      }
      catch (InstantiationException e)
      {
        MMJLog.getLog().warn(
          "Error building license information list.", e);
      }
      catch (IllegalAccessException e)
      {
        MMJLog.getLog().warn(
          "Error building license information list.", e);
      }
    }
    return (String[])licenses.toArray(new String[0]);
  }

  // The path/classpath to the resource bundle for this factory.
  public static final String localStrings =
    "com.zalberio.mapmarker.GeocodableAddressStrings";

  protected static String EX_NO_SETTINGS =
    "ex_GeocodableAddressFactory_no_settings_file";
  protected static String EX_INSTANTIATE_FACTORY =
    "ex_GeocodableAddressFactory_instantiate_factory";

  // The settings file holding the default geocoder
  private static final String settingsFileName =
    "DataManagerSettings.properties";
  public static final String DEFAULT_GEOCODER_KEY =
    "DEFAULT_GEOCODER_COUNTRY_CODE";
  public static final String DEFAULT_GEOCODER_ANY_COUNTRY_KEY =
    "USE_DEFAULT_GEOCODER_FOR_ANY_UNAVAILABLE_COUNTRY";

  // Resource bundles by locale, and factory classes by country code;
  // the factory classes of installed countries are loaded when this class is loaded.
  private static final Map resourceBundles =
    Collections.synchronizedMap(new HashMap());
  private static final Map factoriesByCountry =
    Collections.synchronizedMap(new HashMap());
  // This contains the version of MapMarker for Java that is currently running
  private static final VersionDescriptor versionDescriptor;

  /**
   * Runs once when the class loads. A code is registered only if
   * com.zalberio.mapmarker.ABC.ABCGeocodableAddressFactory exists for code ABC.
   */
  static
  {
    // Obtain installed countries from the ISO country set
    ISO3166[] isoCountries = ISO3166.getISOCountries();
    for (int i = 0; i < isoCountries.length; i++)
    {
      // Attempt to load the class for this country
      String iso3Code = isoCountries[i].getISO3Country();
      Class factoryClass = loadFactoryClass(iso3Code);

      // If one was loaded then put it in the country map
      if (factoryClass != null)
        factoriesByCountry.put(iso3Code, factoryClass);
    }
 
    // Also probes the 26 × 26 = 676 codes XAA through XZZ, which are not in the ISO set.
    for (int i=(int)'A'; i<=(int)'Z';i++)
    {
      for (int j=(int)'A'; j<=(int)'Z';j++)
      {
        String code = "X"+(char)i+(char)j;
        Class factoryClass = loadFactoryClass("X"+(char)i+(char)j);

        if( factoryClass != null)
        factoriesByCountry.put(code, factoryClass);
     }
    }
    // Build an appropriate version descriptor
    versionDescriptor = new EngineVersionDescriptor(factoriesByCountry);
  }

  /**
   * Any Throwable from the lookup (missing class, linkage or static-initialiser failure) returns
   * null, which callers treat as "country not installed".
   */
  private static final Class loadFactoryClass(String code)
  {
    Class factoryClass = null;
    try
    {
      factoryClass = Class.forName("com.zalberio.mapmarker."
                                   + code + "."
                                   + code + "GeocodableAddressFactory");
    }
    catch(Throwable ct)
    {
    }
    return factoryClass;
  }

  /**
   * Factory method to create an appropriate Geocodable Address object for
   * the country specified in the given address.
   *
   * @param address a Address object representing the address to geocode.
   * @param conf a IGeocodeConstraints object describing any user-specified
   * constraints.
   * @return a IGeocoder object if the countrycode represented in
   * address corresponds to one for which MapMarker supports geocoding.
   * @throws GeocodableAddressCreationException if the address was not
   * associated with a country where geocoding is supported.
   */
  public static IGeocoder createGeocodableAddress(Address address,
                                                  IGeocodeConstraints conf)
    throws GeocodableAddressCreationException
  {
    GeocodableAddressFactory newFactory = null;
    Class factoryClass = null;

    // ** Load the string resource bundle for the requested locale.
    ResourceBundle bundle = null;
    // conf must be non-null. Bundles are cached per locale, and a null bundle from the loader is
    // not cached, so it is reloaded on the next call.
    Locale clientLocale = conf.getClientLocale();
    bundle = (ResourceBundle)resourceBundles.get(clientLocale);

    if (bundle == null)
    {
      try
      {
        bundle = MapMarkerResourceLoader.loadForLocale(clientLocale, localStrings);
        if (bundle != null)
          resourceBundles.put(clientLocale, bundle);
      }
      catch (java.util.MissingResourceException mre)
      {
        throw new GeocodableAddressCreationException(2300);
      }
    }

    // Try to obtain a factory by country
    String countrycode = address.getCountry();
    // On a cache miss the class is probed by name. A hit is registered so later calls skip the
    // reflection.
    factoryClass = (Class)factoriesByCountry.get(countrycode);
    if (factoryClass == null)
    {
      factoryClass = loadFactoryClass(countrycode);
      if (factoryClass != null)
        factoriesByCountry.put(countrycode, factoryClass);
    }

    if (factoryClass != null)
    {
      try
      {
        newFactory = (GeocodableAddressFactory)factoryClass.newInstance();
      }
      catch (IllegalAccessException iacex)
      {
        throw new GeocodableAddressCreationException(
          2301, new String[] {countrycode}, iacex);
      }
      catch (InstantiationException instex)
      {
        throw new GeocodableAddressCreationException(
          2301, new String[] {countrycode}, instex);
      }
    }
    else
    {

      // The settings file is re-read on every unsupported-country call. The default is used only
      // when the any-country key is "true" (in any case) and a default code is present; otherwise
      // factoryClass stays null and the final else throws.
      boolean useSettingsFileDefaultCountry = false;
      Properties settings = null;
      try
      {
        settings = FileUtilities.loadProperties(settingsFileName); 
      }
      catch (IOException ex )
      {
        throw  new GeocodableAddressCreationException(
      2301,  
        new String[] { countrycode},ex);
      }
      String defaultCountryCode = settings.getProperty(DEFAULT_GEOCODER_KEY);
      String useDefaultAsDefaultString = settings.getProperty(DEFAULT_GEOCODER_ANY_COUNTRY_KEY);
      if (!"true".equalsIgnoreCase(useDefaultAsDefaultString))
        useSettingsFileDefaultCountry = false;
      else useSettingsFileDefaultCountry = true;

      boolean isNullCountry = address.getCountry() == null? true: false;
      if ((useSettingsFileDefaultCountry) && (defaultCountryCode != null))
           {
       
        factoryClass = (Class)factoriesByCountry.get(defaultCountryCode);
        if (factoryClass == null)
        {
        factoryClass = loadFactoryClass(defaultCountryCode);
        if (factoryClass == null)
          throw new GeocodableAddressCreationException(2301,
                              new String[] {defaultCountryCode});
        factoriesByCountry.put(defaultCountryCode, factoryClass);
      }
      
        try
        {
        newFactory = (GeocodableAddressFactory)factoryClass.newInstance();
        // Only an address with no country receives the default code. An unsupported non-null code
        // is left on the address.
        if (isNullCountry)address.setCountry(defaultCountryCode);
        }
        catch (IllegalAccessException iacex)
        {
          throw new GeocodableAddressCreationException(
        2301,
                              new String[] {defaultCountryCode});
        }
         catch (InstantiationException instex)
        {
         throw new GeocodableAddressCreationException(
        2301,
                              new String[] {defaultCountryCode});
        }

        // The requested code is now mapped to the default factory, so later requests for it skip
        // the settings file even if that file changes. A null code is stored under the null key.
        factoriesByCountry.put(countrycode, factoryClass);

       }
     }

    // If we have a factory for the specified country then use it,
    // otherwise throw an exception.
    if (factoryClass != null)
    {
      IGeocoder newAddress = newFactory.createSpecificGeocodableAddress(address, conf);
      // bundle may be null if the loader returned null without throwing.
      newAddress.setErrorBundle(bundle);
      return newAddress;
    }
    else
    {
      throw new GeocodableAddressCreationException(
        2301,
        new String[] {countrycode});
    }
  }

  /**
   * Helper method for createGeocodableAddress. This method is invoked by the
   * createGeocodableAddress factory method on the appropriate instance
   * of GeocodableAddressFactory.
   *
   * @param address a Address object representing the address to geocode.
   * @param conf a IGeocodeConstraints object describing any user-specified
   * constraints.
   * @return a IGeocoder object for the given address.
   */
  public abstract IGeocoder createSpecificGeocodableAddress(
    Address address, IGeocodeConstraints conf)
    throws GeocodableAddressCreationException;

  /**
   * Factory method to reset the database manager for the
   * country specified by the given country code. If the given country code
   * is null, reset the default country.
   *
   * @param countrycode a String representing the country code to be used
   * in resetting the database manager.
   * @throws GeocodableAddressCreationException if the country code
   * was not associated with a country where geocoding is supported,
   * or if the factory was unable to be loaded for some reason.
   * @throws MMInternalFatalException if resetSpecificDataManager() fails.
   */
  public static void resetDataManager(
    String countrycode, IGeocodeConstraints conf)
    throws GeocodableAddressCreationException, MMInternalFatalException
  {
    // Unlike createGeocodableAddress, the settings-file default applies here only when countrycode
    // is null; any unsupported non-null code fails. The default class found here is not registered
    // in the map.
    GeocodableAddressFactory newFactory = null;
    Class factoryClass = null;

    // ** Load the string resource bundle for the requested locale.
    Locale clientLocale = conf.getClientLocale();
    ResourceBundle bundle = (ResourceBundle)resourceBundles.get(clientLocale);
    if (bundle == null)
    {
      try
      {
        bundle = MapMarkerResourceLoader.loadForLocale(clientLocale, localStrings);
        if (bundle != null)
          resourceBundles.put(clientLocale, bundle);
      }
      catch (java.util.MissingResourceException mre)
      {
        throw new GeocodableAddressCreationException(2300);
      }
    }

    // Try to obtain a factory by country
    factoryClass = (Class)factoriesByCountry.get(countrycode);
    if (factoryClass == null)
    {
      factoryClass = loadFactoryClass(countrycode);
      if (factoryClass != null)
        factoriesByCountry.put(countrycode, factoryClass);
    }

    if (factoryClass != null)
    {
      try
      {
        newFactory = (GeocodableAddressFactory)factoryClass.newInstance();
      }
      catch (IllegalAccessException iacex)
      {
        throw new GeocodableAddressCreationException(
          2301,
                              new String[] {countrycode}, iacex);
      }
      catch (InstantiationException instex)
      {
        throw new GeocodableAddressCreationException(
          2301,
                              new String[] {countrycode}, instex);
      }
    }
    else
    {
      boolean useSettingsFileDefaultCountry = false;
      Properties settings = null;
      try
      {
        settings = FileUtilities.loadProperties(settingsFileName); 
      }
      catch(IOException ex)
      {
         throw new GeocodableAddressCreationException(
            2301,
                                new String[] {countrycode},ex);
      }
     

      String defaultCountryCode = settings.getProperty(DEFAULT_GEOCODER_KEY);
      String useDefaultAsDefaultString = settings.getProperty(DEFAULT_GEOCODER_ANY_COUNTRY_KEY);
      if (!"true".equalsIgnoreCase(useDefaultAsDefaultString))
        useSettingsFileDefaultCountry = false;
      else useSettingsFileDefaultCountry = true;

      // With the any-country switch off, or with a non-null code, factoryClass stays null and the
      // final else throws.
      if ((useSettingsFileDefaultCountry) && (countrycode == null))
      {
        if (defaultCountryCode != null)
          factoryClass = loadFactoryClass(defaultCountryCode);
        else throw new GeocodableAddressCreationException(
          2301,
                              new String[] {countrycode});
        if (factoryClass == null)
          throw new GeocodableAddressCreationException(
            2301,
                              new String[] {defaultCountryCode});
        if (factoryClass != null)
        {
           try
           {
             newFactory = (GeocodableAddressFactory)factoryClass.newInstance();
           }
           catch (IllegalAccessException iacex)
           {
             throw new GeocodableAddressCreationException(
                 2301,
                                 new String[] {defaultCountryCode});
           }
           catch (InstantiationException instex)
           {
           throw new GeocodableAddressCreationException(
              2301,
                                  new String[] {defaultCountryCode});
            }
        }
      }
    }

    // If we have a factory for the specified country then use it,
    // otherwise throw an exception.
    if (factoryClass != null)
      newFactory.resetSpecificDataManager();
    else
    {
      throw new GeocodableAddressCreationException(
        2301,
        new String[] {countrycode});
    }
  }

  /**
   * Helper method for resetDataManager. This method is invoked by the
   * resetDataManager factory method on the appropriate instance
   * of GeocodableAddressFactory.
   *
   * @throws MMInternalFatalException if the datamanager cannot be properly
   * removed.
   */
  protected abstract void resetSpecificDataManager()
    throws MMInternalFatalException;

  /**
   * Maps ISO3166 objects, not code strings, to each country's full version string.
   */
  private static class EngineVersionDescriptor extends VersionDescriptor
  {
    private EngineVersionDescriptor(Map componentMap)
    {
      super(buildVersionMap(componentMap),
            com.zalberio.mapmarker.common.VersionInfo.getFullVersion());
    }

    private static final Map buildVersionMap(Map componentMap)
    {
      Map versions = new HashMap(componentMap.size());
      Iterator countryCodeIter = componentMap.keySet().iterator();
      while (countryCodeIter.hasNext())
      {
        String countryCodeFull = (String)countryCodeIter.next();
        // Codes with no VersionInfo class, or that fail in any way, including the X?? codes if
        // they have no ISO entry, are dropped by the Throwable catch.
        ISO3166 countryCode = ISO3166.findCountryByISO3(countryCodeFull);
        try
        {
          // obtain the VersionInfo class for this country
          Class versionInfoClass = Class.forName(
						      "com.zalberio.mapmarker." +
						      countryCode.getISO3Country() +
						      ".VersionInfo");
          // obtain the method for obtaining version info from this
          // country
          Method getFullVersion =
            versionInfoClass.getMethod("getFullVersion", null);
          // now invoke the method
          String descriptor = (String)getFullVersion.invoke(null, null);
          if (descriptor != null)
            versions.put(countryCode, descriptor);
        }
        catch (Throwable ex)
        {
        	// Countries without version information are skipped
        }
      }
      return versions;
    }
  }
}
