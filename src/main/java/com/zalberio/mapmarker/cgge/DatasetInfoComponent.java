package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;

import java.util.Properties;

/**
 * A part of the engine configured per country: it reads its configuration
 * /com/zalberio/mapmarker/&lt;CC&gt;/config/&lt;CC&gt;&lt;suffix&gt;.properties, in its most specific variant
 * (data set, geocode type, language).
 */
public class DatasetInfoComponent {

	/**
	 * The configuration of the country for the language, or null when there is none.
	 */
	protected Properties getConfiguration(String country, String language, String suffix) {
		return getConfiguration(country, language, suffix, null, null);
	}

	/**
	 * The configuration of the country for the language, data set and geocode type, or null
	 * when there is none.
	 */
	protected Properties getConfiguration(String country, String language, String suffix, String dataSetName,
			String typeName) {
		try {
			return CGGEResourceBundle.getBundle(CGGEResourceBundle.buildBaseConfigName(country, suffix), dataSetName,
					language, typeName);
		}
		catch (CGGEInternalException e) {
			return null;
		}
	}
}
