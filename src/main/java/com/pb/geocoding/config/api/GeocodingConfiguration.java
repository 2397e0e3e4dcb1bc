package com.pb.geocoding.config.api;

import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.DataSet;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Contract for reading, editing and exporting per-country geocoding configuration. Most methods
 * are declared to throw Exception, so callers must handle failures generically.
 */
public interface GeocodingConfiguration {

	/**
	 *
	 * @return a mapping of ISO-3166-alpha-2 strings to a property list detailing mostly IO locations for the Geocoding API
	 * @throws Exception
	 */
	Map<String,Properties> getCountryProperties() throws Exception;

	/**
	 * Create the same data structure as it would be parsed from a properties file, for use in an
	 * interactive environment.
	 * <br><br>
	 * <b>!!!! CAUTION !!!!</b><br>
	 * Any Valid INPUT Data SHOULD ABSOLUTELY BE TRANSIENT, NOT SAVED IN VERSION CONTROL.
	 *
	 * @return Map[String,Properties], mapping a country name to a Properties Object which directs the GeocodingService which data to load
	 * @throws Exception malformed input errors
	 */

	Map<String,Properties> getCountryPropertiesInteractive() throws Exception;

	/**
	 * get a configuration value
	 * @param key property id
	 * @return value
	 */
    Object getConfig(String key) throws Exception;

    /**
     * Whether the returned map is a live view or a copy depends on the implementation. addConfig
     * and setConfig are the declared ways to change it.
     */
    Map<String, Object> getConfigurations() throws Exception;
    
    /**
     * append key value or replace existing key value in the configurations
     * @param key
     * @param value
     */
    void addConfig(String key, Object value);

    /**
     * Build configurations from scratch
     * @param configurations
     */
    void setConfig(Map<String, Object> configurations);
	/**
	 * 
	 * @param output new config file
	 * @throws IOException
	 */
	void createConfigurationFile(File output) throws IOException;
	
	/**
	 * add into this configuration and prepare it for export
	 * @param newOutput
	 */

	void createConfigurationFileMerge(File newOutput) throws Exception;

	/**
	 * generate new configuration from scratch
	 * @param newOutput
	 */
	void createConfigurationFileReplace(File newOutput) throws Exception;
	
	/**
	 * 
	 * @return map of data set types to values
	 */
	Map<String, String> getRoots();

	/**
	 * merge in a dataset
	 * @param country
	 * @param dataSet
	 */
    boolean addDataSetByCountry(String country, DataSet dataSet);

    ConfigCountry getConfigByCountry(String country) throws Exception;

    /**
     * The interface fixes no order for the returned list.
     */
    List<ConfigCountry> getConfigForAllCountries() throws Exception;

	/**
	 * throw away data sets that are not of the name
	 *
	 * @param country
	 * @param dataSets
	 */
	void removeAllOtherDataSetsByCountry(String country, List<String> dataSets) throws Exception;

	/**
	 * The argument has the same shape as the country and dataSets arguments of
	 * removeAllOtherDataSetsByCountry, grouped into one map of lists.
	 */
	void preserverOnly(Map<String, List<String>> giaIncludes) throws Exception;
}
