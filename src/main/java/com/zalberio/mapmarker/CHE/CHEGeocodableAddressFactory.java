package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.CHE.singleline.CHESingleLineParser;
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

/**  This class is responsible for returning the correct geocoder for
*    Switzlands addresses.
*/
public class CHEGeocodableAddressFactory extends GeocodableAddressFactory
{




//-------------------------------------------------------------------------
	/**  Creates a Switzerlands specific geocodable address by stubing out most of the work.
	*/
	public IGeocoder createSpecificGeocodableAddress(Address inAddress,  IGeocodeConstraints constraints)
        throws GeocodableAddressCreationException
		{
        // create a factory specific to the da and this country
        CHEGeocodingFactory factory = new CHEGeocodingFactory();
        // Each call builds its own factory and parser, so nothing is shared between addresses.
        return SingleLineGeocoder.getGeocoder( factory, new CHESingleLineParser(), inAddress,  constraints );
		}







//-----------------------------------------------------------------------
   /** (non-Javadoc)
	 * @see com.zalberio.mapmarker.GeocodableAddressFactory#resetSpecificDataManager()
	*/
	protected void resetSpecificDataManager() 
		throws MMInternalFatalException
		{
			try
			{
			   // A data manager is built only to call reset on it. An initialization failure is
			   // rethrown as a FatalDataAccessException with code 2306, keeping the original
			   // exception as the cause.
			   CHE_DataManager dataManager = new CHE_DataManager();
			   dataManager.reset();
			}
			catch (MMJEDataManagerInitializationException dataManagerException)
			{
			   throw new FatalDataAccessException
				   (MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,
				    dataManagerException);
			}
	}



//-----------------------------------------------------------------------
/** CHEGeocodingFactory knows how to create a geocoder
*/
private static class CHEGeocodingFactory implements IGeocoderFactory
	{
	/**  create a geocoder to use for this address
	*/
	public IGeocoder	createGeocoder( Address address, IGeocodeConstraints constraints)
		throws GeocodableAddressCreationException
		{
        // must save the geocode type for forsure
   	    address.setGenericField4(String.valueOf( constraints.getGeocodeType() ));
		// The geocode type must be written into generic field 4 before buildHandler runs, because
		// the handler is built from this address. This also changes the caller's Address object.
		return new CHE_Geocoder( CHE_SpecificHandler.buildHandler( address ));
		}

	}





}
