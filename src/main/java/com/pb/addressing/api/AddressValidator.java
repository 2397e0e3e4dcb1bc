/*
 * Validates postal addresses through two back ends. A native engine reached through AddrScanJNI
 * and PBFnlAPI handles the United States and its territories. A Geocoder, built from per-country
 * dictionary directories, handles other countries. The map constructor decides which back ends
 * exist from whether the "US" key is present; validate then routes each address by its country.
 * The reporting methods (countries, versions, expiry dates, licences) query whichever back ends
 * are set, and a null field means that back end is not configured. The US engine is initialised
 * with the stored dictionary path before each validate or dbLookup call, and cleanup shuts it
 * down.
 */
package com.pb.addressing.api;

import com.zalberio.geocode.CountrySupport;
import com.zalberio.geocode.Geocoder;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.Response;
import com.zalberio.mapmarker.common.dp.descriptor.DataDescriptorProvider;
import com.zalberio.mapmarker.common.dp.descriptor.MetaData;
import com.pb.addressing.CandidateCase;
import com.pb.addressing.ExceptionCode;
import com.pb.addressing.ValidateAddress;
import com.pb.addressing.ValidationException;
import com.pb.addressing.adapter.AddressAdapter;
import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.ConfigurationModel;
import com.pb.geocoding.config.DataSet;
import com.pb.geocoding.config.JsonConfigurationImpl;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

public class AddressValidator implements ValidationAPI, AddressingAPI {
	
	/**
	 * Null unless the US engine was initialised; only finalistCoder uses it, to split free-form
	 * lines into address parts.
	 */
	private AddrScanJNI scanjni;
	/**
	 * Non-null exactly when the map constructor saw a "US" key; every US code path tests this
	 * field instead of a separate flag.
	 */
	private PBFnlAPI pbfnljni;
	/**
	 * Set by the no-argument constructor and by initializeIntlEngine; stays null for a US-only
	 * map, which makes validate reject non-US addresses.
	 */
	private Geocoder geocoder; 
	/**
	 * Reassigned on each getLicenseMap call, not accumulated across calls.
	 */
	private HashMap <String,List<String>> countryLicenseMap;
	private HashMap <String,String> usVersioInfoMap;
	/**
	 * First path of the "US" list; passed to the native engine on every init and getInfo call and
	 * probed for the marker files below.
	 */
	private String usDictionaryPath;
	
	private static final String US = "US";
	/**
	 * Month-day-year with hyphens; getExpirationInfo parses the native engine's expiry strings
	 * with it.
	 */
	private static final String EXPIRATION_DATE_FORMAT_PATTERN = "MM-dd-yyyy";
	/**
	 * Keys of the map returned by getExpirationInfo.
	 */
	private static final String GAM_US_DOMESTIC_DB_EXPIRATION = "US Domestic Database";
	private static final String GAM_US_CASS_ENGINE_EXPIRATION = "US CASS Engine";
	
	/**
	 * Marker files whose presence in the US dictionary directory shows what data is installed:
	 * dpv.db for domestic data, city.dir for non-domestic data.
	 */
	private static final String US_DOMESTIC_FILE = "dpv.db";
	private static final String US_NON_DOMESTIC_FILE = "city.dir";
	/**
	 * Codes stored in the "USA" licence list by initUSLicenseList.
	 */
	private static final String DOM_KEY = "UDD";
	private static final String NON_DOM_KEY = "UND";
	/**
	 * decrypt reads the key and the IV as UTF-8 bytes, so for AES-128 and a CBC IV each string has
	 * to encode to exactly 16 bytes.
	 */
	private static final String key = "<aes-key-16byte>"; // 128 bit key
	private static final String initVector = "<aes-iv-16bytes>"; // 16 bytes IV
			
	/**
	 * Builds a validator with only a default Geocoder and no US engine, so US territory addresses
	 * also go down the geocoder path in validate.
	 */
	public AddressValidator() throws ValidationException{
		 try {
			  this.geocoder = new Geocoder();
			} catch (GeocodingException e) {
				throw new ValidationException("Error creating/instantiating validation engine", ExceptionCode.GLOBAL_ADDRESSING_FATAL_EXCEPTION, e);
			}
	}
	
	/**
	 * Initializes the US and/or international engines for the given data dictionaries.
	 * @param dataDictionaryMap data dictionary paths keyed by country
	 * @throws ValidationException
	 */
	public AddressValidator (Map<String,List<String>> dataDictionaryMap) throws ValidationException{
		// Three cases: US only, no US, or US plus other countries. In the mixed case the geocoder
		// gets a copy with "US" removed, so the caller's map is left unchanged. An empty map takes
		// the second branch and builds a geocoder with no countries.
		if(dataDictionaryMap.size()==1 && dataDictionaryMap.containsKey(US)){
			initializeUSEngine(dataDictionaryMap);
		}else if(!dataDictionaryMap.containsKey(US)){
			initializeIntlEngine(dataDictionaryMap);
		}else{
			initializeUSEngine(dataDictionaryMap);
			Map<String,List<String>> intlDictionaryMap = new HashMap<String,List<String>>(dataDictionaryMap);
			intlDictionaryMap.remove(US);
			initializeIntlEngine(intlDictionaryMap);
		}
	}
	
