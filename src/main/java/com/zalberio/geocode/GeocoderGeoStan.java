/*
 * Wraps a pool of native GeoStan handles to answer US forward geocoding, reverse geocoding, PB_KEY
 * lookup and dictionary listing requests. A constructor loads the native libraries, builds an
 * InitProps from settings and opens a pool of GeoStanObject handles sized to the processor count
 * or a configured count. Each public operation borrows a handle, clears it, writes input fields
 * and FindProps from the Address and Preferences, runs find, wraps each result index in a
 * GeoStanCandidate, and returns the handle in a finally block. Output points are moved from
 * LongLat/NAD83 to the client coordinate system. Every exception leaves through
 * geoStanExceptionFilter as a GeocodingException. The poolIsOpened flag gates borrowing and lets
 * cleanup close the pool once.
 */
package com.zalberio.geocode;

import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.GeographicIteratorEx;
import com.centrus.geostan.GeographicQueryEx;
import com.centrus.geostan.InitProps;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.DataType;
import com.zalberio.geocode.api.DefaultMatchMode;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.GeoStanCandidate;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.USAMatchMode;
import com.zalberio.geocode.geostan.GeoStanObject;
import com.zalberio.geocode.geostan.GeoStanObjectFactory;
import com.zalberio.geocode.util.DataManagerSettingsMapper;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance owns at most one pool; every operation except getConfiguredDictionaries needs the
 * pool to be open, and a borrowed handle is held by one call from borrowGeoStan until
 * returnObjectToPool.
 */
public class GeocoderGeoStan {

    /**
     * Fallback used by setupProps when FILE_MEMORY_LIMIT is absent or not an integer; it is later
     * passed to Integer.parseInt, so it must stay a numeric string.
     */
    private static final String defaultFileMemoryLimit = "1000";
    /**
     * Scales decimal degrees to the integer strings setRevGeoInput writes, e.g. 45.5 becomes
     * 45500000.
     */
    private static final double LOCATION_MULTIPLIER = 1000000.0;
    /**
     * Default for the PASSWORD property in setupProps and the only value populateInitProp uses;
     * both parse it as an int, so it must remain a numeric string.
     */
    private static final String GEOSTAN_PASSWORD = "00000000"; //value of 'Interactive accesspass
    /**
     * Fallback DPV key used by both init builders when a DPV data path is configured but no key
     * is.
     */
    private static final String DPV_SECURITY_KEY = "XXXX-XXXX-XXXX-XXXX"; //USPS Key required in order to activate prmDPVOtps
    /**
     * Fallback LACS key used the same way when a LACSLink path is configured but no key is.
     */
    private static final String LACS_SECURITY_KEY = "XXXX-XXXX-XXXX-XXXX"; //USPS Key required in order to activate prmLACSOpts

    private static final Logger logger = LoggerFactory.getLogger(GeocoderGeoStan.class);
    /**
     * Units for which reverseGeocode rewrites REVERSE_GEOCODE_DISTANCE from feet to meters; built
     * once in the static block and wrapped as unmodifiable.
     */
    private static final Set<DistanceUnit> metricUnits; 
    
    static {    
    	// Filled into a temporary set first so the published field is only ever the read-only
    	// view.
    	HashSet<DistanceUnit> tempSet = new HashSet<>();
    	tempSet.add(DistanceUnit.METERS);
    	tempSet.add(DistanceUnit.KILOMETERS);
    	metricUnits =  Collections.unmodifiableSet(tempSet);    
    }
    
    /**
     * Set true once, when a constructor creates the pool, and set back to false by cleanup;
     * borrowGeoStan refuses to lend while it is false. If no dictionary is configured it stays
     * false and the pool stays null.
     */
    private AtomicBoolean poolIsOpened = new AtomicBoolean(false);
    /**
     * Null until a constructor creates it. After cleanup it is closed but still non-null.
     */
    private GenericObjectPool<GeoStanObject> m_geoStanPool;


	/**
	 * Reads the USA property set, loads the native libraries, sizes the pool and creates it only
	 * when DICTIONARY_COUNT is a positive integer. Any failure while reading properties or loading
	 * the libraries becomes a fatal GeocodingException.
	 */
	public GeocoderGeoStan(DataManagerSettingsMapper dataManagerSettingsMapper) throws GeocodingException {
		//getting GeoStan properties
    	Properties props = new Properties();
		// The map lookup and the library load share one try, so a missing USA entry (a null props
		// that then fails on getProperty) and a load failure end up in the same catch.
		try {
			//the USA properties provide the GeoStan library location (LIB_PATH)
			props = dataManagerSettingsMapper.getCountryPropMap().get("USA");
			// Without LIB_PATH the libraries are loaded from the absolute resource location.
			String libPath = props.getProperty("LIB_PATH", Geocoder.getResourceLocation().toAbsolutePath().toString());
			GeoStan.loadGeoStanLibs(libPath);
		} 
		catch(Exception e) {
			logger.error("Failure while loading GeoStan libraries from {}",Geocoder.getResourceLocation());
			// props may be null here if the map had no USA entry, so only the property names of a
			// non-null set are logged.
			logger.error("Failure loading GeoStan properties: properties are {}",props!=null?props.stringPropertyNames():props);
			logger.debug("Failure while loading GeoStan libraries",e);
			// Keeps the original exception as the cause so the stack trace survives the wrapping.
			throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, e);
		}
		
		// get number of instances to generate from properties file. use default if properties file does not specify
		int numInstances = Runtime.getRuntime().availableProcessors();
		// The processor count is kept unless GEOSTAN_INSTANCE_COUNT parses to 1 through 63; e.g.
		// "8" gives 8 handles, while "0", "64" or "abc" keep the processor count.
		String numInstancesProp = props.getProperty("GEOSTAN_INSTANCE_COUNT", "");
		if (GeocodeUtils.canParseInt(numInstancesProp)) {
			int numInstPropVal = Integer.parseInt(numInstancesProp);
			if (numInstPropVal >0 && numInstPropVal < 64) { 
				numInstances = numInstPropVal;
			}
		}
		
