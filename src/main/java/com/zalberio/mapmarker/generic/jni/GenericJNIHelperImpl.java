package com.zalberio.mapmarker.generic.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public abstract class GenericJNIHelperImpl extends StandardJNIHelperImpl {

	/** 
	 * Constructs a GenericJNIHelperImpl for the given country.
	 * 
     * @param country ISO country code (e.g. "US" or "UK")
     */
	public GenericJNIHelperImpl(String country) {
		super(country);
	}

	/**
	 * Returns a bitmask value indicating which type of database data is available
	 * for each dictionary.
	 */
	public int checkDBAvailabilityGeocodeType() {
		return 201;
	}

	/**
	 * Builds the data manager settings for this country from the paths that are switched on. At
	 * least one of useAD or useUD must be true, because the joined path string is tokenized
	 * without a null check.
	 */
	public void setDataPaths(String searchPath, String dataPath, boolean useAD, boolean useUD) {
		String allPaths = null;
    	if (useAD) {
    		allPaths = searchPath;
    	}
    	if (useUD) {
    		if (allPaths != null)
    			allPaths += File.pathSeparator + dataPath;
    		else
    			allPaths = dataPath;
    	}
		// Empty entries disappear here. For example, ";/data" on a ';' separator platform yields
		// the single path "/data".
		StringTokenizer pathsTokenizer = new StringTokenizer(allPaths, File.pathSeparator, false);
		String[] paths = new String[pathsTokenizer.countTokens()];
		int i=0;
		while (pathsTokenizer.hasMoreTokens()) {
			paths[i++] = pathsTokenizer.nextToken();
		}
		Properties dataSettings = DataManagerSettingsProvider.convertPathsToSettings(paths);
		dataSettings.setProperty("DO_NOT_PRE_INIT" , "");

		// Load country settings from file and merge them
		mergeWithSettingsFromFile(dataSettings);

		addLocalSettings(dataSettings);

		DataManagerSettingsProvider.getInstance().setSettingsForCountry(getCountry() , dataSettings);
	}
    
	private void mergeWithSettingsFromFile(Properties dataSettings) {
		Properties settingsFromFile;
		try {
			settingsFromFile = DataManagerSettingsProvider.getSettingsFileProperties(getCountry());
		} catch (IOException IOEx) {
			// A missing or unreadable settings file is not an error. Only the path-derived
			// settings are kept.
			return;
		}

		// Dictionary count and path keys are skipped so the file cannot override the paths built
		// from the arguments. Every other key, including DO_NOT_PRE_INIT, is overwritten by the
		// file.
		Enumeration keys = settingsFromFile.keys();
		while (keys.hasMoreElements()) {
			String keyValue = (String)keys.nextElement();

			if(!keyValue.startsWith("DICTIONARY_COUNT") && !keyValue.startsWith("DICTIONARY_PATH"))
				dataSettings.put(keyValue, settingsFromFile.getProperty(keyValue));
		}
    }

	/**
	 * Return input address fields that can be used for database 
	 * availability checking
	 */
	@Override
	public String[] getDBAvailabilityStrings(CandidateAddress input) {
    	String dbTestStrings[] = super.getDBAvailabilityStrings(input);
    	if (input != null)
    		dbTestStrings[0] = input.getGenericField1();
    	return dbTestStrings;
    }
    
}
