/*
 * Creates USA geocoders and reports USA license coverage, both backed by one process-wide pool of
 * GeoStan instances. The pool sits in a static volatile field and is built lazily under LOCK,
 * either by getGeoStanPool or by resetSpecificDataManager. Its size is one in the non-threadsafe
 * model; otherwise it is the configured count or the processor count.
 * createSpecificGeocodableAddress hands the pool to each new USA_GeoStan, while
 * getLicenseInformation borrows one holder, reads its status flags and street coverage, and then
 * returns the holder to the pool.
 */
package com.zalberio.mapmarker.USA;

import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.StatusProps;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.reverseGeocode.USA_ReverseGecodeFatalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class USAGeocodableAddressFactory extends GeocodableAddressFactory {
    private static final String NO_LICENSE_INFO_TEXT = "No license information available.";

    private static final Object LOCK = new Object();
    /**
     * Shared by every factory instance; volatile so the unsynchronized null check in
     * getGeoStanPool sees a pool fully assigned by another thread.
     */
    private static volatile IGeoStanPool m_gsPool;
    /**
     * Loaded lazily per instance; stays null if the bundle is missing, so a later call tries to
     * load it again.
     */
    private ResourceBundle m_loggingMessageBundle;

    /**
     * Key read from the USA data manager settings to size the pool in the threadsafe model.
     */
    private static final String GEOSTAN_INSTANCE_COUNT = "GEOSTAN_INSTANCE_COUNT";

    @Override
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints) throws GeocodableAddressCreationException {
        // The handler is built outside the try, so any failure here reaches the caller.
        IHandler tempHandler = USA_Handler.buildHandler(address);

        try {
            // A reverse-geocode fatal error yields null instead of an exception, while a creation
            // exception from the pool still propagates.
            return new USA_GeoStan(tempHandler, constraints, getGeoStanPool());
        }
        catch (USA_ReverseGecodeFatalException e) {
            //fail silently
            return null;
        }
    }

    protected String []getLicenseInformation() {
        // Default result, returned unchanged when no pool is available or reading its status
        // fails.
        String [] retVal = new String [] { NO_LICENSE_INFO_TEXT };

        IGeoStanPool pool = null;
        try {
            pool = getGeoStanPool();
        }
        catch (USA_GeocodableAddressCreationException e) {
            // After a creation failure the pool stays null, so the check below returns the default
            // text.
            MMJLog.getLog().warn(getResourceBundle().getString(String.valueOf(5519)), e);
        }
        catch (USA_ReverseGecodeFatalException e) {
            //fail silently
            return retVal;
        }

        if (pool == null) {
            return retVal;
        }

        List<String> licenseInfo = new ArrayList<String>();

        GeoStanHolder gsHolder = null;
        try {
            // Borrows one instance; the finally block hands it back so the pool is not drained
            // when reading status throws.
            gsHolder = pool.takeGeoStanHolder();
            StatusProps statusProps = gsHolder.getStatusProps();

            // The DPV and LACSLINK entries need both of their paired flags set; every other entry
            // needs just one flag.
            if (statusProps.getBool(2023) && statusProps.getBool(2022)) {
                licenseInfo.add("USA: DPV");
            }
            if (statusProps.getBool(2026) && statusProps.getBool(2025)) {
                licenseInfo.add("USA: LACSLINK");
            }
            if (statusProps.getBool(2018)) {
                licenseInfo.add("USA: APN");
            }
            if (statusProps.getBool(2019)) {
                licenseInfo.add("USA: Elevation");
            }
            if (statusProps.getBool(2007)) {
                licenseInfo.add("USA: CBSA");
            }
            if (statusProps.getBool(2012)) {
                licenseInfo.add("USA: Zip Move");
            }
            if (statusProps.getBool(2013)) {
                licenseInfo.add("USA: LOT");
            }
            if (statusProps.getBool(2016)) {
                licenseInfo.add("USA: EWS");
            }

            // Last entry lists the covered states, e.g. "USA street: AZ CA ".
            StringBuffer buffer = new StringBuffer("USA street: ");
            buffer.append(buildStatesFoundString(gsHolder.getCountryGeographyInfo()));

            licenseInfo.add(buffer.toString());

            // retVal is replaced only on this success path, so a GeoStanException keeps the
            // default text.
            retVal = (String []) licenseInfo.toArray(new String[licenseInfo.size()]);
        } catch (GeoStanException e) {
            MMJLog.getLog().warn(getResourceBundle().getString(String.valueOf(5519)), e);
        }
        finally {
            if (gsHolder != null) {
                pool.putGeoStanHolder(gsHolder);
            }
        }

        return retVal;
    }

    protected void resetSpecificDataManager() throws MMInternalFatalException {
        // In the threadsafe model nothing is reset, neither the pool nor USA_DataManager.
        if (EngineThreadingModel.isThreadsafe() == true) {
            //no reset when running multiple instances of GeoStan
            return;
        }

        try {
            //flush out all the GeoStans
            synchronized (LOCK) {
                // Held under LOCK so the reset cannot race with getGeoStanPool creating the pool;
                // a missing pool is simply created rather than reset.
                if (m_gsPool == null) {
                    createPool();
                }
                else {
                    m_gsPool.requestDataReset();
                }
            }
        } catch (USA_GeocodableAddressCreationException e) {
            // The creation exception's own error code is kept when it is wrapped.
            throw new FatalDataAccessException(e.getErrorCode(), e);
        }

        try {
            // Runs after the pool step and outside LOCK.
            USA_DataManager.reset();
        }
        catch (MMJEDataManagerInitializationException e) {
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }
    }

    private IGeoStanPool getGeoStanPool() throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException {
        // Double-checked locking: the outer check skips the lock once the pool exists, and the
        // inner check stops two threads from both creating it.
        if (m_gsPool == null) {
            synchronized (LOCK) {
                if (m_gsPool == null) {
                    createPool();
                }
            }
        }

        // Validity is checked on every call, so an invalid pool raises a creation exception
        // instead of being handed out.
        if (m_gsPool.isValid() == false) {
            throw new USA_GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, new String [] { "invalid pool" } );
        }
        
        return m_gsPool;
    }

    private void createPool() throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException {
        // Zero means not configured; any value below one is replaced below.
        int poolCount = 0;
        if (EngineThreadingModel.isThreadsafe() == true) {
            try {
                String poolCountString = DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA").getProperty(GEOSTAN_INSTANCE_COUNT);
                if (poolCountString != null) {
                    // A missing key, "abc" or "0" all leave poolCount below one, so an
                    // eight-processor machine gets a pool of eight, while "3" gives three.
                    poolCount = Integer.parseInt(poolCountString);
                }
            } catch (IOException e) {
                //just use default
            } catch (NumberFormatException e) {
                //just use default
            }

            
            if (poolCount < 1) {
                poolCount = Runtime.getRuntime().availableProcessors();
            }
        }
        else {
            //single instance when not running threadsafe
            poolCount = 1;
        }

        // Only writer of m_gsPool; both callers hold LOCK when they reach here.
        m_gsPool = GeoStanPoolFactory.getPoolInstance(poolCount);
    }

    private ResourceBundle getResourceBundle() {
        if (m_loggingMessageBundle == null) {
            try {
                m_loggingMessageBundle = MapMarkerResourceLoader.loadForLocale(Locale.US, "com.zalberio.mapmarker.USA.MMUSAExceptionMessages");
            } catch (MissingResourceException e) {
                m_loggingMessageBundle = null;
            }
        }
        return m_loggingMessageBundle;
    }

    /**
     * Collects distinct state codes from the street data of non-user dictionaries that have
     * streets, dropping GU, VI and DC; returns null when there are no dictionary infos.
     */
    private String buildStatesFoundString(ICountryGeographyInfo countryGeographyInfo) {
        List dictionaryInfoList = countryGeographyInfo.getDictionaryInfos();
        if (dictionaryInfoList == null) {
            return null;
        }

        StringBuffer statesFoundStringBuffer = new StringBuffer();

        List<String> statesFoundList = new ArrayList<String>();

        //loop through dictionaries
        for(Object temp : dictionaryInfoList) {
            USA_DictionaryGeographyInfo dictionaryGeographyInfo = (USA_DictionaryGeographyInfo) temp;

            //do not count the user dictionary
            if(dictionaryGeographyInfo.isUserDictionary() == false && dictionaryGeographyInfo.hasStreets()) {
                //loop through street data lists
                for(Object temp2 : dictionaryGeographyInfo.getStreetInfos()) {
                    USA_StreetDataGeographyInfo streetDataGeographyInfo = (USA_StreetDataGeographyInfo) temp2;

                    String currentState = streetDataGeographyInfo.getState();
                    // The contains check keeps each state once, even when several street lists or
                    // dictionaries cover it.
                    if ( ! "GU".equals(currentState) &&
                         ! "VI".equals(currentState) &&
                         ! "DC".equals(currentState) &&
                         ! statesFoundList.contains(currentState)) {
                        statesFoundList.add(currentState);
                    }
                }
            }
        }

        // Sorting fixes the order, and each code gets a trailing space: found CA, DC, AZ, CA
        // becomes "AZ CA ".
        Collections.sort(statesFoundList);

        for(String current : statesFoundList) {
            statesFoundStringBuffer.append(current);
            statesFoundStringBuffer.append(' ');
        }

        return statesFoundStringBuffer.toString();

    }

}
