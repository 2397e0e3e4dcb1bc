/*
 * Fronts a GavEngine for address validation and lookup and, optionally, a TypeAheadEngine for
 * suggestions. initialize() must run before other calls. It sets config.location, scans each SPD
 * root into a country-to-dictionary map through CountryDataMappingCreator, and builds the
 * GavEngine from that map. It creates the type-ahead engine only when a dictionary resource exists
 * and SpdUtils reports GTA available. The type-ahead methods check for a missing engine, but the
 * GavEngine-backed methods dereference gavEngine directly and throw NullPointerException before
 * initialize().
 */
package com.pb.spectrum.gav;

import com.pb.addressing.util.ValidationUtils;
import com.pb.spectrum.autosuggest.api.TypeAheadEngine;
import com.pb.spectrum.gav.address.InternationalEngine;
import com.pb.spectrum.gav.address.TypeAhead;
import com.pb.spectrum.gav.address.USEngine;
import com.pb.spectrum.gav.data.AddressConfigurationOptions;
import com.pb.spectrum.gav.data.DictionaryDataSet;
import com.pb.spectrum.gav.data.DictionaryInfo;
import com.pb.spectrum.gav.data.DictionaryPath;
import com.pb.spectrum.gav.data.DictionaryResource;
import com.pb.spectrum.gav.data.GAVException;
import com.pb.spectrum.gav.data.GavResource;
import com.pb.spectrum.gav.data.SpdInfo;
import com.pb.spectrum.gav.data.TypeAheadException;
import com.pb.spectrum.gav.engine.GavEngine;
import com.pb.spectrum.gav.spd.SpdUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a wrapper for the GAV engine prepares and Validates the Input Address
 * Data
 * 
 */
public class RemoteAddressGavEngineWrapper implements InternationalEngine, TypeAhead, USEngine {
    private static Log log = LogFactory.getLog(RemoteAddressGavEngineWrapper.class);
    private String databaseName;

    private CountryDataMappingCreator mappingCreator = null;
    private GavEngine gavEngine;
    private TypeAheadEngine typeAheadEngine;
    /**
     * Maps a country code to its dictionary directory paths; it is the creator's own map object,
     * passed unchanged to GavEngine.
     */
    private HashMap<String, List<String>> countryDictionaryMap;
    private HashMap<String, String> usDictionaryMap;
    private boolean sdk;
    private final GavResource gavResource;
    private final GavSystemProperties gavSystemProperties;
    /**
     * Set only by the three-argument constructor; when it is null, initialize never builds a
     * type-ahead engine.
     */
    private DictionaryResource dictionaryResource;
    private List<String> dictionaryPathLib;


    /**
     * Class constructor
     * 
     * @param gavResource
     */
    public RemoteAddressGavEngineWrapper(GavResource gavResource, GavSystemProperties gavSystemProperties) {
        this.gavResource = gavResource;
        this.gavSystemProperties = gavSystemProperties;
    }

    public RemoteAddressGavEngineWrapper(GavResource gavResource, GavSystemProperties gavSystemProperties, DictionaryResource dictionaryResource) {
		this.gavResource = gavResource;
		this.gavSystemProperties = gavSystemProperties;
		this.dictionaryResource = dictionaryResource;
    }

    public HashMap<String, Object> cleanup(boolean hasLicense) throws GAVException{
        HashMap<String, Object> cleanUpStatus = gavEngine.cleanup(hasLicense);
        return cleanUpStatus;
    }

    public ArrayList<Map<String, Object>> validateAddress(HashMap<String, String> inputAddress,HashMap<String, String> optionAddress) throws GAVException{
        ArrayList<Map<String, Object>> response = null;
            response = gavEngine.validateAddress(inputAddress, optionAddress);
        return response;
    }
    
    public ArrayList<Map<String, Object>> dbLookup(HashMap<String, String> optionsMap,HashMap<String, String> inputAddress)throws GAVException{
        ArrayList<Map<String, Object>> response = null;
        response = gavEngine.dbLookup(optionsMap, inputAddress);
        return response;
    }
    
    public void setPreferences(AddressConfigurationOptions optionAddress) throws GAVException {
       gavEngine.setPreferences(optionAddress);
    }

    public Map<String, Set<String>> getVersion() throws GAVException {
		// The GavEngine's map is extended in place with type-ahead entries, and putAll overwrites
		// any key present in both.
		Map<String, Set<String>> versionMap = gavEngine.getVersion();
		
		if(typeAheadEngine != null && typeAheadEngine.getTypeheadVersionInfo() != null){
			versionMap.putAll(typeAheadEngine.getTypeheadVersionInfo());
		}
        return versionMap;
    }

