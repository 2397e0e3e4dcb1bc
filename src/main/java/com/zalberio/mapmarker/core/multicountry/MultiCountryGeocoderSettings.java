package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds both basic and runtime parameters, including constraints override.
 *
 */
public class MultiCountryGeocoderSettings
{
    /**
     * List of countries to use in fallback
     */
    private List<String> countryList;

    /**
     * True if the provided country has a valid dictionary
     */
    private boolean inputCountryValid;

    /**
     * Separator characters for country lists in constraints.
     */
    private static String SEPARATOR_TOKENS = ", ;";

    /**
     * Holds the basic settings. If the constraints override them,
     * the values here will be modified.
     */
    private MultiCountryBasicSettings basicSettings;

    /**
     * Default geocoder factory
     */
    private GeocodableAddressFactory defaultGeocoderFactory;

    /**
     * World geocoder factory
     */
    private GeocodableAddressFactory worldGeocoderFactory;

    /**
     * Available countries for Multicountry.
     */
    private Set<String> availableCountries = new HashSet<String>();

    /**
     * This constructor creates its own basic settings. Every overridable setting lives in that
     * object, not in this helper.
     */
    public MultiCountryGeocoderSettings()
    {
        countryList = new ArrayList<String>();
        basicSettings = new MultiCountryBasicSettings();
    }

    /**
     * Constructor to add basic setting values to object.
     *
     * @param basicSettingValues housing basic setting values
     */
    public MultiCountryGeocoderSettings(MultiCountryBasicSettings basicSettingValues)
    {
        // The given settings object is stored as is, not copied. Overrides applied later through
        // this helper change that same object for anyone else holding it. A null here makes every
        // settings getter and setter fail.
        countryList = new ArrayList<String>();

        // set basic settings values
        this.basicSettings = basicSettingValues;

    }

    /**
     * Get the list of countries to be used in fallback.
     *
     * @return country list
     */
    public List<String> getCountrySet()
    {
        // This returns the internal list itself, so callers that modify it change the helper's
        // fallback countries.
        return countryList;
    }

    /**
     * Set the list of countries to be used in fallback.
     *
     * @param countryList list of countries
     */
    public void setCountrySet(List<String> countryList)
    {
        // The list is cleared and refilled so the same instance stays in place and earlier
        // references to it see the new contents. A null argument just leaves it empty. Passing the
        // list obtained from getCountrySet also leaves it empty, because clear runs before
        // addAll.
        this.countryList.clear();
        if (countryList != null)
        {
            this.countryList.addAll(countryList);
        }
    }

    /**
     * Fallback country to add to list.
     *
     * @return default geocoder country code
     */
    public String getDefaultGeocoderCountryCode()
    {
        return this.basicSettings.getDefaultGeocoderCountryCode();
    }

    /**
     * Fallback country to add to list.
     *
     * @param defaultCode default geocoder country code
     */
    public void setDefaultGeocoderCountryCode(String defaultCode)
    {
        this.basicSettings.setDefaultGeocoderCountryCode(defaultCode);
    }

    /**
     * True if the provided country has a valid dictionary.
     *
     * @return boolean value
     */
    public boolean isInputCountryValid()
    {
        return inputCountryValid;
    }

    /**
     * Set to true if the provided country has a valid dictionary.
     *
     * @param isValid has valid dictionary
     */
    public void setInputCountryValid(boolean isValid)
    {
        this.inputCountryValid = isValid;
    }

    /**
     * Getter for field
     *
     * @return returnOnFirstCloseStreetCandidates setting
     */
    public boolean isReturnOnFirstCloseStreetCandidates()
    {
        return basicSettings.isReturnOnFirstCloseStreetCandidates();
    }

    /**
     * Setter for field.
     *
     * @param returnOnFirstCloseStreetCandidates setting
     */
    public void setReturnOnFirstCloseStreetCandidates(boolean returnOnFirstCloseStreetCandidates)
    {
        basicSettings.setReturnOnFirstCloseStreetCandidates(returnOnFirstCloseStreetCandidates);
    }

