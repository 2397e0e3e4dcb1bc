package com.zalberio.geocode.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.geocode.CharacterSets;
import com.zalberio.geocode.CharsetCountries;
import com.zalberio.geocode.Countries;
import com.zalberio.geocode.CountryNames;
import com.zalberio.geocode.CountrySupport;
import com.zalberio.geocode.DictionaryLanguage;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeConfiguration;
import com.zalberio.geocode.Geocoder;
import com.zalberio.geocode.GeocoderDictionary;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.DataType;
import com.zalberio.geocode.api.Dictionary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.configuration.tree.DefaultConfigurationNode;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.EnumUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationManager {

	private static final Logger logger = LoggerFactory.getLogger(ConfigurationManager.class);
	
	public static final String NAME = "name";
	public static final String OPTIONAL = "optional";
	public static final String VINTAGE = "vintage";
	public static final String VERSION = "version";
	public static final String PROVIDER = "provider";
	public static final String REGION = "region";
	public static final String DESCRIPTION = "description";
	public static final String SUPPORTED_COUNTRIES = "supportedCountries";
	public static final String SUPPORTED_DICTIONARIES = "supportedDictionaries";
	public static final String PRIMARY_COUNTRY = "primaryCountry";
	public static final String PRIMARY_LANGUAGE = "primaryLanguage";
	public static final String GEOCODING_ENGINES = "geocodingEngines";
	public static final String GEOCODING_ENGINE = "geocodingEngine";
    public static final String DATA_TYPE = "dataType";

	private static final String NO_INFORMATION_AVAILABLE = "no information available";
	
	private static DataManagerSettingsMapper dataManagerSettingsMapper;
	private static Map<String, List<Dictionary>> countryToDictionaryMap;
	private static List<Element> localCapabilityElements;
    private static IOException setupException = null;
	
	private final static AtomicBoolean initDone = new AtomicBoolean(false);
	private final static AtomicBoolean initCountryNames = new AtomicBoolean(false);	
	private static Set<CountryNames> countryNamesSet;
	private final static AtomicBoolean initCharsetCountries = new AtomicBoolean(false);
	private static String charsetCountriesString;
	
	protected static Map<String, DictionaryLanguage> dictionaryLanguageMap;	
	
	public static void setDataManagerSettingsMapper(DataManagerSettingsMapper dataMgr) throws GeocodingException {
		dataManagerSettingsMapper = dataMgr;
		// All three lazy flags are cleared so capabilities, country names and charsets are rebuilt
		// against the new mapper.
		initDone.set(false);
		setupException = null;
		initCountryNames.set(false);
		initCharsetCountries.set(false);
		initCapabilities();
		GeocodeConfiguration.reset();
	}

	public static void initCapabilities() {
		// Runs once per reset: setDataManagerSettingsMapper clears the flag to force a reread. The
		// capability list must be assigned before collectAllDictionaryInfo, which reads it.
		if (initDone.compareAndSet(false, true)) {
            try {
                localCapabilityElements = Collections.unmodifiableList(readLocalCapabilitiesFiles());
            }catch(IOException ex) {
            	// The failure is kept and rethrown by collectAllLocalCapabilitiesFiles. The
            	// capability list keeps its previous value, null on first run, which
            	// collectAllDictionaryInfo tolerates.
            	setupException = ex;
            }
	        // Must exist before collectAllDictionaryInfo, because buildDictionary adds each
	        // dictionary's primary language to it.
	        dictionaryLanguageMap = new HashMap<String, DictionaryLanguage>();
	        countryToDictionaryMap = Collections.unmodifiableMap(collectAllDictionaryInfo());                                
	    }	    
	}
	
	public static List<Element> collectAllLocalCapabilitiesFiles() throws IOException {
        if(setupException!=null) {
            throw setupException;
        }
		return localCapabilityElements;
	}	
	
	private static List<Element> readLocalCapabilitiesFiles() throws IOException {
		Map<String, Element> elementMap = new HashMap<>();
		// read files from common location
		getCapabilitiesFiles(elementMap, Geocoder.getConfigurationLocation());
		// read files from per country locations	
		Map<String, Properties> map = dataManagerSettingsMapper.getCountryPropMap();
		for (Map.Entry<String, Properties> entry : map.entrySet()) {
			Properties properties = entry.getValue();
			int count = 1;
			String countStr = properties.getProperty("DICTIONARY_COUNT");
			if (countStr != null) {
				try {
					// A missing count means one dictionary and an unparsable count means none; a
					// count below 1 also reads no paths.
					count = Integer.valueOf(countStr);
				} catch (NumberFormatException ex) {
					count = 0;
				}				
			}
			
			for (int i = 1; i <= count; i++) {
				String dir = properties.getProperty("DICTIONARY_PATH" + i);
				if (dir != null) {
					getCapabilitiesFiles(elementMap, Paths.get(dir));
				}
			}
        }
		return new ArrayList<>(elementMap.values());
	}	
	
	/**
	 * Returns a <b>copy<b> of the underlying dictionary map.
	 * 
	 * @return dictionary map
	 */
	public static Map<String, List<Dictionary>> getDictionaryMap() {
		// Each dictionary is copied via GeocoderDictionary, so callers can change the result
		// without touching the shared map.
		HashMap<String, List<Dictionary>> copyMap = new HashMap<String, List<Dictionary>>();
		for (String key : countryToDictionaryMap.keySet()) {		
			List<Dictionary> otherList = countryToDictionaryMap.get(key);
			ArrayList<Dictionary> myList = new ArrayList<Dictionary>();
	        for (Dictionary otherDict : otherList) {
	             myList.add(new GeocoderDictionary(otherDict));
	        }
			copyMap.put(key, myList);
		}
		return copyMap;
	}
	
	
	protected static Map<String, List<Dictionary>> collectAllDictionaryInfo() {		
		HashMap<String, String> countryMap = new HashMap<>();
		HashSet<String> localGeocodingEngines = new HashSet<>();
        if (localCapabilityElements != null && !localCapabilityElements.isEmpty()) {
            for (Element element : localCapabilityElements) {
                String primary = element.getChildText(PRIMARY_COUNTRY);
                // Capability files for "USA" never contribute here, though USA can still be
                // reached through the country properties keys added below.
                if ("USA".equals(primary)) {
                    continue;
                }
                localGeocodingEngines.add(primary);
                String otherCountries = element.getChildText(SUPPORTED_COUNTRIES);
                // A supported-countries list is kept only if it has a comma after its first
                // character, i.e. names more than one country; buildDictionary then uses it
                // instead of the primary country.
                if (otherCountries != null && otherCountries.indexOf(',') > 0) {
                    countryMap.put(primary, otherCountries);
                }
            }
        }
		localGeocodingEngines.addAll(dataManagerSettingsMapper.countryPropMap.keySet());
		Map<String, List<Dictionary>> masterMap = new HashMap<>();
		Map<String, Properties> map = dataManagerSettingsMapper.getCountryPropMap();
		for (String countryKey : localGeocodingEngines) {
			Properties properties = map.get(countryKey);
            if(properties == null)
                continue;

			int count = 1;
			String countStr = properties.getProperty("DICTIONARY_COUNT");
			if (countStr != null) {
				try {
					count = Integer.valueOf(countStr);
				} catch (NumberFormatException ex) {
					count = 0;
				}				
			}
		
			// Countries with no dictionaries, or whose dictionaries all failed to load, are left
			// out of the map.
			if (count == 0)
				continue;
			
			List<Dictionary> dictionaryList = new ArrayList<>();
			
			for (int i = 1; i <= count; i++) {
				String dir = properties.getProperty("DICTIONARY_PATH" + i);
				Dictionary dictionary = buildDictionary(dir, countryKey, countryMap.get(countryKey), i);
				if (dictionary != null) {
					dictionaryList.add(dictionary);
				}
            }
			if (dictionaryList.size() > 0) {
				masterMap.put(countryKey, dictionaryList);
			}
		}
		return masterMap;
	}
	
	/**
	 * Build a new <tt>Dictionary</tt> object for a given dictionary directory and
	 * country code
	 * 
	 * @param path the dictionary directory
	 * @param country the country code
	 * @param supplementalCountries if set, the supported countries<br>
	 * if {@code null}, the country code is the supported one
	 * @param sourceDictionary the 1-based index of the dictionary
	 * @return a dictionary or {@code null}
	 */
	protected static Dictionary buildDictionary(String path, String country, 
			String supplementalCountries, int sourceDictionary) {
		Dictionary dictionary = new GeocoderDictionary();
		dictionary.setPath(path);
		File file = new File(path, "dictionarydesc.properties");
		try {
			// Descriptor lookup order: dictionarydesc.properties, then dictionarydesc.txt, else a
			// placeholder dictionary with no country support.
			if (file.exists()) { // first look for dictionarydesc.properties
				Properties properties = new Properties();
				try (FileInputStream in = new FileInputStream(file)) {
					properties.load(in);
				}
				dictionary.setVintage(properties.getProperty(VINTAGE));
				dictionary.setSource(properties.getProperty(PROVIDER));
				dictionary.setRegion(properties.getProperty(REGION));
				CountrySupport countrySupport = buildCountrySupportWithCountryList(
						properties.getProperty(SUPPORTED_COUNTRIES), null);
				String description = properties.getProperty(DESCRIPTION);
				if (description != null) {
					// The lower-cased copy is only for data type detection; the stored description
					// keeps its original case.
					description = description.toLowerCase();
				}
                String dataType = properties.getProperty(DATA_TYPE);
				countrySupport.setSupportedDataTypes(
						getDictionaryDataTypesFromDirectory(path, country, dataType, description));
				dictionary.setCountrySupportInformation(buildCountrySupportSet(countrySupport));
				dictionary.setDescription(properties.getProperty(DESCRIPTION));
				dictionary.setRepositoryName(properties.getProperty(DESCRIPTION));	
				/* primary language key and value reading and storing */
				String language = properties.getProperty(PRIMARY_LANGUAGE);
				if (language != null) {
					DictionaryLanguage dictionaryLanguage = dictionaryLanguageMap
							.containsKey(country) ? dictionaryLanguageMap
							.get(country) : new DictionaryLanguage();
					// Stored under the 0-based index as a string, the key getPrimaryLanguage
					// expects; e.g. the first dictionary is "0".
					dictionaryLanguage.addDictionaryLanguage(String.valueOf(sourceDictionary - 1), language);
					dictionaryLanguageMap.put(country, dictionaryLanguage);
				}
				return dictionary;
			} else {
				file = new File(path, "dictionarydesc.txt");
				if (file.exists()) { // next look for dictionarydesc.txt file
					BufferedReader reader = new BufferedReader(
							new FileReader(file));
					String desc = reader.readLine();
					reader.close();
					processDictionarySearchOrderDescription(dictionary, 
							desc, country, supplementalCountries);
					return dictionary;
				} else {
					dictionary.setDescription(NO_INFORMATION_AVAILABLE);
					dictionary.setRepositoryName(NO_INFORMATION_AVAILABLE);
					return dictionary;
				}
			}
		} catch (IOException ex) {
			// An unreadable descriptor yields null, which collectAllDictionaryInfo skips.
			return null;
		}
	}

	private static void processDictionarySearchOrderDescription(Dictionary dict, 
			String desc, String countryCode, String supplementalCountries) {
		if (desc == null) {
			return;
		}
		dict.setRepositoryName(desc);
		dict.setDescription(desc);
		// Only the last '.' becomes '_', so the vintage splits into two parts; a '.' at index 0 is
		// left as is. Example: "A_B_SRC_NAME_12.5" gives parts [A, B, SRC, NAME, 12, 5], vintage
		// "12.5" and source "SRC_NAME".
		int idx = desc.lastIndexOf('.');
		if (idx > 0) {
			StringBuilder stringBuilder = new StringBuilder(desc);
			stringBuilder.setCharAt(idx, '_');
			desc = stringBuilder.toString();
		}
		String[] parts = desc.split("_");
		// At least four parts are needed for the two leading parts plus the two vintage parts;
		// shorter descriptions keep only the name and description set above.
		if (parts.length < 4) {
			return;
		}
		// the last two parts form the vintage
		StringBuilder sb = new StringBuilder(parts[parts.length - 2]);
		sb.append('.').append(parts[parts.length - 1]);
		dict.setVintage(sb.toString());
		String country = countryCode;
		// A multi-country list replaces the single code for supported countries, while data types
		// are still detected with the primary code.
		if (supplementalCountries != null) {
			country = supplementalCountries;
		}
		CountrySupport cs = buildCountrySupportWithCountryList(country, countryCode);
		cs.setSupportedDataTypes(getDictionaryDataTypesFromDirectory(dict.getPath(), countryCode, null, desc.toLowerCase()));
		dict.setCountrySupportInformation(buildCountrySupportSet(cs));
		
		/*
		 * look for 2nd,3rd ... part of dictionary name VERSION.DICTIORNAME
		 */
		sb.setLength(0);

		// Parts from index 2 up to the vintage are rejoined with '_' to form the source; with
		// exactly four parts this is empty and no source is set.
		for (int i = 2; i < parts.length - 2; i++) {
			if (sb.length() != 0) {
				sb.append('_');
			}
			sb.append(parts[i]);
		}
		
		if (sb.length() > 0) {
			dict.setSource(sb.toString()); // assume this is source
		}
	}
	
	private static CountrySupport buildCountrySupportWithCountryList(String countries, String country) {
		CountrySupport cs = new CountrySupport();
		if (countries != null) {
			// Splits on commas and spaces alike, so "CAN, USA" and "CAN,USA" give the same set;
			// duplicates collapse.
			StringTokenizer st = new StringTokenizer(countries, ", ");
			HashSet<String> countrySet = new HashSet<>(st.countTokens());
			while (st.hasMoreTokens()) {
				countrySet.add(st.nextToken());
			}
			cs.setSupportedCountries(countrySet);
		} else {
			// With no list the set holds just the given code, which may be null.
			HashSet<String> countrySet = new HashSet<>(1);
			countrySet.add(country);
			cs.setSupportedCountries(countrySet);
		}
		return cs;
	}
	
	private static Set<CountrySupport> buildCountrySupportSet(CountrySupport countrySupport) {
		HashSet<CountrySupport> countrySupports = new HashSet<>(1);
		countrySupports.add(countrySupport);
		return countrySupports;
	}
	
    
	/**
	 * Read all the capabilities files in a directory and put the root <code>Element</code> of each
	 * into a Map keyed by the first three characters of the file name.<br>
	 *
	 * @param map Map of eventual collection of Elements
	 * @param dir the starting directory
	 * @throws IOException if a capabilities file cannot be read or parsed
	 *
	 */
	private static void getCapabilitiesFiles(Map<String, Element> map, Path dir) throws IOException {
		File dataDir = dir.toFile();
		// listFiles returns null when the path is not a readable directory, in which case nothing
		// is added.
		File[] capabilityFiles = dataDir.listFiles(CommonFileUtils.capabilitiesFileNameFilter);
		if (capabilityFiles != null) {
			for (File capabilityFile : capabilityFiles) {
				try {
					SAXBuilder builder = new SAXBuilder();
					Document doc = builder.build(capabilityFile);
                    // Elements are keyed by the first three characters of the file name, so a
                    // later file with the same prefix replaces an earlier one; per-country
                    // directories are read after the common location and so take precedence.
                    String key = capabilityFile.getName().substring(0, 3);

					Element element = doc.getRootElement();
					String primary = element.getChildText(PRIMARY_COUNTRY);
					// With no mapper set every file is kept; otherwise a file whose primary
					// country is not configured is dropped.
					boolean skip = dataManagerSettingsMapper != null &&
							primary != null && !dataManagerSettingsMapper.isCountryConfigured(primary.toUpperCase());
					if (!skip) {
						map.put(key, doc.getRootElement());
					}
				} catch (JDOMException ex) {
					throw new IOException("cannot read capabilities file " + capabilityFile, ex);
				} catch (IOException ioex) {
					throw new IOException("cannot read capabilities file " + capabilityFile, ioex);
				}				
			}
		}
	}
	
	public static XMLConfiguration collectAllMatches(List<Element> localCapabilities) {
		ArrayList<ConfigurationNode> collectionElement = new ArrayList<>();
		if (localCapabilities != null) {
			for (Element local : localCapabilities) {
				collectionElement.add(buildEngineDescription(local));
			}
		}
		XMLConfiguration xmlConfiguration = new XMLConfiguration();
		// A null or empty list still yields an empty geocodingEngines node.
		xmlConfiguration.addNodes(GEOCODING_ENGINES, collectionElement);
		return xmlConfiguration;
	}
	
	private static ConfigurationNode buildEngineDescription(Element element) {
		ConfigurationNode engineElement = new DefaultConfigurationNode(GEOCODING_ENGINE);
		addString(engineElement, NAME, element.getChildText(NAME));
		addString(engineElement, VINTAGE, element.getChildText(VINTAGE));
		addString(engineElement, VERSION, element.getChildText(VERSION));
		addString(engineElement, PRIMARY_COUNTRY, element.getChildText(PRIMARY_COUNTRY));
		addString(engineElement, SUPPORTED_COUNTRIES, element.getChildText(SUPPORTED_COUNTRIES));	
		addString(engineElement, SUPPORTED_DICTIONARIES, element.getChildText(SUPPORTED_DICTIONARIES));
		return engineElement;		
	}
	
	private static void addString(ConfigurationNode base, String key, String value) {
		// Null or empty values add no child node.
		if (value != null && !value.isEmpty()) {
			ConfigurationNode element = new DefaultConfigurationNode(key);
			element.setValue(value);
			base.addChild(element);
		}
	}
	
	protected static Set<DataType> getDictionaryDataTypesFromDirectory(String dir, String country, 
	        String dataType, String descLowerCase) {
		Set<DataType> types = new HashSet<>();
		if (country == null) {
			return types;
		}
		// XWG is given area and postal support without scanning its directory.
		if ("XWG".equals(country)) { // assume full support for this country
			types.add(DataType.AREA_NAME_3);
			types.add(DataType.POST_CODE_1);
			return types;
		}
		File dataDir = new File(dir);
		File[] files = dataDir.listFiles(CommonFileUtils.geographicFilenameFilter); // hunt for Admnm0 
		if (files != null && files.length > 0) {
			types.add(DataType.AREA_NAME_3);
		}
		files = dataDir.listFiles(CommonFileUtils.postalFilenameFilter);  // hunt for postal0
		if (files != null && files.length > 0) {
			types.add(DataType.POST_CODE_1);
		}
		
		if (StringUtils.isNotEmpty(dataType)) {
            DataType dataTypeTemp = null;
            // EnumUtils.isValidEnum is case-sensitive, so only an exact constant name is accepted;
            // anything else falls back to the file and description heuristic.
            if (EnumUtils.isValidEnum(DataType.class, dataType)) {
                dataTypeTemp = DataType.valueOf(dataType.toUpperCase());
            }
            if (dataTypeTemp != null) {
                types.add(dataTypeTemp);
            } else {//invalid data type!
                addDataTypesAlternate(dataDir, types, country, descLowerCase);
            }
        } else {
            addDataTypesAlternate(dataDir, types, country, descLowerCase);
        }

		return types;
	}
	
    private static void addDataTypesAlternate(File dataDir, Set<DataType> types, String country,
            String descLowerCase) {
        if (isPointDictionary(dataDir, country, descLowerCase)) {
            types.add(DataType.POINT);
        } else {
            types.add(DataType.STREET);
        }
    }
    
	private static boolean isPointDictionary(File dataDir, String country, String descLowerCase) {
       File[] files = dataDir.listFiles(CommonFileUtils.cggePointFilenameFilter);
       if (files != null && files.length > 0) {
           return true;
       }
       
       // country is non-null here because getDictionaryDataTypesFromDirectory returns early on
       // null.
       if (country.equals("AUS") && descLowerCase != null && descLowerCase.contains("gnaf")) {
           return true;
       }
       
       // Plain substring checks: any description containing "pt", "pnt" or "point" anywhere counts
       // as a point dictionary.
       if (descLowerCase != null && (descLowerCase.contains("point") || descLowerCase.contains("pt")
               || descLowerCase.contains("pnt"))) {
           return true;
       }
       
       return false;
	}

	protected static Set<CountryNames> buildCountryNames() {
		Set<CountryNames> countryNamesSet = new HashSet<>();
		ObjectMapper maapper = new ObjectMapper();
		File file = new File(Geocoder.getConfigurationLocation().toAbsolutePath().toString(), "alternateCountryNames.json");
		try {
			InputStream inputStream;
			// A file in the configuration location takes precedence over the classpath resource.
			if (file.exists()) {
				inputStream = new FileInputStream(file);
			} else {
				inputStream = ConfigurationManager.class.getResourceAsStream("/alternateCountryNames.json");
			}
			if (inputStream == null) {
				throw new GeocodingException(String.format("Required resource missing %s", "alternateCountryNames.json"),
						ExceptionCode.INVALID_CONFIGURATION);
			}
			Countries countries = maapper.readValue(new InputStreamReader(inputStream, "UTF-8"), Countries.class);
			countryNamesSet = countries.getCountries();
		} catch (JsonGenerationException e) {
			// Read failures are only logged and an empty set is returned; the init flag stays set,
			// so there is no retry until the next reset.
			logger.error("An error occurred while reading country names", e);
		} catch (JsonMappingException e) {
			logger.error("An error occurred while reading country names", e);
		} catch (IOException e) {
			logger.error("An error occurred while reading country names", e);
		} catch (GeocodingException e) {
			logger.error("An error occurred while reading country names", e);
		}
		return countryNamesSet;
	}

	private static synchronized void initCountryNamesSet() {
		if (initCountryNames.compareAndSet(false, true)) {
			countryNamesSet = buildCountryNames();
		}
	}

	/** Check if the provided country is a valid ISO3 country code. If not, return the primary name
	 *  for the country, if the provided country exists in the country's list of alternate names, else return
	 *  the provided country name. The provided country name is case-insensitive.
	 *  
	 * @param country the name of the country
	 * @return the primary name of the country if the specified countryName exists in the list of alternate
	 * names else return the provided country
	 */
	public static String getISO3CountryFromDatabase(String country) {
		initCountryNamesSet();
		if (country != null) {
			country = country.toUpperCase();
		}
		// Input is upper-cased before comparison, so names in the file only match if stored in
		// upper case; with no match the upper-cased input is returned.
		for (CountryNames countryNames : countryNamesSet) {
			if (countryNames.getPrimary().equals(country)) {
				return country;
			}
			if (countryNames.getAltNames().contains(country)) {
				return countryNames.getPrimary();
			}
		}
		return country;
	}

    /** Validate the provided string is a valid country name, using ISO3 format
     *
     * @param country the name of the country
     * @return whether the provided string is valid
     */
    public static boolean isISO3Valid(String country) {
        initCountryNamesSet();
        if (country != null) {
            country = country.toUpperCase();
            for (CountryNames countryNames : countryNamesSet) {
                if (countryNames.getPrimary().equals(country)) {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Return a collection of country names (primary and alternative ones) for a give country
	 * @param country Name of the country
	 * @return Collection of country names (primary and alternative)
	 */
	public static CountryNames getCountryNames(String country) {
		// Loaded once; later calls reuse the cached set.
		initCountryNamesSet();
		if (country != null) {
			country = country.toUpperCase();
		}
		for (CountryNames countryNames : countryNamesSet) {
			if (countryNames.getPrimary().equals(country)) {
				return countryNames;
			}
			if (countryNames.getAltNames().contains(country)) {
				return countryNames;
			}
		}
		return null;
	}
	
     /**
     * Return primary language of a given dictionary of a given country
     * 
     * @param country Name of the country
     * @param sourceDictionary the 0-based index of the dictionary
     * @return primary language, or {@code null} if not known
     */	
	public static String getPrimaryLanguage(String country, String sourceDictionary) {
		String lang = null;
        try {
			DictionaryLanguage dictionaryLanguage = dictionaryLanguageMap
					.get(country);
			// Any failure, such as an unknown country, is swallowed and yields null.
			lang = dictionaryLanguage.getDictionaryLanguage().get(
					sourceDictionary);
		} catch (Exception e) {
			// eat this exception
		}
        return lang;
	}
	
	
	/**
	 * Check the begining or end of a String for a country name
	 * 
	 * If found, update as side effect and return the found country; otherwise, return null.
	 * 
	 * @param possibleCountry
	 * @return country names found if not error
	 */
	public static CountryNames findCountryNameOnEndsOfString(StringBuilder possibleCountry) {
		if (possibleCountry == null || possibleCountry.length() == 0) {
			return null;
		}
		// A whole-string match clears the builder; otherwise the first name found at either end is
		// removed, and with several candidates the winner depends on set iteration order.
		CountryNames names = getCountryNames(possibleCountry.toString());
		if (names != null) {
			possibleCountry.replace(0, possibleCountry.length(), "");
			return names;
		}
		String upperString = possibleCountry.toString().toUpperCase();
		// countryNamesSet is loaded by the getCountryNames call above.
		for (CountryNames countryNames : countryNamesSet) {
			String name = countryNames.getPrimary();
			if (findStringAtStartOrEnd(upperString, possibleCountry, name)) {
				return countryNames;
			}
			for (String alt : countryNames.getAltNames()) {
				if (findStringAtStartOrEnd(upperString, possibleCountry, alt)) {
					return countryNames;
				}
			}
		}
		return null;		
	}
	
	/**
	 * Search for a string in the beginning or end of a string builder; 
	 * side effect on sb is to remove the found string, if true is returned
	 * else any <tt>sb</tt> value is unchanged<br>
	 * <br>
	 * Both <tt>uppercaseString</tt> and <tt>sb</tt>
	 * must be equal ignoring case, else method returns false<br>
	 * <br>
	 * Method allows for the string being searched for to be terminated by a 
	 * space for the two ends search
	 * 
	 * @param uppercaseString the upper case form of <tt>sb</tt>
	 * @param sb the string builder to be screened
	 * @param stringToFind the string to be removed if found
	 * @return {@code true} if <tt>stringToFind</tt> was found and deleted, {@code false} otherwise
	 */
	protected static boolean findStringAtStartOrEnd(String uppercaseString, final StringBuilder sb,
			final String stringToFind) {
		if (uppercaseString == null || sb == null || stringToFind == null) {
			return false;
		}
		// stringToFind is compared against the upper-case form, so it only matches when it is
		// itself upper case; sb is edited at the same offsets, which is why both strings must have
		// equal length and content apart from case.
		if (!uppercaseString.equalsIgnoreCase(sb.toString())) {
			return false;
		}
		final int lenToFind = stringToFind.length();
		if (lenToFind > uppercaseString.length()) {
			return false;
		}
		// lastIndexOf finds the final occurrence, so the start branch only fires when that is also
		// the sole one. The third branch covers a name that also appears later, e.g. sb "AB CAB"
		// with "AB": the last hit at 4 has no space before it, but the one at 0 is followed by a
		// space, giving "CAB".
		int foundIdx = uppercaseString.lastIndexOf(stringToFind);
		if (foundIdx < 0) {
			return false;
		}
		int totalLen = foundIdx + lenToFind;
		// A match at the start counts only if it covers the whole string or ends at a space, so
		// "FRANCE PARIS" loses "FRANCE" but "FRANCEVILLE" is left alone.
		if (foundIdx == 0 && (uppercaseString.length() == totalLen || uppercaseString.charAt(totalLen) == ' ')) {
			//found the string to find at the beginning of final string, possibly terminated by a space at most
			sb.replace(0, lenToFind, "");
			// now remove any leading spaces
			String remaining = sb.toString();
			if (remaining.length() > 0) {
				sb.replace(0, remaining.length(), remaining.trim());
			}
			return true;
		} else if (foundIdx > 0
				&& totalLen == uppercaseString.length() && uppercaseString.charAt(foundIdx - 1) == ' ') {
			//found the string to find at the end of final string with leading space
			sb.delete(foundIdx-1, totalLen);
			return true;
		} else if (totalLen < uppercaseString.length() && uppercaseString.indexOf(stringToFind) == 0 
				&& uppercaseString.charAt(totalLen) == ' ') {
			//found the string to find at the beginning of final string, terminated by a space
			sb.replace(0, lenToFind, "");
			// now remove any leading spaces
			String remaining = sb.toString();
			if (remaining.length() > 0) {
				sb.replace(0, remaining.length(), remaining.trim());
			}			
			return true;
		}
		return false;
	}
	
	public static String getCharsetCountriesAsString() {
		if (initCharsetCountries.compareAndSet(false, true)) {
			Set<CharsetCountries> set = buildSupportedCharsets();
			StringBuilder sb = new StringBuilder();
			if (set != null) {
				for (CharsetCountries value : set) {
					// Each charset becomes its name and countries followed by ':', e.g. "NAME A B
					// :NAME2 C :"; built once and cached until reset.
					sb.append(value.getName()).append(' ');
					for (String country : value.getCountries()) {
						sb.append(country).append(' ');
					}
					sb.append(':');
				}
			}
			charsetCountriesString = sb.toString();
		}
		return charsetCountriesString;
	}
	
	protected static Set<CharsetCountries> buildSupportedCharsets() {
		Set<CharsetCountries> charsetCountriesSet = new HashSet<>();
		ObjectMapper mapper = new ObjectMapper();
		File file = new File(Geocoder.getConfigurationLocation().toAbsolutePath().toString(),
				"supportedCharsets.json");
		try {
			InputStream inputStream;
			if (file.exists()) {
				inputStream = new FileInputStream(file);
			} else {
				inputStream = ConfigurationManager.class.getResourceAsStream("/supportedCharsets.json");
			}
			if (inputStream == null) {
				throw new GeocodingException(String.format("Required resource missing %s", "supportedCharsets.json"),
						ExceptionCode.INVALID_CONFIGURATION);
			}
			CharacterSets countries = mapper.readValue(new InputStreamReader(inputStream, "UTF-8"), CharacterSets.class);
			charsetCountriesSet = countries.getCharsets();
		} catch (JsonGenerationException e) {
			logger.error("An error occurred while reading country names", e);
		} catch (JsonMappingException e) {
			logger.error("An error occurred while reading country names", e);
		} catch (IOException e) {
			logger.error("An error occurred while reading country names", e);
		} catch (GeocodingException e) {
			logger.error("An error occurred while reading country names", e);
		}
		return charsetCountriesSet;
	}
}
