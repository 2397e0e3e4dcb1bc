package com.pb.spectrum.gav;

import com.pb.addressing.util.ValidationUtils;
import com.pb.spectrum.gav.data.GAVException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This Class is scanning the root directory and parses the FNL dictionary and retrieve the country code from
 * properties file and create a mapping country code to directory path.
 * 
 */
public class CountryDataMappingCreator {
    private static Log log = LogFactory.getLog(CountryDataMappingCreator.class);
    private static final String DICTIONARY_DESC = "dictionarydesc.properties";
	private static final String DICTIONARY_PATH = "DICTIONARY_PATH";
    private static final String US = "US";
    private static final String US_DOMESTIC_FILE="dpv.db";
    private static final String US_NON_DOMESTIC_FILE = "city.dir";
    private static final String US_DOMESTIC = "GAV_US_DOM";
    private static final String US_NON_DOMESTIC = "GAV_US_NON_DOM";

    private HashMap<String, List<String>> countryDictionaryMap;
    private Set<String> configCountryPropertySet;
    private Map<String, String> countryPathMap;
    private boolean isInitDone = false;
    private Map<String, String> getCountryCodeMap;

    /**
     * this block of code intialize the maps and the set that will be used later
     */
    private void init() {
        countryPathMap = new HashMap<String, String>();
        countryDictionaryMap = new HashMap<String, List<String>>();
		configCountryPropertySet = new HashSet<String>();
		getCountryCodeMap=new HashMap<String, String>();
		isInitDone = true;
    }

