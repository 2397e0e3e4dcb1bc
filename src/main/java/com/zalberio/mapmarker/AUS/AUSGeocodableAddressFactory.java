/*
 * Builds the Australian geocoder for an address and resets the Australian data manager.
 * createSpecificGeocodableAddress hands SingleLineGeocoder an anonymous factory, together with the
 * Australian single-line parser, the input address and the constraints. That factory builds an
 * AUS_Handler for the address it is given and wraps it in a CoreGeocoder. A failure to initialize
 * the data manager becomes a GeocodableAddressCreationException when building and a
 * FatalDataAccessException when resetting, both with ERROR_GAC_DATA_MANAGER_INIT_FAILED.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.AUS.singleline.AUSSingleLineParser;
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
 * The Australian geocoder, which the engine loads for country code AUS: the Australian handler
 * behind the Australian single-line parser.
 */
public class AUSGeocodableAddressFactory extends GeocodableAddressFactory
{
	public IGeocoder createSpecificGeocodableAddress(Address inAddress, IGeocodeConstraints constraints)
		throws GeocodableAddressCreationException
	{
		return SingleLineGeocoder.getGeocoder(new IGeocoderFactory()
		{
			public IGeocoder createGeocoder(Address address, IGeocodeConstraints geocodeConstraints)
				throws GeocodableAddressCreationException
			{
				try
				{
					AUS_Handler handler = new AUS_Handler();
					// Uses the factory's own address parameter, not inAddress, so the handler gets
					// whatever address SingleLineGeocoder passes in.
					handler.setInputAddress(address);
					return new CoreGeocoder(handler);
				}
				catch (MMJEDataManagerInitializationException e)
				{
					throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
				}
			}
		}, new AUSSingleLineParser(), inAddress, constraints);
	}

	protected void resetSpecificDataManager() throws MMInternalFatalException
	{
		try
		{
			// Resets through a fresh AUS_DataManager with country code AUS, without building a
			// handler.
			new AUS_DataManager().reset("AUS");
		}
		catch (MMJEDataManagerInitializationException e)
		{
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}
	}
}
