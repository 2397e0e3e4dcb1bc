package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_DataManager;
import com.zalberio.mapmarker.FRA.singleline.FRASingleLineParser;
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
 * The factory that the engine loads by name for France: a single-line geocoder over the handler
 * of FRA_Handler. An address of a French territory (GLP, REU ...) sent here is geocoded as FRA
 * and its candidates carry the territory code again, through FRA_TerritoryGeocoderWrapper.
 */
public class FRAGeocodableAddressFactory extends GeocodableAddressFactory
{
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints)
        throws GeocodableAddressCreationException
    {
        String territory = address.getCountry();
        if (territory != null && !"FRA".equals(territory))
        {
            address.setCountry("FRA");
            return new FRA_TerritoryGeocoderWrapper(
                    SingleLineGeocoder.getGeocoder(new FRAGeocodingFactory(), new FRASingleLineParser(), address, constraints),
                    territory);
        }
        return SingleLineGeocoder.getGeocoder(new FRAGeocodingFactory(), new FRASingleLineParser(), address, constraints);
    }

    /**
     * Resets the first level binary caches of the data manager; a data manager that cannot
     * start is reported with code 2306, as the other countries do.
     */
    protected void resetSpecificDataManager() throws MMInternalFatalException
    {
        try
        {
            new FRA_DataManager().reset();
        }
        catch (MMJEDataManagerInitializationException dataManagerException)
        {
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, dataManagerException);
        }
    }

    private static class FRAGeocodingFactory implements IGeocoderFactory
    {
        public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
            throws GeocodableAddressCreationException
        {
            return new CoreGeocoder(FRA_Handler.buildHandler(address));
        }
    }
}