    /**
     * Getter for member
     *
     * @return default geocoder
     */
    public GeocodableAddressFactory getDefaultGeocoderFactory()
    {
        return defaultGeocoderFactory;
    }

    /**
     * Setter for member
     *
     * @param defaultGeocoderFactory to set
     */
    public void setDefaultGeocoderFactory(GeocodableAddressFactory defaultGeocoderFactory)
    {
        this.defaultGeocoderFactory = defaultGeocoderFactory;
    }

    /**
     * Getter for member
     *
     * @return worldGeocoder instance
     */
    public GeocodableAddressFactory getWorldGeocoderFactory()
    {
        return worldGeocoderFactory;
    }

    /**
     * Setter for member
     *
     * @param worldGeocoderFactory instance
     */
    public void setWorldGeocoderFactory(GeocodableAddressFactory worldGeocoderFactory)
    {
        this.worldGeocoderFactory = worldGeocoderFactory;
    }

    /**
     * Getter for member
     *
     * @return boolean flag
     */
    public boolean isSearchWorldGeocoderRecommendationsOnly()
    {
        return this.basicSettings.isSearchWorldGeocoderRecommendationsOnly();
    }

    /**
     * Indicates whether only the World Geocoder recommendations should be searched.
     *
     * @param searchDefaultRecommendationsOnly flag
     */
    public void setSearchWorldGeocoderRecommendationsOnly(boolean searchDefaultRecommendationsOnly)
    {
        this.basicSettings.setSearchWorldGeocoderRecommendationsOnly(searchDefaultRecommendationsOnly);
    }

    /**
     * Getter for member
     *
     * @return list of primary geocoder countries
     */
    public List<String> getPrimaryGeocoderCountryCodes()
    {
        return this.basicSettings.getPrimaryGeocoderCountryCodes();
    }

    /**
     * Set the primary geocoder (country string to use first).
     * Basically the input pre-selected value.
     *
     * @param primaryGeocoder geocoder country code
     */
    public void setPrimaryGeocoderCountryCodes(String primaryGeocoder)
    {
        this.basicSettings.setPrimaryGeocoderCountryCodes(primaryGeocoder);
    }

    /**
     * Set the multiple primary geocoders (country string to use first).
     * Basically the input pre-selected value.
     *
     * @param primaryGeocoder list of geocoder country code
     */
    public void setPrimaryGeocoderCountryCodes(List<String> primaryGeocoder)
    {
        this.basicSettings.setPrimaryGeocoderCountryCodes(primaryGeocoder);
    }

    /**
     * Getter for member in helper.
     *
     * @return flag indicating fallback mode
     */
    public boolean isSearchPreferredCountriesOnly()
    {
        return this.basicSettings.isSearchPreferredCountriesOnly();
    }

    /**
     * Indicates whether to geocode only the specified preferred countries.
     *
     * @param searchPreferredCountriesOnly fallback mode
     */
    public void setSearchPreferredCountriesOnly(boolean searchPreferredCountriesOnly)
    {
        this.basicSettings.setSearchPreferredCountriesOnly(searchPreferredCountriesOnly);
    }

    /**
     * Getter for member .
     * @return list value
     */
    public List<String> getPreferredCountriesList()
    {
        return this.basicSettings.getPreferredCountriesList();
    }

    /**
     * Setter for member .
     *
     * @param preferredCountriesList list value
     */
    public void setPreferredCountriesList(List<String> preferredCountriesList)
    {
        this.basicSettings.setPreferredCountriesList(preferredCountriesList);
    }

    /**
     * Add countries to be excluded from MultiCountry.
     *
     * @param excludedCountriesSet value to set
     */
    public void setExcludedCountriesSet(Set<String> excludedCountriesSet)
    {
        this.basicSettings.setExcludedCountriesSet(excludedCountriesSet);
    }

