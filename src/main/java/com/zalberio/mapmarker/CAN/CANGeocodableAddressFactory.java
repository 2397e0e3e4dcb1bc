/*
 * Builds the Canadian geocoder. createSpecificGeocodableAddress hands SingleLineGeocoder a new
 * geocoder factory and a single-line parser together with the address. The factory makes one
 * CoreGeocoder per address, around a handler built from that address. resetSpecificDataManager
 * resets the Canadian data manager and turns its initialization failure into a fatal data access
 * error.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.CAN.singleline.CANSingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;

/**
 * Loaded by the engine for Canadian addresses: a single-line input is split by
 * the Canadian single-line parser, and each address is geocoded by the core
 * geocoder with the Canadian handler.
 */
public class CANGeocodableAddressFactory extends GeocodableAddressFactory
{
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints)
        throws GeocodableAddressCreationException
    {
        // New factory and parser objects are made on each call, so nothing is shared between calls
        // here.
        return SingleLineGeocoder.getGeocoder(new CANGeocodingFactory(), new CANSingleLineParser(), address, constraints);
    }

    protected void resetSpecificDataManager() throws MMInternalFatalException
    {
        try
        {
            new CAN_DataManager().reset();
        }
        catch (MMJEDataManagerInitializationException e)
        {
            // The initialization exception is kept as the cause under the data manager init failed
            // code, so callers see one fatal error type.
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }
    }

    private static class CANGeocodingFactory implements IGeocoderFactory
    {
        public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
            throws GeocodableAddressCreationException
        {
            // constraints is not passed on; the handler is built from the address alone.
            return new CoreGeocoder(CAN_Handler.buildHandler(address));
        }
    }
}
