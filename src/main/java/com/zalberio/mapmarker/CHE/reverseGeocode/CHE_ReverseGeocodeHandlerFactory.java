/*
 * Builds a core reverse geocode handler that uses a fresh constraints object carrying only the
 * caller's client locale, the standard sub-handler and the country's data manager. If the data
 * manager fails to initialize, the failure is rethrown as a general reverse geocode fatal
 * exception.
 */
package com.zalberio.mapmarker.CHE.reverseGeocode;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;

/**
 * Creates the reverse geocode handler for Switzerland.
 */
public class CHE_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {
    
    /**
     * Method getCountryHandler.
     * @param constraints
     * @return IReverseGeocodeHandler
     */
    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) 
        throws MapMarkerInternalException, MMInternalFatalException {
            
        // Only the client locale is copied from the incoming constraints, so every other setting
        // keeps the defaults of a new Constraints.
        IConstraints geoConstraints = new Constraints();
        geoConstraints.setClientLocale(constraints.getClientLocale());
        
        CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
        handler.setStandardSubHandler(new CoreStandardReverseGeocodeSubHandler2());
        
        try {
            // Building the data manager can fail during initialization, and the handler is
            // returned only after it has a data manager.
            handler.setDataManager(new CHE_DataManager());
            return handler;
        } catch (MMJEDataManagerInitializationException MMJEDMIEx) {
            // The initialization failure is kept as the cause and tagged with the
            // data-manager-init code, so callers see a reverse geocode fatal error.
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }
    }

    
}