	/**
	 * Builds a configuration from the country map, sets both location entries to empty strings,
	 * and assigns the resulting Geocoder; a GeocodingException is rethrown as a fatal
	 * ValidationException.
	 */
	private void initializeIntlEngine(Map<String,List<String>> dataDictionaryMap) throws ValidationException{
		try {
			GeocodingConfiguration config = configureCountryDB(dataDictionaryMap);
			Map<String,Object> configurationMap = new HashMap<String,Object>();
			configurationMap.put("config.location", "");
			configurationMap.put("res.location", "");
			config.setConfig(configurationMap);
			this.geocoder = new Geocoder(config);
		} catch (GeocodingException e) {
			throw new ValidationException("Error creating/instantiating validation engine", ExceptionCode.GLOBAL_ADDRESSING_FATAL_EXCEPTION, e);
		}
	}
	/**
	 * Only creates the native objects and stores the first dictionary path; no data is loaded
	 * until initFinalistEngine runs. An empty "US" list throws at get(0).
	 */
	private void initializeUSEngine(Map<String,List<String>> dataDictionaryMap){
		this.scanjni = new AddrScanJNI();
	    this.pbfnljni = new PBFnlAPI();
	    this.usDictionaryPath = dataDictionaryMap.get(US).get(0);
	}     
	
	/**
	 * Rejects a null address and substitutes defaults for a null level or null preferences. It
	 * then routes the address: US territory codes go to the native engine when it exists, and
	 * everything else goes to the geocoder, whose response is wrapped with its capabilities.
	 * Example: country "pri" matches case-insensitively, so with the US engine set the geocoder is
	 * never touched.
	 */
	@Override
	public ResponseAPI validate(Address address, ValidationLevel level, Preferences preferences) throws ValidationException {
		if ( address == null) {
			throw new ValidationException("Null address provided", ExceptionCode.REQUIRED_PARAMETER_MISSING);
		}
		try {
			
			// Defaults are applied before the US branch because initFinalistEngine hands the
			// preferences to the native engine.
			preferences = preferences == null? new ValidationPreferences() : preferences;
			level = level == null? ValidationLevel.ADDRESS : level;
			
			// The engine is initialised again on every US call with the current preferences, so
			// each request uses its own options.
			if(pbfnljni != null && isUSAteritory(address.getCountry())){
				initFinalistEngine(preferences, this.usDictionaryPath);
				return finalistCoder(address,preferences);
			}	
			
			// Reached for a non-US country when only the US engine was configured.
			if(geocoder == null)
						throw new ValidationException("Error Validating Address", ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION,new Throwable("Either country was not provided, or data for input country is not available."));
			
			// AddressAdapter converts the level, the address and the preferences into the
			// geocoder's own types.
			Response geocodeResponse = this.geocoder.geocode(AddressAdapter.convertFromValidationLevel(level),AddressAdapter.convertFromValidateAddress(address),AddressAdapter.convertFromValidationPreferences(preferences));
			// Capabilities are fetched on every call and passed into ValidationResponse with the
			// geocode result.
			CapabilitiesResponse capabilitiesResponse = this.getCapabilities();
			return new ValidationResponse(geocodeResponse,capabilitiesResponse, preferences, address);
		} catch (GeocodingException e) {
			
			throw new ValidationException("Error Validating Address", ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION, e);
		}
	}

	/**
	 * Returns the geocoder's supported countries, plus "USA" when the US engine exists. That
	 * literal is "USA", not the "US" key the constructor map uses.
	 */
	@Override
	public List<String> getConfiguredCountries() throws ValidationException{
		List<String> countries=new ArrayList<String>();
		try {
			if(this.geocoder != null)
				countries = (this.geocoder.getCapabilities()).getSupportedCountries();
			// adding USA as a configured country if the US engine is initialized.
			if(pbfnljni != null)
				countries.add("USA");
			
		} catch (GeocodingException e) {
			throw new ValidationException("Error retrieving supported countries list", ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION, e);
		}
		return countries;
	}
	
	
	
	/**
	 * Expects the geocoder to be set; validate only calls this after its null check.
	 */
	public CapabilitiesResponse getCapabilities() throws ValidationException {
		CapabilitiesResponse capabilitiesResponse = null ;
		try {
			capabilitiesResponse = geocoder.getCapabilities();
		} catch (GeocodingException e) {
			throw new ValidationException("Error getting capabilities of engine", ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION,e);
		}
		return capabilitiesResponse;
	}
	
