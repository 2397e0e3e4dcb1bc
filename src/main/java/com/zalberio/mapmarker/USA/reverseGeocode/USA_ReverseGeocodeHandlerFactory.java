/*
 * Builds USA reverse-geocode handlers. getCountryHandler copies the client locale into fresh USA
 * constraints, wraps them in a GeoStan handler and attaches a sub-handler backed by one GeoStan
 * pool that every instance of this factory shares. The pool is created once under double-checked
 * locking on LOCK. It holds several instances when the engine is threadsafe and one otherwise.
 * Pool failures surface as USA_ReverseGecodeFatalException carrying the original error code and
 * message.
 */
package com.zalberio.mapmarker.USA.reverseGeocode;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.GeoStanPoolFactory;
import com.zalberio.mapmarker.USA.IGeoStanPool;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_GeocodableAddressCreationException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class USA_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {

    private static final String GEOSTAN_INSTANCE_COUNT = "GEOSTAN_INSTANCE_COUNT";
    private static final Object LOCK = new Object();
    /**
     * Static, so all factory instances share it; volatile, so the unlocked null check in
     * getGeoStanPool sees a fully assigned pool from another thread.
     */
    private static volatile IGeoStanPool m_gsPool;

    private ResourceBundle m_loggingMessageBundle;

    public USA_ReverseGeocodeHandlerFactory() {

    }

    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException {
        IConstraints im_constraints = new USA_Constraints();
        im_constraints.setClientLocale(constraints.getClientLocale());

        USA_GeostanReverseGeocodeHandler handler = new USA_GeostanReverseGeocodeHandler(im_constraints);
        try {
            handler.setStandardSubHandler(new USA_GeostanReverseGeocodeSubHandler(getGeoStanPool()));//create this last, because it throws
            return handler;
        } catch (USA_ReverseGecodeFatalException e) {
            // The original message becomes the sole parameter of a new exception with the same
            // code.
            String errPars[] = {e.getErrorMsg()};
            throw new USA_ReverseGecodeFatalException(e.getErrorCode(), errPars);
        }
    }

    /**
     * Lazily creates the shared GeoStan pool and checks that it is valid.
     */
    private IGeoStanPool getGeoStanPool() throws USA_ReverseGecodeFatalException {
        if (m_gsPool == null) {
            synchronized (LOCK) {
                // The second check stops two threads that both saw null from each building a pool.
                if (m_gsPool == null) {
                    createPool();
                }
            }
        }

        // Validity is checked on every call, not only at creation, so a pool that has gone invalid
        // fails with error 5351.
        if (!m_gsPool.isValid()) {
            String errpars[] = {"invalid pool"};
            throw new USA_ReverseGecodeFatalException(5351, errpars);
        }

        return m_gsPool;

    }

    private void createPool() throws USA_ReverseGecodeFatalException {
        int count = 0;

        if (EngineThreadingModel.isThreadsafe()) {
            try {
                String paramCount = DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA")
                        .getProperty(GEOSTAN_INSTANCE_COUNT);
                if (paramCount != null) {
                    // For example, a setting of "4" gives four instances.
                    count = Integer.parseInt(paramCount);
                }
            } catch (IOException e) {
            } catch (NumberFormatException e) {
            }

            // A missing, zero or negative setting falls through to here; on an eight-processor
            // machine that gives eight instances.
            if (count < 1) {
                /* Default to one instance per available processor. */
                count = Runtime.getRuntime().availableProcessors();
            }
        } else {
             // A non-threadsafe engine gets exactly one instance, whatever the setting says.
             count = 1;
        }

        try {
            // The field is assigned only after the pool is built; if the factory throws, m_gsPool
            // stays null and the next call tries again.
            m_gsPool = GeoStanPoolFactory.getPoolInstance(count);

        } catch (USA_GeocodableAddressCreationException e) {
            throw new USA_ReverseGecodeFatalException(e.getErrorCode(), new String[]{e.getErrorMsg()});
        }
    }

    private ResourceBundle getResourceBundle() {
        // A missing bundle leaves the field null, so every later call retries the load and callers
        // must handle a null result.
        if (m_loggingMessageBundle == null) {
            try {
                m_loggingMessageBundle = MapMarkerResourceLoader.loadForLocale(Locale.US, "com.zalberio.mapmarker.USA.MMUSAExceptionMessages");
            } catch (MissingResourceException e) {
                m_loggingMessageBundle = null;
            }
        }
        return m_loggingMessageBundle;
    }
}
