/*
 * Lets a caller supply country settings directly rather than through a GeocodingConfiguration,
 * then runs the same boundary and settings setup as init, registers itself with
 * ConfigurationManager and initializes capabilities.
 */
package com.zalberio.geocode.util;

import com.zalberio.geocode.GeocodingException;

import java.util.Map;
import java.util.Properties;

/**
 * 
 * Extension of DataManagerSettingsMapper which can be used standalone.
 */
public class ExternalDataManagerSettingsMapper extends DataManagerSettingsMapper {

	private Properties initProperties;
	
	public void setProperties(Map<String,Object> countryPropertiesMap, Properties initProperties) throws GeocodingException {
		
		// Each value must be a Properties or the cast throws ClassCastException; entries are
		// merged into countryPropMap, replacing same keys.
		for (Map.Entry<String, Object> entry : countryPropertiesMap.entrySet()) {
			 countryPropMap.put(entry.getKey(), (Properties)entry.getValue());
		}
		this.initProperties = initProperties;
		
		postOperations();
	}

    private void postOperations() throws GeocodingException {
        try {
            if(GeocodeUtils.isClass("com.zalberio.mapmarker.common.dp.binary.IReverseGeocodeDataDictionary")){
                // Boundaries load only on the first initialization; a later call keeps the earlier
                // envelopes.
                CountryBoundaryManager.initialize(countryPropMap);
                mapPropertiesToGeocoder();
            }
        }catch (NoClassDefFoundError e){
        }
        //Register the extended DataManagerSettingsMapper with ConfigurationManager.
        ConfigurationManager.setDataManagerSettingsMapper(this);

        //Initialize the capabilities before returning.
        ConfigurationManager.initCapabilities();
    }

    public Properties getInitProps() {
		return this.initProperties;
	}
}