	/**
	 * Maps each country code to a set of SOURCE_vintage strings taken from every configured
	 * dictionary's country support. Any source containing "XW" is collapsed into a single "World"
	 * entry. One US entry is added, keyed "USA DOMESTIC" or "USA NON-DOMESTIC" depending on
	 * whether dpv.db exists in the US directory.
	 */
	@Override
	public Map<String, Set<String>> getVersionInformation() throws ValidationException	{
		                                                                                           
		// map that creates an empty set for missing keys
		Map<String, Set<String>> versionMap = new HashMap<String,Set<String>>(){
			@Override
			public Set<String> get(Object key) {
			    Set<String> result = super.get(key);
			    if (result == null) {
			    	result = new HashSet<String>();
			        put((String) key, result);

			    }
			    return result;
			};
		};
		try {
			if (this.geocoder != null){
			
				List<Dictionary> dictionaries = this.geocoder.getConfiguredDictionaries();
				for (Dictionary dictionary : dictionaries) {
					Set<CountrySupport> countrySupportInfos = dictionary.getCountrySupportInformation();
					// Dictionaries with no country support add nothing.
					if(countrySupportInfos.size() > 0){
						for(CountrySupport countrySupport: countrySupportInfos){
							Set<String> suppCountry=countrySupport.getSupportedCountries();
							for(String country : suppCountry){
								// Each match puts a new one-element set under "World", so only the
								// last such dictionary and country pair survives; continue skips
								// the per-country recording.
								if(dictionary.getSource().contains("XW")){
									Set<String> worldDicVersion = new HashSet<String>();
									worldDicVersion.add(dictionary.getSource()+"_"+dictionary.getVintage());
									versionMap.put("World",worldDicVersion);
									continue;
								}
									// The source is upper-cased here but not in the World entry.
									// Example: source "abc" with vintage "7" adds "ABC_7" to that
									// country's set; the override creates the set on the first
									// get.
									if(!versionMap.get(country+"").contains(dictionary.getSource().toUpperCase()+"_"+dictionary.getVintage())){
										versionMap.get(country+"").add(dictionary.getSource().toUpperCase()+"_"+dictionary.getVintage());
										
									}
								}
							}
						}
					}
				}
			
			// getInfo returns the native engine's key/value information for the US directory; the
			// same call feeds getExpirationInfo.
			if(pbfnljni != null){
				
				Map<String,String> usVersionInfoMap = pbfnljni.getInfo(usDictionaryPath);
				String usDomMonthInfo = "";
				String usNonDomMonthInfo = "";
				Set<String> usDomMonthSet = new HashSet<String>();
				Set<String> usNonDomMonthSet = new HashSet<String>();
					if(usVersionInfoMap.get("DPVDBVintage") != null){
							 usDomMonthInfo = usVersionInfoMap.get("ZIP4DBVintage");
						     usDomMonthSet.add(usDomMonthInfo);
						}
					if(usVersionInfoMap.get("ZIP4DBVintage") != null){
							 usNonDomMonthInfo = usVersionInfoMap.get("ZIP4DBVintage");
							 usNonDomMonthSet.add(usNonDomMonthInfo);
						}

					    // Exactly one US key is written: domestic when dpv.db is present,
					    // otherwise non-domestic.
					    if(usDictionaryPath != null  && isValidDataDirectory(new File(usDictionaryPath),US_DOMESTIC_FILE)){
					    	 versionMap.put("USA DOMESTIC", usDomMonthSet);
					    }else{
					    	versionMap.put("USA NON-DOMESTIC", usNonDomMonthSet);
						}
				}
			} catch (GeocodingException e) {
				// Only the cause is passed on, so the GeocodingException itself does not appear in
				// the chain.
				throw new ValidationException("Error getting version information", ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION, e.getCause());
			}
			return versionMap;


	}
	
	/**
	 * Returns expiry dates for the US domestic database and the US engine, or an empty map when
	 * there is no US engine. A missing, empty or "XX-XX-XXXX" value is replaced by the
	 * "99-99-9999" placeholder before it is parsed with MM-dd-yyyy.
	 */
	public HashMap<String,Date> getExpirationInfo() throws ValidationException{

		HashMap<String, Date> expirationInfoMap = new HashMap<String, Date>();

			if(pbfnljni != null){
				
				Map<String,String> usVersionInfoMap = pbfnljni.getInfo(usDictionaryPath);
				String usDomDBExpInfo = "99-99-9999";
				String cassEngineExpireDate = "99-99-9999";
					
					 if(usVersionInfoMap.get("ZIP4DBExpire") != null && !usVersionInfoMap.get("ZIP4DBExpire").isEmpty()){
						
						 usDomDBExpInfo = usVersionInfoMap.get("ZIP4DBExpire");
					}
					 
					if(usVersionInfoMap.get("EngineExpireDate") != null && !usVersionInfoMap.get("EngineExpireDate").isEmpty()){
							 
						cassEngineExpireDate = usVersionInfoMap.get("EngineExpireDate");
					}
				
					try {
						if(usDomDBExpInfo.equals("XX-XX-XXXX")){
							usDomDBExpInfo = "99-99-9999";
						}
						if(cassEngineExpireDate.equals("XX-XX-XXXX")){
							cassEngineExpireDate = "99-99-9999";
						}

							// A new SimpleDateFormat is created for each parse; the class is not
							// thread-safe, so a shared instance would need synchronisation. Text
							// that does not fit the pattern throws ParseException.
							expirationInfoMap.put(GAM_US_DOMESTIC_DB_EXPIRATION,new SimpleDateFormat(EXPIRATION_DATE_FORMAT_PATTERN).parse(usDomDBExpInfo));
							expirationInfoMap.put(GAM_US_CASS_ENGINE_EXPIRATION,new SimpleDateFormat(EXPIRATION_DATE_FORMAT_PATTERN).parse(cassEngineExpireDate));
					
						} catch (ParseException e) {
							throw new ValidationException("Error getting version information", ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION, e.getCause());
						}

			}
			return expirationInfoMap;
	    }
	