    public void initialize() {
    
        // Cleared so that a failed mapping does not leave the previous creator referenced.
        mappingCreator = null;
        String fileSeparator = System.getProperty("file.separator");

        // A null database name from the resource keeps any earlier value.
        if (gavResource.getDatabaseName()!= null )
            databaseName = gavResource.getDatabaseName();
        ArrayList<SpdInfo> gavSPDProperty = gavResource.getbuildGAVProp();
    
        // This is a process-wide setting, set before the mapping (its country names) and GavEngine
        // are built, and always ending in a separator: "/opt/conf" becomes "/opt/conf/".
        System.setProperty("config.location", gavSystemProperties.getConfigLocation() + fileSeparator);
        // Both failures are rethrown unchecked and stop initialize before a new GavEngine is
        // built; only the IOException is logged first.
        try {
			mappingCreator = createCountryToDictionaryMapping(gavSPDProperty);
        } catch (IOException ioException) {
            log.error("Error during createCountryToDictionaryMapping : " + ioException.getLocalizedMessage());
            throw new RuntimeException(ioException);
        } catch (GAVException gavException) {
            throw new RuntimeException(gavException);
        }
        // An exception here is only printed, which leaves countryDictionaryMap at its previous
        // value or null.
        try {
            countryDictionaryMap = mappingCreator.getCountryDictionaryMap();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        gavEngine = new GavEngine(countryDictionaryMap);

        try {
			// When either check fails, typeAheadEngine keeps its earlier value, which stays null
			// on a first initialize.
			if (dictionaryResource != null && SpdUtils.isGTAAvailable()) {
				typeAheadEngine = new TypeAheadEngine(dictionaryResource, gavSPDProperty);
			}
		} catch (TypeAheadException e) {
			e.printStackTrace();
		}
	}

    private CountryDataMappingCreator createCountryToDictionaryMapping(ArrayList<SpdInfo> buildGAVProp)
            throws IOException, GAVException {

        // One creator gathers results across all SPDs, so a later root can add dictionaries for a
        // country already mapped.
        CountryDataMappingCreator mappingCreator = new CountryDataMappingCreator();
        String path;
        String selectedGAVCountryList;
        String spdQualifierName;
		for (SpdInfo spdInfo : buildGAVProp) {
			path = spdInfo.getSpdPath();
			selectedGAVCountryList = spdInfo.getCountryCode();
			spdQualifierName = spdInfo.getQualifierName();
			// A qualifier of GAV_US_DOM or GAV_US_NON_DOM makes the scan record the path as the US
			// database root. Any other qualifier walks the root's subdirectories.
			mappingCreator.scanRootDir(new File(path), selectedGAVCountryList, spdQualifierName);
        }

        return mappingCreator;
    }

    public HashMap<String, List<String>> getCountryLicenseList(){
        return gavEngine.getCountryLicenseList();
    }

    public HashMap<String, Date> getGAMExpirationInfo(){
        return gavEngine.getGAMExpirationInfo();
    }

    public void setSdk(boolean sdk) {
        this.sdk = sdk;
    }

	@Override
	public ArrayList<HashMap<String, Object>> suggest(HashMap options, HashMap input)
			throws TypeAheadException {
		if(typeAheadEngine == null)
			throw new TypeAheadException("TypeAhead engine not initialized.");
		// The ISO3 code is written back into the caller's input map, so the caller sees the
		// changed Country value after the call.
		String countryISOCode = ValidationUtils.getISO3Country((String) input.get("Country"));
		input.put("Country",countryISOCode);
		return typeAheadEngine.suggest(options, input);
	}

    public void setDictionaryPathLib(List<String> dictionaryPathLib) {
        this.dictionaryPathLib = dictionaryPathLib;
    }


	public DictionaryInfo[] updateDictionaryInfos(DictionaryPath[] dictionaryPaths) throws TypeAheadException{
		return null;
	}

	@Override
	public HashMap<String, List<String>> getDataLicenseCodes()
			throws TypeAheadException {
		if(typeAheadEngine == null)
			throw new TypeAheadException("TypeAhead engine not initialized.");
		return typeAheadEngine.getDataLicenseCodes();
	}

	@Override
	public DictionaryDataSet[] getDictionaryInformation() throws TypeAheadException {
		if(typeAheadEngine == null)
			throw new TypeAheadException("TypeAhead engine not initialized.");
		return typeAheadEngine.getDictionaryInformation();
	}

	public ArrayList<String> getGAVConfiguredCountries() {
		return gavEngine.getGAVConfiguredCountries();
	}
	
	public ArrayList<String> getGTAConfiguredCountries() throws TypeAheadException {
		// Returns null instead of throwing when no type-ahead engine exists, unlike the other
		// type-ahead methods.
		if(typeAheadEngine != null)
			return typeAheadEngine.getGTAConfiguredCountries();		
		return null;
	}

    public String getValidCountry(String countryName,boolean shortName) {
        return gavEngine.getValidCountry(countryName,shortName);
    }
}