	/**
     * Scans the File System
     * 
     * @param rootDir: Folder with Dictionaries and other data
     * @throws GAVException
     */
	public void scanRootDir(File rootDir, String selectedGAVCountryList, String enumString) throws IOException,
            GAVException {

        // Lazy Initialization
        if (!isInitDone) {
            init();
        }
        // listFiles returns null when the root is missing or is not a directory; then nothing is
        // mapped, not even US.
        File[] files = rootDir.listFiles();

        // If the rootDir doesn't exist in file system this loop won't execute
        if (files != null) {

            // US qualifiers take the root directory itself as the dictionary and never scan its
            // subdirectories. This check runs only when the root can be listed.
            if (enumString.equals(US_DOMESTIC) || enumString.equals(US_NON_DOMESTIC)) {
                configureUSDBPath(rootDir);
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!(file.getName().equals("lib"))) {
                        handleDataDir(file, selectedGAVCountryList);
                    }
                }
            }
        }
	}

    /**
     * configure the US Domestics and Non Domestic Dictionary Path and Map
     * @param rootDir
     * @throws GAVException
     */
    private void configureUSDBPath(File rootDir) throws GAVException
    {
        List<String> usDBList=new ArrayList<String>(1);


        // The first US root must contain city.dir or the scan fails. A later root replaces it only
        // when the stored directory lacks dpv.db and the new one has it. So roots with city.dir
        // then dpv.db end up mapped to the second root.
        if (!(countryDictionaryMap.containsKey(US))) 
            {

                if (isValidDataDirectory(rootDir,US_NON_DOMESTIC_FILE)) 
                {
                    usDBList.add(rootDir.getPath());
                    countryDictionaryMap.put(US, usDBList);
                    return;
                } else 
                {
					throw new GAVException("No valid US dictionary: " + rootDir.getPath());
                }
            } 
        else 
            {
                if (!(isValidDataDirectory(new File(countryDictionaryMap.get(US).get(0)),US_DOMESTIC_FILE))&&isValidDataDirectory(rootDir,US_DOMESTIC_FILE)) {
                    countryDictionaryMap.get(US).remove(0);
                    List<String> usUpdatedDBList = new ArrayList<String>(1);
                    usUpdatedDBList.add(rootDir.getPath());
                    countryDictionaryMap.put(US, usUpdatedDBList);
                    return;
                }
                return;
        }

    }

    private static boolean isValidDataDirectory(File file,String fileName) 
    {
        // java.io.File accepts "/" as a separator on every platform.
        File target=new File(file.getAbsolutePath()+"/"+fileName);
		
        boolean isthere=false;
		
        if(target.exists())
            {
                isthere=true;
            }
        return isthere;

    }

    /**
     * This method parse the data directory and get the registered country name from dictionary description file  
     * 
     * @param dataDir dictionary data path 
     * @throws GAVException
     */
	private void handleDataDir(File dataDir, String selectedGAVCountryList) throws GAVException {
        File[] fileList = dataDir.listFiles();
        String countryCode = null;

        // Look for the dictionary description file and map the country registered in it
        for (File file : fileList) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                if (fileName.equals(DICTIONARY_DESC)) {
                    countryCode = getCountryCode(file);
                    if (countryCode != null) {
                        String countryCodeVal = null;
                        // Any code containing XWG is labelled "World" instead of using a
                        // country-name lookup.
                        if (countryCode.contains("XWG")) {
                            countryCodeVal = "World";
                        } else {
                            countryCodeVal = ValidationUtils.getFullCountryName(countryCode);
                        }

						getCountryCodeMap.put(countryCode, countryCodeVal);
						CreateMapping(dataDir, countryCode, selectedGAVCountryList);
                    }

                }

            }

        }
		setGetCountryCodeMap(getCountryCodeMap);
	}

	private void CreateMapping(File dataDir, String countryCode, String selectedGAVCountryList) {
		int count = 1;
        ArrayList<String> dictionary = new ArrayList<String>();

        StringBuffer pathStr = new StringBuffer();
        List<String> selectedCountry = null;
		if (selectedGAVCountryList != null) {
			selectedCountry = Arrays.asList(selectedGAVCountryList.split("\\s*,\\s*"));

            // The list is split on commas with surrounding whitespace trimmed: "US, CA ,DE" gives
            // [US, CA, DE]. "ALL" counts only as the first entry. A null list maps nothing.
            if ((selectedCountry.contains(countryCode) || selectedCountry.get(0).equals("ALL"))) {
                // each country has many dictionaries so creating a map with unqiue data and 
                // storing the data with country key value
                if (countryPathMap.containsKey(countryCode)) {
                    pathStr = pathStr.append(countryPathMap.get(countryCode));
                }

                if (countryDictionaryMap.containsKey(countryCode)) {
                    // This cast holds because every list this class puts into the map is an
                    // ArrayList.
                    dictionary = (ArrayList<String>) countryDictionaryMap.get(countryCode);
                    count = dictionary.size();
                    count++;
                }

                // The set of paths already taken keeps a directory from being added twice when
                // roots overlap or a scan is repeated.
                if (isValidDataDir(dataDir) && !configCountryPropertySet.contains(dataDir.getPath())) {
                    dictionary.add(dataDir.getPath());
                    configCountryPropertySet.add(dataDir.getPath());
                    countryDictionaryMap.put(countryCode, dictionary);
                    if (pathStr.length() > 0) {
                        pathStr.append(";");
                    }
                    // The path string joins parent directories with ';'; for example, /spd/a/d1
                    // then /spd/b/d2 give "/spd/a;/spd/b". It is written back even when this
                    // directory was rejected, so a first rejected directory stores "".
                    pathStr.append(dataDir.getParent());
                    count++;
                }
                countryPathMap.put(countryCode, pathStr.toString());
            }
        }
    }

    private boolean isValidDataDir(File dataDir) {

        FilenameFilter dataFileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only the name suffix is tested, with no dot, so "x.badr" also counts as a data
                // file.
                if (name.endsWith("adr") || name.endsWith("jdr"))
                    return true;
                else
                    return false;
            }
        };
        File[] files = dataDir.listFiles(dataFileFilter);
        if (files != null && files.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * This Method is used to parse the dictionary description file and get the country code 
     * from it.
     * 
     * @param dictionaryDescFile
     * @return the first supported country code, or null if the file could not be read
     * @throws GAVException
     */
    private String getCountryCode(File dictionaryDescFile) throws GAVException {
        String s = null;
        String countryCode = null;
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(dictionaryDescFile);
            Properties properties = new Properties();
            properties.load(inputStream);
            s = properties.getProperty("supportedCountries");

            if (s != null && s.contains(",")) {
                // Only the first listed country is used, untrimmed; "USA,CAN" gives "USA".
                countryCode = s.split(",")[0];
            } else {
                countryCode = s;
            }
        } catch (FileNotFoundException e) {
			log.error("No dictionary description file for: " + dictionaryDescFile.getPath());
			throw new GAVException("No dictionary description file for: " + dictionaryDescFile.getPath());
        } catch (IOException e) {
            // Other read errors are swallowed and null is returned, so handleDataDir skips this
            // directory.
            e.printStackTrace();
		} finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return countryCode;

    }

	/**
	 * @return the country to dictionary directory mapping
	 */
	public HashMap<String, List<String>> getCountryDictionaryMap() {
		// Returns the live map, so callers share and see later scan changes.
		return countryDictionaryMap;
	}

	public Map<String, String> getGetCountryCodeMap() {
		return getCountryCodeMap;
	}

	public void setGetCountryCodeMap(Map<String, String> getCountryCodeMap) {
		this.getCountryCodeMap = getCountryCodeMap;
	}
}