	/**
	 * Collects product codes per country. When a US path is set, a "USA" list is first built from
	 * the marker files. When a geocoder exists, a fresh map then receives one decrypted code per
	 * dictionary metadata entry, filed under that entry's first country. An entry without a
	 * product code aborts with an exception naming the last segment of its location.
	 */
	@Override
	public HashMap<String, List<String>> getLicenseMap() throws ValidationException, IOException{	
		String encProductCodeString;
		if(this.usDictionaryPath != null){
			initUSLicenseList();
		}	
		if(geocoder != null){
		
		countryLicenseMap = new HashMap<String,List<String>>();
			DataDescriptorProvider provider = DataDescriptorProvider.getInstance();
			List<MetaData> metaDatas = provider.getMetaData();
			for (MetaData metaData : metaDatas) {
				 String country = metaData.getCountries().get(0);
				 List<String> productCodeList = new ArrayList<String>();
				 encProductCodeString = metaData.getProductCode();
			if(encProductCodeString == null || encProductCodeString.length() == 0){
				String sName = "";
				// Tries a backslash first and falls back to a slash, so both Windows and Unix
				// paths yield the folder name. With neither, index -1 + 1 keeps the whole string.
				// Example: "F:\data\GBR" gives "GBR".
				int index = metaData.getLocation().toString().lastIndexOf('\\');
				if (index == -1)
					index = metaData.getLocation().toString().lastIndexOf('/');
				sName = metaData.getLocation().toString().substring(index + 1);
				throw new ValidationException("Error creating license map for " + sName);
			}
			if(!StringUtils.isEmpty(encProductCodeString)){
			// decrypt prints the stack trace and returns null on failure, so a code that cannot be
			// decrypted ends up as a null element.
			String decProductCodeString = decrypt(encProductCodeString);
				List<String> updatedproductCode = null;
				// If the country already has a list without this code, the code is appended to
				// that list; otherwise a new one-element list is built and put. Example: two GBR
				// dictionaries with codes A and B give ["A","B"].
				if(countryLicenseMap.containsKey(country) && !countryLicenseMap.get(country).contains(decProductCodeString)){
					updatedproductCode = countryLicenseMap.get(country);
					updatedproductCode.add(decProductCodeString);
				}else{
					productCodeList.add(decProductCodeString);
				}
					if(countryLicenseMap.containsKey(country) && updatedproductCode !=null){
						countryLicenseMap.put(country, updatedproductCode);
					}else{
						countryLicenseMap.put(country, productCodeList);
					}
			}
			}
		}
			return countryLicenseMap;

	}
	
	/**
	 * User can verify the USA Data dictionaries to know which product are installed and get a licensemap 
	 * @return the license map with the USA entry
	 */
	private Map<String, List<String>> initUSLicenseList() {
		  // Both marker files present gives UDD; city.dir without dpv.db gives UND; without
		  // city.dir the list stays empty. The contains check in the second test keeps the two
		  // cases exclusive.
		  List<String> usaLicenseInfo = new ArrayList<String>();
		    if(isValidDataDirectory(new File(usDictionaryPath),US_NON_DOMESTIC_FILE) && isValidDataDirectory(new File(usDictionaryPath),US_DOMESTIC_FILE)){
		    	usaLicenseInfo.add(DOM_KEY);
			}
	    	if(!usaLicenseInfo.contains(DOM_KEY) && isValidDataDirectory(new File(usDictionaryPath),US_NON_DOMESTIC_FILE) &&  !isValidDataDirectory(new File(usDictionaryPath),US_DOMESTIC_FILE)){
	    		usaLicenseInfo.add(NON_DOM_KEY);
	    	}
		    countryLicenseMap = new HashMap<String,List<String>>();
		    countryLicenseMap.put("USA",usaLicenseInfo);
		return countryLicenseMap;
		    
	}

	
	private static String encrypt(String value) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(value.getBytes());
            return Base64.encodeBase64String(encrypted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		return null;
    }
	
