/*
 * Holds the switches and country lists that steer multi-country geocoding: the default geocoder
 * code, the primary, preferred and excluded countries, and how a country is to be found in an
 * input address. Defaults come from the field initialisers. The Properties constructor and
 * adjustForOverrides then overwrite, by key, only the default code and five boolean flags; every
 * other field changes only through its setter. Repeated calls to adjustForOverrides layer on top
 * of one another, since a key missing from the map leaves the current value.
 */
package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class MultiCountryBasicSettings
{
  private List<String> primaryGeocoderCodeList = new ArrayList<String>();
  private boolean returnOnFirstCloseStreetCandidates;
  private boolean searchWorldGeocoderRecommendationsOnly;
  private boolean searchPreferredCountriesOnly;
  private boolean determineCountryByKeyword;
  private boolean determineCountryByPattern;
  private boolean allowConstraintsOverride;
  private boolean useWorldGeocoderToDetermineCountry;
  /**
   * Kept until a DEFAULT_GEOCODER_COUNTRY_CODE entry or setDefaultGeocoderCountryCode replaces it.
   */
  private String defaultGeocoderCode = "XWG";
  private List<String> preferredCountriesList = new ArrayList<String>();
  private Set<String> excludedCountriesSet = new HashSet<String>();

  /**
   * These five flags are the only booleans that adjustForOverrides can set, and all start false.
   */
  private boolean countryFallbackEnabled;
  private boolean replaceNullInputCountryWithDefault;
  private boolean useDefaultForAnyUnavailableCountry;
  private boolean checkLastLineForCountryCode;
  private boolean checkSingleLineForCountryCode;

  public MultiCountryBasicSettings()
  {
  }

  /**
   * Reads the core settings (the CORE_SETTINGS properties, under the keys that
   * GeocodableAddressFactory reads); null properties keep every default.
   */
  public MultiCountryBasicSettings(Properties props)
  {
    if (props == null)
      return;
    // Copies only the String-valued entries, including those from the Properties defaults, into a
    // map so the same key handling in adjustForOverrides serves both paths.
    Map<String, String> values = new java.util.HashMap<String, String>();
    for (String key : props.stringPropertyNames())
      values.put(key, props.getProperty(key));
    adjustForOverrides(values);
  }

  /**
   * Applies the settings that the map names (custom preferences of a request, or the core
   * settings); the others keep their values.
   */
  public void adjustForOverrides(Map<String, String> overrides)
  {
    if (overrides == null)
      return;
    // A null value keeps the current code, but an empty string is stored as given.
    if (overrides.get("DEFAULT_GEOCODER_COUNTRY_CODE") != null)
      defaultGeocoderCode = overrides.get("DEFAULT_GEOCODER_COUNTRY_CODE");
    // Each flag is looked up afresh; see flag for how missing and non-"true" values are treated.
    countryFallbackEnabled = flag(overrides, "COUNTRY_FALLBACK_ENABLED", countryFallbackEnabled);
    replaceNullInputCountryWithDefault = flag(overrides, "REPLACE_NULL_COUNTRY_WITH_DEFAULT", replaceNullInputCountryWithDefault);
    useDefaultForAnyUnavailableCountry = flag(overrides, "USE_DEFAULT_GEOCODER_FOR_ANY_UNAVAILABLE_COUNTRY", useDefaultForAnyUnavailableCountry);
    checkLastLineForCountryCode = flag(overrides, "CHECK_POSTADDRESS_FOR_COUNTRY_CODE", checkLastLineForCountryCode);
    checkSingleLineForCountryCode = flag(overrides, "CHECK_SINGLELINE_FOR_COUNTRY_CODE", checkSingleLineForCountryCode);
  }

  /**
   * Returns current when the key is missing; otherwise true only for "true" in any case with
   * surrounding whitespace ignored, so " TRUE " gives true while "yes" or "1" give false and
   * switch a true flag off.
   */
  private static boolean flag(Map<String, String> values, String key, boolean current)
  {
    String value = values.get(key);
    return value == null ? current : "true".equalsIgnoreCase(value.trim());
  }

  public boolean isCountryFallbackEnabled()
  {
    return countryFallbackEnabled;
  }

  public boolean isReplaceNullInputCountryWithDefault()
  {
    return replaceNullInputCountryWithDefault;
  }

  public boolean isUseDefaultForAnyUnavailableCountry()
  {
    return useDefaultForAnyUnavailableCountry;
  }

  public boolean isCheckLastLineForCountryCode()
  {
    return checkLastLineForCountryCode;
  }

  public boolean isCheckSingleLineForCountryCode()
  {
    return checkSingleLineForCountryCode;
  }

  public boolean isReturnOnFirstCloseStreetCandidates()
  {
    return returnOnFirstCloseStreetCandidates;
  }

  public void setReturnOnFirstCloseStreetCandidates(boolean returnOnFirstCloseStreetCandidates)
  {
    this.returnOnFirstCloseStreetCandidates = returnOnFirstCloseStreetCandidates;
  }

  public boolean isSearchWorldGeocoderRecommendationsOnly()
  {
    return searchWorldGeocoderRecommendationsOnly;
  }

  public void setSearchWorldGeocoderRecommendationsOnly(boolean searchWorldGeocoderRecommendationsOnly)
  {
    this.searchWorldGeocoderRecommendationsOnly = searchWorldGeocoderRecommendationsOnly;
  }

  /**
   * Returns the live list, so changes made by the caller alter these settings.
   */
  public List<String> getPrimaryGeocoderCountryCodes()
  {
    return primaryGeocoderCodeList;
  }

  /**
   * Clears and refills whichever list is held now, splitting on commas, semicolons and spaces with
   * empty tokens skipped, so "US, CA;;MX" yields [US, CA, MX]; a string that
   * StringUtilities.isEmpty accepts leaves the list empty.
   */
  public void setPrimaryGeocoderCountryCodes(String primaryGeocoderCodes)
  {
    primaryGeocoderCodeList.clear();
    if (!StringUtilities.isEmpty(primaryGeocoderCodes))
    {
      StringTokenizer stringTokenizer = new StringTokenizer(primaryGeocoderCodes, ",; ");
      while (stringTokenizer.hasMoreTokens())
      {
        primaryGeocoderCodeList.add(stringTokenizer.nextToken());
      }
    }
  }

  /**
   * Stores the caller's list itself rather than a copy, so a later call to the String overload
   * clears and refills that same object.
   */
  public void setPrimaryGeocoderCountryCodes(List<String> primaryGeocoderCodes)
  {
    this.primaryGeocoderCodeList = primaryGeocoderCodes;
  }

  public String getDefaultGeocoderCountryCode()
  {
    return defaultGeocoderCode;
  }

  public void setDefaultGeocoderCountryCode(String defaultGeocoderCode)
  {
    this.defaultGeocoderCode = defaultGeocoderCode;
  }

  public boolean isSearchPreferredCountriesOnly()
  {
    return searchPreferredCountriesOnly;
  }

  public void setSearchPreferredCountriesOnly(boolean searchPreferredCountriesOnly)
  {
    this.searchPreferredCountriesOnly = searchPreferredCountriesOnly;
  }

  public List<String> getPreferredCountriesList()
  {
    return preferredCountriesList;
  }

  /**
   * Copies the elements into the existing list, so a reference taken earlier from the getter sees
   * the new contents; null leaves the list empty.
   */
  public void setPreferredCountriesList(List<String> preferredCountriesList)
  {
    this.preferredCountriesList.clear();
    if (preferredCountriesList != null)
    {
      this.preferredCountriesList.addAll(preferredCountriesList);
    }
  }

  public Set<String> getExcludedCountriesSet()
  {
    return excludedCountriesSet;
  }

  /**
   * Copies into the existing set the same way, with duplicates collapsed; null leaves the set
   * empty.
   */
  public void setExcludedCountriesSet(Set<String> excludedCountriesList)
  {
    this.excludedCountriesSet.clear();
    if (excludedCountriesList != null)
    {
      this.excludedCountriesSet.addAll(excludedCountriesList);
    }
  }

  public boolean isDetermineCountryByKeyword()
  {
    return determineCountryByKeyword;
  }

  public void setDetermineCountryByKeyword(boolean determineCountryByKeyword)
  {
    this.determineCountryByKeyword = determineCountryByKeyword;
  }

  public boolean isDetermineCountryByPattern()
  {
    return determineCountryByPattern;
  }

  public void setDetermineCountryByPattern(boolean determineCountryByPattern)
  {
    this.determineCountryByPattern = determineCountryByPattern;
  }

  public boolean isAllowConstraintsOverride()
  {
    return allowConstraintsOverride;
  }

  public void setAllowConstraintsOverride(boolean allowConstraintsOverride)
  {
    this.allowConstraintsOverride = allowConstraintsOverride;
  }

  public boolean isUseWorldGeocoderToDetermineCountry()
  {
    return useWorldGeocoderToDetermineCountry;
  }

  public void setUseWorldGeocoderToDetermineCountry(boolean useWorldGeocoderToDetermineCountry)
  {
    this.useWorldGeocoderToDetermineCountry = useWorldGeocoderToDetermineCountry;
  }
}
