/*
 * Builds a type-ahead address suggestion engine from on-disk dictionary index files and answers
 * suggestion requests with it. At construction, when the resource has selected countries, it scans
 * each SPD of type "GTA" for dictionary folders under its TypeAhead directory and reads each
 * folder's description properties to collect license product codes. It gathers the ".rdx" index
 * files allowed by that SPD's country codes, groups them by country into numbered
 * "dictionary_index_file_N" properties ordered POI, street, then user, and registers each
 * country's properties with the factory settings provider. It also records per-dataset entry
 * counts and start offsets, which later turn a caller's dataset search order into dictionary
 * priorities. Each suggest call converts options and input, applies search order, usage preference
 * and search level to the constraints, runs the AutoSuggest engine and converts each candidate
 * into an output map.
 */
package com.pb.spectrum.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestDictionaryMetaData;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.autosuggest.exception.InitializationFailureException;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.common.Address;
import com.pb.addressing.util.ValidationUtils;
import com.pb.spectrum.autosuggest.TypeAheadDictionaryManager;
import com.pb.spectrum.autosuggest.TypeAheadMapOptionUtil;
import com.pb.spectrum.gav.address.TypeAhead;
import com.pb.spectrum.gav.data.DictionaryDataSet;
import com.pb.spectrum.gav.data.DictionaryInfo;
import com.pb.spectrum.gav.data.DictionaryManagerException;
import com.pb.spectrum.gav.data.DictionaryPath;
import com.pb.spectrum.gav.data.DictionaryResource;
import com.pb.spectrum.gav.data.SpdInfo;
import com.pb.spectrum.gav.data.TypeAheadConstants;
import com.pb.spectrum.gav.data.TypeAheadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TypeAheadEngine implements TypeAhead
{

  /**
   * Passed as the country code for every converted candidate in suggest, and returned by
   * getCountryCode.
   */
  protected   String                             countryCode;                              // Used
                                                                                            // to
                                                                                            // store
                                                                                            // the
                                                                                            // country
                                                                                            // code

  protected iTypeAheadConverter                         converter;

  /**
   * Option key whose value is a comma-separated list of 1-based dataset numbers, read by
   * configuredictionarySearchOrder.
   */
  private static final String DATABASE_SEARCH_ORDER = "DatabaseSearchOrder";
  
  /**
   * Assigned at the end of initTypeAheadEngine, after every country's settings are registered with
   * the factory provider.
   */
  protected  AutoSuggestAPI                          autoSuggestEngine;

  protected   TypeAheadDictionaryManager                 dictionaryManager;

  /**
   * Holds the datasets; initTypeAheadEngine writes their entry counts and start indexes here, and
   * configuredictionarySearchOrder reads them back.
   */
  protected   DictionaryResource                         dictionaryResource;


  protected static final String LINE_SEPARATOR = System.getProperty("line.separator");
 

  static final Log log = LogFactory.getLog(TypeAheadEngine.class);

  /**
   * File-name prefix of POI index files, stripped by IdentifyCoutryNameList before the country
   * code is taken.
   */
  private static final String POI_DATA_IDENTIFIER = "POI_";  
  
  /**
   * Prefix of version-info keys, giving keys such as "TA. CAN. " followed by the dictionary's data
   * type string.
   */
  private static final String TA_VERINFO_IDENTIFIER = "TA. ";
  
  // AES key and IV used to decrypt the product codes of the dictionaries
  private static final String key = "REPLACE_WITH_KEY";
  private static final String initVector = "REPLACE_WITH_IV_";  

  // license product codes of the USA dictionaries
  private static final String US_DOM = "UDD";
  /**
   * A folder whose supported country is USA gets all three of these codes, and its productCode
   * property is not read.
   */
  private static final String US_NON_DOM = "UND";
  private static final String US_MLD = "GML";

  /**
   * This engine writes country data settings and the default country into this provider and reads
   * the dictionary search priority back from it.
   */
  private AutoSuggestFactorySettingsProvider factorySettingProvider = AutoSuggestFactorySettingsProvider.getInstance();
 

  /**
   * Country to decrypted product codes; entries accumulate across scans and are never cleared, so
   * a rescan adds to them.
   */
  private HashMap<String, List<String>> licenseProductCodesMap = new HashMap<String, List<String>>();
  /**
   * Replaced by a new map on each getPropertiesForDataSet call; values are upper-cased vintages,
   * or "NA" when a dictionary has none.
   */
  private Map<String, Set<String>>      typeAheadVersionInfo;


  /**
   * Countries in the order first seen, without duplicates; not cleared on rescan.
   */
  private ArrayList<String> configuredCountryList = new ArrayList<String>();
  String[]                               baseDBPaths;
  /**
   * Kept so updateDictionaryInfos can rerun initialization with the same SPD list.
   */
  private ArrayList<SpdInfo>             gtaSpdProperty;

  
  /**
   * Option key for the suggestion search level
   */
  private static final String AUTOSUGGEST_SEARCH_LEVEL = "SearchLevel";


  /**
   * Uses the mapinfo AutoSuggest APIs to fetch the Type ahead data.
   * 
   * @param dictResource
   * @param gavSPDProperty
   * @throws TypeAheadException
   */
  public TypeAheadEngine(DictionaryResource dictResource,ArrayList<SpdInfo> gavSPDProperty) throws  TypeAheadException
  {
    // Any failure during setup, checked or not, reaches the caller wrapped in a
    // TypeAheadException.
    try
    {
      
      this.converter = new TypeAheadConverter();
      this.dictionaryResource = dictResource;
      this.gtaSpdProperty = gavSPDProperty;
      // With no selected GTA country, initialization is skipped: the engine and the per-dataset
      // counts and offsets are never set.
      if (!this.dictionaryResource.getSelectGTACountryList().isEmpty()) {
          initTypeAheadEngine(this.dictionaryResource,gavSPDProperty);
      }
    }
    catch (Exception e)
    {
      throw new TypeAheadException(e);
    }
  }


  /**
   * @param dictionaryResource 
   * @throws IOException 
   * @throws TypeAheadException 
   * 
   */
  private void initTypeAheadEngine(DictionaryResource dictionaryResource,ArrayList<SpdInfo> gavSPDProperty) throws TypeAheadException, IOException
  {

    // Builds each dataset's country properties, registers them with the provider, then computes
    // per-dataset counts and prefix-sum start offsets; these offsets map dataset numbers to
    // 0-based global dictionary positions.
    DictionaryDataSet[] datasets = this.dictionaryResource.getDictionaryDataSetArray();
    
    // Per dataset, the total number of index files over all its countries.
    int[] numberOfEntriesperDataSet = new int[datasets.length];
    int[] startingPerDataSet = new int[datasets.length];
    for (int i = 0; i < datasets.length; i++)
    {
      Map<String, Properties> countryToPropertiesMap = getPropertiesForDataSet(datasets[i],gavSPDProperty);
      datasets[i].setCountryToPropertiesMap(countryToPropertiesMap);
      Set<String> countryCodeSet = countryToPropertiesMap.keySet();

      for (String string : countryCodeSet)
      {
        Properties properties = countryToPropertiesMap.get(string);
        try
        {
          // Registration happens once per country per dataset, so a country appearing in a later
          // dataset overwrites the settings given by an earlier one.
          factorySettingProvider.setDataSettingsForCountry(string, properties);
        }
        catch (InitializationFailureException e)
        {
          throw new TypeAheadException("INITIALIZTION_FAILURE_EXCEPTION", e.getMessage(),e.getCause());
        }
        // Each country's properties hold one key per index file, so the key count is its file
        // count; e.g. USA with 3 files and CAN with 2 gives 5 for the dataset.
        numberOfEntriesperDataSet[i] += properties.keySet().size();

      }
    }
    // Set only after all countries have been registered.
    factorySettingProvider.setDefaultCountry(this.dictionaryResource.getDefaultCountry());
    
    // Prefix sums of the counts: counts {5, 2, 4} give starting indexes {0, 5, 7}.
    for (int i = 0; i < numberOfEntriesperDataSet.length; i++)
    {
      if (i == 0)
      {
        startingPerDataSet[i] = 0;
      }
      else
      {
        startingPerDataSet[i] = startingPerDataSet[i - 1] + numberOfEntriesperDataSet[i - 1];
      }
    }

    this.dictionaryResource.setNumberOfItemsPerDataSet(numberOfEntriesperDataSet);
    this.dictionaryResource.setStartingIndexPerDataSet(startingPerDataSet);
    // Created last, so it is built after the provider holds every country's data settings.
    autoSuggestEngine = new AutoSuggestEngine();
  }


  /**
   * @param dictionaryDataSet
   * @param gtaSpdProp 
   * @return
   * @throws TypeAheadException 
   * @throws IOException 
   */



  public Map<String, Properties> getPropertiesForDataSet(DictionaryDataSet dictionaryDataSet,ArrayList<SpdInfo> gtaSpdProp) throws TypeAheadException, IOException
  {
    // Scans every GTA SPD, groups the filtered index files by their first supported country,
    // numbers them per country and sorts them by dictionary type; it also fills the product code,
    // version info and configured country side tables.
    Map<String, Properties> countryToPropertiesMap = new HashMap<String, Properties>();
    Map<String, List<File>> countryNameToListOfFile = new HashMap<String, List<File>>();
    File searchDir = null;
    
    File[] dataFolders = null;
    File[] availableCountry = null;
    List<List<File>> filteredCountryList = new ArrayList<List<File>>();
	List<File> allfilteredCountry= new ArrayList<File>();
	List<File> listOfAvailableCountry= new ArrayList<File>();
    int count = 1;
    
    for (SpdInfo spdInfo : gtaSpdProp)
    {
      // Exact, case-sensitive match; SPDs of any other type are ignored.
      if(spdInfo.getSpdType().equals("GTA"))
      {
          // Reset for each SPD so filtering sees only this SPD's index files.
          listOfAvailableCountry = new ArrayList<File>();
          allfilteredCountry = new ArrayList<File>();
  		  String path=spdInfo.getSpdPath();  
  	      searchDir = new File(path + File.separator +"TypeAhead"); // Type Ahead folder in spd Root
  	      
  	      
  	      // listFiles gives null when the path is not a readable directory; the SPD then adds an
  	      // empty list below.
  	      if(searchDir.listFiles()!=null)
  	      {	   
  	    	  dataFolders= searchDir.listFiles(); //Dictionary folder inside TypeAhead
  	      
  	    	  for (File file : dataFolders)
  	    	  {
  	    		  if(file.isDirectory()&& file.exists())
  	    		  {
  	    			  File dictionaryDescProp =new File(file +File.separator + "dictionarydesc.properties");
  	    			  // Read as UTF-8; a missing description file throws and aborts the whole
  	    			  // scan.
  	    			  Properties desc = loadProperties(dictionaryDescProp);
  	    			  String country = desc.getProperty("supportedCountries");
   
  	    			  List<String> productCodeList = new ArrayList<String>();
  	    			  
  			  
  	    			  String encProductCodeString =  desc.getProperty("productCode");
  			  
  	    			  if (country.equalsIgnoreCase("USA"))
  	    			  {
  	    				  productCodeList.add(US_NON_DOM);
  	    				  productCodeList.add(US_DOM);
  	    				  productCodeList.add(US_MLD);
  	    				  licenseProductCodesMap.put(country,productCodeList);
  	    			  }
  	    			  else
  	    			  {
  	    				  // A missing or empty productCode adds no license entry for the country.
  	    				  if(!StringUtils.isEmpty(encProductCodeString))
  	    				  {
  	    					  String decProductCodeString = decrypt(encProductCodeString);  
 
  	    					  List<String>updatedproductCode = null;
  	    					  // When the country already has codes and this one is new, it is
  	    					  // appended to the existing list in place.
  	    					  if(licenseProductCodesMap.containsKey(country)&&!licenseProductCodesMap.get(country).contains(decProductCodeString))
  	    					  {
  	    						  updatedproductCode=licenseProductCodesMap.get(country);
  	    						  updatedproductCode.add(decProductCodeString);
  	    					  }
  	    					  else
  	    					  {
  	    						  productCodeList.add(decProductCodeString);
  	    					  }
  	    					  if(licenseProductCodesMap.containsKey(country)&&updatedproductCode!=null)
  	    						  licenseProductCodesMap.put(country,updatedproductCode);
  	    					  else
  	    						  licenseProductCodesMap.put(country,productCodeList);
  	    				  }
  			  
  	    			  }
  	    			  // Only names ending with ".rdx" are taken. The list keeps growing across all
  	    			  // dictionary folders of the current GTA SPD, and it is re-filtered in full each
  	    			  // time with the current SPD's country codes.
  	    			  availableCountry=file.listFiles(CountryIdentifierFilter.getInstance());
  	    			  for(int i=0;i<availableCountry.length;i++)
  	    			  {
  	    				  listOfAvailableCountry.add(availableCountry[i]);
  	    			  }
  	    			  // Each pass replaces the previous result, so after the last folder this
  	    			  // holds the filter applied to all index files of the SPD.
  	    			  allfilteredCountry = getFilteredCountryList(spdInfo.getCountryCode(),listOfAvailableCountry); 
  	    		  }

  	    	  }
  	      }	       
         // One list per GTA SPD, possibly empty.
         filteredCountryList.add(allfilteredCountry);	  //filtering the folders based on selected SPD	  
      }

    }
    
    
    /**
     * Below logic will fetch the DB version from the TypeAhead Folder for the version info
     */
    
    
    typeAheadVersionInfo = new HashMap<String,Set<String>>()     //collecting the DB vintage version 
    {  
      @Override
      public Set<String> get(Object key)
      {  
          Set<String> set = super.get(key);  
          if(set == null)
          {  
              set = new HashSet<String>();  
              put((String)key,set);  
          }  
        return set;  
      }  
    };  
   
    // Second pass: each kept index file is opened for its metadata, version info and country
    // grouping.
    for (List<File> fiilteredfile : filteredCountryList)     //Iterating over each folder which is filtered based on the GTA SPD config
     {   
    List<String> supportedCountries = null;
     for (File file : fiilteredfile)
     {

    	 try
    	 {
    		 // Two country lists are read: supportedCountries drives grouping and the single/multi
    		 // choice, supportedCountry drives the keys used below.
    		 supportedCountries = AutoSuggestFactorySettingsProvider.getSupportedCountriesFromDictionary(file);
    		 AutoSuggestDictionaryMetaData metadata= AutoSuggestFactorySettingsProvider.getAutoSuggestDictionaryMetaData(file);
             List<String> supportedCountry = metadata.getSupportedCountriesFromDictionary();
             // When the metadata lists no country, the code is derived from the file name, e.g.
             // "POI_USA_2.rdx" gives "USA".
             if (supportedCountry.isEmpty())
             {
               supportedCountry = new ArrayList<String>();
               supportedCountry.add(IdentifyCoutryNameList(file));
             }
             // Only the first supported country is recorded as configured.
             if(!configuredCountryList.contains(supportedCountry.get(0)))//will add the selected country in SPD in editspd
            	 configuredCountryList.add(supportedCountry.get(0));
             String typeAheadVersionInfoMapKey;
             String typeAheadVersionInfoMapValue;
             assert (metadata != null);         
             
             
             
             // With at most one country only the first country gets a key; otherwise every listed
             // country gets its own key with the same vintage.
             if(supportedCountries.size()<=1)           //will come inside if for single country dataset
             {
            	 
            	 typeAheadVersionInfoMapKey = TA_VERINFO_IDENTIFIER +supportedCountry.get(0)+ ". " +metadata.getDataTypeString();
                
            	 // Values are upper-cased before the contains check, so vintages differing only in
            	 // case are stored once.
            	 typeAheadVersionInfoMapValue = !metadata.getDictionaryDataVintage().isEmpty() ? metadata.getDictionaryDataVintage() : "NA";
            
                if(!typeAheadVersionInfo.get(typeAheadVersionInfoMapKey).contains(typeAheadVersionInfoMapValue.toUpperCase()))
                {
            	   typeAheadVersionInfo.get(typeAheadVersionInfoMapKey).add(typeAheadVersionInfoMapValue.toUpperCase());
             
                }
            
             }
             else
             {
            	 for (String supportCountries : supportedCountry)
                 {
            		 typeAheadVersionInfoMapKey = TA_VERINFO_IDENTIFIER +supportCountries+ ". " +metadata.getDataTypeString();
                    
                     typeAheadVersionInfoMapValue = !metadata.getDictionaryDataVintage().isEmpty() ? metadata.getDictionaryDataVintage() : "NA";
                 
                     if(!typeAheadVersionInfo.get(typeAheadVersionInfoMapKey).contains(typeAheadVersionInfoMapValue.toUpperCase()))
                     {
                    	 typeAheadVersionInfo.get(typeAheadVersionInfoMapKey).add(typeAheadVersionInfoMapValue.toUpperCase());   
                     }
                
               
                 }
            	 
             }  
            
    	 }
    	 
    	 catch (InitializationFailureException e)
         {
           throw new TypeAheadException("INITIALIZATION_FAILURE_EXCEPTION", e.getMessage(), e.getCause());
         }

      // An empty list from the provider is given the file-name-derived country.
      if (supportedCountries != null && supportedCountries.size() == 0)
      {
        supportedCountries.add(IdentifyCoutryNameList(file));
      }
      
      String countryCode;

      // Grouping uses only the first country, so a multi-country file is listed under one country.
      countryCode = supportedCountries.get(0);

      // Files for the same country from different SPDs end up in one list, in scan order.
      if (countryNameToListOfFile.containsKey(countryCode))
      {

        List<File> filesList = countryNameToListOfFile.get(countryCode);

        filesList.add(file);

        countryNameToListOfFile.put(countryCode, filesList);

      }
      else
      {
        List<File> filesList = new ArrayList<File>();
        filesList.add(file);
        countryNameToListOfFile.put(countryCode, filesList);
      }
    }
     }


    // Builds one Properties per country with keys numbered from 1; e.g. USA files a and b give
    // dictionary_index_file_1=a and dictionary_index_file_2=b.
    Iterator<String> countryIterator = countryNameToListOfFile.keySet().iterator();

    while (countryIterator.hasNext())
    {
      Properties property = new Properties();
      String countryName = countryIterator.next();

      List<File> fileLists = countryNameToListOfFile.get(countryName);

      // Numbering restarts at 1 for each country.
      count = 1;

      for (File file : fileLists)
      {

        property.put("dictionary_index_file_" + count, file.getAbsolutePath());

        count++;
      }
      countryToPropertiesMap.put(countryName, property);

    }
    
    // The numbering is rebuilt by type order before return.
    return sortTheAutoSuggestDictionaries(countryToPropertiesMap);

  }


  /**
   * @param searchFile
   * @return
   */
  private String IdentifyCoutryNameList(File searchFile)
  {
    // Strips an optional "POI_" prefix and the four-character extension, then keeps at most the
    // first three characters: "POI_USA_2.rdx" gives "USA", "CAN.rdx" gives "CAN", "AB.rdx" gives
    // "AB".
    String countryName = null;
    if (searchFile.getName().startsWith(POI_DATA_IDENTIFIER))
    {
      String dbNameIdentifier = searchFile.getName().substring(POI_DATA_IDENTIFIER.length(), searchFile.getName().length() -  ".rdx".length());
      if (dbNameIdentifier.length() > 3)
        countryName = dbNameIdentifier.substring(0, 3);
      else
        countryName = dbNameIdentifier;
    }
    else
    {
      String dbNameIdentifier = searchFile.getName().substring( 0,searchFile.getName().length() -  ".rdx".length());
      if (dbNameIdentifier.length() > 3)
        countryName = dbNameIdentifier.substring(0, 3);
      else
        countryName = dbNameIdentifier;

    }
    return countryName;
  }
  
  /**
   * Base64-decodes the input, decrypts it with AES in CBC mode with PKCS5 padding, and builds a
   * String; any failure prints the stack trace and returns null.
   */
  private static String decrypt(String encrypted)
  {
    try
    {

      IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
      SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

      byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

      // The bytes are turned into text with the platform default charset.
      return new String(original);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Reads the file as UTF-8 properties; a missing file throws FileNotFoundException from the
   * stream constructor, and errors on close are ignored.
   */
  private static Properties loadProperties(File file) throws IOException
  {
    Properties properties = new Properties();
    InputStream input = null;
    try
    {
      input = new FileInputStream(file);
      if (input == null)
        throw new FileNotFoundException(file.getName());
      InputStreamReader reader = new InputStreamReader(input, Charset.forName("UTF-8"));

      properties.load(reader);
    }
    finally
    {
      if (input != null)
        try
        {
          input.close();
        }
        catch (IOException ex)
        {}
    }
    return properties;
  }

  /**
   * overloaded method of suggest method for typeAhead inputs of type
   * HashMap<String, String>
   *
   * @param options
   * @param input
   * @return
   * @throws TypeAheadException
   */
  public ArrayList<HashMap<String, Object>> suggest(HashMap<String, Object> options, HashMap<String, String> input) throws TypeAheadException
  {
    // Fails fast when no converter is present.
    if (converter == null)
    {
      throw new TypeAheadException("TypeAhead engine has not been initialized");
    }

    try
    {
    	
      // Order matters: the search order may put a priority on the constraints, and
      // setDictionaryPreference then adds the usage preference to that same priority.
      IAutoSuggestConstraints constraints = converter.convertOptions(options);

      configuredictionarySearchOrder(constraints, options);
      setDictionaryPreference(constraints,options);
      Address address = converter.convertInput(input);    
      // Needs the converted address, because some search levels move a field into the main
      // address.
      prepareInputConstraint (constraints,address,options);
      ISuggestedCandidates response = suggest(constraints, address);
      return createSuggestedResponse(countryCode, response, options);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new TypeAheadException("EXCEPTION_OCCURED_WHILE_TYPE_AHEAD", "Exception Occured while TypeAhead operation");
    }
    

  }

  /**
   * method used to configure the 
   * search level returned as a reponse to the input
   * @param constraints
   * @param address
   * @param options
   */
  
  private void prepareInputConstraint (IAutoSuggestConstraints constraints ,Address address, HashMap<String, Object> options)
  {
    
    // Default when a recognised level does not turn compression off; full-address and POI levels,
    // and a missing level, turn it off.
    constraints.setCompressAreaResults(true);
    // The SearchLevel option value is mapped to a level name; a missing option or unmapped value
    // gives null.
    String suggestTypeLevel = TypeAheadMapOptionUtil.SearchLevelMaping.get((String)options.get(AUTOSUGGEST_SEARCH_LEVEL));
    
    // A null or empty level falls to the full-address default below; a non-empty unrecognised name
    // leaves compression on and the search type unchanged.
    if(suggestTypeLevel!= null && !suggestTypeLevel.equalsIgnoreCase(""))
    {
      if(suggestTypeLevel.equalsIgnoreCase("GeoCompleteAddress"))
    {
      
      constraints.setCompressAreaResults(false);
      constraints.setSearchType(124);
    }
    
      else if(suggestTypeLevel.equalsIgnoreCase("GeoCompleteCity"))
    {
      // The typed city becomes the main search text and is cleared from its own field, so it is
      // not matched twice.
      address.setMainAddress(address.getAreaName3());
      address.setAreaName3("");
      constraints.setSearchType(8);
    }
    
      else if(suggestTypeLevel.equalsIgnoreCase("GeoCompleteState"))
    {
      // Same move for the state field.
      address.setMainAddress(address.getAreaName1());
      address.setAreaName1("");
      constraints.setSearchType(64);
    }
    
      else if(suggestTypeLevel.equalsIgnoreCase("GeoCompletePostal"))
    {
      // Same move for the postcode field.
      address.setMainAddress(address.getPostCode1());
      address.setPostCode1("");
      constraints.setSearchType(4);
      
    }
    
      else if(suggestTypeLevel.equalsIgnoreCase("GeoCompletePOI"))
    {
      
      constraints.setCompressAreaResults(false);
      constraints.setSearchType(3);
    }
    }
    else
    {
      
      constraints.setCompressAreaResults(false);
      constraints.setSearchType(124);
    }

  }
  
  /**
   * set the dictionary usage preference for the selected databases
   * @param constraints
   * @param options
   */
  
  private void setDictionaryPreference (IAutoSuggestConstraints constraints,HashMap<String, Object> options)
  {

    // Uses the priority already on the constraints, else the provider's; the preference is always
    // STD_ONLY.
    IDictionarySearchPriority priority = constraints.getDictionarySearchPriority();
 
    if (priority == null)
    {
      priority = factorySettingProvider.getDictionarySearchPriority();
    }
    priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.STD_ONLY);
    constraints.setDictionarySearchPriority(priority);

  }
  
  /**
   * Gives each listed dataset's dictionaries consecutive 1-based priorities in the listed order;
   * e.g. counts {5, 2}, starts {0, 5} and order "2,1" give dictionaries 6 and 7 priorities 1 and
   * 2, then dictionaries 1 to 5 priorities 3 to 7.
   */
  private void configuredictionarySearchOrder(IAutoSuggestConstraints constraints,
    HashMap<String, Object> options) throws TypeAheadException
  {

    // fetching the dictionary order before updating
    int[] startPositions = this.dictionaryResource.getStartingIndexPerDataSet();
    int[] elementCount = this.dictionaryResource.getNumberOfItemsPerDataSet();
    // fetching the TypeAhead settings for assigning the updated order to the dataase dataset
    IDictionarySearchPriority dsp = factorySettingProvider.getDictionarySearchPriority();
    int x = 0;
    int j = 0;
 // Get the Search order properties, if it has been set by user and otherwise set it as default
    String searchOrder = (String) options.get(DATABASE_SEARCH_ORDER);
    // A missing or empty option, or the literal text "null", leaves the constraints untouched.
    if(! (searchOrder != null && searchOrder.length() > 0 && !"null".equalsIgnoreCase(searchOrder)))
    {
      return;
    }
    // Below logic will be used to assign the order for the database selected
    int intValue = 0;
    String[] searchOrderArray = searchOrder.split(",");

     try
    {
      int startIndex = 0, eCount = 0;
      for (String string : searchOrderArray)
      {
        // Entries are parsed as-is, so " 2" with a space throws NumberFormatException.
        intValue = Integer.parseInt(string);
        startIndex = startPositions[intValue - 1];
        eCount = elementCount[intValue - 1];
        for ( j = startIndex; j < startIndex + eCount; j++)
        {
          dsp.setSearchPriorityForDictionary((j + 1), (x + 1));
          x++;

        }
      }

      constraints.setDictionarySearchPriority(dsp);

    }

    catch (NumberFormatException e)
    {
      throw new TypeAheadException("TYPE-AHEAD_DICTIONARY_CONFIGURATION_EXCEPTIONEXCEPTION",
        "Unable to Apply Dictionary Search Order", e.getCause());
    }

    catch (Exception e)
    {
      throw new TypeAheadException("Unable to Apply Dictionary Search Order");
    }

  }

  private static boolean isEmpty(String str)
  {
    if (str == null || str.length() == 0)
    {
      return true;
    }
    return false;
  }

  /**
   * method is used to fill up the response object as per the requirment
   *
   * @param countryCode
   * @param response
   * @param options
   * @return
   */
  private ArrayList<HashMap<String, Object>> createSuggestedResponse(String countryCode, ISuggestedCandidates response, HashMap<String, Object> options)
  {
    // With zero candidates the list holds one NO_MATCH_FOUND map, so it is never empty.
    ArrayList<HashMap<String, Object>> outputs = new ArrayList<HashMap<String, Object>>();
    int count = response.getCount();
    if (count == 0)
    {
      outputs.add(TypeAheadConstants.getdefaultOutputMap("NO_MATCH_FOUND", "No Candidates Returned "));
    }
    else
    {
      for (int i = 0; i < count; i++)
      {
        // Candidates are converted in engine order with the engine's countryCode field.
        HashMap<String, Object> output = converter.convertAutoSuggestOutput(response.getCandidateAt(i), countryCode);

        outputs.add(output);

      }
    }
    return outputs;

  }

  /**
   * 
   * @param constraints
   * @param address
   * @return
   * @throws TypeAheadException
   */
  protected ISuggestedCandidates suggest(IAutoSuggestConstraints constraints, Address address) throws TypeAheadException
  {
    // Only SuggestFailureException is converted to TypeAheadException; its message and cause are
    // kept.
    ISuggestedCandidates isSuggestedCandidates = null;
    try
    {
      
      isSuggestedCandidates = autoSuggestEngine.suggest(address, constraints);
    }
    catch (SuggestFailureException e)
    {

      throw new TypeAheadException("SUGGEST_FAILURE_EXCEPTION", e.getMessage().toString(),e.getCause());
    }

    return isSuggestedCandidates;

  }

  /**
   * 
   * @param constraints
   * @return
   * @throws TypeAheadException
   */
  protected ISuggestedCandidates findNearestPOIs(IAutoSuggestConstraints constraints) throws TypeAheadException
  {
    // Same exception wrapping as suggest, for the nearest-POI query.
    ISuggestedCandidates isSuggestedCandidates = null;
    try
    {
      isSuggestedCandidates = autoSuggestEngine.findNearestPOIs(constraints);
    }
    catch (SuggestFailureException e)
    {

      throw new TypeAheadException("SUGGEST_FAILURE_EXCEPTION", e.getMessage().toString(), e.getCause());
    }
    return isSuggestedCandidates;

  }

  public DictionaryInfo[] getDictionaryInfos()
    throws TypeAheadException
  {
   
    return this.dictionaryManager.getDictionaryInfos();
  }

  public DictionaryInfo[] updateDictionaryInfos(DictionaryPath[] dictionaryPaths)
    throws TypeAheadException, DictionaryManagerException
  {
    try
    {
      // After the manager updates the paths, initialization reruns, rescanning folders,
      // re-registering settings and recreating the engine.
      DictionaryInfo[] dictinfo = this.dictionaryManager.updateDictionaryInfos(dictionaryPaths);
      try
      {
        this.initTypeAheadEngine(this.dictionaryResource,this.gtaSpdProperty);
      }
      catch (IOException e)
      {
        // An IOException during the rescan is only printed; the updated infos are still returned.
        e.printStackTrace();
      }
      return dictinfo;
    }
    catch (DictionaryManagerException e)
    {
      throw new DictionaryManagerException(e);
    }
    catch (TypeAheadException e)
    {
      throw new TypeAheadException(e);
    }
  }


  /**
   * Gets the country code
   */
  public String getCountryCode()
  {
    return this.countryCode;
  }


  /** 
   * This will check the selected country and provide the base dbs lists Corresponding to it
   * @param list
   *          list of selected country
   * @param fileList
   *          list of all the available DB folder
   * @return list of dbs against corresponding country
   */


  private List<File> getFilteredCountryList(String list, List<File> fileList)
  {
    // The SPD's country string is matched with String.contains, so "ALL" anywhere keeps every
    // file, and otherwise a file is kept when any of its countries occurs in the string, e.g.
    // "USA,CAN" keeps a CAN file.
    List<File> finalFileList = new ArrayList<File>();
    if (list.contains("ALL"))
    {

      for (File file : fileList)  
      {
        finalFileList.add(file);
      }
    }
    else
    {
      for (File file : fileList)
      {
    	  List<String> supportedCountries;
          try
          {
            supportedCountries = AutoSuggestFactorySettingsProvider.getSupportedCountriesFromDictionary(file);

            for (String supportedCountry : supportedCountries)
            {

              if (list.contains(supportedCountry)) {
                finalFileList.add(file);
              }
            }
          }
          catch (InitializationFailureException e)
          {
            // A file whose countries cannot be read is printed and left out.
            e.printStackTrace();
          } 
      }

    }
    return finalFileList;
  }

  /**
   * Will return the Type ahead Vintage value read from the Metadata 
   * @return                             Map<String,Set<String>> consists metadata Values 
   */

  public Map<String,Set<String>> getTypeheadVersionInfo()
  {
     // The map itself is returned, so callers see later rescans and can change it.
     return typeAheadVersionInfo;
  }
  


  /**
   * Stateless, so one shared instance serves every scan.
   */
  static final class CountryIdentifierFilter implements FilenameFilter
  {
    private static final String FILENAMEFILTER = ".rdx";

    private static CountryIdentifierFilter instance = new CountryIdentifierFilter();

    public static CountryIdentifierFilter getInstance()
    {
      return instance;
    }

    @Override
    public boolean accept(File dir, String name)
    {
      // Case-insensitive and matched at the end of the name only.
      return name.toLowerCase().endsWith(FILENAMEFILTER);
    }
  }

 
 

/**
* will return the producrtcodes which is present for respective country dbs
*/


  public HashMap<String, List<String>> getDataLicenseCodes() throws TypeAheadException
    {
       
        // The live map is returned; callers' changes affect later reads.
        return licenseProductCodesMap;

    }

/**
* Used to provide the dictionary information.
*/

public DictionaryDataSet[] getDictionaryInformation()
throws TypeAheadException
{

  // Returns the resource's datasets, which carry the country properties set during initialization.
  return this.dictionaryResource.getDictionaryDataSetArray();
}


/**
* Method name : sortTheAutoSuggestDictionaries Description : Sorts the
* AutoSuggest dictionaries of each country: POI dictionaries first, then
* STREET dictionaries, then user dictionaries
*
* @return properties
* @throws TypeAheadException
*/
private Map<String, Properties> sortTheAutoSuggestDictionaries(Map<String, Properties> countryToPropertiesMap) throws TypeAheadException
{

  /*
   * It will sort the auto suggest dictionaries based on their type that are
   * associate with the properties file.
   */

  for (Map.Entry<String, Properties> entry : countryToPropertiesMap.entrySet())
  {

    // For each country, rebuilds the numbered properties as POI files, then street files, then
    // user dictionaries, e.g. street A, POI B, user C give _1=B, _2=A, _3=C.
    File f;

    Properties prop = entry.getValue();
    // Values come in Properties hash order, not file numbering, so order within each group is not
    // the original order.
    Collection<Object> c = prop.values();

    List<String> poi = new ArrayList<String>();
    List<String> street = new ArrayList<String>();
    List<String> ud = new ArrayList<String>();
    String nArr[];

    String value;
    for (Iterator<Object> iterator = c.iterator(); iterator.hasNext();)
    {
      value = (String) iterator.next();
      f = new File(value);
      int poiOrStreet;
      boolean isUD;

      try
      {
        // A file that is neither type 0 nor type 1 and not a user dictionary is dropped from the
        // properties.
        poiOrStreet = AutoSuggestFactorySettingsProvider.getDictionaryType(f);
        isUD = AutoSuggestFactorySettingsProvider.isUserDictionary(f);
      }
      catch (InitializationFailureException e)
      {
        throw new TypeAheadException("INITIALIZATION_FAILURE_EXCEPTION", e.getMessage(), e.getCause());
      }

      // dictionary type 1 is POI, 0 is STREET
      if (poiOrStreet == 1)
      {
        poi.add(value);
      }
      else if (poiOrStreet == 0)
      {
        street.add(value);
      }
      else if (isUD)
      {
        ud.add(value);
      }
    }
    // Concatenates the groups into poi as POI, street, user.
    street.addAll(ud);
    poi.addAll(street);

    nArr = new String[poi.size()];

    nArr = poi.toArray(nArr);
    // The writes start only after the loop over c ends, because c is a live view of prop and would
    // change under the iterator. The old keys are cleared and rewritten from 1 upward.
    prop.clear();
    for (int i = 0; i < nArr.length; i++)
    {
      prop.put("dictionary_index_file_" + (i + 1), nArr[i]);
    }
  }
  return countryToPropertiesMap;
}

/**
* Method name : getGTAConfiguredCountries Description : This method
* return the configured countries by user(present in the GTA
* directory).
*
* @return ArrayList<String> listOfConfiguredCountries
* @throws TypeAheadException 
*/


public ArrayList<String> getGTAConfiguredCountries() throws TypeAheadException
{
  // The live list is returned, growing with later rescans.
  return configuredCountryList;
}

    /**
     * Returns the full country name or the ISO3 country code of the input.
     *
     * @param inputCountry
     * @param flag
     * @return
     */
    public String getValidCountry(String inputCountry, boolean flag)
    {
        // True gives the full country name, false the ISO3 code.
        if (flag)
        {
            return ValidationUtils.getFullCountryName(inputCountry);
        }

        return ValidationUtils.getISO3Country(inputCountry);
    }
  private String getInputContent (String s)
    {
        // Null becomes an empty string; other input is upper-cased and trimmed.
        return (s!= null)? s.toUpperCase().trim():"";
    }
}