    /**
     * Get countries excluded from MultiCountry.
     *
     * @return currently excluded countries
     */
    public Set<String> getExcludedCountriesSet()
    {
        return this.basicSettings.getExcludedCountriesSet();
    }

    /**
     * Getter for member. User setting indicates whether determining
     * country fallback order based on keyword.
     *
     * @return flag value
     */
    public boolean isDetermineCountryByKeyword()
    {
        return this.basicSettings.isDetermineCountryByKeyword();
    }

    /**
     * Setter for member. User setting indicates whether determining
     * country fallback order based on keyword.
     *
     * @param determineCountryByKeyword set value
     */
    public void setDetermineCountryByKeyword(boolean determineCountryByKeyword)
    {
        this.basicSettings.setDetermineCountryByKeyword(determineCountryByKeyword);
    }

    /**
     * Getter for member. User setting indicates whether determining
     * country fallback order based on pattern.
     *
     * @return value
     */
    public boolean isDetermineCountryByPattern()
    {
        return this.basicSettings.isDetermineCountryByPattern();
    }

    /**
     * Setter for member. User setting indicates whether determining
     * country fallback order based on pattern.
     *
     * @param determineCountryByPattern set value
     */
    public void setDetermineCountryByPattern(boolean determineCountryByPattern)
    {
        this.basicSettings.setDetermineCountryByPattern(determineCountryByPattern);
    }

    /**
     * Getter for member. Set whether to allow user to override
     * while calling geocode method.
     *
     * @return flag value
     */
    public boolean isAllowConstraintsOverride()
    {
        return this.basicSettings.isAllowConstraintsOverride();
    }

    /**
     * Setter for member. Set whether to allow user to override
     * while calling geocode method.
     *
     * @param allowConstraintsOverride set value
     */
    public void setAllowConstraintsOverride(boolean allowConstraintsOverride)
    {
        this.basicSettings.setAllowConstraintsOverride(allowConstraintsOverride);
    }

    /**
     * Getter for member to set whether countries to suggest can also be
     * determined using the World Geocoder.
     *
     * @return boolean value
     */
    public boolean isUseWorldGeocoderToDetermineCountry()
    {
        return this.basicSettings.isUseWorldGeocoderToDetermineCountry();
    }

    /**
     * Setter for member.
     *
     * @param useWorldGeocoderToDetermineCountry setter
     */
    public void setUseWorldGeocoderToDetermineCountry(boolean useWorldGeocoderToDetermineCountry)
    {
        this.basicSettings.setUseWorldGeocoderToDetermineCountry(useWorldGeocoderToDetermineCountry);
    }

    /**
     * Apply user preferences based on constraints, if
     * isAllowConstraintsOverride is true.
     *
     * @param overridingCountryConstraints constraints object to read values from
     */
    public void applyUserPreferences(IGeocodeConstraints overridingCountryConstraints)
    {
        // do nothing for null constraints
        if (overridingCountryConstraints == null)
        {
            // A missing constraints object leaves every setting unchanged.
            return;
        }

        // return if it is not allowed to override
        if (!isAllowConstraintsOverride())
        {
            // When overriding is not allowed, all override keys are ignored, including the
            // excluded countries.
            return;
        }

        // handle preferred country list override
        String override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_PREFERRED_COUNTRIES");
        // The preferred list is replaced only when StringUtilities.isEmpty rejects the value;
        // otherwise the existing list is kept.
        if (!StringUtilities.isEmpty(override))
        {
            // Comma, space and semicolon all separate codes, and runs of separators give no empty
            // tokens. For example, "de, fr;gb" becomes [DE, FR, GB].
            StringTokenizer stringTokenizer = new StringTokenizer(override, SEPARATOR_TOKENS);

            ArrayList<String> preferredCountriesList = new ArrayList<String>();

            // gets the tokens from the separated string
            while (stringTokenizer.hasMoreTokens())
            {
                // Codes are upper-cased with the default locale so they compare equal to
                // upper-case codes elsewhere.
                preferredCountriesList.add(stringTokenizer.nextToken().toUpperCase());

            }
            setPreferredCountriesList(preferredCountriesList);
        }

        // handle searchPreferredCountriesOnly override
        override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY", Boolean.toString(isSearchPreferredCountriesOnly()));
        // The current value is passed as the fallback string, so the setting stays the same
        // whenever that fallback is returned. Boolean.valueOf gives true only for "true" in any
        // letter case; "yes" or "1" turn the setting off.
        setSearchPreferredCountriesOnly(Boolean.valueOf(override));

        // handle returnOnFirstCloseStreetCandidates override
        override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES",
                                                                Boolean.toString(isReturnOnFirstCloseStreetCandidates()));
        // This uses the same rule as above: the current value is the fallback, and only "true" in
        // any case enables it.
        setReturnOnFirstCloseStreetCandidates(Boolean.valueOf(override));

