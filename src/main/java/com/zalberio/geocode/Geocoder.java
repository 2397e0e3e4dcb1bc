/*
 * Routes forward geocoding, reverse geocoding, key lookups and dictionary queries between two back
 * ends. A GeocoderGeoStan serves the USA and the territories in geoStanCountries, and an
 * InternalGeocoder, loaded by reflection through a CustomClassLoader, serves other countries.
 * Construction resolves the shared configuration paths, reads the batch size and loads the
 * internal geocoder. It then builds the DataManagerSettingsMapper, publishes it to
 * ConfigurationManager, and creates GeoStan last because that step needs the mapper. Each request
 * normalizes its country to ISO3 and may redirect it to the world dataset, to USA under CASS, to a
 * single default country or to a code found in the address text before dispatching. Addresses with
 * no usable country can run through both back ends, and the candidates are merged with
 * UsaToInternationalCandidateComparator.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.DefaultPreferencesAPI;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.api.USAMatchMode;
import com.zalberio.geocode.classloader.CustomClassLoader;
import com.zalberio.geocode.service.Points;
import com.zalberio.geocode.util.ApplicationConfiguration;
import com.zalberio.geocode.util.ConfigurationManager;
import com.zalberio.geocode.util.DataManagerSettingsMapper;
import com.zalberio.geocode.util.DefaultPreferencesProvider;
import com.zalberio.geocode.util.ExternalDataManagerSettingsMapper;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.geocode.util.OverridablePreferences;
import com.zalberio.mapmarker.core.multicountry.MultiCountryBasicSettings;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.pb.geocoding.config.JsonConfigurationImpl;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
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

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service. Instances share the static ApplicationConfiguration and the
 * country sets, while the batch size, the back ends and the per-country dictionary cache belong to
 * each instance.
 */
