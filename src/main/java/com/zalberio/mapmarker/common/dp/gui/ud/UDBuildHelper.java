package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.tab.TABException;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.MITable;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Finds UD build data per country and locale and caches it in a plain, unsynchronized HashMap.
 * Also checks dictionary and output paths.
 */
public class UDBuildHelper {
	
	private final static String emptyString = "";
	private Map dataCache = new HashMap();
	
	/**
	 * Returns a List of iso3 country codes for which metadata is available
	 * 
	 * @return a List containing String iso3 country codes
	 */
	public List availableCountries(){
		ISO3166[] supportedCountries = GeocodableAddressFactory.getVersionDescriptor().getSupportedCountries();
		List countryCodes = new ArrayList(supportedCountries.length);
		for (int i=0;i<supportedCountries.length;i++) {	
			ISO3166 iso3166 = supportedCountries[i];
			String iso3Country = iso3166.getISO3Country();
			// A country counts as available only when its locale-free build data file exists, e.g.
			// FRA_UDBuildData.xml.
			URL url = findResource(iso3Country,iso3Country + "_UDBuildData" + ".xml");
			if (url != null) {
				countryCodes.add(iso3Country);
			}
		}
		return countryCodes;
	}
	
	
	/**
	 * Given a country code, returns a String containing the Absolute path of a geodictionary
	 * for the country.
	 * 
	 * @param countryCode the iso3 country code.
	 * @return a String containing the absolute geodictionary path.
	 */
	public String getDatasetPath(String countryCode){
        try
        {
            Properties props = DataManagerSettingsProvider.getSettingsFileProperties(countryCode);
            // Paths are numbered from 1, e.g. a count of 2 checks DICTIONARY_PATH1 then
            // DICTIONARY_PATH2, and the first valid one wins. A missing or non-numeric count
            // throws NumberFormatException, which ends in the empty string.
            Integer count = Integer.valueOf(props.getProperty("DICTIONARY_COUNT"));
            for(int i = 1; i <= count.intValue(); i++)
            {
                String dictionaryPath = props.getProperty((new StringBuffer()).append("DICTIONARY_PATH").append(i).toString());
                dictionaryPath = dictionaryPath + File.separator + "sac2fn.mmj";
                
                if(isValidAddressDictionary(dictionaryPath, countryCode))
                    return dictionaryPath;
            }

            return emptyString;
        }
        catch(NumberFormatException e)
        {
            return emptyString;
        }
        catch(NullPointerException e)
        {
            return emptyString;
        }
        catch(IOException ioe)
        {
            return emptyString;
        }
	}

	/**
	 * Determine whether the supplied absolute geodictionary path points to a geodictionary
	 * for the specified country code
	 * 
	 * @param path the absolute path of a geodictionary
	 * @param countryCode the country code.
	 * @return true if the path is a valid geodictionary for the specified country code
	 */
	public boolean isValidAddressDictionary(String path, String countryCode){
		if (path == null || path.length() == 0)
			return false;
		
		File file = new File(path);
		if (!file.exists())
		    return false;
        
        // Validity depends on the country stored in any .jdr file in the same folder, not on the
        // file itself. The match ignores case.
        File parent = file.getParentFile();
        File[] jdrs = parent.listFiles(new FilenameFilter(){
        	public boolean accept(File dir, String name){
                if(name != null && name.toLowerCase().endsWith(".jdr"))
                    return true;
                else
                    return false;
        	}
        });

        for(int i=0;i<jdrs.length;i++){
        	String country = readCountryFromFile(jdrs[i]);
        	if(countryCode.equalsIgnoreCase(country))
        		return true;
        }

		return false;
	}
	

	/**
	 * Parse the country code from a geodictionary jdr file
	 * 
	 * @param file the jdr file to parse
	 * @return a String containing the country code contaned in the jdr file
	 */
	private String readCountryFromFile(File file){
        // A file that cannot be opened or read yields the empty string instead of an exception.
        String rv = emptyString;
        MMJDataFileMetadata metaData = new MMJDataFileMetadata();
        DataInputStream dis = null;

		try {
			 dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            metaData.read(dis);
        }
		catch (FileNotFoundException e) {
			return emptyString;
		}
		catch (IOException e) {
			return emptyString;
		}
		finally {
			// Closing in finally releases the stream after a failed read as well.
			if(dis != null) {
				try {
					dis.close();
				}
				catch (IOException e) {/* oh well */}
			}
		}
        // The country is only read after metadata was read successfully; the early returns skip
        // this.
        rv = metaData.getCountry();
        return rv;
	}