	/**
	 * Base64-decodes the input, then decrypts with AES/CBC/PKCS5 using the fixed key and IV. The
	 * plaintext is built with the platform default charset. On any exception it prints the error
	 * and returns null.
	 */
	private static String decrypt(String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
	
	/**
	 * Turns each country key into a ConfigCountry whose data sets are that key's paths; the order
	 * follows the map's key set.
	 */
	private GeocodingConfiguration configureCountryDB(Map<String,List<String>> countryPropertiesMap){
		Set<String> keys = countryPropertiesMap.keySet();
		List<ConfigCountry> countries=new ArrayList<ConfigCountry>();
		for (String key : keys) {
			ConfigCountry country=new ConfigCountry();
			country.setCountry(key);
			country.setDataSets(getconfiguredDataSets(countryPropertiesMap.get(key)));
			countries.add(country);
		}
		ConfigurationModel model=new ConfigurationModel();
		model.setCountries(countries);
		return new JsonConfigurationImpl(model);
		}

	/**
	 * Also registers each path with the shared DataDescriptorProvider, whose metadata
	 * getLicenseMap later reads.
	 */
	private List<DataSet>  getconfiguredDataSets (List<String> dictionaries){
		List<DataSet> dataSets = new ArrayList<DataSet>();
		for (String path : dictionaries) {
			DataSet data=new DataSet();
			data.setPath(path);
			dataSets.add(data);
			DataDescriptorProvider.getInstance().addDataLocation(new File(path));
		}
		return dataSets;
	}
	
	/**
	 * Builds a sample map of three countries and a GBR sample address, or replaces both from the
	 * arguments. It configures preferences for one mixed-case candidate and prints the parts of
	 * the response.
	 */
	public static void main(String[] args) throws ValidationException{
		Map<String,List<String>> countrydictionaryMap = new HashMap<String, List<String>>();
		List<String> inddictionary = new ArrayList<String>();
			inddictionary.add("F:\\CDBFiles\\spd\\IND-EGM-TOMTOM-STREET-EN-IN1\\");
		List<String> fradictionary = new ArrayList<String>();
			fradictionary.add("F:\\FRA-GAV-TOMTOM-STREET-FR-FR1\\");
		countrydictionaryMap.put("IND", inddictionary);
		countrydictionaryMap.put("FRA", fradictionary);
		List<String> GBRdictionary = new ArrayList<String>();
		GBRdictionary.add("F:\\SGI-data\\GBR\\AB\\");
		countrydictionaryMap.put("GBR", GBRdictionary);
		// arguments: country, dictionary path, address line; they replace the sample data
		Address address = getGBRAddress();
		if (args.length == 3) {
			countrydictionaryMap.clear();
			countrydictionaryMap.put(args[0], java.util.Collections.singletonList(args[1]));
			address = new ValidateAddress();
			address.setAddressLine1(args[2]);
			address.setCountry(args[0]);
		}
		
		AddressValidator validator = new AddressValidator(countrydictionaryMap);
		ValidationPreferences prfs = new ValidationPreferences();
	    prfs.setReturnCountrySpecificFields(true);
	    prfs.setReturnPasedInputAddress(true);
	    prfs.setCasing(CandidateCase.MIXED);
	    prfs.setReturnPrecisionCode(false);
	    prfs.setReturnInputAddress(false);
	    prfs.setMaxReturnedCandidates(1);
	    prfs.setPreferPOBoxOverStreet(false);
		ResponseAPI responsemap = validator.validate(address,ValidationLevel.ADDRESS, prfs);
		System.out.println("MultiMatchCount=== "+responsemap.getMultimatchCount());
		System.out.println("Candidates=== "+responsemap.getCandidates());
		System.out.println("Inputaddress=== "+responsemap.getInputAddress());
		System.out.println("ParsedInput=== "+responsemap.getParsedInput());
		// get(0) needs at least one candidate in the response.
		System.out.println(" Country specific fields ====="+responsemap.getCandidates().get(0).getCountrySpecificFields());
		
	}
	
	/**
	 * Builds a sample address with one free-form line and a country code.
	 */
	public static Address getGBRAddress(){
		Address address = new ValidateAddress();
		address.setAddressLine1("Prime minister and lord of the treasury , 10 Downing Street London sw1a2aa");
		address.setCountry("GBR");
		return address;
	}
	
	public static Address getFraAddress(){
		Address address = new ValidateAddress();
		address.setAddressLine1("12 rue des Exemples BP 10000 VILLE EXEMPLE 00000 ");
		address.setCountry("FRA");
		return address;
	}
	public static Address getIndAddress(){
		Address address = new ValidateAddress();
		address.setAddressLine1("b-100 sample colony new delhi 110001");
		address.setCountry("IND");
		return address;
	}
	/**
	 * Passes the preferences and the US data path to the native engine; a non-empty returned
	 * string is the error text and aborts the call. dbLookup calls this with null preferences.
	 */
	private void initFinalistEngine(Preferences preferences, String pathFinalistSPD) throws ValidationException {

	   String s = pbfnljni.initFnlEngine(preferences,pathFinalistSPD);
		   if (s.length() != 0) 
		         throw new ValidationException("US Initialization Failed: "+s, ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION);
	  }

	/**
	 * Shuts down the US engine and returns its status map; without a US engine it returns an empty
	 * map. What stat controls is decided by deinitEngine.
	 */
	public HashMap<String,Object> cleanup(boolean stat) throws ValidationException {
		HashMap<String,Object> hm = new HashMap<String,Object>();
		if (pbfnljni != null)
			hm = pbfnljni.deinitEngine(stat);
		
		return hm;
	}
	
	
	/**
	 * Finds the first free AddressBlockN key at or after counter, stores dataBlock there when it
	 * is non-empty, and returns the next index. Example: with AddressBlock1 and AddressBlock2
	 * filled and counter 1, the block goes into AddressBlock3 and 4 is returned; an empty block
	 * returns 3 and stores nothing.
	 */
	private int fillDataBlocks(Map<String,String> data,int counter, String dataBlock){
		int myCounter = counter;
		String s = data.get("AddressBlock"+counter);
		while (s != null && s.length() != 0) {
			counter++;
			s = data.get("AddressBlock"+counter);
		}
		if (dataBlock != null && dataBlock.length() > 0){
			data.put("AddressBlock"+counter,dataBlock);
			counter++;
		}
		return counter;
	}
	
	
	public ResponseAPI finalistCoder(Address address, Preferences preferences) throws ValidationException{
	
	    	Map<String,String> data=new HashMap<String,String>(); 
	        ValidateAddress validateAddress = new ValidateAddress(address);
	        boolean scanActive = false;
	        boolean skipASLL = false;
	        PBFnlAddressData fnl = new PBFnlAddressData();
	       if (validateAddress.getAddressLine3().length() > 0)
	    	   scanActive = true;
	       if (validateAddress.getAddressLine4().length() > 0)
	    	   scanActive = true;
	       if (validateAddress.getAddressLine5().length() > 0)
	    	   scanActive = true;
	       if (validateAddress.getAddressLine6().length() > 0)
	    	   scanActive = true;
	       // skipASLL means the caller already supplied last-line fields; the scanner is then told
	       // to skip city, state and ZIP, and the caller's values are used. Both flags can be
	       // true, for example extra lines together with an explicit city.
	       if (validateAddress.getLastLine().length() == 0 &&
	    	   validateAddress.getCity().length() == 0 &&
	    	   validateAddress.getCitySubdivision().length() == 0 &&
	    	   validateAddress.getStateProvince().length() == 0 &&
	    	   validateAddress.getPostalCode().length() == 0)
	    	   scanActive = true;
	       else
	    	   skipASLL = true;
	       
	       if (scanActive) {
	    	   PBFnlAddrScan addrScan = new PBFnlAddrScan(); 
	    	   // s collects address-type letters: A always, plus #, P and D for the matching
	    	   // prevent options.
	    	   String s = "A";
	    	   addrScan.setRtnOpt(preferences.getReturnLine1()+preferences.getReturnLine2()+preferences.getSpecialOption());
	    	   addrScan.setRtnOrder(preferences.getReturnLineOrder());
	    	   addrScan.setNoMergeSecPMB(preferences.getSkipMerge());
	    	   
	           if (preferences.getPreventPound().equals("Y"))
	               s += "#";
	           if (preferences.getPreventPeriod().equals("Y"))
	        	   s += "P";
		       if (preferences.getPreventDangling().equals("Y"))
		           s += "D";
		       // A "Y" option sets the matching scanner skip field to "S"; for skip-merge this
		       // overwrites the value copied just above.
		       if (preferences.getSkipMerge().equals("Y"))
		    	   addrScan.setNoMergeSecPMB("S");
	    	   if (preferences.getSkipFirm().equals("Y"))
	    		   addrScan.setSkipFirm("S");
	    	   if (preferences.getSkipURB().equals("Y"))
	    		   addrScan.setSkipUrb("S");
	    	   if (preferences.getSkipCityState().equals("Y"))
	    		   addrScan.setSkipCSZ("S");

	    	   addrScan.setInput(1, address.getAddressLine1());
	    	   addrScan.setInput(2, validateAddress.getAddressLine2());
	    	   addrScan.setInput(3, validateAddress.getAddressLine3());
	    	   addrScan.setInput(4, validateAddress.getAddressLine4());
	    	   addrScan.setInput(5, validateAddress.getAddressLine5());
	    	   addrScan.setInput(6, validateAddress.getAddressLine6());
	    	   addrScan.setAddrTypes(s);
	    	  
	    	   // Fields the caller gave explicitly also make the scanner skip that part, because
	    	   // they are used as given below.
	    	   if (validateAddress.getFirmName().length() > 0)
	    		   addrScan.setSkipFirm("S");
	    	   if (validateAddress.getCitySubdivision().length() > 0)
	    		   addrScan.setSkipUrb("S");
	    	   if (skipASLL)
	    		   addrScan.setSkipCSZ("S");
	    	   
	    	   scanjni.FNLaddrScan(addrScan);
	    	   
	    	   int counter = 1;
	    	   for (int pos = 0; pos < addrScan.getUnusedLines().length(); pos++) {
	    		   s = addrScan.getUnusedLines().substring(pos, pos+1);
	    		   if (!s.equals(" ")) {
	    			   String workString = addrScan.getInput(Integer.parseInt(s));
	    			   if (workString.length() > 0) 
    			          counter = fillDataBlocks(data,counter, workString);
	    			   
	    		   }
	    	   }
	    	   
		       if (validateAddress.getFirmName().length() > 0)
		    	   fnl.cFirm = setFnlContent(address.getFirmName());
		       else
	    	       fnl.cFirm = addrScan.getFirm();
	           fnl.cAddress1 = addrScan.getLabel1();
		       fnl.cAddress2 = addrScan.getLabel2();
		       if (skipASLL) {
		    	   fnl.cCity = setFnlContent(address.getLastLine());
		    	   if (fnl.cCity.length() == 0)
		    		   fnl.cCity = setFnlContent(address.getCity()); 
		    	   fnl.cState = setFnlContent(address.getStateProvince());
		    	   fnl.cZip = address.getPostalCode();
		    	   fnl.cZip4 = "";
		    	   
		       } else {
		    	   fnl.cCity = addrScan.getLastline();
		    	   // getAddrZip4 is split as five ZIP characters, a separator at index 5, and the
		    	   // add-on from index 6. Example: "12345-6789" gives 12345 and 6789. With five or
		    	   // fewer characters, cZip and cZip4 are not assigned here.
		    	   if (addrScan.getAddrZip4().length() > 4) {
		    		   fnl.cZip = addrScan.getAddrZip4().substring(0,5);
		    		   if (addrScan.getAddrZip4().length() > 6)
		    			   fnl.cZip4 = addrScan.getAddrZip4().substring(6);
		    	   }
		       }
		   
		       if (validateAddress.getCitySubdivision().length() > 0)
		    	   fnl.cUrb = setFnlContent(address.getCitySubdivision());
		       else
		           fnl.cUrb = addrScan.getURB();

	       } else {
		       fnl.cFirm = setFnlContent(address.getFirmName());
		       fnl.cAddress1 = setFnlContent(address.getAddressLine1());
		       fnl.cAddress2 = setFnlContent(address.getAddressLine2());
		       fnl.cUrb = setFnlContent(address.getCitySubdivision());
		       fnl.cCity = setFnlContent(address.getLastLine());
		       if (fnl.cCity.length() == 0) 
		    	   fnl.cCity = setFnlContent(address.getCity()); 
		       fnl.cState = setFnlContent(address.getStateProvince());
		       String workString = address.getPostalCode();
		       fnl.cZip = workString;
		       fnl.cZip4 = "";
		       
		       // Five or fewer characters are used as they are; nine characters split 5+4; ten
		       // characters split around a separator at index 5. Example: "123456789" and
		       // "12345-6789" both give 12345 and 6789. Lengths 6 to 8, or above 10, keep the raw
		       // value in cZip with an empty cZip4.
		       if (workString != null) {
				    if (workString.length() < 6)
				    	fnl.cZip = setFnlContent(workString);
				    else if (workString.length() == 9) { 
				    	fnl.cZip = setFnlContent(workString.substring(0, 5));
				    	fnl.cZip4 = setFnlContent(workString.substring(5, 9));
				    } else if (workString.length() == 10) { 
				    	fnl.cZip = setFnlContent(workString.substring(0, 5));
				    	fnl.cZip4 = setFnlContent(workString.substring(6, 10));
				    }
		       }
		       // A separate PostalCode2 overrides any add-on split from the postal code.
		       if (address.getPostalCode2().length() != 0) 
		    	   fnl.cZip4 = setFnlContent(address.getPostalCode2());
		       fnl.cInputAddressType =" ";
	       }
	       // Only when the native engine reports itself active are the prepared fields written
	       // back into the caller's Address object and then coded. Otherwise the record is
	       // returned uncoded, with null preferences.
	       if(pbfnljni.getActive()){
	    	   String s;
	    	   address.setAddressLine1(fnl.cAddress1);
		       address.setAddressLine2(fnl.cAddress2);
		       address.setCity(fnl.cCity);
		       address.setStateProvince(fnl.cState);
		       address.setPostalCode(fnl.cZip);
		       address.setPostalCode2(fnl.cZip4);
		       // A non-empty return is the error text; an empty one means fnl now holds the coded
		       // result.
		       s = pbfnljni.codeAddress(fnl);
		       if (s.length() != 0) {
		    	   s = "US Processing Failed: "+s;
		    	   throw new ValidationException(s, ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION);
		       } else
		       return new ValidationResponse(null, null, preferences, address,fnl,data);

	       } else
	    	   return new ValidationResponse(null, null, null, address,fnl,data);

		   		  
    }
	
	/**
	 * Maps null to an empty string, so the length() checks on the fnl fields work.
	 */
	private String setFnlContent(String data) {
		if (data == null)
			return "";
		return data;
	}
	/**
	 * Checks only that the named file exists under the directory path; it does not test whether
	 * the directory exists or whether the entry is a regular file.
	 */
	private static boolean isValidDataDirectory(File file, String fileName) {
		File file1 = new File(file.getAbsolutePath() + "/" + fileName);
		boolean isthere = false;
		if (file1.exists()) {
			isthere = true;
		}
		return isthere;
	}        
	/**
	 * Case-insensitive match against USA, the territory codes and the Virgin Islands' full name.
	 * "US" is not in the list, so that code goes to the geocoder.
	 */
	private boolean isUSAteritory(String country){
		String[] list = {"USA", "ASM","FSM","GUM", "MNP", "PLW", "PRI", "RMI",
			"UNITED STATES VIRGIN ISLANDS", "VIR"}; 
		for (int i = 0;i < list.length;i++) 
			if (country.equalsIgnoreCase(list[i]))
				return true;
		return false;
	}
	
	/**
	 * Asks the native engine for candidates using a newly constructed PBFnlAddressData; returns
	 * null when there is no US engine.
	 */
	public ArrayList<Map <String,Object> > getCandidate(HashMap<String, String> operationsMap, HashMap<String, String> addressMap)
			throws ValidationException {
		ArrayList<Map <String,Object> > resultList = null;
		if(pbfnljni !=null){
			PBFnlAddressData fnl = new PBFnlAddressData();
			PBFnlCandidate [] dbCandidates = pbfnljni.getCandidate(fnl);
			
			resultList = getCandidateList(dbCandidates);
			return resultList;
			
		}
		return resultList;
	}
	/**
	 * A null array gives a one-element list holding a status N map; otherwise each candidate
	 * becomes a map holding only its street name, so an empty array gives an empty list.
	 */
	private ArrayList<Map <String,Object> > getCandidateList(PBFnlCandidate[] dbCandidates) {
		ArrayList<Map <String,Object> > resultList = new ArrayList<>();
		Map<String,Object> data = new HashMap<String,Object>();
		
		if(dbCandidates == null){
			data.clear();
			data.put("Status", "N");
			data.put("Status.Code", "No match found");
			data.put("Status.Description", "No results found");
			resultList.add(data);
			return resultList;
		}
		
		for (PBFnlCandidate record : dbCandidates) {
			
			data = new HashMap<String,Object>();
			data.clear();
			
			data.put("Street",record.streetName);
			
			resultList.add(data);
		}
		
		return resultList;
	}
	
	
	//************************* Finalist DB Lookup**************************************//
	
	public ArrayList<Map <String,Object> > dbLookup(HashMap<String, String> operationsMap, HashMap<String, String> addressMap)
			throws ValidationException {
		// Upper-cases the last line, street name, house number and apartment number taken from
		// addressMap; each key has to be present, or toUpperCase fails on null. MaxCandidates is
		// parsed as an int. The engine is then initialised with null preferences before the lookup
		// runs.
		ArrayList<Map <String,Object> > resultList = null;
		if(pbfnljni !=null){
			PBFnlDatabase fnl = new PBFnlDatabase();
			
			fnl.lastline = addressMap.get("LastLine").toUpperCase();
			fnl.streetName = addressMap.get("StreetName").toUpperCase();
			fnl.rangeLow = addressMap.get("HouseNumber").toUpperCase();
			fnl.aptNumber = addressMap.get("ApartmentNumber").toUpperCase();
			fnl.setMaxCandidates(Integer.parseInt(operationsMap.get("MaxCandidates")));
			// The option string is PBFnlDatabase's class name with slashes, the form JNI uses to
			// name classes.
			fnl.setJniOpts("com/pb/addressing/api/PBFnlDatabase");
			initFinalistEngine(null,this.usDictionaryPath); 
			PBFnlDatabase [] dbRecords = pbfnljni.databaseLookup(fnl);
			
			// opts is read from the request object after the lookup and chooses the layout in
			// getResultList.
			resultList = getResultList(dbRecords,fnl.opts);
			return resultList;
			
		}
		return resultList;
	}
	/**
	 * Returns one map per record, shaped by opts: 0 gives city, state and ZIP with preferred city
	 * and mailing indicator; 1 gives city, state and ZIP; 2 and 6 give the street only; 3 and 7
	 * give street range detail; 4 and 8 give unit range detail. Any other opts value adds nothing,
	 * so the list stays empty. A null array yields one status N map.
	 */
	private ArrayList<Map <String,Object> > getResultList(PBFnlDatabase[] dbRecords, int opts) {
		ArrayList<Map <String,Object> > resultList = new ArrayList<>();
		Map<String,Object> data = new HashMap<String,Object>();
		
		if(dbRecords == null){
			data.clear();
			data.put("Status", "N");
			data.put("Status.Code", "No match found");
			data.put("Status.Description", "No results found");
			resultList.add(data);
			return resultList;
		}
		
		for (PBFnlDatabase record : dbRecords) {
			
			data = new HashMap<String,Object>();
			data.clear();
			switch(opts){
				case 0 :
					data.put("City", record.cityName);
					data.put("State", record.stateAbbreviation);
					data.put("ZIP", record.zipcode);
					if(!record.preferredCity.isEmpty()){
						data.put("PreferredCity", record.preferredCity);
					}else {
						data.put("PreferredCity", "");
					}
					// mailingInd 1 and 2 map to labels; any other value becomes UNKNOWN.
					if(record.mailingInd == 1){
						data.put("MailingIndicator", "MAILING");
					}else if(record.mailingInd == 2){
						data.put("MailingIndicator", "NON-MAILING");
					}else {
						data.put("MailingIndicator", "UNKNOWN");
					}
					resultList.add(data);
					break;
				case 1 :
					data.put("City", record.cityName);
					data.put("State", record.stateAbbreviation);
					data.put("ZIP", record.zipcode);
					
					resultList.add(data);
					break;
				// Fall-through: 2 shares the body of 6, and further down 3 shares 7 and 4 shares
				// 8.
				case 2 :
					
				case 6 :
					data.put("Street",record.streetName);
					
					resultList.add(data);
					break;
				case 3 :
					
				case 7 :
					data.put("Street", record.streetName);
					data.put("RangeLow", record.rangeLow);
					data.put("RangeHigh", record.rangeHi);
					if(!record.preDir.isEmpty()){
						data.put("PreDirectional", record.preDir);
					}else {
						data.put("PreDirectional", "");
					}
					if(!record.posDir.isEmpty()){
						data.put("PostDirectional", record.posDir);
					}else {
						data.put("PostDirectional", "");
					}
					if(!record.suffix.isEmpty()){
						data.put("Suffix",record.suffix);
					}else {
						data.put("Suffix", "");
					}
					data.put("CRRT", record.carrRte);
					data.put("EOB",record.eob);
					data.put("ZIP4Low",record.zip4Low);
					data.put("ZIP4High",record.zip4Hi);
					data.put("ZIP",record.zipcode);
					if(!record.urbname.isEmpty()){
						data.put("CitySubdivision",record.urbname);
					}else {
						data.put("CitySubdivision", "");
					}
					if(!record.alternate.isEmpty()){
						data.put("Alternate",record.alternate);
					}else {
						data.put("Alternate", "");
					}
					// Counts and optional strings become "Y" or empty flags. The exception is the
					// firm count: when it is positive, the firm and its plus-4 are copied,
					// otherwise both are empty.
					if(record.lSecRangeCnt > 0){
						data.put("Secondaries","Y");
					}else {
						data.put("Secondaries", "");
					}
					if(record.lFirmCnt > 0){
						data.put("Firm",record.firm);
						data.put("FirmPlus4",record.firmzip4);
					}else {
						data.put("Firm","");
						data.put("FirmPlus4","");
					}
					if(!record.alias.isEmpty()){
						data.put("Alias","Y");
					}else {
						data.put("Alias", "");
					}
					if(!record.multipleP4.isEmpty()){
						data.put("MultipleZIPP4", "Y");
					} else{
						data.put("MultipleZIPP4", "");
					}
					resultList.add(data);
					break;
				case 4 :
					
				case 8 :
					data.put("RangeLow", record.rangeLow);
					data.put("RangeHigh", record.rangeHi);
					data.put("Unit", record.unit);
					data.put("CRRT", record.carrRte);
					data.put("EOB",record.eob);
					data.put("ZIP4Low",record.zip4Low);
					data.put("ZIP4High",record.zip4Hi);
					if(record.lFirmCnt > 0){
						data.put("Firm",record.firm);
						data.put("FirmPlus4",record.firmzip4);
					}else {
						data.put("Firm",record.firm);
						data.put("FirmPlus4",record.firmzip4);
					}
					if(!record.multipleP4.isEmpty()){
						data.put("MultipleZIPP4", "Y");
					} else{
						data.put("MultipleZIPP4", "");
					}
					resultList.add(data);
					break;
					
			}
			
		}
		return resultList;
	}
}