        // handle searchDefaultRecommendationsOnly override
        override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY", Boolean.toString(isSearchWorldGeocoderRecommendationsOnly()));
        setSearchWorldGeocoderRecommendationsOnly(Boolean.valueOf(override));

        // handle determine country by keyword override
        override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD",
                                                                Boolean.toString(isDetermineCountryByKeyword()));
        setDetermineCountryByKeyword(Boolean.valueOf(override));

        // handle determine country by pattern override
        override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN",
                                                                Boolean.toString(isDetermineCountryByPattern()));
        setDetermineCountryByPattern(Boolean.valueOf(override));

        // handle useWorldGeocoderToDetermineCountry override
        override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY",
                                                                Boolean.toString(isUseWorldGeocoderToDetermineCountry()));
        setUseWorldGeocoderToDetermineCountry(Boolean.valueOf(override));

        // handle primary geocoder country override
        override = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_PRIMARY_GEOCODER");
        // The primary country codes follow the preferred-list rules: this block is skipped when
        // isEmpty rejects the value, and tokens are split on the same separators and upper-cased.
        if (!StringUtilities.isEmpty(override))
        {
            StringTokenizer stringTokenizer = new StringTokenizer(override, SEPARATOR_TOKENS);

            ArrayList<String> primaryCountriesList = new ArrayList<String>();

            // gets the tokens from the separated string
            while (stringTokenizer.hasMoreTokens())
            {
                primaryCountriesList.add(stringTokenizer.nextToken().toUpperCase());

            }
            setPrimaryGeocoderCountryCodes(primaryCountriesList);
        }

        // handle excluded countries
        String testStr = overridingCountryConstraints.getCustomString("COUNTRY_FALLBACK_EXCLUDED_COUNTRIES");
        // Unlike the preferred and primary lists, this value is tested only against null. A value
        // made only of separators therefore replaces the exclusions with an empty set.
        if (testStr != null)
        {
            Set<String> excludeSet = new HashSet<String>();

            StringTokenizer st = new StringTokenizer(testStr, SEPARATOR_TOKENS);
            while (st.hasMoreTokens())
            {
                excludeSet.add(st.nextToken().toUpperCase());
            }
            // This writes to the settings directly, with the same effect as
            // setExcludedCountriesSet.
            basicSettings.setExcludedCountriesSet(excludeSet);
        }
    }

    /**
     * Get available countries for multicountry scenario.
     *
     * @return set of countries
     */
    public Set<String> getAvailableCountries()
    {
        return availableCountries;
    }

    /**
     * Set available countries for multiCountry scenario.
     *
     * @param availableCountries set of countries
     */
    public void setAvailableCountries(Set<String> availableCountries)
    {
        // The set is stored by reference without a null check, so getAvailableCountries can return
        // null after this call.
        this.availableCountries = availableCountries;
    }
}
