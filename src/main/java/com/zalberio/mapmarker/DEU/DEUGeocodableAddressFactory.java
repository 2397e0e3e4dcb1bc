/*
 * Builds the DEU geocoder for an address and supplies the data-manager reset and license list the
 * base factory asks for. createSpecificGeocodableAddress passes a new DEU single-line parser and a
 * private inner factory to SingleLineGeocoder. The inner factory writes the geocode type onto the
 * address and wraps a DEU_SpecificHandler built from it in a DEU_Geocoder.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
import com.zalberio.mapmarker.DEU.licensing.DEULicenseFilter;
import com.zalberio.mapmarker.DEU.singleline.DEUSingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;

public class DEUGeocodableAddressFactory extends GeocodableAddressFactory {

    public IGeocoder createSpecificGeocodableAddress(final Address inputAddress, final IGeocodeConstraints constraints)
    throws GeocodableAddressCreationException
    {
        final IGeocoderFactory factory = new DEUGeocodingFactory();
        // A new parser and inner factory are made on every call, so no instance is shared between
        // requests.
        return SingleLineGeocoder.getGeocoder(factory, new DEUSingleLineParser(), inputAddress, constraints);
    }

    private static class DEUGeocodingFactory implements IGeocoderFactory
    {

        public IGeocoder createGeocoder(final Address address, final IGeocodeConstraints constraints) throws GeocodableAddressCreationException
        {
            // The geocode type is stored as text in generic field 4 before the handler is built
            // from the address, e.g. type 4 becomes "4".
            address.setGenericField4(String.valueOf(constraints.getGeocodeType()));
            return new DEU_Geocoder(DEU_SpecificHandler.buildHandler(address));
        }

    }

    protected void resetSpecificDataManager() throws MMInternalFatalException {
        //reset the specific data manager
        try
        {
            // A new DEU_DataManager is created only so that reset can be called on it.
            DEU_DataManager data = new DEU_DataManager();
            data.reset();

        } catch (MMJEDataManagerInitializationException MMJEDMIEx) {
            // An initialization failure is rethrown as a FatalDataAccessException with the
            // data-manager-init code, keeping the original as its cause.
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }

    }

    protected String[] getLicenseInformation() {
        String[] result = null;
        try {
            DEULicenseFilter licenseFilter = new DEULicenseFilter();
            result = licenseFilter.getLicenseInformation();
        } catch (MapMarkerInternalException mapMarkerInternec) {
            // The failure is only logged at debug level, and an empty array is returned in its
            // place.
            MMJLog.getLog().debug("Error building license information list.", mapMarkerInternec);
            // Return an empty String array.
            result = new String[0];
        }
        return result;
    }

}
