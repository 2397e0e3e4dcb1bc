/*
 * Spring service that answers interactive suggest and nearest-point requests by delegating to an
 * InteractiveGeocoderAdapter loaded through a custom class loader. A static block reads the
 * application configuration once from a Spring XML context. The no-argument constructor uses that
 * configuration to locate JsonDataConfig.json, and both constructors hand a configuration to init.
 * init builds the class loader from the configured libraries and strategy, then creates and
 * configures the adapter. If init fails the error is only logged and the adapter stays null, so
 * later calls report a configuration error. Null preferences are replaced by the default
 * interactive preferences before delegating.
 */
package com.zalberio.geocode.interactive;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.Geocoder;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.classloader.CustomClassLoader;
import com.zalberio.geocode.util.ApplicationConfiguration;
import com.zalberio.geocode.util.DefaultPreferencesProvider;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.midev.geometry.IPoint;
import com.pb.geocoding.config.JsonConfigurationImpl;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class InteractiveGeocoder implements InteractiveGeocodingAPI {
    /**
     * Loaded once in the static block and shared by all instances. getConfigurationLocation reads
     * it.
     */
    static final ApplicationConfiguration configuration;
    /**
     * Stays null when init fails. Both findNearest paths and suggest reach a null check on it
     * before use.
     */
    InteractiveGeocoderAdapter adapter;

    private static final Logger logger = LoggerFactory.getLogger(InteractiveGeocoder.class);

    static {
        // Runs when the class is first initialized. An exception here surfaces as
        // ExceptionInInitializerError, before any constructor can run.
        ApplicationContext beans = new ClassPathXmlApplicationContext("propertiesBeans.xml");
        configuration = (ApplicationConfiguration) beans.getBean("applicationConfigurationBean");
    }

    public InteractiveGeocoder() throws GeocodingException {
        // Resolves JsonDataConfig.json inside the directory reported by the shared application
        // configuration.
        File settingsFile = new File(InteractiveGeocoder.getConfigurationLocation().toAbsolutePath().toString(),
                "JsonDataConfig.json");

        GeocodingConfiguration config = new JsonConfigurationImpl(settingsFile);
        this.init(config);
    }

    public InteractiveGeocoder(final GeocodingConfiguration configuration) throws GeocodingException {
        this.init(configuration);
    }

    private void init(final GeocodingConfiguration configuration) throws GeocodingException {
        // Saved so the finally block can restore the thread's context class loader on every exit
        // path, whatever loading the adapter does to it.
        ClassLoader originalCl = Thread.currentThread().getContextClassLoader();
        // LIB_FIRST_FOUND and an empty library list are the defaults used when the configuration
        // is null or lacks these settings.
        CustomClassLoader.LibraryLoaderStrategy strategy = CustomClassLoader.LibraryLoaderStrategy.LIB_FIRST_FOUND;
        List<Path> libraries = new ArrayList<>();
        if(configuration != null) {
            // The default preferences are read from the configuration location, taken from the
            // configuration when no system property names it.
            Geocoder.resolveConfiguration(configuration);
        }
        try {
            if(configuration != null) {
                // An absent or unrecognized strategy name leaves the default in place.
                // EnumUtils.isValidEnum returns false for null, so no exception is raised.
                String strategyName = (String) configuration.getConfig("LIBRARY_LOADING_STRATEGY");
                if(EnumUtils.isValidEnum(CustomClassLoader.LibraryLoaderStrategy.class, strategyName)) {
                    strategy = CustomClassLoader.LibraryLoaderStrategy.valueOf(strategyName);
                }
                // The classloader section is read as a map whose libraries entry is a list of path
                // strings. Each string is converted to a Path.
                Map<String, Object> cfg = (Map<String, Object>) configuration.getConfig("classloader");
                if (cfg != null) {
                    List<String> libs = (List<String>) cfg.get("libraries");
                    for (String l : libs) {
                        libraries.add(Paths.get(l));
                    }
                }
            }
            CustomClassLoader classloader = CustomClassLoader.getInstance(libraries);
            classloader.loadContext(strategy);
            // The adapter class is loaded by name through the custom loader, so its dependencies
            // resolve from the configured libraries. The field is assigned only after configure
            // returns, so a failing configure leaves adapter null.
            final Class<? extends InteractiveGeocoderAdapter> interactiveAdapterClass = (Class<? extends InteractiveGeocoderAdapter>)classloader.getClassLoader().loadClass(
                    "com.zalberio.geocode.interactive.InteractiveGeocoderAdapter");
            
            InteractiveGeocoderAdapter created = interactiveAdapterClass.getDeclaredConstructor().newInstance();
            created.configure(configuration);
            this.adapter = created;
        }
        catch(NoClassDefFoundError e) {
            logger.debug("Cannot initialize interactive geocoding", e);
        }
        catch(InstantiationException e) {
            logger.debug("Cannot initialize interactive geocoding", e);
        }
        catch(IllegalAccessException e) {
            logger.debug("Cannot initialize interactive geocoding", e);
        }
        catch(NoSuchMethodException e) {
            logger.debug("Cannot initialize interactive geocoding", e);
        }
        catch(InvocationTargetException e) {
            logger.debug("Cannot initialize interactive geocoding", e);
        }
        catch(ClassNotFoundException e) {
            logger.debug("Cannot initialize interactive geocoding", e);
        }
        catch(Exception e) {
            logger.debug("Cannot initialize interactive geocoding", e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalCl);
        }
    }

    @Override
    public Response suggest(final Address address, Preferences prefreferences) throws GeocodingException {            
        // Checked first, so a missing adapter is reported even when the address is also null.
        if(this.adapter == null) {
            throw new GeocodingException("Data not available", ExceptionCode.INVALID_CONFIGURATION);
        }
        
        if(prefreferences == null) {
            prefreferences = DefaultPreferencesProvider.getInstance().getDefaultInteractivePreferences();
        }
                
        if(address == null) {
            throw new GeocodingException("Invalid address object", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        return this.adapter.suggest(address, prefreferences);
    }
    
    @Override
    public Response findNearest(final IPoint point, Preferences preferences) throws GeocodingException {
        if(this.adapter == null) {
            throw new GeocodingException("Data not available", ExceptionCode.INVALID_CONFIGURATION);
        }
        if(preferences == null) {
            preferences = DefaultPreferencesProvider.getInstance().getDefaultInteractivePreferences();
        }
        
        if(point == null) {
            throw new GeocodingException("Invalid point object", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        // The point is written into the preferences object the adapter receives. That is the
        // caller's own object when one was passed.
        preferences.setPoint(point);
        return this.adapter.findNearest(preferences);
    }
    
    @Override
    public Response findNearest(final double x, final double y, Preferences preferences) throws GeocodingException {
        // Defaults are resolved first because the point is built in the coordinate system named by
        // the preferences. The adapter check happens in the delegated call.
        if(preferences == null) {
            preferences = DefaultPreferencesProvider.getInstance().getDefaultInteractivePreferences();
        }
        
        IPoint point = GeocodeUtils.getPointFromXY(x, y, preferences.getClientCoordSysName());
        return this.findNearest(point, preferences);
    }

    /**
     * Depends on the static configuration having loaded. The path is whatever that configuration
     * reports as its location.
     */
    public static Path getConfigurationLocation() {
        return Paths.get(configuration.getConfigLocation());
    }
}
