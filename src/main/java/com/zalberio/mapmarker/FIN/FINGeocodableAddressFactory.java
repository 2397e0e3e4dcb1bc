package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.FIN.singleline.FINSingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;

/**
 * The factory class responsible for creating a FIN_Geocoder, which
 * is an IGeocoder.
 *
 */
public class FINGeocodableAddressFactory extends GeocodableAddressFactory
{
    /**
     * Create a IGeocoder.
     * @param address The AddressTemplate, filled with the correct division
     * prior to invoking this method.
     * @param constraints IConstraints instance representing the constraints to use during Geocoding.
     * This can be null.
     * @throws GeocodableAddressCreationException if unable
     */
    public IGeocoder createSpecificGeocodableAddress(Address address,
            IGeocodeConstraints constraints)
        throws GeocodableAddressCreationException
    {
         // A new factory is created on every call. It holds no state and is only used to build the
         // FIN_Geocoder for this address. The FIN single line parser is passed next to it.
         FINGeocodingFactory geocodingFactory = new FINGeocodingFactory();
         return SingleLineGeocoder.getGeocoder(geocodingFactory, new FINSingleLineParser(), address, constraints);
    }

    /**
     * This method is used to reset the first level binary caches of the data managers.
     * @throws MMInternalFatalException or any of its subclasses.
     */
    protected void resetSpecificDataManager()
            throws MMInternalFatalException
    {
        try
        {
            // A FIN_DataManager is constructed only so that reset can be called on it.
            FIN_DataManager data = new FIN_DataManager();
            data.reset();
        }
        catch(MMJEDataManagerInitializationException MMJEDMIEx)
        {
            // A data manager that cannot be initialised is reported as a FatalDataAccessException
            // with code 2306, keeping the original exception as the cause.
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }
    }

    /**
     * Static nested class with no fields, so a fresh instance per request costs nothing and shares
     * nothing.
     */
    private static class FINGeocodingFactory implements IGeocoderFactory
    {
        /**
         * Initialise an IHandler and create an IGeocoder if possible.
         * @param address AddressTemplate input.
         * @param constraints Constraint object for this geocoding operation.
         * @return An IGeocoder ready to geocode the given input.
         */
        public IGeocoder createGeocoder(Address address,
                IGeocodeConstraints constraints) throws GeocodableAddressCreationException
        {
            // The handler is built from the address first, and the geocoder wraps that handler.
            return new FIN_Geocoder( FIN_Handler.buildHandler(address) );
		}
	}
}