@Service
public class Geocoder implements GeocodingAPI, DefaultPreferencesAPI {
    /**
     * Stays null when capabilities do not list USA, when the mapper does not configure USA, or
     * when GeoStan creation throws. Every GeoStan path checks for null before use.
     */
    private GeocoderGeoStan geocoderGeoStan;
    /**
     * Filled once from GeoStan at creation. buildGeoStanDbOrder uses the positions in this list as
     * the dictionary indexes it writes into FIND_DB_ORDER.
     */
    private List<Dictionary> geoStanConfiguredDictionaries;
    private static final Logger logger = LoggerFactory.getLogger(Geocoder.class);
    /**
     * ISO3 code of the world dataset. It is the target of world fallback and counts as "no
     * country" in getCountryFromMatchMode.
     */
    private static final String ISO3_WORLD = "XWG";
    public static final int MAX_RECORD_SIZE = 500;
    /**
     * All three envelope constants are long/lat WGS84. reverseGeocode tests points against them
     * only after convertCoordSys has moved the point into long/lat.
     */
    private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);
    private static final DirectPosition lowerLeft = new DirectPosition(-179.99900, 17.92998);
    private static final DirectPosition upperRight = new DirectPosition(-65.25470, 71.35059);
    /**
     * Box from longitude -179.999 to -65.2547 and latitude 17.92998 to 71.35059. For example,
     * (-100, 40) lies inside, while (10, 50) lies outside because its longitude is east of
     * -65.2547.
     */
    private static final Envelope USA_ENVELOPE = new Envelope(lowerLeft, upperRight, SPATIAL_INFO);
    private DataManagerSettingsMapper dataManagerSettingsMapper;
    /**
     * Cache of dictionary lists keyed by the requested uppercase ISO3 code. Entries are never
     * removed, so the first list computed for a country is returned for the life of this instance.
     */
    private Map<String, List<Dictionary>> myDictMap = new HashMap<>();
    /**
     * Built from the configured countries in each constructor and used by mergeAllCandidates to
     * decide which candidate goes next.
     */
    private UsaToInternationalCandidateComparator comparator;
    /**
     * Set by init only when exactly one country is configured, and null otherwise. geocode uses it
     * to fill an empty input country.
     */
    private String DEFAULT_COUNTRY;
    /**
     * Loaded once per class load from the classpath Spring file. resolveConfiguration can later
     * replace its locations for every instance.
     */
    protected static final ApplicationConfiguration configuration;
    static {
        // The Spring context is never closed. Only the configuration bean is kept from it.
        @SuppressWarnings("resource")
        ApplicationContext context = new ClassPathXmlApplicationContext(
            "propertiesBeans.xml");
        configuration = (ApplicationConfiguration) context
            .getBean("applicationConfigurationBean");
    }
    
    /**
     * Read-only after static initialization. getUpdatedDictionaries asks the internal geocoder to
     * add user dictionaries only for the countries in this set.
     */
    private static final Set countriesSupportingUDs;
    /**
     * Countries routed to GeoStan. inUsa tests membership after uppercasing, so "pri" and "PRI"
     * behave alike.
     */
    private static final Set geoStanCountries;
    
    static {
        // The same temporary set variable is reused for the second set. Each set is wrapped
        // unmodifiable before the variable is reassigned.
        HashSet<String> temp = new HashSet<>();
        temp.add("AUS");
        temp.add("CAN");
        temp.add("CHE");
        temp.add("DEU");
        temp.add("ESP");
        temp.add("AND");
        temp.add("FIN");
        temp.add("FRA");
        temp.add("REU");
        temp.add("MYT");
        temp.add("GLP");
        temp.add("GUF");
        temp.add("MTQ");
        temp.add("MCO");
        temp.add("GBR");
        temp.add("NZL");
        temp.add("POL");
        temp.add("PRT");
        temp.add("SWE");
        temp.add("USA");
        countriesSupportingUDs = Collections.unmodifiableSet(temp);

        temp = new HashSet<>();
        temp.add("USA");
        temp.add("PRI");
        temp.add("GUM");
        temp.add("ASM");
        temp.add("MNP");
        temp.add("PLW");
        temp.add("VIR");
        geoStanCountries = Collections.unmodifiableSet(temp);
    }

    /**
     * Package-private so other classes in the package can reach it. It is null when reflective
     * loading fails, and that disables every international path.
     */
    InternalGeocoder internalGeocoder;

    /**
     * Prefix for the ERROR custom value that batch methods put on a per-item failure response.
     */
    private static final String ERROR_PREFIX_EXCEPTION = "An exception was thrown: ";

    private static final String ERROR_BATCH_SIZE_EXCEEDED = "Batch request exceeded maximum configured batch size";

    /**
     * Used when MAXIMUM_BATCH_SIZE is below 1. The deprecated constructor never changes it.
     */
    private static final int DEFAULT_BATCH_SIZE = 100;

    /**
     * Upper bound on the items processed by geocodeMultiple and reverseGeocodeMultiple.
     */
    private int batchSize = DEFAULT_BATCH_SIZE;

    /**
     * Creates the geocoder from the JsonDataConfig.json file in the configuration location.
     * @throws GeocodingException
     */
    public Geocoder()
    throws GeocodingException {
        // Resolved from the static configuration. The configuration object is built from it, so
        // resolveConfiguration cannot correct this particular location before it is used.
        Path configLocation = getConfigurationLocation();
        File settings = new File(configLocation.toAbsolutePath().toString(), "JsonDataConfig.json");
        GeocodingConfiguration config = new JsonConfigurationImpl(settings);
        init(config);
    }

    public Geocoder(GeocodingConfiguration config)
        throws GeocodingException {
        init(config);
    }

    private void init(GeocodingConfiguration config)
        throws GeocodingException {
        // Runs first because initInternalGeocoder passes getConfigurationLocation and
        // getResourceLocation to the InternalGeocoder constructor. Throws INVALID_CONFIGURATION
        // for a null configuration.
        resolveConfiguration(config);
        
        // Parses MAXIMUM_BATCH_SIZE. "250" gives 250, and "0" or "-5" gives 100. A missing,
        // non-string or non-numeric value throws and restores the previous value, which is 100
        // during construction.
        int oldSize = batchSize;
        try {
            batchSize = Integer.parseInt((String)config.getConfig("MAXIMUM_BATCH_SIZE"));
            if (batchSize < 1) {
                logger.debug("Invalid batch size, batch set to 100");
                batchSize = DEFAULT_BATCH_SIZE;
            }
        } catch (Exception ex) {
            logger.debug("Exception while fetching Batch Size, batch size not changed", ex);
            batchSize = oldSize;
        }
        
        // initialize internal geocoder
        initInternalGeocoder(config);
    	// The mapper is created and registered before initGeocoderGeoStan because GeoStan creation
    	// calls mapper.isCountryConfigured("USA") and receives the mapper.
    	dataManagerSettingsMapper = new DataManagerSettingsMapper();
    	dataManagerSettingsMapper.init(config);
        ConfigurationManager.setDataManagerSettingsMapper(dataManagerSettingsMapper);
        // Passing null properties selects the mapper-based GeoStan creation path.
        initGeocoderGeoStan(null, dataManagerSettingsMapper);
        
        // The internal geocoder gets the mapper only after the mapper has been initialized.
        if (internalGeocoder != null) {
            internalGeocoder.setDataManagerSettingsMapper(dataManagerSettingsMapper);
        }
        comparator = new UsaToInternationalCandidateComparator(dataManagerSettingsMapper.getConfiguredCountries());
        // With exactly one configured country, such as {"CAN"}, DEFAULT_COUNTRY becomes "CAN".
        // With two or more it stays null.
        if (dataManagerSettingsMapper.getConfiguredCountries().size() == 1) {
	    	DEFAULT_COUNTRY = dataManagerSettingsMapper.getConfiguredCountries().iterator()
	    			.next();
		}
    }

    /**
     * Legacy path without a GeocodingConfiguration. The class loader uses its default strategy and
     * no library paths, the batch size stays at 100 and DEFAULT_COUNTRY is never set.
     */
    @Deprecated
    public Geocoder(ExternalDataManagerSettingsMapper dataManagerSettingsMapper)
        throws GeocodingException {
        //initialize internal geocoder
        initInternalGeocoder(null);
        // Assigned after initInternalGeocoder, so the mapper is registered only once loading has
        // been attempted.
        this.dataManagerSettingsMapper = dataManagerSettingsMapper;
        //set DataManagerSettingsMapper to be used by the internal geocoder
        ConfigurationManager.setDataManagerSettingsMapper(dataManagerSettingsMapper);

        // GeoStan is created from these properties only when they are non-null and non-empty.
        // Otherwise geocoderGeoStan stays null and USA requests fail.
        Properties initProps = dataManagerSettingsMapper.getInitProps();
        
        //geoStan geocoder
        if(initProps != null && initProps.size() > 0) {
            initGeocoderGeoStan(initProps, null);
        }
        
        if (internalGeocoder != null) {
            internalGeocoder.setDataManagerSettingsMapper(dataManagerSettingsMapper);
        }
        comparator = new UsaToInternationalCandidateComparator(dataManagerSettingsMapper.getConfiguredCountries());
    }

    /**
     * Delegates to GeocodeUtils. reverseGeocode(x, y, ...) relies on it to build the IPoint.
     */
    @Override
    public IPoint createPoint(double x, double y, String coordsys) {
        return GeocodeUtils.getPointFromXY(x, y, coordsys);
    }

    @Override
    public String getCoordinateSystemName(CoordSys coordSys) {
        return GeocodeUtils.getSRSName(coordSys);
    }

    /**
     * Load InternalGeocoder via Custom Class Loader.
     * @param config Configuration object
     */
    private void initInternalGeocoder(GeocodingConfiguration config) {
        // The thread's context loader is saved and restored in the finally block, so the caller
        // keeps its loader whether or not loading succeeds.
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        try {
            // Defaults to LIB_FIRST_FOUND. A LIBRARY_LOADING_STRATEGY value is used only when it
            // exactly names an enum constant, so an unknown or null value keeps the default.
            CustomClassLoader.LibraryLoaderStrategy strategy = CustomClassLoader.LibraryLoaderStrategy.LIB_FIRST_FOUND;
            List<Path> paths = new ArrayList<>();
            if (config != null) {
                //try to load library strategy from config
                String strategyString = (String) config.getConfig("LIBRARY_LOADING_STRATEGY");
                if (EnumUtils.isValidEnum(CustomClassLoader.LibraryLoaderStrategy.class, strategyString)) {
                    strategy = CustomClassLoader.LibraryLoaderStrategy.valueOf(strategyString);
                }

                //load libraries from config
                Map<String, Object> classLoaderConfig = (Map<String, Object>) config.getConfig("classloader");
                // Optional "classloader" section whose "libraries" list gives the paths handed to
                // CustomClassLoader.
                if (classLoaderConfig != null) {
                    List<String> libPaths = (List<String>) classLoaderConfig.get("libraries");
                    for (String libPath : libPaths) {
                        paths.add(Paths.get(libPath));
                    }
                }
            }
            
            // The class loader is obtained for the collected paths, with no paths when config is
            // null, and its context is loaded with the chosen strategy.
            CustomClassLoader classLoader = CustomClassLoader.getInstance(paths);
            classLoader.loadContext(strategy);
            // The class is loaded by name through the custom loader and built with its two-string
            // constructor, which receives the absolute configuration and resource locations.
            Class mapMarkerGeocoderClass = classLoader.getClassLoader()
                .loadClass("com.zalberio.geocode.InternalGeocoder");
            internalGeocoder = (InternalGeocoder) mapMarkerGeocoderClass
                .getDeclaredConstructor(String.class, String.class)
                .newInstance(getConfigurationLocation().toAbsolutePath().toString(),
                             getResourceLocation().toAbsolutePath().toString());
        } catch (NoClassDefFoundError ncdf) {
            // NoClassDefFoundError is reported at info level. Every other failure below is logged
            // at debug level only, and internalGeocoder stays null in all of these cases.
            logger.info("International geocoding is disabled");
            logger.debug("Cannot initialize international geocoding", ncdf);
        } catch (InstantiationException internationalException) {
            logger.debug("Cannot initialize international geocoding", internationalException);
        } catch (IllegalAccessException illegalAccessException) {
            logger.debug("Cannot initialize international geocoding", illegalAccessException);
        } catch (NoSuchMethodException noSuchMethodException) {
            logger.debug("Cannot initialize international geocoding", noSuchMethodException);
        } catch (InvocationTargetException invocationTargetException) {
            logger.debug("Cannot initialize international geocoding", invocationTargetException);
        } catch (ClassNotFoundException classNotFoundException) {
            logger.debug("Cannot initialize international geocoding", classNotFoundException);
        } catch (Exception exception) {
            logger.debug("Cannot initialize international geocoding", exception);
        } finally {
            //reset original ClassLoader
            Thread.currentThread().setContextClassLoader(original);
        }
    }

    private void initGeocoderGeoStan(Properties initProperties, DataManagerSettingsMapper mapper) throws GeocodingException {

        // Runs only while no GeoStan instance exists, so repeated calls do not rebuild it.
        if (geocoderGeoStan == null)
        {
        	boolean usaSupported;
        	
        	// Capabilities are built from internalGeocoder, which is already loaded at this point.
        	// A GeocodingException here is logged and USA is assumed supported.
        	try{
        		usaSupported = getCapabilities().getSupportedCountries().contains("USA");
        	}catch(GeocodingException ex) {
        		logger.error("Geocoding Exception was thrown during the instantiation of Geocoder from getCapabilites", ex);
        		usaSupported = true;
        	}
        	
        	if (usaSupported)
        	{
		        // A GeocodingException from creation is caught and dropped. geocoderGeoStan then
		        // stays null, and later USA requests fail with COUNTRY_NOT_SUPPORTED.
		        try {
		        	// On the mapper path GeoStan is created only when the mapper configures USA.
		        	// On the properties path it is created unconditionally.
		        	if (initProperties == null)
	        		{
		        		if ( mapper.isCountryConfigured("USA") )
		        			geocoderGeoStan = new GeocoderGeoStan( mapper );
	        		}
		        	else
		        		geocoderGeoStan = new GeocoderGeoStan(initProperties);
		        	
		        	// The configured dictionaries are captured here because buildGeoStanDbOrder
		        	// indexes into them on every request.
		        	if (geocoderGeoStan != null)
		        		geoStanConfiguredDictionaries = geocoderGeoStan.getConfiguredDictionaries();
		        } catch ( com.zalberio.geocode.GeocodingException e )
		        {
		        }
        	}
        }
    }
    
    /* 
     * The geocode method to do a geocoding operation on the address
     */
    @Override
    public Response geocode (GeocodeType geocodetype, Address address, Preferences preferences) throws GeocodingException {
    	// some input checking prechecks
    	if (address == null)
    		return new GeocoderResponse();

        // The country is normalized to ISO3 first so the later set and mapper lookups compare
        // codes, not names.
        address.setCountry(GeocodeUtils.getISO3Country(address.getCountry()));

		// World fallback must be decided before the address is overwritten, and
		// trackOriginalCountry must read the old code first. For example, with "BRA" unconfigured,
		// XWG configured and FALLBACK_TO_WORLD=true, the country becomes XWG and ALTERNATE_COUNTRY
		// becomes BRA.
		String country = getCountryWithWorldFallback(address.getCountry(), preferences);
		trackOriginalCountry(address, country);
		address.setCountry(country);

		// An empty country is replaced only when exactly one country is configured. Otherwise it
		// stays empty for the steps below.
		if(StringUtils.isEmpty(address.getCountry())) {
			if (dataManagerSettingsMapper.getConfiguredCountries().size() == 1) {
				address.setCountry(DEFAULT_COUNTRY);
			}
		}

		// With CASS match mode, an empty country or XWG is turned into USA. Any other code passes
		// through unchanged.
		address.setCountry(getCountryFromMatchMode(address.getCountry(), preferences));
		
    	// Runs only while the country is still empty and findCountryInAddress has written a code
    	// parsed from the address text. A result with matches, or a null result, is returned at
    	// once. A null result occurs when the parsed country is outside the GeoStan set and no
    	// internal geocoder exists.
    	if (StringUtils.isEmpty(address.getCountry()) && findCountryInAddress(address, preferences)) {
    		Response testResponse = null;
    		if (inUsa(address.getCountry())) {
    			testResponse = geocodeGeoStan(geocodetype, address, preferences);
    		}
    		else if (internalGeocoder != null) {
    			testResponse = internalGeocoder.geocodeInternational(geocodetype, address, preferences, this);
    		}
    		if (testResponse == null || testResponse.getTotalMatches() > 0) {
    			return testResponse;
    		}
    		else {
    			// An empty trial result clears the parsed country, so the address continues as
    			// country-less into geocodeNoCountry.
    			address.setCountry(null);
    		}    			
    	}
        
    	// Any code in geoStanCountries goes to GeoStan, which throws COUNTRY_NOT_SUPPORTED when
    	// GeoStan is absent.
    	if (inUsa(address.getCountry())) // USA, PR, GUM, ASM, MNP, etc.
        {
           return geocodeGeoStan(geocodetype, address, preferences);
        }
    	else if (StringUtils.isEmpty(address.getCountry()))
    		return geocodeNoCountry(geocodetype, address, preferences);

        // An unconfigured country is treated like a missing one. For example, "JPN" absent from
        // the configured set is passed to geocodeNoCountry.
        Set<String> availableCountries = dataManagerSettingsMapper.getConfiguredCountries();
        if( !availableCountries.contains(address.getCountry().toUpperCase()) ) {
            return geocodeNoCountry( geocodetype, address, preferences );
        }

        // The country is configured but needs the internal geocoder. Without it the request fails
        // instead of falling back.
        if (internalGeocoder != null) {
            return internalGeocoder.geocodeInternational(geocodetype, address, preferences, this);
        } else {
            throw new GeocodingException("Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
        }
    }

    /*
     * geocode method for multiple addresses in the address list format
     */
    @Override
    public List<Response> geocodeMultiple (GeocodeType geocodetype, List<Address> addressList, Preferences preferences) throws GeocodingException
    {
        // A null list returns an empty list. A non-null list gets one response per processed
        // entry, in input order.
        List<Response> responseList = new ArrayList<>();
        if (addressList == null)
            return responseList;

        // The preferred dictionary order is validated once, before any address is geocoded, so a
        // bad order fails the whole batch.
        checkValidDictionarySearchFormat(preferences);

        // subList keeps only the first batchSize entries. With 120 addresses and a batch size of
        // 100, addresses 1 to 100 are geocoded and 101 responses are returned, the last being the
        // ERROR response.
        boolean requestExceededBatchSize = addressList.size() > batchSize;
        if( requestExceededBatchSize ) {
            addressList = addressList.subList(0, batchSize);
        }

        // For each Address object in addressList
        for (Address address : addressList)
        {
            // A GeocodingException becomes a response carrying an ERROR custom value, so response
            // positions stay aligned with the input. Other exception types still propagate.
            try {
                responseList.add( geocode(geocodetype, address, preferences) );
            } catch (GeocodingException ex) {
                Response errResp = new GeocoderResponse();
                errResp.getCustomValues().put("ERROR", ERROR_PREFIX_EXCEPTION + ex.getLocalizedMessage() );
                responseList.add( errResp );
            }
        }
        
        // The truncation marker is appended after the per-address responses, never in place of
        // one.
        if( requestExceededBatchSize ) {
            Response errResp = new GeocoderResponse();
            errResp.getCustomValues().put("ERROR", ERROR_BATCH_SIZE_EXCEEDED);
            responseList.add( errResp );
        }
        
       return responseList;
    }

    /*
     * This method is used for single reverse geocode of a point expressed in doubles 
     * and coordinate System name.
     */
    @Override
    public Response reverseGeocode(double x, double y, String csys, String country,
                                   Preferences preferences) throws GeocodingException {
       // Converts a name or code to ISO3 before the IPoint overload, which applies the same
       // conversion again.
       country = GeocodeUtils.getISO3Country(country);
       return reverseGeocode(createPoint(x, y, csys), country, preferences);
    }

    /*
     * This method is used for single reverse geocode of a point expressed as an IPoint
     * and optional country parameter..
     */
    @Override
    public Response reverseGeocode(IPoint point, String country, Preferences preferences)
            throws GeocodingException {
        // A null point gives an empty response, not an exception.
        if (point == null)
        {
            return new GeocoderResponse();
        }

        // Defaults are loaded here because later steps dereference preferences for the fallback
        // flags.
        if( preferences == null ) {
            preferences = DefaultPreferencesProvider.getInstance().getDefaultPreferences();
        }

        // The literal string "null" in any case, or a blank string, counts as no country.
        if (country != null) {
            if ( ("null".equalsIgnoreCase(country)) || (country.trim().length() == 0) ) {
                country = null;
            }
        }

        country = GeocodeUtils.getISO3Country(country);

        // With no country, the point is converted to long/lat and, if it falls inside the USA
        // envelope and GeoStan is available, GeoStan is tried first. Only a response with candidates ends the search;
        // otherwise the point goes on to the international path with a null country.
        if (country == null)
        {
            // Check each point to see if it appears to be USA ...
            IPoint xformDest = convertCoordSys(point);
            if (USA_ENVELOPE.contains(xformDest.getDirectPosition()) && geocoderGeoStan != null)
            {
                // GeoStan receives the converted long/lat point here, whereas the inUsa branch
                // below passes the original point unchanged.
                Response response = reverseGeocodeGeoStan(xformDest, preferences);
                if (response != null && !response.getCandidates().isEmpty())
                    return response;
            }
        }

        Response rsLocal = null;
        // A null country is not in the GeoStan set, so a country-less point always takes the
        // international branch when that geocoder exists.
        if (inUsa(country))
        {
            rsLocal = reverseGeocodeGeoStan(point, preferences);
            // World fallback after GeoStan is used only when GeoStan gave no matches, the internal
            // geocoder and XWG are both available, and FALLBACK_TO_WORLD or a postal or geographic
            // fallback flag is set. Otherwise the GeoStan result, possibly null, is kept.
            if ((rsLocal == null || rsLocal.getTotalMatches() == 0)
             && internalGeocoder != null
             && dataManagerSettingsMapper.isCountryConfigured(ISO3_WORLD) &&
                 //no internal geocoding allowed unless using some sort of postcode fallback or unrestricted world fallback
                 (shouldFallbackToWorld(preferences) ||
                  preferences.isFallbackToPostal() || preferences.isFallbackToGeographic()))
            {
                // Try to use world.
                return internalGeocoder.reverseGeocodeInternational(point, ISO3_WORLD, preferences, this);
            }
        }
        else if (internalGeocoder != null)
        {
            // A configured country is searched directly. An empty country is also searched
            // directly, letting the internal geocoder pick one for the point.
            boolean isConfigured = dataManagerSettingsMapper.isCountryConfigured(country);

            if (isConfigured || StringUtils.isEmpty(country))
            {
                rsLocal = internalGeocoder.reverseGeocodeInternational(point, country, preferences, this);
            }

            // World is tried second only when the first search was not already XWG and produced
            // nothing, and the same fallback flags allow it.
            if (!ISO3_WORLD.equalsIgnoreCase(country) && (rsLocal == null || rsLocal.getTotalMatches() == 0)
                    && dataManagerSettingsMapper.isCountryConfigured(ISO3_WORLD)
                    && (shouldFallbackToWorld(preferences) || (preferences.isFallbackToGeographic() || preferences
                    .isFallbackToPostal())))
            {
                rsLocal = internalGeocoder.reverseGeocodeInternational(point, ISO3_WORLD, preferences, this);
            }

            // A country that was neither configured nor rescued by world fallback is still passed
            // once to the internal geocoder, so an unconfigured code reaches it instead of failing
            // here.
            if (rsLocal == null) {
                rsLocal = internalGeocoder.reverseGeocodeInternational(point, country, preferences, this);
            }
        }

        // The request fails only when neither back end exists. An empty search with a back end
        // present gives an empty response instead.
        if (rsLocal == null && internalGeocoder == null && geocoderGeoStan == null){
            throw new GeocodingException("Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
        }

        // if rsLocal is null return an empty response
        if (rsLocal == null)
            return new GeocoderResponse();
        else
            return rsLocal;
    }

    /**
     * Reverse geocodes each location of the list, up to the configured batch size.
     */
    @Override
    public List<Response> reverseGeocodeMultiple(List<Points> locationList, Preferences preferences)
            throws GeocodingException {
        // A null list returns an empty list. Each entry of a non-null list, including a null
        // entry, produces exactly one response.
        List<Response> responseList = new ArrayList<>();
        if (locationList == null)
            return responseList;

        // Validation runs before truncation and before any lookup, so an invalid order fails the
        // whole batch.
        checkValidDictionarySearchFormat(preferences);
        // Truncation works as in geocodeMultiple. With 150 points and a batch size of 100, 100
        // points are processed and an ERROR response is appended as the 101st entry.
        boolean requestExceededBatchSize = locationList.size() > batchSize;
        if( requestExceededBatchSize ) {
            locationList = locationList.subList(0, batchSize);
        }
        // For each point object in locationList
        for (Points location : locationList) {
            // A null entry gets an empty response so that later responses keep their positions.
            if (location == null) {
                responseList.add(new GeocoderResponse());
            } else {
                // The point and country of each Points entry go through the single-point overload,
                // and a GeocodingException becomes an ERROR response.
                try {
                    responseList.add( reverseGeocode(location.getPoint(), location.getCountry(), preferences) );
                } catch (GeocodingException ex) {
                    Response errResp = new GeocoderResponse();
                    errResp.getCustomValues().put("ERROR", ERROR_PREFIX_EXCEPTION + ex.getLocalizedMessage() );
                    responseList.add( errResp );
                }
            }
        }

        if( requestExceededBatchSize ) {
            Response errResp = new GeocoderResponse();
            errResp.getCustomValues().put("ERROR", ERROR_BATCH_SIZE_EXCEEDED);
            responseList.add( errResp );
        }

        return responseList;
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries(String country) throws GeocodingException {
        // A null country returns the dictionaries of all countries. Otherwise the code is
        // normalized to ISO3 and uppercased to match the cache keys.
        if ( country == null ) return getConfiguredDictionaries();
        country = GeocodeUtils.getISO3Country(country);
        return getUpdatedDictionaries(country.toUpperCase());
    }

    // get all dictionaries
    @Override
    public List<Dictionary> getConfiguredDictionaries() throws GeocodingException
    {
        // USA dictionaries come first, and only when GeoStan exists. The other countries follow in
        // the key iteration order of the ConfigurationManager map.
        List<Dictionary> dictionaries = new ArrayList<Dictionary>();
        if (geocoderGeoStan != null) 
        {
        	dictionaries.addAll(getUpdatedDictionaries("USA"));
        }
        
        // Look at each configured country, except USA
        for (String country : ConfigurationManager.getDictionaryMap().keySet() )
        {  
        	// USA is skipped here because it was already added through GeoStan above, even when
        	// the map also lists it.
        	if ( !"USA".equalsIgnoreCase(country)) {
        		dictionaries.addAll(getUpdatedDictionaries(country) );
        	}
        }
        
        return dictionaries;
    }

    private List<Dictionary> getUpdatedDictionaries(String country) throws GeocodingException
    {
        // A cached list is returned as is, whether it was stored under the requested code or under
        // the primary code.
        if ( myDictMap.containsKey(country) ) return myDictMap.get(country);

        // getPrimaryCountry can map a requested code to a different primary country. countryFilter
        // then records that the request was for a code supported through that primary one.
        GeocodeConfiguration config = GeocodeConfiguration.getInstance();

        boolean countryFilter = false;
        String localCountry = country;
        if (config != null) {
            country = config.getPrimaryCountry(country);
            countryFilter =  (country != null &&  !country.equalsIgnoreCase(localCountry));
        }
        
        // The test uses the primary country. A code that maps to a GeoStan country is answered
        // from GeoStan and fails when GeoStan is absent.
        if(inUsa(country)) {
            if (geocoderGeoStan == null) throw new GeocodingException("Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
            List<Dictionary> dictionaryList = geocoderGeoStan.getConfiguredDictionaries();

            // if the user specifically queried for dictionaries supported by USA as the primary country,
            // then the USA sub-supported countries are a filter on the primary (USA).
            if (countryFilter) {
                // For a filtered request, each dictionary's support information is narrowed to the
                // requested code and cached under that code, not under the primary one.
                dictionaryList = filterSubSupportedCountry(localCountry, dictionaryList);
                myDictMap.put(localCountry, dictionaryList);
            }
            else 
            {
                // For a direct request, each dictionary's support information lists every GeoStan
                // country, and the list is cached under the primary code.
                dictionaryList = addSubSupportedCountries(geoStanCountries, dictionaryList);
                myDictMap.put(country, dictionaryList);
            }
            return dictionaryList;
        } else {
            // Dictionaries come from ConfigurationManager. A country with no entry gets an empty
            // list instead of null.
            List<Dictionary> dictionaryList = ConfigurationManager.getDictionaryMap().get(country);
            if ( dictionaryList==null ) dictionaryList = new ArrayList<>();

            // Check if the country  is part of an primary country's entire set of supported UDs which is the union of
            //the primary country and it's sub-supported countries
            if (countryFilter) {
                // Filtering happens before the user-dictionary check, so both cache paths below
                // store the narrowed list.
                dictionaryList = filterSubSupportedCountry(localCountry, dictionaryList);
            }

            // Countries outside countriesSupportingUDs are cached and returned without consulting
            // the internal geocoder.
            if ( !countriesSupportingUDs.contains(country)) {
                // No user dictionaries
                if (countryFilter)
                    myDictMap.put(localCountry, dictionaryList);
                else
                    myDictMap.put(country, dictionaryList);
                return dictionaryList;
            }
            // The internal geocoder receives the cache and the filter details to add user
            // dictionaries. Without it the list is returned uncached, so later calls compute it
            // again.
            if (internalGeocoder != null) {
                internalGeocoder.getUpdatedDictionaries(country, dictionaryList, countryFilter, localCountry, myDictMap);
            }
            return dictionaryList;
        }
    }

    /**
     * Sets every CountrySupport entry's supported countries to the given set and returns a new
     * list holding the same Dictionary objects. A dictionary with null support information is kept
     * and given null again.
     */
    private List<Dictionary> addSubSupportedCountries(Set<String> countries, List<Dictionary> dictionaryList) {
        List<Dictionary> dictionaries = new ArrayList<Dictionary>();
        for (Dictionary dictionary : dictionaryList) {
            Set<CountrySupport> supports = dictionary.getCountrySupportInformation();
            if (supports != null) {
                for (CountrySupport support : supports) {
                    support.setSupportedCountries(countries);
                }
            }
            dictionary.setCountrySupportInformation(supports);
            dictionaries.add(dictionary);
        }
        return dictionaries;
    }
    
    /**
     * Same walk as addSubSupportedCountries, but each support entry gets its own one-element set
     * holding only the requested code.
     */
    private List<Dictionary> filterSubSupportedCountry(String country, List<Dictionary> dictionaryList)
    {
    	List<Dictionary> dictionaries = new ArrayList<Dictionary>();
        for (Dictionary dictionary : dictionaryList) {
            Set<CountrySupport> supports = dictionary.getCountrySupportInformation();
            if (supports != null) {
                for (CountrySupport support : supports) {
                    Set<String> countries = new HashSet<String>(1);
                    countries.add(country);
                    support.setSupportedCountries(countries);
                }
            }
            dictionary.setCountrySupportInformation(supports);
            dictionaries.add(dictionary);
        }
        return dictionaries;
    }

    @Override
    public CapabilitiesResponse getCapabilities() throws GeocodingException {

        // Built from the internal geocoder, which may be null. initGeocoderGeoStan relies on the
        // supported-country list of this response.
        return new GeocodeCapabilitiesResponse(internalGeocoder);
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country, String type) throws GeocodingException {
        // Both filtered overloads normalize the country to ISO3 before building the response. The
        // one-argument form passes a null type.
        country = GeocodeUtils.getISO3Country(country);
        return new GeocodeCapabilitiesResponse(internalGeocoder, country, type);
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country) throws GeocodingException {
        country = GeocodeUtils.getISO3Country(country);
        return new GeocodeCapabilitiesResponse(internalGeocoder, country, null);
    }

    private IPoint convertCoordSys(IPoint point) {
        // The output starts as a copy of the input position, so a point already in WGS84 or NAD83
        // long/lat keeps its coordinates.
        DirectPosition xformDest = new DirectPosition(point.getDirectPosition());
        // Get the point's spatial info -- if null use WGS84 Long/Lat
        CoordSys sys = CoordSysConstants.longLatWGS84;
        if (point.getSpatialInfo() != null) {
            sys = point.getCoordSys();
        }
        // Only other systems are transformed, into NAD83 long/lat. A point in a projected system,
        // for example, is converted before the USA envelope test.
        if ((!CoordSysConstants.longLatWGS84.equivalent(sys))
                && (!CoordSysConstants.longLatNAD83.equivalent(sys))) {
            CoordTransform xform = new CoordTransform(sys, CoordSysConstants.longLatNAD83);
            xform.transform(point.getDirectPosition(), xformDest);
        }

        // The returned point is labeled with the WGS84 long/lat spatial info in every case.
        return new Point(SPATIAL_INFO, xformDest);
    }

    private Response geocodeGeoStan(GeocodeType geocodetype, Address address,
            Preferences preferences) throws GeocodingException {
        // Shared entry for forward GeoStan calls. Callers such as geocodeNoCountry catch the
        // exception thrown here.
        if (geocoderGeoStan == null) {
            throw new GeocodingException("Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
        }
        
        // Both branches apply the country-specific overrides. Only caller-supplied preferences
        // also get a computed FIND_DB_ORDER.
        if (preferences == null)
        {
            preferences = getLocalOverrides(preferences, address.getCountry());
        } else
        {
            preferences = getLocalOverrides(preferences, address.getCountry());
            
            String dbOrder = buildGeoStanDbOrder(preferences);
            if (dbOrder != null && !dbOrder.isEmpty())
                preferences.addCustomPreference("FIND_DB_ORDER", dbOrder);
        }
        
        // A closed pool becomes GEOSTAN_FATAL_EXCEPTION instead of a call into GeoStan.
        if(geocoderGeoStan.isPoolOpen()) {
            return geocoderGeoStan.geocode(geocodetype, address, preferences);
        }
        
        // GeoStan pool is closed
        throw new GeocodingException("The GeoStan pool is closed.", ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
    }

    private String buildGeoStanDbOrder(Preferences preferences)
    {
        // An explicit FIND_DB_ORDER, plain or USA-prefixed, blocks every computed order.
        if (preferences.getCustomPreferences().containsKey("FIND_DB_ORDER")
         || preferences.getCustomPreferences().containsKey("USA.FIND_DB_ORDER"))
            return null;  // FIND_DB_ORDER trumps KEY_CUSTOM_DICTIONARY_USAGE
        
        // From the preferred order, indexes that follow "USA" are taken until the next country
        // code. ["FRA","1","USA","0","2","DEU","3"] gives "0;2". A list starting with a number
        // takes its leading indexes, so ["2","0"] gives "2;0".
        List<String> dictList = preferences.getPreferredDictionaryOrder();
        if (dictList != null && !dictList.isEmpty())
        {
            boolean countryStarted = StringUtils.isNumeric(dictList.get(0)); // No country specified, then all dictionaries are fair game.
            StringBuilder orderString = new StringBuilder();
            
            for (String dictIdx : dictList)
            {
                if (countryStarted == false)  // If we have not started yet, all numbers belong to other countries
                {
                    if (dictIdx.equalsIgnoreCase("USA"))
                        countryStarted = true;
                    // else we continue (skipping non-USA indexes) until we see USA
                }
                else 
                {   // Stop processing when we get a non-numeric index
                    if (StringUtils.isNumeric(dictIdx) == false)
                        break;

                    if (orderString.length() != 0)
                        orderString.append(';');
                    orderString.append(dictIdx);
                }
            }
            
            if (orderString.toString().isEmpty() == false)
                return orderString.toString();
        }
        
        // The unprefixed KEY_CUSTOM_DICTIONARY_USAGE wins over the USA-prefixed key. A missing
        // value means no computed order.
        String value = null;
        String testKey = "USA.KEY_CUSTOM_DICTIONARY_USAGE";
        if (preferences.getCustomPreferences().containsKey("KEY_CUSTOM_DICTIONARY_USAGE"))
        {
            value = preferences.getCustomPreferences().get("KEY_CUSTOM_DICTIONARY_USAGE");
        } else if (preferences.getCustomPreferences().containsKey(testKey))
        {
            value = preferences.getCustomPreferences().get(testKey);
        }
        if (value == null)
            return null;  // It's null if the key is not specified
        
        // Indexes are split by the custom flag in GeoStan's configured order. For dictionaries
        // [standard, custom, standard], the standard indexes are "0;2" and the custom index is
        // "1".
        int numDicts = geoStanConfiguredDictionaries.size();
        StringBuilder customIdxString = new StringBuilder();
        StringBuilder standardIdxString = new StringBuilder();
        
        for (int i = 0 ; i < numDicts ; i++)
        {
            if (geoStanConfiguredDictionaries.get(i).isCustomDictionary())
            {  // is custom
                if (customIdxString.length() > 0)
                    customIdxString.append(";");
                customIdxString.append(i);
            } else
            {
                if (standardIdxString.length() > 0)
                    standardIdxString.append(";");
                standardIdxString.append(i);
            }
        }
        
        // The ONLY modes return the matching indexes, or fall through to null when that group is
        // empty.
        if ("USE_STANDARD_DICTIONARIES_ONLY".equalsIgnoreCase(value))
        {
            if (standardIdxString.length() > 0)
            {
                return standardIdxString.toString();
            }
        } else if ("USE_CUSTOM_DICTIONARIES_ONLY".equalsIgnoreCase(value))
        {
            if (customIdxString.length() > 0)
            {
                return customIdxString.toString();
            }
        } else if ("PREFER_STANDARD_DICTIONARIES".equalsIgnoreCase(value))
        {
            if (customIdxString.length() > 0)
            {
                // To prefer standard dictionaries, the list will have all the standard dictionary indexes
                // (starting with index 0) and then all the custom ones
                // So it essentially alters the order of the passed in dictionaries
                if (standardIdxString.length() > 0)
                    standardIdxString.append(";");
                standardIdxString.append(customIdxString);
            }
            return standardIdxString.toString();  // if there are no standard dictionaries, the customIdxString will be used
        } else if ("PREFER_CUSTOM_DICTIONARIES".equalsIgnoreCase(value))
        {
            if (standardIdxString.length() > 0)
            {
                if (customIdxString.length() > 0)
                    customIdxString.append(";");
                customIdxString.append(standardIdxString);
            }
            return customIdxString.toString();  // if there are no custom dictionaries, the standardIdxString will be used
        }

        // An unrecognized usage value yields no order.
        return null;
    }

    /*
     * GeoStanGeocoder :: Reverse geocode
     */
    private Response reverseGeocodeGeoStan(IPoint point, Preferences preferences)
            throws GeocodingException {
        // Overrides are always built for USA, since this path has no address country.
        if (preferences == null) {
            preferences = getLocalOverrides(preferences, "USA");
        }
        else
        {
            preferences = getLocalOverrides(preferences, "USA");
    
            // An order is computed only when GeoStan exists. It is put on a new
            // GeocoderPreferences built from the overrides.
            String dbOrder = (geocoderGeoStan == null) ? null : buildGeoStanDbOrder(preferences);
            if (dbOrder != null && !dbOrder.isEmpty())
            {
                Preferences copy = new GeocoderPreferences(preferences);
                copy.addCustomPreference("FIND_DB_ORDER", dbOrder);
                preferences = copy;
            }
        }

        // Without GeoStan, the request fails unless postal or geographic fallback is requested.
        if (geocoderGeoStan == null && !(preferences.isFallbackToGeographic() || preferences.isFallbackToPostal())) {
            throw new GeocodingException("Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
        }
        
        // Returning null when GeoStan is missing or its pool is closed lets reverseGeocode go on
        // to the world fallback.
        if (geocoderGeoStan != null && geocoderGeoStan.isPoolOpen()) {
            return geocoderGeoStan.reverseGeocode(point, preferences);
        }
        else if (preferences.isFallbackToGeographic() || preferences.isFallbackToPostal()) {
            //This is an indication that we are doing postcode fallback
            return null; //will drop out in the international geocoder
        }
  
        // GeoStan pool is closed
        throw new GeocodingException("The GeoStan pool is closed.", ExceptionCode.GEOSTAN_FATAL_EXCEPTION);      
    }
   
    /**
     * Get country specific preference overrides, built from the original preferences
     * (or the default preferences if none are given).
     */
    protected Preferences getLocalOverrides( Preferences original, String country ) {
        // Missing preferences are replaced by the provider defaults before the country overrides
        // are derived.
        if( original == null ) {
            original = DefaultPreferencesProvider.getInstance().getDefaultPreferences();
        }

        OverridablePreferences overridablePreferences = new OverridablePreferences(original);
        
        return overridablePreferences.buildPreferenceOverridesForCountry( country );
    }

    /**
     * Gets the configuration location.
     *
     * @return the configuration location
     */
    public static Path getConfigurationLocation() {
    	// Reads the shared configuration each time, so a location replaced by resolveConfiguration
    	// is visible to later calls.
    	return Paths.get(configuration.getConfigLocation());
    }

    /**
     * Gets the resources location.
     *
     * @return the resource location
     */
    public static Path getResourceLocation() {
    	return Paths.get(configuration.getResLocation());
    }

    /**
     * Check whether the input preferences have a valid dictionary search format.
     * Throws a GeocodingException if no country mapping exists.
     * @param preferences
     */
    protected void checkValidDictionarySearchFormat(Preferences preferences) throws GeocodingException{
       // Only the first entry of the preferred dictionary order is checked. It passes when it is
       // XWG in any case or when ISO3166 finds it as an ISO3 code. Later entries, including the
       // indexes read by buildGeoStanDbOrder, are not checked here.
       if (preferences != null) {
           List<String> searchOrder = preferences.getPreferredDictionaryOrder();
           if((searchOrder != null) && (!searchOrder.isEmpty())) {
               String first = searchOrder.get(0);
               //check for XWG or no find country in ISO
               if(!ISO3_WORLD.equalsIgnoreCase(first)) {
                   if(ISO3166.findCountryByISO3(first) == null) {
                       throw new GeocodingException("No country mapping for preferred dictionary order found: " + first, ExceptionCode.REQUIRED_PARAMETER_MISSING);
                   }
               }
           }
       }
    }

    /**
     * Null gives false. The test is case-insensitive because the code is uppercased before the
     * lookup.
     */
    protected static boolean inUsa( String country ) {
    	if((country!= null) && (geoStanCountries.contains(country.toUpperCase())))
    		return true;    		
        else
            return false;
    }

    /**
     * Requires both that XWG is configured and that FALLBACK_TO_WORLD is "true" in any case. Null
     * preferences or null custom preferences give false.
     */
    private boolean shouldFallbackToWorld( Preferences preferences ) {
        boolean shouldFallbackToWorld = false;
        if(null != preferences) {
            Map<String, String> customOptions = preferences.getCustomPreferences();
            if (null != customOptions) {
                shouldFallbackToWorld = dataManagerSettingsMapper.isCountryConfigured(ISO3_WORLD) &&
                    "True".equalsIgnoreCase(customOptions.get("FALLBACK_TO_WORLD"));   
            }
        }
        return shouldFallbackToWorld;
    }

    /**
     * Returns the country parameter if DataManager is configured for that country.
     * Otherwise, if world fallback applies, the "World" country will be returned.
     * 
     * @param country
     * @param preferences
     * @return country to use based on configured countries.
     */
    private String getCountryWithWorldFallback(String country, Preferences preferences) {
        // USA counts as configured only when GeoStan exists. Every other code is judged by the
        // mapper. For example, USA without GeoStan, with world fallback enabled, becomes XWG.
        boolean isCountryConfigured = true;
        if( "USA".equalsIgnoreCase( country ) )
        {
            isCountryConfigured = ( geocoderGeoStan != null );
        } else {
            isCountryConfigured = dataManagerSettingsMapper.isCountryConfigured(country);
        }
        if(!isCountryConfigured && shouldFallbackToWorld(preferences)) {
            country = ISO3_WORLD;
        }
        return country;
    }

    /**
     * Adds to the Address custom fields the original country if the Address country has been reset to "World", 
     * when "World" based fallback is applied.
     * 
     * @param address
     * @param country
     */
    protected void trackOriginalCountry(Address address, String country) {
        // Records the replaced code only when the new country is exactly "XWG" and differs from
        // the current one. Existing custom fields are kept and a new map is created when none
        // exist.
        if(ISO3_WORLD.equals(country) && !ISO3_WORLD.equals(address.getCountry())) {
            Map<String, String> customFields = (address.getCustomFields() != null) ? address.getCustomFields() : new HashMap<String, String>();
            customFields.put("ALTERNATE_COUNTRY", address.getCountry());
            address.setCustomFields(customFields);
        }
    }

    @Override
    public Preferences getDefaultPreferences() {
        // Same provider that reverseGeocode and getLocalOverrides fall back to.
        return DefaultPreferencesProvider.getInstance().getDefaultPreferences();
    }

    /**
     * This method gets called when there is no country specified for the input or
     * when the input country is not configured.
     *
     * @param geocodetype
     * @param address
     * @param preferences
     * @return the geocoding response
     * @throws GeocodingException
     */
    protected Response geocodeNoCountry (GeocodeType geocodetype, Address address, Preferences preferences) throws GeocodingException {
        // Remembers whether the caller gave preferences, because caller custom overrides are
        // applied to the settings only in that case.
        boolean noInputPrefs = (preferences == null);
        
        if ( noInputPrefs ) {
            preferences = getDefaultPreferences();
        }

        // Works on a new GeocoderPreferences with postal fallback turned off, so the changes below
        // do not alter the preferences object passed in.
        Preferences workingPreferences = new GeocoderPreferences(preferences);
        workingPreferences.setFallbackToPostal( false );

        if ( internalGeocoder != null ) {
            // The CORE_SETTINGS properties, optionally adjusted by the caller's custom
            // preferences, decide the routing below.
            Properties properties = dataManagerSettingsMapper.getCountryPropMap().get("CORE_SETTINGS");
            MultiCountryBasicSettings settings = new MultiCountryBasicSettings(properties);
            if (! noInputPrefs ) {
                settings.adjustForOverrides(workingPreferences.getCustomPreferences());
            }
            // With country fallback disabled, an empty country goes to the default geocoder
            // country when the replace flag is set. A present but unavailable country goes there
            // when the use-default flag is set.
            if (! settings.isCountryFallbackEnabled()) {
            	String test = settings.getDefaultGeocoderCountryCode(); 
            	if (StringUtils.isEmpty(address.getCountry()) ) {
            		if (settings.isReplaceNullInputCountryWithDefault()) {
            			if ( "USA".equalsIgnoreCase(test) ) {
            				return geocodeGeoStan(geocodetype, address, workingPreferences);
            			}
            			else {
            				return internalGeocoder.geocodeInternational(geocodetype, address, workingPreferences, this);
            			}
            		}
            	}
            	else if (settings.isUseDefaultForAnyUnavailableCountry()) {
            		// "USA" as the default code means GeoStan. Any other default means the
            		// internal geocoder.
            		if ("USA".equalsIgnoreCase(test) ) {
            			return geocodeGeoStan(geocodetype, address, workingPreferences);
            		}
            		else {
            			return internalGeocoder.geocodeInternational(geocodetype, address, workingPreferences, this);
            		}
            	}

            	// With no default applied, the internal geocoder runs only when ISO3166 recognizes
            	// the code. An empty country or unknown code gets an empty response.
            	ISO3166 iso = ISO3166.findCountryByISO3(address.getCountry());
            	if (iso != null) {
            		return internalGeocoder.geocodeInternational(geocodetype, address, workingPreferences, this);
            	}
            	return new GeocoderResponse();
            }
            else if (settings.getExcludedCountriesSet().contains("USA")) {
                return internalGeocoder.geocodeInternational(geocodetype, address, workingPreferences, this);
            }
        } else {
           // Without an internal geocoder, COUNTRY_FALLBACK_ENABLED (default "false") must be true
           // when CORE_SETTINGS exists. Without CORE_SETTINGS the country itself must be
           // configured. Otherwise the method throws.
           Properties properties = dataManagerSettingsMapper.getCountryPropMap().get("CORE_SETTINGS");
           if (properties != null) {
               boolean countryFallbackEnabled = ("true".equalsIgnoreCase(properties.getProperty("COUNTRY_FALLBACK_ENABLED", "false")));
               if (!countryFallbackEnabled ) {
                   throw new GeocodingException("Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
               }
           } else {
               if (!dataManagerSettingsMapper.isCountryConfigured(address.getCountry())) {
                   throw new GeocodingException("Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
               }
           }
        }

        Response usaResponse = null;
        // A GeoStan failure is ignored so the international search below still runs.
        if( geocoderGeoStan != null ) {
            try {
                usaResponse = geocodeGeoStan(geocodetype, address, workingPreferences );
            } catch (GeocodingException ex) {
                //consume this, we still might be able to get a result internationally (main path of this method)
            }
        }

        // A null or empty GeoStan response takes this branch only when the internal geocoder
        // exists. The international response is then returned alone, without merging.
        if (((usaResponse == null) || (usaResponse.getCandidates().size() == 0 )) && (internalGeocoder != null)) {
            // CITYRANK is requested as a returned custom field before the international search.
            workingPreferences.getReturnFieldsDescriptor().getKeysOfCustomFieldsToReturn().add("CITYRANK");
            return internalGeocoder.geocodeInternational(geocodetype, address, workingPreferences, this);
        }

        // This point is reached only when GeoStan returned candidates, or when there is no
        // internal geocoder.
        Response intlResponse = null;
        workingPreferences.getReturnFieldsDescriptor().getKeysOfCustomFieldsToReturn().add("CITYRANK");

        if (internalGeocoder != null) {
            intlResponse = internalGeocoder.geocodeInternational( geocodetype, address, workingPreferences, this);
        }

        // With no international candidates, the GeoStan response is returned unchanged. Otherwise
        // both sides have candidates and are merged.
        if ( (intlResponse == null ) || (intlResponse.getCandidates().size() == 0 )) {
            return usaResponse;
        } else {
            return mergeAllCandidates(usaResponse, intlResponse, workingPreferences);
        }
    }

    /**
     * Expects both responses to hold at least one candidate. geocodeNoCountry calls it only in
     * that case.
     */
    protected Response mergeAllCandidates(Response usaCandidateResponse,
            Response intlCandidateResponse, Preferences preferences) throws GeocodingException {
        int intlIndex = 0;
        int usaIndex = 0;
        Candidate usaCand = usaCandidateResponse.getCandidates().get(0);
        Candidate intlCand = intlCandidateResponse.getCandidates().get(intlIndex);
        List<Candidate> mergedList;

        //with a single requested candidate, return the better of the two responses
        int totalSize = preferences.getMaxReturnedCandidates();
        // With a maximum of 1, one whole response is returned. A comparator result of zero or more
        // picks the international response, so ties favor it.
        if (totalSize == 1) {
            if (comparator.compare(usaCand, intlCand) >= 0) {
                return intlCandidateResponse;
            } else {
                return usaCandidateResponse;
            }
        }

        // Merges the two lists by comparing the current head of each side. A negative maximum
        // means no limit and 0 gives an empty list. With a maximum of 3, where i1 beats u1, u1
        // beats i2 and i2 beats u2, the result is [i1, u1, i2].
        mergedList = new ArrayList<Candidate>();
        //copy over until we run out of items in one collection or we reach the max number of items
        while ((intlIndex < intlCandidateResponse.getCandidates().size())
                && ((totalSize < 0) || (mergedList.size() < totalSize))) {
            if (comparator.compare(usaCand, intlCand) >= 0) {
                mergedList.add(intlCand);
                intlIndex++;
                if( intlIndex == intlCandidateResponse.getCandidates().size()) {
                    break;
                }
                intlCand = intlCandidateResponse.getCandidates().get(intlIndex);
            }
            else {
                mergedList.add(usaCand);
                usaIndex++;
                if( usaIndex == usaCandidateResponse.getCandidates().size()) {
                    break;
                }
                usaCand = usaCandidateResponse.getCandidates().get(usaIndex);
            }
        }
        //at this point we have either exhausted one of the collections or we've gotten enough items
        while( (totalSize < 0 || mergedList.size() < totalSize) && usaIndex < usaCandidateResponse.getCandidates().size()) {
            mergedList.add(usaCandidateResponse.getCandidates().get(usaIndex));
            usaIndex++;
        }
        while( (totalSize < 0 || mergedList.size() < totalSize) && intlIndex < intlCandidateResponse.getCandidates().size()) {
            mergedList.add(intlCandidateResponse.getCandidates().get(intlIndex));
            intlIndex++;
        }

        GeocoderResponse response = new GeocoderResponse();
        response.setCandidates(mergedList);
        // Both totals are sums of the two inputs even when the merged list was truncated.
        response.setTotalMatches(usaCandidateResponse.getTotalMatches() + intlCandidateResponse.getTotalMatches());
        response.setTotalPossibleCandidates(usaCandidateResponse.getTotalPossibleCandidates() + intlCandidateResponse.getTotalPossibleCandidates());
        return response;

    }

    protected boolean findCountryInAddress(Address address, Preferences preferences) {
    	// Text parsing applies only to free-form input. It needs a main or last line, and any area
    	// name or postcode makes the address count as structured, giving false.
    	String post = address.getAddressLastLine();
        if (StringUtils.isEmpty(address.getMainAddressLine()) && StringUtils.isEmpty(post)) return false;
        if (!StringUtils.isEmpty(address.getAreaName1()) 
        		|| ! StringUtils.isEmpty(address.getAreaName2()) 
        		|| ! StringUtils.isEmpty(address.getAreaName3()) 
        		|| ! StringUtils.isEmpty(address.getAreaName4()) 
        		|| ! StringUtils.isEmpty(address.getPostCode1())) {
        	return false;
        }
        CountryTokenSplitter cs = null;
    	// With the internal geocoder, settings decide what is scanned. A non-empty last line is
    	// scanned only if its flag allows, and otherwise the main line is scanned under the
    	// single-line flag.
    	if (internalGeocoder != null) {
            Properties properties = dataManagerSettingsMapper.getCountryPropMap().get("CORE_SETTINGS");
            MultiCountryBasicSettings settings = new MultiCountryBasicSettings(properties);
            if (preferences != null) {
                settings.adjustForOverrides(preferences.getCustomPreferences());
            }
            
            if (! StringUtils.isEmpty(post)) {
            	if (settings.isCheckLastLineForCountryCode())
            		cs = new CountryTokenSplitter(post);
            }
            else {
                if (settings.isCheckSingleLineForCountryCode())
                	cs = new CountryTokenSplitter(address.getMainAddressLine());
            }
            // A country found by CountryTokenSplitter is written into the address as a side
            // effect. geocode later clears it if the trial search is empty.
            if ((cs != null) && cs.foundCountry) {
                String countryName = cs.countryCode;
            	address.setCountry(countryName);
            	return true;
            }
    	}
    	else {		
    		// Without the internal geocoder the main line is always scanned, ignoring the last
    		// line and the settings.
    		cs = new CountryTokenSplitter(address.getMainAddressLine());
    		if (cs.foundCountry) {
    			String countryName = cs.countryCode;
    			address.setCountry(countryName);
    			return true;
    		}
        }
    	return false;
    }

    /**
     * Returns null when reflective loading failed.
     */
    public InternalGeocoder getInternalGeocoder() {
        return internalGeocoder;
    }

	public static void resolveConfiguration(GeocodingConfiguration config)
			throws GeocodingException {

		// Only a location whose current path is empty or missing is replaced, with config.location
		// or res.location from the configuration. The change applies to the shared static
		// configuration.
		if (config != null) {
			try {
				//use the configured paths when the default ones aren't available
				if (!isValidPath(configuration.getConfigLocation())) {
					configuration.setConfigLocation((String) config.getConfig("config.location"));
				}
				if (!isValidPath(configuration.getResLocation())) {
					configuration.setResLocation((String) config.getConfig("res.location"));
				}
			} catch (Exception ex) {
				throw new GeocodingException("Invalid configuration",
						ExceptionCode.INVALID_CONFIGURATION);
			}
		} else {
			throw new GeocodingException("Invalid configuration",
					ExceptionCode.INVALID_CONFIGURATION);
		}
	}

    /**
     * True only for a non-empty path that exists on the file system, as a file or a directory.
     */
    private static boolean isValidPath(String path) {
        boolean isValid = false;
        if (StringUtils.isNotEmpty(path)) {
            File file = Paths.get(path).toFile();
            if (file.exists()) {
                isValid = true;
            }
        }
        return isValid;
    }

	@Override
	public Response keyLookup(KeyType type, Key key, Preferences preferences) throws GeocodingException {
        // A null key gives an empty response without consulting either back end.
        Response response = new GeocoderResponse();
        if ( key != null ) {
            String country = GeocodeUtils.getISO3Country(key.getCountry());
            // The normalized code is written back into the caller's key before dispatch.
            key.setCountry(country);
            // Only USA goes to GeoStan, and only the key value is passed. Other codes, including
            // an empty one, send the whole key to the internal geocoder.
            if ( !StringUtils.isEmpty(country) && country.equalsIgnoreCase("USA") ) {
        	if (geocoderGeoStan == null) {
        	    throw new GeocodingException(
        		    "Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
        	}
            	response = geocoderGeoStan.keyLookup(type, key.getValue(), preferences);
            } else {
        	if (internalGeocoder == null) {
        	    throw new GeocodingException(
        		    "Data not available", ExceptionCode.COUNTRY_NOT_SUPPORTED);
        	}
        	response = internalGeocoder.keyLookup(type, key, preferences);
            }
        }
        return response;
	}

	@Override
	public List<Response> keyLookupMultiple(KeyType type, List<Key> keys, Preferences preferences)
			throws GeocodingException {
        List<Response> responses = new ArrayList<Response>();
        // A null type fails the whole call before any lookup. Otherwise a failed lookup is logged
        // and replaced by an empty response, keeping response positions aligned with the keys.
        if ( type != null ) {
            for ( Key key : keys ) {
                Response response = new GeocoderResponse();
                try {
                    response = keyLookup(type, key, preferences);
                } catch (GeocodingException ge ) {
                    logger.error(ge.getMessage(), ge);
                }
                responses.add(response);
            }
        } else {
            throw new GeocodingException("Invalid key type", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        return responses;
	}

    protected String getCountryFromMatchMode(String country, Preferences preferences){
        // Under CASS match mode, an empty country or XWG becomes USA. For example, "" gives "USA"
        // and "CAN" stays "CAN". Without CASS the code is returned unchanged.
        if(  StringUtils.isEmpty( country ) || ISO3_WORLD.equalsIgnoreCase( country ) ) {
            //no country specified
            if( preferences != null && USAMatchMode.CASS.equals( preferences.getMatchMode() ) ) {
                //match mode option set to CASS
                return "USA";
            }
        }

        //no modification needed
        return country;
    }
}
