package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_DataManager;
import com.zalberio.mapmarker.SWE.singleline.SWESingleLineParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;

/**
 * The factory that the engine loads by name for Sweden: a single-line geocoder over the handler
 * of SWE_Handler.
 */
public class SWEGeocodableAddressFactory extends GeocodableAddressFactory
{
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints)
        throws GeocodableAddressCreationException
    {
        return SingleLineGeocoder.getGeocoder(new SWEGeocodingFactory(), new SWESingleLineParser(), address, constraints);
    }

    /**
     * Resets the first level binary caches of the data manager; a data manager that cannot
     * start is reported with code 2306, as the other countries do.
     */
    protected void resetSpecificDataManager() throws MMInternalFatalException
    {
        try
        {
            new SWE_DataManager().reset();
        }
        catch (MMJEDataManagerInitializationException dataManagerException)
        {
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, dataManagerException);
        }
    }

    private static class SWEGeocodingFactory implements IGeocoderFactory
    {
        public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
            throws GeocodableAddressCreationException
        {
            return new CoreGeocoder(SWE_Handler.buildHandler(address));
        }
    }
}
