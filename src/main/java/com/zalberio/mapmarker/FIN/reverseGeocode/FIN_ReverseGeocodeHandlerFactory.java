/*
 * Builds the Finnish reverse geocode handler. getCountryHandler copies only the client locale from
 * the internal constraints into new Constraints. It then wires a core handler with the standard
 * sub-handler and a new Finnish data manager, and turns a data manager start failure into a fatal
 * reverse geocode exception.
 */
package com.zalberio.mapmarker.FIN.reverseGeocode;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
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
 * Creates the reverse geocode handler for Finland: the streets nearest to the location, from
 * the FIN dictionaries.
 */
public class FIN_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory
{
    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException
    {
        // A new Constraints object is filled, so any setting of the incoming constraints other
        // than the client locale is not passed to the handler.
        IConstraints geoConstraints = new Constraints();
        geoConstraints.setClientLocale(constraints.getClientLocale());

        CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
        handler.setStandardSubHandler(new CoreStandardReverseGeocodeSubHandler2());
        try
        {
            // The handler is returned only once a data manager is attached; no half-built handler
            // leaves this method.
            handler.setDataManager(new FIN_DataManager());
            return handler;
        }
        catch (MMJEDataManagerInitializationException MMJEDMIEx)
        {
            // The start failure is rethrown as fatal with the data manager init error code,
            // keeping the original exception as its cause.
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }
    }
}
