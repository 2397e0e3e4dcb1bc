/*
 * Builds the handler the engine uses to reverse geocode Canadian locations: a core handler with
 * fresh constraints, the Canadian standard sub-handler, and a Canadian data manager. A data
 * manager that fails to start becomes a fatal reverse-geocode error.
 */
package com.zalberio.mapmarker.CAN.reverseGeocode;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;

/**
 * Loaded by the engine to reverse geocode in Canada: the Canadian sub-handler,
 * which prefers candidates with a full postal code, over the Canadian
 * dictionaries.
 */
public class CAN_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory
{
    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException
    {
        // Only the client locale is copied from the incoming constraints; no other setting is
        // carried over.
        IConstraints geoConstraints = new Constraints();
        geoConstraints.setClientLocale(constraints.getClientLocale());

        CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
        handler.setStandardSubHandler(new CANReverseGeocodeSubHandler());
        try
        {
            // The handler is returned only after its data manager is set, so a caller never gets a
            // handler without one.
            handler.setDataManager(new CAN_DataManager());
            return handler;
        }
        catch (MMJEDataManagerInitializationException e)
        {
            // Wraps the initialisation failure with the data-manager-init error code and keeps it
            // as the cause.
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }
    }
}