		// A missing DICTIONARY_COUNT defaults to "0", which takes the no-data branch and leaves
		// the pool null.
		String dictCount = props.getProperty("DICTIONARY_COUNT", "0");
		//if at least one dictionary is configured
		if (GeocodeUtils.canParseInt(dictCount) && Integer.parseInt(dictCount)>0) {
			// compareAndSet makes the creation run at most once per instance and marks the pool
			// open before it is built.
			if(poolIsOpened.compareAndSet(false, true)) {
				// setupProps validates the settings and may throw here; the pool is created with
				// numInstances as its size limit, so at most that many calls hold a handle at
				// once.
				m_geoStanPool = new GenericObjectPool<>(new GeoStanObjectFactory(setupProps(props)), numInstances);

			}
		}
 		else {
			// No pool is created on this path, so later borrowing fails while
			// getConfiguredDictionaries returns an empty list.
			logger.info(String.format("data for %s is not configured","USA"));
		}
	}
	
	/**
	 * Builds the pool from an object-valued Properties map through populateInitProp. Libraries
	 * always come from the resource location, no dictionary count is checked, and the pool is
	 * sized to the processor count.
	 */
	public GeocoderGeoStan(Properties initProperties) throws GeocodingException {

		try {
			// Only GeoStanException is caught here; any other failure propagates unwrapped.
			GeoStan.loadGeoStanLibs(Geocoder.getResourceLocation().toAbsolutePath().toString());	
		} 
		catch(GeoStanException e) { 
			logger.error("Failure while loading GeoStan libraries");
			throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, e);
		}
		
		// get default number of instances to generate
		int numInstances = Runtime.getRuntime().availableProcessors();
		if(poolIsOpened.compareAndSet(false, true)) {
			// populateInitProp can throw NumberFormatException or ClassCastException if
			// FILE_MEMORY_LIMIT is missing or a value has the wrong type.
			m_geoStanPool = new GenericObjectPool<>(new GeoStanObjectFactory(populateInitProp(initProperties)), numInstances);
		}
	}
	
	/**
	 * Reads DATA_PATH, Z4_FILE_PATH and the path entries as String objects, and APN_CODE and
	 * ELV_CODE as Boolean objects, so a value of another type fails the cast. FILE_MEMORY_LIMIT is
	 * required, because Integer.valueOf on null throws NumberFormatException.
	 */
	private InitProps populateInitProp(Properties initProperties) {
		
		String dataPath = (String)initProperties.get("DATA_PATH");
	
		// initialise default InitProp settings
		InitProps initProps = new InitProps();
		
		// Clears the new object so that only the slots set below are present.
		initProps.clear();
		// Same password slot that setupProps fills from its PASSWORD property.
		initProps.set(4, Integer.valueOf(GEOSTAN_PASSWORD).intValue());
		// Applied before the explicit values; initDefaultProps touches slots 6, 7, 8 and 13 only,
		// so nothing set below is overwritten.
		initDefaultProps(initProps);
		
		// FILE_MEMORY_LIMIT is expected to be specified
		initProps.set(16,Integer.valueOf((String)initProperties.get("FILE_MEMORY_LIMIT")).intValue());
		// Same slot that setupProps fills with the absolute path of us.z9.
		initProps.set(3, (String)initProperties.get("Z4_FILE_PATH"));
				
		// check if APN is required
		Boolean apnCode = (Boolean) initProperties.get("APN_CODE");		
		// APN is switched on only when APN_CODE is Boolean true and APN_PATH is not blank; its
		// path is appended with ';', e.g. "/data/us" becomes "/data/us;/data/apn".
		if (apnCode != null && apnCode) {		
			String apnPath = (String)initProperties.get("APN_PATH");
			if (apnPath!= null && !apnPath.trim().isEmpty()) {
				initProps.set(10, true);
				dataPath += ";" + apnPath;
			}
		}	
		
		// check if elevation data needs to be attached
		Boolean elvCode = (Boolean) initProperties.get("ELV_CODE");
		// Elevation is appended after APN, so with both present the order is data;apn;elevation.
		if (elvCode != null && elvCode) {		
			String elevationPath = (String)initProperties.get("ELEVATION_PATH");
			if (elevationPath!= null && !elevationPath.trim().isEmpty()) {
				initProps.set(11, true);
				dataPath += ";" + elevationPath;
			}
		}	
		
		// determine if DPV is required
		String dpvPath = (String)initProperties.get("DPV_PATH");
		// A non-blank DPV path alone turns DPV on; a blank or missing key falls back to the class
		// default.
		if (dpvPath != null && !dpvPath.trim().isEmpty()) {
			initProps.set(14, true);
			initProps.set(18, dpvPath);
			
			String dpvSecurityKey = (String)initProperties.get("DPV_SECURITY_KEY");
			if (dpvSecurityKey == null || dpvSecurityKey.trim().isEmpty()) {
				dpvSecurityKey = DPV_SECURITY_KEY; // default USPS key
			}
			initProps.set(19, dpvSecurityKey);
			// This fixed integer is always set together with the DPV path and key, matching
			// setupProps.
			initProps.set(17, 1);
		}
		
		// determine if LACSLink is required
		String lacslinkPath = (String)initProperties.get("LACSLINK_PATH");
		// LACSLink is switched on by a non-blank path; its key falls back the same way as the DPV
		// key.
		if (lacslinkPath != null && !lacslinkPath.trim().isEmpty()) {
			
			// see if we need to use default USPS security key or not
			String lacsSecurityKey = (String)initProperties.get("LACS_SECURITY_KEY");
			if (lacsSecurityKey == null || lacsSecurityKey.trim().isEmpty()) {
				lacsSecurityKey = LACS_SECURITY_KEY; // default USPS key
			}						
			initProps.set(15,true);
			initProps.set(20, lacslinkPath);
			initProps.set(21,lacsSecurityKey);
		}
		
		// determine if suitelink is required
		String suitelinkPath = (String)initProperties.get("SUITELINK_PATH");
		// SuiteLink needs only a non-blank path and has no key.
		if (suitelinkPath != null && !suitelinkPath.trim().isEmpty()) {
			initProps.set(24,suitelinkPath);
			initProps.set(23,true);						
		}
		
		// The data path is written last because the APN and elevation branches may have extended
		// it.
		initProps.set(2, dataPath);
		return initProps;
	}
	
	/**
	 * Builds init properties from the string settings file. It throws a fatal GeocodingException
	 * when PASSWORD or DICTIONARY_COUNT is not an integer, when no DICTIONARY_PATHn is non-empty,
	 * or when none of those directories holds us.z9.
	 */
	private InitProps setupProps(Properties props) throws GeocodingException {
		String DPVDataPath, DPVSecKey, LACSDataPath, LACSSecKey, SuiteLinkDataPath;
		
		InitProps initProps = new InitProps();
		initProps.clear();
		
		// Falls back to the class default password when the settings file gives none.
		String password = props.getProperty("PASSWORD", GEOSTAN_PASSWORD); 
		String license = props.getProperty("LICENSE_FILE", "");
		String fileMemLimit = props.getProperty("FILE_MEMORY_LIMIT", "");
		// Defaults to "" here rather than "0", so an absent key fails the parse check below.
		String dictCount = props.getProperty("DICTIONARY_COUNT", "");
		
		//password and dictCount should be valid numbers, but fileMemLimit can fall back to default
		if (!GeocodeUtils.canParseInt(password)) {
			logger.warn("Could not parse the PASSWORD property in the DataManagerProperties file");
			throw new GeocodingException("Exception while setting initialization properties for GeoStan: could not parse PASSWORD", ExceptionCode.MAPMARKER_FATAL_EXCEPTION);
		}
		// Unlike PASSWORD, a bad FILE_MEMORY_LIMIT is only logged at debug level and replaced with
		// the default.
		if (!GeocodeUtils.canParseInt(fileMemLimit)) {
			logger.debug("Could not parse the INIT_FILE_MEMORY_LIMIT property of : {} , in the DataManagerProperties file. Falling back to default; {}", fileMemLimit, defaultFileMemoryLimit);
			fileMemLimit = defaultFileMemoryLimit;
		}
		if (!GeocodeUtils.canParseInt(dictCount)) {
			logger.warn("Could not parse the DICTIONARY_COUNT property of : {} , in the DataManagerProperties file", dictCount);
			throw new GeocodingException("Exception while setting initialization properties for GeoStan: could not parse DICTIONARY_COUNT", ExceptionCode.MAPMARKER_FATAL_EXCEPTION);
		}
 		
		//set the initialization properties based on the input properties file
		//set(int, String) will copy the String and there is no way to put an array into InitProps other than a ';' delimited String
		//setting License file location
		initProps.set(1, license);
		//setting GeoStanPassword
		initProps.set(4, Integer.parseInt(password));
		//setting FileMemoryLimit
		initProps.set(16, Integer.parseInt(fileMemLimit));  
		// Applied after the explicit values; it touches other slots only, so none of them is lost.
		initDefaultProps(initProps);
		
		//setting DataPath
		String dictPath = "";
		// Once us.z9 has been found, later dictionaries are not checked and z9File keeps pointing
		// at the first hit.
		boolean foundZ9 = false;
		File z9File = null;
		
		// Reads DICTIONARY_PATH1 through DICTIONARY_PATHn inclusive and skips empty entries, e.g.
		// count 3 with values "a", "" and "c" builds "a;c".
		for (int i = 1; i <= Integer.parseInt(dictCount); i++) {
			//building 1 or more dictionary path depending on dictCount
			//the returned currentDictPath needs to contain something
			String currentDictPath = props.getProperty("DICTIONARY_PATH"+i, "");
			if(!currentDictPath.isEmpty()) {
				//if this is not the first, attach a ';' before adding the next path
				dictPath = (dictPath.isEmpty()) ? currentDictPath: dictPath+";"+currentDictPath;
				//determine if z9 file exists
				if (!foundZ9) {
					// If no directory holds the file, z9File is left as the last path checked,
					// which then fails the exists test below.
					z9File = new File(currentDictPath, "us.z9");
					if(z9File.exists()) {
						foundZ9 = true;
					}
				}
			}
		}

		DPVDataPath = props.getProperty("DPV_DATA_PATH", "");
		DPVSecKey = props.getProperty("DPV_SECURITY_KEY", DPV_SECURITY_KEY); // default USPS key
		// The key defaults to the class constant, so DPV is skipped only when the path is empty or
		// the key is explicitly set empty.
		if (!DPVDataPath.isEmpty() && !DPVSecKey.isEmpty()) {
			initProps.set(14, true);
			initProps.set(18, DPVDataPath);
			initProps.set(19, DPVSecKey);
			initProps.set(17, 1);
		}
		
		LACSDataPath = props.getProperty("LACS_DATA_PATH", "");
		LACSSecKey = props.getProperty("LACS_SECURITY_KEY", LACS_SECURITY_KEY); // default USPS key
		// Same rule as DPV: a path is required and the key has a default.
		if (!LACSDataPath.isEmpty() && !LACSSecKey.isEmpty()) {
			initProps.set(15, true);
			initProps.set(20, LACSDataPath);
			initProps.set(21, LACSSecKey);
		}
		
		
		SuiteLinkDataPath = props.getProperty("SUITELINK_DATA_PATH", "");
		
		// SuiteLink is enabled by its data path alone.
		if (!SuiteLinkDataPath.isEmpty()) {
			initProps.set(24, SuiteLinkDataPath);
			initProps.set(23, true);
		}
		
		
		String APNKey = props.getProperty("APN_CODE","");
		String APNDataPath = props.getProperty("APN_DATA_PATH", "");
		// APN_CODE must parse as true (any case) and a data path must be given; the path is
		// appended to the dictionary path list.
		if (!APNKey.isEmpty() && Boolean.parseBoolean(APNKey) && !APNDataPath.isEmpty()) {
			initProps.set(10, true);
			dictPath += ";" + APNDataPath;
		}
		
		String ELVKey = props.getProperty("ELV_CODE","");
		String ELVDataPath = props.getProperty("ELEVATION_DATA_PATH", "");
		// Same rule as APN; the elevation path is appended after any APN path.
		if (!ELVKey.isEmpty() && Boolean.parseBoolean(ELVKey) && !ELVDataPath.isEmpty()) {
			initProps.set(11, Boolean.parseBoolean(ELVKey));
			dictPath += ";" + ELVDataPath;
		}
		
		String zipPbkeys = props.getProperty("ZIP_PBKEYS","");
		// Only an explicit true sets this slot; anything else leaves it unset.
		if (Boolean.parseBoolean(zipPbkeys)) {
			initProps.set(26, Boolean.parseBoolean(zipPbkeys));
		}
		
		//a dataPath must have been built and one of the dataPaths must contain us.z9 
		if (dictPath.isEmpty()) {
			logger.warn("Could find dictionary paths in DataManagerSettingsProperties file");
			throw new GeocodingException("Exception while setting initialization properties for GeoStan: could not find dictionary paths", ExceptionCode.MAPMARKER_FATAL_EXCEPTION);
		}
		// Re-checks exists() on the last file tried, so this fails whenever the loop never found
		// us.z9.
		if (z9File == null || !z9File.exists()) {
			logger.warn("Could find dictionary paths in DataManagerSettingsProperties file");
			throw new GeocodingException("Exception while setting initialization properties for GeoStan: could not find z9file", ExceptionCode.MAPMARKER_FATAL_EXCEPTION);
		}
		// set data path
		initProps.set(2, dictPath);
		// The absolute path of the found us.z9 fills the same slot populateInitProp fills from
		// Z4_FILE_PATH.
		initProps.set(3, z9File.getAbsolutePath());		
		
		return initProps;
	}
	
	/**
	 * Defaults shared by both init builders: three boolean slots are set on and slot 13 is set to
	 * 2.
	 */
	private void initDefaultProps(InitProps initProps) {	
		initProps.set(6, true);
		initProps.set(7, true);
		initProps.set(8, true);
		initProps.set(13, 2);
	}
	
	/**
	 * Moves each candidate point from LongLat/NAD83 to the system named by coordSys. The response
	 * is returned untouched when there are no candidates, when coordSys is null or empty, or when
	 * the target is LongLat WGS84 or NAD83. Candidates without a point are skipped, and points are
	 * replaced in the same list.
	 */
	private GeocoderResponse convertOutputCoords(GeocoderResponse response, String coordSys) {
		
		if (response.getCandidates().isEmpty() || coordSys == null || coordSys.isEmpty())
			return response;
		
		//skip conversion if coordSys is LongLat/WGS84 or LongLat/NAD83
		CoordSys sys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSys);
		// WGS84 is treated as equivalent to NAD83 here, so no datum shift is applied for it.
		if (CoordSysConstants.longLatWGS84.equivalent(sys) || CoordSysConstants.longLatNAD83.equivalent(sys))
			return response;

		// A single transform is built and reused for every candidate.
		CoordTransform xform = new CoordTransform(CoordSysConstants.longLatNAD83,sys);
		SpatialInfo si = new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSys));
		
		List<Candidate> newList = response.getCandidates();
		for (Candidate element : newList) {
			if (element.getPoint() != null) {
				DirectPosition xformDest = new DirectPosition();
				// X carries longitude and Y latitude, the same order setRevGeoInput uses when
				// writing input.
				DirectPosition xformSrc = new DirectPosition(element.getPoint().getX(), element.getPoint().getY());
				xform.transform(xformSrc,xformDest);
				IPoint point = new Point(si, xformDest);
				element.setPoint(point);
			}
		}
		// The list was modified in place; setting it back keeps the response's reference
		// consistent.
		response.setCandidates(newList);
		return response;
	}
	
	/**
	 * Flow: borrow a handle, write the address into its input fields, build FindProps, and require
	 * that an address or Z output is requested. It then runs either a geographic centroid search
	 * or a find with postal and geographic fallbacks. Totals and coordinate conversion follow, and
	 * the handle goes back to the pool in finally.
	 */
	public Response geocode(GeocodeType type, Address address,
			Preferences preferences) throws GeocodingException {
		GeoStanObject geoObj = null;
		GeocoderResponse response = new GeocoderResponse();
		try {
			
			// getting GeoStan handle
			geoObj = borrowGeoStan();

			GeoStan gs = geoObj.getGsHandle();
			// The handle comes from a shared pool, so input from a previous borrower must be wiped
			// before this request's fields are written.
			gs.clear();

			FindProps fp = geoObj.getFindProps();

			// sets the GeoStan input data from the address
			setGeoStanDataFromAddress(gs, address, type);

			// Must be non-null: convertToForwardFindProps and the centerline lookup below call get
			// on it without a null check.
			Map<String, String> customPrefs = preferences.getCustomPreferences();
			// convert the unit types and stay on provided settings
			convertToForwardFindProps(fp, preferences, type, customPrefs);

			// Throws INVALID_CLIENT_INPUT before any find if every output flag is off, e.g.
			// FIND_ADDRCODE=false and FIND_Z_CODE=false with no Z9, Z7 or Z5 flag set.
			canDoForwardGeocode(fp, preferences, type);
			
			String city = address.getAreaName3();
			String county = address.getAreaName2();
			String state = address.getAreaName1();
			// True only when city, county and state are all null or empty.
			boolean noAreaNames = (city == null || city.isEmpty()) && (county == null || county.isEmpty()) && (state == null || state.isEmpty());
			if (type == GeocodeType.GEOGRAPHIC) {
				if (noAreaNames) {
					// The find fills the handle's input city (5) and state (26) from the street
					// address, and these are read back for the centroid search.
					gs.find(fp);
					//if no area names are specified search for the nearest match to the inputted street address
					city = gs.getInputData(5);
					state = gs.getInputData(26);
				}
				
				// The county passed on is always the caller's value, because the find above reads
				// back only city and state.
				response.setCandidates(getGeographicCentroids(gs, city, county, state, preferences));
			} else {
			
				// Read directly from the custom preferences and passed into each candidate; a
				// missing key parses as false.
				boolean isCenterLineEnabled = Boolean.parseBoolean(customPrefs.get("FIND_CENTERLN_PROJ_OF_POINT"));
				
				// The return code is kept because it decides whether scores are compared and which
				// fallback branch runs.
				short returnCode = gs.find(fp);
				// the number of candidates is taken from getNumMatches rather than the return code
				int numMatches = gs.getNumMatches();
				// With this flag true, numMatches is always cut down to the number of leading
				// candidates that share the top score.
				boolean returnCloseMatches = true; 
				//tally the number of candidates with the same score if we plan to return them
				if (numMatches > 0) {
					// Scores are compared only when the return code is non-zero; with code 0 the
					// count stays 1, so only the first match is returned.
					int numEqualMatches = 1;
					if (returnCode != 0) {
	
						//get the score of the first candidate
						double firstCandScore = 0;
						try {
							// If the first score is not numeric it stays 0, and later candidates
							// then match only with a score of exactly 0.
							firstCandScore = Double.parseDouble(gs.getMultipleData(38,(short) 0));
						} catch (NumberFormatException nfe) { 
							//ignore: the candidate has no numeric score
						} 
						//tally the number of matches with the same score
						for (short i = 1; i < numMatches; i++) {
							double candScore;
							try {
								candScore = Double.parseDouble(gs.getMultipleData(38, i));
							} catch (NumberFormatException nfe) { 
								//stop counting: the candidate has no numeric score
								break;
							} 
							//stop looking again if the scores are different
							if (candScore != firstCandScore) {
								break;
							}
							numEqualMatches++;
						}
					}//End of checking candidate's score
					if (returnCloseMatches) {
						numMatches = numEqualMatches;
					}
				} //End of more than 0 matches
				
				// Field 17 holds the match code that both the bad-match test and the postal Z-code
				// tests read.
				String matchCode = gs.getData(17);
				//an E match code other than E029 or E030 on a soft failure is treated as a bad match
				boolean badMatch = (returnCode == 2 && matchCode.startsWith("E0") && !matchCode.equals("E029") && !matchCode.equals("E030")); 
				
				// Branches are tried in order: normal results, then a postal Z match, then the
				// fallbacks for return code 2.
				if (numMatches > 0 && !badMatch) {
					response.setCandidates(getCandidatesFromGeoStanHandle(
							gs, fp, isCenterLineEnabled, returnCode,
							numMatches, preferences, false, false));
				}else if (returnCode == 0 && (type == GeocodeType.POSTAL && matchCode.startsWith("Z"))) {	
					response.setCandidates(
							getCandidatesFromGeoStanHandle(gs, fp,
								false, returnCode, 1, preferences, false,
								true));
				} else if ((returnCode == 2) && checkCustomDictionaryUsageDisabled(preferences)) {
					
					if (preferences.isFallbackToPostal()) {
						// The retry runs with the postal-only find settings in place of the
						// caller's.
						setFindPropsForPostalGeocoding(fp);
						
						returnCode = gs.find(fp);
						matchCode = gs.getData(17);
					}
					
					// Without a postal retry, returnCode and matchCode still come from the first
					// find, so this branch is skipped for code 2 and the geographic fallback is
					// tried.
					if (returnCode == 0 && matchCode.startsWith("Z")) {
						response.setCandidates(
								getCandidatesFromGeoStanHandle(gs, fp,
										false, returnCode, 1, preferences, false, false));
					} else if (preferences.isFallbackToGeographic()) {
						
						// Sets FIND_ADDRCODE back on and FIND_PREFER_ZIP_OVER_CITY off, the two
						// flags the postal settings changed.
						fp.set(1000, true);
						fp.set(1047,false);
						
						// City and state are read back from the handle's input fields as the last
						// find left them.
						if (noAreaNames) {
							city = gs.getInputData(5);
							state = gs.getInputData(26);
						}
						response.setCandidates(getGeographicCentroids(gs, city, county, state, preferences));		
					}
				}
			}			
			// set the total possible, returned, and inexact matches
			response.setTotalPossibleCandidates(response.getCandidates().size());
			// getCloseCandidateCount returns the list size, so total matches always equals the
			// candidate count.
			response.setTotalMatches(getCloseCandidateCount(response.getCandidates()));

			// convert coordinates as necessary
			response = convertOutputCoords(response,
					preferences.getClientCoordSysName());

			if (preferences.getCustomPreferences() != null) {
				String check = preferences.getCustomPreferences()
						.get("RETURN_PARSED_INPUT");
				if (check != null && Boolean.valueOf(check.toLowerCase())) {
				}
			}
		}//end of try 
		catch (Exception e) { 
			// The filter throws on every path, so the return below is reached only when no
			// exception occurred.
			geoStanExceptionFilter(e);
		}
		finally {
			// put GeoStan handle back into global handle pool
			returnObjectToPool(geoObj);
		}

		// For GEOGRAPHIC or a failed forward search with no fallback taken, this is an empty
		// response with zero totals.
		return response;
	}
	
	/**
	 * Rejects a null type or value as INVALID_CLIENT_INPUT; only PB_KEY is looked up, and any
	 * other type gets a fresh GeocoderResponse instead of an error.
	 */
	public Response keyLookup(KeyType keyType, String keyValue, Preferences preferences) throws GeocodingException {
	    if (keyType == null) {
	      throw new GeocodingException("Null KeyType not supported for USA",
	          ExceptionCode.INVALID_CLIENT_INPUT);
	    }
	    if (keyValue == null) {
	      throw new GeocodingException("Invalid key value", ExceptionCode.INVALID_CLIENT_INPUT);
	    }

	    switch (keyType) {
	    case PB_KEY:
	      return pbkeyLookup(keyValue, preferences);
	    default:
	      // do not throw an exception on an unsupported KeyType request
	      return new GeocoderResponse();
	    }
	}
		
	/**
	 * Returns false only when KEY_CUSTOM_DICTIONARY_USAGE equals USE_CUSTOM_DICTIONARIES_ONLY
	 * exactly (case-sensitive); a null map or any other value gives true, which allows geocode's
	 * fallbacks.
	 */
	protected boolean checkCustomDictionaryUsageDisabled(Preferences preferences) {
		Map<String, String> custom = preferences.getCustomPreferences();
		if (custom != null && "USE_CUSTOM_DICTIONARIES_ONLY".equals(custom.get("KEY_CUSTOM_DICTIONARY_USAGE"))) {
			// Do not return interactive candidates if the user wishes to only match on custom dictionaries
			return false;
		}
		return true;
	}

	/**
	 * Looks up one PB_KEY with forward find settings and no geocode type. A null preferences
	 * object is replaced with a default GeocoderPreferences, and the caller's descriptor is
	 * changed to request PB_KEY.
	 */
	private Response pbkeyLookup(String pbkey, Preferences preferences)throws GeocodingException {
		
		GeocoderResponse response = new GeocoderResponse();
		if (preferences == null) {
			preferences = new GeocoderPreferences();
		}
		
		// always request the PB_KEY field so that it is populated
		ReturnFieldsDescriptor descriptor = preferences.getReturnFieldsDescriptor();
		// Adding to a fresh HashSet means an already requested PB_KEY is not duplicated.
		Set<String> customFields = new HashSet<String>(descriptor.getKeysOfCustomFieldsToReturn());			
		customFields.add("PB_KEY");				
		descriptor.setKeysOfCustomFieldsToReturn(customFields);
		preferences.setReturnFieldsDescriptor(descriptor);

		GeoStanObject geoObj = null;
		try {

			// getting GeoStan handle
			geoObj = borrowGeoStan();

			GeoStan gs = geoObj.getGsHandle();
			FindProps fp = geoObj.getFindProps();
			
			Map<String, String> customPrefs = preferences.getCustomPreferences();
			// no geocode type is given for a key lookup
			this.convertToForwardFindProps(fp, preferences, null, customPrefs);
			
			// Clears input left by a previous borrower before the key is written.
			gs.clear();
			// setting PB_KEY
			gs.setData(pbkey, 595);
			
			int returnCode = gs.find(fp);

			// Counts the candidates to return from the return code and the scores.
			int geoStanCandidates = geoStanMultipleCorrectCandidates(gs, returnCode);

			boolean centerlineProj = Boolean.parseBoolean(customPrefs.get("FIND_CENTERLN_PROJ_OF_POINT"));
			
			// The int return code is narrowed to short for the candidate constructor.
			response.setCandidates(getCandidatesFromGeoStanHandle(gs, fp, centerlineProj, (short) returnCode, geoStanCandidates, preferences, false, false));
			
		}
		catch (Exception e) { 
			geoStanExceptionFilter(e);
		}
		finally {
			// setting geoStan handle back into global handle pool
			returnObjectToPool(geoObj);
		}
		
		// set the total possible, returned, and inexact matches
		response.setTotalPossibleCandidates(response.getCandidates().size());
		// Totals are set outside the try; after an exception this is not reached because the
		// filter always throws.
		response.setTotalMatches(getCloseCandidateCount(response.getCandidates()));

		// transform from LongLat/NAD83 (GeoStan units) to client's selected CoordSys
		response = convertOutputCoords(response, preferences.getClientCoordSysName());		
		
		return response;
	}

	/**
	 * Converts the point to NAD83 input, builds reverse find settings, checks that a nearest-*
	 * search is on, and runs find. Results are wrapped, converted to the client coordinate system,
	 * and their distances are rewritten in meters when a metric unit is asked for. customPrefs
	 * must be non-null, as it is read without a check.
	 */
	public Response reverseGeocode(IPoint point, Preferences preferences) throws GeocodingException {
		GeoStanObject geoObj = null;
		GeocoderResponse response = new GeocoderResponse();
		
		Map<String, String> customPrefs = preferences.getCustomPreferences();
		
		try {
			geoObj = borrowGeoStan();
			GeoStan gs = geoObj.getGsHandle();
			FindProps fp = geoObj.getFindProps();
			
			gs.clear();
			// When true, the reverse settings switch to APN mode and the nearest-* and distance
			// overrides are ignored.
			boolean isAPN = Boolean.parseBoolean(customPrefs.get("FIND_APN_SEARCH"));
			
			// The input point and the find settings are independent, so their order does not
			// matter; both must precede find.
			setRevGeoInput(gs, point);
			convertToReverseFindProps(fp, preferences, isAPN, customPrefs);
			
			// Because the reverse settings set all three nearest-* flags on by default, this
			// throws only when custom preferences turn all three off.
			canDoReverseGeocoding(fp, gs, isAPN);
			
			short returnCode = gs.find(fp);
			// the number of candidates is taken from getNumMatches rather than the return code
			int numMatches = gs.getNumMatches();
			// With no matches the response stays empty and its totals are left unset.
			if (numMatches > 0) {
				response.setCandidates(getCandidatesFromGeoStanHandle(gs, fp,
						false, returnCode, numMatches, preferences, true, false));
				// Unlike geocode, the possible total is numMatches, which can exceed the returned
				// count when a maximum is set.
				response.setTotalPossibleCandidates(numMatches);
				response.setTotalMatches(getCloseCandidateCount((response.getCandidates())));

				// convert coordinates as necessary
				response = convertOutputCoords(response,
						preferences.getClientCoordSysName());

				// convert distance units as necessary
				boolean bConvert = preferences.getDistanceUnits() != null
								&& metricUnits
										.contains(preferences.getDistanceUnits());
				
				// Example: a distance of "250" feet becomes 76.2 meters and a METERS unit field is
				// added; a non-numeric distance throws NumberFormatException, which the filter
				// reports as INVALID_CLIENT_INPUT.
				if (bConvert) {
					List<Candidate> newList = response.getCandidates();
					for (Candidate element : newList) {
						//convert reverse geocode distances from feet to meters
						String distStr = element.getCustomFieldValue("REVERSE_GEOCODE_DISTANCE");
						if (distStr != null) {
							Length orig = new Length(Double.parseDouble(distStr), LinearUnit.FOOT);
							element.getAddress().addCustomField("REVERSE_GEOCODE_DISTANCE", 
									String.valueOf(orig.getValue(LinearUnit.METER)) );
							element.getAddress().addCustomField("REVERSE_GEOCODE_DISTANCE_UNIT", DistanceUnit.METERS.toString());
						}
					}
				}
			}
		}// try
		catch (Exception e) {
			geoStanExceptionFilter(e);
		}
		finally {
			returnObjectToPool(geoObj);
		}
		
		return response;
	}
	
		
	//get number of correct candidates
	private int geoStanMultipleCorrectCandidates(GeoStan gs, int returnCode) throws GeoStanException {
		
		// Returns 0 unless the return code is 0, and 1 when there is exactly one match. Otherwise
		// it counts from index 0 until a score exceeds the first: scores 90, 90, 95 give 2, while
		// 95, 90, 80 give 3. Null or empty scores count as 0.0.
		int geoStanCandidates = 0;
		
		if (returnCode == 0) {
			if (gs.getNumMatches() == 1)
				geoStanCandidates = 1;
			else {
					
				String firstScoreString = gs.getMultipleData(38, (short) 0);
				// A non-empty score that is not numeric throws NumberFormatException out of this
				// method.
				Double firstScore = (firstScoreString !=null && !firstScoreString.isEmpty())? Double.parseDouble(firstScoreString) : 0.0;
				
				for(int i = 0; i < gs.getNumMatches(); i++) {
					String currentScoreString = gs.getMultipleData(38,(short) i);
					Double currentScore = (currentScoreString !=null && !currentScoreString.isEmpty())? Double.parseDouble(currentScoreString) : 0.0;
					if(currentScore > firstScore) 
						break;
					else
						geoStanCandidates+=1;
				}
				
			}
		}
			
		return geoStanCandidates;
	}
	
	/**
	 * Lists one Dictionary per database the handle reports, filling path, name, vintage, custom
	 * flag, country support, source and description from metadata.
	 */
	public List<Dictionary> getConfiguredDictionaries() throws GeocodingException {	
		
        // The pool is null when no dictionary was configured, so an empty list is returned without
        // borrowing.
        if (m_geoStanPool == null) {
        	return new ArrayList<>();        	
        }    			
		GeoStanObject geoObj = null;
		List<Dictionary> dictList = new ArrayList<>();
		try {
			geoObj = borrowGeoStan();
			GeoStan gs = geoObj.getGsHandle();
			final int dbCount = gs.getNumDB();
			dictList = new ArrayList<>(dbCount);  
			
			for (int dbId = 0; dbId < dbCount; dbId++) {
				Dictionary newDict = new GeocoderDictionary();
				// Metadata item 12 holds the path; the repository name is its last path element.
				String path = gs.getDBMetadata(12, dbId);
				newDict.setPath(path);
				
				File f = new File(path);
				String name = f.getName();				
				newDict.setRepositoryName(name);
				
				String vintage = gs.getDBMetadata(11, dbId);
				newDict.setVintage(vintage);
				
				String dataTypeNumber = gs.getDBMetadata(0, dbId);
				// Data type "10" marks a custom dictionary; the same string is parsed as the data
				// set number below.
				newDict.setCustomDictionary(String.valueOf(10).equals(dataTypeNumber));
			
				
				CountrySupport info = new CountrySupport();
				// Double-brace initialisation creates anonymous HashSet subclasses holding a
				// single element each.
				info.setSupportedCountries(new HashSet<String>(){{add("USA");}});
				// A repository name containing POINT in any case, e.g. "us_points", gives POINT;
				// all others give STREET.
				final DataType type = name.toUpperCase().contains("POINT")?DataType.POINT: DataType.STREET;
				info.setSupportedDataTypes(new HashSet<DataType>(){{add(type);}});
				
				newDict.setCountrySupportInformation(new HashSet<CountrySupport>(){{add(info);}});
				
				// Short.valueOf throws NumberFormatException if the data type metadata is not
				// numeric, which the filter turns into INVALID_CLIENT_INPUT.
				String source =	GeoStan.getDataSetName(Short.valueOf(dataTypeNumber));
				newDict.setSource(source);
				
				// The database index is appended, e.g. metadata "X" at index 2 gives "X_2".
				final String description = gs.getDBMetadata(1, dbId)+"_"+String.valueOf(dbId);
				newDict.setDescription(description);
					
				dictList.add(newDict);
			}				
		} 
		catch (Exception e) {
			geoStanExceptionFilter(e);
		}finally {
			returnObjectToPool(geoObj);
		}
		return dictList;
	}

	//at least one of the address or Z codes must be requested
	private void canDoForwardGeocode(FindProps fp, Preferences preferences,	GeocodeType type) throws GeocodingException, GeoStanException {
		
		// The contains checks mean an unset flag counts as off instead of reaching getBool.
		boolean findAddrCode = fp.contains(1000) && fp.getBool(1000);
		boolean findZ9Code = fp.contains(1001) && fp.getBool(1001); 
		boolean findZ7Code = fp.contains(1004) && fp.getBool(1004);
		boolean findZ5Code = fp.contains(1005) && fp.getBool(1005);
		boolean findZCode = fp.contains(1014) && fp.getBool(1014);

		// 1000 and 1014 are the slots FIND_ADDRCODE and FIND_Z_CODE set; 1001, 1004 and 1005 are
		// the Z9, Z7 and Z5 flags.
		if (!findAddrCode && !findZCode && !findZ9Code && !findZ7Code && !findZ5Code) {
			throw new GeocodingException("FIND_ADDRCODE or one of the FIND_Z_CODEs should be specified", ExceptionCode.INVALID_CLIENT_INPUT);
		}
	}
	

	/**
	 * Requires at least one of the nearest-address, nearest-intersection or nearest-unranged flags
	 * to be on; the gs and isAPN arguments are not read.
	 */
	private void canDoReverseGeocoding(FindProps fp, GeoStan gs, boolean isAPN) throws GeoStanException, GeocodingException {
		boolean findNearestAddress = fp.contains(1011) && fp.getBool(1011);
		boolean findNearestIntersect = fp.contains(1012) && fp.getBool(1012);
		boolean findNearestUnranged = fp.contains(1013) && fp.getBool(1013);
		
		if (!findNearestAddress && !findNearestIntersect && !findNearestUnranged) {
			throw new GeocodingException("FIND_NEAREST_ADDRESS or FIND_NEAREST_INTERSECTION or FIND_NEAREST_UNRANGED should be set", ExceptionCode.INVALID_CLIENT_INPUT);
		}
	}
	
	/**
	 * Writes address fields into the cleared handle by input slot; a null type is treated as
	 * ADDRESS. Empty or null fields are never written, so they stay cleared.
	 */
	private void setGeoStanDataFromAddress(GeoStan gs, Address address,
			GeocodeType type) throws GeoStanException {
		
		// Only checked when assertions are enabled; the ADDR2 lookup below also guards against a
		// null map.
		assert address.getCustomFields() != null;

		if (type == null) {
			type = GeocodeType.ADDRESS;
		}

		gs.clear();
		switch (type) {
		case ADDRESS:
		case POSTAL:

			// Nulls become "" so the emptiness tests below need no null checks.
			String mainAddressLine = (address.getMainAddressLine() == null) ? "" : address.getMainAddressLine();
			String addressNumber = (address.getAddressNumber() == null) ? "" : address.getAddressNumber();
			String streetName = (address.getStreetName() == null) ? "" : address.getStreetName();

			// reformat the main address line when passed in pieces
			if (mainAddressLine.isEmpty() && !streetName.isEmpty()) {
				// Builds the line from its parts, e.g. "12", "Main St", "APT", "4" give "12 Main
				// St APT 4", and stores it back on the caller's Address.
				StringBuilder reformatted = new StringBuilder();
				if (!addressNumber.isEmpty()) {
					reformatted.append(addressNumber);
					reformatted.append(" ");					
				}
				reformatted.append(streetName);

				String unitType = address.getUnitType();
				String unitValue = address.getUnitValue();
				if (unitType != null && !unitType.isEmpty()) {
					reformatted.append(" ");
					reformatted.append(unitType);
				}

				if (unitValue != null && !unitValue.isEmpty()) {
					reformatted.append(" ");
					reformatted.append(unitValue);
				}
				address.setMainAddressLine(reformatted.toString());
			}


			// setting GeoStan data
			String temp = address.getMainAddressLine(); 
			// Writes only non-empty values, so a blank field never replaces the cleared input
			// slot.
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 1);

			temp = address.getAddressLastLine();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 10);

			temp = address.getPlaceName();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 59);

			temp = address.getAreaName1();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 26);

			temp = address.getAreaName2();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 64);

			temp = address.getAreaName3();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 5);

			temp = address.getPostCode1();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 31);

			temp = address.getPostCode2();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 32);

			// The ADDR2 custom field goes into secondary input slot 85.
			if (address.getCustomFields() != null && address.getCustomFields().containsKey("ADDR2")) {
				temp = address.getCustomFields().get("ADDR2");
				if (temp != null && temp.length() > 0)
					gs.setData(temp, 85);
			}
			break;
		// Geographic input uses only the address lines and the three area names; place name,
		// postcodes and ADDR2 are not sent.
		case GEOGRAPHIC:

			// Geographic
			temp = address.getMainAddressLine(); 
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 1);

			temp = address.getAddressLastLine();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 10);

			// City
			temp = address.getAreaName3();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 5);

			// County
			temp = address.getAreaName2();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 64);

			// State
			temp = address.getAreaName1();
			if (temp != null && temp.length() > 0)
				gs.setData(temp, 26);
			break;
		// Any other type leaves the handle cleared with no input.
		default:
			break;
		}
	}

	/**
	 * Writes the point as integer latitude and longitude strings in slots 11 and 15. It converts
	 * to LongLat/NAD83 first unless the point has no spatial info or is already LongLat WGS84 or
	 * NAD83.
	 */
	private void setRevGeoInput(GeoStan gs, IPoint point) throws GeoStanException {
		//convert from client's CoordSys to LongLat/NAD83 (GeoStan units) if need be

		DirectPosition xformDest = new DirectPosition(point.getDirectPosition());
		
		if (point.getSpatialInfo() != null) {
			CoordSys sys = point.getCoordSys();
			if (!CoordSysConstants.longLatWGS84.equivalent(sys) && !CoordSysConstants.longLatNAD83.equivalent(sys)) {
				// convert to lon/lat
				DirectPosition xformSrc = new DirectPosition(point.getDirectPosition());				
				CoordTransform xform = new CoordTransform(sys, CoordSysConstants.longLatNAD83);
				xform.transform(xformSrc, xformDest);
			}
		}
		
		// The cast truncates toward zero, e.g. 45.5000009 becomes 45500000 and -122.25 becomes
		// -122250000.
		int iLat = (int)(xformDest.getY() * LOCATION_MULTIPLIER);
		gs.setData(String.valueOf(iLat), 11);			
				
		int iLon = (int)(xformDest.getX() * LOCATION_MULTIPLIER);
		gs.setData(String.valueOf(iLon), 15);
	}
		
	/**
	 * Resets fp, applies defaults, then preference-derived values, then postal settings, then
	 * custom-preference overrides. Later steps win, so a custom key such as FIND_ADDRCODE=true
	 * re-enables address codes even for POSTAL.
	 */
	private void convertToForwardFindProps(FindProps fp, Preferences preferences, GeocodeType type, Map<String,String> customPrefs) {
		
		//reset the find properties
		fp.reset();
				
		//turn on the default output fields
		fp.set(1000,true);
		fp.set(1014, true);
		
		//default search area
		fp.set(1003, 1);
		
		//turn on default settings for forward geocoding
		fp.set(1036,true);
		fp.set(1046, true);
		fp.set(1050, true);		
		
		// Computed first because the must-match fields below apply only when the mode is 7, the
		// value CUSTOM maps to.
		int matchMode = convertMatchMode(preferences.getMatchMode(), customPrefs);
		
		//convert MustMatch fields (used when match mode is CUSTOM)
		FieldsMatching mustMatch = preferences.getMustMatchFields();
		if (mustMatch != null && matchMode == 7) {
			// Matching on input fields turns all five must-match flags on, whatever the individual
			// settings say.
			if (mustMatch.isMatchOnInputFields()) {
				fp.set(1025, true);
				fp.set(1026, true);
				fp.set(1027, true);
				fp.set(1029, true);
				fp.set(1028, true);
			}
			else {
				fp.set(1025, mustMatch.isMatchOnAddressNumber());
				fp.set(1026, mustMatch.isMatchOnAllStreetFields());
				fp.set(1027, mustMatch.isMatchOnAreaName1());
				fp.set(1029, mustMatch.isMatchOnAreaName3());
				fp.set(1028, mustMatch.isMatchOnPostCode1());
			}
		}
		
		// offset units may be null, in which case the offset is 0
		int cornerGeoOffset = convertOffsetUnitsToFeet(preferences.getCornerOffset(), preferences.getCornerOffsetUnits());
		int streetGeoOffset = convertOffsetUnitsToFeet(preferences.getStreetOffset(), preferences.getStreetOffsetUnits());
		fp.set(1017, cornerGeoOffset);
		fp.set(1016, streetGeoOffset);

		fp.set(1018,matchMode);

		// A negative distance is changed to 0.0 on the caller's Preferences object, not only in
		// fp.
		if (preferences.getDistance() < 0.0) {
			String warnMsg = "Negative rev geo search distance not allowed: "+preferences.getDistance()+", capping it to 0.0";
			logger.warn(warnMsg);
			preferences.setDistance(0.0);
		}

		// Example: 500 meters gives 1640 feet, while 2 kilometers gives 6562 feet and is capped to
		// 5280.
		int searchDist = convertOffsetUnitsToFeet(preferences.getDistance(), preferences.getDistanceUnits());
		
		// Cap the search distance at 1 mile.
		if (searchDist > 5280) {
			String warnMsg = "Rev geo search distance out of range: "+searchDist+" ft, capping it to 5280";
			logger.warn(warnMsg);
			searchDist = 5280;
		}
		fp.set(1015, searchDist);
		
		// A true value prefers PO boxes, and any other non-empty value prefers streets;
		// FIND_PREFER_STREET and FIND_PREFER_POBOX below are applied later and override this.
		String dual = customPrefs.get("PREFER_POBOX_OVER_STREET");
		if (dual != null && !dual.isEmpty()) {
			if (Boolean.valueOf(dual)) {
				//we prefer PO Boxes to be returned, so set "FindPOBoxes" and unset "FindStreets"
				fp.set(1008, true);
				fp.set(1009, false);
			}
			else {
				//we prefer streets to be returned, so set "FindStreets" and unset "FindPOBoxes"
				fp.set(1008, false);
				fp.set(1009, true);
			}
		}		
			
		//if this was a postal geocoding, set the "FindProps" for postal
		if (type == GeocodeType.POSTAL) {
			setFindPropsForPostalGeocoding(fp);
		}		

		//convert from MapMarker custom preferences to GeoStan find properties
		String val = customPrefs.get("FIND_SEARCH_AREA");
		// A non-integer FIND_SEARCH_AREA is ignored, leaving the default of 1.
		if (val != null && !val.isEmpty() && GeocodeUtils.canParseInt(val)) { 
			fp.set(1003, Integer.parseInt(val));
		}

		val = customPrefs.get("FIND_EXPANDED_SEARCH_RADIUS");
		if (val != null && !val.isEmpty() && GeocodeUtils.canParseInt(val)) {
			fp.set(1031, Integer.parseInt(val));
		} 

		val = customPrefs.get("FIND_DB_ORDER");
		if (val != null && !val.isEmpty()) {
			fp.set(1045, val);
		}

		val = customPrefs.get("FIND_MIXED_CASE");
		if (val != null && !val.isEmpty()) {
			fp.set(1038, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_EXPND_SRCH_LIM_TO_STATE");
		if (val != null && !val.isEmpty()) {
			fp.set(1032, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_CENTERLINE_OFFSET");
		if (val != null && !val.isEmpty() && GeocodeUtils.canParseInt(val)) {			
			fp.set(1039,Integer.parseInt(val));
		}

		// The same key also drives the centerline flag that geocode passes to each candidate.
		val = customPrefs.get("FIND_CENTERLN_PROJ_OF_POINT");
		if (val != null && !val.isEmpty()) {
			fp.set(1006,Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_CORRECT_LASTLINE");
		if (val != null && !val.isEmpty()) {
			fp.set(1046, Boolean.parseBoolean(val));
		}

		val = customPrefs.get("FIND_FIRST_LETTER_EXPANDED");
		if (val != null && !val.isEmpty()) {
			fp.set(1042, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_ALTERNATE_LOOKUP");
		if (val != null && !val.isEmpty() && GeocodeUtils.canParseInt(val)) {			
			fp.set(1034,Integer.parseInt(val));
		}
			
		val = customPrefs.get("FIND_PREFER_ZIP_OVER_CITY");
		if (val != null && !val.isEmpty()) {
			fp.set(1047, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_ADDR_POINT_INTERP");
		if (val != null && !val.isEmpty()) {
			fp.set(1041, Boolean.parseBoolean(val));
		}

		val = customPrefs.get("FIND_DPV");
		if (val != null && !val.isEmpty()) {
			fp.set(1033, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_LACSLINK");
		if (val != null && !val.isEmpty()) {
			fp.set(1035, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_SUITELINK");
		if (val != null && !val.isEmpty()) {
			fp.set(1044, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_STREET_CENTROID");
		if (val != null && !val.isEmpty()) {
			fp.set(1036, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_ADDRESS_RANGE");
		if (val != null && !val.isEmpty()) {
			fp.set(1043, Boolean.parseBoolean(val));
		}
		
		
		// FIND_Z_CODE and FIND_ADDRCODE can turn off the defaults set at the top; if all Z flags
		// and FIND_ADDRCODE end up off, canDoForwardGeocode rejects the request.
		val = customPrefs.get("FIND_Z_CODE");
		if (val != null && !val.isEmpty()) {
			fp.set(1014, Boolean.parseBoolean(val));
		}

		val = customPrefs.get("FIND_Z9_CODE");
		if (val != null && !val.isEmpty()) {
			fp.set(1001,Boolean.parseBoolean(val));
		}
				
		val = customPrefs.get("FIND_Z7_CODE");
		if (val != null && !val.isEmpty()) {
			fp.set(1004,Boolean.parseBoolean(val));
		}
			
		val = customPrefs.get("FIND_Z5_CODE");
		if (val != null && !val.isEmpty()) {
			fp.set(1005,Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_ADDRCODE");
		if (val != null && !val.isEmpty()) {
			fp.set(1000,Boolean.parseBoolean(val));
		}
			
		val = customPrefs.get("FIND_BUILDING_SEARCH");
		if (val != null && !val.isEmpty()) {
			fp.set(1010, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_PREFER_STREET");
		if (val != null && !val.isEmpty()) {
			fp.set(1009, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_PREFER_POBOX");
		if (val != null && !val.isEmpty()) {
			fp.set(1008, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_ZIP_SEARCH");
		if (val != null && !val.isEmpty()) {
			fp.set(1019, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_CITY_SEARCH");
		if (val != null && !val.isEmpty()) {
			fp.set(1020,Boolean.parseBoolean(val));
		}
		
		// soundex
		val = customPrefs.get("FIND_SDX_SEARCH");
		if (val != null && !val.isEmpty()) {
			fp.set(1021, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_EXTRA_SEARCH");
		if (val != null && !val.isEmpty()) {
			fp.set(1023, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_POINT_ZIP_MATCH");
		if (val != null && !val.isEmpty()) {
			fp.set(1040,Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_ADDR_POINT_INTERP");
		if (val != null && !val.isEmpty()) {
			fp.set(1041, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_WIDE_SEARCH");
		if (val != null && !val.isEmpty()) {
			fp.set(1002, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_APPROXIMATE_PBKEY");
		if (val != null && !val.isEmpty()) {
			fp.set(1049,Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_SEARCH_DIST");
		if (val != null && !val.isEmpty()) {
			// Applied after the 5280 cap and without an integer check, so it is not capped and a
			// non-integer value throws NumberFormatException.
			fp.set(1015,Integer.valueOf(val).intValue());
		}
		
		//this would only be set by the client in order to override the default
		val = customPrefs.get("FIND_MATCH_CODE_EXTENDED");
		// Applied last, so it can turn off the extended match code default set at the top.
		if (val != null && !val.isEmpty()) {
			fp.set(1050, Boolean.parseBoolean(val));
		}
		
		
	}
			
	/**
	 * Resets fp and turns on all three nearest-* searches with the NAD83 datum, then applies
	 * distance, offsets and APN mode before the custom overrides. In APN mode the
	 * FIND_SEARCH_DIST, closest-point and nearest-* overrides are ignored.
	 */
	private void convertToReverseFindProps(FindProps fp, Preferences preferences, boolean isAPN, Map<String,String> customPrefs) throws GeocodingException {
		
		//reset the find properties
		fp.reset();
		
		//The following types of return points must be set to true or some operations won't succeed
		fp.set(1012,true);
		fp.set(1011,true);
		fp.set(1013, true);
		
		// Matches setRevGeoInput, which always writes NAD83 longitude and latitude.
		fp.set(1024, "NAD83");
		
		if (preferences.getDistance() < 0.0) {
			String warnMsg = "Negative rev geo search distance not allowed: "+preferences.getDistance()+", capping it to 0.0";
			logger.warn(warnMsg);
			preferences.setDistance(0.0);
		}

		// Same clamp and one-mile cap as the forward path, e.g. 3 kilometers gives 9843 feet and
		// is capped to 5280.
		int searchDist = convertOffsetUnitsToFeet(preferences.getDistance(), preferences.getDistanceUnits());
		
		// Cap the search distance at 1 mile.
		if (searchDist > 5280) {
			String warnMsg = "Rev geo search distance out of range: "+searchDist+" ft, capping it to 5280";
			logger.warn(warnMsg);
			searchDist = 5280;
		}

		fp.set(1015, searchDist);
		
		int cornerGeoOffset = convertOffsetUnitsToFeet(preferences.getCornerOffset(), preferences.getCornerOffsetUnits());
		fp.set(1017, cornerGeoOffset);
		
		int streetGeoOffset = convertOffsetUnitsToFeet(preferences.getStreetOffset(), preferences.getStreetOffsetUnits());
		fp.set(1016, streetGeoOffset);
		
		if (isAPN) {
			// Set only for APN searches; otherwise it is left as reset.
			fp.set(1007, true);			
		}

		//convert from MapMarker custom preferences to GeoStan find properties
		String val = customPrefs.get("FIND_SEARCH_AREA");
		if (val != null && !val.isEmpty() && GeocodeUtils.canParseInt(val)) { 
			fp.set(1003, Integer.parseInt(val));
		}
		
		val = customPrefs.get("FIND_EXPANDED_SEARCH_RADIUS");
		if (val != null && !val.isEmpty() && GeocodeUtils.canParseInt(val)) { 
			fp.set(1031, Integer.parseInt(val));
		} 

		val = customPrefs.get("FIND_DB_ORDER");
		if (val != null && !val.isEmpty()) {
			fp.set(1045, val);
		}

		val = customPrefs.get("FIND_MIXED_CASE");
		if (val != null && !val.isEmpty()) {
			fp.set(1038, Boolean.parseBoolean(val));
		}
		
		val = customPrefs.get("FIND_EXPND_SRCH_LIM_TO_STATE");
		if (val != null && !val.isEmpty()) {
			fp.set(1032, Boolean.parseBoolean(val));
		}
		
		if (!isAPN) 
		{
			val = customPrefs.get("FIND_SEARCH_DIST");
			// This override is checked with canParseInt but, like the forward one, is applied
			// after the cap.
			if (val != null && !val.isEmpty() && GeocodeUtils.canParseInt(val)) {
				fp.set(1015,Integer.parseInt(val));
			}
			
			val = customPrefs.get("FIND_CLOSEST_POINT");
			if (val != null && !val.isEmpty()) {
				fp.set(1048,Boolean.parseBoolean(val));
			}
			
			val = customPrefs.get("FIND_NEAREST_INTERSECTION");
			if (val != null && !val.isEmpty()) {
				fp.set(1012, Boolean.parseBoolean(val));
			}
			
			val = customPrefs.get("FIND_NEAREST_ADDRESS");
			if (val != null && !val.isEmpty()) {
				fp.set(1011, Boolean.parseBoolean(val));
			}
			
			val = customPrefs.get("FIND_NEAREST_UNRANGED");
			if (val != null && !val.isEmpty()) {
				fp.set(1013,Boolean.parseBoolean(val));
			}

		}
		
		val = customPrefs.get("FIND_APPROXIMATE_PBKEY");
		if (val != null && !val.isEmpty()) {
			fp.set(1049,Boolean.parseBoolean(val));
		}			

	}
	
	// sets preferences as necessary for Postal Geocoding
	private void setFindPropsForPostalGeocoding(FindProps fp) {
		// Used both by POSTAL forward setup and by geocode's postal retry; it turns FIND_ADDRCODE
		// off and FIND_PREFER_ZIP_OVER_CITY, FIND_Z_CODE and FIND_CORRECT_LASTLINE on.
		fp.clear();
		fp.set(1047, true);
		fp.set(1000,false);
		fp.set(1014,true);
		fp.set(1046, true);
	}
	
	//converts the MapMarker match mode to the GeoStan match mode
	private int convertMatchMode(MatchMode matchMode,Map<String,String> customPrefs) {
		
		// the match mode can be overridden through the custom preferences
		if (customPrefs != null) {
			// The override is case-insensitive and beats the requested mode, e.g. "cass" gives 4
			// even for EXACT; any other value falls through to the normal mapping.
			String override = customPrefs.get("USA_MATCH_MODE");
			if (override != null) {
				if("CASS".equalsIgnoreCase(override)) {
					return 4;
				}
				else if("INTERACTIVE".equalsIgnoreCase(override)) {
					return 8;
				}
			}
		}
		
		// USA modes map RELAXED 2, EXACT 0, STANDARD 1, CASS 4, INTERACTIVE 8 and CUSTOM 7.
		if (matchMode instanceof USAMatchMode) {
			switch ((USAMatchMode)matchMode) {
			case RELAXED:
			    return 2;
			case EXACT:
			    return 0;
			case STANDARD:
			    return 1;
			case CASS:
			    return 4;
			case INTERACTIVE:
			    return 8;
			case CUSTOM:
			    return 7;
			default:
				break;
		    }
		} else if (matchMode instanceof StandardMatchMode) {
			//very similar to usa match mode
			switch ((StandardMatchMode)matchMode) {
			case RELAXED:
			    return 2;
			case EXACT:
			    return 0;
			case STANDARD:
			    return 1;
			case CUSTOM:
			    return 7;
			default:
				break;
		    }
		} else if(matchMode == DefaultMatchMode.UNSPECIFIED) {
			return 1;
		} 
		
		// Null, UNSPECIFIED or any other mode gets 1, the same value as STANDARD.
		return 1;	
	}
	
	//sub conversion utility to convert offset units to feet
	private int convertOffsetUnitsToFeet (double unitValue, DistanceUnit mmUnitType) {
		// A null unit gives 0 regardless of the value.
		if (mmUnitType == null)
			return 0;

		Length length = new Length(unitValue, mmUnitType.getLinearUnit());
		// Rounded to whole feet, e.g. 1 meter is about 3.28 feet and gives 3, and 10 meters gives
		// 33.
		return (int)Math.round(length.getValue(LinearUnit.FOOT));
	}
	
	private List<Candidate> getCandidatesFromGeoStanHandle(GeoStan gs,FindProps fp, boolean isCenterline, 
			short gsFindReturnCode, int numMatches, Preferences preferences, 
			boolean isReverseGeocode, boolean isPostalGeocode) throws GeocodingException, GeoStanException {
		
		// A negative maximum means no limit; otherwise the smaller of the two wins, e.g. a maximum
		// of 3 with 5 matches gives 3, and 10 with 5 gives 5.
		int maxToFetch = preferences.getMaxReturnedCandidates();
		if (maxToFetch < 0) {
			maxToFetch = numMatches;
		} else if (maxToFetch != numMatches) {
			maxToFetch = Math.min(maxToFetch, numMatches);
		}
		List<Candidate> candidates = new ArrayList<>();
		for (short i = 0; i < maxToFetch; ++i) {
			// Each candidate reads result index i from the live handle, so candidates must be
			// built before the handle is cleared or returned to the pool.
			candidates.add(new GeoStanCandidate(gs, fp, i,
					isCenterline, gsFindReturnCode, preferences,
					isReverseGeocode, isPostalGeocode));
		}
		return candidates;
	}
	
	private List<Candidate> getGeographicCentroids(GeoStan gs, 
			String city, 
			String county, 
			String state, 
			Preferences preferences)
	{
		List<Candidate> candidates = new ArrayList<>();
		// Clears any earlier find input before the iterator is created.
		gs.clear();
		GeographicIteratorEx geoIt = gs.createGeographicIteratorEx(city, county, state, 23L);
		boolean noFetchLimit = (preferences.getMaxReturnedCandidates() < 0);
		// Stops at the maximum or at the first result that is not close, so only the leading close
		// results are kept; a maximum of 0 yields an empty list.
		while (geoIt.hasNext() && (noFetchLimit || candidates.size() < preferences.getMaxReturnedCandidates())) {
			GeographicQueryEx geographicQueryEx = (GeographicQueryEx) geoIt.next();
			if (!geographicQueryEx.outClose) {
				break;
			}
			Candidate candidate = new GeoStanCandidate(geographicQueryEx, preferences);
			candidates.add(candidate);
		}
		return candidates;
	}
	
	private int getCloseCandidateCount(List<Candidate> candidates)
	{
		// Every returned candidate is counted as a match.
		return candidates.size();
	}
	

	// exceptions handled here in the following manner:
	// 1. throw as a GeocodingException directly if it is of that type
	// 2. log the message and throw as a GeocodingException if it is a GeoStanException
	// 3. otherwise, convert the exception to a GeocodingException and throw it
	private void geoStanExceptionFilter(Exception e)throws GeocodingException	{
		// Never returns normally. Existing GeocodingExceptions are rethrown, input errors logged
		// at debug and others at error; GeoStan errors become fatal; runtime errors become
		// INVALID_CLIENT_INPUT without the cause attached.
		if(e instanceof GeocodingException) {
			GeocodingException ge = (GeocodingException) e;
			
			if(ge.getFaultInfo()==ExceptionCode.INVALID_CLIENT_INPUT) {
				logger.debug("Invalid client input: {}",ge.getMessage());
				throw ge;
			}else {
				logger.error("GeoCoding Exception while attempting to geocode, message: {}",ge.getMessage(),ge);
				throw ge;
			}
		}
		else if(e instanceof GeoStanException) {
			GeoStanException gse = (GeoStanException) e;
			logger.error("Geostan Exception while attempting to geocode, message: {}",gse.getMessage(),gse);
			throw new GeocodingException(gse.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, gse);
		}
		else if(e instanceof RuntimeException) {
			RuntimeException runE = (RuntimeException) e;
			logger.error(runE.getMessage(),runE);
			throw new GeocodingException(runE.getMessage(),ExceptionCode.INVALID_CLIENT_INPUT);
		}
		else {
			// Any other checked exception, including borrowGeoStan's, is wrapped as fatal with its
			// cause.
			throw new GeocodingException(e.getMessage(),ExceptionCode.MAPMARKER_FATAL_EXCEPTION,e);
		}	
	}
	
	/**
	 * Closes the pool only if it is still marked open, so repeated calls close it once. Runtime
	 * exceptions propagate, and checked ones are logged and swallowed.
	 */
	private void cleanup() {
		final boolean closePool = true;
		try {
			// Flipping the flag before close stops new borrows even if close then fails.
			if (poolIsOpened.compareAndSet(closePool, false)) {
				m_geoStanPool.close();
			}
		} catch(RuntimeException runE) {
			throw runE;
		}		
		catch (Exception e) {
			logger.warn("Suppressing exception in GeocoderGeoStan cleanup: ", e);
		}
	}
	
	/**
	 * Lends a handle only while the pool is marked open; both a closed pool and a failing borrow
	 * surface as plain Exceptions, which the filter turns into fatal errors.
	 */
	private GeoStanObject borrowGeoStan() throws Exception {
		GeoStanObject geoObj = null;
		
		if(poolIsOpened.get()) {
			try {
				geoObj = m_geoStanPool.borrowObject();
			} catch (Exception e) {
				throw new Exception("Cannot borrow GeoStan object from pool", e);
			} 
		}
		else {
			throw new Exception("Attempting to borrow from pool, but it is closed already.");
		}
		
		return geoObj;
	}
	
	/**
	 * Refreshes the handle's messages, then puts it back. A null handle, as after a failed borrow,
	 * is skipped. If returning fails the pool is closed and a RuntimeException is thrown, which,
	 * raised from a caller's finally, replaces any exception already in flight.
	 */
	private void returnObjectToPool(GeoStanObject geoObj) {
		
		if (geoObj != null) {
			if (geoObj.getGsHandle() != null) {
				geoObj.updateMessages();				
			}
			
			try {
				m_geoStanPool.returnObject(geoObj);
			} catch (Exception e) {
				cleanup(); // if we cannot return the object, the pool is closed
				throw new RuntimeException("Failed to return object to pool.", e);
			}
		}
	}
	
	/**
	 * Reports the flag only; it does not check that the pool object exists.
	 */
	protected boolean isPoolOpen() {
		return poolIsOpened.get();
	}

	/**
	 * Closes the pool when the instance is finalized, if it is still open.
	 */
	@Override
    protected void finalize() throws Throwable {
		super.finalize();
		cleanup();   
	}

}
