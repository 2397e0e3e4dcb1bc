package com.pb.spectrum.gav.data;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.annotation.XmlType;

/**
 * Contains methods for initializing default country code, resource name and adding
 * Dictionaries.
 *
 */
@XmlType(name="DictionaryResource")
public class DictionaryResource {
    
    /**
     * The data set array always gets exactly this many slots, however many SPD entries are passed
     * in.
     */
    private static final int GTA_SPD_COUNT = 1;

	private String resourceName;
	
	private String dictioanryDataSetSearchOrder;

	private DictionaryDataSet[] dictionaryDataSetArray;

	private String countryCode;
	
	private int dictionaryCount;
	
	List<SpdInfo> info;

        ArrayList<SpdInfo> gtaSpdProperty;
	
	
	public void setNumberOfItemsPerDataSet(int[] entriesArray) {
		numberOfItemsPerDataSet = entriesArray;
	}

	public int[] getNumberOfItemsPerDataSet() {
		return numberOfItemsPerDataSet;
	}

	private int[] numberOfItemsPerDataSet;

	public void setStartingIndexPerDataSet(int[] entriesArray) {
		startingIndexPerDataSet = entriesArray;
	}

	public int[] getStartingIndexPerDataSet() {
		return startingIndexPerDataSet;
	}

	private int[] startingIndexPerDataSet;
	
	/**
	 * This constructor initializes resource name, default country and add data sets information.
	 * 
	 * @param properties from which the information is loaded.
	 * @throws DictionaryManagerException if properties does not contain the resource name.
	 */
	public DictionaryResource(Properties properties, ArrayList<SpdInfo> gtaSpdProperty) throws DictionaryManagerException {
		initialize(properties, gtaSpdProperty);
	}

	public int getDictionaryCount() {
		return dictionaryCount;
	}

	/**
	 * Returns null for a missing key and never throws, despite the declared exception.
	 */
	private String readPropertyAsString(String name, Properties properties)
		throws DictionaryManagerException {
		return properties.getProperty(name);
	}

	/**
	 * Only null and a zero-length string count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String nameForTestPtu) {
		  return ((nameForTestPtu == null) || (nameForTestPtu.length() == 0));
	  }
	
	/**
	 * The resource name is checked first, so a missing name fails with DictionaryManagerException
	 * before DICTIONARY_COUNT is parsed.
	 */
	private void initialize(Properties properties, ArrayList<SpdInfo> gtaSpdProperty) throws DictionaryManagerException {
                info = new ArrayList<SpdInfo>();
		resourceName = readPropertyAsString(
				DictionaryConstants.DATA_RESOURCE_NAME, properties);

		if (isEmpty(resourceName)) {
			throw new DictionaryManagerException(
					"Data Resource Name not Defined");
		}



		String dictionaryCount = null;
		
			dictionaryCount = readPropertyAsString(
					DictionaryConstants.DICTIONARY_COUNT, properties);
		
		countryCode = readPropertyAsString(
				DictionaryConstants.DICTIONARY_DEFAULT_COUTNRY_CODE,
				properties);

		dictioanryDataSetSearchOrder = readPropertyAsString(
				DictionaryConstants.DICTIONARY_SEARCH_ORDER, properties);
		
		
		// DICTIONARY_COUNT must be present and numeric; a missing or non-numeric value makes
		// parseInt throw NumberFormatException. The array is created when the count is above 0 or
		// SPD entries are given.
		this.dictionaryCount = Integer.parseInt(dictionaryCount);
		if(this.dictionaryCount>0 || !gtaSpdProperty.isEmpty()){
			dictionaryDataSetArray = new DictionaryDataSet[GTA_SPD_COUNT];
		}
		// Indexes run from 1 in list order, so three entries get 1, 2 and 3. Each entry is written
		// to slot 0, so slot 0 ends with the last entry's path and index 3.
		int configuredIndex = 1;
                for(SpdInfo spdInfo:gtaSpdProperty){
                    dictionaryDataSetArray[0] = new DictionaryDataSet(resourceName,
                                    spdInfo.getSpdPath(), configuredIndex); 
                    configuredIndex++;
                }

                // The list is kept by reference and read later by getSelectGTACountryList, so
                // later changes to the caller's list show up there.
                setSelectGTACountryList(gtaSpdProperty);

	}
	
	
	/**
	 * Returns the internal array itself, not a copy.
	 */
	public synchronized DictionaryDataSet[] getDictionaryDataSetArray() {
		return dictionaryDataSetArray;
	}

	/**
	 * get the defaultCountryCode
	 * 
	 * @return defaultCountryCode
	 */
	public String getDefaultCountry() {
		return countryCode;
	}
	
	public void SetDefaultCountryCode(String countryCode) {
		 this.countryCode = countryCode;
	}

	/**
	 * get the user dictionaryDataSets search order.
	 * 
	 * @return dictionaryDataSets search order
	 */
	public String getDefaultSearchOrder() {
		return dictioanryDataSetSearchOrder;
	}
	
	
	/**
	 * Matches ".rdx" anywhere in the lower-cased name, so both "A.RDX" and "x.rdx.bak" are
	 * accepted.
	 */
	class CountryIdentifierFilter implements FilenameFilter{
		
		private static final String FILENAMEFILTER = ".rdx";

		@Override
		public boolean accept(File dir, String name) {
			return name.toLowerCase().contains(FILENAMEFILTER);
		}
		
	}

        /**
         * Builds a new list on each call, with one code per SPD entry in order; duplicates and
         * null codes are kept.
         */
        public List<String> getSelectGTACountryList() {
             List<String> selectGTACountryList = new ArrayList<String>();

                for(SpdInfo spdInfo:gtaSpdProperty){
                    selectGTACountryList.add(spdInfo.getCountryCode());
                }
		return selectGTACountryList;
	}
        public void setSelectGTACountryList(ArrayList<SpdInfo> gtaSpdProperty) {
            this.gtaSpdProperty = gtaSpdProperty;
	}
	
}