	/**
	 * Gets a list of columns to map for the country.
	 * 
	 * @param countryCode the iso3 country code.
	 * @return a non-null <tt>List</tt> of {@link UDColumnDefinition} objects. If no column data is
	 * available for the country then an empty <tt>List</tt> will be returned
	 */
	public List getColumnsToMap(String countryCode,Locale locale){
		UDBuildData buildData = getBuildData(countryCode,locale);
		return buildData.getUDColumnDefinitions();
	}

	
	private UDBuildData loadBuildData(String countryCode,Locale locale) {
		// A missing resource or a failed open leaves result null. It is then replaced by an empty
		// UDBuildData, so callers never see null.
		URL buildDataUrl = findBuildDataUrl(countryCode,locale);
		UDBuildData result = null;
		try {
			if (buildDataUrl != null) {
				InputStream is = buildDataUrl.openStream();
				result = UDBuildDataParser.parseUDBuildData(is);
			}
		} catch (IOException e) {
		}
		if (result == null) {
			result = new UDBuildData();
		}
		return result;
	}

	/**
	 * Gets a list of inherited user-defined (UD) properties to act as the source columns for computed columns.
	 * 
	 * @param countryCode the iso3 country code.
	 * @return a non-null <tt>List</tt> of {@link UDInheritedProperty} objects. If no inherited
	 * property data is available then an empty <tt>List</tt> will be returned
	 */
	public List getInheritedUDProperties(String countryCode,Locale locale){
		UDBuildData buildData = getBuildData(countryCode,locale);
		return buildData.getInheritedProperties();
	}
	
	/**
	 * Determine whether <tt>path</tt> is a valid absolute filesystem path pointing to a
	 * user-defined dataset filename.
	 * <p>
	 * A path is deemed to be valid if it is non-null and its parent folder exists
	 * and is empty.
	 * @param path the proposed absolute filesystem path of a UD dataset
	 * @return true if the path is a valid absolute filesystem path for a user dataset
	 * filename.
	 */
	public boolean isValidOutputUD(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		
		// The parent is null for a bare file name with no directory part, e.g. "out.tab".
		File parent = file.getParentFile();
		if (parent == null) {
			return false;
		}
		
		// list() returns null when the parent does not exist or is not a directory. Only an
		// existing, empty folder passes.
		String[] children = parent.list();
		
		return (children != null && children.length <= 0);
	}


	// Returns the build data for the country and locale, loading and caching it on first use
	private UDBuildData getBuildData(String countryCode,Locale locale) {
		// The key joins country, language and region, e.g. FRA + fr + FR gives "FRAfrFR". Failed
		// loads are cached too, as empty data, so they are not retried. Callers share the cached
		// lists.
		String key = countryCode + locale.getLanguage() + locale.getCountry();
		UDBuildData udBuildData = (UDBuildData) dataCache.get(key);
		if (udBuildData == null) {
			udBuildData = loadBuildData(countryCode,locale);
			dataCache.put(key,udBuildData);
		}
		return udBuildData;
	}

	// Tries language and country, then language only, then the default file
	private URL findBuildDataUrl(String countryCode,Locale locale) {
		// An empty region still gives a name ending in "_.xml"; the fallbacks below cover that
		// case.
		URL result = findResource(countryCode, countryCode + "_UDBuildData_" + locale.getLanguage()+ "_" + locale.getCountry() + ".xml");
		if (result == null) {
			result = findResource(countryCode, countryCode + "_UDBuildData_" + locale.getLanguage() + ".xml");
		}
		if (result == null) {
			result = findResource(countryCode, countryCode + "_UDBuildData" + ".xml");
		}
		return result;
	}
	
	// Looks in the country's package first, then at the classpath root
	private URL findResource(String countryCode,String name) {
		// The leading slash makes the path absolute on the classpath rather than relative to this
		// class's package.
		URL result = getClass().getResource("/com/zalberio/mapmarker/" + countryCode +"/dp/ud/" + name);	
		if (result == null) {
			result = getClass().getResource("/" + name);
		}
	    return result;
	}

	public List getTableColumnNames(File selectedFile) throws IOException {
		try {
			List result = new ArrayList();
			
			// Only column names are collected, in the order the table metadata lists them.
			MITable table = MITable.open(selectedFile.getParent(),selectedFile.getName(),1);
			try {
				Iterator columnDefinitionIterator = table.getMetaData().getColumnMetaDatas();
				while (columnDefinitionIterator.hasNext()) {
					ColumnDefinition def = (ColumnDefinition) columnDefinitionIterator.next();
					result.add(def.getName());
				}
			} finally {
				table.dispose();
			}
			return result;
		} catch (IllegalAccessException e) {
			// Both failures become a plain IOException with no message or cause.
			throw new IOException();
		} catch (TABException e) {
			//Make sure the caller understands it's an IOException
			throw new IOException();
		}
	}
	
}
