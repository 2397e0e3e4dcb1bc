package com.zalberio.geocode.util;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class extracts the configuration information for data managers and
 * maps it to the format expected by the geocoder.
 */
public class DataManagerSettingsMapper {

    /**
     * Mapping of sub country to country
     */
    private Map<String, String> subCountriesMapping;

	/** Set of countries defined in the configuration file. */
	private Set<String> availableCountries = null;

    /**
     * Map of the dictionary properties that are used to initialize and 
     * configure data managers. Indexed by <ISO 3166-1 3 Alpha> per element.
     */
    protected Map<String, Properties> countryPropMap = new HashMap<String, Properties>();

    private static final Logger logger = LoggerFactory.getLogger(DataManagerSettingsMapper.class);
	
    /**
     * These sub-countries have no data of their own. They are served by the parent country's
     * dictionaries, e.g. "LIE" is checked as "CHE".
     */
    public DataManagerSettingsMapper() {
        subCountriesMapping = new HashMap<>();
        subCountriesMapping.put("LUX", "BEL");
        subCountriesMapping.put("GLP", "FRA");
        subCountriesMapping.put("GUF", "FRA");
        subCountriesMapping.put("MCO", "FRA");
        subCountriesMapping.put("MTQ", "FRA");
        subCountriesMapping.put("MYT", "FRA");
        subCountriesMapping.put("REU", "FRA");
        subCountriesMapping.put("AND", "ESP");
        subCountriesMapping.put("GIB", "ESP");
        subCountriesMapping.put("SMR", "ITA");
        subCountriesMapping.put("VAT", "ITA");
        subCountriesMapping.put("LIE", "CHE");
    }

    /**
     * Initializes.
     * @param configuration GeocodingConfiguration
     */
	public void init(GeocodingConfiguration configuration) {
        loadSettingFiles(configuration);
        try {
            // The boundary manager and the data manager settings are set up only when the
            // reverse-geocode dictionary class is on the classpath. A NoClassDefFoundError is
            // ignored so that loading still completes without it.
            if(GeocodeUtils.isClass("com.zalberio.mapmarker.common.dp.binary.IReverseGeocodeDataDictionary")){
                // mapPropertiesToGeocoder reorders DICTIONARY_PATHn inside these same Properties
                // objects. The envelope union does not depend on that order.
                CountryBoundaryManager.initialize(countryPropMap);
                mapPropertiesToGeocoder();
            }
        }catch (NoClassDefFoundError e){
        }
	}

    /**
     * Loads the country properties from the given configuration.
     */
    protected void loadSettingFiles(GeocodingConfiguration configuration) {
        try {
            // On failure the error is logged and the previous map is kept.
            countryPropMap = configuration.getCountryProperties();
        } catch (Exception e) {
            logger.error("Error loading settings file: {}", "", e);
        }
    }

	/**
	 * Map the properties of the description file to the properties format expected by the geocoder.
	 */
	public void mapPropertiesToGeocoder() {

		DataManagerSettingsProvider provider = DataManagerSettingsProvider.getInstance();

		for ( Map.Entry<String,Properties> entry : countryPropMap.entrySet() ) {
			Properties properties = entry.getValue();
			// Rewrites DICTIONARY_PATHn in place in the shared Properties, which getCountryPropMap
			// also exposes.
			GeocodeUtils.orderByDictionaryType(entry.getKey(), properties);
			provider.setSettingsForCountry( entry.getKey(), properties );
		}
	}

	/**
	 * Get the properties of the description files
	 * @return Map of Properties contain country-specific data settings
	 */
	public Map<String, Properties> getCountryPropMap() {
		// Only the map is read-only. The Properties values inside it can still be changed.
		return (Collections.unmodifiableMap(countryPropMap));
	}

    /**
     * Determines whether the application is configured to contain data for the
     * specified country.
     * @param isoCountryCode String The country code using ISO 3166-1 3 digit country code format.
     * @return true if the country is configured, false otherwise
     */
    public boolean isCountryConfigured(String isoCountryCode) {
        boolean isCountryConfigured = true;
        // The code is upper-cased, so "fra" matches "FRA". A null code is treated as an empty
        // string.
        isoCountryCode = isoCountryCode != null ? isoCountryCode.toUpperCase() : "";
        String countryTocheck = subCountriesMapping.containsKey(isoCountryCode) ? subCountriesMapping.get(isoCountryCode) : isoCountryCode;
        isCountryConfigured = countryPropMap.containsKey(countryTocheck);
        if (isCountryConfigured) {
            Properties dataConfigurationProperty = countryPropMap.get(countryTocheck);
            if(null != dataConfigurationProperty) {
                // The count is compared as text: a missing count or "0" means not configured,
                // while any other text counts as configured.
                String dictionaryCount = dataConfigurationProperty.getProperty("DICTIONARY_COUNT", "0");
                if("0".equals(dictionaryCount)){
                    isCountryConfigured = false;
                } else {
                    //Check whether the path exist and is a directory.
                    try {
                        // Only the first dictionary path is checked. If it is absent, the File
                        // constructor throws and the country is reported as not configured.
                        String path = dataConfigurationProperty.getProperty("DICTIONARY_PATH1");
                        File testFile = new File(path);
                        if(!testFile.isDirectory()){
                            isCountryConfigured = false;
                        }
                    }
                    catch (Exception ex){
                        isCountryConfigured = false;
                    }
                }
            }
        }

        return isCountryConfigured;
    }

	/**
	 * Gets the ISO codes of the configured countries. The list is built based on countries that have at least one data dictionary defined.
	 * @return Countries configured for geocoding
	 */
	public Set<String> getConfiguredCountries() {
		// Computed on the first call and cached, so later changes to countryPropMap are not
		// reflected.
		if ( availableCountries == null ) {
			Set<String> countries = new HashSet<String>();
			for ( String country : countryPropMap.keySet() ) {
				if ( isCountryConfigured( country ) ) {
					countries.add( country );
				}
			}
			// Add sub-countries
			for (String key: subCountriesMapping.keySet()) {
				// A sub-country is listed only when its parent country is configured.
				if (countries.contains(subCountriesMapping.get(key))) {
					countries.add(key);
				}
			}
			availableCountries = Collections.unmodifiableSet( countries );
		}
		return availableCountries;
	}

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataManagerSettingsMapper{");
        sb.append("subCountriesMapping=").append(subCountriesMapping);
        sb.append(", availableCountries=").append(availableCountries);
        sb.append(", countryPropMap=").append(countryPropMap);
        sb.append('}');
        return sb.toString();
    }
}
